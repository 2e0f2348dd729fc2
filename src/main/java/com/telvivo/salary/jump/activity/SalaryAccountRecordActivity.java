package com.telvivo.salary.jump.activity;

import android.support.v4.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.salary.jump.fragment.SalaryAccountRecordFragment;

/**
 * Screen host for SalaryAccountRecordFragment; the back icon is enabled inside getToolbarTitle before the
 * title is returned.
 */
public class SalaryAccountRecordActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        return SalaryAccountRecordFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "工资钱包";
    }
}
