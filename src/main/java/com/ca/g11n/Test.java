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
	
	/**
	 * Rewrites an i18n file so that each untranslated entry's Replace text is taken from a lookup
	 * built from two line-aligned text files.
	 */
	public static List<TranslationUnit> readI18NFile(String filePath, String charset) {
		int count = 0;
		List<String> l = new ArrayList<String>();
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
				TranslationUnit tu = new TranslationUnit();
				String s = "";
				BufferedReader br = new BufferedReader(new InputStreamReader(
						new FileInputStream(filePath), charset));
				BufferedReader br1 = new BufferedReader(new InputStreamReader(
						new FileInputStream("D:\\Documents and Settings\\Administrator\\Desktop\\MouseWithoutBorders\\325d4583-96c4-405a-afd5-e917160b40a4.txt"), charset));
				
				s = "";
				List<String> s1 = new ArrayList<String>();
				// Line i of this file is the translation of line i of the file read next.
				while ((s = br1.readLine()) != null) {
					s1.add(s);
					translatedList.add(s);
				}
				br1.close();
				
				br1 = new BufferedReader(new InputStreamReader(
						new FileInputStream("D:\\Documents and Settings\\Administrator\\Desktop\\MouseWithoutBorders\\325d4583-96c4-405a-afd5-e917160b40a4(1).txt"), charset));
				
				s = "";
				while ((s = br1.readLine()) != null) {
					englishList.add(s);
				}
				br1.close();
				
				s = "";
				Map<String, String> map = new HashMap<String, String>();
				// Pairs lines by index; a repeated English line keeps the last translation.
				for (int i = 0; i < englishList.size(); i++) {
					map.put(englishList.get(i), translatedList.get(i));
				}
				
				System.out.println(map.get("\"Click to select a month.\""));
				
				System.out.println(map.size());
				
				while ((s = br.readLine()) != null) {
					// Marks the next Replace line for translation; the flag clears once that line
					// is handled.
					if (s.equals("LStatus = Untranslated,Untranslated")) {
						flag = true;
					} 
					
					if (s.startsWith("ID = ")) {
						id = s;
					} 
					
					if (s.startsWith("LStatus = ")) {
						status = s;
					} 
			
					if (s.startsWith("Replace = ")) {
						if (flag) {
							flag = false;
							l.add("LStatus = Mted,Untranslated");
							l.add(id);
							// Drops the 10-character "Replace = " prefix to get the lookup key.
							String temp = s.substring(10, s.length());
							// Text with no entry in the lookup is written back unchanged.
							if (map.get(temp) != null) {
								l.add("Replace = " + map.get(temp));
							} else {
								l.add("Replace = " + temp);
							}
							count++;
						} else {
							l.add(status);
							l.add(id);
							l.add(s);
						}
					} else {
						// ID and LStatus lines are held back and written again only ahead of each
						// Replace line.
						if (!s.startsWith("ID = ") && !s.startsWith("LStatus = ")) {
							l.add(s);
						}
					}
				}
				br.close();
				
				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
						"D:\\Documents and Settings\\Administrator\\Desktop\\MouseWithoutBorders\\test1_mted.i18n"),"UTF-8"));
				for (int i = 0; i < l.size(); i++) {
					bw.write(l.get(i) + System.getProperty("line.separator"));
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
