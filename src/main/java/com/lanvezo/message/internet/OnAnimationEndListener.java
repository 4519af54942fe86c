/*
 * Callback for a finished animation; FocusView shows its highlight from it.
 */
package com.lanvezo.message.internet;

public interface OnAnimationEndListener {
    void onAnimationEnd();
}
