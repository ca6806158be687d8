package com.selsanex.api;

/**
 * A hold of the account on a bib.
 */
public class BCHold {
	public String id;
	public String bibId;
	public String title;
	public String pickupBranch;
	public String suspendStart;
	public String suspendEnd;
}
