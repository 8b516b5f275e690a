package com.ca.g11n.mt.lingotek;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends a multipart/form-data POST request to requestURL with the session cookie, and returns the
 * reply's lines.
 */
public class MultipartUtility {
	private static final String LINE_FEED = "\r\n";
	private final String boundary;
	private final String charset;
	private HttpURLConnection httpConn;
	private OutputStream outputStream;

	public MultipartUtility(String requestURL, String charset, String cookie) throws IOException {
		this.charset = charset;
		boundary = "===" + System.currentTimeMillis() + "===";
		URL url = new URL(requestURL);
		httpConn = (HttpURLConnection) url.openConnection();
		httpConn.setUseCaches(false);
		httpConn.setDoOutput(true);
		httpConn.setDoInput(true);
		httpConn.setRequestMethod("POST");
		httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		httpConn.setRequestProperty("Cookie", cookie);
		outputStream = httpConn.getOutputStream();
	}

	/**
	 * Adds the bytes of uploadFile as the form part fieldName, under the file's name.
	 */
	public void addFilePart(String fieldName, File uploadFile) throws IOException {
		write("--" + boundary + LINE_FEED);
		write("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + uploadFile.getName() + "\"" + LINE_FEED);
		write("Content-Type: application/octet-stream" + LINE_FEED);
		write(LINE_FEED);
		outputStream.write(Files.readAllBytes(uploadFile.toPath()));
		write(LINE_FEED);
	}

	/**
	 * Ends the request body and returns the reply's lines; a status other than 200 throws
	 * IOException.
	 */
	public List<String> finish() throws IOException {
		List<String> response = new ArrayList<String>();
		write("--" + boundary + "--" + LINE_FEED);
		outputStream.close();

		int status = httpConn.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			throw new IOException("Server returned non-OK status: " + status);
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), charset));
		String line = null;
		while ((line = reader.readLine()) != null) {
			response.add(line);
		}
		reader.close();
		httpConn.disconnect();
		return response;
	}

	private void write(String text) throws IOException {
		outputStream.write(text.getBytes(charset));
	}
}
