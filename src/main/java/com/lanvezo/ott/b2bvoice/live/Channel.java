/*
 * Gson maps each JSON object of the channel list onto one Channel, using the capitalised keys
 * named in @SerializedName. All four values are kept as strings.
 */
package com.lanvezo.ott.b2bvoice.live;

import com.google.gson.annotations.SerializedName;

/**
 * One live channel of the module server's Live/QueryChannel(Web) answer. ChannelListService numbers
 * the channels in list order (setChannelNo) and stores name, number, look-back URL and code for the
 * voice assistant.
 */
public class Channel extends BaseResult {

	@SerializedName("ChannelCode")
	private String channelCode;

	@SerializedName("ChannelName")
	private String channelName;

	@SerializedName("ChannelNo")
	private String channelNo;

	/**
	 * Parsing depends on the annotation values and not on the field names, so a field can be
	 * renamed safely but a changed key stops it from being read.
	 */
	@SerializedName("LookbackUrl")
	private String lookbackUrl;

	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getChannelNo() {
		return channelNo;
	}

	public void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}

	public String getLookbackUrl() {
		return lookbackUrl;
	}

	public void setLookbackUrl(String lookbackUrl) {
		this.lookbackUrl = lookbackUrl;
	}
}
