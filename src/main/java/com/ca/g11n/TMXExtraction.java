/*
 * Converts TMX translation memories into plain-text and i18n exports. A single file, or each entry
 * of a folder whose name ends in "tmx", is parsed by ReadFile.readTMXFile into translation units.
 * Those units go through WriteFile to four per-file outputs beside the input. Every unit is also
 * gathered into totalList for one combined i18n file written after the loop.
 */
package com.ca.g11n;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TMXExtraction {

	public static void main(String[] args) {
		List<String> enList = new ArrayList<String>();
		List<String> targetList = new ArrayList<String>();
		List<TranslationUnit> totalList = new ArrayList<TranslationUnit>();
		// Fewer than four arguments prints the usage text, and any count other than exactly six
		// then reaches "Invalid Parameters" below.
		if (args.length < 4) {
			System.out
					.println("Usage: java TMXToTabbedTextConverter <Folder|FileName> <charset> <sourceLang>" +
							" <targetLang> <sourceoutputfile> <targetoutputfile>");
		} else {
			if (args.length == 6) {
				File file = new File(args[0]);
				// A plain file is read as if its folder held only that file.
				File folder = file.isFile() ? file.getAbsoluteFile().getParentFile() : file;
				
				if (file.exists()) {
					// For a file the array holds just that file; for a directory it holds only its
					// direct entries, without descending into subfolders.
					File[] listFiles = file.isFile() ? new File[] { file.getAbsoluteFile() } : file.listFiles();
					for (int i = 0; i < listFiles.length; i++) {
						// This is a plain suffix test on the name, so both "a.tmx" and "data.xtmx"
						// pass.
						if (listFiles[i].getName().endsWith("tmx")) {
							List<TranslationUnit> tuList = ReadFile
									.readTMXFile(listFiles[i].getAbsolutePath(),
											args[1], args[2], args[3]);
							List<String> enTempList = new ArrayList<String>();
							List<String> targetTempList = new ArrayList<String>();
							
							for (int j = 0; j < tuList.size(); j++) {
								TranslationUnit tu = tuList.get(j);
								totalList.add(tu);
								enTempList.add(tu.getEnString());
								targetTempList.add(tu.getTargetString());
							}
							
							if (enTempList.size() == targetTempList.size()) { 
								for (int j = 0; j < enTempList.size(); j++) {
									enList.add(enTempList.get(j));
									targetList.add(targetTempList.get(j));
								}
							
								// mkdir creates one level and returns false without failing when
								// the folder already exists, so reruns reuse it. For a.tmx with
								// languages en and fr, the outputs under a.tmx's folder are
								// en/a.tmx_en.txt, fr/a.tmx_fr.txt, tab_delimeted/a.tmx_en_fr.txt
								// and i18n/a.tmx_en_fr.i18n.
								File f = new File(listFiles[i].getParent()
										+ System.getProperty("file.separator") + args[2]);
								f.mkdir();
								WriteFile.writeMonoFile(enTempList,
										listFiles[i].getParent() + System.getProperty("file.separator") + args[2] + System.getProperty("file.separator") +  
										listFiles[i].getName() + "_" + args[2] + ".txt", args[1]);
								
								f = new File(listFiles[i].getParent()
										+ System.getProperty("file.separator") + args[3]);
								f.mkdir();
								WriteFile.writeMonoFile(targetTempList,
										listFiles[i].getParent() + System.getProperty("file.separator") + args[3] + System.getProperty("file.separator") +  
										listFiles[i].getName() + "_" + args[3] + ".txt", args[1]);
								
								f = new File(listFiles[i].getParent()
										+ System.getProperty("file.separator") + "tab_delimeted");
								f.mkdir();
								
								WriteFile.writeBiLingualFile(tuList,
										listFiles[i].getParent() + System.getProperty("file.separator") + "tab_delimeted"
										+ System.getProperty("file.separator") +  
										listFiles[i].getName() + "_" + args[2] + "_" + args[3] + ".txt", args[1], "\t");
								
								f = new File(listFiles[i].getParent()
										+ System.getProperty("file.separator") + "i18n");
								f.mkdir();
								
								WriteFile.writeI18NFile(tuList,
										listFiles[i].getParent() + System.getProperty("file.separator") + "i18n"
										+ System.getProperty("file.separator") +  
										listFiles[i].getName() + "_" + args[2] + "_" + args[3] + ".i18n", args[1]);
							} else {
								System.out.println("English and Target segments are not equal");
							}
						}
					}
				}
				
				// Written once after all files, under the folder, and named after that folder.
				File f = new File(folder + System.getProperty("file.separator") + "total_i18n");
				// This step runs even when the given path does not exist; in that case totalList
				// is empty and folder is that path itself.
				f.mkdir();
				
				WriteFile.writeI18NFile(totalList,
						folder + System.getProperty("file.separator") + "total_i18n"
						+ System.getProperty("file.separator") +  
						folder.getName() + "_" + args[2] + "_" + args[3] + ".i18n", args[1]);
				
				System.out.println("DONE");
			} else {
				System.out.println("Invalid Parameters");
			}
		} 
		

	}

}
