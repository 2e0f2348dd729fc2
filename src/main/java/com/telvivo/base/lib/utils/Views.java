package com.telvivo.base.lib.utils;

import android.app.Dialog;
import android.view.View;

/**
 * Typed view look-ups.
 */
public class Views {
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Dialog dialog, int id) {
        return (T) dialog.findViewById(id);
    }
}
