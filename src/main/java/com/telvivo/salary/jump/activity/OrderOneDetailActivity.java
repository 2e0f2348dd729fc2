/*
 * Supplies BaseActivity with a new OrderOneDetailFragment and a fixed title with back icon, then
 * hides the toolbar each time the activity resumes, after super.onResume.
 */
package com.telvivo.salary.jump.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.salary.jump.fragment.OrderOneDetailFragment;

public class OrderOneDetailActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        return OrderOneDetailFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "订单详情";
    }

    @Override
    protected void onResume() {
        super.onResume();
        getToolbar().setVisibility(View.GONE);
    }
}
