/*
 * Supplies BaseActivity with a new AccountAssetFragment and a fixed toolbar title; getToolbarTitle
 * also calls setBackNavigationIcon each time the title is requested.
 */
package com.telvivo.salary.jump.activity;

import android.support.v4.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.salary.jump.fragment.AccountAssetFragment;

public class AccountAssetActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        return AccountAssetFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "工资账户";
    }
}
