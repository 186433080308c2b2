/*
 * Static helpers for ad data: converting JSON arrays into Java arrays, parsing comma-separated
 * integers, filtering ad resources by position or id, and expanding placeholder macros in ad links
 * with device values. The device identifiers used by AdDecodeUrl are computed on first need and
 * cached in public static fields, so later expansions reuse them for the life of the process.
 */
package com.elnenor.admasterlibs;

import android.content.Context;
import android.provider.Settings;

import cn.garmevio.tianutils.CommonUtils;

import com.elnenor.admasterlibs.data.AbsAdRes;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

public class AdUtils
{
    /**
     * Substituted URL-encoded into the __UA__ macro. Setting it to null leaves that macro
     * unreplaced.
     */
    public static String USER_AGENT = "Mozilla/5.0 (Linux; Android 7.0; ZUK Z2131 Build/NRD90M; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/55.0.2883.91 Mobile Safari/537.36";
    /**
     * MD5 results from CommonUtils.Encrypt of the MAC address as returned, and of its
     * colon-separated form. AD_IMEI is the MD5 of the IMEI, while AD_AID holds the Android ID as
     * read.
     */
    public static String AD_MAC;
    public static String AD_MAC1;
    public static String AD_IMEI;
    public static String AD_AID;

    /**
     * Returns null for a null array. If an element fails to convert, the exception is printed and
     * the array is returned with the remaining slots at their defaults.
     */
    public static String[] JsonArrToStrArr(JSONArray arr)
    {
        String[] out = null;
        if(arr != null)
        {
            try
            {
                int len = arr.length();
                out = new String[len];
                for(int i = 0; i < len; i++)
                {
                    out[i] = arr.getString(i);
                }
            }
            catch(Throwable e)
            {
                e.printStackTrace();
            }
        }
        return out;
    }

    public static int[] JsonArrToIntArr(JSONArray arr)
    {
        int[] out = null;
        if(arr != null)
        {
            try
            {
                int len = arr.length();
                out = new int[len];
                for(int i = 0; i < len; i++)
                {
                    out[i] = arr.getInt(i);
                }
            }
            catch(Throwable e)
            {
                e.printStackTrace();
            }
        }
        return out;
    }

    public static float[] JsonArrToFloatArr(JSONArray arr)
    {
        float[] out = null;
        if(arr != null)
        {
            try
            {
                int len = arr.length();
                out = new float[len];
                for(int i = 0; i < len; i++)
                {
                    out[i] = (float)arr.getDouble(i);
                }
            }
            catch(Throwable e)
            {
                e.printStackTrace();
            }
        }
        return out;
    }

    /**
     * Replaces each known macro in the link: __OS__ becomes "0", __TS__ becomes the current time
     * in milliseconds, and the others become cached device values. Each replacement is assigned to
     * s as it goes, so an exception keeps the replacements made before it. Macros with no value
     * available stay in the link. A null link returns null.
     */
    public static String AdDecodeUrl(Context context, String link)
    {
        if(link != null)
        {
            String s = link;
            try
            {
                s = s.replace("__OS__", "0");
                // Both MAC hashes are recomputed when either is missing. If no MAC address is
                // available, both stay null and their macros are left unreplaced.
                if(AD_MAC == null || AD_MAC1 == null)
                {
                    String macAddress = CommonUtils.GetLocalMacAddress(context);
                    if(macAddress != null)
                    {
                        StringBuilder macAddress1 = new StringBuilder(32);
                        int size = macAddress.length();
                        for(int i = 0; i < size; i++)
                        {
                            macAddress1.append(macAddress.charAt(i));
                            // A colon goes after every odd index except the last. For example,
                            // "aabbccddeeff" becomes "aa:bb:cc:dd:ee:ff".
                            if(i != size - 1 && i % 2 != 0)
                            {
                                macAddress1.append(':');
                            }
                        }

                        AdUtils.AD_MAC = CommonUtils.Encrypt("MD5", macAddress);
                        AdUtils.AD_MAC1 = CommonUtils.Encrypt("MD5", macAddress1.toString());
                    }
                }
                if(AD_MAC != null)
                {
                    s = s.replace("__MAC__", AD_MAC);
                }
                if(AD_MAC1 != null)
                {
                    s = s.replace("__MAC1__", AD_MAC1);
                }
                String ip = CommonUtils.GetLocalIpAddress();
                if(ip != null)
                {
                    s = s.replace("__IP__", ip);
                }
                if(AD_IMEI == null)
                {
                    String imei = CommonUtils.GetIMEI(context);
                    if(imei != null)
                    {
                        AD_IMEI = CommonUtils.Encrypt("MD5", imei);
                    }
                }
                if(AD_IMEI != null)
                {
                    s = s.replace("__IMEI__", AD_IMEI);
                }
                if(AD_AID == null)
                {
                    AD_AID = Settings.Secure.getString(context.getContentResolver(), "android_id");
                }
                if(AD_AID != null)
                {
                    s = s.replace("__ANDROIDID__", AD_AID);
                }
                if(AdUtils.USER_AGENT != null)
                {
                    s = s.replace("__UA__", URLEncoder.encode(AdUtils.USER_AGENT, "UTF-8"));
                }
                s = s.replace("__TS__", "" + System.currentTimeMillis());
            }
            catch(Throwable e)
            {
                e.printStackTrace();
            }
            link = s;
        }
        return link;
    }

    /**
     * Entries that fail to parse are skipped, and spaces are not trimmed. With radix 10, "1,x,
     * 3,4" gives [1, 4]; with radix 16, "ff,10" gives [255, 16]. Returns null for null input or
     * when no entry parses.
     */
    public static int[] ParseIntArr(String str, int radix)
    {
        int[] out = null;
        if(str != null)
        {
            String[] temp = str.split(",");
            ArrayList<Integer> specific_id = new ArrayList<>();
            for(String id : temp)
            {
                try
                {
                    specific_id.add(Integer.parseInt(id, radix));
                }
                catch(Throwable e)
                {
                    e.printStackTrace();
                }
            }
            int len = specific_id.size();
            if(len > 0)
            {
                out = new int[len];
                for(int i = 0; i < len; i++)
                {
                    out[i] = specific_id.get(i);
                }
            }
        }
        return out;
    }

    /**
     * Always returns a new list, empty for null arguments. Matching is exact, case-sensitive
     * equality, and the original order is kept.
     */
    public static ArrayList<AbsAdRes> AdFilterByPos(ArrayList<? extends AbsAdRes> list, String pos)
    {
        ArrayList<AbsAdRes> out = new ArrayList<>();
        if(list != null && pos != null)
        {
            for(AbsAdRes res : list)
            {
                if(res.mPos != null && res.mPos.equals(pos))
                {
                    out.add(res);
                }
            }
        }
        return out;
    }

    /**
     * Returns the first resource whose id matches, or null when none does or an argument is null.
     */
    public static AbsAdRes AdFilterById(ArrayList<? extends AbsAdRes> list, String id)
    {
        AbsAdRes out = null;
        if(list != null && id != null)
        {
            for(AbsAdRes res : list)
            {
                if(res.mAdId != null && res.mAdId.equals(id))
                {
                    out = res;
                    break;
                }
            }
        }
        return out;
    }
}
