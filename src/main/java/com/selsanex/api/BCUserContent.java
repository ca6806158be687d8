package com.selsanex.api;

/**
 * Community content of a bib: a comment, summary, quotation, notice or video.
 */
public class BCUserContent {
	public String id;
	public String type;
	public String text;
}
