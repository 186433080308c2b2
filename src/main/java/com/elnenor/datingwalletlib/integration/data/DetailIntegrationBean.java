/*
 * Holds a parsed credit-log response: status fields (error, code, success) plus a list of DataBean
 * entries, each exposed through plain getters and setters. IntegrationDetailTask receives it from
 * JsonCallback and passes it to a listener only when the bean and its data list are both non-null.
 * Listener code can therefore rely on getData() returning a list.
 */
package com.elnenor.datingwalletlib.integration.data;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class DetailIntegrationBean {

    /**
     * Typed as Object, so any value held here is kept without a fixed type. In toString, string
     * concatenation prints a null as null.
     */
    private Object error;
    /**
     * Neither code nor success is checked by IntegrationDetailTask; only a non-null data list
     * decides whether the bean reaches a listener.
     */
    private int code;
    private boolean success;
    private List<DataBean> data;

    @Override
    public String toString() {
        // The list is printed through List.toString, which calls DataBean.toString on each entry,
        // so the output nests every record.
        return "DetailIntegrationBean{" +
                "error=" + error +
                ", code=" + code +
                ", success=" + success +
                ", data=" + data +
                '}';
    }

    public Object getError() {
        return error;
    }

    public void setError(Object error) {
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Null until set. IntegrationDetailTask treats a null list the same as a failed request.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Keep
    public static class DataBean {

        private int actionId;
        /**
         * addTime is an int while formatAddTime is a String. Nothing here derives one from the
         * other, so each is set independently.
         */
        private int addTime;
        /**
         * An int here, while IntegrationDetailTask sends the filter of the same name as a String.
         */
        private int changeCreditType;
        /**
         * changeCreditValue is an int, but the two current credit fields below are Strings, and
         * this class never parses them as numbers.
         */
        private int changeCreditValue;
        private String common;
        private String currentFreeCredit;
        private String currentTotalCredit;
        private String formatAddTime;
        private int logId;
        private String showCommon;
        private int userId;

        @Override
        public String toString() {
            // String fields are wrapped in single quotes and numbers are not, so a null String
            // prints as 'null' in quotes.
            return "DataBean{" +
                    "actionId=" + actionId +
                    ", addTime=" + addTime +
                    ", changeCreditType=" + changeCreditType +
                    ", changeCreditValue=" + changeCreditValue +
                    ", common='" + common + '\'' +
                    ", currentFreeCredit='" + currentFreeCredit + '\'' +
                    ", currentTotalCredit='" + currentTotalCredit + '\'' +
                    ", formatAddTime='" + formatAddTime + '\'' +
                    ", logId=" + logId +
                    ", showCommon='" + showCommon + '\'' +
                    ", userId=" + userId +
                    '}';
        }

        public int getActionId() {
            return actionId;
        }

        public void setActionId(int actionId) {
            this.actionId = actionId;
        }

        public int getAddTime() {
            return addTime;
        }

        public void setAddTime(int addTime) {
            this.addTime = addTime;
        }

        public int getChangeCreditType() {
            return changeCreditType;
        }

        public void setChangeCreditType(int changeCreditType) {
            this.changeCreditType = changeCreditType;
        }

        public int getChangeCreditValue() {
            return changeCreditValue;
        }

        public void setChangeCreditValue(int changeCreditValue) {
            this.changeCreditValue = changeCreditValue;
        }

        public String getCommon() {
            return common;
        }

        public void setCommon(String common) {
            this.common = common;
        }

        public String getCurrentFreeCredit() {
            return currentFreeCredit;
        }

        public void setCurrentFreeCredit(String currentFreeCredit) {
            this.currentFreeCredit = currentFreeCredit;
        }

        public String getCurrentTotalCredit() {
            return currentTotalCredit;
        }

        public void setCurrentTotalCredit(String currentTotalCredit) {
            this.currentTotalCredit = currentTotalCredit;
        }

        public String getFormatAddTime() {
            return formatAddTime;
        }

        public void setFormatAddTime(String formatAddTime) {
            this.formatAddTime = formatAddTime;
        }

        public int getLogId() {
            return logId;
        }

        public void setLogId(int logId) {
            this.logId = logId;
        }

        public String getShowCommon() {
            return showCommon;
        }

        public void setShowCommon(String showCommon) {
            this.showCommon = showCommon;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
