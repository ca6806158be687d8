package com.selsanex.manager;

/**
 * Refine filters of the result lists.
 */
public class RefineManager {
	
	/**
	 * One filter: the server's field id and the value to keep
	 */
	public static class RefineFilter {
		public String fieldId;
		public String filterValue;
	}
}
