/*
 * Plain holder for a bid response: a response id, an array of Seat entries and a bid id, set and
 * read only through accessors.
 */
package com.bridenia.optimus.pyrtb.response;

public class BidResponse {

    private String id;
    private Seat[] seatbid;
    private String bidid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Seat[] getSeatbid() {
        return seatbid;
    }

    /**
     * Keeps the given array itself, so later changes to it show through getSeatbid.
     */
    public void setSeatbid(Seat[] seat) {
        this.seatbid = seat;
    }

    public String getBidid() {
        return bidid;
    }

    public void setBidid(String bidid) {
        this.bidid = bidid;
    }
}
