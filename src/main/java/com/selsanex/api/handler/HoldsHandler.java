/*
 * Collects each Hold element of the answer as a BCHold.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCHold;

/**
 * Reads holds.
 */
public class HoldsHandler extends BCListHandler<BCHold> {
	
	public HoldsHandler() {
		super("Hold", BCHold.class);
	}
}
