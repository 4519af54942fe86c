package com.lanvezo.online.topic.object;

import java.util.ArrayList;

/**
 * Plain data holder for one live scene. It keeps whether the user has ordered, the live and
 * lookback URLs, the periods and prices on offer, the time strings, the category and item codes, a
 * CDN token, the charge type, the product, the ticket count and the item type. The setters store
 * values without checks. The list setters keep the caller's list itself, so later changes to that
 * list show through the getters.
 */
public class LiveSingleSceneData {
	/**
	 * 用户是否已经订购直播
	 */
	private boolean mIsOrdered;
	/**
	 * 直播电视播放地址
	 */
	private String mLiveUrl;
	/**
	 * 回看地址
	 */
	private String mLookbackUrl;
	/**
	 * 可选订购的周期
	 */
	private ArrayList<String> mPeriods;
	/**
	 * 可选周期的费用
	 */
	private ArrayList<String> mPrices;
	
	/**
	 * 直播开始时间
	 */
	private String mStartTime;
	/**
	 * 直播结束时间
	 */
	private String mEndTime;
	/**
	 * 大类CODE
	 */
	private String mCategoryCode;
	/**
	 * 小类CODE
	 */
	private String mItemCode;
	
	/**
	 * Null until setCdnToken is called; it is kept beside the URLs and not derived from them.
	 */
	private String mCdnToken;
	
	/**
	 * Holds this starting value until setChargeType replaces it.
	 */
	private int mChargeType = 769;
	
	private LiveProduct mProduct;
	
	/**
	 * 服务器时间
	 */
	private String mSvrTime = "";
	
	/**
	 * Starts at 2, so getItemType returns 2 unless setItemType runs first.
	 */
	private int mItemType = 2;
	
	/**
	 * 直播是否已经订购了
	 */
	public boolean isOrdered() {
        return mIsOrdered;
    }

    public void setIsOrdered(boolean mIsOrdered) {
        this.mIsOrdered = mIsOrdered;
    }
    
	/**
	 * As an int field it starts at 0 until setTickets is called.
	 */
	private int mTickets;
	
	
	public int getTickets() {
		return mTickets;
	}

	public void setTickets(int mTickets) {
		this.mTickets = mTickets;
	}

	public String getLiveUrl() {
		return this.mLiveUrl;
	}
	public void setLiveUrl(String liveUrl) {
		this.mLiveUrl = liveUrl;
	}
	public String getLookbackUrl() {
		return this.mLookbackUrl;
	}
	public void setLookbackUrl(String lookback) {
		this.mLookbackUrl = lookback;
	}
	public ArrayList<String> getPeriods() {
		return this.mPeriods;
	}
	/**
	 * Stores the given list reference, which may be null; getPeriods then returns that same list.
	 */
	public void setPeriods(ArrayList<String> periods) {
		this.mPeriods = periods;
	}
	public ArrayList<String> getPrices() {
		return this.mPrices;
	}
	public void setPrices(ArrayList<String> prices) {
		this.mPrices = prices;
	}

	public String getStartTime() {
		return this.mStartTime;
	}

	public void setStartTime(String mStartTime) {
		this.mStartTime = mStartTime;
	}

	public String getEndTime() {
		return this.mEndTime;
	}

	public void setEndTime(String mEndTime) {
		this.mEndTime = mEndTime;
	}

	public String getCategoryCode() {
		return this.mCategoryCode;
	}

	public void setCategoryCode(String mCategoryCode) {
		this.mCategoryCode = mCategoryCode;
	}

	public String getItemCode() {
		return this.mItemCode;
	}

	public void setItemCode(String mItemCode) {
		this.mItemCode = mItemCode;
	}

	public String getCdnToken() {
		return this.mCdnToken;
	}

	public void setCdnToken(String cdnToken) {
		this.mCdnToken = cdnToken;
	}
	
	public int getChargeType() {
	    return mChargeType;
	}
	
	public void setChargeType(int chargeType) {
	    this.mChargeType = chargeType;
	}
	
	public LiveProduct getProduct() {
        return mProduct;
    }

    public void setProduct(LiveProduct mProduct) {
        this.mProduct = mProduct;
    }
    
    public void setItemType(int type) {
        mItemType = type;
    }
    
    public int getItemType() {
        return mItemType;
    }
}
