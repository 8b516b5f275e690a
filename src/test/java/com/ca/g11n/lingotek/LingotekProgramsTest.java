package com.ca.g11n.lingotek;

import static com.ca.g11n.TestFiles.delete;
import static com.ca.g11n.TestFiles.printed;
import static com.ca.g11n.TestFiles.read;
import static com.ca.g11n.TestFiles.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ca.g11n.ReadFile;
import com.ca.g11n.TranslationUnit;
import com.ca.g11n.mt.lingotek.AddDocument;
import com.ca.g11n.mt.lingotek.DownloadTMAsTMX;
import com.ca.g11n.mt.lingotek.TranslateMT;

/**
 * The five Lingotek programs against the stand-in in stubs/lingotek, which runs once for all of
 * them: ApiClient logs in once, when it loads, and keeps that session.
 */
class LingotekProgramsTest {
	// the fixed folder of ApiClient.main and AddDocument.main, relative to the working directory
	static final Path TMS = Paths.get("C:/Users/translator/Desktop/TMs");
	static Process standIn;

	@TempDir
	Path dir;

	@BeforeAll
	static void startStandIn() throws Exception {
		standIn = new ProcessBuilder("bash", "stubs/lingotek/start").redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(standIn.getInputStream()));
		PrintStream console = System.out;
		String line;
		while ((line = out.readLine()) != null && !line.contains("listening")) {
			console.println(line);
		}
		if (line == null) {
			throw new IllegalStateException("the Lingotek stand-in did not start");
		}
		Thread drain = new Thread(() -> out.lines().forEach(console::println));
		drain.setDaemon(true);
		drain.start();
	}

	@AfterAll
	static void stopStandIn() throws Exception {
		standIn.destroy();
		standIn.waitFor();
		delete(Paths.get("C:"));
	}

	static boolean holdsZip(Path folder) throws Exception {
		try (var files = Files.list(folder)) {
			return files.anyMatch(f -> f.toString().endsWith(".zip"));
		}
	}

	@Test
	void apiClientMainLeavesTheTranslatedFileBesideTheSource() throws Exception {
		write(TMS.resolve("Messages.properties"), "# menu\nsave=Save\n");

		ApiClient.main(new String[0]);

		assertEquals("# menu\nsave=[fr_FR] Save\n", read(TMS.resolve("Messages_fr_FR.properties")));
		assertFalse(holdsZip(TMS));
	}

	@Test
	void lingotekClientMainTranslatesEachListedFile() throws Exception {
		Path folder = Paths.get("target/lingotek-client");
		write(folder.resolve("Labels.properties"), "title=Title\n");
		write(folder.resolve("Main Menu.properties"), "open = Open\n");
		Path list = write(folder.resolve("files.txt"), "target/lingotek-client/Labels.properties\ntarget/lingotek-client/Main Menu.properties\n");

		LingotekClient.main(new String[] { list.toString() });

		assertEquals("title=[fr_FR] Title\n", read(folder.resolve("Labels_fr_FR.properties")));
		assertEquals("open = [fr_FR] Open\n", read(folder.resolve("Main Menu_fr_FR.properties")));
		assertFalse(holdsZip(folder));
	}

	@Test
	void addDocumentMainDownloadsEachTranslationAsItsOwnZip() throws Exception {
		Path source = write(dir.resolve("upload.properties"), "close=Close\n");
		delete(TMS.resolve("fr_FR"));

		AddDocument.main(new String[] { source.toString() });
		AddDocument.main(new String[] { source.toString() });

		try (var zips = Files.list(TMS.resolve("fr_FR"))) {
			List<Path> list = zips.toList();
			assertEquals(2, list.size());
			for (Path zip : list) {
				try (ZipFile file = new ZipFile(zip.toFile())) {
					assertEquals("close=[fr_FR] Close\n", new String(file.getInputStream(file.getEntry("Messages_fr_FR.properties")).readAllBytes(), "UTF-8"));
				}
			}
		}
	}

	@Test
	void downloadTMAsTMXExportsTheWorkingVaultThatHoldsADocument() throws Exception {
		Path source = write(dir.resolve("Vault.properties"), "quit=Quit now\n");
		String[] targets = { "fr_FR", "da_DK", "hu_HU", "pl_PL", "tr_TR", "cs_CZ" };
		for (String target : targets) {
			ApiClient.uploadFile("15451", "JAVA_PROPERTIES_OKAPI", "Vault.properties", "UTF-8", "en_US", target, "412", source.toFile());
		}

		DownloadTMAsTMX.main(new String[] { dir.toString() });

		for (String target : targets) {
			Path tmx = dir.resolve(target + "/412_Working TM.tmx");
			List<TranslationUnit> units = ReadFile.readTMXFile(tmx.toString(), "UTF-8", "en-US", target.replace('_', '-'));
			assertTrue(units.stream().anyMatch(tu -> tu.getEnString().equals("Quit now") && tu.getTargetString().equals("[" + target + "] Quit now")), target);
		}
		try (var files = Files.list(dir.resolve("fr_FR"))) {
			assertEquals(1, files.count());
		}
	}

	@Test
	void translateMTPrintsTheTranslatedSentence() throws Exception {
		String printed = printed(() -> TranslateMT.main(new String[0]));

		assertTrue(printed.contains("ConnectionAPI:{\"translation\": \"[fr] this is Clarity 13.1\"}"));
	}

	@Test
	void aLoginWithoutPasswordIsRefused() {
		RuntimeException refused = assertThrows(RuntimeException.class, () -> AddDocument.getCookie("translator", ""));

		assertEquals("Failed : HTTP error code : 401", refused.getMessage());
	}
}
