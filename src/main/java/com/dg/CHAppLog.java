/*
 * Writes error messages to Android's log under one fixed tag.
 */
package com.dg;

import android.util.Log;

public class CHAppLog {
	private static final String TAG = "CHSdk";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
