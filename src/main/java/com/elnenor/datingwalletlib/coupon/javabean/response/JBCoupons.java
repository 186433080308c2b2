/*
 * Holds a coupon-list response as plain fields with getters and setters, with no logic or checks.
 * The top level carries success, code and error next to a DataBean. The DataBean carries three int
 * counts, an untyped count, and separate lists of available, invalid and used coupons. Each getter
 * returns the stored reference itself, so a caller who changes a returned list changes what this
 * object holds. The three coupon entry classes declare the same nineteen fields with the same
 * types but are unrelated types, so code written for one, such as CouponUsedFragment reading used
 * entries, cannot take another without copying fields across.
 */
package com.elnenor.datingwalletlib.coupon.javabean.response;

import java.util.List;

/**
 * Every field keeps its Java default (false, null, 0, null) until a setter assigns it, so an
 * object filled only in part still reads without error.
 */
public class JBCoupons {

    private boolean success;
    /**
     * CouponUsedFragment treats a null here like an empty used list and shows the empty view.
     */
    private DataBean data;
    /**
     * Stored apart from success; nothing here keeps the two consistent, so any code can sit beside
     * either flag value.
     */
    private int code;
    /**
     * Declared as Object, so a reader must check for null and test the runtime type before using
     * it.
     */
    private Object error;

    /**
     * Returns false for an object whose success was never set, the same as an explicit failure.
     */
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Replaces the whole nested bean; an earlier DataBean reference a caller kept is no longer
     * reachable through this object.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getError() {
        return error;
    }

    public void setError(Object error) {
        this.error = error;
    }

    /**
     * Groups the counts with the three lists. It is static, so instances are made without an
     * enclosing JBCoupons.
     */
    public static class DataBean {

        /**
         * The three int counts are stored on their own and never derived from the lists, so
         * usedNum can differ from getUsedList().size().
         */
        private int availableNum;
        /**
         * Unlike the other counts this one is Object, so its runtime type depends on what was
         * assigned.
         */
        private Object count;
        private int invalidNum;
        private int usedNum;
        private List<AvailableListBean> availableList;
        private List<InvalidListBean> invalidList;
        /**
         * Read by CouponUsedFragment.onCouponsLoaded: null and empty both lead to the empty view,
         * and any other size leads to the header and the list.
         */
        private List<UsedListBean> usedList;

        public int getAvailableNum() {
            return availableNum;
        }

        public void setAvailableNum(int availableNum) {
            this.availableNum = availableNum;
        }

        public Object getCount() {
            return count;
        }

        public void setCount(Object count) {
            this.count = count;
        }

        public int getInvalidNum() {
            return invalidNum;
        }

        public void setInvalidNum(int invalidNum) {
            this.invalidNum = invalidNum;
        }

        public int getUsedNum() {
            return usedNum;
        }

        public void setUsedNum(int usedNum) {
            this.usedNum = usedNum;
        }

        /**
         * Hands back the stored list, not a copy, so adding to the result adds to this bean.
         */
        public List<AvailableListBean> getAvailableList() {
            return availableList;
        }

        public void setAvailableList(List<AvailableListBean> availableList) {
            this.availableList = availableList;
        }

        public List<InvalidListBean> getInvalidList() {
            return invalidList;
        }

        public void setInvalidList(List<InvalidListBean> invalidList) {
            this.invalidList = invalidList;
        }

        /**
         * The live list is returned, so the entries the adapter receives are the same objects held
         * here.
         */
        public List<UsedListBean> getUsedList() {
            return usedList;
        }

        /**
         * Keeps the given list reference without copying, so later changes to that list show
         * through getUsedList.
         */
        public void setUsedList(List<UsedListBean> usedList) {
            this.usedList = usedList;
        }

        /**
         * One entry of the available list. Only its type sets it apart from the invalid and used
         * entries.
         */
        public static class AvailableListBean {

            /**
             * Times are kept as raw strings with no parsing or format check here; comparing or
             * formatting them is left to callers.
             */
            private String beginTime;
            /**
             * amountLimit and denomination are doubles, so arithmetic on them can carry binary
             * rounding; 0.1 + 0.2, for example, gives 0.30000000000000004.
             */
            private double amountLimit;
            private int canuse;
            private int couponDefineId;
            private int couponInstanceId;
            private String couponName;
            private int couponType;
            private String datetime;
            private double denomination;
            private String endTime;
            /**
             * A plain int that reads 0 when never set, which cannot be told apart from an explicit
             * 0.
             */
            private int leftDay;
            /**
             * The Object fields here (leftNum, receiveCondition, receiveNumLimit, receiveType,
             * receivedNum) accept any value; readers must check for null and cast.
             */
            private Object leftNum;
            private Object receiveCondition;
            private Object receiveNumLimit;
            private int receiveStatus;
            private Object receiveType;
            private Object receivedNum;
            private int status;
            private String summary;

            public String getBeginTime() {
                return beginTime;
            }

            public void setBeginTime(String beginTime) {
                this.beginTime = beginTime;
            }

            public double getAmountLimit() {
                return amountLimit;
            }

            public void setAmountLimit(double amountLimit) {
                this.amountLimit = amountLimit;
            }

            /**
             * Returns the stored int as is; no range is enforced by the setter below.
             */
            public int getCanuse() {
                return canuse;
            }

            public void setCanuse(int canuse) {
                this.canuse = canuse;
            }

            public int getCouponDefineId() {
                return couponDefineId;
            }

            public void setCouponDefineId(int couponDefineId) {
                this.couponDefineId = couponDefineId;
            }

            public int getCouponInstanceId() {
                return couponInstanceId;
            }

            public void setCouponInstanceId(int couponInstanceId) {
                this.couponInstanceId = couponInstanceId;
            }

            public String getCouponName() {
                return couponName;
            }

            public void setCouponName(String couponName) {
                this.couponName = couponName;
            }

            public int getCouponType() {
                return couponType;
            }

            public void setCouponType(int couponType) {
                this.couponType = couponType;
            }

            public String getDatetime() {
                return datetime;
            }

            public void setDatetime(String datetime) {
                this.datetime = datetime;
            }

            public double getDenomination() {
                return denomination;
            }

            public void setDenomination(double denomination) {
                this.denomination = denomination;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public int getLeftDay() {
                return leftDay;
            }

            public void setLeftDay(int leftDay) {
                this.leftDay = leftDay;
            }

            /**
             * The result's type depends entirely on what setLeftNum was given, so a cast may fail
             * at run time.
             */
            public Object getLeftNum() {
                return leftNum;
            }

            public void setLeftNum(Object leftNum) {
                this.leftNum = leftNum;
            }

            public Object getReceiveCondition() {
                return receiveCondition;
            }

            public void setReceiveCondition(Object receiveCondition) {
                this.receiveCondition = receiveCondition;
            }

            public Object getReceiveNumLimit() {
                return receiveNumLimit;
            }

            public void setReceiveNumLimit(Object receiveNumLimit) {
                this.receiveNumLimit = receiveNumLimit;
            }

            public int getReceiveStatus() {
                return receiveStatus;
            }

            public void setReceiveStatus(int receiveStatus) {
                this.receiveStatus = receiveStatus;
            }

            public Object getReceiveType() {
                return receiveType;
            }

            public void setReceiveType(Object receiveType) {
                this.receiveType = receiveType;
            }

            public Object getReceivedNum() {
                return receivedNum;
            }

            public void setReceivedNum(Object receivedNum) {
                this.receivedNum = receivedNum;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getSummary() {
                return summary;
            }

            public void setSummary(String summary) {
                this.summary = summary;
            }
        }

        /**
         * One entry of the invalid list. It matches the available entry field for field but is a
         * distinct type.
         */
        public static class InvalidListBean {

            /**
             * Same field order and types as the available entry; a change to one entry class is
             * not carried over to the other two.
             */
            private String beginTime;
            private double amountLimit;
            private int canuse;
            private int couponDefineId;
            private int couponInstanceId;
            private String couponName;
            private int couponType;
            private String datetime;
            /**
             * Same double type as in the available entry; values are stored and returned exactly
             * as given.
             */
            private double denomination;
            private String endTime;
            private int leftDay;
            private Object leftNum;
            private Object receiveCondition;
            private Object receiveNumLimit;
            private int receiveStatus;
            private Object receiveType;
            private Object receivedNum;
            /**
             * status and receiveStatus are ints with no range check, so whatever value is set is
             * kept.
             */
            private int status;
            /**
             * Null until set; getSummary returns null in that case.
             */
            private String summary;

            public String getBeginTime() {
                return beginTime;
            }

            public void setBeginTime(String beginTime) {
                this.beginTime = beginTime;
            }

            public double getAmountLimit() {
                return amountLimit;
            }

            public void setAmountLimit(double amountLimit) {
                this.amountLimit = amountLimit;
            }

            public int getCanuse() {
                return canuse;
            }

            public void setCanuse(int canuse) {
                this.canuse = canuse;
            }

            public int getCouponDefineId() {
                return couponDefineId;
            }

            public void setCouponDefineId(int couponDefineId) {
                this.couponDefineId = couponDefineId;
            }

            public int getCouponInstanceId() {
                return couponInstanceId;
            }

            public void setCouponInstanceId(int couponInstanceId) {
                this.couponInstanceId = couponInstanceId;
            }

            public String getCouponName() {
                return couponName;
            }

            public void setCouponName(String couponName) {
                this.couponName = couponName;
            }

            public int getCouponType() {
                return couponType;
            }

            public void setCouponType(int couponType) {
                this.couponType = couponType;
            }

            public String getDatetime() {
                return datetime;
            }

            public void setDatetime(String datetime) {
                this.datetime = datetime;
            }

            public double getDenomination() {
                return denomination;
            }

            public void setDenomination(double denomination) {
                this.denomination = denomination;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public int getLeftDay() {
                return leftDay;
            }

            public void setLeftDay(int leftDay) {
                this.leftDay = leftDay;
            }

            /**
             * Returns the stored Object unchanged; callers must check for null and test its type.
             */
            public Object getLeftNum() {
                return leftNum;
            }

            public void setLeftNum(Object leftNum) {
                this.leftNum = leftNum;
            }

            public Object getReceiveCondition() {
                return receiveCondition;
            }

            public void setReceiveCondition(Object receiveCondition) {
                this.receiveCondition = receiveCondition;
            }

            public Object getReceiveNumLimit() {
                return receiveNumLimit;
            }

            public void setReceiveNumLimit(Object receiveNumLimit) {
                this.receiveNumLimit = receiveNumLimit;
            }

            public int getReceiveStatus() {
                return receiveStatus;
            }

            public void setReceiveStatus(int receiveStatus) {
                this.receiveStatus = receiveStatus;
            }

            public Object getReceiveType() {
                return receiveType;
            }

            public void setReceiveType(Object receiveType) {
                this.receiveType = receiveType;
            }

            public Object getReceivedNum() {
                return receivedNum;
            }

            public void setReceivedNum(Object receivedNum) {
                this.receivedNum = receivedNum;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            /**
             * May return null for an entry whose summary was never assigned.
             */
            public String getSummary() {
                return summary;
            }

            public void setSummary(String summary) {
                this.summary = summary;
            }
        }

        /**
         * The entry type CouponUsedFragment gets as a List from getUsedList and gives to
         * CouponRVAdapterUsed.
         */
        public static class UsedListBean {

            private String beginTime;
            private double amountLimit;
            private int canuse;
            /**
             * couponDefineId and couponInstanceId are separate ints; nothing here links one to the
             * other or checks that either is set.
             */
            private int couponDefineId;
            private int couponInstanceId;
            private String couponName;
            private int couponType;
            /**
             * Stored as text like the other time fields, so no time zone or format is applied
             * here.
             */
            private String datetime;
            private double denomination;
            private String endTime;
            /**
             * Defaults to 0 like every int field here, so an entry built without this value reads
             * as 0.
             */
            private int leftDay;
            private Object leftNum;
            private Object receiveCondition;
            private Object receiveNumLimit;
            private int receiveStatus;
            private Object receiveType;
            private Object receivedNum;
            /**
             * Read and written independently of receiveStatus; nothing here ties the two values
             * together.
             */
            private int status;
            private String summary;

            public String getBeginTime() {
                return beginTime;
            }

            public void setBeginTime(String beginTime) {
                this.beginTime = beginTime;
            }

            public double getAmountLimit() {
                return amountLimit;
            }

            public void setAmountLimit(double amountLimit) {
                this.amountLimit = amountLimit;
            }

            public int getCanuse() {
                return canuse;
            }

            public void setCanuse(int canuse) {
                this.canuse = canuse;
            }

            public int getCouponDefineId() {
                return couponDefineId;
            }

            public void setCouponDefineId(int couponDefineId) {
                this.couponDefineId = couponDefineId;
            }

            public int getCouponInstanceId() {
                return couponInstanceId;
            }

            public void setCouponInstanceId(int couponInstanceId) {
                this.couponInstanceId = couponInstanceId;
            }

            public String getCouponName() {
                return couponName;
            }

            public void setCouponName(String couponName) {
                this.couponName = couponName;
            }

            public int getCouponType() {
                return couponType;
            }

            public void setCouponType(int couponType) {
                this.couponType = couponType;
            }

            public String getDatetime() {
                return datetime;
            }

            public void setDatetime(String datetime) {
                this.datetime = datetime;
            }

            /**
             * Returns the double unchanged, with 0.0 for an entry whose denomination was never
             * set.
             */
            public double getDenomination() {
                return denomination;
            }

            public void setDenomination(double denomination) {
                this.denomination = denomination;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public int getLeftDay() {
                return leftDay;
            }

            public void setLeftDay(int leftDay) {
                this.leftDay = leftDay;
            }

            /**
             * Typed Object like the other count-like fields, unlike the int leftDay just above it.
             */
            public Object getLeftNum() {
                return leftNum;
            }

            public void setLeftNum(Object leftNum) {
                this.leftNum = leftNum;
            }

            public Object getReceiveCondition() {
                return receiveCondition;
            }

            public void setReceiveCondition(Object receiveCondition) {
                this.receiveCondition = receiveCondition;
            }

            public Object getReceiveNumLimit() {
                return receiveNumLimit;
            }

            public void setReceiveNumLimit(Object receiveNumLimit) {
                this.receiveNumLimit = receiveNumLimit;
            }

            public int getReceiveStatus() {
                return receiveStatus;
            }

            public void setReceiveStatus(int receiveStatus) {
                this.receiveStatus = receiveStatus;
            }

            public Object getReceiveType() {
                return receiveType;
            }

            public void setReceiveType(Object receiveType) {
                this.receiveType = receiveType;
            }

            public Object getReceivedNum() {
                return receivedNum;
            }

            /**
             * Overwrites without checks; passing null clears the stored value.
             */
            public void setReceivedNum(Object receivedNum) {
                this.receivedNum = receivedNum;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getSummary() {
                return summary;
            }

            /**
             * As with every setter in this class, the previous value is replaced without any
             * check.
             */
            public void setSummary(String summary) {
                this.summary = summary;
            }
        }
    }
}
