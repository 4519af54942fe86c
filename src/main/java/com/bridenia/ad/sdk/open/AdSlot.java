/*
 * Describes an ad slot: the accepted MIME types and a width and height that can be read or
 * changed.
 */
package com.bridenia.ad.sdk.open;

public interface AdSlot {

    String[] getMimes();

    int getW();

    void setW(int w);

    int getH();

    void setH(int h);
}
