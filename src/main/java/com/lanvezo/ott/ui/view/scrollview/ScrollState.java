package com.lanvezo.ott.ui.view.scrollview;

/**
 * Direction reported at release; the horizontal scroll view sets only LEFT or RIGHT.
 */
public enum ScrollState {
    STOP,
    UP,
    DOWN,
    LEFT,
    RIGHT
}
