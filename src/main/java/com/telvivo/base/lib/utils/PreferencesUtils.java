/*
 * Reads and writes strings, ints and booleans in the private preferences file "telvivo_prefs",
 * which is opened from the given context on each call. getString returns null for a missing key,
 * and the other getters return the caller's default.
 */
package com.telvivo.base.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's one preferences file.
 */
public class PreferencesUtils {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("telvivo_prefs", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, but reads see the new value at once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
