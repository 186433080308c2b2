/*
 * Response holder for a coupon code exchange, nesting three levels: the outer code and success
 * flag, a DataBean, and inside it a CouponVOBean describing the coupon received. Every level can
 * be null until set, so readers walk it with null checks; all getters and setters store and return
 * values as given.
 */
package com.elnenor.datingwalletlib.coupon.javabean.response;

/** Response of a coupon code exchange: the coupon received. */
public class JBCouponConvert {
    private int code;
    /**
     * Null until set; reaching the coupon needs getData() and then getCouponVO() to be non-null.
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
        /**
         * Null when set to null or never set, independently of the outer data.
         */
        private CouponVOBean couponVO;

        public CouponVOBean getCouponVO() {
            return couponVO;
        }

        public void setCouponVO(CouponVOBean couponVO) {
            this.couponVO = couponVO;
        }

        /**
         * Coupon fields as received: times are Strings kept unparsed, amounts are doubles, and
         * counters and ids are ints, all 0 when unset.
         */
        public static class CouponVOBean {
            /**
             * beginTime and endTime are not parsed or compared here, so any ordering between them
             * is not checked.
             */
            private String beginTime;
            /**
             * amountLimit and denomination are doubles returned without rounding.
             */
            private double amountLimit;
            /**
             * canuse, couponType and status are plain ints with no named constants here, so their
             * values are read as given.
             */
            private int canuse;
            private int couponDefineId;
            /**
             * couponInstanceId is an int, matching the Integer entries the deletion request sends
             * as coupon instance ids.
             */
            private int couponInstanceId;
            private String couponName;
            private int couponType;
            private double denomination;
            private String endTime;
            /**
             * leftDay is stored as received; nothing here derives it from endTime.
             */
            private int leftDay;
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
    }
}
