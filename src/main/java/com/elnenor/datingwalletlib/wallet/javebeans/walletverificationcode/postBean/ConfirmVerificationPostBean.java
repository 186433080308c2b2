/*
 * Carries the five string fields that check a code: user id, the code typed in, app channel, sign
 * and timestamp. verifyCode is kept as a string, so leading zeros survive as typed.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.postBean;

/** Request body that checks a confirm code. */
public class ConfirmVerificationPostBean {
    private String userId;
    private String verifyCode;
    private String appChannel;
    private String sign;
    private String timestamp;

    /**
     * Order is userId, verifyCode, appChannel, sign, timestamp: the order of VerificationPostBean
     * with verifyCode added second.
     */
    public ConfirmVerificationPostBean(String userId, String verifyCode, String appChannel, String sign, String timestamp) {
        this.userId = userId;
        this.verifyCode = verifyCode;
        this.appChannel = appChannel;
        this.sign = sign;
        this.timestamp = timestamp;
    }

    public ConfirmVerificationPostBean() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
