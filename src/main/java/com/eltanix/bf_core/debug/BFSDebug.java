/*
 * Sends error messages, with an optional throwable's stack trace, to Android's log under one
 * shared tag.
 */
package com.eltanix.bf_core.debug;

import android.util.Log;

public class BFSDebug {
    private static final String TAG = "BFS";

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
