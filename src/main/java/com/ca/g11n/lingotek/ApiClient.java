/*
 * Logs in to a remote translation service once and keeps the session, then uploads files, checks
 * their progress and downloads translations with it. A static initializer reads config.properties
 * into the static fields, logs in with the configured credentials and stores the reply's
 * Set-Cookie header in cookie. getDocumentProgress and downloadDocument send that cookie, and
 * uploadFile hands it to MultipartUtility. Calls must come in order: upload to get a document id,
 * poll progress until it reaches 100, then download the zip, as main does once.
 */
package com.ca.g11n.lingotek;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import com.ca.g11n.mt.lingotek.MultipartUtility;

public class ApiClient {
	/**
	 * Split from the comma-separated lingotek.languages property, so "fr_FR,de_DE" gives two
	 * entries; a missing property makes split throw and fails class initialization.
	 */
	public static String[] languages = null;

	public static String host = null;

	/**
	 * Stays null if reading the config or logging in throws an IOException, since both are only
	 * logged.
	 */
	public static String cookie = null;

	public static String projectId = null;

	public static String format = null;

	public static String encoding = null;

	public static String sourceLanguage = null;

	public static String targetLanguage = null;

	public static String tmVaultId;

	static {
		InputStream input = null;
		Properties prop = new Properties();
		try {

			input = new FileInputStream("config.properties");
			// load a properties file
			prop.load(input);

			// read the property values
			String language = prop.getProperty("lingotek.languages");
			languages = language.split(",");
			host = prop.getProperty("lingotek.host");
			projectId = prop.getProperty("lingotek.projectId");
			format = prop.getProperty("lingotek.format");
			encoding = prop.getProperty("lingotek.encoding");
			sourceLanguage = prop.getProperty("lingotek.sourceLanguage");
			targetLanguage = prop.getProperty("lingotek.targetLanguage");
			tmVaultId = prop.getProperty("lingotek.tmVaultId");

			String loginUrl = host + "/login?loginId=" + prop.getProperty("lingotek.userName")
					+ "&password=" + prop.getProperty("lingotek.password") + "&community=" + prop.getProperty("lingotek.community");
			try {
				URL url = new URL(loginUrl);
				HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Accept-Charset", "UTF-8");
				System.out.println("Response Code:" + conn.getResponseCode());
				// A RuntimeException is not caught by the IOException handlers, so any status
				// other than 200 fails class initialization.
				if (conn.getResponseCode() != 200) {
					throw new RuntimeException("Failed : HTTP error code : " + conn.getResponseCode());
				}

				cookie = conn.getHeaderField("Set-Cookie");

				conn.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Builds the addDocumentWithTargets query from the arguments, not from the static fields of
	 * the same names, and sends uploadFile as the multipart part named "file".
	 */
	public static String uploadFile(String projectId, String format, String documentName, String encoding, String sourceLanguage,
			String targetLanguage, String tmVaultId, File uploadFile) {
		StringBuffer requestURL = new StringBuffer(host + "/addDocumentWithTargets?");
		requestURL.append("projectId=");
		requestURL.append(projectId);
		requestURL.append("&documentName=");
		// A file name may hold spaces or other characters that a query can't carry as they are.
		requestURL.append(URLEncoder.encode(documentName, StandardCharsets.UTF_8));
		requestURL.append("&format=");
		requestURL.append(format);
		requestURL.append("&encoding=");
		requestURL.append(encoding);
		requestURL.append("&sourceLanguage=");
		requestURL.append(sourceLanguage);
		requestURL.append("&targetLanguage=");
		requestURL.append(targetLanguage);
		requestURL.append("&tmVaultId=");
		requestURL.append(tmVaultId);

		String jsonString = "";

		try {
			MultipartUtility multipart = new MultipartUtility(requestURL.toString(), encoding, cookie);
			multipart.addFilePart("file", uploadFile);
			List<String> response = multipart.finish();
			System.out.println("SERVER REPLIED:");

			// Only the last reply line is kept, so the reply must carry its JSON on one line.
			for (String line : response) {
				jsonString = line;
				System.out.println(line);
			}
		} catch (IOException ex) {
			System.err.println(ex);
		}

		JSONObject jsonObject = null;

		try {
			jsonObject = (JSONObject) new JSONParser().parse(jsonString);
			System.out.println(jsonString);
			System.out.println(jsonObject.get("id"));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// If the upload or parse failed, jsonObject is null and this throws NullPointerException;
		// a reply without "id" does the same.
		return jsonObject.get("id").toString();
	}

	/**
	 * Joins all reply lines and returns the percentComplete field as text, for example "100";
	 * returns null on an IOException.
	 */
	public static String getDocumentProgress(String documentId) {

		String queryURL = host + "/getDocumentProgress?documentId=" + documentId;
		try {
			URL url = new URL(queryURL);
			// The cast needs host to be an https URL; an http host throws ClassCastException.
			HttpURLConnection conn = (HttpsURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Cookie", cookie);
			BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream()), "UTF-8"));
			String output = null;
			String outputString = "";
			while ((output = br.readLine()) != null) {
				outputString += output;
			}
			JSONObject jsonObject = null;
			try {
				jsonObject = (JSONObject) new JSONParser().parse(outputString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			System.out.println("ConnectionAPI:" + outputString);
			System.out.println(jsonObject.get("percentComplete"));
			String percentComplete = jsonObject.get("percentComplete").toString();
			conn.disconnect();
			return percentComplete;

		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	/**
	 * Always returns null; the result is only the file written under filePath.
	 */
	public static File downloadDocument(String documentId, String targetLanguage, String filePath) {

		String queryURL = host + "/downloadDocument?documentId=" + documentId + "&targetLanguage=" + targetLanguage;
		try {
			URL url = new URL(queryURL);
			HttpURLConnection conn = (HttpsURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Cookie", cookie);
			File file = new File(filePath + System.getProperty("file.separator"));
			if (!file.exists()) {
				file.mkdirs();
			}

			System.out.println("Response Code:" + conn.getResponseCode());

			// For document id 77 and fr_FR this writes 77_fr_FR.zip; if that file already exists,
			// Files.copy throws FileAlreadyExistsException, which is caught and logged.
			Files.copy(conn.getInputStream(), Paths.get(filePath + System.getProperty("file.separator") + documentId + "_"
					+ targetLanguage + ".zip"));
			conn.disconnect();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static void main(String[] args) {
		String documentId = uploadFile("15451", "JAVA_PROPERTIES_OKAPI", "Messages.properties", "UTF-8", "en_US", "fr_FR", "412",
				 new File( "C:/Users/translator/Desktop/TMs/Messages.properties"));
		while (true) {
			// The loop has no pause between requests, and a null progress makes parseInt throw
			// NumberFormatException.
			int percentComplete = Integer.parseInt(getDocumentProgress(documentId));
			if (percentComplete == 100) {
				break;
			}
		}
		String targetLang = "fr_FR";
		String filePath = "C:/Users/translator/Desktop/TMs";
		downloadDocument(documentId, targetLang, filePath);
		try {
			// Rebuilds the zip name downloadDocument wrote, then unzips into the same folder and
			// deletes the zip.
			UnzipUtility.unzip(filePath + "/" + documentId + "_" + targetLang + ".zip",
					filePath);
			UnzipUtility.deleteFile(filePath + "/" + documentId + "_" + targetLang + ".zip");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
