/*
 * Static process-wide phone-binding flag, user id and app name, written by WalletActivity.
 */
package com.elnenor.datingwalletlib.wallet.config;

public class WalletSession {
    /**
     * 是否有绑定手机
     */
    public static boolean hasBoundPhone = false;
    /**
     * 用户ID
     */
    public static String userId ;

    /**
     * 应用名
     * */
    public static String appName;
}
