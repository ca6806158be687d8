/*
 * Parses Settings elements into BCSettingsInfo objects; getResult returns the first, or null if
 * none.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCSettingsInfo;

/**
 * Reads library settings.
 */
public class BCSettingsHandler extends BCListHandler<BCSettingsInfo> {
	
	public BCSettingsHandler() {
		super("Settings", BCSettingsInfo.class);
	}
	
	public BCSettingsInfo getResult() {
		return getFirst();
	}
}
