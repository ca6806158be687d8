package com.selsanex.api;

/**
 * A library of the catalog server.
 */
public class BCLibrary extends BCObject {
	public String id;
	public String name;
}
