/*
 * Gives the fragment one TakePhotoImpl, built on first use, that reports to this fragment.
 * Activity results are routed through it, so camera and gallery results come back as takeSuccess,
 * takeFail or takeCancel. Only a failure has a default, a toast of its message.
 */
package com.telvivo.base.lib.base;

import android.content.Intent;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.TResult;

/**
 * A fragment that gets pictures through TakePhoto; the result comes to takeSuccess, takeFail
 * or takeCancel.
 */
public abstract class BaseTakePhotoFragment extends BaseFragment implements TakePhoto.TakeResultListener {
    private TakePhoto mTakePhoto;

    public TakePhoto getTakePhoto() {
        if (mTakePhoto == null) {
            mTakePhoto = new TakePhotoImpl(this, this);
        }
        return mTakePhoto;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to TakePhoto, which reports through the listener methods below, and
        // super still receives it too.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
        if (msg != null) showToast(msg);
    }

    @Override
    public void takeCancel() {
    }
}
