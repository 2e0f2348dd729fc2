/*
 * One shared Gson for the app, which ServiceUtil also uses to read replies.
 */
package com.telvivo.base.lib.utils;

import com.google.gson.Gson;

public class Gsons {
    private static final Gson GSON = new Gson();

    public static Gson get() {
        return GSON;
    }
}
