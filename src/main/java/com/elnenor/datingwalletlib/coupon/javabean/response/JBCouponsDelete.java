/*
 * Response holder for a coupon deletion where data is a boolean, so both data and success read
 * false when never set, beside the int code.
 */
package com.elnenor.datingwalletlib.coupon.javabean.response;

/** Response of a coupon deletion. */
public class JBCouponsDelete {
    private int code;
    private boolean data;
    private boolean success;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
