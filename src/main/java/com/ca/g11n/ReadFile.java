/*
 * Loads translation data into lists of TranslationUnit source/target pairs from four inputs: plain
 * text lines, delimited bilingual text, i18n key files and TMX XML. Checked I/O and parse errors
 * are printed and swallowed, so each reader returns whatever it gathered, often an empty list. The
 * two TMX readers parse with DOM and, on an IOException other than a missing file, fall back to
 * readTMXStringFile. That fallback loads the whole file into the static sourceContent buffer and
 * records both languages in static fields, which extractEnglish and extractTarget then read, so
 * concurrent calls would share that state.
 */
package com.ca.g11n;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.StringEscapeUtils;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ReadFile {

	/**
	 * Reads a text file line by line.
	 */
	public static List<String> readMonoLingualTxtFile(String filename, String charset) {
		System.out.println("Reading File:" + filename);
		// The list is returned even after a failure, so a read error partway through yields the
		// lines read up to that point.
		List<String> txtlist = new ArrayList<String>();
		BufferedReader br = null;
		try {

			// An unknown charset name throws UnsupportedEncodingException here, before any line is
			// read, so the caller gets an empty list.
			br = new BufferedReader(new InputStreamReader(new FileInputStream(
					filename), charset));

			String line = "";
			// readLine strips the line terminator, and blank lines are kept as empty strings, so a
			// file "a\n\nb" gives three entries.
			while ((line = br.readLine()) != null) {
				txtlist.add(line);
			}

		} catch (UnsupportedEncodingException e) {
			System.out.println("ReadFile.java : readMonoLingualTxtFile() : Got UnsupportedEncoding Exception");
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			System.out.println("ReadFile.java : readMonoLingualTxtFile() : Got FileNotFound Exception");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("ReadFile.java : readMonoLingualTxtFile() : Got IO Exception");
			e.printStackTrace();
		} finally {
			// br stays null when the file could not be opened, so there is nothing to close.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return txtlist;
	}

	/**
	 * Reads a bilingual file where each line holds a source string and
	 * a target string separated by the delimiter.
	 */
	public static List<TranslationUnit> readBiLingualTxtFile(String filename, String charset, String delimiter) {
		System.out.println("Reading File:" + filename);
		List<TranslationUnit> txtlist = new ArrayList<TranslationUnit>();
		BufferedReader br = null;
		try {

			br = new BufferedReader(new InputStreamReader(new FileInputStream(filename), charset));

			String line = "";
			while ((line = br.readLine()) != null) {
				// split takes a regular expression, so a delimiter such as "|" or "." has to be
				// escaped by the caller. Trailing empty pieces are kept, so "abc|" split on "\\|"
				// yields "abc" and "".
				String[] temp = line.split(delimiter, -1);
				// A line without the delimiter, such as a blank one, holds no pair and is skipped.
				if (temp.length < 2) {
					continue;
				}
				// Each accepted line becomes its own unit, in file order.
				TranslationUnit tu = new TranslationUnit();
				// Pieces beyond the second are ignored.
				tu.setEnString(temp[0]);
				tu.setTargetString(temp[1]);
				txtlist.add(tu);
			}

		} catch (UnsupportedEncodingException e) {
			System.out.println("ReadFile.java : readBiLingualTxtFile() : Got UnsupportedEncoding Exception");
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			System.out.println("ReadFile.java : readBiLingualTxtFile() : Got FileNotFound Exception");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("ReadFile.java : readBiLingualTxtFile() : Got IO Exception");
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return txtlist;
	}

	/**
	 * Reads an 'i18n' file containing
	 * a) source strings (Target / Targets entries)
	 * b) translated strings (Replace / Replaces entries)
	 */
	public static List<TranslationUnit> readI18NFile(String filename, String charset) {
		System.out.println("Reading File:" + filename);
		List<TranslationUnit> txtlist = new ArrayList<TranslationUnit>();

		// Only the name suffix is checked and the check is case-sensitive, so "x.I18N" is rejected
		// with an empty list.
		if (!filename.endsWith("i18n")) {
			System.out.println("ReadFile.java : readTMXFile() : It is not a TMX File");
			return txtlist;
		}
		BufferedReader br = null;
		try {
			// A unit stays open until a Target or Targets entry completes it, so a Replace value
			// is stored on the open unit and ends up paired with the next Target or Targets entry
			// read.
			TranslationUnit tu = new TranslationUnit();
			br = new BufferedReader(new InputStreamReader(new FileInputStream(filename), charset));

			String line = "";
			while ((line = br.readLine()) != null) {
				// "Targets" also starts with "Target", so the first test keeps multi-line headers
				// out of this single-line branch.
				if (!line.startsWith("Targets") && line.startsWith("Target")) {
					// The first nine characters are dropped, e.g. "Target = Hello" gives "Hello".
					String temp = line.substring(9, line.length());
					tu.setEnString(temp);
					txtlist.add(tu);
					tu = new TranslationUnit();
				}

				// The value spans the following lines up to the end marker; they are joined with
				// no separator, and every line after the first is trimmed before it is appended.
				if (line.startsWith("Targets")) {
					String targets = "";
					line = br.readLine();
					while (!line.trim().equals("--- end of string ---")) {
						targets += line;
						line = br.readLine();
						line = line.trim();
					}
					// When the joined text lacks "Targets =", indexOf gives -1 and the substring
					// starts at 0, keeping all of it.
					targets = targets.substring(targets.indexOf("Targets =") + 1, targets.length());
					tu.setEnString(targets);
					txtlist.add(tu);
					tu = new TranslationUnit();
				}

				// After a multi-line block, line holds the end marker, so neither Replace test
				// matches it.
				if (!line.startsWith("Replaces") && line.startsWith("Replace")) {
					// The first ten characters are dropped, e.g. "Replace = Hallo" gives "Hallo".
					String temp = line.substring(10, line.length());
					tu.setTargetString(temp);
				} else if (line.startsWith("Replaces")) {
					String targets = "";
					line = br.readLine();
					while (!line.trim().equals("--- end of string ---")) {
						targets += line;
						line = br.readLine();
						line = line.trim();
					}
					targets = targets.substring(targets.indexOf("Replaces =") + 1, targets.length());
					tu.setTargetString(targets);
				}
			}
		} catch (FileNotFoundException e) {
			System.out.println("ReadFile.java : readI18NFile() : Got FileNotFound Exception");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("ReadFile.java : readI18NFile() : Got IOException");
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return txtlist;
	}

	/**
	 * This method is intended to read a TMX file give a TU enString and tgtString
	 * 
	 * 
	 * <tu>
	 * <tuv xml:lang="EN">
	 * <seg>Warning. The alert threshold no longer warrants the message.</seg>
	 * </tuv>
	 * <tuv xml:lang="ZH-CN">
	 * <seg>警告。警告阈值不再保证此消息。</seg>
	 * </tuv>
	 * </tu>
	 */
	public static List<TranslationUnit> readTMXFile(String filename, String charset, String sourceLanguage,
			String targetLanguage) {
		// These count how many tuv elements matched the source and the target language; they are
		// printed as "source:target" before returning.
		int encount = 0, targetcount = 0;
		System.out.println("Reading File:" + filename);
		List<TranslationUnit> txtlist = new ArrayList<TranslationUnit>();

		// The suffix test is case-sensitive, so "a.TMX" returns an empty list.
		if (!filename.endsWith("tmx")) {
			System.out.println("ReadFile.java : readTMXFile() : It is not a TMX File");
			return txtlist;
		}
		try {
			InputStream inStream = new FileInputStream(new File(filename));
			BufferedInputStream in = new BufferedInputStream(inStream);
			in.close();

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setValidating(false);
			dbf.setCoalescing(false);
			// Do not resolve external entities or DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			DocumentBuilder db = dbf.newDocumentBuilder();
			// The parser takes the file directly, so the XML declaration decides the encoding;
			// charset is used only by the fallback below.
			Document doc = db.parse(new File(filename));

			// getElementsByTagName returns every tu element in the document, in document order,
			// however deeply nested.
			NodeList tuList = doc.getElementsByTagName("tu");

			for (int i = 0; i < tuList.getLength(); i++) {
				NodeList tuvList = null;

				Node tuNode = tuList.item(i);
				if (tuNode.getNodeType() == Node.ELEMENT_NODE) {
					Element tuElement = (Element) tuNode;
					tuvList = tuElement.getElementsByTagName("tuv");
				}

				NamedNodeMap namedNodeMap = null;
				Attr langAttribute = null;
				// Both strings start empty, so the pair test below fails until both languages have
				// been found in this unit.
				String enString = new String();
				String targetString = new String();

				for (int j = 0; j < tuvList.getLength(); j++) {
					namedNodeMap = tuvList.item(j).getAttributes();
					// The factory is not namespace-aware, so the attribute is looked up by its
					// literal qualified name "xml:lang".
					langAttribute = (Attr) namedNodeMap.getNamedItem("xml:lang");
					
					// Languages compare case-insensitively, so "en-us" matches "EN-US"; the two
					// tests are not exclusive, so equal source and target languages fill both
					// strings from one tuv.
					if (langAttribute.getValue().equalsIgnoreCase(sourceLanguage)) {
						encount++;
						Element tuvElement = (Element) tuvList.item(j);
						NodeList segList = tuvElement.getElementsByTagName("seg");
						// Only the first seg in the tuv is read.
						enString = segList.item(0).getTextContent();
						// Text is HTML-escaped, so "A & B" is stored as "A &amp; B". Letters with
						// an HTML 4 entity, such as é, become that entity.
						enString = StringEscapeUtils.escapeHtml4(enString);
					}
					if (langAttribute.getValue().equalsIgnoreCase(targetLanguage)) {
						targetcount++;
						Element tuvElement = (Element) tuvList.item(j);
						NodeList segList = tuvElement.getElementsByTagName("seg");
						targetString = segList.item(0).getTextContent();
						targetString = StringEscapeUtils.escapeHtml4(targetString);
					}
					
					// This is checked after every tuv, so once both languages are found the unit
					// is emitted and later tuvs are ignored; a language seen twice before its
					// partner keeps its last value.
					if (enString != null && targetString != null && !enString.trim().equals("") && !targetString.trim().equals("")) {
						// Line breaks are removed after spaces are collapsed, so "a \n b" becomes
						// "a  b" with two spaces, and "line\nbreak" becomes "linebreak".
						enString = enString.trim();
						enString = enString.replaceAll("\t", " ");
						enString = enString.replaceAll(" +", " ");
						enString = enString.replaceAll("\r\n", "");
						enString = enString.replaceAll("\n", "");
						enString = enString.replaceAll("\r", "");
						
						targetString = targetString.trim();
						targetString = targetString.replaceAll("\t", " ");
						targetString = targetString.replaceAll(" +", " ");
						targetString = targetString.replaceAll("\r\n", "");
						targetString = targetString.replaceAll("\n", "");
						targetString = targetString.replaceAll("\r", "");
						
						TranslationUnit tu = new TranslationUnit();
						tu.setEnString(enString);
						tu.setTargetString(targetString);
						txtlist.add(tu);
						// One unit at most is produced per tu element.
						break;							
					}
				}
			}
		} catch (ParserConfigurationException e) {
			System.out.println("ReadFile.java : readTMXFile() : Got ParserConfiguration Exception");
			e.printStackTrace();
		} catch (SAXException e) {
			// A malformed document fails inside parse before any unit is added, so the list stays
			// empty.
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			System.out.println("ReadFile.java : readTMXFile() : Got FileNotFound Exception");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("ReadFile.java : readTMXFile() : Got IOException");
			System.out.println("Going through Manually");
			// The fallback result replaces anything gathered so far; a missing file is caught
			// above as FileNotFoundException and does not reach this branch.
			txtlist = readTMXStringFile(filename, charset, sourceLanguage, targetLanguage);
		}
		System.out.println("" + encount + ":" + targetcount );
		return txtlist;
	}
	
	/**
	 * This method is intended to read a TMX file give a TU enString and tgtString
	 * 							when no tgt String is given that is to be constructed
	 * 
	 * <tu>
	 * <tuv xml:lang="EN">
	 * <seg>Warning. The alert threshold no longer warrants the message.</seg>
	 * </tuv>
	 * 
	 * </tu>
	 * 
	 * @param filename  - the tmx file
	 * @param charset - the character set of the document
	 * @param - sourceLanguage - the language of <seg> object within <tuv>
	 * @param - targetLanguage - the language of <seg> object within <tuv>
	 */
	public static List<TranslationUnit> readTMXFileWithNoTarget(String filename, String charset, String sourceLanguage,
			String targetLanguage) {
		int encount = 0, targetcount = 0;
		System.out.println("Reading File:" + filename);
		List<TranslationUnit> txtlist = new ArrayList<TranslationUnit>();

		if (!filename.endsWith("tmx")) {
			System.out.println("ReadFile.java : readTMXFile() : It is not a TMX File");
			return txtlist;
		}
		try {
			InputStream inStream = new FileInputStream(new File(filename));
			BufferedInputStream in = new BufferedInputStream(inStream);
			in.close();

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setValidating(false);
			dbf.setCoalescing(false);
			// Do not resolve external entities or DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new File(filename));

			NodeList tuList = doc.getElementsByTagName("tu");

			for (int i = 0; i < tuList.getLength(); i++) {
				NodeList tuvList = null;

				Node tuNode = tuList.item(i);
				if (tuNode.getNodeType() == Node.ELEMENT_NODE) {
					Element tuElement = (Element) tuNode;
					tuvList = tuElement.getElementsByTagName("tuv");
				}

				NamedNodeMap namedNodeMap = null;
				Attr langAttribute = null;
				String enString = new String();
				String targetString = new String();

				for (int j = 0; j < tuvList.getLength(); j++) {
					namedNodeMap = tuvList.item(j).getAttributes();
					langAttribute = (Attr) namedNodeMap.getNamedItem("xml:lang");
					
					if (langAttribute.getValue().equalsIgnoreCase(sourceLanguage)) {
						encount++;
						Element tuvElement = (Element) tuvList.item(j);
						NodeList segList = tuvElement.getElementsByTagName("seg");
						enString = segList.item(0).getTextContent();
						enString = StringEscapeUtils.escapeHtml4(enString);
					}
					if (langAttribute.getValue().equalsIgnoreCase(targetLanguage)) {
						targetcount++;
						Element tuvElement = (Element) tuvList.item(j);
						NodeList segList = tuvElement.getElementsByTagName("seg");
						targetString = segList.item(0).getTextContent();
						targetString = StringEscapeUtils.escapeHtml4(targetString);
					}
					
					// A tu with exactly one tuv gives a unit whose target is a copy of its source
					// text, but only when that tuv is in the source language; this text is escaped
					// but not trimmed or normalized.
					if (tuvList.getLength() ==1) {
						if (!enString.trim().equals("")) {
							TranslationUnit tu = new TranslationUnit();
							tu.setEnString(enString);
							tu.setTargetString(enString);
							txtlist.add(tu);
						}
						
						break;
					}
					
					// With two or more tuvs the pairing and normalization match readTMXFile.
					if (enString != null && targetString != null && !enString.trim().equals("") && !targetString.trim().equals("")) {
						enString = enString.trim();
						enString = enString.replaceAll("\t", " ");
						enString = enString.replaceAll(" +", " ");
						enString = enString.replaceAll("\r\n", "");
						enString = enString.replaceAll("\n", "");
						enString = enString.replaceAll("\r", "");
						
						targetString = targetString.trim();
						targetString = targetString.replaceAll("\t", " ");
						targetString = targetString.replaceAll(" +", " ");
						targetString = targetString.replaceAll("\r\n", "");
						targetString = targetString.replaceAll("\n", "");
						targetString = targetString.replaceAll("\r", "");
						
						TranslationUnit tu = new TranslationUnit();
						tu.setEnString(enString);
						tu.setTargetString(targetString);
						txtlist.add(tu);
						break;							
					}
				}
			}
		} catch (ParserConfigurationException e) {
			System.out.println("ReadFile.java : readTMXFile() : Got ParserConfiguration Exception");
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			System.out.println("ReadFile.java : readTMXFile() : Got FileNotFound Exception");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("ReadFile.java : readTMXFile() : Got IOException");
			System.out.println("Going through Manually");
			txtlist = readTMXStringFile(filename, charset, sourceLanguage, targetLanguage);
		}
		System.out.println("" + encount + ":" + targetcount );
		return txtlist;
	}

	/**
	 * Buffer holding the whole file for readTMXStringFile and the extract helpers; it is replaced
	 * on each call.
	 */
	static StringBuilder sourceContent = new StringBuilder();
	static String sourceLanguage;
	static String targetLanguage;
	
	public static List<TranslationUnit> readTMXStringFile(String filename, String charset, String sourceLanguage,
			String targetLanguage) {
		// The helpers read these static fields rather than parameters, so they must be set before
		// any extraction.
		ReadFile.sourceLanguage = sourceLanguage;
		ReadFile.targetLanguage = targetLanguage;
		List<TranslationUnit> tuList = new ArrayList<TranslationUnit>();
		BufferedReader reader = null;
		
		try {

			reader = new BufferedReader(new InputStreamReader(new FileInputStream(
					filename), charset));
			int ch;
			// A fresh buffer keeps text from an earlier file out of this run.
			sourceContent = new StringBuilder();
			
			// Read content of File into a String
			while ((ch = reader.read()) != -1) {
				sourceContent.append((char)ch);
			}

			// Rewrite target tuv tags that carry extra attributes into a plain form
			String temp = sourceContent.toString().replaceAll("<tuv xml:lang=\"" + targetLanguage + "\".*? usagecount=\"\\d\">", "<tuv xml:lang=\"" + targetLanguage + "\">");
			sourceContent = new StringBuilder(temp);
			
			int tuStartIndex = 0;
			int tuEndIndex = 0;
			
			// Parsing starts. Extract <tu>
			while (true) {
				// Searching resumes from the previous "</tu>", which does not contain "<tu", so
				// each pass finds the next unit.
				tuStartIndex = sourceContent.indexOf("<tu", tuStartIndex);

				if (tuStartIndex == -1) {
					break;
				}
				tuEndIndex = sourceContent.indexOf("</tu>", tuStartIndex);

				String english = extractEnglish(tuStartIndex);
				String target	= extractTarget(tuStartIndex);
				tuStartIndex = tuEndIndex;
				
				// Text from this path is raw markup, neither HTML-escaped nor
				// whitespace-normalized as in the DOM readers.
				TranslationUnit tu = new TranslationUnit();
				tu.setEnString(english);
				tu.setTargetString(target);
				tuList.add(tu);
			}

		} catch (FileNotFoundException e) {
			System.out.println("ReadFile.java : readTMXFile() : Got FileNotFound Exception");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("ReadFile.java : readTMXFile() : Got IOException");
			e.printStackTrace();
		} finally {
			if (reader != null) {
			    try {
			        reader.close();
			    } catch (IOException ignored) {
			    	
			    }
			}
		}
		return tuList;
	}

	/**
	 * Finds the source tuv at or after the unit start, then returns the characters between the
	 * first <seg> and </seg> after it, with entities left as written, e.g. "<seg>A &amp; B</seg>"
	 * gives "A &amp; B".
	 */
	private static String extractEnglish(int tuStartIndex) {
		int tuvEnglishStartIndex = getTuvEnglishStartIndex(tuStartIndex);
		int segStartIndex = sourceContent.indexOf("<seg>", tuvEnglishStartIndex);
		int segEndIndex = sourceContent.indexOf("</seg>", segStartIndex);

		return sourceContent.substring(segStartIndex + "<seg>".length(), segEndIndex);
	}

	private static String extractTarget(int tuStartIndex) {
		int tuvTargetStartIndex = getTuvTargetStartIndex(tuStartIndex);
		int segStartIndex = sourceContent.indexOf("<seg>", tuvTargetStartIndex);
		int segEndIndex = sourceContent.indexOf("</seg>", segStartIndex);

		return sourceContent.substring(segStartIndex + "<seg>".length(), segEndIndex);
	}

	/**
	 * The tag must match exactly: double-quoted value, same case and no other attributes, since
	 * the rewrite above only touches target tags.
	 */
	private static int getTuvEnglishStartIndex(int tuStartIndex) {
		return sourceContent.indexOf("<tuv xml:lang=\"" + sourceLanguage + "\">", tuStartIndex);
	}

	private static int getTuvTargetStartIndex(int tuStartIndex) {
		return sourceContent.indexOf("<tuv xml:lang=\"" + targetLanguage + "\">", tuStartIndex);
	}

	/**
	 * Returns offsets of the seg content after the next tuv whose lang value is single-quoted;
	 * with "<seg>Hi</seg>" at offset 10, it passes 15 and 17 to TextRange.
	 */
	private static TextRange getTranslatedRange(int startIndex) {
		int tuvTranslatedStartIndex = sourceContent.indexOf("<tuv xml:lang='", startIndex);
		int segStartIndex = sourceContent.indexOf("<seg>", tuvTranslatedStartIndex);
		int segEndIndex = sourceContent.indexOf("</seg>", segStartIndex);

		return new TextRange(segStartIndex + "<seg>".length(), segEndIndex);
	}

	
	/**
	 * Sample run that reads one i18n file and prints each source string and the unit count.
	 */
	public static void main(String[] args) {
		/**
		 * Read from an i18n file
		 */
		List<TranslationUnit> i18NFiletxtlist = ReadFile
				.readI18NFile("C:/sample/readFileTest/SLCM_CORAL_ja_jp_0001.i18n", "UTF-8");
		System.out.println("Size:" + i18NFiletxtlist.size());
		for (TranslationUnit tu: i18NFiletxtlist) {
			System.out.println(tu.getEnString());
		}
	}
}
