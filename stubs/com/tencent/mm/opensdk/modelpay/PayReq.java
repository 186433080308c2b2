/*
 * Stand-in for the WeChat open SDK's pay request (com.tencent.mm.opensdk.modelpay.PayReq): the
 * fields that the app fills from its signed order.
 */
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
