/*
 * Carries one favorite entry across a Binder boundary as a Parcelable with eleven fields. The
 * layout is the bookmark layout without its play time and creation time. writeToParcel and the
 * Parcel constructor must list the fields in the same order.
 */
package com.lanvezo.ott.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class Favorite implements Parcelable {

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

	public Favorite() {

	}

	/**
	 * Reads back the eleven values written by writeToParcel, ints and strings in matching
	 * positions. A string written as null is read back as null.
	 */
	public Favorite(Parcel destParcel) {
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
	}

	/**
	 * The platform looks this up by name. createFromParcel delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<Favorite> CREATOR = new Creator<Favorite>() {

		@Override
		public Favorite[] newArray(int size) {
			return new Favorite[size];
		}

		@Override
		public Favorite createFromParcel(Parcel source) {
			return new Favorite(source);
		}
	};
}
