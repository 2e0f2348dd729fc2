/*
 * Hosts a new BankAddCeb2Fragment under a fixed title with a back icon, and replaces the normal
 * back press with a two-button prompt. The prompt's texts are filled in when it is shown, and only
 * its cancel button closes the activity.
 */
package com.telvivo.salary.jump.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.dialog.MessageTwoAlertDialog;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.salary.jump.R;
import com.telvivo.salary.jump.fragment.BankAddCeb2Fragment;

public class BankAddCebActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        return BankAddCeb2Fragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "添加银行卡";
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back only opens the prompt; each call builds a
        // new dialog instance.
        showExitAlertDialog();
    }

    public void showExitAlertDialog() {
        MessageTwoAlertDialog dialog = new MessageTwoAlertDialog();
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface mDialog) {
                Dialog dialog = (Dialog) mDialog;
                TextView tv_title = Views.find(dialog, R.id.tv_title);
                tv_title.setText("您的银行卡实名认证还未绑定成功\n是否继续绑定！");
                Button ok_btn = Views.find(dialog, R.id.ok_btn);
                ok_btn.setText("继续认证");
                Button cancel_btn = Views.find(dialog, R.id.cancel_btn);
                cancel_btn.setText("退出");
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int which) {
                // Only the view with id cancel_btn, relabelled for leaving, finishes the activity;
                // a click on ok_btn leaves it open.
                if (view.getId() == R.id.cancel_btn) {
                    finish();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), null);
    }
}
