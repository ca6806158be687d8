package com.selsanex.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the server's answers in memory by url.
 */
public class CacheManager {
	
	private final Map<String, byte[]> answers = new HashMap<String, byte[]>();
	
	public byte[] get(String url) {
		return answers.get(url);
	}
	
	public void put(String url, byte[] answer) {
		answers.put(url, answer);
	}
}
