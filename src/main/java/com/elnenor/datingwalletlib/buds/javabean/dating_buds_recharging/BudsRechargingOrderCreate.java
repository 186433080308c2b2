/*
 * Holds a result made of a code and a success flag wrapping a DataBean with order, gift and
 * payment fields. Every member is a plain getter or setter with no validation, so values are
 * whatever the filler set: primitives start at 0 or false and references at null. data may
 * therefore be null, and callers reading order fields need to check it first.
 */
package com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging;

public class BudsRechargingOrderCreate {

    /**
     * code and success are stored independently; nothing here keeps them consistent with each
     * other.
     */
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

    /**
     * Order record with ids of mixed widths: id and the two gmt fields are long, while givenUid
     * and receiverUid are int.
     */
    public static class DataBean {

        private String appChannel;
        /**
         * A String here, unlike the int appSystem in BudsEarningsWithdrawReq, so moving a value
         * between them needs an explicit conversion.
         */
        private String appSystem;
        private String appleId;
        /**
         * Gift amount, income, month income, rate and tax are all int, so a fractional value must
         * be converted before it is set.
         */
        private int giftAmount;
        /**
         * Typed Object, so any value can be stored; callers must check its runtime type before
         * casting.
         */
        private Object giftContent;
        private int giftIncome;
        private int giftMonthIncome;
        private int giftRate;
        private int givenUid;
        /**
         * gmtCreated and gmtModified are long; this class does not fix their unit.
         */
        private long gmtCreated;
        private long gmtModified;
        private long id;
        private int orderType;
        /**
         * Object like giftContent, and null until set.
         */
        private Object paySerialNo;
        /**
         * An int, so an unset status reads as 0 and cannot be told apart from one that was set to
         * 0.
         */
        private int payStatus;
        private int receiverUid;
        private int tax;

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

        public String getAppleId() {
            return appleId;
        }

        public void setAppleId(String appleId) {
            this.appleId = appleId;
        }

        public int getGiftAmount() {
            return giftAmount;
        }

        public void setGiftAmount(int giftAmount) {
            this.giftAmount = giftAmount;
        }

        public Object getGiftContent() {
            return giftContent;
        }

        public void setGiftContent(Object giftContent) {
            this.giftContent = giftContent;
        }

        public int getGiftIncome() {
            return giftIncome;
        }

        public void setGiftIncome(int giftIncome) {
            this.giftIncome = giftIncome;
        }

        public int getGiftMonthIncome() {
            return giftMonthIncome;
        }

        public void setGiftMonthIncome(int giftMonthIncome) {
            this.giftMonthIncome = giftMonthIncome;
        }

        public int getGiftRate() {
            return giftRate;
        }

        public void setGiftRate(int giftRate) {
            this.giftRate = giftRate;
        }

        public int getGivenUid() {
            return givenUid;
        }

        public void setGivenUid(int givenUid) {
            this.givenUid = givenUid;
        }

        public long getGmtCreated() {
            return gmtCreated;
        }

        public void setGmtCreated(long gmtCreated) {
            this.gmtCreated = gmtCreated;
        }

        public long getGmtModified() {
            return gmtModified;
        }

        public void setGmtModified(long gmtModified) {
            this.gmtModified = gmtModified;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getOrderType() {
            return orderType;
        }

        public void setOrderType(int orderType) {
            this.orderType = orderType;
        }

        public Object getPaySerialNo() {
            return paySerialNo;
        }

        public void setPaySerialNo(Object paySerialNo) {
            this.paySerialNo = paySerialNo;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(int payStatus) {
            this.payStatus = payStatus;
        }

        public int getReceiverUid() {
            return receiverUid;
        }

        public void setReceiverUid(int receiverUid) {
            this.receiverUid = receiverUid;
        }

        public int getTax() {
            return tax;
        }

        public void setTax(int tax) {
            this.tax = tax;
        }
    }
}
