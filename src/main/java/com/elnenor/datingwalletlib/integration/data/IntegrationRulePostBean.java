/*
 * Request body for IntegrationRuleTask. fastjson turns its getters into the keys channel,
 * timestamps and sign, which must match the keys signed there.
 */
package com.elnenor.datingwalletlib.integration.data;

public class IntegrationRulePostBean {
    private String channel;
    private String timestamps;
    private String sign;
    /**
     * sign must be computed from this same channel and timestamps.
     */
    public IntegrationRulePostBean(String channel, String timestamps, String sign) {
        this.channel = channel;
        this.timestamps = timestamps;
        this.sign = sign;
    }
    public String getChannel() {
        return channel;
    }
    public void setChannel(String channel) {
        this.channel = channel;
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
