/*
 * Connects a NavigationFragment to BaseAppointer as its view and declares a classify-list request
 * that takes a page number and a page size.
 */
package com.telvivo.salary.jump.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.salary.jump.fragment.NavigationFragment;

public class NavigationAppointer extends BaseAppointer<NavigationFragment> {

    public NavigationAppointer(NavigationFragment view) {
        super(view);
    }

    public void app_findClassifyList(int page, int pageSize) {
    }
}
