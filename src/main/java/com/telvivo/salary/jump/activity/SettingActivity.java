package com.telvivo.salary.jump.activity;

import android.support.v4.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.salary.jump.fragment.SettingFragment;

/**
 * Screen host for SettingFragment; the back icon is enabled inside getToolbarTitle before the
 * title is returned.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        return SettingFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "设置";
    }
}
