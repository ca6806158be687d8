package com.selsanex.api;

/**
 * A branch of the library.
 */
public class BCBranchInfo {
	public String id;
	public String name;
}
