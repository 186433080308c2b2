/*
 * Request holder for creating a recharge order: who pays, on which app channel and system, how the
 * amount splits between balance and a third-party amount, which products are bought and the sign.
 * Only the no-argument constructor exists, so every field is set through its setter; nested
 * ProductListBean entries name a product, a count and a reward count.
 */
package com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging;

import java.util.List;

/** Request body that creates a recharge order. */
public class BudsRechargingOrderCreateReq {
    private String timestamp;
    private String appChannel;
    private int appSystem;
    private String userId;
    /**
     * Defaults to false when not set, just as the numeric fields default to 0.
     */
    private boolean firstFlag;
    /**
     * balance and thirdAmount are independent doubles; this bean does not relate them to each
     * other or to the products.
     */
    private double balance;
    private double thirdAmount;
    private int paymentSystem;
    /**
     * Null until set; the getter returns the stored list itself, not a copy.
     */
    private List<ProductListBean> productList;
    private String sign;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public int getAppSystem() {
        return appSystem;
    }

    public void setAppSystem(int appSystem) {
        this.appSystem = appSystem;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isFirstFlag() {
        return firstFlag;
    }

    public void setFirstFlag(boolean firstFlag) {
        this.firstFlag = firstFlag;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getThirdAmount() {
        return thirdAmount;
    }

    public void setThirdAmount(double thirdAmount) {
        this.thirdAmount = thirdAmount;
    }

    public int getPaymentSystem() {
        return paymentSystem;
    }

    public void setPaymentSystem(int paymentSystem) {
        this.paymentSystem = paymentSystem;
    }

    public List<ProductListBean> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductListBean> productList) {
        this.productList = productList;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * One product line of the order; number and rewardNumber are ints that stay 0 unless set.
     */
    public static class ProductListBean {
        private long productId;
        private int number;
        private int rewardNumber;

        public long getProductId() {
            return productId;
        }

        public void setProductId(long productId) {
            this.productId = productId;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getRewardNumber() {
            return rewardNumber;
        }

        public void setRewardNumber(int rewardNumber) {
            this.rewardNumber = rewardNumber;
        }
    }
}
