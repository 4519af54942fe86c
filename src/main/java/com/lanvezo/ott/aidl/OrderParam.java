/*
 * Bundles the parameters of an order query so they can cross a Binder boundary as a Parcelable.
 * The two Date fields travel as millisecond longs. The write and read sides must keep the same
 * eight-value order.
 */
package com.lanvezo.ott.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class OrderParam  implements Parcelable {
	
	//订购类型  1：单片的包月/时通用  2：连续剧 3：连续剧的单集包月/时
	private int orderType;
	//订购资源所处的环节，专属产品定制使用
		/*
		 *1--点播资源的直接播发环节   
		 *
		 *2--付费历史环节 
		 *
		 *3--付费历史中的退订
		 *
		 *4--收藏环节
		 *
		 *5--订购信息，我的视频界面中使用
		 *
		 *6--数字魔方（即推荐资源推送环节）
		 *
		 *7--预定播发系统（VOD播发时使用） 
		 */
	private int bizType;
	//开始时间
	private  Date beginTime;
	//结束时间
	private  Date endTime;
	//是否包含过期产品 1: 包含  0: 不包含
	private int IncludeExpireOrder;
	// IPTV 应用代码
	private String appCode;
	// OTT 应用点播播放分类
	private String categoryName;
	// IPTV 应用播发配置
	private String appPlayProfile;
	
	public OrderParam() {
		
	}
	
	
    public OrderParam(Parcel pl){
    	this.orderType=pl.readInt();
       	this.bizType=pl.readInt();
       	// A null Date was written as 0, so it comes back as a Date at the epoch rather than null.
       	// The receiver cannot tell an unset time from the epoch.
       	this.beginTime= new Date(pl.readLong());
    	this.endTime=	new Date(pl.readLong());
    	this.IncludeExpireOrder=pl.readInt();
    	this.appCode=pl.readString();
    	this.categoryName=pl.readString();
    	this.appPlayProfile=pl.readString();
     }
    
    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.orderType);
		dest.writeInt(this.bizType);
		// Parcel has no Date writer, so the millisecond time is written instead. For null, 0 is
		// written so that later values keep their positions.
		if(this.beginTime!=null){
			dest.writeLong(this.beginTime.getTime());
		}else{
			dest.writeLong(0);
		}
		if(this.endTime!=null){
			dest.writeLong(this.endTime.getTime());
		}else{
			dest.writeLong(0);
		}
		dest.writeInt(this.IncludeExpireOrder);
		dest.writeString(this.appCode);
		dest.writeString(this.categoryName);
		dest.writeString(this.appPlayProfile);

	}
	
	public static final Creator<OrderParam> CREATOR = new Creator<OrderParam>() {

		@Override
		public OrderParam createFromParcel(Parcel source) {
			return new OrderParam(source);
		}

		@Override
		public OrderParam[] newArray(int size) {
			return new OrderParam[size];
		}
	};
}
