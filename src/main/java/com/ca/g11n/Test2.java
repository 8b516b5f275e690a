/*
 * Splits one TMX file into files of at most 100000 units each, named after the input with a
 * 1-based suffix.
 */
package com.ca.g11n;

import java.util.ArrayList;
import java.util.List;

public class Test2 {

	public static void main(String[] args) {

		List<TranslationUnit> list = ReadFile.readTMXFile(args[0], args[1], args[2], args[3]);
		int size = list.size();
		int fileCount = 1;
		int count = 0;
		int totalcount = 100000;
		// For example, 250000 units give two full splits, covering indices 0–99999 and
		// 100000–199999, then a remainder file starting at 200000. The last argument, count+1, is
		// each part's 1-based first unit: 1, 100001 and 200001.
		int noOfSplits = size/100000;
		int remainingStrings = size%100000;
		
		for (int i = 0; i < noOfSplits; i++) {
			List<TranslationUnit> tempList = new ArrayList<TranslationUnit>();
			for (int j = count; j < totalcount; j++) {
				tempList.add(list.get(j));
			}
			
			WriteFile.writeTMXSplitFiles(tempList, args[0]+ "_" + fileCount
					+ ".tmx", args[1], args[2], args[3], count+1);
			count = totalcount;
			totalcount = totalcount + 100000;
			fileCount++;
		}
		
		if (remainingStrings > 0) {
			List<TranslationUnit> tempList = new ArrayList<TranslationUnit>();
			for (int j = count; j < size; j++) {
				tempList.add(list.get(j));
			}
			
			WriteFile.writeTMXSplitFiles(tempList, args[0]+ "_" + fileCount
					+ ".tmx", args[1], args[2], args[3], count+1);
		}
		

	}
}
