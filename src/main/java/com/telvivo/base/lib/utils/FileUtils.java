/*
 * Measures and empties the two cache folders registered by init. Before init the list is empty, so
 * the size is 0 and clearing does nothing.
 */
package com.telvivo.base.lib.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's cache folders (internal and external), registered once by init.
 */
public class FileUtils {
    private static File[] sCacheDirs = new File[0];

    public static void init(Context context) {
        // getExternalCacheDir can return null when external storage is not available; both loops
        // accept a null entry.
        sCacheDirs = new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    public static long getCacheSize() {
        long size = 0;
        for (File dir : sCacheDirs) {
            size += sizeOf(dir);
        }
        return size;
    }

    public static void clearCache() {
        for (File dir : sCacheDirs) {
            // Only the children are deleted, so the cache folders themselves remain.
            File[] children = dir == null ? null : dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void delete(File file) {
        // Children go first because File.delete removes only empty directories; for a plain file
        // listFiles returns null and the loop is skipped.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
