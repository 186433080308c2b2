/*
 * Carries one request for a page of bill records, with every value, page and size included, held
 * as a String. A caller fills it either through the six-argument constructor or through the empty
 * constructor and then the setters. Nothing here checks, converts or computes a value: the sign
 * and timestamp go out exactly as they were set.
 */
package com.elnenor.datingwalletlib.accountbill.data;

/** Request body of one page of the bill records (type 0 spending, 1 recharge). */
public class BillListPostBean {
    private String userId;
    private String page;
    private String size;
    private String sign;
    private String timestamp;
    private String type;

    /**
     * The arguments go into the fields in declaration order, so swapping two of them, such as page
     * and size, compiles but sends the wrong request.
     */
    public BillListPostBean(String userId, String page, String size, String sign, String timestamp, String type) {
        this.userId = userId;
        this.page = page;
        this.size = size;
        this.sign = sign;
        this.timestamp = timestamp;
        this.type = type;
    }

    /**
     * Leaves every field null until a setter fills it.
     */
    public BillListPostBean() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
