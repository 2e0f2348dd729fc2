/*
 * Builds an AlertDialog from the take-photo layout and registers its three choices once it is
 * shown. Through BaseDialog, each tap is passed to the listener with the view that was tapped, and
 * then the dialog closes.
 */
package com.telvivo.base.lib.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.telvivo.base.lib.R;
import com.telvivo.base.lib.base.BaseDialog;

/**
 * Offers the camera (tv_take) or the gallery (tv_photo); tv_cancel only closes.
 */
public class TakePhotoDialog extends BaseDialog {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new AlertDialog.Builder(getContext())
                .setView(R.layout.libbase_dialog_take_photo)
                .create();
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        // Registered here because the layout's views can be found only after the dialog is shown.
        registerClickEvent(R.id.tv_take, R.id.tv_photo, R.id.tv_cancel);
    }
}
