/*
 * Result holder for the wallet home data: an outer code, success flag and DataBean. Inside
 * DataBean are five parts, for balance, earnings, integral, virtual money count and coupon count.
 * Each part has the same shape, an amount plus an open flag, but balance and earnings keep the
 * amount as a double while the other three keep it as an int. Reading a part goes through
 * getData() and then the part getter, and either can return null if it was never set.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean;

public class WalletHomeResultBean {

    /**
     * code and success are separate fields and nothing here keeps them consistent, so callers
     * choose which one to test.
     */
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

    public static class DataBean {

        private WBalanceVOBean wBalanceVO;
        private WEarningsVOBean wEarningsVO;
        private WIntegralVOBean wIntegralVO;
        private WVirtualMoneyNumVOBean wVirtualMoneyNumVO;
        private WcouponNumVOBean wcouponNumVO;

        public WBalanceVOBean getWBalanceVO() {
            return wBalanceVO;
        }

        public WEarningsVOBean getWEarningsVO() {
            return wEarningsVO;
        }

        public WIntegralVOBean getWIntegralVO() {
            return wIntegralVO;
        }

        public WVirtualMoneyNumVOBean getWVirtualMoneyNumVO() {
            return wVirtualMoneyNumVO;
        }

        public WcouponNumVOBean getWcouponNumVO() {
            return wcouponNumVO;
        }

        public void setWBalanceVO(WBalanceVOBean wBalanceVO) {
            this.wBalanceVO = wBalanceVO;
        }

        public void setWEarningsVO(WEarningsVOBean wEarningsVO) {
            this.wEarningsVO = wEarningsVO;
        }

        public void setWIntegralVO(WIntegralVOBean wIntegralVO) {
            this.wIntegralVO = wIntegralVO;
        }

        public void setWVirtualMoneyNumVO(WVirtualMoneyNumVOBean wVirtualMoneyNumVO) {
            this.wVirtualMoneyNumVO = wVirtualMoneyNumVO;
        }

        public void setWcouponNumVO(WcouponNumVOBean wcouponNumVO) {
            this.wcouponNumVO = wcouponNumVO;
        }

        /**
         * amount is a double, so a fractional balance such as 12.5 is kept as 12.5; open is false
         * unless set.
         */
        public static class WBalanceVOBean {

            private double amount;
            private boolean open;

            public double getAmount() {
                return amount;
            }

            public boolean isOpen() {
                return open;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }

            public void setOpen(boolean open) {
                this.open = open;
            }
        }

        /**
         * Same fields as WBalanceVOBean but a distinct type, so one cannot be passed where the
         * other is expected.
         */
        public static class WEarningsVOBean {


            private double amount;
            private boolean open;

            public double getAmount() {
                return amount;
            }

            public boolean isOpen() {
                return open;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }

            public void setOpen(boolean open) {
                this.open = open;
            }
        }

        /**
         * Unlike the two money parts, amount here is an int and holds whole counts only, such as
         * 120.
         */
        public static class WIntegralVOBean {

            private int amount;
            private boolean open;

            public int getAmount() {
                return amount;
            }

            public boolean isOpen() {
                return open;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            public void setOpen(boolean open) {
                this.open = open;
            }
        }

        /**
         * Same int amount and open flag as WIntegralVOBean, in its own type.
         */
        public static class WVirtualMoneyNumVOBean {

            private int amount;
            private boolean open;

            public int getAmount() {
                return amount;
            }

            public boolean isOpen() {
                return open;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            public void setOpen(boolean open) {
                this.open = open;
            }
        }

        /**
         * Same int amount and open flag as WIntegralVOBean; the field and its accessors keep a
         * lowercase "c" (wcouponNumVO, getWcouponNumVO), unlike the other four parts.
         */
        public static class WcouponNumVOBean {

            private int amount;
            private boolean open;

            public int getAmount() {
                return amount;
            }

            public boolean isOpen() {
                return open;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            public void setOpen(boolean open) {
                this.open = open;
            }
        }
    }

}
