/*
 * Merges the translation-unit lines of every file ending in "tmx" in a folder into one TMX 1.4
 * document. Each file is read as UTF-8, and its lines carrying tu, tuv or seg markup are kept
 * verbatim in one shared list. That list is then written between a fixed XML declaration, header
 * and body wrapper. Lines are matched as text, not parsed as XML.
 */
package com.ca.g11n;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ConvertMultiTMXtoSingleTMX {
	
	
	public static void main(String[] args) {

		List<String> totaltuList = new ArrayList<String>();
		if (args.length < 2) {
			System.out
					.println("Usage: java TMXToTabbedTextConverter <Folder|FileName>"
							+ " <charset>" + " <sourceLang>" + " <targetLang> <sourceoutputfile> <targetoutputfile>");
		} else {
			// Only exactly two arguments (input folder, output file) do any work; with more,
			// nothing is read or written. If the first is not a directory, the output is still
			// written with an empty body.
			if (args.length == 2) {
				File folder = new File(args[0]);
				if (folder.isDirectory()) {
					File[] files = folder.listFiles();
					for (int i = 0; i < files.length; i++) {
						// The suffix test is case-sensitive and has no dot, so "a.tmx" and "atmx"
						// match but "a.TMX" does not.
						if (files[i].getName().endsWith("tmx")) {
							BufferedReader br = null;
							try {
								br = new BufferedReader(new InputStreamReader(
								           new FileInputStream(files[i].getAbsolutePath()),"UTF-8"));
								String line = "";
								// true while a seg that began on an earlier line is still open
								boolean inSeg = false;
								// keep only the translation unit lines
								while ((line = br.readLine()) != null) {
									// Lines are matched by substring and copied whole, indentation
									// included; so are the lines of a seg that spans lines.
									if (inSeg || (line.contains("<tu ")) || (line.contains("<tu>")) || (line.contains("<tuv ")) ||
											(line.contains("</tuv>")) || (line.contains("</tu>"))
											|| (line.contains("<seg>"))) {
										totaltuList.add(line);
										// readLine strips terminators, so each kept line is
										// followed by its own separator element, and the writer
										// emits both in turn.
										totaltuList.add(System.getProperty("line.separator"));
									}
									// For example, "<seg>Hello" gives 0 > -1, so later lines are
									// kept until one holds "</seg>"; "<seg>Hi</seg>" gives 0 > 7,
									// false.
									inSeg = line.lastIndexOf("<seg>") > line.lastIndexOf("</seg>") || (inSeg && !line.contains("</seg>"));
								}
							} catch (UnsupportedEncodingException e) {
								// A failing file is reported and skipped; the lines it gave before
								// the error stay in the list.
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								try {
									if (br != null) {
										br.close();
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
		
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(args[1]),"UTF-8"));
			bw.write("<?xml version=\"1.0\" encoding=\"utf-8\" ?>" + System.getProperty("line.separator"));
			bw.write("<!DOCTYPE tmx SYSTEM \"http://www.lisa.org/fileadmin/standards/tmx1.4/tmx14.dtd.txt\">" + System.getProperty("line.separator"));
			bw.write(System.getProperty("line.separator"));
			bw.write("<tmx version=\"1.4\">" + System.getProperty("line.separator"));
			// The header is fixed: srclang is en-US whatever languages the input files use.
			bw.write("\t<header creationtool=\"Lingotek\" creationtoolversion=\"1.0\" o-tmf=\"source\" datatype=\"PlainText\" segtype=\"sentence\" adminlang=\"en-us\" srclang=\"en-US\" o-encoding=\"UTF-8\">" + System.getProperty("line.separator"));
			bw.write("\t</header>" + System.getProperty("line.separator"));
			bw.write("\t<body>" + System.getProperty("line.separator"));
			for (int i = 0; i < totaltuList.size(); i++) {
			bw.write(totaltuList.get(i));
			}
			bw.write("\t</body>" + System.getProperty("line.separator"));
			bw.write("</tmx>");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bw != null) {
					bw.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
			}
	}
	}
}
