package com.ca.g11n.lingotek;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded zip and removes it afterwards.
 */
public class UnzipUtility {

	/**
	 * Writes every entry of the zip under destDirectory, folders included.
	 */
	public static void unzip(String zipFilePath, String destDirectory) throws IOException {
		File destDir = new File(destDirectory);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFilePath));
		try {
			ZipEntry entry = zipIn.getNextEntry();
			while (entry != null) {
				File file = new File(destDirectory, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					file.getParentFile().mkdirs();
					Files.copy(zipIn, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				zipIn.closeEntry();
				entry = zipIn.getNextEntry();
			}
		} finally {
			zipIn.close();
		}
	}

	public static void deleteFile(String filePath) {
		File file = new File(filePath);
		if (!file.delete()) {
			System.out.println("UnzipUtility.java : deleteFile() : Could not delete " + filePath);
		}
	}
}
