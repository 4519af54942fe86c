/*
 * Base for floating panel beans, carrying only an int play state that is 0 until set.
 */
package com.lanvezo.ott.launcher.bean;

public class FloatBean {
    private int mPlayState;

    public int getPlayState() {
        return mPlayState;
    }

    public void setPlayState(int playState) {
        mPlayState = playState;
    }
}
