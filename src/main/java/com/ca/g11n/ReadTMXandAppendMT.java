/*
 * Reads a TMX file, prefixes source and target text of every unit with "MT: ", and writes the
 * result as a new TMX file.
 */
package com.ca.g11n;

import java.util.ArrayList;
import java.util.List;

public class ReadTMXandAppendMT {

	public static void main(String[] args) {
		// Arguments are input file, charset, source language, target language and output file.
		List<TranslationUnit> tuList = ReadFile.readTMXFile(args[0], args[1], args[2], args[3]);
		List<TranslationUnit> mtedTuList = new ArrayList<>();
		for (int i =0; i<tuList.size(); i++) {
			TranslationUnit tu = tuList.get(i);
			TranslationUnit mtedTu = new TranslationUnit();
			mtedTu.setEnString("MT: " + tu.getEnString());
			mtedTu.setTargetString("MT: " + tu.getTargetString());
			mtedTuList.add(mtedTu);
		}
		
		WriteFile.writeTMXFile(mtedTuList, args[4], args[1], args[2], args[3]);
	}
}
