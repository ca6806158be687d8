package com.selsanex.api;

/**
 * What the server says of this version of the application.
 */
public class ClientInfo {
	public String latestVersion;
	public boolean updateNeeded;
}
