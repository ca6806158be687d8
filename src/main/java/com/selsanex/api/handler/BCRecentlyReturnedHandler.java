package com.selsanex.api.handler;

/**
 * Reads the account's setting to retrieve recently returned items.
 */
public class BCRecentlyReturnedHandler extends ValueHandler {
	
	public BCRecentlyReturnedHandler() {
		setValueTag("RetrieveRecentlyReturned");
	}
	
	/**
	 * Returns the setting or null if the answer has none
	 */
	public Boolean getRecentlyReturned() {
		return getValue() == null ? null : Boolean.valueOf(getValue());
	}
}
