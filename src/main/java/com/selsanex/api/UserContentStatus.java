package com.selsanex.api;

/**
 * The account's shelves.
 */
public enum UserContentStatus {
	FOR_LATER,
	IN_PROGRESS,
	COMPLETED
}
