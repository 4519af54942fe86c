/*
 * Represents one order record as a Parcelable with plain accessors. Strings, ints and the float go
 * into the parcel directly, while the three Date fields pass through readDate and writeDate, which
 * turn a Date into epoch milliseconds and back. The constructor and writeToParcel must agree on
 * sequence and on value types, since reading a long where an int was written misaligns every later
 * field.
 */
package com.lanvezo.ott.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * User order entry carried in ResultParam lists (read with UserOrder.CREATOR). Dates travel as
 * milliseconds, -1 standing for a missing date.
 */
public class UserOrder implements Parcelable {
    private String orderType;
    private int bizType;
    private String productName;
    private String productCode;
    private String contentName;
    private String contentCode;
    /**
     * Sent with writeFloat and read with readFloat; switching one side to double would break the
     * layout.
     */
    private float price;
    private Date orderTime;
    private int orderExtend;
    private Date validTime;
    private Date expireTime;
    private String categoryCode;
    private String validTimeDesc;

    public UserOrder() {
    }

    public UserOrder(Parcel pl) {
        this.orderType = pl.readString();
        this.bizType = pl.readInt();
        this.productName = pl.readString();
        this.productCode = pl.readString();
        this.contentName = pl.readString();
        this.contentCode = pl.readString();
        this.price = pl.readFloat();
        // orderTime sits between price and orderExtend, matching its place in writeToParcel.
        this.orderTime = readDate(pl);
        this.orderExtend = pl.readInt();
        this.validTime = readDate(pl);
        this.expireTime = readDate(pl);
        this.categoryCode = pl.readString();
        this.validTimeDesc = pl.readString();
    }

    /**
     * Example: 0 becomes the epoch start as a Date, while -1 becomes null; a Date whose time is
     * exactly -1 ms also comes back as null.
     */
    private static Date readDate(Parcel pl) {
        long time = pl.readLong();
        return time == -1 ? null : new Date(time);
    }

    private static void writeDate(Parcel dest, Date date) {
        // Always writes exactly one long, so the stream layout does not depend on whether the date
        // is set.
        dest.writeLong(date == null ? -1 : date.getTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderType);
        dest.writeInt(this.bizType);
        dest.writeString(this.productName);
        dest.writeString(this.productCode);
        dest.writeString(this.contentName);
        dest.writeString(this.contentCode);
        dest.writeFloat(this.price);
        writeDate(dest, this.orderTime);
        dest.writeInt(this.orderExtend);
        writeDate(dest, this.validTime);
        writeDate(dest, this.expireTime);
        dest.writeString(this.categoryCode);
        dest.writeString(this.validTimeDesc);
    }

    /**
     * Parcel looks up this public static field by name when rebuilding a UserOrder.
     */
    public static final Creator<UserOrder> CREATOR = new Creator<UserOrder>() {
        @Override
        public UserOrder createFromParcel(Parcel source) {
            return new UserOrder(source);
        }

        @Override
        public UserOrder[] newArray(int size) {
            return new UserOrder[size];
        }
    };

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getContentCode() {
        return contentCode;
    }

    public void setContentCode(String contentCode) {
        this.contentCode = contentCode;
    }

    /**
     * A float cannot hold every decimal exactly, so prices read back may differ slightly from a
     * decimal amount.
     */
    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    /**
     * Returns the stored Date itself, not a copy, so changing it changes this order.
     */
    public Date getOrderTime() {
        return orderTime;
    }

    /**
     * A null date is allowed and travels as -1.
     */
    public void setOrderTime(Date orderTime) {
        this.orderTime = orderTime;
    }

    public int getOrderExtend() {
        return orderExtend;
    }

    public void setOrderExtend(int orderExtend) {
        this.orderExtend = orderExtend;
    }

    public Date getValidTime() {
        return validTime;
    }

    public void setValidTime(Date validTime) {
        this.validTime = validTime;
    }

    /**
     * expireTime is the last of the three dates in the stream, before categoryCode.
     */
    public Date getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Date expireTime) {
        this.expireTime = expireTime;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getValidTimeDesc() {
        return validTimeDesc;
    }

    /**
     * validTimeDesc is the final value written and read.
     */
    public void setValidTimeDesc(String validTimeDesc) {
        this.validTimeDesc = validTimeDesc;
    }
}
