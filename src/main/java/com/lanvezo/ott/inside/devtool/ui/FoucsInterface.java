package com.lanvezo.ott.inside.devtool.ui;

import android.view.View;

/**
 * The Context passed to ZyFoucsAnimation must implement this interface, because the handler and
 * focus listener cast it directly.
 */
public interface FoucsInterface {

    /**
     * 设置控件聚焦/失焦事件
     *
     * @param v
     * @param hasFocus
     */
    public abstract void FoucsEvent(View v, boolean hasFocus);

    /**
     * 转移过程动画结束接口，可以忽略不做任何操作
     *
     * @param preView
     *     转移前的View
     * @param curView
     *     转移后的View
     */
    public abstract void TransEnd(View preView, View curView);

}
