/*
 * Finds a biuCache folder under the public Downloads directory, creates it, and caches its path in
 * a static field after the first success.
 */
package com.telvivo.salary.jump.utils;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * @Description 文件下载目录
 */

public class FileDownloadUtil {

    private static String mDownLoadPath;

    public static String getDownloadPath(Activity activity) {
        // A cached path is created again on each call, in case the folder was deleted since.
        if (mDownLoadPath != null) {
            createFileDir(mDownLoadPath);
            return mDownLoadPath;
        }
        String downLoadPath = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()) {

            try {
                if (TextUtils.isEmpty(downLoadPath)) {
                    downLoadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Unusable storage returns an empty string and caches nothing, so a later call checks
            // again.
            return "";
        }
        // If the Downloads lookup threw, downLoadPath is still empty and the result is just the
        // separator plus biuCache.
        mDownLoadPath = downLoadPath + File.separator + "biuCache";
        createFileDir(mDownLoadPath);
        return mDownLoadPath;
    }

    /**
     * 创建文件夹
     *
     * @param dir
     */
    public static void createFileDir(String dir) {
        try {
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
