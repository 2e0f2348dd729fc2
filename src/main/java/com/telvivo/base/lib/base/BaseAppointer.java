package com.telvivo.base.lib.base;

/**
 * Talks to the server for one fragment and reports back through the fragment's methods.
 */
public class BaseAppointer<T extends BaseFragment> {
    protected T view;

    public BaseAppointer(T view) {
        this.view = view;
    }
}
