/*
 * Result holder for a first-recharge query: a numeric code, a success flag and a DataBean with a
 * discount and a flag. Values are only stored and returned here.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean;

public class FirstRechargeInfo {
    private int code;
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
     * getData() is null until set, so check it before reading; unset discount reads 0.0 and unset
     * flag false.
     */
    public static class DataBean {
        private double discount;

        private boolean flag;

        public double getDiscount() {
            return discount;
        }

        public boolean isFlag() {
            return flag;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }
    }


}
