/*
 * Lets Glide load into views that are not ImageViews. Every Glide callback funnels its drawable
 * into show, which picks either the image slot or the background.
 */
package com.lanvezo.ott.ui.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide target for any view: an ImageView gets the image as its drawable, other views as their
 * background. Placeholder and error drawables are shown the same way.
 */
public class GlideCustomViewTarget extends SimpleTarget<Object> {
    private final View view;

    public GlideCustomViewTarget(View view) {
        // The no-argument SimpleTarget constructor loads at the image's original size.
        super();
        this.view = view;
    }

    public View getView() {
        return view;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        // A null placeholder leaves whatever the view already shows.
        if (placeholder != null) {
            show(placeholder);
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        if (errorDrawable != null) {
            show(errorDrawable);
        }
    }

    @Override
    public void onResourceReady(Object resource, Transition<? super Object> transition) {
        // Bitmaps are wrapped with the view's resources so they draw at the screen density; any
        // other resource type is ignored.
        if (resource instanceof Drawable) {
            show((Drawable) resource);
        } else if (resource instanceof Bitmap && view != null) {
            show(new BitmapDrawable(view.getResources(), (Bitmap) resource));
        }
    }

    private void show(Drawable drawable) {
        // With no view, every callback does nothing.
        if (view == null) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }
}
