/*
 * Collects each ShelfItem element as a BCShelfItem, with isPrivate parsed as a boolean.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCShelfItem;

/**
 * Reads shelf items.
 */
public class ShelfItemsHandler extends BCListHandler<BCShelfItem> {
	
	public ShelfItemsHandler() {
		super("ShelfItem", BCShelfItem.class);
	}
}
