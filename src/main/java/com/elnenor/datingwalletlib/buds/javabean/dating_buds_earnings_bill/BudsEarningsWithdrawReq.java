/*
 * Holds the fields of a withdrawal request as plain mutable properties with no checks; each field
 * keeps its Java default (null, 0 or 0.0) until its setter is called.
 */
package com.elnenor.datingwalletlib.buds.javabean.dating_buds_earnings_bill;

public class BudsEarningsWithdrawReq {

    private String appChannel;
    /**
     * An int here, while both recharging beans hold appSystem as a String.
     */
    private int appSystem;
    private String sign;
    private String timestamp;
    private String userId;
    /**
     * A double, so amounts such as 0.1 are stored as binary approximations, and no rounding is
     * applied.
     */
    private double withdrawMoney;

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public int getAppSystem() {
        return appSystem;
    }

    public void setAppSystem(int appSystem) {
        this.appSystem = appSystem;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public double getWithdrawMoney() {
        return withdrawMoney;
    }

    public void setWithdrawMoney(double withdrawMoney) {
        this.withdrawMoney = withdrawMoney;
    }
}
