/*
 * Holds the settings of one button on a video detail screen: a type code, a title, an image
 * resource id and an extra integer. Each value is set and read through plain accessors with no
 * checks.
 */
package com.lanvezo.online.model;

import com.lanvezo.ott.ui.model.BaseViewBean;

public class DetailVideoButtonBean extends BaseViewBean {

    /**
     * The type codes 0 to 4 are the values BtnType is meant to hold. The field starts at 0, so a
     * new bean reads as BTN_TYPE_PLAY until setBtnType is called.
     */
    public static final int BTN_TYPE_PLAY = 0;
    public static final int BTN_TYPE_TRAILERS = 1;
    public static final int BTN_TYPE_FAVORITE = 2;
    public static final int BTN_TYPE_ORDER = 3;
    //for teleplay
    public static final int BTN_SELECT_EPISODE = 4;
	
	private int BtnType = 0;
	/**
	 * Starts as an empty string, so a fresh bean's title is "" and not null. setBtnTitle still
	 * accepts null.
	 */
	private String mBtnTitle = "";
	private int resImageID = 0;
	private int extraData = 0;

	public int getResImageID() {
		return resImageID;
	}

	public void setResImageID(int resImageID) {
		this.resImageID = resImageID;
	}
	
	public int getBtnType() {
		return BtnType;
	}

	/**
	 * There is no range check, so a value outside the type codes above is kept as given.
	 */
	public void setBtnType(int btnType) {
		BtnType = btnType;
	}

	public String getBtnTitle() {
		return mBtnTitle;
	}

	public void setBtnTitle(String btnTitle) {
		mBtnTitle = btnTitle;
	}

	public int getExtraData() {
		return extraData;
	}

	public void setExtraData(int extraData) {
		this.extraData = extraData;
	}

	@Override
	public String toString() {
		return "DetailVideoButtonBean{BtnType=" + BtnType + ", mBtnTitle='"
				+ mBtnTitle + "', resImageID=" + resImageID + ", extraData="
				+ extraData + "}";
	}

	
}
