/*
 * Pairs each catalog format with its code string, which getCode returns.
 */
package com.selsanex.api;

/**
 * Formats of the catalog's bibs.
 */
public enum Format {
	BOOK("BK"),
	EBOOK("EBOOK"),
	AUDIOBOOK("AB"),
	DVD("DVD");
	
	private final String code;
	
	Format(String code) {
		this.code = code;
	}
	
	public String getCode() {
		return code;
	}
}
