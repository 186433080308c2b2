package com.elnenor.beautypaylibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/** Checks before a payment starts. */
public class PaymentUtils {

    /** Whether the WeChat app (com.tencent.mm), which WeChat pay hands over to, is installed. */
    public static boolean isWeChatInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Alipay needs no setup before PayTask runs: the SDK (a stand-in here) opens its own cashier. */
    public static void prepareAlipay(Activity activity) {
    }
}
