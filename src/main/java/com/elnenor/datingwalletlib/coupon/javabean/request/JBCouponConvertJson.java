/*
 * Request holder for exchanging a coupon code, filled either through the five-argument constructor
 * in field order or through the no-argument constructor and setters.
 */
package com.elnenor.datingwalletlib.coupon.javabean.request;

/** Request body of a coupon code exchange. */
public class JBCouponConvertJson {
    private String timestamp;
    private String userId;
    private String appChannel;
    /**
     * Stored exactly as given; no trimming or format check happens here.
     */
    private String couponCode;
    private String sign;

    /**
     * Arguments are assigned in the order timestamp, userId, appChannel, couponCode, sign, so
     * swapping two Strings at a call site still compiles.
     */
    public JBCouponConvertJson(String timestamp, String userId, String appChannel, String couponCode, String sign) {
        this.timestamp = timestamp;
        this.userId = userId;
        this.appChannel = appChannel;
        this.couponCode = couponCode;
        this.sign = sign;
    }

    public JBCouponConvertJson() {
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

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
