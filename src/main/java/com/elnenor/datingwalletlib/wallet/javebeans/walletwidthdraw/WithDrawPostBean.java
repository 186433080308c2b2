/*
 * Carries the six string fields of a withdrawal: the amount, app name, user id, withdraw type,
 * sign and timestamp. Values are stored as given, and because the amount is a string no rounding
 * or format is applied here.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.walletwidthdraw;

/** Request body of a withdrawal; the amount goes out as "count", the key it is signed under. */
public class WithDrawPostBean {
    /**
     * Holds the amount; its accessors are getCount and setCount, with no amount-named accessor.
     */
    private String count;
    private String appName;
    private String userId;
    private String withdrawType;
    private String sign;
    private String timestamp;

    /**
     * The first argument, named amount, lands in count; order is amount, appName, userId,
     * withdrawType, sign, timestamp.
     */
    public WithDrawPostBean(String amount, String appName, String userId, String withdrawType, String sign, String timestamp) {
        this.count = amount;
        this.appName = appName;
        this.userId = userId;
        this.withdrawType = withdrawType;
        this.sign = sign;
        this.timestamp = timestamp;
    }

    public WithDrawPostBean() {
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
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
