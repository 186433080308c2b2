/*
 * Request holder for the recharge options, filled either at once through the four-argument
 * constructor or field by field through the no-argument one and the setters.
 */
package com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging;

/** Request body of the recharge options. */
public class BudsRechargingListReq {
    private String timestamp;
    /**
     * A String here, while the order request types appSystem as an int.
     */
    private String appSystem;
    private String userId;
    private String sign;

    public BudsRechargingListReq(String timestamp, String appSystem, String userId, String sign) {
        this.timestamp = timestamp;
        this.appSystem = appSystem;
        this.userId = userId;
        this.sign = sign;
    }

    /**
     * Leaves every field null until its setter runs.
     */
    public BudsRechargingListReq() {
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getAppSystem() {
        return appSystem;
    }

    public void setAppSystem(String appSystem) {
        this.appSystem = appSystem;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
