/*
 * Carries the four string fields of a send-code request: user id, app channel, sign and timestamp.
 * The bean holds no phone number, and values are stored as given.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.postBean;

/** Request body that sends a confirm code to the bound phone. */
public class VerificationPostBean {
    private String userId;
    private String appChannel;
    private String sign;
    private String timestamp;

    /**
     * Order is userId, appChannel, sign, timestamp, matching ConfirmVerificationPostBean without
     * verifyCode.
     */
    public VerificationPostBean(String userId, String appChannel, String sign, String timestamp) {
        this.userId = userId;
        this.appChannel = appChannel;
        this.sign = sign;
        this.timestamp = timestamp;
    }

    public VerificationPostBean() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
