/*
 * Stand-in for the WeChat open SDK's API handle (com.tencent.mm.opensdk.openapi.IWXAPI).
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(PayReq req);
}
