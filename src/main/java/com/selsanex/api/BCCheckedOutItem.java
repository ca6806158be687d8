package com.selsanex.api;

/**
 * An item checked out to the account.
 */
public class BCCheckedOutItem {
	public String id;
	public String title;
	public String dueDate;
}
