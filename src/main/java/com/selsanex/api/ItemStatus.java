package com.selsanex.api;

/**
 * Which checked out items to count.
 */
public enum ItemStatus {
	ALL,
	OVERDUE
}
