/*
 * Request holder naming the user and the order to abandon, with a timestamp and a sign stored as
 * given.
 */
package com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging;

/** Request body that abandons an unpaid order (its frozen balance comes back). */
public class BudsRechargingFailedReq {
    private String timestamp;
    /**
     * Ids are longs here, while other request beans of the package carry userId as a String.
     */
    private long userId;
    private long orderId;
    private String sign;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
