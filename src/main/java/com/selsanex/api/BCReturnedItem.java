package com.selsanex.api;

/**
 * An item that the account returned.
 */
public class BCReturnedItem {
	public String bibId;
	public String title;
}
