/*
 * Holds the withdraw rules reply as a code, a success flag and a nested DataBean with the limits.
 * Fields are only stored and returned, and nothing here checks that minValue is at most maxValue
 * or that the day list is non-null.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.walletResultBean;

import java.util.List;

/** Response of the withdraw rules query. */
public class WithDrawRules {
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
        private double maxValue;
        private double minValue;
        /**
         * Integers as sent by the server, with no range or unit given in this code; the getter
         * returns the stored list itself, so changes made through it change this bean.
         */
        private List<Integer> withdrawDays;
        /**
         * An int with no unit given here; it reads 0 until set.
         */
        private int remainingTime;

        public double getMaxValue() {
            return maxValue;
        }

        public void setMaxValue(double maxValue) {
            this.maxValue = maxValue;
        }

        public double getMinValue() {
            return minValue;
        }

        public void setMinValue(double minValue) {
            this.minValue = minValue;
        }

        public List<Integer> getWithdrawDays() {
            return withdrawDays;
        }

        public void setWithdrawDays(List<Integer> withdrawDays) {
            this.withdrawDays = withdrawDays;
        }

        public int getRemainingTime() {
            return remainingTime;
        }

        public void setRemainingTime(int remainingTime) {
            this.remainingTime = remainingTime;
        }
    }
}
