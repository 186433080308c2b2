/*
 * Holds a list result: the outer object carries a code, a success flag and one DataBean, which
 * holds a total count and a list of RowsBean records, each with amount, channel, time, text and
 * type fields. Every class is a plain bean whose setters store values unchanged and whose getters
 * return them, with 0, false or null until set.
 */
package com.elnenor.datingwalletlib.accountbill.data;

import java.util.List;

public class WalletTraceBean {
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
        /**
         * Set separately from rows, so it need not equal rows.size(); total 25 with 10 rows, for
         * example, is stored as given.
         */
        private int total;
        /**
         * setRows keeps the caller's list reference and getRows returns that same list, so edits
         * on either side are shared; it stays null until set.
         */
        private List<RowsBean> rows;

        public int getTotal() {
            return total;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * Has the same field names and types as BillListResultBean.DataBean minus bizNo, tradeNo
         * and extend, but the two classes share no type, so one cannot be passed where the other
         * is expected.
         */
        public static class RowsBean {
            private String amount;
            private String appChannel;
            /**
             * Primitive long, so it reads 0 when unset while the String fields read null.
             */
            private long createTime;
            private String desc;
            private int id;
            private String moneyFlow;
            private String status;
            private String subject;
            private String traceType;

            public String getAmount() {
                return amount;
            }

            public String getAppChannel() {
                return appChannel;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getDesc() {
                return desc;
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

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public void setAppChannel(String appChannel) {
                this.appChannel = appChannel;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public void setDesc(String desc) {
                this.desc = desc;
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
        }
    }
}
