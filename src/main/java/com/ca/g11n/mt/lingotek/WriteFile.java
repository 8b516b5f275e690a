/*
 * Writes a list of strings to a file, one per line, in the charset the caller names, and reports
 * the result as a boolean instead of throwing.
 */
package com.ca.g11n.mt.lingotek;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class WriteFile {
	/**
	 * Overwrites filePath with one line per segment in the given charset. It returns false if
	 * opening, writing or closing fails.
	 */
	public static boolean writeMonoFile(List<String> allTargetSegments, String filePath, String charset) {
		BufferedWriter bw = null;
		boolean isSuccessful = false;
		try {
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath), charset));
			for (int j = 0; j < allTargetSegments.size(); j++) {
				// Every segment, the last included, is followed by the platform line separator:
				// [a, b] on Linux gives "a\nb\n". An empty list leaves an empty file and returns
				// true.
				bw.write(allTargetSegments.get(j) + System.getProperty("line.separator"));
			}
			isSuccessful = true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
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
				// Closing flushes the buffer, so a failed close can mean lost text and returns
				// false even though every write succeeded.
				isSuccessful = false;
			}
		}
		return isSuccessful;
	}
}
