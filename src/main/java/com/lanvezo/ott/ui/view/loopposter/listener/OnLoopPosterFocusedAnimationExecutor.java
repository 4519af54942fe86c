package com.lanvezo.ott.ui.view.loopposter.listener;

import android.view.View;

/**
 * Runs the animation on a loop poster view when it gains or loses focus.
 */
public interface OnLoopPosterFocusedAnimationExecutor {

    /**
     * 焦点获取和失去焦点时候的动画执行器
     *
     * @param selectedView 选中的view
     * @param focused     true为获取焦点，false为失去焦点
     */
    void executeFocusedViewAnimation(View selectedView, boolean focused);
}
