/*
 * Collects each Fine element as a BCFine, with its amount parsed as a double.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCFine;

/**
 * Reads fines.
 */
public class FinesHandler extends BCListHandler<BCFine> {
	
	public FinesHandler() {
		super("Fine", BCFine.class);
	}
}
