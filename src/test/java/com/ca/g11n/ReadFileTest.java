package com.ca.g11n;

import static com.ca.g11n.ConvertersTest.pairs;
import static com.ca.g11n.TestFiles.read;
import static com.ca.g11n.TestFiles.tmx;
import static com.ca.g11n.TestFiles.tu;
import static com.ca.g11n.TestFiles.write;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The readers that the converters rest on, and the writer of mono-lingual files.
 */
class ReadFileTest {

	@TempDir
	Path dir;

	@Test
	void readTMXFileMatchesLanguagesEscapesCleansAndTakesOneUnitPerTu() throws Exception {
		Path file = write(dir.resolve("a.tmx"), tmx(
				tu("EN-us", "  A &amp; B\tx  \ny ", "de-de", "é"),
				tu("en-US", "One", "de-DE", "Eins", "de-DE", "Zwei"),
				tu("en-US", "Alone"),
				tu("fr-FR", "Seul", "de-DE", "Allein")));

		List<TranslationUnit> units = ReadFile.readTMXFile(file.toString(), "UTF-8", "en-US", "de-DE");

		assertEquals("A &amp; B x y=&eacute;;One=Eins;", pairs(units));
		assertTrue(ReadFile.readTMXFile(write(dir.resolve("a.xml"), tmx(tu("en-US", "x", "de-DE", "y"))).toString(),
				"UTF-8", "en-US", "de-DE").isEmpty());
	}

	@Test
	void readTMXFileWithNoTargetFillsBothSidesFromALoneSourceTuv() throws Exception {
		Path file = write(dir.resolve("a.tmx"), tmx(
				tu("en-US", " Alone "),
				tu("de-DE", "Allein"),
				tu("en-US", "Save", "de-DE", "Speichern")));

		List<TranslationUnit> units = ReadFile.readTMXFileWithNoTarget(file.toString(), "UTF-8", "en-US", "de-DE");

		assertEquals(" Alone = Alone ;Save=Speichern;", pairs(units));
	}

	@Test
	void readTMXStringFileFindsTargetTuvsThatCarryAUsageCount() throws Exception {
		Path file = write(dir.resolve("a.tmx"), tmx(tu("en-US", "Save", "de-DE", "Speichern"))
				.replace("<tuv xml:lang=\"de-DE\">", "<tuv xml:lang=\"de-DE\" creationid=\"x\" usagecount=\"2\">"));

		assertEquals("Save=Speichern;", pairs(ReadFile.readTMXStringFile(file.toString(), "UTF-8", "en-US", "de-DE")));
	}

	@Test
	void readI18NFileReadsWhatWriteI18NFileWritesAndMultiLineBlocks() throws Exception {
		TranslationUnit save = new TranslationUnit();
		save.setEnString("Save");
		save.setTargetString("Speichern");
		TranslationUnit open = new TranslationUnit();
		open.setEnString("Open");
		open.setTargetString("Öffnen");
		Path written = dir.resolve("written.i18n");
		WriteFile.writeI18NFile(Arrays.asList(save, open), written.toString(), "UTF-8");

		assertEquals("Save=Speichern;Open=Öffnen;", pairs(ReadFile.readI18NFile(written.toString(), "UTF-8")));

		Path blocks = write(dir.resolve("blocks.i18n"), "ID = x\nReplaces = \n  Zeile eins\n  Zeile zwei\n--- end of string ---\n"
				+ "Targets = \n  Line one\n  Line two\n  --- end of string ---\n");
		assertEquals("  Line oneLine two=  Zeile einsZeile zwei;", pairs(ReadFile.readI18NFile(blocks.toString(), "UTF-8")));
		assertTrue(ReadFile.readI18NFile(dir.resolve("written.txt").toString(), "UTF-8").isEmpty());
	}

	@Test
	void readBiLingualTxtFileSplitsEachLineOnTheDelimiter() throws Exception {
		Path file = write(dir.resolve("pairs.txt"), "Save|Speichern\nOpen|Öffnen|extra\nClose|\n\n");

		assertEquals("Save=Speichern;Open=Öffnen;Close=;", pairs(ReadFile.readBiLingualTxtFile(file.toString(), "UTF-8", "\\|")));
	}

	@Test
	void readMonoLingualTxtFileKeepsBlankLinesAndGivesNothingForAMissingFile() throws Exception {
		Path file = write(dir.resolve("lines.txt"), "one\n\nthree\n");

		assertEquals(Arrays.asList("one", "", "three"), ReadFile.readMonoLingualTxtFile(file.toString(), "UTF-8"));
		assertTrue(ReadFile.readMonoLingualTxtFile(dir.resolve("missing.txt").toString(), "UTF-8").isEmpty());
	}

	@Test
	void mtWriteMonoFileWritesOneLinePerSegmentInTheCharset() throws Exception {
		Path file = dir.resolve("mono.txt");

		assertTrue(com.ca.g11n.mt.lingotek.WriteFile.writeMonoFile(Arrays.asList("é", "b"), file.toString(), "ISO-8859-1"));
		assertArrayEquals(new byte[] { (byte) 0xE9, '\n', 'b', '\n' }, Files.readAllBytes(file));
		assertEquals("é\nb\n", new String(Files.readAllBytes(file), "ISO-8859-1"));
		assertFalse(com.ca.g11n.mt.lingotek.WriteFile.writeMonoFile(Arrays.asList("x"), dir.resolve("no/such/dir.txt").toString(), "UTF-8"));
	}
}
