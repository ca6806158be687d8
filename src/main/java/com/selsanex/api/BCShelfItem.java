package com.selsanex.api;

/**
 * A bib on one of the account's shelves.
 */
public class BCShelfItem {
	public String bibId;
	public String title;
	public String bibStatusCode;
	public boolean isPrivate;
}
