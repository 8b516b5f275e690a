/*
 * Rewrites an i18n file by machine-filling entries marked untranslated, using two line-aligned
 * text files as a lookup from source text to translation. readI18NFile loads both text files and
 * pairs them by index into a map. It then streams the i18n file, holding back each ID and LStatus
 * line and re-emitting them with the next Replace line, and writes the result to a new file.
 */
package com.ca.g11n;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Test {

	public static void main(String[] args) {
		readI18NFile("D:\\Documents and Settings\\Administrator\\Desktop\\MouseWithoutBorders\\test.i18n",
		"UTF-8");
	}
	
	public static List<TranslationUnit> readI18NFile(String filePath, String charset) {
		List<String> outputLines = new ArrayList<String>();
		System.out.println("Reading File:"+filePath);
		List<TranslationUnit> list = new ArrayList<TranslationUnit>();
		if (!filePath.endsWith("i18n")) {
			System.out
					.println("ReadFile.java : readTMXFile() : It is not a TMX File");

		} else {
			boolean flag = false;
			String id = "";
			String status = "";
			
			try {
				List<String> englishList = new ArrayList<String>();
				List<String> translatedList = new ArrayList<String>();
				String line = "";
				BufferedReader br = new BufferedReader(new InputStreamReader(
						new FileInputStream(filePath), charset));
				// The first text file supplies the translations and the second supplies the source
				// lines, so line i of one must correspond to line i of the other.
				BufferedReader txtReader = new BufferedReader(new InputStreamReader(
						new FileInputStream("D:\\Documents and Settings\\Administrator\\Desktop\\MouseWithoutBorders\\325d4583-96c4-405a-afd5-e917160b40a4.txt"), charset));
				
				while ((line = txtReader.readLine()) != null) {
					translatedList.add(line);
				}
				txtReader.close();
				
				txtReader = new BufferedReader(new InputStreamReader(
						new FileInputStream("D:\\Documents and Settings\\Administrator\\Desktop\\MouseWithoutBorders\\325d4583-96c4-405a-afd5-e917160b40a4(1).txt"), charset));
				
				while ((line = txtReader.readLine()) != null) {
					englishList.add(line);
				}
				txtReader.close();
				
				Map<String, String> map = new HashMap<String, String>();
				// The map is keyed by source line, so a repeated source line keeps its last
				// translation. The translation file needs at least as many lines as the source
				// file, or get(i) throws and the catch-all below ends the method before anything
				// is written.
				for (int i = 0; i < englishList.size(); i++) {
					map.put(englishList.get(i), translatedList.get(i));
				}
				
				System.out.println(map.get("\"Click to select a month.\""));
				
				System.out.println(map.size());
				
				while ((line = br.readLine()) != null) {
					// An exact match sets the flag, which stays set until the next Replace line
					// consumes it.
					if (line.equals("LStatus = Untranslated,Untranslated")) {
						flag = true;
					} 
					
					if (line.startsWith("ID = ")) {
						id = line;
					} 
					
					if (line.startsWith("LStatus = ")) {
						status = line;
					} 
			
					if (line.startsWith("Replace = ")) {
						if (flag) {
							flag = false;
							outputLines.add("LStatus = Mted,Untranslated");
							outputLines.add(id);
							// Index 10 is the length of "Replace = ", so temp is the text alone;
							// for example, "Replace = Open" gives "Open".
							String temp = line.substring(10, line.length());
							if (map.get(temp) != null) {
								outputLines.add("Replace = " + map.get(temp));
							} else {
								outputLines.add("Replace = " + temp);
							}
						} else {
							outputLines.add(status);
							outputLines.add(id);
							outputLines.add(line);
						}
					} else {
						// ID and LStatus lines are skipped here because they were stored above and
						// are written just before their Replace line, always status first and then
						// ID.
						if (!line.startsWith("ID = ") && !line.startsWith("LStatus = ")) {
							outputLines.add(line);
						}
					}
				}
				br.close();
				
				// The output is always UTF-8, whatever charset the input was read with.
				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
						"D:\\Documents and Settings\\Administrator\\Desktop\\MouseWithoutBorders\\test1_mted.i18n"),"UTF-8"));
				for (int i = 0; i < outputLines.size(); i++) {
					bw.write(outputLines.get(i) + System.getProperty("line.separator"));
				}
				bw.close();
				return list;

			} catch (FileNotFoundException ex) {
				System.out
						.println("ReadFile.java : readI18NFile() : Got FileNotFound Exception");
				ex.printStackTrace();
			} catch (IOException e1) {
				System.out
						.println("ReadFile.java : readI18NFile() : Got IOException");
				e1.printStackTrace();
			}
			catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return list;
	}

}
