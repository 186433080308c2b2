/*
 * Handles third-party sign-in through SinaBlog and WeiXinBlog: it turns each platform's token into
 * a request to LoginConstant.THIRD_LOGIN_URL and stores the returned account fields with
 * UserTagMgr. Sina sign-in runs from one call, where sinaLogin binds by SSO and posts the token at
 * once. WeChat sign-in is split into two calls: weiXinLoginGetCode must run first so that
 * mWeixinBlog exists, and weiXinLoginSetCode later takes the code, exchanges it for tokens on a
 * pool thread, and posts back through mHandler to send the request. Both paths end in
 * mCallbackListener, which reports to the OnLoginListener given to setLoginListener.
 */
package com.elnenor.account.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.garmevio.blogcore.SinaBlog;
import cn.garmevio.blogcore.WeiXinBlog;
import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;

import com.elnenor.account.been.ThirdLoginBeen;
import com.elnenor.album.tool.UserTagMgr;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.elnenor.mancamera2017.R;
import cn.garmevio.shareActivity.SendWXAPI;
import com.elnenor.share.ShareTools;
import com.elnenor.utils.ThreadPoolUtil;
import com.elnenor.utils.ToastUtil;
import com.alibaba.fastjson.JSONObject;

public class ThirdLogin {

    /**
     * Static, so every instance shares one dialog reference; the three static helpers below are
     * the only code that sets or clears it.
     */
    private static ProgressDialog mProgressDialog;
    private Context mContext;
    private SinaBlog mSinaBlog;
    private WeiXinBlog mWeixinBlog;
    private OnLoginListener mLoginListener;
    /**
     * Bound to the looper of the thread that runs the constructor; WeChat background work posts
     * its results back through it.
     */
    private Handler mHandler;

    public ThirdLogin(Context context) {
        mContext = context;
        // A no-argument Handler needs a Looper on the current thread, so the constructor must run
        // on a looper thread such as the main thread.
        mHandler = new Handler();
        ShareTools.initBlogConfig();
    }

    /**
     * Null until sinaLogin has run once, because the SinaBlog is created lazily there.
     */
    public SinaBlog getSinaBlog() {
        return mSinaBlog;
    }

    public void setLoginListener(OnLoginListener listener) {
        mLoginListener = listener;
    }

    /**
     * Shared by both server requests, with the request tag telling the platforms apart; failure
     * reports onLoginFailed whatever the tag, while success acts only on the two login tags.
     */
    CallbackListener mCallbackListener = new CallbackListener() {
        @Override
        public void success(JSONObject json, String tag) {
            Log.w("lala", "s: " + tag);
            if (tag.equals("third_login_weixin") || tag.equals("third_login_sina")) {
                // If parsing yields null, nothing is stored and the listener gets neither success
                // nor failure.
                ThirdLoginBeen thirdLoginBeen = AccountRegUtil.getObject(json.toString(), ThirdLoginBeen.class);
                if (thirdLoginBeen != null) {
                    // Every value is stored as a string: numbers go through String.valueOf and the
                    // first-login flag becomes "1" or "0".
                    UserTagMgr.SetTagValue(mContext, "user_id", String.valueOf(thirdLoginBeen.getUserId()));
                    UserTagMgr.SetTagValue(mContext, "nickName", thirdLoginBeen.getUserInfo().getNickname());
                    UserTagMgr.SetTagValue(mContext, "third_login_is_first", thirdLoginBeen.getUserInfo().isFirst() ? "1" : "0");
                    UserTagMgr.SetTagValue(mContext, "accessToken", thirdLoginBeen.getAccessInfo().getAccessToken());
                    UserTagMgr.SetTagValue(mContext, "refreshToken", thirdLoginBeen.getAccessInfo().getRefreshToken());
                    UserTagMgr.SetTagValue(mContext, "expireTime", String.valueOf(thirdLoginBeen.getAccessInfo().getExpireTime()));
                    UserTagMgr.SetTagValue(mContext, "mobile", thirdLoginBeen.getCheckMobile().getMobile());
                    UserTagMgr.SetTagValue(mContext, "zone_num", String.valueOf(thirdLoginBeen.getCheckMobile().getZoneNum()));
                    if (mLoginListener != null) {
                        // The user id read back as a string is parsed to long, and the request tag
                        // is passed as the third argument so the listener knows which platform
                        // finished.
                        mLoginListener.onLoginSuccess(Long.parseLong(thirdLoginBeen.getUserId()), thirdLoginBeen.getAccessInfo().getAccessToken(), tag);
                    }
                }
            }
        }

        @Override
        public void failure(int code, String msg, String tag) {
            if (mLoginListener != null) {
                mLoginListener.onLoginFailed();
            }
        }
    };

    public void sinaLogin() {
        if (mSinaBlog == null) {
            mSinaBlog = new SinaBlog(mContext);
        }

        // The network check runs before onLoginStart, so when offline the listener receives
        // onLoginFailed with no start call before it.
        if (!NetWorkUtils.isNetworkConnected(mContext)) {
            ToastUtil.showToast(mContext, "网络未连接");
            if (mLoginListener != null) {
                mLoginListener.onLoginFailed();
            }
        } else {
            if (mLoginListener != null) {
                mLoginListener.onLoginStart();
            }
            mSinaBlog.bindSinaWithSSO(new SinaBlog.BindSinaCallback() {
                @Override
                public void success(String accessToken, String expiresIn, String uid, String userName, String nickName) {
                    // Sina supplies no refresh token or union id, so both are sent as empty
                    // strings; expiresIn is parsed to long, and the platform is "sina".
                    String thirdLoginParam = RequestParam.thirdLoginParam(uid, accessToken, "", Long.parseLong(expiresIn), "", "sina");
                    HttpRequest.getInstance().postRequest(LoginConstant.THIRD_LOGIN_URL, thirdLoginParam, mCallbackListener, "third_login_sina");
                }

                @Override
                public void fail() {
                    if (mLoginListener != null) {
                        mLoginListener.onLoginFailed();
                    }

                    // LAST_ERROR is read after the failure to choose the toast: 20496 gets the
                    // sinatips string and every other code gets the bind-error string.
                    switch (mSinaBlog.LAST_ERROR) {
                        case 20496://未安装新版微博
                            ToastUtil.showToast(ThirdLogin.this.mContext, mContext.getResources().getString(R.string.loginstyle_sinatips));
                            break;
                        default:
                            ToastUtil.showToast(ThirdLogin.this.mContext, mContext.getResources().getString(R.string.loginstyle_sinabinderror));
                            break;
                    }
                }
            });
        }
    }

    /**
     * Registers with WeChat, asks for an auth code, and installs a one-shot SendWXAPI listener
     * that reports failures; the code itself must be handed to weiXinLoginSetCode.
     */
    public void weiXinLoginGetCode() {
        if (mWeixinBlog == null) {
            mWeixinBlog = new WeiXinBlog(mContext);
        }

        if (!NetWorkUtils.isNetworkConnected(mContext)) {
            ToastUtil.showToast(mContext, "网络未连接");
            if (mLoginListener != null) {
                mLoginListener.onLoginFailed();
            }
        } else {
            if (mWeixinBlog.registerWeiXin()) {
                mWeixinBlog.getCode();
                SendWXAPI.WXCallListener listener = new SendWXAPI.WXCallListener() {
                    @Override
                    public void onCallFinish(int result) {
                        // Result 0 reports failure only when AccountHelper.adCacheKey is non-null
                        // and non-empty; otherwise this listener reports nothing for it.
                        switch (result) {
                            case 0:
                                if (AccountHelper.adCacheKey != null) {
                                    if (AccountHelper.adCacheKey.length() > 0) {
                                        if (mLoginListener != null) {
                                            mLoginListener.onLoginFailed();
                                        }
                                    }
                                }
                                break;
                            // authorization denied / cancelled by the user
                            case -4:
                            // Results -4 and -2 share the cancel toast and failure report.
                            case -2:
                                ToastUtil.showToast(ThirdLogin.this.mContext, "登录取消");
                                if (mLoginListener != null) {
                                    mLoginListener.onLoginFailed();
                                }
                                break;
                            default:
                                ToastUtil.showToast(ThirdLogin.this.mContext, "登录失败");
                                if (mLoginListener != null) {
                                    mLoginListener.onLoginFailed();
                                }
                                break;
                        }
                        // The listener removes itself after its first result, so each call to
                        // weiXinLoginGetCode handles exactly one callback.
                        SendWXAPI.removeListener(this);
                    }
                };
                SendWXAPI.addListener(listener);
            } else {
                if (mLoginListener != null) {
                    mLoginListener.onLoginFailed();
                }
                // Registration failed: codes 20496 and 20498 share the wechattips3 string, and
                // every other code gets the bind-error string.
                switch (mWeixinBlog.LAST_ERROR) {
                    // WeChat not installed or too old
                    case 20496:
                    case 20498:
                        ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.loginstyle_wechattips3));
                        break;
                    default:
                        ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.loginstyle_wechatbinderror));
                        break;
                }
            }
        }
    }

    private void loginFail(String msg) {
        ToastUtil.showToast(mContext, msg);
    }

    /**
     * Does nothing, not even onLoginStart, if weiXinLoginGetCode has never created mWeixinBlog.
     */
    public void weiXinLoginSetCode(String code) {
        if (mWeixinBlog != null) {
            if (mLoginListener != null) {
                mLoginListener.onLoginStart();
            }
            mWeixinBlog.setCode(code);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Both network steps run on a pool thread and must succeed in order; the token
                    // exchange comes first, then the union id lookup.
                    if (mWeixinBlog.getAccessTokenAndOpenid()) {
                        if (mWeixinBlog.getUserUnionid()) {
                            // Posts back to mHandler so that the request is built and sent on the
                            // handler's thread, once both values are available.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Sends openid, access token, refresh token, expires-in parsed
                                    // to long, and union id, with the platform value
                                    // "weixin_open".
                                    String thirdLoginParam = RequestParam.thirdLoginParam(mWeixinBlog.getOpenid(), mWeixinBlog.getAccessToken(), mWeixinBlog.getRefreshToken(), Long.parseLong(mWeixinBlog.getExpiresin()), mWeixinBlog.getUnionid(), "weixin_open");
                                    HttpRequest.getInstance().postRequest(LoginConstant.THIRD_LOGIN_URL, thirdLoginParam, mCallbackListener, "third_login_weixin");
                                }
                            });
                        } else {
                            weiXinLoginFail();
                        }
                    } else {
                        weiXinLoginFail();
                    }
                }
            };
            ThreadPoolUtil.getInstance().addTaskInMyThPool(runnable);
        }
    }

    /**
     * Posts to mHandler so that the listener call, the status reset and the toast run on the
     * handler's thread rather than the pool thread.
     */
    private void weiXinLoginFail() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoginListener != null) {
                    mLoginListener.onLoginFailed();
                }
                mWeixinBlog.backToSendStatus();
                ToastUtil.showToast(mContext, "微信绑定失败");
            }
        });
    }

    /**
     * Dismisses any earlier dialog first, so the static field never holds more than one;
     * ProgressDialog.show creates and displays the new one.
     */
    public static void showProgressDialog(Context context, String msg) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        mProgressDialog = ProgressDialog.show(context, "", msg);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.show();
    }

    public static boolean isProgressDlgShowing() {
        return (mProgressDialog != null && mProgressDialog.isShowing());
    }

    /**
     * Once the field is null, further calls do nothing.
     */
    public static void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public interface OnLoginListener {

        void onLoginStart();

        void onLoginFailed();

        void onCancel();

        void showLoginErrorTips(String msg);

        /**
         * The third argument receives the request tag, either "third_login_weixin" or
         * "third_login_sina".
         */
        void onLoginSuccess(long userId, String accessToken, String s);
    }
}
