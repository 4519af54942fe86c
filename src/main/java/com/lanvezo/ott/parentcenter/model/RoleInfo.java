/*
 * Holds one role's settings as plain fields and moves them in two ways. toContentValues maps each
 * field to a table column, and the Parcelable pair writeToParcel and the Parcel constructor copy
 * the fields into and out of a Parcel. generateEmptyRoleInfo supplies the starting values for a
 * new role.
 */
package com.lanvezo.ott.parentcenter.model;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * One child role: a row of the roleinfo table of RoleInfoProvider
 * (content://com.lanvezo.ott.provider.child/roleinfo). Passed between the role screens as the
 * parcelable extra "role_info".
 */
public class RoleInfo implements Parcelable {

    public static final Uri CONTENT_URI = Uri.parse("content://com.lanvezo.ott.provider.child/roleinfo");

    /**
     * 0 until the role is stored; toContentValues treats only positive values as an existing row.
     */
    private int id;
    private String nickName;
    private int gender;
    private int birthYear;
    private int birthMonth;
    /** Minutes per sitting; 0 means no limit. */
    private int watchOnceTime;
    /** Minutes per day; 0 means no limit. */
    private int watchEverydayTime;
    /** 1 for the role in use, else 0. */
    private int selected;
    /**
     * generateEmptyRoleInfo sets 2; any other value is stored and passed on unchanged.
     */
    private int lockType;

    public RoleInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or reordering a
     * field means changing both, or every later value lands in the wrong field.
     */
    protected RoleInfo(Parcel in) {
        id = in.readInt();
        nickName = in.readString();
        gender = in.readInt();
        birthYear = in.readInt();
        birthMonth = in.readInt();
        watchOnceTime = in.readInt();
        watchEverydayTime = in.readInt();
        selected = in.readInt();
        lockType = in.readInt();
    }

    /**
     * A role not stored yet: no id, no name, born in January of this year, no time limits, not
     * selected, and the default lock type 2 (as ParentControlActivity falls back to).
     */
    public static RoleInfo generateEmptyRoleInfo() {
        RoleInfo info = new RoleInfo();
        info.id = 0;
        info.nickName = "";
        info.gender = 1;
        // Taken from the device clock at call time, so the year depends on when the role is
        // created.
        info.birthYear = Calendar.getInstance().get(Calendar.YEAR);
        info.birthMonth = 1;
        info.watchOnceTime = 0;
        info.watchEverydayTime = 0;
        info.selected = 0;
        info.lockType = 2;
        return info;
    }

    /** The columns of the row; _id only once the role has one, so an insert gets a new id. */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // Example: generateEmptyRoleInfo() yields 8 entries with no _id, and after setId(5) it
        // yields 9 with _id 5. A negative id is treated like 0.
        if (id > 0) {
            values.put("_id", id);
        }
        // Keys must match the roleinfo column names; a null nickName is stored as a null value.
        values.put("nick_name", nickName);
        values.put("gender", gender);
        values.put("birth_year", birthYear);
        values.put("birth_month", birthMonth);
        values.put("watch_once_time", watchOnceTime);
        values.put("watch_everyday_time", watchEverydayTime);
        values.put("selected", selected);
        values.put("lock_type", lockType);
        return values;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public int getWatchOnceTime() {
        return watchOnceTime;
    }

    public void setWatchOnceTime(int watchOnceTime) {
        this.watchOnceTime = watchOnceTime;
    }

    public int getWatchEverydayTime() {
        return watchEverydayTime;
    }

    public void setWatchEverydayTime(int watchEverydayTime) {
        this.watchEverydayTime = watchEverydayTime;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getLockType() {
        return lockType;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        // writeString accepts null and readString gives null back, so a missing name survives the
        // round trip.
        dest.writeString(nickName);
        dest.writeInt(gender);
        dest.writeInt(birthYear);
        dest.writeInt(birthMonth);
        dest.writeInt(watchOnceTime);
        dest.writeInt(watchEverydayTime);
        dest.writeInt(selected);
        dest.writeInt(lockType);
    }

    /**
     * Parcelable requires this static CREATOR; Android uses it to rebuild a RoleInfo from the
     * extra.
     */
    public static final Creator<RoleInfo> CREATOR = new Creator<RoleInfo>() {
        @Override
        public RoleInfo createFromParcel(Parcel in) {
            return new RoleInfo(in);
        }

        @Override
        public RoleInfo[] newArray(int size) {
            return new RoleInfo[size];
        }
    };

    @Override
    public String toString() {
        // The month isn't zero-padded, so March prints as "-3" after the year.
        return "RoleInfo{id=" + id + ", nickName=" + nickName + ", gender=" + gender + ", birth="
                + birthYear + "-" + birthMonth + ", once=" + watchOnceTime + ", everyday="
                + watchEverydayTime + ", selected=" + selected + ", lockType=" + lockType + "}";
    }
}
