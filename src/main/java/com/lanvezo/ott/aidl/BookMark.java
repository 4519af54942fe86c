/*
 * Carries one bookmark entry across a Binder boundary as a Parcelable. writeToParcel writes
 * thirteen fields and the Parcel constructor reads them back in the same order; CREATOR calls that
 * constructor on the receiving side. Nothing in the parcel labels the values, so the field order
 * is the whole contract between the two sides.
 */
package com.lanvezo.ott.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class BookMark implements Parcelable {

	private int Id;
	private String CategoryCode;
	private String CategoryTitle;
	private String ItemCode;
	private String ItemTitle;
	private int Type;
	private int EpisodeIndex;
	private int Length;
	private String SmallIcon;
	private String BigIcon;
	private String Uri;
	private int PlayTime;
	private String CreateTime;
	
	
	
	public BookMark(){
		
	}
	
	/**
	 * Reads the fields by position, in exactly the order writeToParcel writes them. Adding,
	 * removing or reordering a field on only one side shifts every later read.
	 */
	public BookMark(Parcel destParcel) {
		this.Id = destParcel.readInt();
		this.CategoryCode = destParcel.readString();
		this.CategoryTitle = destParcel.readString();	
		this.ItemCode = destParcel.readString();
		this.ItemTitle = destParcel.readString();
		this.Type = destParcel.readInt();
		this.EpisodeIndex = destParcel.readInt();
		this.Length = destParcel.readInt();
		this.SmallIcon = destParcel.readString();
		this.BigIcon = destParcel.readString();
		this.Uri = destParcel.readString();
		this.PlayTime = destParcel.readInt();
		this.CreateTime = destParcel.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.Id);
		dest.writeString(this.CategoryCode);
		dest.writeString(this.CategoryTitle);
		dest.writeString(this.ItemCode);
		dest.writeString(this.ItemTitle);
		dest.writeInt(this.Type);
		dest.writeInt(this.EpisodeIndex);
		dest.writeInt(this.Length);
		dest.writeString(this.SmallIcon);
		dest.writeString(this.BigIcon);
		dest.writeString(this.Uri);
		dest.writeInt(this.PlayTime);
		dest.writeString(this.CreateTime);
	}

	/**
	 * The platform looks this static field up by name when unmarshalling. newArray only allocates
	 * an array of nulls.
	 */
	public static final Parcelable.Creator<BookMark> CREATOR = new Creator<BookMark>() {
		
		@Override
		public BookMark[] newArray(int size) {
			return new BookMark[size];
		}
		
		@Override
		public BookMark createFromParcel(Parcel source) {
			return new BookMark(source);
		}
	};
}
