/*
 * Supplies BaseActivity with a new BankAddFragment and a fixed toolbar title; getToolbarTitle also
 * calls setBackNavigationIcon each time it is asked.
 */
package com.telvivo.salary.jump.activity;

import android.support.v4.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.salary.jump.fragment.BankAddFragment;

public class BankAddActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        return BankAddFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "添加银行卡";
    }
}
