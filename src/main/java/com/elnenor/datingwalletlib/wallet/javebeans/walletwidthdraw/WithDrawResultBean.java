/*
 * Result holder for a withdrawal request: code, success flag and a DataBean with the application
 * time, first-withdrawal flag, account, amount, method and real name. Time and method stay raw
 * Strings, with no parsing or checks here.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.walletwidthdraw;

public class WithDrawResultBean {
    private int code;
    /**
     * getData() returns null until setData is called, so check it before reading any withdrawal
     * field.
     */
    private DataBean data;
    private boolean success;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * When unset, withdrawCount reads 0.0, firstFlag false and the four Strings null, so a missing
     * data part looks like a zero-amount, non-first withdrawal.
     */
    public static class DataBean {
        private String applyDateTime;//提现申请时间
        private boolean firstFlag;//是否是首次提现
        private String withdrawAccount;//账号
        private double withdrawCount;//提现金额
        private String withdrawType;//提现方式
        private String withdrawUserName;//真实姓名

        public String getApplyDateTime() {
            return applyDateTime;
        }

        public String getWithdrawAccount() {
            return withdrawAccount;
        }

        public double getWithdrawCount() {
            return withdrawCount;
        }

        public String getWithdrawType() {
            return withdrawType;
        }

        public String getWithdrawUserName() {
            return withdrawUserName;
        }

        public boolean isFirstFlag() {
            return firstFlag;
        }

        public void setApplyDateTime(String applyDateTime) {
            this.applyDateTime = applyDateTime;
        }

        public void setFirstFlag(boolean firstFlag) {
            this.firstFlag = firstFlag;
        }

        public void setWithdrawAccount(String withdrawAccount) {
            this.withdrawAccount = withdrawAccount;
        }

        public void setWithdrawCount(double withdrawCount) {
            this.withdrawCount = withdrawCount;
        }

        public void setWithdrawType(String withdrawType) {
            this.withdrawType = withdrawType;
        }

        public void setWithdrawUserName(String withdrawUserName) {
            this.withdrawUserName = withdrawUserName;
        }
    }
}
