/*
 * Turns a file path or a string into request parts for multipart uploads.
 */
package com.telvivo.base.lib.retrofit;

import android.content.Context;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Builds the parts of multipart uploads.
 */
public class OkHttps {
    public static MultipartBody.Part prepareFilePart(Context context, String partName, String filePath) {
        File file = new File(filePath);
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), body);
    }

    public static RequestBody createPartFromString(String value) {
        // A null value becomes an empty text part.
        return RequestBody.create(MediaType.parse("text/plain"), value == null ? "" : value);
    }
}
