package com.telvivo.salary.jump.activity;

import android.support.v4.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.salary.jump.fragment.PreborrowAccountRecordFragment;

/**
 * Screen host for PreborrowAccountRecordFragment; the back icon is enabled inside getToolbarTitle before the
 * title is returned.
 */
public class PreborrowAccountRecordActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        return PreborrowAccountRecordFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "预支记录";
    }
}
