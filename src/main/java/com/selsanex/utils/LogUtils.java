/*
 * Sends debug messages, with an optional throwable, to the Android log under one fixed tag.
 */
package com.selsanex.utils;

import android.util.Log;

/**
 * Debug logging of the application.
 */
public class LogUtils {
	
	private static final String TAG = "selsanex";
	
	public static void d(String message) {
		Log.d(TAG, message);
	}
	
	public static void d(String message, Throwable throwable) {
		Log.d(TAG, message, throwable);
	}
}
