/*
 * Writes error messages to the Android log under one fixed tag.
 */
package com.talvovex.fieldrunner.common;

import android.util.Log;

public class DebugLogger {

	private static final String TAG = "FieldRunner";

	public static void e(String pMessage) {
		Log.e(TAG, pMessage);
	}
}
