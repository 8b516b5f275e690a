/*
 * Translates every file named in a list: main reads one relative path per line from the file given
 * as args[0], resolves each against the working directory and uploads it through ApiClient with
 * the configured project settings. A second pass then takes the documents in upload order, polls
 * each until progress reaches 100, downloads its zip into the source file's folder, unzips it
 * there and deletes the zip. The first use of ApiClient runs its login, so config.properties must
 * load before any upload.
 */
package com.ca.g11n.lingotek;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class LingotekClient {

	public static void main(String[] args) {
		List<Document> list = new ArrayList<Document>();
		List<String> lines = readMonoLingualTxtFile(args[0], "UTF-8");
		File f = new File(".");
		// The absolute path of "." ends in "/.", so "/home/u/work/." cut at its last "/" gives
		// "/home/u/work", the working directory; a path without "/" makes substring throw.
		String parent = f.getAbsolutePath();
		System.out.println(parent.substring(0, parent.lastIndexOf("/")));
		String fileParentPath = parent.substring(0, parent.lastIndexOf("/"));
		// Every document is submitted before the loop below waits on the first one.
		for (int i = 0; i < lines.size(); i++) {
			f = new File(fileParentPath + "/" + lines.get(i));

			Document document = new Document();
			document.setDocumentId(ApiClient.uploadFile(ApiClient.projectId, ApiClient.format, f.getName(), ApiClient.encoding,
					ApiClient.sourceLanguage, ApiClient.targetLanguage, ApiClient.tmVaultId, f));
			document.setFilePath(f.getAbsolutePath());
			document.setFileName(f.getName());
			list.add(document);

		}
		for (int i = 0; i < list.size(); i++) {

			Document document = list.get(i);
			while (true) {
				// Polls with no pause; a null progress from a failed request makes parseInt throw
				// NumberFormatException and ends the run.
				int percentComplete = Integer.parseInt(ApiClient.getDocumentProgress(document.getDocumentId()));
				if (percentComplete == 100) {
					break;
				}
			}
			// The zip goes to the source file's folder, and the unzip and delete paths below
			// rebuild the same documentId_targetLanguage.zip name.
			ApiClient.downloadDocument(document.getDocumentId(), ApiClient.targetLanguage,new File(document.getFilePath()).getParent());
			try {
				UnzipUtility.unzip(new File(document.getFilePath()).getParent() + "/" + document.getDocumentId() + "_" + ApiClient.targetLanguage + ".zip",
						new File(document.getFilePath()).getParent());
				UnzipUtility.deleteFile(new File(document.getFilePath()).getParent() + "/" + document.getDocumentId() + "_" + ApiClient.targetLanguage + ".zip");
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Returns every line in order, empty lines included; on a bad charset, missing file or read
	 * error it logs and returns the lines read so far, possibly none.
	 */
	public static List<String> readMonoLingualTxtFile(String filePath, String charset) {
		System.out.println("Reading File:" + filePath);
		List<String> list = new ArrayList<String>();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), charset));
			String s = "";
			while ((s = br.readLine()) != null) {
				list.add(s);
			}
		} catch (UnsupportedEncodingException e) {
			System.out.println("ReadFile.java : readMonoLingualTxtFile() : Got UnsupportedEncoding Exception");
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			System.out.println("ReadFile.java : readMonoLingualTxtFile() : Got FileNotFound Exception");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("ReadFile.java : readMonoLingualTxtFile() : Got IO Exception");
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
		return list;
	}
}
