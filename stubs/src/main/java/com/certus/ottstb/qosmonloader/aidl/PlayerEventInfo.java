// Stand-in for the STB QoS monitor's PlayerEventInfo (com.certus.ottstb.qosmonloader.aidl): the
// details of one player event (programme name and offsets) sent over its AIDL service.
package com.certus.ottstb.qosmonloader.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayerEventInfo implements Parcelable {
    private String proName;
    private int offsetTime;
    private int offsetTimePost;

    public PlayerEventInfo() {
    }

    protected PlayerEventInfo(Parcel in) {
        proName = in.readString();
        offsetTime = in.readInt();
        offsetTimePost = in.readInt();
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public int getOffsetTime() {
        return offsetTime;
    }

    public void setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
    }

    public int getOffsetTimePost() {
        return offsetTimePost;
    }

    public void setOffsetTimePost(int offsetTimePost) {
        this.offsetTimePost = offsetTimePost;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(proName);
        dest.writeInt(offsetTime);
        dest.writeInt(offsetTimePost);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlayerEventInfo> CREATOR = new Creator<PlayerEventInfo>() {
        @Override
        public PlayerEventInfo createFromParcel(Parcel in) {
            return new PlayerEventInfo(in);
        }

        @Override
        public PlayerEventInfo[] newArray(int size) {
            return new PlayerEventInfo[size];
        }
    };
}
