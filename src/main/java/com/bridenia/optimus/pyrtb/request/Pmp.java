/*
 * Deal terms for one impression: deal id, floor and auction flag, with no checks.
 */
package com.bridenia.optimus.pyrtb.request;

/**
 * Private marketplace deal of an impression.
 */
public class Pmp {

    private String dealid;
    /**
     * An int, so the floor has no fractional part; 0 until set.
     */
    private int bidfloor;
    /**
     * An int flag that reads 0 until set.
     */
    private int privateauction;

    public String getDealid() {
        return dealid;
    }

    public void setDealid(String dealid) {
        this.dealid = dealid;
    }

    public int getBidfloor() {
        return bidfloor;
    }

    public void setBidfloor(int bidfloor) {
        this.bidfloor = bidfloor;
    }

    public int getPrivateauction() {
        return privateauction;
    }

    public void setPrivateauction(int privateauction) {
        this.privateauction = privateauction;
    }
}
