/*
 * Holds the settings reply: code, success flag and a nested DataBean with two flags. data stays
 * null until set, and both flags read false until set.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.walletsetting;

/** Response of the wallet settings query. */
public class SettingResultBean {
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
         * Read through isPwdCheck; what a true value asks of the caller is not decided in this
         * class.
         */
        private boolean pwdCheck;
        /**
         * Read through isWithDrawCheck and, like pwdCheck, false until set.
         */
        private boolean withDrawCheck;

        public boolean isPwdCheck() {
            return pwdCheck;
        }

        public void setPwdCheck(boolean pwdCheck) {
            this.pwdCheck = pwdCheck;
        }

        public boolean isWithDrawCheck() {
            return withDrawCheck;
        }

        public void setWithDrawCheck(boolean withDrawCheck) {
            this.withDrawCheck = withDrawCheck;
        }
    }
}
