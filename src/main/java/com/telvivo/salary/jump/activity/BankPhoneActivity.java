/*
 * Supplies BaseActivity with a new BankPhoneFragment and a fixed toolbar title; getToolbarTitle
 * also calls setBackNavigationIcon each time it is asked.
 */
package com.telvivo.salary.jump.activity;

import android.support.v4.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.salary.jump.fragment.BankPhoneFragment;

public class BankPhoneActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        return BankPhoneFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "验证手机号";
    }
}
