/*
 * Logs in with credentials from config.properties and prints the status and cookie. It then sends
 * one machine-translation request, English to French with the microsoftMT engine, reusing the
 * session cookie. For each response only the last line is kept and printed. I/O errors leave main
 * as IOExceptions.
 */
package com.ca.g11n.mt.lingotek;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;

public class TranslateMT {
	public static void main(String[] args) throws IOException {
		// The account is the one that config.properties, in the working directory, names.
		Properties prop = new Properties();
		try (FileInputStream input = new FileInputStream("config.properties")) {
			prop.load(input);
		}
		// Credentials are put into the query unencoded, so they must not contain characters such
		// as & or = that split query parameters.
		String loginURL = "https://myaccount.lingotek.com/lingopoint/api/4/login?loginId=" + prop.getProperty("lingotek.userName") + "&password="
				+ prop.getProperty("lingotek.password");
		URL url = new URL(loginURL);
		HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Accept-Charset", "UTF-8");

		System.out.println("Response Code:" + conn.getResponseCode());

		if (conn.getResponseCode() != 200) {
			throw new RuntimeException("Failed : HTTP error code : " + conn.getResponseCode());
		}
		String cookie = conn.getHeaderField("Set-Cookie");
		System.out.println("Cookie:" + cookie);
		BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream()), "UTF-8"));
		String output = null;
		String outputString = null;
		System.out.println("Output from Server .... \n");
		// Each line replaces the last, so only the final line of the body is printed.
		while ((output = br.readLine()) != null) {
			outputString = output;
		}
		br.close();

		System.out.println("ConnectionAPI:" + outputString);
		conn.disconnect();

		StringBuffer requestURL = new StringBuffer(
				"https://myaccount.lingotek.com/lingopoint/api/4/machineTranslateText?content=");

		String sourceText = "this is Clarity 13.1";
		// This URLEncoder.encode overload uses the platform default charset; spaces become "+".
		requestURL.append(URLEncoder.encode(sourceText));

		// The resulting query reads
		// content=this+is+Clarity+13.1&sourceLanguageCode=en&targetLanguageCode=fr&engineId=microsoftMT.
		requestURL
				.append("&sourceLanguageCode=en&targetLanguageCode=fr&engineId=microsoftMT");

		url = new URL(requestURL.toString());
		conn = (HttpsURLConnection) url.openConnection();
		conn.setRequestMethod("POST");

		conn.setRequestProperty("Cookie", cookie);

		// The status is only printed here; an error status makes getInputStream below throw
		// IOException out of main.
		System.out.println("Response Code:" + conn.getResponseCode());

		br = new BufferedReader(new InputStreamReader((conn.getInputStream()),
				"UTF-8"));
		output = null;
		outputString = null;
		System.out.println("Output from Server .... \n");
		while ((output = br.readLine()) != null) {
			outputString = output;
		}
		br.close();

		System.out.println("ConnectionAPI:" + outputString);

		conn.disconnect();

	}
}
