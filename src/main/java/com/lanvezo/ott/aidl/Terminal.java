/*
 * Holds a terminal's login values and service addresses as a Parcelable with plain getters and
 * setters. All fields travel as strings except ForcedUpgrade, a nullable Integer sent as a flag
 * and a value. A Parcel carries no field names, only a byte sequence, so adding, removing or
 * reordering a field means editing writeToParcel and the Parcel constructor together; a mismatch
 * shifts every later field. The accessors do no checks and no conversion.
 */
package com.lanvezo.ott.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Terminal profile (login values and service addresses) returned by IAidlOttCService.getProfile
 * inside OttResult.obj. writeToParcel and the Parcel constructor list the fields in the same order.
 */
public class Terminal implements Parcelable {
    /**
     * Any field may be null; Parcel writes and reads a null string as null.
     */
    private String UserToken;
    private String ServerAuth;
    private String UserID;
    private String UserGroup;
    private String AAASrvAddress;
    private String AAASrvAddress2;
    private String EpgSrvAddress;
    private String EpgSrvAddress2;
    private String PlaySrvAddress;
    private String PlaySrvAddress2;
    private String UpgradeSrvAddress;
    private String UpgradeSrvAddress2;
    private String IMGSrvAddress;
    private String IMGSrvAddress2;
    private String ServiceAddress;
    private String DRMSrvAddress;
    private String DRMSrvAddress2;
    /**
     * Odd spellings such as DTAlogAdress carry into the getter and setter names, so a rename
     * touches both accessors.
     */
    private String DTAlogAdress;
    private String DTAlogAdress2;
    /**
     * An Integer rather than an int, so that a missing value can travel as null.
     */
    private Integer ForcedUpgrade;
    private String UserGroup2;
    private String LogAddress;
    private String LogAddress2;
    private String SmallThirdAddress;
    private String SmallThirdAddress2;
    private String AAASrvAddress3;
    private String OperAAASrvAddress;
    private String OperAAASrvAddress2;
    private String OperAAASrvAddress3;
    private String ModuleAddress;
    private String ModuleAddress2;
    private String MsgSrvAddress;
    private String MsgSrvAddress2;

    /**
     * Leaves every field null; a parcel written from it holds 32 null strings and one 0 flag.
     */
    public Terminal() {
    }

    /**
     * CREATOR's entry point on the receiving side; it consumes 32 strings and one flag-prefixed
     * int, and the parcel position afterwards depends on that count.
     */
    public Terminal(Parcel pl) {
        this.UserToken = pl.readString();
        this.ServerAuth = pl.readString();
        this.UserID = pl.readString();
        this.UserGroup = pl.readString();
        this.AAASrvAddress = pl.readString();
        this.AAASrvAddress2 = pl.readString();
        this.EpgSrvAddress = pl.readString();
        this.EpgSrvAddress2 = pl.readString();
        this.PlaySrvAddress = pl.readString();
        this.PlaySrvAddress2 = pl.readString();
        this.UpgradeSrvAddress = pl.readString();
        this.UpgradeSrvAddress2 = pl.readString();
        this.IMGSrvAddress = pl.readString();
        this.IMGSrvAddress2 = pl.readString();
        this.ServiceAddress = pl.readString();
        this.DRMSrvAddress = pl.readString();
        this.DRMSrvAddress2 = pl.readString();
        this.DTAlogAdress = pl.readString();
        this.DTAlogAdress2 = pl.readString();
        // Written as a flag and a value, so a missing value comes back as null.
        this.ForcedUpgrade = pl.readInt() != 0 ? pl.readInt() : null;
        this.UserGroup2 = pl.readString();
        this.LogAddress = pl.readString();
        this.LogAddress2 = pl.readString();
        this.SmallThirdAddress = pl.readString();
        this.SmallThirdAddress2 = pl.readString();
        this.AAASrvAddress3 = pl.readString();
        this.OperAAASrvAddress = pl.readString();
        this.OperAAASrvAddress2 = pl.readString();
        this.OperAAASrvAddress3 = pl.readString();
        this.ModuleAddress = pl.readString();
        this.ModuleAddress2 = pl.readString();
        this.MsgSrvAddress = pl.readString();
        this.MsgSrvAddress2 = pl.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there is nothing special to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.UserToken);
        dest.writeString(this.ServerAuth);
        dest.writeString(this.UserID);
        dest.writeString(this.UserGroup);
        dest.writeString(this.AAASrvAddress);
        dest.writeString(this.AAASrvAddress2);
        dest.writeString(this.EpgSrvAddress);
        dest.writeString(this.EpgSrvAddress2);
        dest.writeString(this.PlaySrvAddress);
        dest.writeString(this.PlaySrvAddress2);
        dest.writeString(this.UpgradeSrvAddress);
        dest.writeString(this.UpgradeSrvAddress2);
        dest.writeString(this.IMGSrvAddress);
        dest.writeString(this.IMGSrvAddress2);
        dest.writeString(this.ServiceAddress);
        dest.writeString(this.DRMSrvAddress);
        dest.writeString(this.DRMSrvAddress2);
        dest.writeString(this.DTAlogAdress);
        dest.writeString(this.DTAlogAdress2);
        // A present value costs a 1 and the value; a null costs only the 0. The constructor's
        // readInt test depends on this, since it reads the second int only after a nonzero flag.
        if (this.ForcedUpgrade != null) {
            dest.writeInt(1);
            dest.writeInt(this.ForcedUpgrade);
        } else {
            dest.writeInt(0);
        }
        // Every field after ForcedUpgrade depends on the flag being read correctly, as any slip
        // would shift them all by one int.
        dest.writeString(this.UserGroup2);
        dest.writeString(this.LogAddress);
        dest.writeString(this.LogAddress2);
        dest.writeString(this.SmallThirdAddress);
        dest.writeString(this.SmallThirdAddress2);
        dest.writeString(this.AAASrvAddress3);
        dest.writeString(this.OperAAASrvAddress);
        dest.writeString(this.OperAAASrvAddress2);
        dest.writeString(this.OperAAASrvAddress3);
        dest.writeString(this.ModuleAddress);
        dest.writeString(this.ModuleAddress2);
        dest.writeString(this.MsgSrvAddress);
        dest.writeString(this.MsgSrvAddress2);
    }

    /**
     * Parcel looks up this public static field by name to rebuild a Terminal when unmarshalling.
     */
    public static final Creator<Terminal> CREATOR = new Creator<Terminal>() {
        @Override
        public Terminal createFromParcel(Parcel source) {
            return new Terminal(source);
        }

        @Override
        public Terminal[] newArray(int size) {
            // Elements of the new array start as null.
            return new Terminal[size];
        }
    };

    /**
     * Getters return the stored reference as is; a value never set or sent as null comes back
     * null.
     */
    public String getUserToken() {
        return UserToken;
    }

    /**
     * Setters change only this object; a Terminal already written to a parcel keeps the old bytes.
     */
    public void setUserToken(String value) {
        this.UserToken = value;
    }

    public String getServerAuth() {
        return ServerAuth;
    }

    public void setServerAuth(String value) {
        this.ServerAuth = value;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String value) {
        this.UserID = value;
    }

    public String getUserGroup() {
        return UserGroup;
    }

    public void setUserGroup(String value) {
        this.UserGroup = value;
    }

    public String getAAASrvAddress() {
        return AAASrvAddress;
    }

    /**
     * Numbered variants such as AAASrvAddress2 are separate fields; nothing here falls back from
     * one to another.
     */
    public void setAAASrvAddress(String value) {
        this.AAASrvAddress = value;
    }

    public String getAAASrvAddress2() {
        return AAASrvAddress2;
    }

    public void setAAASrvAddress2(String value) {
        this.AAASrvAddress2 = value;
    }

    public String getEpgSrvAddress() {
        return EpgSrvAddress;
    }

    public void setEpgSrvAddress(String value) {
        this.EpgSrvAddress = value;
    }

    public String getEpgSrvAddress2() {
        return EpgSrvAddress2;
    }

    public void setEpgSrvAddress2(String value) {
        this.EpgSrvAddress2 = value;
    }

    public String getPlaySrvAddress() {
        return PlaySrvAddress;
    }

    public void setPlaySrvAddress(String value) {
        this.PlaySrvAddress = value;
    }

    public String getPlaySrvAddress2() {
        return PlaySrvAddress2;
    }

    public void setPlaySrvAddress2(String value) {
        this.PlaySrvAddress2 = value;
    }

    public String getUpgradeSrvAddress() {
        return UpgradeSrvAddress;
    }

    public void setUpgradeSrvAddress(String value) {
        this.UpgradeSrvAddress = value;
    }

    public String getUpgradeSrvAddress2() {
        return UpgradeSrvAddress2;
    }

    public void setUpgradeSrvAddress2(String value) {
        this.UpgradeSrvAddress2 = value;
    }

    public String getIMGSrvAddress() {
        return IMGSrvAddress;
    }

    public void setIMGSrvAddress(String value) {
        this.IMGSrvAddress = value;
    }

    public String getIMGSrvAddress2() {
        return IMGSrvAddress2;
    }

    public void setIMGSrvAddress2(String value) {
        this.IMGSrvAddress2 = value;
    }

    public String getServiceAddress() {
        return ServiceAddress;
    }

    public void setServiceAddress(String value) {
        this.ServiceAddress = value;
    }

    public String getDRMSrvAddress() {
        return DRMSrvAddress;
    }

    public void setDRMSrvAddress(String value) {
        this.DRMSrvAddress = value;
    }

    public String getDRMSrvAddress2() {
        return DRMSrvAddress2;
    }

    public void setDRMSrvAddress2(String value) {
        this.DRMSrvAddress2 = value;
    }

    public String getDTAlogAdress() {
        return DTAlogAdress;
    }

    public void setDTAlogAdress(String value) {
        this.DTAlogAdress = value;
    }

    public String getDTAlogAdress2() {
        return DTAlogAdress2;
    }

    public void setDTAlogAdress2(String value) {
        this.DTAlogAdress2 = value;
    }

    /**
     * Returns null when no value was sent, so unboxing into an int without a check throws
     * NullPointerException.
     */
    public Integer getForcedUpgrade() {
        return ForcedUpgrade;
    }

    /**
     * Passing null makes writeToParcel send only the 0 flag.
     */
    public void setForcedUpgrade(Integer value) {
        this.ForcedUpgrade = value;
    }

    public String getUserGroup2() {
        return UserGroup2;
    }

    public void setUserGroup2(String value) {
        this.UserGroup2 = value;
    }

    public String getLogAddress() {
        return LogAddress;
    }

    public void setLogAddress(String value) {
        this.LogAddress = value;
    }

    public String getLogAddress2() {
        return LogAddress2;
    }

    public void setLogAddress2(String value) {
        this.LogAddress2 = value;
    }

    public String getSmallThirdAddress() {
        return SmallThirdAddress;
    }

    public void setSmallThirdAddress(String value) {
        this.SmallThirdAddress = value;
    }

    public String getSmallThirdAddress2() {
        return SmallThirdAddress2;
    }

    public void setSmallThirdAddress2(String value) {
        this.SmallThirdAddress2 = value;
    }

    /**
     * Stream order follows declaration order, so AAASrvAddress3 travels after SmallThirdAddress2,
     * not next to AAASrvAddress2.
     */
    public String getAAASrvAddress3() {
        return AAASrvAddress3;
    }

    public void setAAASrvAddress3(String value) {
        this.AAASrvAddress3 = value;
    }

    public String getOperAAASrvAddress() {
        return OperAAASrvAddress;
    }

    public void setOperAAASrvAddress(String value) {
        this.OperAAASrvAddress = value;
    }

    public String getOperAAASrvAddress2() {
        return OperAAASrvAddress2;
    }

    public void setOperAAASrvAddress2(String value) {
        this.OperAAASrvAddress2 = value;
    }

    public String getOperAAASrvAddress3() {
        return OperAAASrvAddress3;
    }

    public void setOperAAASrvAddress3(String value) {
        this.OperAAASrvAddress3 = value;
    }

    public String getModuleAddress() {
        return ModuleAddress;
    }

    public void setModuleAddress(String value) {
        this.ModuleAddress = value;
    }

    public String getModuleAddress2() {
        return ModuleAddress2;
    }

    public void setModuleAddress2(String value) {
        this.ModuleAddress2 = value;
    }

    public String getMsgSrvAddress() {
        return MsgSrvAddress;
    }

    public void setMsgSrvAddress(String value) {
        this.MsgSrvAddress = value;
    }

    public String getMsgSrvAddress2() {
        return MsgSrvAddress2;
    }

    /**
     * MsgSrvAddress2 is the last value in the stream; a new field is simplest to add after it in
     * both writeToParcel and the Parcel constructor.
     */
    public void setMsgSrvAddress2(String value) {
        this.MsgSrvAddress2 = value;
    }
}
