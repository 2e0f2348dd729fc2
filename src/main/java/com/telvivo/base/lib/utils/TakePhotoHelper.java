package com.telvivo.base.lib.utils;

import android.net.Uri;
import android.os.Environment;

import com.jph.takephoto.app.TakePhoto;

import java.io.File;

public class TakePhotoHelper {
    /**
     * A head picture from the camera (into a new file) or from the gallery.
     */
    public void takePhotoClick_head(TakePhoto takePhoto, boolean fromCamera) {
        if (fromCamera) {
            File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
            file.getParentFile().mkdirs();
            takePhoto.onPickFromCapture(Uri.fromFile(file));
        } else {
            takePhoto.onPickFromGallery();
        }
    }
}
