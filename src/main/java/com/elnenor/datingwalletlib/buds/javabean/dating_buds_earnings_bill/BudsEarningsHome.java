/*
 * Response holder for the earnings home: a code, a success flag and a nested DataBean with three
 * amounts, read through plain getters.
 */
package com.elnenor.datingwalletlib.buds.javabean.dating_buds_earnings_bill;

/** Response of the earnings home: what can be withdrawn today and the totals. */
public class BudsEarningsHome {
    private int code;
    /**
     * Stays null until setData is called, so readers check it before reading the amounts.
     */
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

    /**
     * The three amounts are doubles that default to 0 when absent and are returned unrounded, so
     * any formatting for display is up to the reader.
     */
    public static class DataBean {
        private double withrawAmount;
        private double totalIncome;
        private double unWithrawAmountAfterTax;

        public double getWithrawAmount() {
            return withrawAmount;
        }

        public void setWithrawAmount(double withrawAmount) {
            this.withrawAmount = withrawAmount;
        }

        public double getTotalIncome() {
            return totalIncome;
        }

        public void setTotalIncome(double totalIncome) {
            this.totalIncome = totalIncome;
        }

        public double getUnWithrawAmountAfterTax() {
            return unWithrawAmountAfterTax;
        }

        public void setUnWithrawAmountAfterTax(double unWithrawAmountAfterTax) {
            this.unWithrawAmountAfterTax = unWithrawAmountAfterTax;
        }
    }
}
