/*
 * Request holder for deleting coupons, built through the five-argument constructor or field by
 * field.
 */
package com.elnenor.datingwalletlib.coupon.javabean.request;

/** Request body of a coupon deletion (ids: coupon instance ids). */
public class JBCouponsDeleteJson {
    private String sign;
    private String timestamp;
    private String appChannel;
    private String userId;
    /**
     * Boxed Integers in an array, so entries may be null; the array reference is stored and
     * returned as is, so later changes to it show up in this bean.
     */
    private Integer[] ids;

    /**
     * Unlike the coupon exchange request, sign comes first in the argument order here.
     */
    public JBCouponsDeleteJson(String sign, String timestamp, String appChannel, String userId, Integer[] ids) {
        this.sign = sign;
        this.timestamp = timestamp;
        this.appChannel = appChannel;
        this.userId = userId;
        this.ids = ids;
    }

    public JBCouponsDeleteJson() {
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer[] getIds() {
        return ids;
    }

    public void setIds(Integer[] ids) {
        this.ids = ids;
    }
}
