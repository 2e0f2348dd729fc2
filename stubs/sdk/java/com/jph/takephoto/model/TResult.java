// Stand-in for the TakePhoto library (com.jph.takephoto, not served): the photos a pick produced.
package com.jph.takephoto.model;

import java.util.ArrayList;

public class TResult {
    private final ArrayList<TImage> images = new ArrayList<>();

    /** A result holding the image; of(null) is an empty result (used for failures). */
    public static TResult of(TImage image) {
        TResult result = new TResult();
        if (image != null) {
            result.images.add(image);
        }
        return result;
    }

    public ArrayList<TImage> getImages() {
        return images;
    }

    /** The first image, or null. */
    public TImage getImage() {
        return images.isEmpty() ? null : images.get(0);
    }
}
