package com.telvivo.salary.jump.activity;

import android.support.v4.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.salary.jump.fragment.MsgListFragment;

/**
 * Screen host for MsgListFragment; the back icon is enabled inside getToolbarTitle before the
 * title is returned.
 */
public class MsgListActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        return MsgListFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "消息中心";
    }
}
