/*
 * Collects each Bib element of a recently added answer as a Bib.
 */
package com.selsanex.api.handler;

import com.selsanex.api.Bib;

/**
 * Reads recently added bibs.
 */
public class RecentlyAddedBibsHandler extends BCListHandler<Bib> {
	
	public RecentlyAddedBibsHandler() {
		super("Bib", Bib.class);
	}
}
