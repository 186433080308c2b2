/*
 * Keeps the signed-in user's account state in UserTagMgr tags and offers static helpers around it,
 * plus a few UI helpers. Login state is derived from the user_id, accessToken and login_type tags.
 * isLoginValid reads expireTime and either fetches the profile or refreshes the token through
 * HttpRequest, with AccountCallbackListener receiving the reply, while the two save methods write
 * response beans back into tags and persist them. The dialog helpers show network and
 * login-expired prompts; the login-expired prompt clears all tags and returns to the home page.
 * getGlassBitmap builds one filtered background bitmap and caches it, with its source path, in
 * static fields until clearGlassBmp resets them.
 */
package com.elnenor.account.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.garmevio.framework.IPage;

import com.elnenor.account.been.GetUsrInfoBeen;
import com.elnenor.account.been.RefreshTokenBeen;
import com.elnenor.admaster.AdMaster;
import com.elnenor.admaster.data.ClickAdRes;
import com.elnenor.admaster.data.FullScreenAdRes;
import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.album.tool.UserTagMgr;
import com.elnenor.album.ui.ManDialog;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.elnenor.framework.MyFramework;
import com.elnenor.home.HomePageMain;
import com.elnenor.home.site.HomePageSite;
import com.elnenor.image.filter;
import com.elnenor.mancamera2017.R;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class AccountConstant extends CommonConstant {
    /**
     * Shared network-error dialog used by showBadNetDlg; it keeps the context it was built with
     * until a call from a different context replaces it.
     */
    public static ManDialog s_NetDlg;

    public static void showBadNetDlg(Context context) {
        // The dialog is reused while calls come from the context it was built with; a call from
        // another context builds a new dialog for that context. getContext() is the dialog's theme
        // wrapper, so its base context is compared.
        if (s_NetDlg == null || ((ContextWrapper) s_NetDlg.getContext()).getBaseContext() != context)
            s_NetDlg = ManDialog.getInstance(context, 2);
        s_NetDlg.setTitleTip("网络不好，请检查你的网络设置");
        s_NetDlg.show();
    }

    public static void showConnTimeOutDlg(Context context) {
        // Timeouts show the same bad-network dialog, so both cases share s_NetDlg.
        showBadNetDlg(context);
    }

    /**
     * 是否是登录状态
     *
     * @param context
     * @return
     */
    public static boolean isUserLogin(Context context) {
        String userId = UserTagMgr.GetTagValue(context, "user_id");
        String accessToken = UserTagMgr.GetTagValue(context, "accessToken");
        String loginType = UserTagMgr.GetTagValue(context, "login_type");
        // All three tags must be non-empty; a null or empty value for any one of them counts as
        // logged out.
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(loginType);
    }

    /**
     * 获取当前用户的id和accessToken（仅登录状态下有值）
     *
     * @param context
     * @return
     */
    public static String[] getLoginUsrInfo(Context context) {
        // Stays null when not logged in, so callers must null-check before indexing; otherwise
        // index 0 is the user id and index 1 the access token.
        String[] result = null;
        if (isUserLogin(context)) {
            result = new String[2];
            String userId = UserTagMgr.GetTagValue(context, "user_id");
            String accessToken = UserTagMgr.GetTagValue(context, "accessToken");
            result[0] = userId;
            result[1] = accessToken;
        }
        return result;
    }

    /**
     * 判断登录是否有效
     */
    public static void isLoginValid(Context context) {
        if (isUserLogin(context)) {
            String expireTime = UserTagMgr.GetTagValue(context, "expireTime");
            if (!TextUtils.isEmpty(expireTime)) {
                // expireTime is treated as seconds, since the comparison below divides the current
                // milliseconds by 1000; a non-numeric value makes parseLong throw
                // NumberFormatException.
                long expireTim = Long.parseLong(expireTime);
                //是否需要通过refresh_token更新token
                boolean valid = (expireTim - System.currentTimeMillis() / 1000) > 3600 * 24 * 2;
                // The threshold is 3600 * 24 * 2 = 172800 seconds, two days. With 100000 seconds
                // left the difference is below 172800, so the token is refreshed; with 300000 left
                // the profile is fetched with the current token. An empty expireTime leads to
                // neither call.
                if (valid) getLoginUserInfo(context);
                else refreshLoginUserToken(context);
            }
        }
    }

    /**
     * 获取用户信息
     *
     * @param context
     */
    public static void getLoginUserInfo(Context context) {
        String userId = UserTagMgr.GetTagValue(context, "user_id");
        String accessToken = UserTagMgr.GetTagValue(context, "accessToken");
        // user_id must parse as a long, so this should follow an isUserLogin check as in
        // isLoginValid; a missing or non-numeric id throws NumberFormatException before any
        // request is sent.
        String param = RequestParam.getUserInfoParam(Long.parseLong(userId), accessToken);
        AccountCallbackListener callbackListener = new AccountCallbackListener(context);
        // The reply is handled by an AccountCallbackListener built with this context, and the last
        // argument tags this request as get_user_info.
        HttpRequest.getInstance().postRequest(LoginConstant.GET_USER_INFO_URL, param, callbackListener, "get_user_info");
    }

    /**
     * 刷新token
     */
    public static void refreshLoginUserToken(Context context) {
        String userId = UserTagMgr.GetTagValue(context, "user_id");
        String refresh_token = UserTagMgr.GetTagValue(context, "refreshToken");
        // Same numeric user_id requirement as getLoginUserInfo; the stored refreshToken is sent in
        // place of the access token.
        String param = RequestParam.refreshTokenParam(Long.parseLong(userId), refresh_token);
        AccountCallbackListener callbackListener = new AccountCallbackListener(context);
        // Uses the same listener type as getLoginUserInfo, told apart by the refresh_token tag
        // argument.
        HttpRequest.getInstance().postRequest(LoginConstant.REFRESH_TOKEN_URL, param, callbackListener, "refresh_token");
    }

    /**
     * 保存用户信息
     */
    public static void saveGetUserInfo(Context context, GetUsrInfoBeen getUsrInfoBeen) {
        // A null context or bean skips the whole update, so no tag is written.
        if (context != null && getUsrInfoBeen != null) {
            UserTagMgr.SetTagValue(context, "nickName", getUsrInfoBeen.getNickname());
            UserTagMgr.SetTagValue(context, "head_icon_url", getUsrInfoBeen.getUserIcon());
            UserTagMgr.SetTagValue(context, "sex", getUsrInfoBeen.getSex());
            UserTagMgr.SetTagValue(context, "mobile", getUsrInfoBeen.getMobile());
            // Numeric fields go through String.valueOf because each tag is stored as a string.
            UserTagMgr.SetTagValue(context, "zone_num", String.valueOf(getUsrInfoBeen.getZoneNum()));
            UserTagMgr.SetTagValue(context, "signature", getUsrInfoBeen.getSignature());
            UserTagMgr.SetTagValue(context, "birth_year", String.valueOf(getUsrInfoBeen.getBirthdayYear()));
            UserTagMgr.SetTagValue(context, "birth_month", String.valueOf(getUsrInfoBeen.getBirthdayMonth()));
            UserTagMgr.SetTagValue(context, "birth_day", String.valueOf(getUsrInfoBeen.getBirthdayDay()));
            UserTagMgr.SetTagValue(context, "location_id", String.valueOf(getUsrInfoBeen.getLocationId()));
            UserTagMgr.SetTagValue(context, "free_credit", String.valueOf(getUsrInfoBeen.getFreeCredit()));
            UserTagMgr.SetTagValue(context, "last_login_time", String.valueOf(getUsrInfoBeen.getLastLoginTime()));
            UserTagMgr.SetTagValue(context, "register_time", String.valueOf(getUsrInfoBeen.getRegTime()));
            // Tags are persisted once, after all values are set.
            UserTagMgr.Save(context);
        }
    }

    /**
     * 保存刷新token信息
     */
    public static void saveRefreshUserInfo(Context context, RefreshTokenBeen refreshTokenBeen) {
        if (context != null && refreshTokenBeen != null) {
            // Writes the user_id, accessToken, refreshToken and expireTime tags that isUserLogin
            // and isLoginValid read, so the next validity check uses the new expiry; login_type is
            // left unchanged.
            UserTagMgr.SetTagValue(context, "user_id", String.valueOf(refreshTokenBeen.getUserId()));
            UserTagMgr.SetTagValue(context, "accessToken", refreshTokenBeen.getAccessToken());
            UserTagMgr.SetTagValue(context, "refreshToken", refreshTokenBeen.getRefreshToken());
            UserTagMgr.SetTagValue(context, "expireTime", String.valueOf(refreshTokenBeen.getExpireTime()));
            UserTagMgr.SetTagValue(context, "appId", String.valueOf(refreshTokenBeen.getAppId()));
            UserTagMgr.SetTagValue(context, "addTime", String.valueOf(refreshTokenBeen.getAddTime()));
            UserTagMgr.SetTagValue(context, "updateTime", String.valueOf(refreshTokenBeen.getUpdateTime()));
            UserTagMgr.Save(context);
        }
    }

    /**
     * 显示登录过期弹窗
     */
    public static void showLoginExpireDlg(final Context context) {
        ManDialog manDialog = ManDialog.getInstance(context, 9);
        manDialog.setTitleTip("您的账号已在其他设备进行登录，如非本人操作，请重新登录并修改密码");
        manDialog.setDialogItemClickListener(new ManDialog.OnDialogItemClick() {
            @Override
            public void onConfirm(ManDialog dialog) {
                // Clearing every tag makes isUserLogin return false from here on.
                UserTagMgr.clearAll(dialog.getContext());
                // The cast requires the context passed to showLoginExpireDlg to be an Activity;
                // any other Context throws ClassCastException when confirm is pressed.
                Activity activity = (Activity) context;
                if (activity != null) {
                    IPage iPage = MyFramework.GetTopPage(activity);
                    // If the home page is already on top, its pages are reset in place; otherwise
                    // the home site is opened with key_show_type set to 1.
                    if (iPage instanceof HomePageMain) {
                        HomePageMain homePageMain = (HomePageMain) iPage;
                        homePageMain.resetPages();
                    } else {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("key_show_type", 1);
                        MyFramework.SITE_Open(activity, true, HomePageSite.class, params, 0);
                    }
                }
            }

            @Override
            public void onCancel(ManDialog dialog) {

            }
        });
        manDialog.show();
    }

    /**
     * 获取当前登录的类型
     */
    public static String getCurLoginType(Context context) {
        // Falls back to login_type_app when the tag is missing or empty, so the result is never
        // null or empty.
        String loginType = "login_type_app";
        String loginTypeTag = UserTagMgr.GetTagValue(context, "login_type");
        if (!TextUtils.isEmpty(loginTypeTag)) loginType = loginTypeTag;
        return loginType;
    }

    /**
     * 获取用户属性
     *
     * @param context
     * @param property
     * @return
     */
    public static String getProperty(Context context, String property) {
        // Passes any tag key straight through; a missing key yields whatever UserTagMgr returns
        // for it.
        return UserTagMgr.GetTagValue(context, property);
    }

    /************************
     * pages
     *******************/

    /**
     * 隐藏键盘
     *
     * @param context
     */
    public static void hideKeyBoard(Context context, EditText editText) {
        // 关闭软键盘
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only asks to hide when the input method is active, and passes no hide flags.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Cached result of getGlassBitmap, shared by every caller until clearGlassBmp.
     */
    public static Bitmap sGlassBmp;
    /**
     * Path of the ad image the cached bitmap came from; stays null when the bundled drawable was
     * used.
     */
    public static String sCacheFilePath;

    public static Bitmap getGlassBitmap(Context mContext) {
        if (sGlassBmp != null) return sGlassBmp;
        // A cached path without a bitmap, as after a failed decode, is decoded again without
        // scanning the ads.
        if (!TextUtils.isEmpty(sCacheFilePath)) {
            sGlassBmp = processBmp(mContext, sCacheFilePath);
            return sGlassBmp;
        }
        List<AbsAdRes> AbsAdResList = AdMaster.getInstance(mContext).getCarouselRes();
        if (AbsAdResList != null && AbsAdResList.size() > 0) {
            String cacheFilePath = null;
            // Takes the first img ad of either class whose mAdm array is non-empty and uses that
            // array's first entry as the image source; other ad classes and types are skipped.
            for (AbsAdRes res : AbsAdResList) {
                if (!TextUtils.isEmpty(res.mAdType) && res.mAdType.equals("img")) {
                    if (res instanceof ClickAdRes) {
                        ClickAdRes clickAdRes = (ClickAdRes) res;
                        if (clickAdRes.mAdm != null && clickAdRes.mAdm.length > 0) {
                            cacheFilePath = clickAdRes.mAdm[0];
                            break;
                        }
                    } else if (res instanceof FullScreenAdRes) {
                        FullScreenAdRes fullScreenAdRes = (FullScreenAdRes) res;
                        if (fullScreenAdRes.mAdm != null && fullScreenAdRes.mAdm.length > 0) {
                            cacheFilePath = fullScreenAdRes.mAdm[0];
                            break;
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(cacheFilePath)) {
                sCacheFilePath = cacheFilePath;
                sGlassBmp = processBmp(mContext, sCacheFilePath);
                return sGlassBmp;
            }
        }
        // With no usable ad, the bundled drawable is decoded; if decoding fails, sGlassBmp stays
        // null and the next call repeats the whole search.
        sGlassBmp = processBmp(mContext, R.drawable.homepage_img1);
        return sGlassBmp;
    }

    private static Bitmap processBmp(Context context, Object res) {
        Bitmap org = Utils.DecodeImage(context, res, 0, -1, -1, -1);
        Bitmap bmp = null;
        if (org != null) {
            // The decoded bitmap is copied to a mutable ARGB_8888 bitmap before filter.fakeGlass
            // is applied with the login_glass colour.
            Bitmap mutableBMP = org.copy(Bitmap.Config.ARGB_8888, true);
            bmp = filter.fakeGlass(mutableBMP, ResourceCompat.getColor(context, R.color.login_glass));
            // The decoded original is recycled unless the filter returned that same object.
            if (bmp != org) org.recycle();
        }
        return bmp;
    }

    /**
     * Resetting both fields makes the next getGlassBitmap call pick its source again from the
     * current ads.
     */
    public static void clearGlassBmp() {
        sGlassBmp = null;
        sCacheFilePath = null;
    }
}
