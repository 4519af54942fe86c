package com.lanvezo.ott.ui.view.loopposter.listener;

import android.view.View;

/**
 * Callbacks that run a poster's hide or show animation on the given view.
 */
public interface LoopPosterAnimationExcutor {

    /**
     * 执行海报退出的动画
     *
     * @param convertView 需要动画的view
     */
    void excuteHideAnimation(View convertView);

    /**
     * 执行海报显示的动画
     *
     * @param convertView 需要动画的view
     */
    void excuteShowAnimation(View convertView);

}
