/*
 * Hosts a new PersonalEditFragment under a fixed title with a back icon, and on each touch-down
 * asks the inherited isShouldHideInput whether to hide the soft keyboard.
 */
package com.telvivo.salary.jump.activity;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.salary.jump.fragment.PersonalEditFragment;

public class PersonalEditActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        return PersonalEditFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "个人信息";
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftKeyboard();
            }
        }
        // Every event is still passed on to super afterwards, so the touch reaches the views
        // whether or not the keyboard was hidden.
        return super.dispatchTouchEvent(ev);
    }
}
