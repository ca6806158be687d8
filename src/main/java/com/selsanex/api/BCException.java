package com.selsanex.api;

/**
 * An error that the server answers with.
 */
public class BCException extends BCObject {
	public String type;
	public String message;
	
	public boolean isTypeSessionInvalid() {
		return "SessionInvalid".equals(type);
	}
}
