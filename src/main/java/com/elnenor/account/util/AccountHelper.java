/*
 * Static helpers around the login session kept in UserInfoStorage. A user counts as logged in when
 * both "user_id" and "accessToken" are stored; saveTokens and saveUserInfo write those and other
 * keys, and refreshTokenIfExpiring reads "expireTime" to choose between a background profile sync
 * and a token refresh request. getAdBitmap builds a frosted-glass background from the first image
 * ad in the carousel list, or from a default drawable, and caches it in the static adImageUrl and
 * adBitmap fields, which clearAdCache partly resets. The rest shows network-error and
 * login-expired dialogs and hides the soft keyboard.
 */
package com.elnenor.account.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.garmevio.framework.EventCenter;

import com.elnenor.account.been.GetUsrInfoBeen;
import com.elnenor.account.been.RefreshTokenBeen;
import com.elnenor.account2.a.UserAccount;
import com.elnenor.admaster.data.ClickAdRes;
import com.elnenor.admaster.data.FullScreenAdRes;
import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.album.AppStartupHelper;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.album.ui.MessageDialog;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.elnenor.framework.PageNavigator;
import com.elnenor.home.HomePageMain;
import com.elnenor.home.site.HomeSite;
import com.elnenor.image.BitmapEffects;
import com.elnenor.mancamera2017.R;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.ThreadPoolManager;
import com.elnenor.utils.BitmapUtils2;
import com.android.simplesocality.SocialUserHelper;
import com.android.simplesocality.bean.AppSideUserInfo;
import com.android.simplesocality.bean.MediaData;
import app.carousel.CarouselAdLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用户账户工具类
 *
 */
public class AccountHelper extends AccountPlaceholderOne {

    /**
     * Image URL chosen by getAdBitmap. clearAdCache leaves it set, so the next getAdBitmap call
     * decodes this same URL again instead of scanning the carousel ads.
     */
    public static String adImageUrl;
    /**
     * Cached result of getAdBitmap, returned as it is until clearAdCache sets it to null.
     */
    public static Bitmap adBitmap;
    /** The WeChat auth code that arrived while the login page was away; handed on once on resume. */
    public static String adCacheKey;

    static {
        new AtomicInteger(0);
        adCacheKey = null;
        new AtomicBoolean(false);
    }

    /**
     * Resets only the bitmap, not adImageUrl, so the next getAdBitmap rebuilds the bitmap from the
     * URL already chosen.
     */
    public static void clearAdCache()
    {
        adBitmap = null;
    }


    /**
     * Returns without calling the callback when mediaData is null or the nickname is empty.
     * Credentials are read on the caller's thread. The network update and the callback both run on
     * a pool thread, so a callback that touches views must switch back to the UI thread itself.
     */
    public static void uploadMediaData(final Context context, final String nickName, final MediaData mediaData, final AccountHelper.ResultCallback callback) {
        if (mediaData != null && !TextUtils.isEmpty(nickName)) {
            final String userId = UserInfoStorage.getUserInfo(context, "user_id");
            final String accessToken = UserInfoStorage.getUserInfo(context, "accessToken");
            Runnable runnable = new Runnable() {
                public void run() {
                    // Local UserAccount fields change and are saved only after the server accepts
                    // the update, so a failed upload leaves the local profile unchanged.
                    if (SocialUserHelper.updateUserInfo(userId, accessToken, mediaData, nickName)) {
                        UserAccount.obtain(context).setHeadIconUrl(mediaData.photo_url);
                        UserAccount.obtain(context).setNickName(nickName);
                        UserAccount.obtain(context).save(context);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else if (callback != null) {
                        callback.onFail();
                    }

                }
            };
            ThreadPoolManager.getInstance().executeNormal(runnable);
        }
    }

    /**
     * Lookup in three steps: the cached bitmap, then the remembered URL, then a scan of the
     * carousel ads with the default drawable as a fallback. When decoding the remembered URL
     * fails, null is returned and cached, so each later call tries the same URL again and never
     * falls back to the drawable.
     */
    public static Bitmap getAdBitmap(Context context) {
        if (adBitmap != null) {
            return adBitmap;
        } else if (!TextUtils.isEmpty(adImageUrl)) {
            adBitmap = decodeAdBitmap(context, adImageUrl);
            return adBitmap;
        } else {
            List<AbsAdRes> adList = CarouselAdLoader.getInstance(context).getCarouselAds();
            if (adList != null && adList.size() > 0) {
                Iterator<AbsAdRes> iterator = adList.iterator();

                // Ads are scanned in list order. The first ad of type "img" whose mAdm array is
                // non-empty wins. Ads of other types, or of other classes, are skipped.
                while (iterator.hasNext()) {
                    AbsAdRes res = iterator.next();
                    if (!TextUtils.isEmpty(res.mAdType) && res.mAdType.equals("img")) {
                        if (res instanceof ClickAdRes) {
                            String[] clickAdm = ((ClickAdRes)res).mAdm;
                            if (clickAdm != null && clickAdm.length > 0) {
                                adImageUrl = clickAdm[0];
                                break;
                            }
                        } else if (res instanceof FullScreenAdRes) {
                            String[] fullScreenAdm = ((FullScreenAdRes)res).mAdm;
                            if (fullScreenAdm != null && fullScreenAdm.length > 0) {
                                adImageUrl = fullScreenAdm[0];
                                break;
                            }
                        }
                    }
                }

                if (!TextUtils.isEmpty(adImageUrl)) {
                    adBitmap = decodeAdBitmap(context, adImageUrl);
                    return adBitmap;
                } else {
                    // Reached when the list has ads but none of them yielded an image URL.
                    adBitmap = decodeAdBitmap(context, R.drawable.account_default_glass_bg);
                    return adBitmap;
                }
            } else {
                adBitmap = decodeAdBitmap(context, R.drawable.account_default_glass_bg);
                return adBitmap;
            }
        }
    }

    /**
     * Credentials are captured before the background task starts. Login state is checked again
     * after the network call, so a result that arrives after logout is discarded.
     */
    public static void syncUserInfo(final Context context) {
        final String userId = UserInfoStorage.getUserInfo(context, "user_id");
        final String accessToken = UserInfoStorage.getUserInfo(context,"accessToken");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                AppSideUserInfo.SideInfo sideInfo = SocialUserHelper.getSideInfo(userId, accessToken);
                if (sideInfo != null && AccountHelper.isLoggedIn(context)) {
                    UserAccount.obtain(context).updateFromSideInfo(sideInfo);
                    UserAccount.obtain(context).save(context);
                }

            }
        };
        ThreadPoolManager.getInstance().executeNormal(runnable);
    }

    /**
     * Returns {userId, accessToken}, or null when isLoggedIn is false.
     */
    public static String[] getUserCredentials(Context context) {
        if(!isLoggedIn(context)){
            return null;
        }
        String[] result = new String[2];
        String userId = UserInfoStorage.getUserInfo(context, "user_id");
        String accessToken = UserInfoStorage.getUserInfo(context, "accessToken");
        result[0] = userId;
        result[1] = accessToken;
        return result;
    }

    /**
     * Compares only the country part of the current locale. For example zh_CN gives true, while
     * zh_TW and en_US give false.
     */
    public static boolean isChinaLocale(Context context) {
        String curLocale = context.getResources().getConfiguration().locale.getCountry();
        return curLocale.equals("CN");
    }

    public static boolean hasMobileNumber(Context context) {
        String mobile = UserInfoStorage.getUserInfo(context, "mobile");
        // A value of a single character counts as no number. Two or more characters are needed.
        return !TextUtils.isEmpty(mobile) && mobile.length() > 1;
    }


    /**
     * expireTime is read as seconds since the epoch, so the current time is divided by 1000.
     * 172800 seconds is 48 hours. Example: with expiry at now + 200000 the difference exceeds
     * 172800 and only a profile sync runs; with now + 100000, or a time already past, the token is
     * refreshed instead. A non-numeric expireTime makes Long.parseLong throw
     * NumberFormatException.
     */
    public static void refreshTokenIfExpiring(Context context) {
        if(!isLoggedIn(context)){
            return;
        }
        String expireTime = UserInfoStorage.getUserInfo(context, "expireTime");
        if (TextUtils.isEmpty(expireTime)) {
            return;
        }
        if ((Long.parseLong(expireTime) - System.currentTimeMillis() / 1000L) > 172800L) {
            syncUserInfo(context);
        } else {
            requestTokenRefresh(context);
        }

    }


    /**
     * Does not check login state itself. An empty or non-numeric user_id makes Long.parseLong
     * throw, which is why refreshTokenIfExpiring checks isLoggedIn first. The response goes to
     * LoginCallbackHandler under the "refresh_token" tag.
     */
    public static void requestTokenRefresh(Context context) {
        String userId = UserInfoStorage.getUserInfo(context, "user_id");
        String refreshToken = UserInfoStorage.getUserInfo(context, "refreshToken");
        long userIdLong = Long.parseLong(userId);
        String params = RequestParam.refreshTokenParam(userIdLong, refreshToken);
        LoginCallbackHandler callbackHandler = new LoginCallbackHandler(context);
        HttpRequest.getInstance().postRequest(LoginConstant.REFRESH_TOKEN_URL, params, callbackHandler, "refresh_token");
    }


    public static void showErrorDialog(Context context) {
        // The context must be an Activity, or the cast throws ClassCastException. No dialog is
        // shown while that Activity is finishing.
        if (!((Activity) context).isFinishing()) {
            MessageDialog errdialog = MessageDialog.create(context, 2);
            errdialog.setDialogTitle(context.getResources().getString(R.string.setting_sync_no_network));
            errdialog.show();
        }
    }

    public static void showErrorTip(Context context) {
        showErrorDialog(context);
    }

    /**
     * Logs the user out before the dialog is even shown, so the session is cleared whichever
     * button is pressed. Only cancel navigates: it sends event 30 and opens HomeSite with
     * key_show_type 1, unless the current page is already HomePageMain. Confirm does nothing.
     */
    public static void showLoginPrompt(final Context context) {
        MessageDialog dialog = MessageDialog.create(context, 9);
        dialog.setDialogTitle(context.getString(R.string.login_expired_tip));
        dialog.setListener(new MessageDialog.DialogListener() {
            public void onCancel(MessageDialog dialog) {
                Activity curPage = (Activity) context;
                if (curPage != null) {
                    EventCenter.sendEvent(30);
                    if (!(PageNavigator.getCurrentPage(curPage) instanceof HomePageMain)) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("key_show_type", 1);
                        PageNavigator.openSite(curPage, true, HomeSite.class, params, 0);
                    }
                }

            }

            public void onConfirm(MessageDialog dialog) {
            }
        });
        AppStartupHelper.logoutUser(context);
        dialog.show();
    }


    public static boolean isLoggedIn(Context context) {
        String uid = UserInfoStorage.getUserInfo(context, "user_id");
        String accessToken = UserInfoStorage.getUserInfo(context, "accessToken");
        return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(accessToken);
    }

    /**
     * Numeric fields are stored as strings via String.valueOf. All the puts are persisted by a
     * single Save call at the end. A null context or null info does nothing.
     */
    public static void saveUserInfo(Context context, GetUsrInfoBeen info) {
        if (context != null && info != null) {
            UserInfoStorage.putUserInfo(context, "nickName", info.getNickname());
            UserInfoStorage.putUserInfo(context, "head_icon_url", info.getUserIcon());
            UserInfoStorage.putUserInfo(context, "sex", info.getSex());
            UserInfoStorage.putUserInfo(context, "mobile", info.getMobile());
            UserInfoStorage.putUserInfo(context, "zone_num", String.valueOf(info.getZoneNum()));
            UserInfoStorage.putUserInfo(context, "signature", info.getSignature());
            UserInfoStorage.putUserInfo(context, "birth_year", String.valueOf(info.getBirthdayYear()));
            UserInfoStorage.putUserInfo(context, "birth_month", String.valueOf(info.getBirthdayMonth()));
            UserInfoStorage.putUserInfo(context, "birth_day", String.valueOf(info.getBirthdayDay()));
            UserInfoStorage.putUserInfo(context, "location_id", String.valueOf(info.getLocationId()));
            UserInfoStorage.putUserInfo(context, "free_credit", String.valueOf(info.getFreeCredit()));
            UserInfoStorage.putUserInfo(context, "last_login_time", String.valueOf(info.getLastLoginTime()));
            UserInfoStorage.putUserInfo(context, "register_time", String.valueOf(info.getRegTime()));
            UserInfoStorage.getInstance().Save(context);
        }

    }

    /**
     * Writes the keys that isLoggedIn, getUserCredentials, refreshTokenIfExpiring and
     * requestTokenRefresh read back. A null context or null tokens does nothing.
     */
    public static void saveTokens(Context context, RefreshTokenBeen tokens) {
        if (context != null && tokens != null) {
            UserInfoStorage.putUserInfo(context, "user_id", String.valueOf(tokens.getUserId()));
            UserInfoStorage.putUserInfo(context, "accessToken", tokens.getAccessToken());
            UserInfoStorage.putUserInfo(context, "refreshToken", tokens.getRefreshToken());
            UserInfoStorage.putUserInfo(context, "expireTime", String.valueOf(tokens.getExpireTime()));
            UserInfoStorage.putUserInfo(context, "appId", String.valueOf(tokens.getAppId()));
            UserInfoStorage.putUserInfo(context, "addTime", String.valueOf(tokens.getAddTime()));
            UserInfoStorage.putUserInfo(context, "updateTime", String.valueOf(tokens.getUpdateTime()));
            UserInfoStorage.getInstance().Save(context);
        }

    }

    public static String getLoginType(Context context) {
        String type = UserInfoStorage.getUserInfo(context, "login_type");
        // An empty or missing value reads as "login_type_app".
        return TextUtils.isEmpty(type) ? "login_type_app" : type;
    }

    public static String getPreference(Context context, String key) {
        return UserInfoStorage.getUserInfo(context, key);
    }

    public static void hideKeyboard(Context context, EditText view) {
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE. The keyboard is hidden only
        // while the input method is active.
        InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }


    /**
     * data is either an image URL string or a drawable resource id, passed straight to
     * BitmapUtils2.decodeImage. The decoded image is copied to a mutable ARGB_8888 bitmap before
     * the glass effect and mask color are applied to it. The source is recycled once a distinct
     * copy exists. Returns null when decoding fails.
     */
    private static Bitmap decodeAdBitmap(Context context, Object data) {
        Bitmap bitmap = BitmapUtils2.decodeImage(context, data, 0, -1.0F, -1, -1);
        if (bitmap != null) {
            Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            int maskColor = ResourceCompat.getColor(context, R.color.account_glass_mask);
            BitmapEffects.applyFakeGlass(newBitmap, maskColor);
            if (newBitmap != bitmap) {
                bitmap.recycle();
                bitmap = newBitmap;
            }

            return bitmap;
        } else {
            return null;
        }
    }


    /**
     * Callback for uploadMediaData. Both methods are called on a pool thread, never on the
     * caller's thread.
     */
    public interface ResultCallback {
        void onSuccess();

        void onFail();
    }
}
