/*
 * Holds one session's playback statistics as public fields and renders them as a line of twenty
 * values separated by '|'. toStringBySecond divides the three time fields by 1000 using integer
 * division. toStringByFloatMS writes them unchanged, but first zeroes loadingTime when
 * loadingCount is 0, which changes the object itself. reset returns every field to zero or an
 * empty string, and clone gives a copy whose String fields are new objects.
 */
package com.lanvezo.ott.mediaplayer;

public class LogReport  implements Cloneable 
{
	private static final String TAG = "LogReport";

	public String beginTime = new String();
	public String endTime = new String();

	public int pauseSumTime = 0;  /*sum of the paused time*/
	public int pauseCount = 0;   /*paused count*/

	public int firstLoadintTime = 0; /*time wasted when first enter loading status*/
	public int loadingTime = 0;   /*sum of the loading time*/
	public int loadingCount = 0;  /*loading count*/

	public int downAvgRate = 0;  /*download average speed*/
	public int downMaxRate = 0;   /*download maximum speed*/
	public int downMinRate = 0;   /*download minimum speed*/

	public int downRateShake = 0; /*average square difference of the download speed*/

	public String errorCode = new String(); /*error codes*/
	public String taskID = new String();
	public int  playAvgRate = 0;  /*play average speed*/
	public int playMaxRate = 0;  /*play maximum speed*/
	public int playMinRate = 0;  /*play minimum speed*/

	public int  playRateShake = 0;   /*average square difference of the play speed*/
	public int  playRateShakeCount = 0; /*times of changing the play speed*/

	public int loadingType = 0;
	public String cdnSource = new String();

	public LogReport() { }

	/**
	 * 重置
	 */
	public void reset() {
        this.beginTime = "";
       	 this.endTime = "";

	    this.pauseSumTime = 0;
	    this.pauseCount = 0;
	   
	    this.firstLoadintTime = 0;
	    this.loadingTime = 0;
	    this.loadingCount = 0;
	    this.downAvgRate = 0;
	    this.downMaxRate = 0;
	    this.downMinRate=0;
	    this.downRateShake=0;
	   this.errorCode = "";

	   this.taskID = "";
	   this.playAvgRate=0;
	   this.playMaxRate=0;
	   this.playMinRate=0;
	   this.playRateShake=0;
	   this.playRateShakeCount=0;
	   this.loadingType = 0;

	   this.cdnSource = "";
		    
	}

	/**
	 * 以秒为单位
	 */
	public String toStringBySecond(){
		// The field order is fixed, and anything that parses this line depends on it; e.g.
		// pauseSumTime 2500 prints as 2 because of integer division. errorCode keeps its own ';'
		// separators inside a single '|' slot.
		String strLog =  new String(this.beginTime+"|"
				+ this.endTime + "|"
				+ this.pauseSumTime / 1000 + "|"
				+ this.pauseCount + "|" 
				+ this.firstLoadintTime / 1000 + "|"
				+ this.loadingTime / 1000 + "|" 
				+ this.loadingCount + "|"
				+ this.downAvgRate + "|"
				+ this.downMaxRate + "|"
				+ this.downMinRate + "|"
				+ this.downRateShake + "|"
				+ this.errorCode + "|"
				+ this.taskID + "|"
				+ this.playAvgRate + "|"
				+ this.playMaxRate + "|"
				+ this.playMinRate + "|"
				+ this.playRateShake + "|"
				+ this.playRateShakeCount + "|"
				+ this.loadingType + "|"
				+ this.cdnSource);
		
		utils.LOGD(TAG, "toStringBySecond:" + strLog);
		
		return strLog;
	}

	/**默认使用秒为单位
	 */
	public String print() {
		return toStringBySecond();
	}

	/**
	 * 以毫秒为单位
	 */
	public String toStringByFloatMS() {
		// This assignment persists, so a later toStringBySecond also sees loadingTime as 0.
		if(loadingCount ==0)
		{
			loadingTime = 0;
		}

		String strLog =  new String(this.beginTime+"|"
				+ this.endTime + "|"
				+ this.pauseSumTime + "|"
				+ this.pauseCount + "|"
				+ this.firstLoadintTime + "|"
				+ this.loadingTime + "|"
				+ this.loadingCount + "|"
				+ this.downAvgRate + "|"
				+ this.downMaxRate + "|"
				+ this.downMinRate + "|"
				+ this.downRateShake + "|"
				+ this.errorCode + "|"
				+ this.taskID + "|"
				+ this.playAvgRate + "|"
				+ this.playMaxRate + "|"
				+ this.playMinRate + "|"
				+ this.playRateShake + "|"
				+ this.playRateShakeCount + "|"
				+ this.loadingType + "|"
				+ this.cdnSource);

		utils.LOGD(TAG, "toStringByFloatMS: " + strLog);
		
		return strLog;
	}

	@Override
	public LogReport clone() throws CloneNotSupportedException {

		LogReport cloned = null;
		try {

			// super.clone copies every primitive field; the Strings are then rebuilt so that the
			// copy shares no String objects with this one.
			cloned = (LogReport) super.clone();

			cloned.beginTime = new String(this.beginTime);
			cloned.endTime = new String(this.endTime);
			cloned.errorCode = new String(this.errorCode);
			cloned.taskID = new String(this.taskID);
			cloned.cdnSource = new String(this.cdnSource);

		} catch (CloneNotSupportedException e) {

			// The exception is printed and not rethrown, so the caller gets null.
			e.printStackTrace();
			cloned = null;

		}

		return cloned;
	}
}
