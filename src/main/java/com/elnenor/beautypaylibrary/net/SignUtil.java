/*
 * Builds request signatures by sorting parameters by key, joining them as key=value pairs with &,
 * and percent-encoding the whole string. That string is then HMAC-SHA256 signed with a fixed key,
 * Base64 encoded and URL-encoded. signEncodedQuery and signParams differ only in whether keys are
 * trimmed before joining.
 */
package com.elnenor.beautypaylibrary.net;

import android.util.Base64;
import android.util.Log;

import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.elnenor.beautypaylibrary.util.Logger;

/**
 * sign生成类
 */

public class SignUtil {

    private static final String TAG = "c";

    /**
     * HMAC key shared by both sign methods; its bytes come from String.getBytes() with the
     * platform default charset.
     */
    private static final String pvtKey = "YOUR_SIGN_KEY";


    /**
     * Example: {b=1, a=x y} sorts to "a=x y&b=1". URLEncoder turns that into "a%3Dx+y%26b%3D1",
     * and the replacements give "a%3Dx%20y%26b%3D1". The '*' and '~' replacements follow the same
     * percent-encoding convention.
     */
    public static String buildEncodedQuery(Map<String, String> params) {
        Map<String, String> sortedParams = sortByKey(params);
        StringBuilder builder = new StringBuilder();
        Set<String> keySet = sortedParams.keySet();
        for (String key : keySet) {
            String value = sortedParams.get(key);
            builder.append(key).append("=").append(value).append("&");
        }
        String temp = builder.toString();
        // Drops the trailing '&' left by the loop.
        String subString = temp.substring(0, temp.length() - 1);
        Logger.debug(TAG, "getAliUrlEncode: 请求参数 = " + subString);
        String encode = URLEncoder.encode(subString)
                .replace("+", "%20")
                .replace("*", "%2A")
                .replace("%7E", "~");
        return encode;
    }

    /**
     * Signs the output of buildSignString, which trims keys, and logs the final sign to Logcat.
     */
    public static String signParams(Map<String, String> params) {
        String encodeQuery = buildSignString(params);
        String sign = hmacSha256(encodeQuery.getBytes(), pvtKey.getBytes());
        String encodeSign = URLEncoder.encode(sign).trim();
        Log.i("sign", "sign" + encodeSign);
        return encodeSign;
    }

    /**
     * Signs the output of buildEncodedQuery; keys are joined untrimmed.
     */
    public static String signEncodedQuery(Map<String, String> params) {
        String encodeQuery = buildEncodedQuery(params);
        Log.d("双节棍", "urlEncodeUrl = " + encodeQuery);
        String sign = hmacSha256(encodeQuery.getBytes(), pvtKey.getBytes());
        String encodeSign = URLEncoder.encode(sign).trim();
        return encodeSign;
    }

    /**
     * Matches buildEncodedQuery except that each key is trimmed, so " a" and "a" yield the same
     * string.
     */
    public static String buildSignString(Map<String, String> params) {
            Map<String, String> sortedParams = sortByKey(params);
            StringBuilder builder = new StringBuilder();
            Set<String> keySet = sortedParams.keySet();
            for (String key : keySet) {
                String value = sortedParams.get(key);
                builder.append(key.trim()).append("=").append(value).append("&");
            }
            String temp = builder.toString();
            String subString = temp.substring(0, temp.length() - 1);
            Logger.debug(TAG, "getUrlEncode: subString = " + subString);
        String encode = URLEncoder.encode(subString)
                .replace("+", "%20")
                .replace("*", "%2A")
                .replace("%7E", "~");
            return encode;
    }

    /**
     * Returns null for a null or empty map. Otherwise it returns a new sorted copy and leaves the
     * input untouched.
     */
    public static Map<String, String> sortByKey(Map<String, String> unSortedMap) {
        if (unSortedMap == null || unSortedMap.isEmpty()) {
            return null;
        }
        Map<String, String> newMap = new TreeMap<>(new KeyComparator());
        newMap.putAll(unSortedMap);
        return newMap;
    }

    /**
     * Plain String.compareTo ordering, so uppercase sorts before lowercase ("Z" < "a").
     */
    public static class KeyComparator implements Comparator<String> {

        @Override
        public int compare(String before, String after) {
            return before.compareTo(after);
        }
    }

    /**
     * Returns null if HmacSHA256 is unavailable or the key is rejected.
     */
    public static String hmacSha256(byte[] data, byte[] pvtKey) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(pvtKey, "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(secretKeySpec);
            // Base64.DEFAULT appends a line break, which trim removes. The 32-byte MAC becomes 44
            // characters.
            String sign = Base64.encodeToString(mac.doFinal(data), Base64.DEFAULT).trim();
            return sign;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }

}
