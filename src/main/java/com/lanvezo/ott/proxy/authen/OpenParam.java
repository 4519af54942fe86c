/*
 * A plain bean of register and bind fields with no validation. Every setter stores its value
 * exactly as given, null included. Filling of empty fields happens where the object is consumed,
 * not here.
 */
package com.lanvezo.ott.proxy.authen;

/**
 * Parameters of an open (account register / bind) call. It travels as JSON to the authen provider
 * (DoAuthen.open parses it back); empty account fields are filled from the stored config by the
 * authen services.
 */
public class OpenParam {
    //用户账号
    private String userAccount;
    //用户密码
    private String userPassword;
    //手机号码
    private String mobileNumber;
    //地址
    private String address;
    //用户姓名
    private String name;
    //国家、省、市
    private String country;
    private String province;
    private String city;

    /**
     * Account and password are kept as separate plain strings; nothing here checks that they
     * belong together.
     */
    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String toString() {
        // Prints only account, mobile number and address. Password, name, country, province and
        // city never appear in this text.
        return "OpenParam{userAccount=" + userAccount + ", mobileNumber=" + mobileNumber
                + ", address=" + address + "}";
    }
}
