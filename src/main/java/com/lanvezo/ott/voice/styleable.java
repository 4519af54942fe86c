/*
 * Attribute id arrays for the voice view styleables, each holding the same single id.
 */
package com.lanvezo.ott.voice;

public final class styleable {
    public static final int[] Customvoiceview = {0x7f010005};
    public static final int[] Voicetagview = {0x7f010005};
}
