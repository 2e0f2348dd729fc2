/*
 * Supplies BaseActivity with a new OrderTwoDetailFragment and a fixed title with back icon, then
 * hides the toolbar each time the activity resumes, after super.onResume.
 */
package com.telvivo.salary.jump.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.salary.jump.fragment.OrderTwoDetailFragment;

public class OrderTwoDetailActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        return OrderTwoDetailFragment.newInstance();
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
