/*
 * Supplies BaseActivity with a new ChoiceSingleListFragment and a fixed toolbar title;
 * getToolbarTitle also calls setBackNavigationIcon each time the title is requested.
 */
package com.telvivo.salary.jump.activity;

import android.support.v4.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.salary.jump.fragment.ChoiceSingleListFragment;

public class ChoiceSingleListActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        return ChoiceSingleListFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "单选";
    }
}
