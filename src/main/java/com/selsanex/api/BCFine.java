package com.selsanex.api;

/**
 * A fine of the account.
 */
public class BCFine {
	public double amount;
	public String reason;
}
