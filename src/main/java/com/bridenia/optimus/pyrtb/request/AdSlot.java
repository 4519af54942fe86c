/*
 * Request-side slot description: accepted MIME types, a mutable width and height, and an array of
 * api codes.
 */
package com.bridenia.optimus.pyrtb.request;

public interface AdSlot {

    String[] getMimes();

    int getW();

    void setW(int w);

    int getH();

    void setH(int h);

    int[] getApi();

}
