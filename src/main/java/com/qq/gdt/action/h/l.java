/*
 * Writes an error message and its throwable to the Android log under one shared tag.
 */
package com.qq.gdt.action.h;

import android.util.Log;

/** Logger. */
public class l {
	private static final String TAG = "gdt";

	public static void b(String msg, Throwable t) {
		Log.e(TAG, msg, t);
	}
}
