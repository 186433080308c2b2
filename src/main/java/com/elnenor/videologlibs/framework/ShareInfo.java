/*
 * Carries share request data: the channel, title, image, text fields and two flags. It converts
 * this data to and from an Android Bundle using the Key constants. Channel and Result are
 * source-retained int constant sets used for lint checks. The image may be a Bitmap, a String or
 * an Integer. toBundle writes it under one key with the matching typed put, and fromBundle tries
 * Parcelable first, then Serializable. After a round trip, any null string field comes back as an
 * empty string.
 */
package com.elnenor.videologlibs.framework;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.IntDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ShareInfo {
    /**
     * The values are not in declaration order: the channel with value 1 is listed third, and value
     * 2 is second.
     */
    @IntDef(value = {Channel.unset, Channel.wechat_moments, Channel.weibo, Channel.qq, Channel.qq_zone, Channel.wechat, Channel.twitter})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Channel {
        int unset = 0, wechat_moments = 2, weibo = 1, qq = 3, qq_zone = 4, wechat = 5, twitter = 6;
    }

    /**
     * 分享结果
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Result {
        int ok = 0, cancel = 1, fail = 2;
    }

    /**
     * 数据的序列化、反序列化key
     */
    public @interface Key {
        String shareChannel = "shareChannel",
                shareTitle = "shareTitle",
                shareImg = "shareImg",
                shareLocalImg = "shareLocalImg",
                shareContent = "shareContent",
                shareInviteUrl = "shareInviteUrl",
                shareLetters = "shareLetters",
                isShareApp = "isShareApp",
                isUnlock = "isUnlock";
    }

    /**
     * Defaults to unset (0) until a caller chooses a channel.
     */
    public int channel = Channel.unset;
    public String title;
    /**
     * Only Bitmap, String and Integer values survive conversion to a Bundle.
     */
    public Object image;
    public String localImage;
    public String content;
    public String letters;
    public String inviteUrl;
    public boolean shareApp = false;
    public boolean unlock = false;

    /**
     * A null input gives an empty Bundle, and fromBundle then returns default values with empty
     * strings.
     */
    public static Bundle toBundle(ShareInfo shareInfo) {
        Bundle bundle = new Bundle();
        if (shareInfo == null) {
            return bundle;
        }
        bundle.putInt(Key.shareChannel, shareInfo.channel);
        bundle.putString(Key.shareTitle, shareInfo.title);
        // Any other image value, including null, is not written, so the key is absent.
        if (shareInfo.image instanceof Bitmap) {
            bundle.putParcelable(Key.shareImg, (Bitmap) shareInfo.image);
        } else if (shareInfo.image instanceof String) {
            bundle.putString(Key.shareImg, (String) shareInfo.image);
        } else if (shareInfo.image instanceof Integer) {
            bundle.putInt(Key.shareImg, (Integer) shareInfo.image);
        }
        bundle.putString(Key.shareLocalImg, shareInfo.localImage);
        bundle.putString(Key.shareContent, shareInfo.content);
        bundle.putString(Key.shareLetters, shareInfo.letters);
        bundle.putString(Key.shareInviteUrl, shareInfo.inviteUrl);
        bundle.putBoolean(Key.isShareApp, shareInfo.shareApp);
        bundle.putBoolean(Key.isUnlock, shareInfo.unlock);

        return bundle;
    }

    public static ShareInfo fromBundle(Bundle bundle) {
        ShareInfo shareInfo = new ShareInfo();
        if (bundle == null) {
            return shareInfo;
        }
        // A missing key falls back to unset.
        shareInfo.channel = bundle.getInt(Key.shareChannel, Channel.unset);
        // getString with a default also returns "" when the stored value is null, so a null title
        // written by toBundle is read back as "".
        shareInfo.title = bundle.getString(Key.shareTitle, "");
        // A String or Integer stored by toBundle does not read as Parcelable. It is picked up by
        // getSerializable, because both of those types are Serializable.
        Parcelable parcel = bundle.getParcelable(Key.shareImg);
        if (parcel instanceof Bitmap) {
            shareInfo.image = (Bitmap) parcel;
        } else {
            Serializable serializable = bundle.getSerializable(Key.shareImg);
            if (serializable instanceof String) {
                shareInfo.image = (String) serializable;
            } else if (serializable instanceof Integer) {
                shareInfo.image = (Integer) serializable;
            }
        }
        shareInfo.localImage = bundle.getString(Key.shareLocalImg, "");
        shareInfo.content = bundle.getString(Key.shareContent, "");
        shareInfo.letters = bundle.getString(Key.shareLetters, "");
        shareInfo.inviteUrl = bundle.getString(Key.shareInviteUrl, "");
        // Missing flags read back as false.
        shareInfo.shareApp = bundle.getBoolean(Key.isShareApp, false);
        shareInfo.unlock = bundle.getBoolean(Key.isUnlock, false);

        return shareInfo;
    }
}
