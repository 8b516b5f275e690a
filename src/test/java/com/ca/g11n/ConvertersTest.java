package com.ca.g11n;

import static com.ca.g11n.TestFiles.printed;
import static com.ca.g11n.TestFiles.read;
import static com.ca.g11n.TestFiles.tmx;
import static com.ca.g11n.TestFiles.tu;
import static com.ca.g11n.TestFiles.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One run of each converter program through its main, on files written here.
 */
class ConvertersTest {
	// the fixed folder that ReadFile.main and WriteFile.main read, relative to the working directory
	static final Path SAMPLE = Paths.get("C:/sample/readFileTest");
	static final String SAVE = tu("en-US", "Save", "de-DE", "Speichern");
	static final String OPEN = tu("en-US", "Open", "de-DE", "Öffnen");

	@TempDir
	Path dir;

	@AfterEach
	void removeFixedPaths() throws Exception {
		TestFiles.delete(Paths.get("C:"));
	}

	static String pairs(List<TranslationUnit> units) {
		StringBuilder s = new StringBuilder();
		for (TranslationUnit tu : units) {
			s.append(tu.getEnString()).append('=').append(tu.getTargetString()).append(';');
		}
		return s.toString();
	}

	@Test
	void convertMultiTMXtoSingleTMXMergesTheUnitsOfEveryTmxFile() throws Exception {
		write(dir.resolve("in/a.tmx"), tmx(SAVE, tu("en-US", "Line one\nline two", "de-DE", "Zeile")));
		write(dir.resolve("in/b.tmx"), tmx(OPEN).replace("<tu tuid=\"1\">", "<tu>"));
		write(dir.resolve("in/notes.txt"), tmx(tu("en-US", "Skip", "de-DE", "Nein")));
		Path out = dir.resolve("all.tmx");

		ConvertMultiTMXtoSingleTMX.main(new String[] { dir.resolve("in").toString(), out.toString() });

		List<TranslationUnit> units = ReadFile.readTMXFile(out.toString(), "UTF-8", "en-US", "de-DE");
		assertEquals(3, units.size());
		assertTrue(pairs(units).contains("Save=Speichern;Line oneline two=Zeile;"));
		assertTrue(pairs(units).contains("Open=&Ouml;ffnen;"));
	}

	@Test
	void convertTMXFilesToSingleI18NWritesOneEntryPerUnitOfTheFolder() throws Exception {
		write(dir.resolve("in/a.tmx"), tmx(SAVE));
		write(dir.resolve("in/b.tmx"), tmx(tu("en-US", "Close")));
		Path out = dir.resolve("all.i18n");

		ConvertTMXFilesToSingleI18N.main(new String[] { dir.resolve("in").toString(), "UTF-8", "en-US", "de-DE", out.toString() });

		List<TranslationUnit> units = ReadFile.readI18NFile(out.toString(), "UTF-8");
		assertEquals(2, units.size());
		assertTrue(pairs(units).contains("Save=Speichern;") && pairs(units).contains("Close=Close;"));
	}

	@Test
	void convertTMXtoI18NWritesTheEntriesOfOneFile() throws Exception {
		Path in = write(dir.resolve("a.tmx"), tmx(SAVE, OPEN));
		Path out = dir.resolve("a.i18n");

		ConvertTMXtoI18N.main(new String[] { in.toString(), "UTF-8", "en-US", "de-DE", out.toString() });

		assertEquals("Save=Speichern;Open=&Ouml;ffnen;", pairs(ReadFile.readI18NFile(out.toString(), "UTF-8")));
		assertTrue(read(out).contains("ID = Save\nReplace = Speichern\nTarget = Save\n"));
	}

	@Test
	void readTMXandAppendMTMarksBothSides() throws Exception {
		Path in = write(dir.resolve("a.tmx"), tmx(SAVE, tu("en-US", "A &amp; B", "de-DE", "Öffnen")));
		Path out = dir.resolve("mt.tmx");

		ReadTMXandAppendMT.main(new String[] { in.toString(), "UTF-8", "en-US", "de-DE", out.toString() });

		assertEquals("MT: Save=MT: Speichern;MT: A &amp; B=MT: &Ouml;ffnen;", pairs(ReadFile.readTMXFile(out.toString(), "UTF-8", "en-US", "de-DE")));
	}

	@Test
	void tmxExtractionWritesMonoTabDelimitedAndI18NFiles() throws Exception {
		Path in = dir.resolve("memories");
		write(in.resolve("a.tmx"), tmx(SAVE, OPEN));
		write(in.resolve("b.tmx"), tmx(tu("en-US", "Quit", "de-DE", "Beenden")));

		String printed = printed(() -> TMXExtraction.main(new String[] { in.toString(), "UTF-8", "en-US", "de-DE", "x", "y" }));

		assertTrue(printed.endsWith("DONE\n"));
		assertEquals("Save\nOpen\n", read(in.resolve("en-US/a.tmx_en-US.txt")));
		assertEquals("Speichern\n&Ouml;ffnen\n", read(in.resolve("de-DE/a.tmx_de-DE.txt")));
		assertEquals("Quit\tBeenden\n", read(in.resolve("tab_delimeted/b.tmx_en-US_de-DE.txt")));
		assertEquals("Quit=Beenden;", pairs(ReadFile.readI18NFile(in.resolve("i18n/b.tmx_en-US_de-DE.i18n").toString(), "UTF-8")));
		List<TranslationUnit> total = ReadFile.readI18NFile(in.resolve("total_i18n/memories_en-US_de-DE.i18n").toString(), "UTF-8");
		assertEquals(3, total.size());
		assertTrue(pairs(total).contains("Save=Speichern;Open=&Ouml;ffnen;") && pairs(total).contains("Quit=Beenden;"));

		Path single = write(dir.resolve("one/c.tmx"), tmx(SAVE));
		TMXExtraction.main(new String[] { single.toString(), "UTF-8", "en-US", "de-DE", "x", "y" });
		assertEquals("Save=Speichern;", pairs(ReadFile.readI18NFile(dir.resolve("one/total_i18n/one_en-US_de-DE.i18n").toString(), "UTF-8")));
	}

	@Test
	void tmxExtractionRefusesAnyCountOfArgumentsButSix() throws Exception {
		String printed = printed(() -> TMXExtraction.main(new String[] { dir.toString(), "UTF-8", "en-US", "de-DE" }));

		assertEquals("Invalid Parameters\n", printed);
		assertFalse(Files.exists(dir.resolve("total_i18n")));
	}

	@Test
	void test2SplitsATmxIntoLabelledFiles() throws Exception {
		Path in = write(dir.resolve("a.tmx"), tmx(SAVE, tu("en-US", "Quit", "de-DE", "Beenden"), OPEN));

		Test2.main(new String[] { in.toString(), "UTF-8", "en-US", "de-DE" });

		Path split = dir.resolve("a.tmx_1.tmx");
		String text = read(split);
		assertTrue(text.contains("srclang=\"en-US\" o-encoding"));
		assertTrue(text.contains("<tu tuid=\"1\" srclang=\"en-US\">\n<tuv xml:lang=\"en-US\">\n<seg>Save</seg>"));
		assertTrue(text.contains("<tu tuid=\"2\" srclang=\"en-US\">\n<tuv xml:lang=\"en-US\">\n<seg>Quit</seg>"));
		assertEquals("Save=Speichern;Quit=Beenden;Open=&Ouml;ffnen;", pairs(ReadFile.readTMXFile(split.toString(), "UTF-8", "en-US", "de-DE")));
		assertFalse(Files.exists(dir.resolve("a.tmx_2.tmx")));
	}

	@Test
	void testFillsUntranslatedReplacesAndKeepsTheOthers() throws Exception {
		String folder = "D:\\Documents and Settings\\Administrator\\Desktop\\MouseWithoutBorders\\";
		Path i18n = Paths.get(folder + "test.i18n");
		Path translations = Paths.get(folder + "325d4583-96c4-405a-afd5-e917160b40a4.txt");
		Path english = Paths.get(folder + "325d4583-96c4-405a-afd5-e917160b40a4(1).txt");
		Path out = Paths.get(folder + "test1_mted.i18n");
		try {
			write(i18n, "File = a\nLStatus = Untranslated,Untranslated\nID = cancel\nReplace = Cancel\nTarget = Cancel\n\n"
					+ "File = b\nLStatus = Translated\nID = keep\nReplace = Keep\nTarget = Keep\n");
			write(translations, "Abbrechen\nBehalten\n");
			write(english, "Cancel\nKeep\n");

			com.ca.g11n.Test.main(new String[0]);

			assertEquals("File = a\nLStatus = Mted,Untranslated\nID = cancel\nReplace = Abbrechen\nTarget = Cancel\n\n"
					+ "File = b\nLStatus = Translated\nID = keep\nReplace = Keep\nTarget = Keep\n", read(out));
		} finally {
			for (Path p : new Path[] { i18n, translations, english, out }) {
				Files.deleteIfExists(p);
			}
		}
	}

	@Test
	void readFileMainPrintsTheSourceStringsOfTheSampleI18N() throws Exception {
		write(SAMPLE.resolve("SLCM_CORAL_ja_jp_0001.i18n"), "ID = ok\nReplace = 了解\nTarget = OK\n\nReplace = 取消\nTarget = Cancel\n");

		String printed = printed(() -> ReadFile.main(new String[0]));

		assertTrue(printed.endsWith("Size:2\nOK\nCancel\n"));
	}

	@Test
	void writeFileMainWritesTheSampleTmxAsTabDelimitedText() throws Exception {
		write(SAMPLE.resolve("570_CA_PROD_DOC_CHSCA_PROD_DOC_CHS_EN-US_ZH-CN.tmx"), tmx(tu("EN-US", "Warning", "ZH-CN", "警告")));

		String printed = printed(() -> WriteFile.main(new String[0]));

		assertTrue(printed.endsWith("true\n"));
		assertEquals("Warning\t警告\n", read(SAMPLE.resolve("570_CA_PROD_DOC_CHSCA_PROD_DOC_CHS_EN-US_ZH-CN.tmx.txt")));
	}
}
