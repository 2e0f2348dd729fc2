/*
 * Shows the safety-auth layout in a BaseDialog-styled alert dialog. After the dialog is shown, it
 * registers the tv_back view with the BaseDialog click handling.
 */
package com.telvivo.salary.jump.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.salary.jump.R;

public class SafetyAuthDialog extends BaseDialog {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        @SuppressLint("InflateParams")
        Dialog dialog = new AlertDialog.Builder(getContext(), R.style.BaseDialog)
                .setView(R.layout.dialog_safety_auth)
                .create();
        // The listener is this dialog itself, so the onShow below runs after the layout has been
        // inflated and tv_back can be found.
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        registerClickEvent(R.id.tv_back);
    }
}
