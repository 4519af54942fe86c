/*
 * Holds one page of recommended posters in a FrameLayout. On bindView it passes that page's items
 * to the ViewBindProxy, which arranges them. posterWallParams is protected so subclasses can read
 * the page shape.
 */
package com.lanvezo.ott.ui.view.multitypeposterwall.posterwall;

import android.content.Context;
import android.util.SparseArray;
import android.widget.FrameLayout;

import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallType;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.BindableView;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.ViewBindProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐海报墙
 *
 */
public class RecommendPosterWall<T> extends FrameLayout implements BindableView<T> {

    protected PosterWallParams posterWallParams;

    private ViewBindProxy<T> mViewBindProxy;

    public RecommendPosterWall(Context context, PosterWallParams posterWallParams, ViewBindProxy<T> dataProxy) {
        super(context);
        this.posterWallParams = posterWallParams;
        this.mViewBindProxy = dataProxy;
    }

    @Override
    public void bindView(SparseArray<T> sparseArray, PosterWallType posterWallType, int pageIndex) {
        if (sparseArray == null) {
            return;
        }
        int pageSize = posterWallParams.getPageSize();
        List<T> list = new ArrayList<>();
        // This slice does not stop at a gap. The end is capped at sparseArray.size(), used as a
        // key, so the result matches positions only when keys run 0 to size-1, and a missing key
        // in range adds null. Size 10, pageSize 8 and page 1 give keys 8 and 9; a page past the
        // data gives an empty list, which is still passed on.
        for (int i = pageIndex * pageSize; i < Math.min((pageIndex + 1) * pageSize, sparseArray.size()); i++) {
            list.add(sparseArray.get(i));
        }

        if (mViewBindProxy != null) {
            mViewBindProxy.bindViewByType(this, list, posterWallType);
        }

    }
}
