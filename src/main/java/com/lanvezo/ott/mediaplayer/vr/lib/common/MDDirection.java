/*
 * Orientation along which a projection lays out its drawing.
 */
package com.lanvezo.ott.mediaplayer.vr.lib.common;

/**
 * Draw direction.
 */
public enum MDDirection {
    HORIZONTAL,

    VERTICAL
}
