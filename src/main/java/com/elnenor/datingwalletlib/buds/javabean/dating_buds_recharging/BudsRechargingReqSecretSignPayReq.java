/*
 * Request holder for the pay parameters of an existing order, with all four fields as Strings
 * returned exactly as set.
 */
package com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging;

/** Request body that asks for the signed third-party pay parameters of an order. */
public class BudsRechargingReqSecretSignPayReq {
    /**
     * A String here, while the abandon request carries orderId as a long, so callers convert
     * between the two.
     */
    private String orderId;
    private String userId;
    private String timestamp;
    private String sign;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
