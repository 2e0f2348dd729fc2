/*
 * Supplies BaseActivity with a new ConsumeRecordFragment and a fixed toolbar title;
 * getToolbarTitle also calls setBackNavigationIcon each time the title is requested.
 */
package com.telvivo.salary.jump.activity;

import android.support.v4.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.salary.jump.fragment.ConsumeRecordFragment;

public class ConsumeRecordActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        return ConsumeRecordFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "账户明细";
    }
}
