/*
 * Parses a pipe-separated string into video navigation fields. errCode becomes -1 when there are
 * fewer than four parts, and missing optional parts leave the field defaults in place.
 */
package com.lanvezo.online.utils;

import android.text.TextUtils;

import com.lanvezo.ott.utils.LogUtils;

public class OnlineVideoUriContent {
	
	public int errCode=0;//错误码， 0表示无错误
	public String positionCode="";//位置码
	public int itemType=1;//类型
	public String videoClipCode="";//视频片段Code
	public String itemCode="";///itemCode
	public String categoryCode=null;
	public int episodeindex=0;//集数	
	public String onlineVideoFlag ="";

	public String appCode = "";

	public String mTemplateDisplayFlag ="";
	public String mCategoryDisplayFlag ="";
	
	public OnlineVideoUriContent(String Uri){
		
		// String.split drops trailing empty parts, so "a|b|c|d||" yields four parts and leaves the
		// optional fields untouched.
		String[] mInputUriValues = Uri.split("\\|");
		if (null != mInputUriValues && mInputUriValues.length >= 4) {//分割后的参数不足，则返回错误
			this.positionCode=mInputUriValues[0];
			String type=mInputUriValues[1];
			this.videoClipCode=mInputUriValues[2];
			this.itemCode=mInputUriValues[3];
			if(mInputUriValues.length>=7){
				disposeSpecialDisplayFlag(mInputUriValues[6]);
			}
			
			if(mInputUriValues.length >= 8){
				appCode = mInputUriValues[7];
			}
			if(mInputUriValues.length>=5){
				this.categoryCode=mInputUriValues[4];
				// Replaces every "%23" with "#", but only when the first match is past index 0; a
				// code that begins with "%23" is kept unchanged.
				if(this.categoryCode.indexOf("%23")>0){
					this.categoryCode=this.categoryCode.replace("%23","#");
					LogUtils.showLog("categoryCode "+this.categoryCode);
				}
			}
			if(!TextUtils.isEmpty(type)){
				try{
					// An unparsable type leaves itemType at its default of 1.
					this.itemType=Integer.parseInt(type);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}else{
			errCode=-1;//错误码，0表示无错误
		}
	}
	
	/**
	 * Takes the last character as the template flag and the one before it as the category flag.
	 * For "xyVH" this gives "H" and "V"; a one-character value sets only the template flag.
	 */
	private void disposeSpecialDisplayFlag(String value) {
		int strLength = value.length();
		LogUtils.showLog("disposeSpecialDisplayFlag,strLength="+strLength);
		if (strLength>0) {///模板的异形、横竖标识
			mTemplateDisplayFlag = String.valueOf(value.charAt(strLength-1));
		}

		if (strLength>1) {
			mCategoryDisplayFlag = String.valueOf(value.charAt(strLength-2));
		}
		
		LogUtils.showLog("disposeSpecialDisplayFlag, mTemplateDisplayFlag= "+mTemplateDisplayFlag
				+",mCategoryDisplayFlag="+mCategoryDisplayFlag);
	}
}
