package com.elnenor.setting.CustomView;

import android.content.Context;

import com.elnenor.share.SharePlatform;

/**
 * The share front end (ShareHelper) for callers whose share callback is com.elnenor.share.ShareHelper's
 * kind: the callback is registered under a key and hears every share result.
 */
public class ShareManager
{
    public static void init(Context context, String key, final com.elnenor.share.ShareHelper.ShareCallback callback)
    {
        ShareHelper.init(context, key, new SharePlatform.ShareCallback()
        {
            @Override
            public void onResult(int code)
            {
                if (callback != null) callback.onResult(code);
            }
        });
    }

    public static void removeCallback(String key)
    {
        ShareHelper.removeCallback(key);
    }

    /** Shares a link with its title, text and picture to platform type (1 to 5). */
    public static void shareByChannel(int type, String title, String text, String url, String image)
    {
        ShareHelper.shareContent(type, image, url, title, text);
    }

    /** Shares a picture or video file to platform type. */
    public static void shareUrl(int type, String url)
    {
        ShareHelper.shareUrl(type, url);
    }

    /** Shares a picture of the app to platform type. */
    public static void shareScreenshot(int type)
    {
        ShareHelper.shareScreenshot(type);
    }
}
