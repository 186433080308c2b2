/*
 * Carries the four string fields of a settings query: user id, withdraw type, timestamp and sign,
 * stored as given with no checks.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.walletsetting;

/** Request body of the wallet settings query. */
public class SettingPostBean {
    private String userId;
    private String withdrawType;
    private String timestamp;
    private String sign;

    /**
     * Order here is userId, withdrawType, timestamp, sign; the other request beans put sign before
     * timestamp, and since all are strings a swap still compiles.
     */
    public SettingPostBean(String userId, String withdrawType, String timestamp, String sign) {
        this.userId = userId;
        this.withdrawType = withdrawType;
        this.timestamp = timestamp;
        this.sign = sign;
    }

    public SettingPostBean() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWithdrawType() {
        return withdrawType;
    }

    public void setWithdrawType(String withdrawType) {
        this.withdrawType = withdrawType;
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
