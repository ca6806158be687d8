/*
 * Collects each Bib element of a recently reviewed answer as a Bib.
 */
package com.selsanex.api.handler;

import com.selsanex.api.Bib;

/**
 * Reads recently reviewed bibs.
 */
public class RecentlyReviewedBibsHandler extends BCListHandler<Bib> {
	
	public RecentlyReviewedBibsHandler() {
		super("Bib", Bib.class);
	}
}
