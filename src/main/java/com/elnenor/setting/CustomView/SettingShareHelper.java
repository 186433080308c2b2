package com.elnenor.setting.CustomView;

import android.content.Context;

import com.elnenor.share.SharePlatform;

/**
 * The settings page's way to ShareHelper: its share callback (com.elnenor.share.ShareHelper's
 * kind) is registered under a key and hears every share result.
 */
public class SettingShareHelper
{
    public static void init(Context context, String key, final com.elnenor.share.ShareHelper.ShareCallback callback)
    {
        ShareHelper.init(context, key, new SharePlatform.ShareCallback()
        {
            @Override
            public void onResult(int code)
            {
                if (callback != null) callback.onShareResult(code);
            }
        });
    }

    public static void removeCallback(String key)
    {
        ShareHelper.removeCallback(key);
    }

    /** Shares a picture of the app to platform type (1 to 5). */
    public static void shareScreenshot(int type)
    {
        ShareHelper.shareScreenshot(type);
    }
}
