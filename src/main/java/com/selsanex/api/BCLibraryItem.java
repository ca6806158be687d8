package com.selsanex.api;

/**
 * A copy of a bib in a branch.
 */
public class BCLibraryItem {
	public String branch;
	public String callNumber;
	public String status;
}
