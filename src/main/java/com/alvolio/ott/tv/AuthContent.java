/*
 * Carries the details of one program to be authenticated and played: identifiers, platform and
 * name, a play URL and position, start and end times, low, mid and high rate URL pairs used when
 * switching streams, multi-video and skip-intro/outro settings, and an authtype value. Callers
 * fill it through setters after the no-arg constructor, then pass it across processes as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, because the Parcel holds no field names. CREATOR is the hook Android uses to call that
 * constructor.
 */
package com.alvolio.ott.tv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 鉴权内容
 *
 */
public class AuthContent implements Parcelable {
    private int itemType;
    /**
     * Shared by two accessor pairs, getPId/setPId and getpId/setpId, so a value set through either
     * pair is seen by both.
     */
    private String pId;
    private String platform;
    private String name;
    private String extendParams;

    private String episodeId;
    private String episodeSequence;
    private String playUrl;
    private int currentTime;
    private String startTime;
    private String endTime;
    /**
     * 切流用到的字段
     */
    private String rate = "";
    /**
     * Like rate, the stream-switch URL fields start as empty strings, so a default-constructed
     * instance returns "" rather than null from their getters; the Parcel constructor overwrites
     * them with whatever was written, null included.
     */
    private String lowRateUrl = "";
    private int authtype;
    private String lowTvPlayUrl = "";
    private String midRateUrl ="";
    private String midTvPlayUrl = "";
    private String highRateUrl= "";
    private String highTvPlayUrl= "";

    private boolean isMultiVideoMode;

    private boolean skipStart;
    private boolean skipEnd;

    /**
     * Held as a long, but writeToParcel casts both skip times to int and the Parcel constructor
     * reads them back with readInt, so after a round trip each holds the int that was written,
     * widened back to long.
     */
    private long skipStartTime;
    private long skipEndTime;

    //质连
    public static final int ZHILIAN_PLAY = 0x0 ;
    //BesTv
    public static final int BESTV_PLAY = 0x1 ;
    //咪咕
    public static final int MIGU_PLAY = 0x2 ;
    //BesTv 不支持计费节目
    public static final int BESTV_CHARGE_DISALLOW_PLAY = 0x3;


    public String getEpisodeSequence() {
        return episodeSequence;
    }

    public void setEpisodeSequence(String episodeSequence) {
        this.episodeSequence = episodeSequence;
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

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public String getPId() {
        return pId;
    }

    public void setPId(String pId) {
        this.pId = pId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(String extendParams) {
        this.extendParams = extendParams;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }


    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    /**
     * Second accessor pair for pId; it reads and writes the same field as getPId/setPId above.
     */
    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getLowRateUrl() {
        return lowRateUrl;
    }

    public void setLowRateUrl(String lowRateUrl) {
        this.lowRateUrl = lowRateUrl;
    }

    public String getLowTvPlayUrl() {
        return lowTvPlayUrl;
    }

    public void setLowTvPlayUrl(String lowTvPlayUrl) {
        this.lowTvPlayUrl = lowTvPlayUrl;
    }

    public String getMidRateUrl() {
        return midRateUrl;
    }

    public void setMidRateUrl(String midRateUrl) {
        this.midRateUrl = midRateUrl;
    }

    public String getMidTvPlayUrl() {
        return midTvPlayUrl;
    }

    public void setMidTvPlayUrl(String midTvPlayUrl) {
        this.midTvPlayUrl = midTvPlayUrl;
    }

    public String getHighRateUrl() {
        return highRateUrl;
    }

    public void setHighRateUrl(String highRateUrl) {
        this.highRateUrl = highRateUrl;
    }

    public String getHighTvPlayUrl() {
        return highTvPlayUrl;
    }

    public void setHighTvPlayUrl(String highTvPlayUrl) {
        this.highTvPlayUrl = highTvPlayUrl;
    }

    public boolean isMultiVideoMode() {
        return isMultiVideoMode;
    }

    public void setMultiVideoMode(boolean multiVideoMode) {
        isMultiVideoMode = multiVideoMode;
    }

    public boolean isSkipStart() {
        return skipStart;
    }

    public void setSkipStart(boolean skipStart) {
        this.skipStart = skipStart;
    }

    public boolean isSkipEnd() {
        return skipEnd;
    }

    public void setSkipEnd(boolean skipEnd) {
        this.skipEnd = skipEnd;
    }

    public long getSkipStartTime() {
        return skipStartTime;
    }

    public void setSkipStartTime(long skipStartTime) {
        this.skipStartTime = skipStartTime;
    }

    public long getSkipEndTime() {
        return skipEndTime;
    }

    public void setSkipEndTime(long skipEndTime) {
        this.skipEndTime = skipEndTime;
    }

    public int getAuthtype() {
        return authtype;
    }

    public void setAuthtype(int authtype) {
        this.authtype = authtype;
    }

    /**
     * Leaves every field at its default: 0 and false for primitives, null for the plain text
     * fields, and "" for rate and the six rate URLs.
     */
    public AuthContent() {
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel writes them:
     * itemType, seven strings, currentTime, startTime, endTime, rate and six rate URLs, three
     * one-element boolean arrays, then three ints. Adding or moving a field on one side without
     * the other shifts every later read onto the wrong value.
     */
    public AuthContent(Parcel in) {
        itemType = in.readInt();
        pId = in.readString();
        platform = in.readString();
        name = in.readString();
        extendParams = in.readString();
        episodeId = in.readString();
        episodeSequence = in.readString();
        playUrl = in.readString();
        currentTime = in.readInt();
        startTime = in.readString();
        endTime = in.readString();

        rate = in.readString();
        lowRateUrl = in.readString();
        lowTvPlayUrl = in.readString();
        midRateUrl = in.readString();
        midTvPlayUrl = in.readString();
        highRateUrl = in.readString();
        highTvPlayUrl = in.readString();

        // readBooleanArray fills the given array and needs its length to equal the length written,
        // which is 1; a different size makes the Parcel throw. The starting element value does not
        // matter because it is overwritten.
        boolean[] isMultiVideoModes = new boolean[]{isMultiVideoMode};
        in.readBooleanArray(isMultiVideoModes);
        isMultiVideoMode = isMultiVideoModes[0];

        boolean[] skipStarts = new boolean[]{skipStart};
        in.readBooleanArray(skipStarts);
        skipStart = skipStarts[0];

        boolean[] skipEnds = new boolean[]{skipEnd};
        in.readBooleanArray(skipEnds);
        skipEnd = skipEnds[0];

        // Read with readInt to match the int casts on the write side, then widened to long;
        // authtype comes last, as it does in writeToParcel.
        skipStartTime = in.readInt();
        skipEndTime = in.readInt();
        authtype = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format; the Parcel constructor must read the same sequence.
        dest.writeInt(itemType);
        dest.writeString(pId);
        dest.writeString(platform);
        dest.writeString(name);
        dest.writeString(extendParams);
        dest.writeString(episodeId);
        dest.writeString(episodeSequence);
        dest.writeString(playUrl);
        dest.writeInt(currentTime);
        dest.writeString(startTime);
        dest.writeString(endTime);

        dest.writeString(rate);
        dest.writeString(lowRateUrl);
        dest.writeString(lowTvPlayUrl);
        dest.writeString(midRateUrl);
        dest.writeString(midTvPlayUrl);
        dest.writeString(highRateUrl);
        dest.writeString(highTvPlayUrl);

        // Each boolean goes out as its own one-element array, which the constructor reads back
        // into a one-element array.
        dest.writeBooleanArray(new boolean[]{isMultiVideoMode});
        dest.writeBooleanArray(new boolean[]{skipStart});
        dest.writeBooleanArray(new boolean[]{skipEnd});
        dest.writeInt((int)skipStartTime);
        dest.writeInt((int)skipEndTime);
        dest.writeInt(authtype);
    }

    /**
     * Android calls createFromParcel to rebuild an instance from a Parcel and newArray to allocate
     * typed arrays; for example, newArray(3) gives an array with three null slots.
     */
    public static final Creator<AuthContent> CREATOR = new Creator<AuthContent>() {

        @Override
        public AuthContent createFromParcel(Parcel in) {
            return new AuthContent(in);
        }

        @Override
        public AuthContent[] newArray(int size) {
            return new AuthContent[size];
        }
    };

    @Override
    public String toString() {
        // Lists every field, URLs and extendParams included, with string values wrapped in single
        // quotes; null strings print as null.
        return "AuthContent{" +
                "itemType=" + itemType +
                ", pId='" + pId + '\'' +
                ", platform='" + platform + '\'' +
                ", name='" + name + '\'' +
                ", extendParams='" + extendParams + '\'' +
                ", episodeId='" + episodeId + '\'' +
                ", episodeSequence='" + episodeSequence + '\'' +
                ", playUrl='" + playUrl + '\'' +
                ", currentTime=" + currentTime +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", rate='" + rate + '\'' +
                ", lowRateUrl='" + lowRateUrl + '\'' +
                ", lowTvPlayUrl='" + lowTvPlayUrl + '\'' +
                ", midRateUrl='" + midRateUrl + '\'' +
                ", midTvPlayUrl='" + midTvPlayUrl + '\'' +
                ", highRateUrl='" + highRateUrl + '\'' +
                ", highTvPlayUrl='" + highTvPlayUrl + '\'' +
                ", isMultiVideoMode=" + isMultiVideoMode +
                ", skipStart=" + skipStart +
                ", skipEnd=" + skipEnd +
                ", skipStartTime=" + skipStartTime +
                ", skipEndTime=" + skipEndTime +
                ", authtype=" + authtype +
                '}';
    }
}
