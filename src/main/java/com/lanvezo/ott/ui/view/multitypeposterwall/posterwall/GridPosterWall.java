/*
 * Lays out one page of posters in a GridLayout whose row and column counts come from the shared
 * PosterWallParams. When bindView gets the full item set and a page number, it cuts out that
 * page's items and hands them, together with the grid itself, to the ViewBindProxy, which fills
 * the grid's children.
 */
package com.lanvezo.ott.ui.view.multitypeposterwall.posterwall;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.GridLayout;

import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallType;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.BindableView;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.ViewBindProxy;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格海报墙
 *
 */
public class GridPosterWall<T> extends GridLayout implements BindableView<T> {

    private PosterWallParams posterWallParams;

    private ViewBindProxy<T> mViewBindProxy;

    /**
     * The grid shape is applied only here, so changing the params' row or column count later does
     * not resize an existing grid.
     */
    public GridPosterWall(Context context, PosterWallParams posterWallParams, ViewBindProxy<T> dataProxy) {
        super(context);
        this.posterWallParams = posterWallParams;
        this.mViewBindProxy = dataProxy;

        setRowCount(posterWallParams.getRowNum());
        setColumnCount(posterWallParams.getColumnNum());
    }

    @Override
    public void bindView(SparseArray<T> sparseArray, PosterWallType posterWallType, int pageIndex) {
        if (sparseArray == null) {
            return;
        }
        int pageSize = posterWallParams.getPageSize();
        List<T> list = new ArrayList<>();
        // Keys run from pageIndex*pageSize up to the next page start; with pageSize 8, page 1
        // reads keys 8 through 15. The first missing key ends the slice, so items after a gap are
        // not included.
        for (int i = pageIndex * pageSize; i < (pageIndex + 1) * pageSize; i++) {
            if (sparseArray.get(i) != null) {
                list.add(sparseArray.get(i));
            } else {
                break;
            }
        }

        if (mViewBindProxy != null) {
            LogUtils.showLog("GridPosterWall", "mViewBindProxy", new Object[0]);
            mViewBindProxy.bindViewByType(this, list, posterWallType);
        }
    }

    @Override
    public int indexOfChild(View child) {
        return super.indexOfChild(child);
    }
}
