package com.selsanex.settings;

/**
 * Settings of this build of the application.
 */
public class Constants {
	
	/**
	 * Id of the library in the catalog server
	 */
	public static final String LIBRARY_ID = "4501";
	
	/**
	 * Country of the library: "USA", "CANADA" or "AUSTRALIA"
	 */
	public static String COUNTRY_STRING = "USA";
	
	/**
	 * Languages the application is translated to
	 */
	public static final String[] LANGUAGES = { "en", "fr" };
}
