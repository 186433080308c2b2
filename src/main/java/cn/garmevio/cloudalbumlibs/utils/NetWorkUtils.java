/*
 * Answers connectivity questions from the active network that ConnectivityManager reports. Every
 * public check goes through activeInfo and tests it for null, so a missing service or no active
 * network gives false or NETWORK_NONE rather than an exception. getNetWorkType first rules out no
 * connection, then Wi-Fi, and only then maps the mobile subtype to a generation.
 */
package cn.garmevio.cloudalbumlibs.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state checks. getNetWorkType codes: 0 none, 1 unknown mobile, 2 2G, 3 3G, 4 4G, 5 5G,
 * 6 Wi-Fi.
 */
public class NetWorkUtils {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_MOBILE = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_5G = 5;
    public static final int NETWORK_WIFI = 6;

    /**
     * This is null when the system returns no connectivity service or there is no active network.
     */
    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * isNetContected and isNetEnabled only forward here, so all three names give the same answer.
     */
    public static boolean isNetContected(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isNetEnabled(Context context) {
        return isNetworkConnected(context);
    }

    /**
     * isAvailable is not isConnected: a network can be available yet not connected, so this can be
     * true while isNetworkConnected is false.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isAvailable();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        // Only the type is checked, so a Wi-Fi network that is still connecting counts here;
        // getNetWorkType tests isConnected first and returns NETWORK_NONE for it.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static int getNetWorkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Any subtype not listed falls to default, including unknown ones and any connected
        // network that is neither Wi-Fi nor a listed mobile type. For example, LTE gives 4, but an
        // Ethernet connection, whose subtype is unknown, gives NETWORK_MOBILE.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_5G;
            default:
                return NETWORK_MOBILE;
        }
    }
}
