/*
 * Gathers translation units from each file ending in "tmx" in a folder into one list, in the order
 * listFiles returns them. Each file goes through ReadFile.readTMXFileWithNoTarget with the charset
 * and language arguments. The list is then passed to WriteFile.writeI18NFile.
 */
package com.ca.g11n;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ConvertTMXFilesToSingleI18N {
	
	 public static void main( String[] args ) {

		 	List<TranslationUnit> totaltuList = new ArrayList<TranslationUnit>();
			if(args.length < 5) {
				System.out.println("Usage: java ConvertTMXFilesToSingleI18N <Folder>" +
						" <charset>" + 
						" <sourceLang>" +
						" <targetLang> <outputFolder");
			} else {
				if(args.length == 5) {
					List<TranslationUnit> tuList = null;
					    File folder = new File(args[0]);
					    if (folder.isDirectory()) {
					    	File[] files = folder.listFiles();
					    	for(int i=0;i<files.length;i++) {
					    		if(files[i].getName().endsWith("tmx")) {
					    			tuList = ReadFile.readTMXFileWithNoTarget(files[i].getAbsolutePath() ,args[1], args[2], args[3]);
										for(int j=0; j<tuList.size();j++) {
											totaltuList.add(tuList.get(j));
								    	}
					    		}
					    	}
					    }
		    }
				// With more than five arguments nothing is collected, so the writer receives an
				// empty list.
				WriteFile.writeI18NFile(totaltuList, args[4], args[1]);
		}

}
}
