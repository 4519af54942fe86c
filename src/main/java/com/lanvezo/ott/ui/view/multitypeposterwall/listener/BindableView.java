package com.lanvezo.ott.ui.view.multitypeposterwall.listener;

import android.util.SparseArray;

import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallType;

/**
 * Implemented by each wall; ts holds every loaded item keyed by absolute position.
 */
public interface BindableView<T> {

    /**
     * 通过类型绑定相应的view
     * @param ts 完整的数据源
     * @param type 海报的类型，包括九宫格、列表和推荐格式
     * @param  index  pageadapter的下标
     */
    void bindView(SparseArray<T> ts, PosterWallType type,int index);
}
