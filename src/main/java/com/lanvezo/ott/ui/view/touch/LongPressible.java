/*
 * Callback receiving the coordinates where LongPressWrapper detected a long press.
 */
package com.lanvezo.ott.ui.view.touch;

public interface LongPressible {
    void onLongPressed(float x, float y);
}
