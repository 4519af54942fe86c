/*
 * ImageView that keeps its own copy of a string map given to setTabSeparatelyBgDrawables and, when
 * the map is null or empty, loads a transparent colour resource into itself instead.
 */
package com.lanvezo.ott.screensaver.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvezo.ott.ui.utils.ImageUtils;

import java.util.HashMap;

public class SimpleAnimImageView extends ImageView {
    private HashMap<String, String> mTabSeparatelyBgDrawableUrls;
    private int mCrossFadeDuration = 1000;

    public SimpleAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view's map is created once and emptied on later calls before the new entries are copied
     * in, so later changes to the caller's map do not reach it.
     */
    public void setTabSeparatelyBgDrawables(HashMap<String, String> map) {
        if (mTabSeparatelyBgDrawableUrls == null)
            mTabSeparatelyBgDrawableUrls = new HashMap<String, String>();
        else {
            mTabSeparatelyBgDrawableUrls.clear();
        }
        if (map == null || map.isEmpty()) {
            initDefaultTabBgDrawables();
        } else {
            mTabSeparatelyBgDrawableUrls.putAll(map);
        }
    }

    private void initDefaultTabBgDrawables() {
        ImageUtils.loadRes(android.R.color.transparent, this);
    }

    private void setImageDrawableEx(Drawable background) {
        releaseCurBg();
        setImageDrawable(background);
    }

    private void releaseCurBg() {
        setImageDrawable(null);
    }
}
