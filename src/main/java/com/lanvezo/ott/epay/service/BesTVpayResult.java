/*
 * Carries the outcome of a payment back between processes as a Parcelable of twenty strings.
 * ICallBack's Stub rebuilds it through CREATOR and hands it to getResult. The class has no
 * accessors, so its values are only filled by reading a parcel and only read out again by writing
 * one.
 */
package com.lanvezo.ott.epay.service;

import android.os.Parcel;
import android.os.Parcelable;

public class BesTVpayResult implements Parcelable {
	private String version;
	private String sign;
	private String signType;
	private String result;
	private String errorCode;
	private String errorMsg;
	private String merchantCode;
	private String orderCode;
	private String orderDate;
	private String orderAmt;
	private String orderCur;
	private String transCode;
	private String transState;
	private String transMsg;
	private String custName;
	private String walletBalance;
	private String remark1;
	private String remark2;
	private String platformCode;
	private String appCode;

	/**
	 * Parcel readers use this to create results from a parcel or to allocate typed arrays of them.
	 */
	public static final Parcelable.Creator<BesTVpayResult> CREATOR = new Parcelable.Creator<BesTVpayResult>() {
		
		@Override
        public BesTVpayResult createFromParcel(Parcel in) {
            return new BesTVpayResult(in);
        }

        @Override
        public BesTVpayResult[] newArray(int size) {
            return new BesTVpayResult[size];
        }
    };

	public BesTVpayResult() {
		
	}
	
	/**
	 * This class has its own field order, which differs from BesTVpayRequest; for example, appCode
	 * comes last here. It must match writeToParcel string for string, or every later value is read
	 * into the wrong field.
	 */
	public BesTVpayResult(Parcel in) {
		this.version = in.readString();
		this.sign = in.readString();
		this.signType = in.readString();
		this.result = in.readString();
		this.errorCode = in.readString();
		this.errorMsg = in.readString();
		this.merchantCode = in.readString();
		this.orderCode = in.readString();
		this.orderDate = in.readString();
		this.orderAmt = in.readString();
		this.orderCur = in.readString();
		this.transCode = in.readString();
		this.transState = in.readString();
		this.transMsg = in.readString();
		this.custName = in.readString();
		this.walletBalance = in.readString();
		this.remark1 = in.readString();
		this.remark2 = in.readString();
		this.platformCode = in.readString();
		this.appCode = in.readString();
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Keep this sequence identical to the Parcel constructor above. Any new field goes at the same
	 * position on both sides.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.version);
		dest.writeString(this.sign);
		dest.writeString(this.signType);
		dest.writeString(this.result);
		dest.writeString(this.errorCode);
		dest.writeString(this.errorMsg);
		dest.writeString(this.merchantCode);
		dest.writeString(this.orderCode);
		dest.writeString(this.orderDate);
		dest.writeString(this.orderAmt);
		dest.writeString(this.orderCur);
		dest.writeString(this.transCode);
		dest.writeString(this.transState);
		dest.writeString(this.transMsg);
		dest.writeString(this.custName);
		dest.writeString(this.walletBalance);
		dest.writeString(this.remark1);
		dest.writeString(this.remark2);
		dest.writeString(this.platformCode);
		dest.writeString(this.appCode);
	}
}
