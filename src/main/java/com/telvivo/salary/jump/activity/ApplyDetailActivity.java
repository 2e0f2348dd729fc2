/*
 * Supplies BaseActivity with a new ApplyDetailFragment and a fixed title, enabling the back icon
 * in getToolbarTitle, then hides the toolbar in every onResume once super.onResume has run.
 */
package com.telvivo.salary.jump.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.salary.jump.fragment.ApplyDetailFragment;

public class ApplyDetailActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        return ApplyDetailFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "扫码接单";
    }

    @Override
    protected void onResume() {
        super.onResume();
        getToolbar().setVisibility(View.GONE);
    }
}
