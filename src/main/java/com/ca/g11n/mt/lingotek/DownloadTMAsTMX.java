/*
 * Logs in to the Lingotek API, lists the account's personal TM vaults and asks each one for its
 * target languages, keeping those whose first vault entry has at least one source. It then
 * downloads an English-to-target TMX for every language of each vault whose name contains
 * "working". The session cookie and the output root sit in static fields: main sets filePath,
 * which writeTMX reads, and writeTMX calls getCookie to log in again before each download. I/O and
 * parse failures are printed rather than thrown, while a non-200 login ends the run with a
 * RuntimeException.
 */
package com.ca.g11n.mt.lingotek;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class DownloadTMAsTMX {
	private static final String ENCODING = "UTF-8";
	/**
	 * Root output directory, taken from args[0] in main; writeTMX builds every path from it, so
	 * main must set it first.
	 */
	private static String filePath;
	/**
	 * Session cookie shared by every request; main's login sets it, and getCookie replaces it
	 * before each download.
	 */
	private static String cookie;

	public static void main(String[] args) {
		List<TMVault> tmVaultList = new ArrayList<TMVault>();
		// With no arguments this throws ArrayIndexOutOfBoundsException before any request is sent.
		filePath = args[0];
		String loginURL = "https://myaccount.lingotek.com/lingopoint/api/4/login?loginId=translator@mail.example&password=PASSWORD_PLACEHOLDER&community=COMMUNITY_ID_PLACEHOLDER";
		try {
			URL url = new URL(loginURL);
			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept-Charset", ENCODING);

			// RuntimeException is not caught by the IOException handler below, so a failed login
			// ends the whole run.
			if (conn.getResponseCode() != 200) {
				throw new RuntimeException("Failed : HTTP error code : " + conn.getResponseCode());
			}
			cookie = conn.getHeaderField("Set-Cookie");
			BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream()), ENCODING));
			String output = null;
			String outputString = null;
			while ((output = br.readLine()) != null) {
				outputString = output;
			}
			conn.disconnect();

			String queryURL = "https://myaccount.lingotek.com/lingopoint/api/4/listTMVaults";
			url = new URL(queryURL);
			conn = (HttpsURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Cookie", cookie);
			// A status of 400 or above makes getInputStream throw IOException, which skips
			// straight to the outer catch and ends the run.
			br = new BufferedReader(new InputStreamReader((conn.getInputStream()), ENCODING));
			output = null;
			// Lines are joined with no separator, so the parser gets the whole JSON body as one
			// string.
			outputString = "";
			while ((output = br.readLine()) != null) {
				outputString += output;
			}

			conn.disconnect();

			JSONParser parser = new JSONParser();

			try {

				JSONObject jsonObject = (JSONObject) parser.parse(outputString);
				JSONArray jsonArray = (JSONArray) jsonObject.get("personalVaults");

				for (int i = 0; i < jsonArray.size(); i++) {
					queryURL = "https://myaccount.lingotek.com/lingopoint/api/4/getVaultLanguages?tmVaultId="
							+ ((JSONObject) jsonArray.get(i)).get("id");
					url = new URL(queryURL);
					conn = (HttpsURLConnection) url.openConnection();
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Cookie", cookie);
					br = new BufferedReader(new InputStreamReader((conn.getInputStream()), ENCODING));
					output = "";
					outputString = "";
					while ((output = br.readLine()) != null) {
						outputString += output;
					}
					jsonObject = (JSONObject) parser.parse(outputString);
					int vaultsLength = ((JSONArray) jsonObject.get("vaults")).size();
					// Only the first entry of "vaults" and its first source are read; for example,
					// {"vaults":[{"sources":[{"targets":[{"language":"fr"},{"language":"zh"}]}]}]}
					// gives the list [fr, zh].
					if (vaultsLength != 0 && ((JSONArray) ((JSONObject) ((JSONArray) jsonObject.get("vaults")).get(0)).get("sources")).size() != 0) {
						JSONArray langArray = (JSONArray) ((JSONObject) ((JSONArray) ((JSONObject) ((JSONArray) jsonObject.get("vaults")).get(0))
								.get("sources")).get(0)).get("targets");
						List<String> targetLanguageList = new ArrayList<String>();
						for (int j = 0; j < langArray.size(); j++) {
							targetLanguageList.add(((JSONObject) langArray.get(j)).get("language").toString());
						}
						TMVault tmVault = new TMVault();
						tmVault.setId(((JSONObject) jsonArray.get(i)).get("id").toString());
						tmVault.setName(((JSONObject) jsonArray.get(i)).get("name").toString());
						tmVault.setType(((JSONObject) jsonArray.get(i)).get("type").toString());
						tmVault.setLanguages(targetLanguageList);
						tmVaultList.add(tmVault);
					}
					conn.disconnect();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			for (int i = 0; i < tmVaultList.size(); i++) {
				TMVault tmvault = tmVaultList.get(i);
				// The match ignores case, so a vault named "Product Working TM" is downloaded.
				if (tmvault.getName().toLowerCase().contains("working")) {
					for (int j = 0; j < tmvault.getLanguages().size(); j++) {
						String lang = tmvault.getLanguages().get(j);
						// Language.fromString has no "zh" key, so a vault's "zh" becomes two
						// downloads, one for zh_CN and one for zh_TW.
						if (lang.equals("zh")) {
							writeTMX(tmvault.getId(), tmvault.getName(), Language.fromString("en"), Language.fromString("zh_CN"));
							writeTMX(tmvault.getId(), tmvault.getName(), Language.fromString("en"), Language.fromString("zh_TW"));
						} else {
							writeTMX(tmvault.getId(), tmvault.getName(), Language.fromString("en"), Language.fromString(lang));
						}
					}
				}
			}

		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Concatenation uses Language.toString, so English and French put en_US and fr_FR into the
	 * query and write to <filePath>/fr_FR/<id>_<name>.tmx. Files.copy without options throws
	 * FileAlreadyExistsException if that file exists; it is printed and the download is skipped.
	 */
	public static void writeTMX(String tmVaultId, String tmVaultName, Language sourceLang, Language targetLang) {
		try {
			String queryURL = "https://myaccount.lingotek.com/lingopoint/api/4/downloadTMVaultAsTMX?tmVaultId=" + tmVaultId + "&sourceLanguage=" + sourceLang
					+ "&targetLanguage=" + targetLang;

			URL url = new URL(queryURL);
			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			getCookie();
			conn.setRequestProperty("Cookie", cookie);
			// getResponseCode sends the request, so the cookie has to be set before this line.
			System.out.println("Response Code:" + conn.getResponseCode());
			BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream()), ENCODING));

			File file = new File(filePath + System.getProperty("file.separator") + targetLang);

			if (!file.exists()) {
				// mkdirs also creates a missing filePath root.
				file.mkdirs();
			}

			Files.copy(conn.getInputStream(),
					Paths.get(filePath + System.getProperty("file.separator") + targetLang + System.getProperty("file.separator") + tmVaultId + "_"
							+ tmVaultName + ".tmx"));
			conn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Repeats main's login and overwrites the shared cookie; a non-200 status throws a
	 * RuntimeException that writeTMX does not catch.
	 */
	public static void getCookie() {
		String loginURL = "https://myaccount.lingotek.com/lingopoint/api/4/login?loginId=translator@mail.example&password=PASSWORD_PLACEHOLDER&community=COMMUNITY_ID_PLACEHOLDER";
		try {
			URL url = new URL(loginURL);
			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept-Charset", ENCODING);

			if (conn.getResponseCode() != 200) {
				throw new RuntimeException("Failed : HTTP error code : " + conn.getResponseCode());
			}
			cookie = conn.getHeaderField("Set-Cookie");
			BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream()), ENCODING));
			String output = null;
			String outputString = null;
			while ((output = br.readLine()) != null) {
				outputString = output;
			}
			conn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits on CRLF, CR or LF; "a\r\nb\nc" gives 3, and since split drops trailing empty strings,
	 * "a\n" gives 1.
	 */
	private static int countLines(String text) {
		String[] lines = text.split("\r\n|\r|\n");
		return lines.length;
	}
}
