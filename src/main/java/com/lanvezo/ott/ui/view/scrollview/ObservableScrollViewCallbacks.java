package com.lanvezo.ott.ui.view.scrollview;

/**
 * 滚动回调函数
 *
 */
public interface ObservableScrollViewCallbacks {
    /**
     * 滚动时的回调函数
     * @param scrollY 当前滚动高度
     * @param firstScroll 是否刚开始滚动
     * @param dragging 是否正在被拖拽
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    /**
     * 按压时调用
     */
    void onDownMotionEvent();

    /**
     * 手指抬起或者触摸事件取消时调用
     * @param scrollState 滚动状态
     */
    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
