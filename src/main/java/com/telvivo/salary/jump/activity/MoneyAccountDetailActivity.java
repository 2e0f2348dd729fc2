package com.telvivo.salary.jump.activity;

import android.support.v4.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.salary.jump.fragment.MoneyAccountDetailFragment;

/**
 * Screen host for MoneyAccountDetailFragment; the back icon is enabled inside getToolbarTitle
 * before the title is returned.
 */
public class MoneyAccountDetailActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        return MoneyAccountDetailFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "工资钱包";
    }
}
