/*
 * Carries a request for one page of buds income or spending records. It has no constructor of its
 * own, so it starts with page and size at 0 and the strings null, and the caller fills every field
 * through the setters.
 */
package com.elnenor.datingwalletlib.buds.javabean.dating_buds_bill;

/** Request body of a page of the buds income (or spending) records. */
public class BudsBillIncomeReq {
    private String timestamp;
    /**
     * page and size are longs here, while BillListPostBean sends them as strings.
     */
    private long page;
    private long size;
    private String userId;
    private String sign;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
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

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
