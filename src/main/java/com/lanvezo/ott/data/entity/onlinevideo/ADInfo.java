/*
 * Read-only record of one advertisement's descriptive strings and URLs. There are no setters or
 * constructors, so every field stays null unless code outside the class writes the private fields
 * directly, for example through reflection.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

public class ADInfo {

	private String AdType;
	private String AdDesc;
	private String AdPositionID;
	private String AdMediaType;
	private String AdURL;
	private String ViewURL;
	private String ClickFlag;
	private String ForwardUri;
	private String ClickURL;
	
	public String getAdType() {
		return AdType;
	}

	public String getAdDesc() {
		return AdDesc;
	}

	public String getAdPositionID() {
		return AdPositionID;
	}

	public String getAdMediaType() {
		return AdMediaType;
	}

	public String getAdURL() {
		return AdURL;
	}
	
	public String getViewURL() {
		return ViewURL;
	}

	public String getClickFlag() {
		return ClickFlag;
	}

	public String getForwardUri() {
		return ForwardUri;
	}
	
	public String getClickURL() {
        return ClickURL;
    }
	
	/**
	 * Builds a bracketed summary string that starts with the type and description values.
	 */
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("ADInfo [");
		sb.append("AdType="+AdType);
		sb.append(", AdDesc="+AdDesc);
		sb.append(", AdClickFlag=");
		sb.append(", AdForwardUri=");
		sb.append("]");
		return sb.toString();
	}
}
