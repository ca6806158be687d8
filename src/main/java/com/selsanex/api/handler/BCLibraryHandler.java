/*
 * Parses Library elements into BCLibrary objects; getBCObject gives the first, or null.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCLibrary;

/**
 * Reads a library.
 */
public class BCLibraryHandler extends BCListHandler<BCLibrary> {
	
	public BCLibraryHandler() {
		super("Library", BCLibrary.class);
	}
	
	public BCLibrary getBCObject() {
		return getFirst();
	}
}
