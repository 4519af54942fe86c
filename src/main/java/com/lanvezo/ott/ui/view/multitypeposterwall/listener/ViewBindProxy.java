package com.lanvezo.ott.ui.view.multitypeposterwall.listener;

import android.view.View;

import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallType;

import java.util.List;

/**
 * Lets a wall delegate building each poster view to its owner, given the items and the type.
 */
public interface ViewBindProxy<T> {

    /**
     * 通过类型绑定相应的view
     * @param rootView 需要绑定的根view
     * @param ts 数据源
     * @param type 海报的格式
     */
    void bindViewByType(View rootView, List<T> ts, PosterWallType type);
}
