package com.selsanex.api;

/**
 * A logged in session of an account.
 */
public class BCLogin extends BCObject {
	public String sessionId;
}
