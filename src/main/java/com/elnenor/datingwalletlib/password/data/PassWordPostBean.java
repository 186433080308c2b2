package com.elnenor.datingwalletlib.password.data;

/** Request body that sets or changes the transaction password. */
public class PassWordPostBean {
    private String userId;
    private String password;
    private String verifyCode;
    private String appChannel;
    private String timestamp;
    private String sign;

    public PassWordPostBean(String userId, String password, String verifyCode, String appChannel, String timestamp, String sign) {
        this.userId = userId;
        this.password = password;
        this.verifyCode = verifyCode;
        this.appChannel = appChannel;
        this.timestamp = timestamp;
        this.sign = sign;
    }

    public PassWordPostBean() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
