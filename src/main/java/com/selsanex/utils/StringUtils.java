package com.selsanex.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Makes user text into url path segments.
 */
public class StringUtils {
	
	/**
	 * Encodes text as one url path segment
	 */
	public static String encode(String text) throws UnsupportedEncodingException {
		return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
	}
	
	/**
	 * Encodes text as one url path segment
	 */
	public static String htmlEncode(String text) throws UnsupportedEncodingException {
		return encode(text);
	}
}
