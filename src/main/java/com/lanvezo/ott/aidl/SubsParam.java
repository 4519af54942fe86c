/*
 * Holds request parameters for a subscription lookup and sends them across a Binder boundary as a
 * Parcelable. A caller fills it through the setters, which have no getters and no checks, and then
 * the platform calls writeToParcel. The receiver rebuilds it with the Parcel constructor through
 * CREATOR. Seventeen values are written by position, so writeToParcel and the constructor must
 * agree on order, type and count.
 */
package com.lanvezo.ott.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class SubsParam implements Parcelable {

    /**
     * 产品类别1：点播产品  2：直播产品
     */
    private int itemType;
    /**
     * 标的媒资编码，若有多个编码按照逗号隔开
     */
    private String itemCode;
    /**
     * 集的媒资编码，若有多个编码按照逗号隔开
     */
    private String clipCode;
    /**
     * 服务类型
     */
    private int serviceType;
    /**
     * 开始时间
     */
    private Date startTime;
    /**
     * 结束时间
     */
    private Date endTime;
    /**
     * 点播订购产品编码
     */
    private String productCode;
    /**
     * 点播服务编码编码和绑定产品一致  直播 频道所属图像源编码
     */
    private String serviceCodes;
    /**
     * 订购频道所属目录
     */
    private String categoryCode;
    /**
     * 订购权益使用类型
     */
    private int authType;
    /**
     * 码率
     */
    private int bitrate;
    /**
     * 1：单片的包月/时通用  2：连续剧 3：连续剧的单集包月/时
     */
    private String orderType;
    /**
     * 点播项目名称 (专属产品定制使用)
     */
    private String itemName;
    /**
     * 业务类型 1--点播资源的直接播发环节 2--付费历史环节 3--付费历史中的退订 4--收藏环节 5--订购信息，我的视频界面中使用 6--数字魔方（即推荐资源推送环节） 7--预定播发系统（VOD播发时使用）
     */
    private int bizType = 1;

    /**
     * IPTV 应用代码
     */
    private String appCode;

    /**
     * OTT 应用点播播放分类
     */
    private String categoryName;

    /**
     * IPTV 应用播发配置
     */
    private String appPlayProfile;

    public SubsParam() {

    }

    /**
     * Reads the seventeen values in the order writeToParcel writes them. orderType is read as a
     * string even though its documented values are numbers, because it is written with
     * writeString.
     */
    public SubsParam(Parcel pl) {
        this.itemType = pl.readInt();
        this.itemCode = pl.readString();
        this.clipCode = pl.readString();
        this.serviceType = pl.readInt();
        // A null start or end time was written as 0, so the receiver always gets a Date, at the
        // epoch in that case, never null.
        this.startTime = new Date(pl.readLong());
        this.endTime = new Date(pl.readLong());
        this.productCode = pl.readString();
        this.serviceCodes = pl.readString();
        this.categoryCode = pl.readString();
        this.authType = pl.readInt();
        this.bitrate = pl.readInt();
        this.orderType = pl.readString();
        this.itemName = pl.readString();
        // Replaces the field default of 1 with whatever the sender wrote, so that default only
        // matters on the sending side.
        this.bizType = pl.readInt();
        this.appCode = pl.readString();
        this.categoryName = pl.readString();
        this.appPlayProfile = pl.readString();

    }

    /**
     * Without this call the object keeps the default of 1 and sends 1.
     */
    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }


    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }


    public void setClipCode(String clipCode) {
        this.clipCode = clipCode;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Stores the caller's Date reference. Changing that Date before writeToParcel changes the
     * value that is sent.
     */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setServiceCodes(String serviceCodes) {
        this.serviceCodes = serviceCodes;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setAppPlayProfile(String appPlayProfile) {
        this.appPlayProfile = appPlayProfile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemType);
        dest.writeString(this.itemCode);
        dest.writeString(this.clipCode);
        dest.writeInt(this.serviceType);
        // Dates travel as epoch milliseconds. For null, 0 is written so the following fields keep
        // their positions.
        if (this.startTime != null) {
            dest.writeLong(this.startTime.getTime());
        } else {
            dest.writeLong(0);
        }
        if (this.endTime != null) {
            dest.writeLong(this.endTime.getTime());
        } else {
            dest.writeLong(0);
        }
        dest.writeString(this.productCode);
        dest.writeString(this.serviceCodes);
        dest.writeString(this.categoryCode);
        dest.writeInt(this.authType);
        dest.writeInt(this.bitrate);
        // orderType is a string here, unlike the int orderType in the order and product types. It
        // must stay writeString to match readString in the constructor.
        dest.writeString(this.orderType);
        dest.writeString(this.itemName);
        dest.writeInt(this.bizType);
        dest.writeString(this.appCode);
        dest.writeString(this.categoryName);
        dest.writeString(this.appPlayProfile);

    }

    /**
     * The platform looks this up by name. createFromParcel reads the object through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<SubsParam> CREATOR = new Creator<SubsParam>() {

        @Override
        public SubsParam createFromParcel(Parcel source) {
            return new SubsParam(source);
        }

        @Override
        public SubsParam[] newArray(int size) {
            return new SubsParam[size];
        }
    };
}
