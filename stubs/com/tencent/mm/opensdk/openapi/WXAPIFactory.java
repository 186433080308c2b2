/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.openapi.WXAPIFactory). Pay: WeChat is
 * not installed here, so the handle answers as the SDK does then: registerApp and sendReq return
 * false, the request is only logged, and no payment result ever arrives (unpaid).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.d("WXAPI", "registerApp " + id + ": WeChat not installed");
                return false;
            }

            @Override
            public boolean sendReq(PayReq req) {
                Log.d("WXAPI", "sendReq pay prepayId=" + (req != null ? req.prepayId : null) + ": WeChat not installed");
                return false;
            }
        };
    }
}
