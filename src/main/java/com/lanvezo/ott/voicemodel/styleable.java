/*
 * Styleable attribute arrays; both entries list the same single attribute ID.
 */
package com.lanvezo.ott.voicemodel;

public final class styleable {

    public static final int[] Customvoiceview = new int[]{2130771973};

    public static final int[] Voicetagview =  new int[]{2130771973};


}
