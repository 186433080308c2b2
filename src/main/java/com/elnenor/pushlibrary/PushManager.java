/*
 * Holds push keys in static fields and registers the device with either the XG or the OPPO push
 * service, passing the token to a TokenCallback on success. configure must run before either init
 * method, because both read the stored keys, which are otherwise empty strings. A null context, a
 * failed registration or a non-zero OPPO code only returns or logs, and the callback is not
 * called.
 */
package com.elnenor.pushlibrary;

import android.content.Context;

import com.coloros.mcssdk.a_2;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class PushManager {

    public interface TokenCallback{
        void onSuccess(String token);
    }

    private static String oppoAppKey = "";
    private static String oppoAppSecret = "";

    private static String miPushAppId = "";
    private static String miPushAppKey = "";

    public static void configure(String oppoAppKey, String oppoAppSecret,
                                 String miPushAppId, String miPushAppKey,
                                 String accessId, String accessKey){
        PushManager.oppoAppKey = oppoAppKey;
        PushManager.oppoAppSecret = oppoAppSecret;
        PushManager.miPushAppId = miPushAppId;
        PushManager.miPushAppKey = miPushAppKey;
    }

    public static void initXgPush(Context context, final TokenCallback callback){
        if (context == null) {
            return;
        }
        PushLog.logInfo("initOppo", "开始注册信鸽");
        XGPushConfig.enableDebug(context, false);
        // The XG settings below use the application context, while registerPush gets the context
        // as passed in.
        Context appContext = context.getApplicationContext();
        XGPushConfig.enableOtherPush(appContext, true);
        XGPushConfig.setMiPushAppId(appContext, miPushAppId);
        XGPushConfig.setMiPushAppKey(appContext, miPushAppKey);
        XGPushConfig.setHuaweiDebug(true);
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onFail(Object o, int i, String s) {
                PushLog.logError("initXG", "注册失败");
            }

            @Override
            public void onSuccess(Object o, int i) {
                PushLog.logInfo("initXG", "注册成功，token：" + o);
                // The token arrives as an Object and is cast to String, so any other type would
                // throw ClassCastException here.
                callback.onSuccess((String) o);
            }
        });
    }

    public static void initOppoPush(Context context, final TokenCallback callback){
        if (context == null) {
            return;
        }
        PushLog.logInfo("initOppo", "开始注册oppo");
        //初始化推送SDK
        if (a_2.a(context)) {
            a_2.e().a(context, oppoAppKey, oppoAppSecret, new PushCallbackAdapter() {
                @Override
                public void b(int i, String s) {
                    // A code of 0 means success and carries the token in s. Any other code only
                    // logs an error.
                    if (i == 0) {
                        PushLog.logInfo("initOppo", "注册成功，token：" + s);
                        callback.onSuccess(s);
                    } else {
                        PushLog.logError("initOppo", "注册失败");
                    }
                }
            });
        }

    }


}
