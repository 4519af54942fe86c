/*
 * Groups the bids of one seat under its seat string.
 */
package com.bridenia.optimus.pyrtb.response;

/**
 * Seat bid of a bid response: the bids of one buyer.
 */
public class Seat {

    /**
     * This field shares the class name; getSeat returns this string, not a Seat object.
     */
    private String seat;
    private Bid[] bids;

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public Bid[] getBids() {
        return bids;
    }

    public void setBids(Bid[] bids) {
        this.bids = bids;
    }
}
