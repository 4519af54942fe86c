/*
 * Subclasses Glide's RequestManager only to make sure the default options it keeps are always a
 * GlideOptions instance. Factory is the hook Glide calls to build each request manager, and it
 * returns this type.
 */
package com.lanvezo.ott.ui.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * The RequestManager type that {@link GlideApp} hands out (Glide's generated API, written by hand).
 * Default options are kept as {@link GlideOptions}. Glide creates instances of this class only when
 * its request manager factory is {@link Factory}; the app's generated Glide module supplies it.
 */
public class GlideRequests extends RequestManager {

    /**
     * Arguments come from Glide through Factory.build and are passed on unchanged.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
            @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // Options that are already GlideOptions are kept as given. Any other RequestOptions are
        // merged into a new GlideOptions through apply, so the stored defaults always have that
        // type.
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }

    /**
     * Request manager factory that builds GlideRequests.
     */
    public static final class Factory implements RequestManagerRetriever.RequestManagerFactory {
        @NonNull
        @Override
        public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
            // Builds a new manager on each call from the arguments Glide supplies.
            return new GlideRequests(glide, lifecycle, treeNode, context);
        }
    }
}
