package com.selsanex.api;

/**
 * Library settings used for analytics.
 */
public class BCSettingsInfo {
	public String trackingId;
}
