/*
 * Shows the withdrawal-success layout in a BaseDialog-styled alert dialog. Unlike the other
 * dialogs, its onShow registers no views for clicks, so any reaction must come from the show or
 * dismiss listeners set by the caller.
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

/**
 * 提现成功弹窗
 */
public class TakeCashSuccessDialog extends BaseDialog {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        @SuppressLint("InflateParams")
        Dialog dialog = new AlertDialog.Builder(getContext(),R.style.BaseDialog)
                .setView(R.layout.dialog_alert_takecash_success)
                .create();
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Only the base onShow runs here, so no layout view is wired to the click listener.
        super.onShow(dialog);
    }
}
