package com.lanvezo.ott.ui.view.scrollview;

/**
 * Callbacks for listeners when the scroll view's view is changed.<br/>
 * Usage: Pass an implementation to {@link HorizontalObservableScrollView#setScrollViewCallbacks(HorizontalObservableScrollViewCallbacks)}.
 * Touch-screen motion events can be obtained in the delegated methods, and are useful for your customization.
 */
public interface HorizontalObservableScrollViewCallbacks {
    /**
     * Called when the view is scrolled.
     *
     * @param scrollX   Current scrollX.
     * @param firstScroll True when this is called for the first time.
     * @param dragging Returns true if the scroll view is currently dragged.
     */
    void onScrollChanged(int scrollX, boolean firstScroll, boolean dragging);

    /**
     * Called when ACTION_DOWN of MotionEvent is dispatched to the view.
     */
    void onDownMotionEvent();

    /**
     * Called when ACTION_UP or ACTION_CANCEL of MotionEvent is dispatched to the view.
     *
     * @param scrollState State at scroll view's scrolling.
     */
    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
