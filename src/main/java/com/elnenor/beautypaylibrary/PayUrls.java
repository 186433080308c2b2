/*
 * Holds process-wide, mutable payment configuration as static fields: endpoint strings, plus
 * appId, appKey and debug, which the PayEnvironment constructor overwrites. appId and appKey stay
 * null until that happens.
 */
package com.elnenor.beautypaylibrary;

public class PayUrls {

    public static boolean debug = false;

    public static String cmbPayUrl =
            "https://netpay.cmbchina.com/netpayment/BaseHttp.dll?MB_EUserPay";
    public static String cmbBackupUrl =
            "http://121.15.180.66:801/NetPayment/BaseHttp.dll?MB_EUserPay";
    public static String accountUrl =
            "https://account.example";

    public static String payServerUrl = "https://203.0.113.10:443";

    public static String appId;
    public static String appKey;
}
