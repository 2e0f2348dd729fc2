package com.telvivo.salary.jump.activity;

import android.support.v4.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.salary.jump.fragment.SafetyAuthSuccessFragment;

/**
 * Screen host for SafetyAuthSuccessFragment; the back icon is enabled inside getToolbarTitle before the
 * title is returned.
 */
public class SafetyAuthSuccessActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        return SafetyAuthSuccessFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "认证成功";
    }
}
