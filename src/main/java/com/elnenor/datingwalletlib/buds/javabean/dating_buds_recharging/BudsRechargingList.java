/*
 * Response holder for the recharge page: a code and success flag around a DataBean holding the
 * balance, the first-purchase flag and the list of option beans. The option beans are what
 * FlowerSelectListener hands back when an option is checked or unchecked.
 */
package com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging;

import java.util.List;

/** Response of the recharge options, the balance and the first-purchase flag. */
public class BudsRechargingList {
    private int code;
    /**
     * Null until set, so the balance and the option list are reached only through a null check.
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

    public static class DataBean {
        private double balance;
        /**
         * Defaults to false when not set; the order request carries a flag of the same name.
         */
        private boolean firstFlag;
        /**
         * May be null or empty; the getter returns the stored list itself, so changes made through
         * it change this bean.
         */
        private List<SocialRechargeDefineEntityListBean> socialRechargeDefineEntityList;

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public boolean isFirstFlag() {
            return firstFlag;
        }

        public void setFirstFlag(boolean firstFlag) {
            this.firstFlag = firstFlag;
        }

        public List<SocialRechargeDefineEntityListBean> getSocialRechargeDefineEntityList() {
            return socialRechargeDefineEntityList;
        }

        public void setSocialRechargeDefineEntityList(List<SocialRechargeDefineEntityListBean> socialRechargeDefineEntityList) {
            this.socialRechargeDefineEntityList = socialRechargeDefineEntityList;
        }

        /**
         * One purchasable option with its id, price, discounted price and reward count; prices are
         * doubles and the reward an int, all 0 when unset.
         */
        public static class SocialRechargeDefineEntityListBean {
            private long id;
            private double price;
            private double discountPrice;
            private int rewardNumber;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public double getDiscountPrice() {
                return discountPrice;
            }

            public void setDiscountPrice(double discountPrice) {
                this.discountPrice = discountPrice;
            }

            public int getRewardNumber() {
                return rewardNumber;
            }

            public void setRewardNumber(int rewardNumber) {
                this.rewardNumber = rewardNumber;
            }
        }
    }
}
