/*
 * Collects each Bib element of a bestsellers answer as a Bib.
 */
package com.selsanex.api.handler;

import com.selsanex.api.Bib;

/**
 * Reads bestsellers.
 */
public class BestsellersHandler extends BCListHandler<Bib> {
	
	public BestsellersHandler() {
		super("Bib", Bib.class);
	}
}
