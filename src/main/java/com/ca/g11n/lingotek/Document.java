package com.ca.g11n.lingotek;

/**
 * A file uploaded to Lingotek: its document id, the path it was read from and its name.
 */
public class Document {
	private String documentId;
	private String filePath;
	private String fileName;

	public String getDocumentId() {
		return documentId;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
