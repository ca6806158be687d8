/*
 * Collects each UserContent element as a BCUserContent that carries its id, type and text.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCUserContent;

/**
 * Reads community content.
 */
public class UserContentListHandler extends BCListHandler<BCUserContent> {
	
	public UserContentListHandler() {
		super("UserContent", BCUserContent.class);
	}
}
