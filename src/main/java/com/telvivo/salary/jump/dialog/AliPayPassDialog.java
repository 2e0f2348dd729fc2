/*
 * Builds the pay-password dialog as an alert dialog pinned to the bottom of the screen. Once the
 * dialog is visible, it registers the pay_View from its layout with the BaseDialog click handling.
 */
package com.telvivo.salary.jump.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.Window;

import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.salary.jump.R;

/**
    输入支付密码弹窗
**/
public class AliPayPassDialog extends BaseDialog {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        @SuppressLint("InflateParams")
        Dialog dialog = new AlertDialog.Builder(getContext(), R.style.BTTDialog)
                .setView(R.layout.app_dialog_alipay_pass)
                .create();
        // The layout given to setView is only inflated when the dialog is shown, so click
        // registration waits for onShow instead of happening here.
        dialog.setOnShowListener(this);
        Window window = dialog.getWindow();
        // The null check skips the bottom gravity rather than throwing when the dialog has no
        // window.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        registerClickEvent(R.id.pay_View);
    }
}
