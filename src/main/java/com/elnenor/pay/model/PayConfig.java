/*
 * Plain holder of payment settings: version starts at 1, timeout at 4, extra as an empty string,
 * and the other fields start null.
 */
package com.elnenor.pay.model;

public class PayConfig {
    public String appId;
    public String appKey;
    public String sign;
    public String channel;
    public String notifyUrl;

    public int version = 1;
    public int timeout = 4;
    public String extra = "";
}
