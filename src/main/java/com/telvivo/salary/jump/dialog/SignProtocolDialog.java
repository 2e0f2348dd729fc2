/*
 * Bottom-anchored protocol-signing dialog that can be dismissed by touching outside it. After
 * showing, it registers the finish button, the send-verification view and the protocol text for
 * clicks. It replaces the inherited click handling with a direct call to the listener that carries
 * the clicked view.
 */
package com.telvivo.salary.jump.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.salary.jump.R;

/**
 * 签署协议
 */
public class SignProtocolDialog extends BaseDialog {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        @SuppressLint("InflateParams")
        Dialog dialog = new AlertDialog.Builder(getContext(), R.style.BTTDialog)
                .setView(R.layout.dialog_sign_protocol)
                .create();
        dialog.setOnShowListener(this);
        // This dialog closes when the user taps outside it; none of the other dialogs here set
        // this.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        // All three views go to the same onClick, so a listener must tell them apart by view id.
        registerClickEvent(R.id.btn_finish, R.id.send_verification, R.id.tv_protocol);
    }

    /**
     * Forwards every registered click to mClickListener with a fixed which of -1. The view is the
     * only useful argument, and clicks are dropped when no listener has been set.
     */
    @Override
    public void onClick(View v) {
        if (mClickListener != null) {
            mClickListener.onClick(getDialog(), v, -1);
        }
    }
}
