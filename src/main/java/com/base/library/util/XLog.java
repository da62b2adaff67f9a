/*
 * Static passthroughs to android.util.Log at info, debug and error level; the one-argument e uses
 * the fixed tag XLog.
 */
package com.base.library.util;

import android.util.Log;

/**
 * Logging wrapper; a null message is logged as "null".
 */
public class XLog {
    private static final String TAG = "XLog";

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
