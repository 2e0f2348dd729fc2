/*
 * Loads an image path or URL into an ImageView with Glide, using the view's own context.
 */
package com.telvivo.base.lib.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class Glides {
    public static void loadPicForLocalUrl(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}
