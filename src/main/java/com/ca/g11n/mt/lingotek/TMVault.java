package com.ca.g11n.mt.lingotek;

import java.util.List;

/**
 * A Lingotek TM vault: its id, name, type and the target languages it holds.
 */
public class TMVault {
	private String id;
	private String name;
	private String type;
	private List<String> languages;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<String> getLanguages() {
		return languages;
	}

	public void setLanguages(List<String> languages) {
		this.languages = languages;
	}
}
