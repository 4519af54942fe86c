// Stand-in for the STB QoS monitor's PlayerStatusInfo (com.certus.ottstb.qosmonloader.aidl): the
// periodic player status (state and play time) sent over its AIDL service.
package com.certus.ottstb.qosmonloader.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayerStatusInfo implements Parcelable {
    private int playerStatus;
    private int playTime;

    public PlayerStatusInfo() {
    }

    protected PlayerStatusInfo(Parcel in) {
        playerStatus = in.readInt();
        playTime = in.readInt();
    }

    public int getPlayerStatus() {
        return playerStatus;
    }

    public void setPlayerStatus(int playerStatus) {
        this.playerStatus = playerStatus;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(playerStatus);
        dest.writeInt(playTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlayerStatusInfo> CREATOR = new Creator<PlayerStatusInfo>() {
        @Override
        public PlayerStatusInfo createFromParcel(Parcel in) {
            return new PlayerStatusInfo(in);
        }

        @Override
        public PlayerStatusInfo[] newArray(int size) {
            return new PlayerStatusInfo[size];
        }
    };
}
