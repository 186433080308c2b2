/*
 * Holds the bound-phone reply: code, success flag and a nested DataBean holding one phone string.
 * data and phone both stay null until set, so a missing phone shows as null at either level.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean;

/** Response of the bound-phone check. */
public class PhoneResultBean {
    private int code;
    private DataBean data;
    private boolean success;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class DataBean {
        /**
         * Stored and returned as given; nothing here masks or checks it.
         */
        private String phone;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
