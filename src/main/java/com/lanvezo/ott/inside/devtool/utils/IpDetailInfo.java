package com.lanvezo.ott.inside.devtool.utils;

/**
 * Plain holder filled by BaseUtil.getIpDetailInfo from the lookup response.
 */
public class IpDetailInfo {

    public String country; // 国家
    public String province; //省份
    public String city; //城市
    public String isp; //运营商
    public String desc; //备注
}
