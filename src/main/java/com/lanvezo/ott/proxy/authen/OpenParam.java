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

    @Override
    public String toString() {
        return "OpenParam{userAccount=" + userAccount + ", mobileNumber=" + mobileNumber
                + ", address=" + address + "}";
    }
}
