/*
 * Chooses between the login-password and cash-password fragments, with a matching title, from the
 * int extra "type" on the launching intent.
 */
package com.telvivo.salary.jump.activity;

import android.support.v4.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.salary.jump.fragment.ModifyCashPwdFragment;
import com.telvivo.salary.jump.fragment.ModifyLoginPwdFragment;

public class ModifyPasswordActivity extends BaseActivity {

    public static final int TYPE_LOGIN = 0;
    public static final int TYPE_CASH = 1;

    @Override
    protected Fragment getFragment() {
        // A missing extra means TYPE_LOGIN; any value other than 0 or 1, such as 2, also yields
        // the login-password fragment.
        int type = getIntent().getIntExtra("type", TYPE_LOGIN);
        if (type == TYPE_LOGIN) {
            return ModifyLoginPwdFragment.newInstance();
        } else if (type == TYPE_CASH) {
            return ModifyCashPwdFragment.newInstance();
        } else {
            return ModifyLoginPwdFragment.newInstance();
        }
    }

    @Override
    protected String getToolbarTitle() {
        // Mirrors getFragment's choice and fallback; no back icon is set on this screen.
        int type = getIntent().getIntExtra("type", TYPE_LOGIN);
        LogUtil.LogD(type + "");
        if (type == TYPE_LOGIN) {
            return "设置登录密码";
        } else if (type == TYPE_CASH) {
            return "设置提现密码";
        } else {
            return "设置登录密码";
        }
    }
}
