/*
 * Carries a programme to play as an XMPP IQ with a fixed child element name and namespace, and can
 * also be passed between Android components as a Parcelable. Callers fill it through the setters.
 * writeToParcel and the Parcel constructor move the same eight fields in one fixed order, and
 * getIQChildElementBuilder writes them as child elements when Smack serializes the stanza.
 */
package com.lanvezo.smacksdk.xmpp.IQ;

import android.os.Parcel;
import android.os.Parcelable;

import org.jivesoftware.smack.packet.IQ;

public class ProgramIQ extends IQ implements Parcelable {

    private String itemCode;
    private String itemType;
    private String playTitle;
    private String startTime;
    private String endTime;
    /**
     * Defaults to 1, so an IQ built without setPlayIndex still sends playIndex 1; the Parcel
     * constructor replaces it with the value read from the parcel.
     */
    private int playIndex = 1; // 剧集分集
    private long playStartTime;
    private String version;

    public ProgramIQ() {
        super("projectscreen", "bestv:iq:projectscreen");
    }

    /**
     * Calls this() first so the element name and namespace are set. Fields are then read in
     * exactly the order writeToParcel wrote them: itemCode, itemType, playIndex, playStartTime,
     * playTitle, startTime, endTime, version. Changing one side without the other shifts every
     * later field.
     */
    protected ProgramIQ(Parcel in) {
        this();
        itemCode = in.readString();
        itemType = in.readString();
        playIndex = in.readInt();
        playStartTime = in.readLong();
        playTitle = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        version = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemCode);
        dest.writeString(itemType);
        dest.writeInt(playIndex);
        dest.writeLong(playStartTime);
        dest.writeString(playTitle);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(version);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProgramIQ> CREATOR = new Creator<ProgramIQ>() {
        @Override
        public ProgramIQ createFromParcel(Parcel in) {
            return new ProgramIQ(in);
        }

        @Override
        public ProgramIQ[] newArray(int size) {
            return new ProgramIQ[size];
        }
    };

    @Override
    protected IQ.IQChildElementXmlStringBuilder getIQChildElementBuilder(IQ.IQChildElementXmlStringBuilder xml) {
        // Closes the opening tag so the elements that follow become its children; their order here
        // is independent of the Parcel order.
        xml.rightAngleBracket();
        xml.element("itemCode", itemCode);
        xml.element("itemType", itemType);
        // Numbers go out as decimal text, e.g. playIndex 3 becomes <playIndex>3</playIndex>.
        xml.element("playIndex", String.valueOf(playIndex));
        xml.element("playStartTime", String.valueOf(playStartTime));
        xml.element("playTitle", playTitle);
        // String.valueOf turns a null startTime or endTime into the text null, whereas playTitle
        // and the other strings are passed to element as they are.
        xml.element("startTime", String.valueOf(startTime));
        xml.element("endTime", String.valueOf(endTime));
        xml.element("version", version);
        return xml;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemType() {
        return itemType;
    }

    public void setPlayTitle(String playTitle) {
        this.playTitle = playTitle;
    }

    public String getPlayTitle() {
        return this.playTitle;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    public long getPlayStartTime() {
        return playStartTime;
    }

    public void setPlayStartTime(long playStartTime) {
        this.playStartTime = playStartTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return this.version;
    }
}
