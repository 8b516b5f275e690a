package com.ca.g11n;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ConvertTMXtoI18N {

	public static void main(String[] args) {

		List<TranslationUnit> uniqueTuList = new ArrayList<TranslationUnit>();
		//args0 is folder or file
	//args1 charset
	//args 2 sourceLang
	//args 3 targetLang
	//args4 outputI18N file
		
		if(args.length < 5) {
			System.out.println("Usage: java ConvertTMXtoI18N <Folder or filename>" +
					" <charset>" + 
					" <sourceLang>" +
					" <targetLang> <outputI18N file" );
		} else {
			// Only a single file path is read. A folder leaves the list empty, but the output is
			// still written. More than five arguments write nothing.
			if(args.length == 5) {
				File folder = new File(args[0]);
				
				if (!folder.isDirectory()) {
					uniqueTuList = ReadFile.readTMXFileWithNoTarget(args[0], args[1], args[2], args[3]);
					
				}
				// write I18N FILE
				WriteFile.writeI18NFile(uniqueTuList, args[4],args[1] );
			}
	}
	}
	

}
