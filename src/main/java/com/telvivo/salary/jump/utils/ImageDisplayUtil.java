/*
 * Static helpers that load images into an ImageView, through Glides for general images and
 * directly through Glide for avatars.
 */
package com.telvivo.salary.jump.utils;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.utils.Glides;
import com.telvivo.salary.jump.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageDisplayUtil {
    public static final int DISPLAY_HEADER = 1;
    public static final int DISPLAY_ROUND_IMAGE = 2;
    public static final int DISPLAY_COMMON_IMAGE = 3;


    public static void displayImage(String url, ImageView imageView){
        // The path is joined after F.BASE_IMAGE_URL by plain concatenation, with no separator
        // added.
        Glides.loadPicForLocalUrl(F.BASE_IMAGE_URL + url,imageView);
    }

    public static void displayImageAbsoluteUrl(String imageUrl, ImageView ivImage) {

    }

    public static void displayImageAbsolute(String imageUrl, ImageView ivImage){
        Glides.loadPicForLocalUrl(imageUrl,ivImage);
    }

    public static void displayAvatarFromUrl(@NonNull String url, @NonNull ImageView header){
        // Decodes as a still bitmap, shows R.drawable.touxiang_moren2x while loading, caches both
        // the source and the resized image on disk, and skips the fade-in animation.
        Glide.with(header.getContext())
                .load(F.BASE_IMAGE_URL + url)
                .asBitmap()
                .placeholder(R.drawable.touxiang_moren2x)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(header);
    }

}
