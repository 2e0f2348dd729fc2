/*
 * Writes debug and error lines to Logcat under the tag "telvivo", unless a tag is given.
 * String.valueOf turns a null message into the text "null".
 */
package com.telvivo.base.lib.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "telvivo";

    public static void LogD(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void LogE(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
