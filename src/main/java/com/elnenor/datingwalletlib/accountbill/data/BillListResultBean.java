/*
 * Holds one result in three nested levels: the outer object with a numeric code, a success flag
 * and one DataBean; the DataBean with a single record's amount, identifiers, text and timestamp;
 * and an ExtendBean with further details of that record. Each class is a plain bean with private
 * fields, a getter and setter for each, only the default constructor and no checks, so a value
 * read back is exactly the last one set. Fields never set keep Java defaults: 0 for numbers, false
 * for success, and null for strings, beans and the list.
 */
package com.elnenor.datingwalletlib.accountbill.data;

import java.util.List;

public class BillListResultBean {
    /**
     * Stored separately from success and neither setter looks at the other, so the two can
     * disagree.
     */
    private int code;
    /**
     * Holds exactly one DataBean rather than a list, and stays null until setData is called, so
     * callers of getData must handle null.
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
     * Static nested class, so it can be created without an outer BillListResultBean instance.
     */
    public static class DataBean {
        /**
         * Kept as a String, not a number, so any arithmetic needs the caller to parse it first.
         */
        private String amount;
        private String appChannel;
        private String bizNo;
        /**
         * A primitive long, so an unset time reads 0; nothing here fixes its unit.
         */
        private long createTime;
        private String desc;
        /**
         * Null until setExtend is called; getExtend returns whatever reference was stored.
         */
        private ExtendBean extend;
        private int id;
        private String moneyFlow;
        private String status;
        private String subject;
        private String traceType;
        private String tradeNo;

        public String getAmount() {
            return amount;
        }

        public String getAppChannel() {
            return appChannel;
        }

        public String getBizNo() {
            return bizNo;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getDesc() {
            return desc;
        }

        public ExtendBean getExtend() {
            return extend;
        }

        public int getId() {
            return id;
        }

        public String getMoneyFlow() {
            return moneyFlow;
        }

        public String getStatus() {
            return status;
        }

        public String getSubject() {
            return subject;
        }

        public String getTraceType() {
            return traceType;
        }

        public String getTradeNo() {
            return tradeNo;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setBizNo(String bizNo) {
            this.bizNo = bizNo;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setExtend(ExtendBean extend) {
            this.extend = extend;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMoneyFlow(String moneyFlow) {
            this.moneyFlow = moneyFlow;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setTraceType(String traceType) {
            this.traceType = traceType;
        }

        public void setTradeNo(String tradeNo) {
            this.tradeNo = tradeNo;
        }

        public static class ExtendBean {
            private String awardSource;
            private String consumeInfo;
            private String earningsInfo;
            /**
             * setGoodsNameList stores the caller's list reference, so later changes to that list
             * show through getGoodsNameList, and the reverse.
             */
            private List<String> goodsNameList;
            /**
             * Primitive long, so an unset shop reads as 0 rather than null.
             */
            private long shopId;
            private String shopName;
            private String withdrawAccount;
            private String withdrawType;

            public String getAwardSource() {
                return awardSource;
            }

            public String getConsumeInfo() {
                return consumeInfo;
            }

            public String getEarningsInfo() {
                return earningsInfo;
            }

            public List<String> getGoodsNameList() {
                return goodsNameList;
            }

            public long getShopId() {
                return shopId;
            }

            public String getShopName() {
                return shopName;
            }

            public String getWithdrawAccount() {
                return withdrawAccount;
            }

            public String getWithdrawType() {
                return withdrawType;
            }

            public void setAwardSource(String awardSource) {
                this.awardSource = awardSource;
            }

            public void setConsumeInfo(String consumeInfo) {
                this.consumeInfo = consumeInfo;
            }

            public void setEarningsInfo(String earningsInfo) {
                this.earningsInfo = earningsInfo;
            }

            public void setGoodsNameList(List<String> goodsNameList) {
                this.goodsNameList = goodsNameList;
            }

            public void setShopId(long shopId) {
                this.shopId = shopId;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public void setWithdrawAccount(String withdrawAccount) {
                this.withdrawAccount = withdrawAccount;
            }

            public void setWithdrawType(String withdrawType) {
                this.withdrawType = withdrawType;
            }
        }
    }
}
