/*
 * Collects each ReturnedItem element as a BCReturnedItem, filling bibId and title from its
 * children.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCReturnedItem;

/**
 * Reads returned items.
 */
public class ReturnedItemsHandler extends BCListHandler<BCReturnedItem> {
	
	public ReturnedItemsHandler() {
		super("ReturnedItem", BCReturnedItem.class);
	}
}
