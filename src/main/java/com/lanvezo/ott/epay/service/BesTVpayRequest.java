/*
 * Holds a payment order as strings and moves it between processes as a Parcelable. writeToParcel
 * writes the eighteen fields in a fixed order, and the Parcel constructor reads them back in that
 * same order. CREATOR builds instances on the receiving side. Only appCode and orderAmt have
 * setters, so a request built with the empty constructor has every other field set to null.
 */
package com.lanvezo.ott.epay.service;

import android.os.Parcel;
import android.os.Parcelable;

public class BesTVpayRequest implements Parcelable {
	private String version;
	private String sign;
	private String signType;
	private String merchantCode;
	private String platformCode;
	private String appCode;
	private String orderCode;
	private String orderAmt;
	private String orderCur;
	private String orderDate;
	private String orderDesc;
	private String notifyUrl;
	private String phoneNumber;
	private String custName;
	private String chlModel;
	private String remark1;
	private String remark2;
	private String termCode;
	/**
	 * Parcel readers such as the Binder stubs use this to rebuild requests; newArray only
	 * allocates an array of nulls.
	 */
	public static final Parcelable.Creator<BesTVpayRequest> CREATOR = new Parcelable.Creator<BesTVpayRequest>() {

		@Override
        public BesTVpayRequest createFromParcel(Parcel in) {
            return new BesTVpayRequest(in);
        }

        @Override
        public BesTVpayRequest[] newArray(int size) {
            return new BesTVpayRequest[size];
        }
    };

    public BesTVpayRequest() {
		
	}

	/**
	 * No file descriptors are written, so there are no special contents to flag.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * The read order must match writeToParcel exactly. If a field is inserted or moved on one side
	 * only, every later value lands in the wrong member, one string off. A null written by
	 * writeString comes back as null.
	 */
	public BesTVpayRequest(Parcel in) {
		this.version = in.readString();
		this.sign = in.readString();
		this.signType = in.readString();
		this.merchantCode = in.readString();
		this.platformCode = in.readString();
		this.appCode = in.readString();
		this.orderCode = in.readString();
		this.orderAmt = in.readString();
		this.orderCur = in.readString();
		this.orderDate =  in.readString();
		this.orderDesc = in.readString();
		this.notifyUrl = in.readString();
		this.phoneNumber = in.readString();
		this.custName = in.readString();
		this.chlModel = in.readString();
		this.remark1 = in.readString();
		this.remark2 = in.readString();
		this.termCode = in.readString();
	}

	/**
	 * Keep this sequence in step with the Parcel constructor. A new field must be added at the
	 * same position on both sides.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.version);
		dest.writeString(this.sign);
		dest.writeString(this.signType);
		dest.writeString(this.merchantCode);
		dest.writeString(this.platformCode);
		dest.writeString(this.appCode);
		dest.writeString(this.orderCode);
		dest.writeString(this.orderAmt);
		dest.writeString(this.orderCur);
		dest.writeString(this.orderDate);
		dest.writeString(this.orderDesc);
		dest.writeString(this.notifyUrl);
		dest.writeString(this.phoneNumber);
		dest.writeString(this.custName);
		dest.writeString(this.chlModel);
		dest.writeString(this.remark1);
		dest.writeString(this.remark2);
		dest.writeString(this.termCode);
	}

	public void setAppCode(String appcode){
		this.appCode = appcode;
	}

	public void setOrderAmt(String orderamt){
		this.orderAmt = orderamt;
	}
}
