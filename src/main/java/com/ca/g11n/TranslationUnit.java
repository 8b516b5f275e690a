/*
 * Mutable holder pairing a source-side string with its target-side string; both stay null until
 * their setters are called.
 */
package com.ca.g11n;

public class TranslationUnit {
	private String enString;
	private String targetString;
	
	public String getEnString() {
		return enString;
	}
	
	public void setEnString(String enString) {
		this.enString = enString;
	}
	
	public String getTargetString() {
		return targetString;
	}
	
	public void setTargetString(String targetString) {
		this.targetString = targetString;
	}
	
	
}
