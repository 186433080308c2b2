/*
 * Carries the request values for the wallet home call as five Strings: user id, channel, version
 * code, timestamp and sign. There is no no-argument constructor, so every instance starts from the
 * five-argument one.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.wallethome.postBean;

public class WalletHomePostBean {
    private String appChannel;//当前的渠道
    private String sign;   //校验值
    private String timestamp;//时间戳
    private String userId;  //用户的id
    private String versionCode; //app的版本号

    /**
     * Argument order is userId, appChannel, versionCode, timestamp, sign, unlike the field order
     * above; all five are Strings, so a swapped pair still compiles.
     */
    public WalletHomePostBean(String userId, String appChannel, String versionCode, String timestamp, String sign) {
        this.userId = userId;
        this.appChannel = appChannel;
        this.versionCode = versionCode;
        this.timestamp = timestamp;
        this.sign = sign;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
