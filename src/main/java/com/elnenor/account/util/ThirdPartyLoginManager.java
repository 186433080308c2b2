/*
 * Runs third-party sign-in through SinaBlog or WeiXinBlog and exchanges the platform credentials
 * for an account on LoginConstant.THIRD_LOGIN_URL. Both flows post to the same callbackListener,
 * which tells the replies apart by request key, saves user and token fields through
 * UserInfoStorage and reports onSuccess. The WeiXinBlog flow is split: bindWeixin only requests a
 * code, and the caller must later pass that code to onWeixinCode, which does the token steps on a
 * pool thread and returns through the Handler before sending the request. The loading dialog is
 * static, so all instances share one.
 */
package com.elnenor.account.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import cn.garmevio.blogcore.SinaBlog;
import cn.garmevio.blogcore.WeiXinBlog;
import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;

import com.elnenor.account.been.ThirdLoginBeen;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.elnenor.mancamera2017.R;
import com.elnenor.share.CallFinishDispatcher;
import com.elnenor.share.ShareHelper;
import com.elnenor.utils.ThreadPoolManager;
import com.elnenor.utils.ToastUtil;
import com.alibaba.fastjson.JSONObject;

/**
 * 三方登录帮助类
 */

public class ThirdPartyLoginManager {

    private Context context;
    private WeiXinBlog weixinBlog;
    private SinaBlog sinaBlog;
    private LoginListener loginListener;

    /**
     * Static, so at most one dialog is tracked for the whole process; showLoading dismisses any
     * earlier one before replacing it.
     */
    private static ProgressDialog loadingDialog;

    private Handler handler;


    public ThirdPartyLoginManager(Context context) {
        this.context = context;
        // The no-argument Handler binds to the looper of the constructing thread, so posted work
        // runs there; build this object on a thread with a looper, normally the main thread.
        handler = new Handler();
        ShareHelper.init();
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * Clears the reference after dismissing, so isLoadingShowing returns false and a second call
     * does nothing.
     */
    public static void dismissLoading() {

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public static boolean isLoadingShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /**
     * Called from the pool thread in onWeixinCode, so the listener call, backToSendStatus and the
     * toast are posted to the Handler thread.
     */
    private void onWeixinBindFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loginListener != null) {
                    loginListener.onFailure();
                }
                weixinBlog.backToSendStatus();
                ToastUtil.showToast(context, "微信绑定失败");
            }
        });
    }

    public SinaBlog getSinaBlog() {
        return sinaBlog;
    }

    /**
     * SinaBlog is created lazily once and reused; without a network the listener gets onFailure
     * and onStart is never called.
     */
    public void bindSina() {
        if (sinaBlog == null) {
            sinaBlog = new SinaBlog(context);
        }

        if (!NetWorkUtils.isNetworkConnected(context)) {
            ToastUtil.showToast(context, "网络未连接");
            if (loginListener != null) {
                loginListener.onFailure();
            }
            return;
        }

        if (loginListener != null) {
            loginListener.onStart();
        }

        sinaBlog.bindSinaWithSSO(new SinaBlog.BindSinaCallback() {
            @Override
            public void fail() {
                if (loginListener != null) {
                    loginListener.onFailure();
                }

                // LAST_ERROR 20496 selects the sina_not_installed message; every other value shows
                // sina_login_failed.
                if (sinaBlog.LAST_ERROR != 20496) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.sina_login_failed));
                } else {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.sina_not_installed));
                }
            }

            @Override
            public void success(String access_token, String expires_in, String uid, String refresh_token, String extra) {
                // expires_in must be numeric or Long.parseLong throws; the refresh token and union
                // id slots are sent as empty strings, and the key "third_login_sina" routes the
                // reply in callbackListener.
                String param = RequestParam.thirdLoginParam(uid, access_token, "", Long.parseLong(expires_in), "", "sina");
                HttpRequest.getInstance().postRequest(LoginConstant.THIRD_LOGIN_URL, param, callbackListener, "third_login_sina");
            }
        });
    }

    public void bindWeixin() {
        if (weixinBlog == null) {
            weixinBlog = new WeiXinBlog(context);
        }

        if (!NetWorkUtils.isNetworkConnected(context)) {
            ToastUtil.showToast(context, "网络未连接");
            if (loginListener != null) {
                loginListener.onFailure();
            }
            return;
        }

        // On success the code request starts and a one-time CallFinishDispatcher listener waits
        // for the result; on failure the listener gets onFailure at once.
        if (weixinBlog.registerWeiXin()) {
            weixinBlog.getCode();

            CallFinishDispatcher.addListener(
                    new CallFinishDispatcher.OnCallFinishListener() {
                        @Override
                        public void onCallFinish(int error_code) {
                            switch (error_code) {
                                // login cancelled or denied by the user
                                case -4:
                                // Codes -4 and -2 share one branch by falling through.
                                case -2:
                                    ToastUtil.showToast(context, "登录取消");
                                    if (loginListener != null) {
                                        loginListener.onFailure();
                                    }
                                    break;
                                // Code 0 makes no request here; onFailure fires only when
                                // AccountHelper.adCacheKey is non-empty, otherwise no callback is
                                // made and the login goes on only if onWeixinCode is called.
                                case 0:
                                    if (AccountHelper.adCacheKey != null && AccountHelper.adCacheKey.length() > 0) {
                                        if (loginListener != null) {
                                            loginListener.onFailure();
                                        }
                                    }
                                    break;
                                default:
                                    ToastUtil.showToast(context, "登录失败");
                                    if (loginListener != null) {
                                        loginListener.onFailure();
                                    }
                                    break;
                            }

                            // The listener removes itself after any code, so each bindWeixin call
                            // handles exactly one result.
                            CallFinishDispatcher.removeListener(this);
                        }
                    }
            );
        } else {
            if (loginListener != null) {
                loginListener.onFailure();
            }

            // LAST_ERROR 20496 or 20498 shows weixin_not_installed; any other value shows
            // weixin_login_failed.
            if (weixinBlog.LAST_ERROR == 20496 ||
                    weixinBlog.LAST_ERROR == 20498) {
                ToastUtil.showToast(context, context.getResources().getString(R.string.weixin_not_installed));
            } else {
                ToastUtil.showToast(context, context.getResources().getString(R.string.weixin_login_failed));
            }
        }
    }

    /**
     * Returns silently, with no listener callback, if bindWeixin has not created weixinBlog yet.
     */
    public void onWeixinCode(String code) {
        if (weixinBlog == null) {
            return;
        }

        if (loginListener != null) {
            loginListener.onStart();
        }

        weixinBlog.setCode(code);
        // Both token steps run off the calling thread; either returning false ends in
        // onWeixinBindFailed, and only when both succeed is the request posted back to the Handler
        // thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (weixinBlog.getAccessTokenAndOpenid()) {
                    if (weixinBlog.getUserUnionid()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // getExpiresin must hold a numeric string for Long.parseLong; the
                                // platform name sent is "weixin_open".
                                String param = RequestParam.thirdLoginParam(weixinBlog.getOpenid(), weixinBlog.getAccessToken(),
                                        weixinBlog.getRefreshToken(), Long.parseLong(weixinBlog.getExpiresin()), weixinBlog.getUnionid(), "weixin_open");
                                HttpRequest.getInstance().postRequest(LoginConstant.THIRD_LOGIN_URL, param, callbackListener, "third_login_weixin");
                            }
                        });
                    } else {
                        onWeixinBindFailed();
                    }
                } else {
                    onWeixinBindFailed();
                }
            }
        };
        ThreadPoolManager.getInstance().executeNormal(runnable);
    }

    /**
     * The dialog is cancelable only when a cancel listener is given; with null it keeps its
     * default cancel setting and nothing is attached.
     */
    public static void showLoading(Context context, String message, DialogInterface.OnCancelListener OnCancelListener) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        loadingDialog = ProgressDialog.show(context, "", message);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (OnCancelListener != null) {
            loadingDialog.setCancelable(true);
            loadingDialog.setOnCancelListener(OnCancelListener);
        }

        loadingDialog.show();
    }

    /**
     * One listener serves both platforms; the request key passed to postRequest decides which
     * branch of success runs.
     */
    CallbackListener callbackListener = new CallbackListener() {

        @Override
        public void failure(int code, String msg, String key) {
            // Any HTTP failure reaches the listener as onFailure; code, message and key are not
            // passed on.
            if (loginListener != null) {
                loginListener.onFailure();
            }
        }

        @Override
        public void success(JSONObject jsonObject, String key) {
            // Replies with any other key are ignored, with no listener callback.
            if (key.equals("third_login_weixin") || key.equals("third_login_sina")) {

                String result = jsonObject.toString();

                // If parsing yields null, neither onSuccess nor onFailure is called.
                ThirdLoginBeen thirdLoginBeen = SchemeRouter.parseObject(result, ThirdLoginBeen.class);
                if (thirdLoginBeen != null) {

                    UserInfoStorage.putUserInfo(context, "user_id", String.valueOf(thirdLoginBeen.getUserId()));
                    UserInfoStorage.putUserInfo(context, "nickName", thirdLoginBeen.getUserInfo().getNickname());
                    // The first-login flag is stored as "1" or "0" because UserInfoStorage takes
                    // strings here.
                    UserInfoStorage.putUserInfo(context, "third_login_is_first", thirdLoginBeen.getUserInfo().isFirst() ? "1" : "0");
                    UserInfoStorage.putUserInfo(context, "accessToken", thirdLoginBeen.getAccessInfo().getAccessToken());
                    UserInfoStorage.putUserInfo(context, "refreshToken", thirdLoginBeen.getAccessInfo().getRefreshToken());
                    UserInfoStorage.putUserInfo(context, "expireTime", String.valueOf(thirdLoginBeen.getAccessInfo().getExpireTime()));
                    UserInfoStorage.putUserInfo(context, "mobile", thirdLoginBeen.getCheckMobile().getMobile());
                    UserInfoStorage.putUserInfo(context, "zone_num", String.valueOf(thirdLoginBeen.getCheckMobile().getZoneNum()));

                    if (loginListener != null) {
                        // getUserId must hold a numeric string for Long.parseLong, and the
                        // platform argument receives the request key, "third_login_weixin" or
                        // "third_login_sina".
                        loginListener.onSuccess(Long.parseLong(thirdLoginBeen.getUserId()), thirdLoginBeen.getAccessInfo().getAccessToken(), key);
                    }
                }
            }
        }
    };

    /**
     * Callbacks from both flows; onStart comes once the network check passes, or when onWeixinCode
     * begins, and onFailure can also arrive without a prior onStart.
     */
    public interface LoginListener {

        void onStart();

        void onFailure();

        void onSuccess(long userId, String accessToken, String platform);
    }

}
