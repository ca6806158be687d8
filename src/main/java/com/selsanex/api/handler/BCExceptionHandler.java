package com.selsanex.api.handler;

import com.selsanex.api.BCException;

/**
 * Reads the error of an answer.
 */
public class BCExceptionHandler extends BCListHandler<BCException> {
	
	public BCExceptionHandler() {
		super("Exception", BCException.class);
	}
	
	public BCException getBCObject() {
		return getFirst();
	}
}
