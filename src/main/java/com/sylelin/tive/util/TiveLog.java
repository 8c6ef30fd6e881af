/*
 * Sends debug and error messages to the Android log under one shared tag.
 */
package com.sylelin.tive.util;

import android.util.Log;

public class TiveLog
{
	private static final String TAG = "Tive";

	public static void print(String message) {Log.d(TAG, message);}

	public static void error(String message) {Log.e(TAG, message);}
}
