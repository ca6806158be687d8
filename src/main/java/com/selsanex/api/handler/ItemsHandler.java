/*
 * Collects each Item element as a BCLibraryItem; getItems returns the parsed list in answer order.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCLibraryItem;

import java.util.List;

/**
 * Reads the copies of a bib.
 */
public class ItemsHandler extends BCListHandler<BCLibraryItem> {
	
	public ItemsHandler() {
		super("Item", BCLibraryItem.class);
	}
	
	public List<BCLibraryItem> getItems() {
		return getBCList();
	}
}
