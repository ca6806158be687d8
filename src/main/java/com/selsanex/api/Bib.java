package com.selsanex.api;

/**
 * A bibliographic record of the catalog.
 */
public class Bib {
	public String id;
	public String title;
	public String author;
	public String format;
}
