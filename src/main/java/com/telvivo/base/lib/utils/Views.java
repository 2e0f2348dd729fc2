/*
 * Return-type inference lets callers assign a found view to its subtype without a cast. A wrong
 * type fails with ClassCastException at the assignment, and an id that is not found gives null.
 */
package com.telvivo.base.lib.utils;

import android.app.Dialog;
import android.view.View;

/**
 * Typed view look-ups.
 */
public class Views {
    public static <T extends View> T find(View parent, int id) {
        return parent.findViewById(id);
    }

    public static <T extends View> T find(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }
}
