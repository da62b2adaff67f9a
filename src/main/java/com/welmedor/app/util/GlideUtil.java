/*
 * Wraps Glide requests that load into an ImageView. Passing the view to Glide.with ties each
 * request to the lifecycle of the view's host.
 */
package com.welmedor.app.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Image loading through Glide; the placeholder also stands for a missing or failed image.
 */
public class GlideUtil {

    public static void setImage(String url, ImageView imageView, int placeholder) {
        // The same resource serves as both placeholder and error image, so a failed load leaves
        // the placeholder showing.
        Glide.with(imageView).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void setImageOverrideSize(String url, ImageView imageView, int placeholder, int width, int height) {
        // override makes Glide decode at width by height pixels instead of at the view's measured
        // size.
        Glide.with(imageView).load(url).placeholder(placeholder).error(placeholder).override(width, height).into(imageView);
    }

    public static void showDrawableImage(ImageView imageView, int res) {
        // res is a drawable resource id, and no placeholder or error image is set.
        Glide.with(imageView).load(res).into(imageView);
    }
}
