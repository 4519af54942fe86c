/*
 * Loads an image into a view from a URL, falling back to a supplied drawable.
 */
package com.lanvezo.online.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lanvezo.ott.ui.utils.ImageUtils;

public class ImageBindingAdapter {

    public static void loadIamge(ImageView imageView, String bgimgurl, Drawable defaultPic) {
        // With no URL and no default drawable, nothing is loaded and the view keeps whatever it
        // showed before.
        if (TextUtils.isEmpty(bgimgurl)) {
            if (defaultPic != null) {
                ImageUtils.loadRes(defaultPic, imageView);
            }
        } else {
            ImageUtils.loadImageView(bgimgurl, imageView, null, defaultPic);
        }
    }

}
