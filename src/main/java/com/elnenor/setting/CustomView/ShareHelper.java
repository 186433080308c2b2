/*
 * Static entry point that sends links, text, web pages and bundled images to share targets, chosen
 * by an int type code, through one shared SharePlatform. init registers a result callback under a
 * key and stores the context and a new SharePlatform. Every share method returns silently while
 * that context is null. Share results are passed to globalCallback, which forwards the result code
 * to every registered callback. removeCallback and clearContext null the shared context, so shares
 * stop until the next init. handleActivityResult passes activity results on to the current
 * SharePlatform.
 */
package com.elnenor.setting.CustomView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;

import com.elnenor.home.info.HomeConfig;
import com.elnenor.share.SharePlatform;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.StoragePaths;
import com.baidu.mobstat.StatService;

import java.io.File;
import java.util.HashMap;
import com.elnenor.mancamera2017.R;

public class ShareHelper
{
    /**
     * Set and cleared together with sharePlatform, so the share methods treat a non-null
     * appContext as proof that sharePlatform is set.
     */
    private static Context appContext;
    private static SharePlatform sharePlatform;
    /**
     * Copied from HomeConfig once, when the class loads. These fields are public and mutable, so
     * callers can replace them, and later reassignments in HomeConfig are not seen.
     * shareScreenshot builds its titles, links and descriptions from these.
     */
    public static String appName = HomeConfig.weixinTitle;
    public static String appDesc = HomeConfig.weixinSubtitle;
    public static String baseUrl = HomeConfig.weiboTitle;
    public static String pagePath = HomeConfig.qqTitle;
    public static String qrPath = HomeConfig.qqSubtitle;
    public static String imageTitle = HomeConfig.shareUrl;
    /**
     * Path of the last JPEG written by shareScreenshot. The deferred login and token callbacks
     * read this field when they run, not the value it had when they were created.
     */
    private static String cachedImagePath;
    /**
     * Result listeners keyed by caller; a key keeps its first callback until it is removed.
     */
    private static HashMap<String, SharePlatform.ShareCallback> callbacks = new HashMap<>();

    // Forwards every share result to all registered callbacks
    private static SharePlatform.ShareCallback globalCallback = new SharePlatform.ShareCallback()
    {
        @Override
        public void onResult(int code)
        {
            // Iterating a shallow copy lets a callback add or remove entries during onResult
            // without a ConcurrentModificationException on the live map.
            HashMap<String, SharePlatform.ShareCallback> tempMap = (HashMap<String, SharePlatform.ShareCallback>) callbacks.clone();
            for (SharePlatform.ShareCallback callback : tempMap.values())
            {
                callback.onResult(code);
            }
        }
    };

    /**
     * Drops both shared references; the share methods then return without doing anything until
     * init runs again.
     */
    public static void clearContext()
    {
        appContext = null;
        sharePlatform = null;
    }

    public static void releaseShare()
    {
        SharePlatform.release();
    }

    /**
     * Removing any key also clears the shared context, even when other keys are still registered.
     */
    public static void removeCallback(String key)
    {
        if (callbacks.containsKey(key))
        {
            callbacks.remove(key);
        }
        clearContext();
    }

    /**
     * Replaces the context and SharePlatform on every call, even when the key is already present;
     * the callback is stored only for a new key. Example: init(a, "k", c1) followed by init(b,
     * "k", c2) keeps c1 but shares through b.
     */
    public static void init(Context context, String key, SharePlatform.ShareCallback callback)
    {
        if (!callbacks.containsKey(key))
        {
            callbacks.put(key, callback);
        }
        appContext = context;
        sharePlatform = new SharePlatform(context);
    }

    /**
     * Does nothing before init or after clearContext.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (sharePlatform != null)
        {
            sharePlatform.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Picks a SharePlatform call by type: 1 and 2 share a web page (2 also passes content and
     * true), 3 needs a login first, 4 needs a valid token, 5 shares an article and 8 shares plain
     * text. Other codes do nothing. A failed login or token request reports nothing to the
     * callbacks.
     */
    public static void shareContent(int type, final String image, final String url, final String title, final String content)
    {
        if (appContext == null)
        {
            return;
        }
        switch (type)
        {
            case 1:
                sharePlatform.shareWebPage(image, url, title, "", false, globalCallback);
                break;
            case 2:
                sharePlatform.shareWebPage(image, url, title, content, true, globalCallback);
                break;
            case 3:
                if (SharePlatform.isLoggedIn(appContext))
                {
                    // title + url forms one string, so a null title becomes "null" inside it.
                    sharePlatform.shareImageText((Object) image, title + url, globalCallback);
                }
                else
                {
                    // The share is repeated inside onSuccess, so it runs only after the login
                    // completes; the final parameters let the anonymous callback capture them.
                    sharePlatform.login(new SharePlatform.AuthCallback()
                    {
                        @Override
                        public void onSuccess()
                        {
                            sharePlatform.shareImageText((Object) image, title + url, globalCallback);
                        }

                        @Override
                        public void fail()
                        {
                        }
                    });
                }
                break;
            case 4:
                if (SharePlatform.isTokenValid(appContext))
                {
                    sharePlatform.shareCard(content, (Object) image, title, url, globalCallback);
                }
                else
                {
                    sharePlatform.requestToken(false, new SharePlatform.AuthCallback()
                    {
                        @Override
                        public void onSuccess()
                        {
                            sharePlatform.shareCard(content, (Object) image, title, url, globalCallback);
                        }

                        @Override
                        public void fail()
                        {
                        }
                    });
                }
                break;
            case 5:
                sharePlatform.shareArticle(title, content, (Object) image, url, globalCallback);
                break;
            case 8:
                sharePlatform.shareText(image, title + url, globalCallback);
                break;
        }
    }

    /**
     * Shares a bare url by type. Without a network it shows a short toast and stops, and a null or
     * empty url is ignored silently. Only type 4 reports a failure (code 2), when its token
     * request fails. Types 6 and 7 pass no callback, so registered callbacks are not told about
     * those shares.
     */
    public static void shareUrl(final int type, final String url)
    {
        if (appContext == null)
        {
            return;
        }
        if (!NetWorkUtils.isNetworkConnected(appContext))
        {
            Toast.makeText(appContext, "网络不好，请检查你的网络设置", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(url))
        {
            switch (type)
            {
                case 8:
                    sharePlatform.shareText(url, null, globalCallback);
                    break;
                case 2:
                    sharePlatform.shareLink(url, true, globalCallback);
                    break;
                case 1:
                    sharePlatform.shareLink(url, false, globalCallback);
                    break;
                case 4:
                    if (SharePlatform.isTokenValid(appContext))
                    {
                        sharePlatform.shareLinkObject((Object) url, globalCallback);
                    }
                    else
                    {
                        sharePlatform.requestToken(false, new SharePlatform.AuthCallback()
                        {
                            @Override
                            public void onSuccess()
                            {
                                sharePlatform.shareLinkObject((Object) url, globalCallback);
                            }

                            @Override
                            public void fail()
                            {
                                globalCallback.onResult(2);
                            }
                        });
                    }
                    break;
                case 7:
                    // The share text comes from a string resource rather than from a parameter.
                    sharePlatform.shareLinkWithContent(url, appContext.getResources().getString(R.string.share_content));
                    break;
                case 5:
                    sharePlatform.sendLink(url, globalCallback);
                    break;
                case 6:
                    sharePlatform.shareBareLink((Object) url);
                    break;
                case 3:
                    if (SharePlatform.isLoggedIn(appContext))
                    {
                        sharePlatform.shareTextLink(url, globalCallback);
                    }
                    else
                    {
                        sharePlatform.login(new SharePlatform.AuthCallback()
                        {
                            @Override
                            public void onSuccess()
                            {
                                sharePlatform.shareTextLink(url, globalCallback);
                            }

                            @Override
                            public void fail()
                            {

                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Shares the app's own promotional content by type, using the static title and link fields.
     * Types 1 and 2 pass the QR drawable's resource id directly. Types 3 to 5 first decode a
     * drawable, save it as a quality-100 JPEG in the edit folder and share that file. Each handled
     * type logs a StatService event whose id is the integer resource's value and whose label is
     * the resource's name.
     */
    public static void shareScreenshot(final int type)
    {
        if (appContext == null)
        {
            return;
        }
        Bitmap bitmap = null;
        switch (type)
        {
            case 1:
                sharePlatform.shareWebPage((Object) R.drawable.setting_qrcode, imageTitle, appName, "", false, globalCallback);
                StatService.onEvent(appContext, String.valueOf(appContext.getResources().getInteger(R.integer.home_umeng_share_wechat)), appContext.getResources().getResourceEntryName(R.integer.home_umeng_share_wechat));
                break;
            case 2:
                sharePlatform.shareWebPage((Object) R.drawable.setting_qrcode, imageTitle, appName, appDesc, true, globalCallback);
                StatService.onEvent(appContext, String.valueOf(appContext.getResources().getInteger(R.integer.home_umeng_share_qq)), appContext.getResources().getResourceEntryName(R.integer.home_umeng_share_qq));
                break;
            case 3:
                bitmap = BitmapUtils2.decodeImage(appContext, R.drawable.icon_talk, 0, -1f, -1, -1);
                // Naming by current time in milliseconds writes a new file per share, unless two
                // shares fall in the same millisecond.
                cachedImagePath = StoragePaths.getEditFolder() + File.separator + System.currentTimeMillis() + ".jpg";
                BitmapUtils2.saveJpg(appContext, bitmap, cachedImagePath, 100, false);
                if (SharePlatform.isLoggedIn(appContext))
                {
                    sharePlatform.shareImageText((Object) cachedImagePath, baseUrl + imageTitle, globalCallback);
                }
                else
                {
                    sharePlatform.login(new SharePlatform.AuthCallback()
                    {
                        @Override
                        public void onSuccess()
                        {
                            sharePlatform.shareImageText((Object) cachedImagePath, baseUrl + imageTitle, globalCallback);
                        }

                        @Override
                        public void fail()
                        {
                        }
                    });
                }
                // Logged right after the login request is made, whether or not the login later
                // succeeds.
                StatService.onEvent(appContext, String.valueOf(appContext.getResources().getInteger(R.integer.home_umeng_share_talk)), appContext.getResources().getResourceEntryName(R.integer.home_umeng_share_talk));
                break;
            case 4:
                bitmap = BitmapUtils2.decodeImage(appContext, R.drawable.setting_qrcode, 0, -1f, -1, -1);
                cachedImagePath = StoragePaths.getEditFolder() + File.separator + System.currentTimeMillis() + ".jpg";
                BitmapUtils2.saveJpg(appContext, bitmap, cachedImagePath, 100, false);
                if (SharePlatform.isTokenValid(appContext))
                {
                    sharePlatform.shareCard(qrPath, (Object) cachedImagePath, pagePath, imageTitle, globalCallback);
                }
                else
                {
                    sharePlatform.requestToken(false, new SharePlatform.AuthCallback()
                    {
                        @Override
                        public void onSuccess()
                        {
                            sharePlatform.shareCard(qrPath, (Object) cachedImagePath, pagePath, imageTitle, globalCallback);
                        }

                        @Override
                        public void fail()
                        {
                        }
                    });
                }
                // Logged whether or not the token request succeeds, just as for the other types.
                StatService.onEvent(appContext, String.valueOf(appContext.getResources().getInteger(R.integer.home_umeng_share_weibo)), appContext.getResources().getResourceEntryName(R.integer.home_umeng_share_weibo));
                break;
            case 5:
                bitmap = BitmapUtils2.decodeImage(appContext, R.drawable.setting_qrcode, 0, -1f, -1, -1);
                cachedImagePath = StoragePaths.getEditFolder() + File.separator + System.currentTimeMillis() + ".jpg";
                BitmapUtils2.saveJpg(appContext, bitmap, cachedImagePath, 100, false);
                sharePlatform.shareArticle(pagePath, qrPath, (Object) cachedImagePath, imageTitle, globalCallback);
                StatService.onEvent(appContext, String.valueOf(appContext.getResources().getInteger(R.integer.home_umeng_share_email)), appContext.getResources().getResourceEntryName(R.integer.home_umeng_share_email));
                break;
        }
    }
}
