/*
 * Describes one product and moves it across a Binder boundary as a Parcelable. ResultParam reads
 * instances of it as list elements through CREATOR. The parcel order differs from the field
 * declaration order: bizType follows type, and icon follows url. Edit the constructor and
 * writeToParcel together, guided by each other rather than by the field declarations.
 */
package com.lanvezo.ott.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class SubsProduct implements Parcelable {
	/*产品名称*/
    private String name;
    /*产品编码*/
    private String code;
    /*产品价钱*/
    private float price;  
    /*产品类型*/
    private String type;
    private String icon;
    private Date startTime;
    private Date endTime;
    /* 产品包含的服务编码*/
    private String serviceCodes;   
    /*产品描述*/
    private String description;
    /*请求提供的其他URL*/
    private String url;
    /*业务类型  1--点播资源的直接播发环节  2--付费历史环节  3--付费历史中的退订  4--收藏环节  5--订购信息，我的视频界面中使用  6--数字魔方（即推荐资源推送环节）  7--预定播发系统（VOD播发时使用）*/
    private int bizType;
    /*1：单片的包月/时通用  2：连续剧 3：连续剧的单集包月/时*/
    private int orderType;
    /*订购周期 （仅供专属使用）*/
    private int orderCycle;
    /*VIP图片*/
    private String imageUrl;
    /*图片地址*/
    private String imageUrl2;
    
    public SubsProduct() {

	}
    
    /**
     * Reads fifteen values in write order. First come name, code, price as a float, type and
     * bizType. Then come four strings, the two dates as millisecond longs, the two ints orderType
     * and orderCycle, and the two image strings.
     */
    public SubsProduct(Parcel pl) {
		this.name = pl.readString();
		this.code = pl.readString();
		this.price = pl.readFloat();
		this.type = pl.readString();
		this.bizType = pl.readInt();
		this.serviceCodes = pl.readString();
		this.description = pl.readString();
		this.url = pl.readString();
		this.icon = pl.readString();
		// A date written as 0 for null comes back as the epoch, not as null.
		this.startTime = new Date(pl.readLong());
		this.endTime = new Date(pl.readLong());
		this.orderType = pl.readInt();
		this.orderCycle = pl.readInt();
		this.imageUrl = pl.readString();
		this.imageUrl2 = pl.readString();
	}
    
    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.code);
		// price goes into the parcel as a float and is read with readFloat. Writing it at any
		// other width would misalign every later read.
		dest.writeFloat(this.price);
		dest.writeString(this.type);
		dest.writeInt(this.bizType);
		dest.writeString(this.serviceCodes);
		dest.writeString(this.description);
		dest.writeString(this.url);
		dest.writeString(this.icon);
		if(this.startTime!=null){
			dest.writeLong(this.startTime.getTime());
		}else{
			dest.writeLong(0);
		}
		if(this.endTime!=null){
			dest.writeLong(this.endTime.getTime());
		}else{
			dest.writeLong(0);
		}
		dest.writeInt(this.orderType);
		dest.writeInt(this.orderCycle);
		dest.writeString(this.imageUrl);
		dest.writeString(this.imageUrl2);
	}
	
	public static final Parcelable.Creator<SubsProduct> CREATOR = new Creator<SubsProduct>() {
		
		@Override
		public SubsProduct createFromParcel(Parcel source) {
			return new SubsProduct(source);
		}
		
		@Override
		public SubsProduct[] newArray(int size) {
			return new SubsProduct[size];
		}
	};
}
