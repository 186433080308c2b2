/*
 * Request holder for the coupon lists, built with the four-argument constructor or through
 * setters.
 */
package com.elnenor.datingwalletlib.coupon.javabean.request;

/** Request body of the coupon lists. */
public class JBCouponsJson {
    private String sign;
    private String timestamp;
    private String appChannel;
    /**
     * A boxed Long, unlike the String userId of the other coupon requests, so it can be null and
     * unboxing it without a check would throw.
     */
    private Long userId;

    /**
     * Takes sign first, matching the deletion request's argument order.
     */
    public JBCouponsJson(String sign, String timestamp, String appChannel, Long userId) {
        this.sign = sign;
        this.timestamp = timestamp;
        this.appChannel = appChannel;
        this.userId = userId;
    }

    public JBCouponsJson() {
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

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
