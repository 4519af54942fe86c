/*
 * Holds the nine fields of a page visit log, with times formatted by the inherited timeFormat.
 * setParamString copies them, in a fixed order, into the inherited paramArray that BuildLog turns
 * into the sent string. QosLogPageVisit calls it before toParamString.
 */
package com.lanvezo.ott.proxy.qos;

import android.util.Log;

public class PageVisitedLog extends BuildLog {

	/**
	 * Header and system field counts come from BuildLog; subtracting them in setParamString leaves
	 * exactly 9 slots.
	 */
	private int filedNumber=HEAD_FIELD+SYSTEM_FIELD+9;        //日志字段数目

	String pageName;        //页面名称

	String pageType;        //页面类型

	String pagePath;        //页面坐标，足迹

	String content;          //关注内容名称，如BESTV

	String contentType;      //内容实体类型，如Channel

	String contentCode;      //关注内容实体的编码

	String contentCategory;  //产品唯一标示

	String enterTime;       //进入页面时间

	String leaveTime;       //离开页面时间


	public void setPageName(String name){
		pageName=name;
	}

	public void setPagePath(String path){
		pagePath=path;
	}


	public void setEnterTime(long time){
		enterTime=timeFormat(time);
	}

	public void setLeaveTime(long time){
		leaveTime=timeFormat(time);
	}


    /**
     * Fields never set stay null in their slot; indexes 0 to 8 fix the order of the fields in the
     * sent string.
     */
    public void setParamString() {

        String[] paramsArray=new String[filedNumber-HEAD_FIELD-SYSTEM_FIELD];
        
        Log.v("PageVisitedLog",""+filedNumber);

        paramsArray[0]=pageName;
        paramsArray[1]=pageType;
        paramsArray[2]=pagePath;

        paramsArray[3]=content;
        paramsArray[4]=contentType;
        paramsArray[5]=contentCode;
        paramsArray[6]=contentCategory;

        paramsArray[7]=enterTime;
        paramsArray[8]=leaveTime;
        
        super.paramArray=paramsArray;
    }

}
