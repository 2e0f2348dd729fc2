package com.telvivo.base.lib.fragment;

import android.support.v4.app.Fragment;

/**
 * An empty page, for a pager slot that has no page of its own.
 */
public class AsDemoEmptyFragment extends Fragment {
    public static AsDemoEmptyFragment newInstance() {
        return new AsDemoEmptyFragment();
    }
}
