/*
 * Holds a result made of a code, a success flag and an untyped error around a DataBean with order
 * ids, amounts and signed payment parameters. Like the other beans, it is only getters and setters
 * with no checks. Fields typed Object accept any value and need a runtime type check before
 * casting. Primitive fields read as 0 or false when never set.
 */
package com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging;

public class BudsRechargingReqSecretSignPay {

    private int code;
    private DataBean data;
    /**
     * Object, so the error's shape is not fixed here; it is null unless set.
     */
    private Object error;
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

    public Object getError() {
        return error;
    }

    public void setError(Object error) {
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Payment record: money fields are double, orderId and userId are long, and several status
     * fields are left untyped.
     */
    public static class DataBean {

        private String appChannel;
        private String appSystem;
        /**
         * balance, costRealMoney, costWallet, totalMoney and vitualAmount are doubles with no
         * rounding, so sums built from them can carry binary fraction error.
         */
        private double balance;
        private double costRealMoney;
        private double costWallet;
        /**
         * A String, unlike the long timestamps in BudsRechargingOrderCreate, so it is kept as
         * given without parsing.
         */
        private String depositTime;
        private String desc;
        /**
         * Boxed Boolean, so it can be null; a caller that unboxes it, as in if (getFirstFlag()),
         * throws NullPointerException when it was never set.
         */
        private Boolean firstFlag;
        /**
         * An Object, while signedParam and weichatpaySignedParamObj are Strings despite the Obj
         * suffix on the latter.
         */
        private Object netpaySignedParamObj;
        private long orderId;
        /**
         * orderStatus, payExpiredTime, paySerialNo, payStatus and shopUid are all Object, so each
         * may hold any type or null.
         */
        private Object orderStatus;
        private Object payExpiredTime;
        private Object paySerialNo;
        private Object payStatus;
        private String paymentSystem;
        private Object shopUid;
        private String signedParam;
        private double totalMoney;
        /**
         * A long here, whereas BudsEarningsWithdrawReq carries userId as a String, so converting
         * between them needs explicit parsing.
         */
        private long userId;
        private double vitualAmount;
        /**
         * waitNotify and walletFlag are primitive booleans, so an unset value reads as false.
         */
        private boolean waitNotify;
        private boolean walletFlag;
        private String weichatpaySignedParamObj;

        public String getAppChannel() {
            return appChannel;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public String getAppSystem() {
            return appSystem;
        }

        public void setAppSystem(String appSystem) {
            this.appSystem = appSystem;
        }

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public double getCostRealMoney() {
            return costRealMoney;
        }

        public void setCostRealMoney(double costRealMoney) {
            this.costRealMoney = costRealMoney;
        }

        public double getCostWallet() {
            return costWallet;
        }

        public void setCostWallet(double costWallet) {
            this.costWallet = costWallet;
        }

        public String getDepositTime() {
            return depositTime;
        }

        public void setDepositTime(String depositTime) {
            this.depositTime = depositTime;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        /**
         * Returns the boxed value as stored, including null.
         */
        public Boolean getFirstFlag() {
            return firstFlag;
        }

        public void setFirstFlag(Boolean firstFlag) {
            this.firstFlag = firstFlag;
        }

        public Object getNetpaySignedParamObj() {
            return netpaySignedParamObj;
        }

        public void setNetpaySignedParamObj(Object netpaySignedParamObj) {
            this.netpaySignedParamObj = netpaySignedParamObj;
        }

        public long getOrderId() {
            return orderId;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }

        public Object getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(Object orderStatus) {
            this.orderStatus = orderStatus;
        }

        public Object getPayExpiredTime() {
            return payExpiredTime;
        }

        public void setPayExpiredTime(Object payExpiredTime) {
            this.payExpiredTime = payExpiredTime;
        }

        public Object getPaySerialNo() {
            return paySerialNo;
        }

        public void setPaySerialNo(Object paySerialNo) {
            this.paySerialNo = paySerialNo;
        }

        public Object getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(Object payStatus) {
            this.payStatus = payStatus;
        }

        public String getPaymentSystem() {
            return paymentSystem;
        }

        public void setPaymentSystem(String paymentSystem) {
            this.paymentSystem = paymentSystem;
        }

        public Object getShopUid() {
            return shopUid;
        }

        public void setShopUid(Object shopUid) {
            this.shopUid = shopUid;
        }

        public String getSignedParam() {
            return signedParam;
        }

        public void setSignedParam(String signedParam) {
            this.signedParam = signedParam;
        }

        public double getTotalMoney() {
            return totalMoney;
        }

        public void setTotalMoney(double totalMoney) {
            this.totalMoney = totalMoney;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public double getVitualAmount() {
            return vitualAmount;
        }

        public void setVitualAmount(double vitualAmount) {
            this.vitualAmount = vitualAmount;
        }

        public boolean isWaitNotify() {
            return waitNotify;
        }

        public void setWaitNotify(boolean waitNotify) {
            this.waitNotify = waitNotify;
        }

        public boolean isWalletFlag() {
            return walletFlag;
        }

        public void setWalletFlag(boolean walletFlag) {
            this.walletFlag = walletFlag;
        }

        public String getWeichatpaySignedParamObj() {
            return weichatpaySignedParamObj;
        }

        public void setWeichatpaySignedParamObj(String weichatpaySignedParamObj) {
            this.weichatpaySignedParamObj = weichatpaySignedParamObj;
        }
    }
}
