/*
 * Builds an AlertDialog from getLayoutId's layout and, once it is shown, hands ok_btn and
 * cancel_btn to BaseDialog's click handling. A subclass changes only the layout by overriding
 * getLayoutId.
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
 * A message (tv_title) with two buttons, ok_btn and cancel_btn; either one reports and closes.
 */
public class MessageTwoAlertDialog extends BaseDialog {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new AlertDialog.Builder(getContext())
                .setView(getLayoutId())
                .create();
        // The setView content can be found only once the dialog has been shown, so the buttons are
        // registered in onShow and not here.
        dialog.setOnShowListener(this);
        return dialog;
    }

    protected int getLayoutId() {
        return R.layout.libbase_dialog_message_two;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        registerClickEvent(R.id.ok_btn, R.id.cancel_btn);
    }
}
