/*
 * Request body for MyIntegrationTask. fastjson serializes it through its getters into userId,
 * timestamps and sign, and these keys must match the map MyIntegrationTask signs.
 */
package com.elnenor.datingwalletlib.integration.data;

public class MyIntegrationPostBean {
    private String userId;
    private String timestamps;
    private String sign;

    /**
     * sign must be computed from this same userId and timestamps.
     */
    public MyIntegrationPostBean(String userId, String timestamps, String sign) {
        this.userId = userId;
        this.timestamps = timestamps;
        this.sign = sign;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTimestamps() {
        return timestamps;
    }

    public void setTimestamps(String timestamps) {
        this.timestamps = timestamps;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
