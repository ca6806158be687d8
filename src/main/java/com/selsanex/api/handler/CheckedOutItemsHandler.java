/*
 * Collects each CheckedOutItem element as a BCCheckedOutItem, in the order the answer lists them.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCCheckedOutItem;

/**
 * Reads checked out items.
 */
public class CheckedOutItemsHandler extends BCListHandler<BCCheckedOutItem> {
	
	public CheckedOutItemsHandler() {
		super("CheckedOutItem", BCCheckedOutItem.class);
	}
}
