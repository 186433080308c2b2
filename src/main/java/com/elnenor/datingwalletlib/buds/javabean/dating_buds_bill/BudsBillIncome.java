/*
 * Holds a response with one page of buds income records: a code, a success flag and a DataBean.
 * The DataBean carries a total next to a list of RowsBean entries, each with a description, a
 * creation time and an amount. Every class is plain getters and setters with no checks, so a field
 * missing from the response stays 0, false or null. Callers must handle a null getData() or
 * getRows().
 */
package com.elnenor.datingwalletlib.buds.javabean.dating_buds_bill;

import java.util.List;

/** Response of a page of the buds income records. */
public class BudsBillIncome {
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
        /**
         * total is stored on its own beside rows; nothing here ties it to rows.size().
         */
        private int total;
        private List<RowsBean> rows;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * createTime stays a raw long and amount a raw double; any formatting is left to the code
         * that shows them.
         */
        public static class RowsBean {
            private String desc;
            private long createTime;
            private double amount;

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public double getAmount() {
                return amount;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }
        }
    }
}
