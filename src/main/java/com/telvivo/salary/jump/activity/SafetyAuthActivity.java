package com.telvivo.salary.jump.activity;

import android.support.v4.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.salary.jump.fragment.SafetyAuthFragment;

/**
 * Screen host for SafetyAuthFragment; the back icon is enabled inside getToolbarTitle before the
 * title is returned.
 */
public class SafetyAuthActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        return SafetyAuthFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "实名认证";
    }
}
