/*
 * Static entry points that pass a Context or Fragment to Glide.with and cast the returned manager
 * to GlideRequests.
 */
package com.lanvezo.ott.ui.utils;

import android.app.Fragment;
import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideApp {

    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }

    public static GlideRequests with(Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

}
