/*
 * One selectable bit rate: its value, display name, stream URL and range bounds.
 */
package com.lanvezo.baseplayer.entity;

public class BitRateEntity {
    public int bitRate = 0;
    public String bitRateName = "";
    public String playUrl = "";
    public int rangeMaxBitRate = 0;
    public int rangeMinBitRate = 0;

}
