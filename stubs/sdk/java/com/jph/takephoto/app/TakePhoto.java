// Stand-in for the TakePhoto library (com.jph.takephoto, not served): get a photo from the camera
// or the gallery as a file.
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;

import com.jph.takephoto.model.TResult;

public interface TakePhoto {
    /** Asks the camera to write the photo to outPutUri. */
    void onPickFromCapture(Uri outPutUri);

    void onPickFromGallery();

    /** To be forwarded from the host fragment's onActivityResult. */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
