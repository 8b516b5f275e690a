package com.ca.g11n.mt.lingotek;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * This is a sample program to demonstrate consuming Lingotek REST API to login,
 * add a document to the project and download the document after translation
 *
 */
public class AddDocument {

	// lingotek MT 4 url
	public static final String HOST = "https://cms.lingotek.com/lingopoint/api/4";

	// lingotek community id
	public static final String COMMUNITY_ID = "";

	// lingopoint cookie value
	public static final String LINGOTEK_COOKIE = getCookie("username",
			"pass");

	/**
	 * This method returns the lingopoint cookie
	 * 
	 * @param userName
	 * @param password
	 * @return cookie in string format
	 */
	public static String getCookie(String userName, String password) {
		String loginUrl = HOST + "/login?loginId=" + userName + "&password=" + password + "&community=" + COMMUNITY_ID;
		try {
			URL url = new URL(loginUrl);
			// The cast requires an https host.
			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept-Charset", "UTF-8");
			System.out.println("Response Code:" + conn.getResponseCode());
			// getCookie runs while LINGOTEK_COOKIE is initialized, so this exception fails class
			// initialization.
			if (conn.getResponseCode() != 200) {
				throw new RuntimeException("Failed : HTTP error code : " + conn.getResponseCode());
			}
			// Only the last Set-Cookie value is kept. Null is returned if the header is absent or
			// an I/O error occurs.
			String cookieString = conn.getHeaderField("Set-Cookie");
			conn.disconnect();
			return cookieString;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * method to demonstrate add a document rest api, get document progress with
	 * web service and download the document after translation
	 * 
	 * @param args
	 *            file path to be uploaded
	 * @throws IOException
	 */
	public static void main(String[] args) throws IOException {
		// The charset here is the Java name for the multipart body. The encoding sent to the
		// service is spelled separately in the query.
		String charset = "UTF-8";

		// args[0] must name the file to upload. The documentName sent is fixed whatever the file
		// is called.
		File uploadFile = new File(args[0]);
		StringBuffer requestURL = new StringBuffer(HOST + "/addDocumentWithTargets?");
		requestURL.append("projectId=15451&");
		requestURL.append("documentName=Messages.properties&");
		requestURL.append("format=" + "JAVA_PROPERTIES_OKAPI&");
		requestURL.append("encoding=" + "UTF8&");
		requestURL.append("sourceLanguage=" + "en_US&");
		requestURL.append("targetLanguage=" + "fr_FR&");
		// Every parameter ends with "&", so the URL ends with a trailing "&".
		requestURL.append("tmVaultId=" + "412&");

		String jsonString = "";

		// container for the parsed json string
		JSONObject jsonObject = null;

		// rest api request (post) to add document to lingotek tms
		try {
			MultipartUtility multipart = new MultipartUtility(requestURL.toString(), charset, LINGOTEK_COOKIE);
			multipart.addFilePart("file", uploadFile);
			List<String> response = multipart.finish();
			System.out.println("SERVER REPLIED:");

			// Only the last reply line is kept and parsed.
			for (String line : response) {
				jsonString = line;
				System.out.println(line);
			}
		} catch (IOException ex) {
			System.err.println(ex);
		}

		// try to parse json string to json object java container
		try {
			jsonObject = (JSONObject) new JSONParser().parse(jsonString);
			System.out.println(jsonString);
			System.out.println(jsonObject.get("id"));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		String documentID = jsonObject.get("id").toString();

		// poll the document progress until it is complete, then download it
		while (true) {
			// Each pass opens a new connection. The loop ends only after a reading of 100 and a
			// download.
			String queryURL = HOST + "/getDocumentProgress?documentId=" + documentID;
			URL url = new URL(queryURL);
			HttpURLConnection conn = (HttpsURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Cookie", LINGOTEK_COOKIE);
			BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream()), "UTF-8"));
			String output = null;
			String outputString = "";
			while ((output = br.readLine()) != null) {
				outputString += output;
			}
			br.close();
			try {
				jsonObject = (JSONObject) new JSONParser().parse(outputString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			System.out.println("ConnectionAPI:" + outputString);
			System.out.println(jsonObject.get("percentComplete"));
			String percentComplete = jsonObject.get("percentComplete").toString();
			// percentComplete must be integer text. Only exactly 100 triggers the download.
			if (Integer.parseInt(percentComplete) == 100) {
				// downloadDocument rest api call to download the document after
				// translation
				String downloadQueryURL = HOST + "/downloadDocument?documentId=" + documentID + "&targetLanguage=" + "fr_FR";
				URL downloadUrl = new URL(downloadQueryURL);
				HttpURLConnection downloadConn = (HttpsURLConnection) downloadUrl.openConnection();
				downloadConn.setRequestMethod("POST");
				downloadConn.setRequestProperty("Cookie", LINGOTEK_COOKIE);
				String targetLang = "fr_FR";
				String filePath = "C:/Users/translator/Desktop/TMs";

				// Creates filePath/fr_FR, including any missing parents, before the copy.
				File file = new File(filePath + System.getProperty("file.separator") + targetLang);

				// create empty dir if its not available
				if (!file.exists()) {
					file.mkdirs();
				}
				System.out.println("Response Code:" + downloadConn.getResponseCode());

				// The zip is named <documentId>_<targetLang>.zip, as ApiClient.downloadDocument names
				// it, so each document gets its own file.
				Files.copy(downloadConn.getInputStream(), Paths.get(filePath + System.getProperty("file.separator") + targetLang
						+ System.getProperty("file.separator") + documentID + "_" + targetLang + ".zip"));
				downloadConn.disconnect();
				conn.disconnect();
				break;
			}
			conn.disconnect();
		}

	}

}
