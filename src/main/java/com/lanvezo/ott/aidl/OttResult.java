/*
 * Wraps a service reply as a Parcelable: a status code, a message, one arbitrary payload object
 * and paging counters. Only the payload has a getter.
 */
package com.lanvezo.ott.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class OttResult implements Parcelable{
	
	/**
	 * Defaults to -10000 rather than 0, so a result whose code is never set does not carry 0.
	 */
	private int code=-10000;
	
	private String msg;
	
	private Object obj;
	
	private int TotalCount;
	
	private int Count;
	
	private int PageIndex;
	
	private int PageSize;
	
	public OttResult() {
		
	}

	public OttResult(Parcel destParcel) {
		this.code=destParcel.readInt();
		this.msg=destParcel.readString();
		// readValue needs a class loader to rebuild Parcelable or Serializable payloads. This
		// class's own loader is used to resolve the payload types.
		this.obj=destParcel.readValue(getClass().getClassLoader());
		this.TotalCount=destParcel.readInt();
		this.Count=destParcel.readInt();
		this.PageIndex=destParcel.readInt();
		this.PageSize=destParcel.readInt();
	}
	
	public Object getObj(){
		return obj;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.code);
		dest.writeString(this.msg);
		dest.writeValue(this.obj);
		dest.writeInt(this.TotalCount);
		dest.writeInt(this.Count);
		dest.writeInt(this.PageIndex);
		dest.writeInt(this.PageSize);

	}
	
	public static final Creator<OttResult> CREATOR = new Creator<OttResult>() {
		
		@Override
		public OttResult[] newArray(int size) {
			return new OttResult[size];
		}
		
		@Override
		public OttResult createFromParcel(Parcel source) {
			return new OttResult(source);
		}
	};
}
