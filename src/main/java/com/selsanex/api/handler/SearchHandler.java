/*
 * Collects each Bib element of a search answer as a Bib.
 */
package com.selsanex.api.handler;

import com.selsanex.api.Bib;

/**
 * Reads search results.
 */
public class SearchHandler extends BCListHandler<Bib> {
	
	public SearchHandler() {
		super("Bib", Bib.class);
	}
}
