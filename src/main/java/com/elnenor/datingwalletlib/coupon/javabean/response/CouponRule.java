/*
 * Response holder for the rules text: data is a plain String, returned as set and null until
 * setData is called, beside the code and success flag.
 */
package com.elnenor.datingwalletlib.coupon.javabean.response;

/** Response of the coupon rules text. */
public class CouponRule {
    private int code;
    private String data;
    private boolean success;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
