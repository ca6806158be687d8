/*
 * Parses a Login element; getLogin returns the first, or null if absent.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCLogin;

/**
 * Reads a login.
 */
public class LoginHandler extends BCListHandler<BCLogin> {
	
	public LoginHandler() {
		super("Login", BCLogin.class);
	}
	
	public BCLogin getLogin() {
		return getFirst();
	}
}
