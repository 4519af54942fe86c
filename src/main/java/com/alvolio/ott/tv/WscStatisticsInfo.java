/*
 * Carries seven strings of statistics and endpoint data across processes as a Parcelable, which is
 * how MultiScreenService delivers it to client callbacks through getStatisticsInfo. Fields start
 * as empty strings and are written to and read from a Parcel in declaration order. Adding a field
 * means putting it at the same position in both writeToParcel and the Parcel constructor.
 */
package com.alvolio.ott.tv;

import android.os.Parcel;
import android.os.Parcelable;

public class WscStatisticsInfo implements Parcelable {

    private String userid;
    private String stbid;
    private String epgprovince;
    private String platform;
    private String httpRootApiUrl;
    private String wsRootApiUrl;
    private String batchExchageRootApiUrl;

    /**
     * With empty defaults, getters return "" rather than null until a setter stores null.
     */
    public WscStatisticsInfo(){
        userid = "";
        stbid = "";
        epgprovince = "";
        platform = "";
        httpRootApiUrl = "";
        wsRootApiUrl = "";
        batchExchageRootApiUrl = "";
    }

    /**
     * Must read fields in exactly the order that writeToParcel writes them. Parcel strings carry
     * no names, so a mismatch shifts every later value into the wrong field. A field written as
     * null reads back as null, not "".
     */
    public WscStatisticsInfo(Parcel in) {
        userid = in.readString();
        stbid = in.readString();
        epgprovince = in.readString();
        platform = in.readString();
        httpRootApiUrl = in.readString();
        wsRootApiUrl = in.readString();
        batchExchageRootApiUrl = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild the object on the receiving side; newArray
     * only allocates an array of nulls.
     */
    public static final Creator<WscStatisticsInfo> CREATOR = new Creator<WscStatisticsInfo>() {
        @Override
        public WscStatisticsInfo createFromParcel(Parcel in) {
            return new WscStatisticsInfo(in);
        }

        @Override
        public WscStatisticsInfo[] newArray(int size) {
            return new WscStatisticsInfo[size];
        }
    };

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getStbid() {
        return stbid;
    }

    public void setStbid(String stbid) {
        this.stbid = stbid;
    }

    public String getEpgprovince() {
        return epgprovince;
    }

    public void setEpgprovince(String epgprovince) {
        this.epgprovince = epgprovince;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getHttpRootApiUrl() {
        return httpRootApiUrl;
    }

    public void setHttpRootApiUrl(String httpRootApiUrl) {
        this.httpRootApiUrl = httpRootApiUrl;
    }

    public String getWsRootApiUrl() {
        return wsRootApiUrl;
    }

    public void setWsRootApiUrl(String wsRootApiUrl) {
        this.wsRootApiUrl = wsRootApiUrl;
    }

    public String getBatchExchageRootApiUrl() {
        return batchExchageRootApiUrl;
    }

    public void setBatchExchageRootApiUrl(String batchExchageRootApiUrl) {
        this.batchExchageRootApiUrl = batchExchageRootApiUrl;
    }

    /**
     * Includes every field for logging; a null field prints as null.
     */
    @Override
    public String toString() {
        return "WscStatisticsInfo{" +
                "userid='" + userid + '\'' +
                ", stbid='" + stbid + '\'' +
                ", epgprovince='" + epgprovince + '\'' +
                ", platform='" + platform + '\'' +
                ", httpRootApiUrl='" + httpRootApiUrl + '\'' +
                ", wsRootApiUrl='" + wsRootApiUrl + '\'' +
                ", batchExchageRootApiUrl='" + batchExchageRootApiUrl + '\'' +
                '}';
    }

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not consulted, since every field is written the same way as a plain string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userid);
        dest.writeString(stbid);
        dest.writeString(epgprovince);
        dest.writeString(platform);
        dest.writeString(httpRootApiUrl);
        dest.writeString(wsRootApiUrl);
        dest.writeString(batchExchageRootApiUrl);
    }
}
