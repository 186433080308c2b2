package com.elnenor.datingwalletlib.frame.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

//判断是否url
public class UrlUtils {
    public static boolean isHttpUrl(@NonNull String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        text = text.trim();
        try {
            if (text.substring(0, 7).equalsIgnoreCase("http://")
                    || text.substring(0, 8).equalsIgnoreCase("https://")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
