/*
 * Plain public-field description of a programme: item code and type, title, seek time, episode
 * index, start and end times, and an optional message id. Both constructors set the same seven
 * fields. Only the eight-argument constructor sets msgId, which otherwise stays null.
 */
package com.lanvezo.smacksdk.xmpp.data;

public class ProgramInfo {

    public String itemCode;
    public String itemType;
    public String playTitle;
    /**
     * These empty-string defaults never survive construction, because both constructors assign the
     * arguments, including null.
     */
    public String startTime = "";
    public String endTime = "";
    public int playIndex = 1;
    public long seekTime;
    public String msgId;

    public ProgramInfo(String itemCode, String itemType, String playTitle, long seekTime, int playIndex, String startTime, String endTime) {
        this.itemCode = itemCode;
        this.itemType = itemType;
        this.playTitle = playTitle;
        this.seekTime = seekTime;
        this.playIndex = playIndex;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public ProgramInfo(String itemCode, String itemType, String playTitle, long seekTime, int playIndex, String startTime, String endTime, String msgId) {
        this.itemCode = itemCode;
        this.itemType = itemType;
        this.playTitle = playTitle;
        this.seekTime = seekTime;
        this.playIndex = playIndex;
        this.startTime = startTime;
        this.endTime = endTime;
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        // The output omits msgId. For example, with empty times it reads
        // itemcode=A,itemtype=B,playtitle=T,seektime=30,playindex=2,startTime=,endTime=
        StringBuffer sb = new StringBuffer();
        sb.append("itemcode=").append(itemCode).append(",itemtype=").append(itemType);
        sb.append(",playtitle=").append(playTitle).append(",seektime=").append(seekTime);
        sb.append(",playindex=").append(playIndex).append(",startTime=").append(startTime);
        sb.append(",endTime=").append(endTime);
        return sb.toString();
    }
}
