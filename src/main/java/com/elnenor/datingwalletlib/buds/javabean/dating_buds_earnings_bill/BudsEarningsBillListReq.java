/*
 * Mutable request holder for one page of earnings records; each field has a getter and setter that
 * store and return the value with no checks, so the caller fills every field before the body is
 * sent.
 */
package com.elnenor.datingwalletlib.buds.javabean.dating_buds_earnings_bill;

/** Request body of a page of the earnings records (subject EARNINGS). */
public class BudsEarningsBillListReq {
    private String subject;
    /**
     * page and size are longs and type is an int, so any of them left unset stays 0.
     */
    private long page;
    private long size;
    private String userId;
    private String timestamp;
    private int type;
    /**
     * The sign is stored as given; nothing here computes it from the other fields.
     */
    private String sign;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public long getPage() {
        return page;
    }

    public void setPage(long page) {
        this.page = page;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
