/*
 * Picks the login, register or forgot-password fragment and a matching toolbar title from the int
 * extra "type", which each method reads separately from the same launching intent.
 */
package com.telvivo.salary.jump.activity;

import android.support.v4.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.salary.jump.fragment.LoginForgetPwdFragment;
import com.telvivo.salary.jump.fragment.LoginLoginFragment;
import com.telvivo.salary.jump.fragment.LoginRegisterFragment;

public class LoginModuleActivity extends BaseActivity {

    public static final int TYPE_LOGIN = 0;
    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_FORGET_PWD = 2;

    @Override
    protected Fragment getFragment() {
        // A missing extra gives TYPE_LOGIN, and any other unknown value, such as 5, falls through
        // to the login fragment as well.
        int type = getIntent().getIntExtra("type", TYPE_LOGIN);
        if (type == TYPE_LOGIN) {
            return LoginLoginFragment.newInstance();
        } else if (type == TYPE_REGISTER) {
            return LoginRegisterFragment.newInstance();
        } else if (type == TYPE_FORGET_PWD) {
            return LoginForgetPwdFragment.newInstance();
        } else {
            return LoginLoginFragment.newInstance();
        }
    }

    @Override
    protected String getToolbarTitle() {
        // Same lookup and fallback as getFragment, so fragment and title stay paired; this screen
        // sets no back icon.
        int type = getIntent().getIntExtra("type", TYPE_LOGIN);
        LogUtil.LogD(type + "");
        if (type == TYPE_LOGIN) {
            return "登录";
        } else if (type == TYPE_REGISTER) {
            return "注册";
        } else if (type == TYPE_FORGET_PWD) {
            return "找回密码";
        } else {
            return "登录";
        }
    }
}
