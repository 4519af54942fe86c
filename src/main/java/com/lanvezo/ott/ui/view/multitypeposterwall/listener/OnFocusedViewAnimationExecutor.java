package com.lanvezo.ott.ui.view.multitypeposterwall.listener;

import android.view.View;

/**
 * Runs the animation on a poster wall item when it gains or loses focus.
 */
public interface OnFocusedViewAnimationExecutor {

    /**
     * 焦点获取和失去焦点时候的动画执行器
     *
     * @param selectedView 选中的view
     * @param focused     true is get focus, false is lose focus
     */
    void executeFocusedViewAnimation(View selectedView, boolean focused);
}
