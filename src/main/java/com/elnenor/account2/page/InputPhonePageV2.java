/*
 * Drives a phone login page with two alternative lower sections: a phone-number form and a carrier
 * one-key panel, which updateLoginPanelVisibility swaps according to the inherited autoFocus flag.
 * After the first layout pass the page asks for network-state permission and queries operator and
 * network type through authHelper. Only when the carrier check and the switch both pass does it
 * start pre-login and show the panel. A one-key tap runs through verifyHelper, whose success
 * stores userId, accessToken and authStartTime, and onResume then posts them to the server. Server
 * replies come back through loginCallback by tag, are saved with UserInfoStorage, and chain the
 * user-info and paid-status requests.
 */
package com.elnenor.account2.page;

import com.elnenor.mancamera2017.R;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.framework2.permission.PermissionFactory;
import cn.garmevio.tianutils.KeyboardMgr;

import com.elnenor.account.been.GetUsrInfoBeen;
import com.elnenor.account.been.LoginBeen;
import com.elnenor.account.been.RegisterBeen;
import com.elnenor.account.commonView.ErrorTipView;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.account.util.SchemeRouter;
import com.elnenor.account2.a.UserAccount;
import com.elnenor.account2.base.LoginResultHandler;
import com.elnenor.account2.view.IndicatorView;
import com.elnenor.album.AppStartupHelper;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.elnenor.framework.AppHolder;
import com.elnenor.framework.BaseFwActivity;
import com.elnenor.framework.PageNavigator;
import com.elnenor.home.customview.HomePlayView2;
import com.elnenor.home.screenshot.SwitchDataStore;
import com.elnenor.pay.PayApiCore;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.statistics.StatEnumUtils;
import com.elnenor.utils.ActionThrottle;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.cmic.sso.a.d.a_2;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * Extends InputPhonePage and uses many inherited fields (formLayout, phoneInput, autoFocus,
 * canSubmit, loginType, handler, pageSite and others) while overriding the layout, listener,
 * helper and login-result hooks. buildLayout must run before initListeners, because the listeners
 * dereference views it creates. initHelpers must create authHelper and verifyHelper before
 * getNetWorkType, startPreLogin or startOneKeyLogin call into them.
 */
public class InputPhonePageV2 extends InputPhonePage {
    // 切换登录方式入口（一键登录面板中）
    protected LinearLayout weChatLoginLayout;
    // 其它登录入口
    protected LinearLayout otherLoginLayout;
    // 第三方登录面板
    protected LinearLayout thirdPartyLoginPanel;
    // 协议提示行（第三方登录面板中）
    protected LinearLayout loginTipRow;
    // 一键登录按钮
    protected TextView loginButton;
    // 认证辅助类
    protected a_2 authHelper;
    // 登录结果处理回调
    protected LoginResultHandler verifyHelper;
    // 运营商token
    protected String accessToken;
    // 运营商userId
    protected String userId;
    // 获取运营商token的时间（秒）
    protected long authStartTime;
    // 是否正在等待认证结果
    protected boolean waitingAuthResult;
    // 中国移动一键登录开关
    protected boolean chinaMobileEnabled;
    // 事件监听
    private EventCenter.OnEventListener eventListener = new EventCenter.OnEventListener() {
        // Added to EventCenter at the end of initHelpers and removed in onClose, so it reacts only
        // between those two calls.
        @Override
        public void onEvent(int event, Object[] result) {
            if (event == 48) {
                // The first payload element must be a Boolean; a null or non-Boolean element would
                // fail on this cast and unboxing before any UI change.
                boolean success = (Boolean) result[0];
                // Only the two known login types get extra handling: weChatLoginType closes the
                // loading indicator, and mobileLoginType mirrors the outcome into the mobile login
                // state. Any other loginType, such as the -1 set when the user toggles sections,
                // skips this step.
                if (loginType == weChatLoginType) {
                    dismissLoading();
                } else if (loginType == mobileLoginType) {
                    if (success) {
                        setMobilLoginState(true);
                    } else {
                        setMobilLoginState(false);
                    }
                }
                // This step runs for every login type. Success finishes the page through
                // onWeChatLogin using mUserId and mAccessToken, which onLoginResult filled in
                // earlier.
                if (success) {
                    onWeChatLogin(mUserId, mAccessToken);
                } else {
                    // A failed event logs the user out before the toast, so no half-stored session
                    // remains active.
                    AppStartupHelper.logoutUser(context);
                    ToastUtil.showToast(context, context.getResources().getString(R.string.new_account_wechat_auth_failed));
                }
            }
        }
    };
    // 登录回调
    private CallbackListener loginCallback = new CallbackListener() {
        // Dispatches on the tag given to postRequest. "china_mobile" comes from
        // requestChinaMobileLogin and "get_user_info" comes from requestUserInfo.
        // "china_mobile_get_phone" is also handled, and any other tag is ignored.
        @Override
        public void failure(int statusCode, String msg, String tag) {
            if (tag.equals("china_mobile")) {
                // Each listed status code has its own string resource. All of them go through
                // showErrorTip, which uses a toast while the one-key panel shows and the shaking
                // tip view while the form shows.
                switch (statusCode) {
                    case 55001: {
                        showErrorTip(context.getString(R.string.new_account_phone_error));
                        break;
                    }
                    case 55004: {
                        showErrorTip(context.getString(R.string.new_account_login_fail_no_account));
                        break;
                    }
                    case 55005: {
                        showErrorTip(context.getString(R.string.new_account_phone_ban));
                        break;
                    }
                    case 55003: {
                        showErrorTip(context.getString(R.string.new_account_phone_immature));
                        break;
                    }
                    case 55002: {
                        showErrorTip(context.getString(R.string.new_account_phone_country_not_support));
                        break;
                    }
                    // Status -2 shows AccountHelper's generic tip only while isProcessing is
                    // false, so this failure stays quiet during an ongoing operation.
                    case -2: {
                        if (!isProcessing) {
                            AccountHelper.showErrorTip(context);
                        }
                        break;
                    }
                    default: {
                        // An unlisted code is appended to the generic failure text; for example,
                        // code 55009 displays the login_failed string immediately followed by
                        // 55009.
                        showErrorTip(context.getString(R.string.login_failed) + statusCode);
                        break;
                    }
                }
            } else if (tag.equals("china_mobile_get_phone")) {
                // This failure only shows a toast and leaves the mobile login state unchanged.
                ToastUtil.showToast(context, context.getResources().getString(R.string.get_phone_failed_by_china_mobile));
            } else if (tag.equals("get_user_info")) {
                // A failed user-info request marks mobile login as failed. That is the same state
                // the exception path of the matching success branch produces.
                setMobilLoginState(false);
            }
        }

        @Override
        public void success(JSONObject object, String tag) {
            // One-key login reply. A body without a "status" key, or with any status other than
            // "new_user", is treated as an existing account. Only "new_user" takes the
            // registration path.
            if (tag.equals("china_mobile")) {
                if (object == null) {
                    // A null body ends the callback here, so nothing is stored and
                    // loginInBackground is not reached.
                    return;
                }
                if (object == null || !object.containsKey("status") || !"new_user".equals(object.getString("status"))) {
                    // Existing account: the session fields sit at the top level of the reply. They
                    // are parsed into LoginBeen and written one key at a time.
                    LoginBeen loginBeen = SchemeRouter.parseObject(object.toJSONString(), LoginBeen.class);
                    // If parsing yields null, nothing is stored and no background login starts.
                    if (loginBeen != null) {
                        UserInfoStorage.putUserInfo(context, "user_id", String.valueOf(loginBeen.getUserId()));
                        UserInfoStorage.putUserInfo(context, "accessToken", loginBeen.getAccessToken());
                        UserInfoStorage.putUserInfo(context, "expireTime", String.valueOf(loginBeen.getExpireTime()));
                        UserInfoStorage.putUserInfo(context, "refreshToken", loginBeen.getRefreshToken());
                        UserInfoStorage.putUserInfo(context, "appId", String.valueOf(loginBeen.getAppId()));
                        UserInfoStorage.putUserInfo(context, "addTime", String.valueOf(loginBeen.getAddTime()));
                        UserInfoStorage.putUserInfo(context, "updateTime", String.valueOf(loginBeen.getUpdateTime()));
                        // Marks this as an app-account login; onLoginResult writes the same key
                        // again later with the type that matches loginType.
                        UserInfoStorage.putUserInfo(context, "login_type", "login_type_app");
                        // Save is called once, after the last put, so it covers the whole batch of
                        // keys written above.
                        UserInfoStorage.getInstance().Save(context);
                        // Hands id and token to the inherited background login with the values
                        // just saved.
                        loginInBackground(loginBeen.getUserId(), loginBeen.getAccessToken());
                    }
                } else {
                    // New account: the token, expiry and timing fields are nested under
                    // getAccessInfo(), unlike the flat LoginBeen layout.
                    RegisterBeen registerBeen = SchemeRouter.parseObject(object.toJSONString(), RegisterBeen.class);
                    if (registerBeen != null) {
                        // Only the registration path also stores the "status" value from the
                        // reply.
                        UserInfoStorage.putUserInfo(context, "status", registerBeen.getStatus());
                        UserInfoStorage.putUserInfo(context, "user_id", String.valueOf(registerBeen.getUserId()));
                        UserInfoStorage.putUserInfo(context, "accessToken", registerBeen.getAccessInfo().getAccessToken());
                        UserInfoStorage.putUserInfo(context, "expireTime", String.valueOf(registerBeen.getAccessInfo().getExpireTime()));
                        UserInfoStorage.putUserInfo(context, "refreshToken", registerBeen.getAccessInfo().getRefreshToken());
                        UserInfoStorage.putUserInfo(context, "appId", String.valueOf(registerBeen.getAccessInfo().getAppId()));
                        UserInfoStorage.putUserInfo(context, "addTime", String.valueOf(registerBeen.getAccessInfo().getAddTime()));
                        UserInfoStorage.putUserInfo(context, "updateTime", String.valueOf(registerBeen.getAccessInfo().getUpdateTime()));
                        UserInfoStorage.putUserInfo(context, "login_type", "login_type_app");
                        // New accounts additionally get the nickname set from the user id and
                        // onSyncComplete called with the new token, both before Save.
                        accountManager.setNickName(registerBeen.getUserId());
                        accountManager.onSyncComplete(registerBeen.getAccessInfo().getAccessToken());
                        UserInfoStorage.getInstance().Save(context);
                        loginInBackground(registerBeen.getUserId(), registerBeen.getAccessInfo().getAccessToken());
                    }
                }
            } else if (tag.equals("get_user_info")) {
                try {
                    // The parse sits inside the try, so a null object or a bad body falls into the
                    // catch below and marks mobile login as failed.
                    GetUsrInfoBeen getUsrInfoBeen = SchemeRouter.parseObject(object.toJSONString(), GetUsrInfoBeen.class);
                    if (getUsrInfoBeen != null) {
                        String mobile = getUsrInfoBeen.getMobile();
                        // The zone number is stored as a string; for example, a zone of 86 is
                        // saved as "86".
                        String zoneNum = String.valueOf(getUsrInfoBeen.getZoneNum());
                        UserInfoStorage.putUserInfo(context, "mobile", mobile);
                        UserInfoStorage.putUserInfo(context, "zone_num", zoneNum);
                        UserInfoStorage.getInstance().Save(context);
                        // User-info storage is the last step of the phone path before the
                        // paid-goods query.
                        getUserPaidStatus();
                    }
                } catch (Exception e) {
                    // Any exception here, including one thrown by Save or by getUserPaidStatus,
                    // ends in the failed mobile login state.
                    e.printStackTrace();
                    setMobilLoginState(false);
                }
            }
        }
    };

    /**
     * Only forwards to InputPhonePage; the views, listeners and helpers are built later by the
     * overridden hooks.
     */
    public InputPhonePageV2(Context context, BaseSite site) {
        super(context, site);
    }

    /**
     * 初始化第三方登录面板视图
     */
    private void initPanelViews() {
        // 创建第三方登录面板容器
        thirdPartyLoginPanel = new LinearLayout(getContext());
        // The panel is clickable so that taps on it are consumed rather than reaching
        // containerLayout, whose click toggles the keyboard. It starts GONE, and
        // updateLoginPanelVisibility shows it once the carrier check passes.
        thirdPartyLoginPanel.setBackgroundColor(Color.parseColor("#1a1a1a"));
        thirdPartyLoginPanel.setClickable(true);
        thirdPartyLoginPanel.setOrientation(LinearLayout.VERTICAL);
        thirdPartyLoginPanel.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Added to bannerContainer after the form, because buildLayout calls initPhoneInputViews
        // first, so it stacks below the banner and the form.
        bannerContainer.addView(thirdPartyLoginPanel, layoutParams);
        // 创建一键登录按钮
        loginButton = new TextView(getContext());
        // This id is what onRelease matches to run the throttled startOneKeyLogin.
        loginButton.setId(R.id.loginTextView);
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
        loginButton.setTextColor(Color.WHITE);
        loginButton.getPaint().setFakeBoldText(true);
        loginButton.setGravity(Gravity.CENTER);
        loginButton.setText(R.string.new_account_next_step);
        loginButton.setBackgroundResource(R.drawable.new_account_input_phone_next_step);
        // Sizes are given in 1080-wide and 1920-high design units and scaled by ScreenAdapter; the
        // button is 756 by 132 units with 110 units above it.
        layoutParams = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(756), ScreenAdapter.adaptWidth1080(132));
        layoutParams.topMargin = ScreenAdapter.adaptHeight1920(110);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        thirdPartyLoginPanel.addView(loginButton, layoutParams);
        // 创建协议提示行
        loginTipRow = new LinearLayout(getContext());
        loginTipRow.setOrientation(LinearLayout.HORIZONTAL);
        loginTipRow.setGravity(Gravity.CENTER_VERTICAL);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = ScreenAdapter.adaptHeight1920(24);
        thirdPartyLoginPanel.addView(loginTipRow, layoutParams);
        // 创建协议勾选图标
        protocolIcon = new ImageView(getContext());
        // The changeCheckBox id makes onClick flip canSubmit and swap this image between the
        // selected and normal drawables. canSubmit gates startOneKeyLogin and the permission
        // retry.
        protocolIcon.setId(R.id.changeCheckBox);
        protocolIcon.setImageResource(R.drawable.account_forget_checkbox_selected);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        loginTipRow.addView(protocolIcon, layoutParams);
        // 创建协议文字第一部分
        TextView protocolTip1 = new TextView(getContext());
        protocolTip1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
        protocolTip1.setTextColor(Color.parseColor("#b3b3b3"));
        protocolTip1.setText(R.string.new_account_register_tip3);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        loginTipRow.addView(protocolTip1, layoutParams);
        // 创建协议链接文字
        tipLinkText = new TextView(getContext());
        // tipLink shares a case with protocolPageTxt in onClick: both hide the keyboard and open
        // the web page.
        tipLinkText.setId(R.id.tipLink);
        tipLinkText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
        tipLinkText.setSingleLine();
        tipLinkText.getPaint().setFakeBoldText(true);
        tipLinkText.setTextColor(Color.parseColor("#196eff"));
        tipLinkText.setText(R.string.new_account_register_tip4);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        loginTipRow.addView(tipLinkText, layoutParams);
        // 创建切换登录方式入口
        weChatLoginLayout = new LinearLayout(getContext());
        // Shares its onRelease case with otherLoginLayout; tapping either one flips autoFocus and
        // swaps the form and the panel.
        weChatLoginLayout.setId(R.id.weChatLoginLayout);
        weChatLoginLayout.setOrientation(LinearLayout.HORIZONTAL);
        weChatLoginLayout.setGravity(Gravity.CENTER_VERTICAL);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The top and bottom margins are in 1920-high units, while the horizontal sizes nearby use
        // 1080-wide units.
        layoutParams.topMargin = ScreenAdapter.adaptHeight1920(88);
        layoutParams.bottomMargin = ScreenAdapter.adaptHeight1920(66);
        thirdPartyLoginPanel.addView(weChatLoginLayout, layoutParams);
        // 入口图标
        ImageView weChatIcon = new ImageView(getContext());
        weChatIcon.setImageResource(R.drawable.account_login_thirdparty_other);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        weChatLoginLayout.addView(weChatIcon, layoutParams);
        // 入口文字
        TextView weChatTip = new TextView(getContext());
        weChatTip.setText(R.string.new_account_register_tip5);
        weChatTip.setTextColor(Color.parseColor("#ffffff"));
        weChatTip.getPaint().setFakeBoldText(true);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(ScreenAdapter.adaptWidth1080(18), 0, 0, 0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        weChatLoginLayout.addView(weChatTip, layoutParams);
    }

    /**
     * 初始化手机号输入相关视图
     */
    private void initPhoneInputViews() {
        // 创建表单容器
        formLayout = new LinearLayout(getContext());
        // Clickable for the same reason as the panel: taps on the form must not fall through to
        // containerLayout's keyboard toggle.
        formLayout.setBackgroundColor(Color.parseColor("#1a1a1a"));
        formLayout.setClickable(true);
        formLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bannerContainer.addView(formLayout, layoutParams);
        // 创建输入行容器
        RelativeLayout inputRow = new RelativeLayout(getContext());
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenAdapter.adaptWidth1080(74);
        formLayout.addView(inputRow, layoutParams);
        // 创建手机号输入框背景
        phoneInputBox = new RelativeLayout(getContext());
        phoneInputBox.setBackgroundResource(R.drawable.new_account_input_layout);
        phoneInputBox.setFocusable(true);
        phoneInputBox.setFocusableInTouchMode(true);
        // inputLayoutParams is an inherited field that gets reassigned to the next-step button's
        // params further down, so after this method it holds the button's layout, not the input
        // box's.
        inputLayoutParams = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(766), ScreenAdapter.adaptWidth1080(140));
        inputLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        inputLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        inputLayoutParams.leftMargin = ScreenAdapter.adaptWidth1080(40);
        inputRow.addView(phoneInputBox, inputLayoutParams);
        // 创建国家代码文字
        countryCodeText = new TextView(getContext());
        countryCodeText.setId(R.id.country_code_text);
        // The country code is shown with a plus sign, e.g. 86 becomes "+86". It is set once here,
        // and tapping it hides the keyboard and calls pageSite.openLogin.
        countryCodeText.setText("+" + countryCode);
        countryCodeText.getPaint().setFakeBoldText(true);
        countryCodeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);
        countryCodeText.setTextColor(Color.parseColor("#333333"));
        RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rlLayoutParams.leftMargin = ScreenAdapter.adaptWidth1080(64);
        phoneInputBox.addView(countryCodeText, rlLayoutParams);
        // 创建下拉箭头图标
        ImageView dropdownArrow = new ImageView(getContext());
        dropdownArrow.setId(R.id.check);
        dropdownArrow.setImageResource(R.drawable.account_login_phone_down_arrow);
        rlLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The arrow is placed right of the country code and the EditText right of the arrow. These
        // RIGHT_OF rules only resolve because both ids are assigned before the views are added.
        rlLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.country_code_text);
        rlLayoutParams.leftMargin = ScreenAdapter.adaptWidth1080(2);
        phoneInputBox.addView(dropdownArrow, rlLayoutParams);
        // 创建手机号输入框
        phoneInput = new EditText(getContext());
        phoneInput.setId(R.id.phoneEditText);
        phoneInput.setBackground(null);
        phoneInput.setHintTextColor(Color.parseColor("#a4a4a4"));
        phoneInput.setMaxLines(1);
        // The length filter caps the field at eleven characters, and the number input type limits
        // the keyboard to digits.
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        phoneInput.setCursorVisible(true);
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.setHint(R.string.new_account_register_tip);
        BitmapUtils2.setCursorDrawable(phoneInput, R.drawable.account_register_cursor);
        phoneInput.setTextColor(Color.parseColor("#222222"));
        phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        phoneInput.setText(account);
        // Moves the cursor to the end of the prefilled account text; for a ten-digit prefill the
        // selection index is 10.
        phoneInput.setSelection(phoneInput.getText().length());
        // The EditText fills the rest of the box to the right of the arrow, so the clear button
        // below overlaps its right end.
        rlLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rlLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.check);
        rlLayoutParams.leftMargin = ScreenAdapter.adaptWidth1080(18);
        phoneInputBox.addView(phoneInput, rlLayoutParams);
        // 创建清除按钮
        clearButton = new ImageView(getContext());
        clearButton.setId(R.id.clearInput);
        clearButton.setImageResource(R.drawable.account_close);
        // Hidden at first; the TextWatcher added in initListeners shows it whenever the text is
        // non-empty.
        clearButton.setVisibility(View.GONE);
        rlLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlLayoutParams.rightMargin = ScreenAdapter.adaptWidth1080(36);
        phoneInputBox.addView(clearButton, rlLayoutParams);
        // 创建"下一步"按钮
        rootLayout = new FrameLayout(getContext());
        rootLayout.setId(R.id.root);
        rootLayout.setBackgroundResource(R.drawable.new_account_input_phone_next_step);
        inputLayoutParams = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(206), ScreenAdapter.adaptWidth1080(132));
        inputLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        inputLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        inputLayoutParams.rightMargin = ScreenAdapter.adaptWidth1080(40);
        inputRow.addView(rootLayout, inputLayoutParams);
        // 创建按钮图标
        loadingIcon = new ImageView(getContext());
        loadingIcon.setImageResource(R.drawable.account_login_thirdparty_loading);
        FrameLayout.LayoutParams flLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flLayoutParams.gravity = Gravity.CENTER;
        rootLayout.addView(loadingIcon, flLayoutParams);
        // 创建错误提示容器
        errorContainer = new FrameLayout(getContext());
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenAdapter.adaptHeight1920(36);
        formLayout.addView(errorContainer, layoutParams);
        // 创建协议行
        protocolRow = new LinearLayout(getContext());
        protocolRow.setOrientation(LinearLayout.HORIZONTAL);
        frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        frameLayoutParams.leftMargin = ScreenAdapter.adaptWidth1080(86);
        protocolRow.setGravity(Gravity.CENTER_VERTICAL);
        errorContainer.addView(protocolRow, frameLayoutParams);
        // 创建协议复选框图标
        agreementCheckIcon = new ImageView(getContext());
        // protocolChange flips agreementChecked, a flag separate from the canSubmit flag used by
        // the panel's check icon.
        agreementCheckIcon.setId(R.id.protocolChange);
        agreementCheckIcon.setImageResource(R.drawable.account_forget_checkbox_selected);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        protocolRow.addView(agreementCheckIcon, layoutParams);
        // 创建协议文字第一部分
        TextView agreementTip1 = new TextView(getContext());
        agreementTip1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
        agreementTip1.setTextColor(Color.parseColor("#b2b2b2"));
        agreementTip1.setText(R.string.new_account_register_tip1);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        protocolRow.addView(agreementTip1, layoutParams);
        // 创建协议链接文字
        agreementLinkText = new TextView(getContext());
        agreementLinkText.setId(R.id.protocolPageTxt);
        agreementLinkText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
        agreementLinkText.getPaint().setFakeBoldText(true);
        agreementLinkText.setTextColor(Color.parseColor("#196eff"));
        agreementLinkText.setText(R.string.new_account_register_tip4);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        protocolRow.addView(agreementLinkText, layoutParams);
        // 创建错误提示视图
        errorTipView = new ErrorTipView(getContext());
        errorTipView.setOrientation(LinearLayout.HORIZONTAL);
        errorTipView.setGravity(Gravity.CENTER_VERTICAL);
        // Starts hidden; only showErrorTip makes it visible, and its timer hides it again.
        errorTipView.setVisibility(View.GONE);
        frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        frameLayoutParams.rightMargin = ScreenAdapter.adaptWidth1080(60);
        frameLayoutParams.leftMargin = ScreenAdapter.adaptWidth1080(80);
        errorContainer.addView(errorTipView, frameLayoutParams);
        // Cached so showErrorTip can set the message without going through errorTipView each time.
        errorText = errorTipView.getTextView();
        errorTipView.getmIvError().setImageResource(R.drawable.account_login_icon_error);
        // 创建第三方登录行容器
        LinearLayout thirdPartyRow = new LinearLayout(getContext());
        thirdPartyRow.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = ScreenAdapter.adaptWidth1080(136);
        layoutParams.bottomMargin = ScreenAdapter.adaptWidth1080(56);
        formLayout.addView(thirdPartyRow, layoutParams);
        // 创建微信登录入口
        thirdPartyLoginLayout = new LinearLayout(getContext());
        // layout_we_chat_login makes onRelease call startThirdPartyLogin, throttled under
        // ActionThrottle.KIND_7.
        thirdPartyLoginLayout.setId(R.id.layout_we_chat_login);
        thirdPartyLoginLayout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        thirdPartyRow.addView(thirdPartyLoginLayout, layoutParams);
        // 微信图标
        ImageView weChatIcon = new ImageView(getContext());
        weChatIcon.setImageResource(R.drawable.account_login_we_chat);
        weChatIcon.setColorFilter(Color.parseColor("#ffffff"));
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        thirdPartyLoginLayout.addView(weChatIcon, layoutParams);
        // 微信登录文字
        TextView weChatTip = new TextView(getContext());
        weChatTip.setText(R.string.new_account_login_2);
        weChatTip.setTextColor(Color.parseColor("#ffffff"));
        weChatTip.getPaint().setFakeBoldText(true);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(ScreenAdapter.adaptWidth1080(18), 0, 0, 0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        thirdPartyLoginLayout.addView(weChatTip, layoutParams);
        // 创建其它登录入口
        otherLoginLayout = new LinearLayout(getContext());
        // getNetWorkType hides this entry when the carrier check, the network or the switch rules
        // out one-key login, leaving only the first entry in the row.
        otherLoginLayout.setId(R.id.layout_other_login_by_china_mobile);
        otherLoginLayout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(146);
        thirdPartyRow.addView(otherLoginLayout, layoutParams);
        // 图标
        ImageView otherLoginIcon = new ImageView(getContext());
        otherLoginIcon.setImageResource(R.drawable.account_login_thirdparty_other);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        otherLoginLayout.addView(otherLoginIcon, layoutParams);
        // 其它登录文字
        TextView otherLoginTip = new TextView(getContext());
        otherLoginTip.setText(R.string.new_account_login_other);
        otherLoginTip.setTextColor(Color.parseColor("#ffffff"));
        otherLoginTip.getPaint().setFakeBoldText(true);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(ScreenAdapter.adaptWidth1080(18), 0, 0, 0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        otherLoginLayout.addView(otherLoginTip, layoutParams);
    }

    /**
     * 构建认证页面UI配置
     * @return 登录页面配置
     */
    private com.cmic.sso.a.b_2 buildAuthConfig() {
        // Sets options on the library's builder with drawable resource names, colors and numeric
        // values, then returns the built result. initHelpers passes that result to authHelper
        // before any login call.
        com.cmic.sso.a.b_2.b_3 builder = new com.cmic.sso.a.b_2.b_3();
        builder.c("ic_quit_login_return");
        builder.e(Color.BLACK);
        builder.d(context.getString(R.string.new_account_title2));
        builder.d(144);
        builder.f(226);
        builder.c(260);
        builder.h(321);
        builder.b("ic_quit_login_logo");
        builder.g(Color.BLACK);
        builder.a(true);
        builder.b(Color.parseColor("#7c9bff"));
        builder.a(Color.parseColor("#7c9bff"));
        builder.e("ic_mobile_uncheck");
        builder.a("ic_mobile_check");
        return builder.a();
    }

    /**
     * 启动一键登录
     */
    private void startOneKeyLogin() {
        // canSubmit is toggled by the panel's check icon; while it is false a toast asks for
        // agreement and no request starts.
        if (!canSubmit) {
            ToastUtil.showToast(context, context.getString(R.string.please_check_read_and_agree_the_user_agreement));
            return;
        }
        // The flag is set before the hand-off so that onResume, which runs when the user returns
        // to the page, knows to submit the stored token. onError in initHelpers clears it again.
        waitingAuthResult = true;
        authHelper.a("YOUR_CMCC_APP_ID", "YOUR_CMCC_APP_KEY", verifyHelper);
    }

    /**
     * 请求电话权限
     */
    private void requestPhoneStatePermission() {
        // Called from verifyHelper's onError for code 200005. If the permission is granted and
        // canSubmit is still true, the one-key login is retried once from the callback.
        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
        BaseFwActivity.PermissionCallback callback = new BaseFwActivity.PermissionCallback() {
            @Override
            public void OnResult(@NonNull Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults) {
                if (PermissionFactory.CheckState(permissions, grantResults, new String[]{Manifest.permission.READ_PHONE_STATE}) && canSubmit) {
                    startOneKeyLogin();
                }
            }
        };
        PageNavigator.requestPermissions(context, permissions, callback);
    }

    /**
     * 更新登录面板可见性
     */
    private void updateLoginPanelVisibility() {
        // true shows the form and hides the panel; false does the reverse. The null checks let
        // this run even if a view has not been built yet.
        if (autoFocus) {
            if (formLayout != null) {
                formLayout.setVisibility(View.VISIBLE);
            }
            if (thirdPartyLoginPanel != null) {
                thirdPartyLoginPanel.setVisibility(View.GONE);
            }
        } else {
            if (formLayout != null) {
                formLayout.setVisibility(View.GONE);
            }
            if (thirdPartyLoginPanel != null) {
                thirdPartyLoginPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 请求中国移动登录
     * @param userId 用户ID
     * @param token 访问令牌
     */
    private void requestChinaMobileLogin(String userId, String token) {
        // RequestParam takes the token first and the user id second, the reverse of this method's
        // own parameter order.
        String params = RequestParam.loginChinaMobileParams(token, userId);
        // The "china_mobile" tag routes the reply to that branch of loginCallback's success or
        // failure.
        HttpRequest.getInstance().postRequest(LoginConstant.THIRD_LOGIN_CHINAMOBILE, params,
                loginCallback, "china_mobile");
    }

    protected void sendFindCode() {
        // Called from onClose, so it closes the loading indicator and the mobile dialog whenever
        // the page closes.
        dismissLoading();
        dismissMobileDialog();
    }

    protected void startPreLogin() {
        // Passes the same app id and key as startOneKeyLogin, plus 8000L and verifyHelper. It is
        // called only from getNetWorkType once the carrier check passes.
        authHelper.a("YOUR_CMCC_APP_ID", "YOUR_CMCC_APP_KEY", 8000L, verifyHelper);
    }

    protected void checkNetworkPermission() {
        // Triggered once from the first pre-draw in initListeners. If the permission is denied,
        // getNetWorkType never runs, so the form stays shown and otherLoginLayout stays visible.
        String[] permissions = new String[]{Manifest.permission.ACCESS_NETWORK_STATE};
        BaseFwActivity.PermissionCallback callback = new BaseFwActivity.PermissionCallback() {
            @Override
            public void OnResult(@NonNull Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults) {
                if (PermissionFactory.CheckState(permissions, grantResults, new String[]{Manifest.permission.ACCESS_NETWORK_STATE})) {
                    getNetWorkType();
                }
            }
        };
        PageNavigator.requestPermissions(context, permissions, callback);
    }

    protected void requestUserInfo(final String userId, final String token) {
        // Long.parseLong throws NumberFormatException for a null or non-numeric userId, and
        // nothing here catches it, so no request is sent in that case.
        long longUserId = Long.parseLong(userId);
        String params = RequestParam.getUserInfoParam(longUserId, token);
        // The "get_user_info" tag sends the reply to the branch that stores the mobile number and
        // then queries paid status.
        HttpRequest.getInstance().postRequest(LoginConstant.GET_USER_INFO_URL, params,
                loginCallback, "get_user_info");
    }

    protected void getNetWorkType() {
        // Uses the application context rather than the page context for the operator and network
        // query.
        authHelper.a(AppHolder.getInstance().getApplicationContext(), new com.cmic.sso.a.d.b_2() {
            @Override
            public void a(org.json.JSONObject jsonObject) {
                try {
                    // org.json getString throws JSONException when either key is missing. The
                    // catch below only logs it, so the page keeps the form and the other-login
                    // entry stays visible.
                    String operatorType = jsonObject.getString("operatortype");
                    String networkType = jsonObject.getString("networktype");
                    boolean chinaMobile = false;
                    // Only a non-empty operator type together with network type "1", "2" or "3"
                    // reaches the operator switch; any other combination leaves chinaMobile false.
                    if (!TextUtils.isEmpty(operatorType) && (networkType.equals("1") || networkType.equals("2") || networkType.equals("3"))) {
                        // Operator "1" qualifies and "2" does not. "3" qualifies only when
                        // NetWorkUtils reports 5 or 6, and any other operator value leaves the
                        // flag false.
                        switch (operatorType) {
                            case "1":
                                chinaMobile = true;
                                break;
                            case "2":
                                chinaMobile = false;
                                break;
                            case "3": {
                                // 该运营商仅在特定网络类型下可用
                                int networkCode = NetWorkUtils.getNetWorkType(context);
                                chinaMobile = networkCode == 5 || networkCode == 6;
                                break;
                            }
                        }
                    } else {
                        chinaMobile = false;
                    }
                    // All three must hold: a qualifying carrier, an enabled network, and the
                    // switch read in initHelpers. If any one fails, otherLoginLayout is hidden and
                    // the form stays as the only section.
                    if (!chinaMobile || !NetWorkUtils.isNetEnabled(context) || !chinaMobileEnabled) {
                        otherLoginLayout.setVisibility(View.GONE);
                        return;
                    }
                    // Pre-login starts before the sections swap; setting autoFocus to false then
                    // makes updateLoginPanelVisibility show the one-key panel and hide the form.
                    startPreLogin();
                    autoFocus = false;
                    updateLoginPanelVisibility();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected void getUserPaidStatus() {
        // Uses the mUserId and mAccessToken fields set in onLoginResult, so it must run after that
        // method.
        PayApiCore.fetchPaidGoods(context, mUserId, mAccessToken, null, true);
    }

    @Override
    public void initListeners() {
        // All actions run on release; the press, move and cancel hooks are empty, so a press
        // without a release does nothing.
        ScaleTouchListener scaleTouchListener = new ScaleTouchListener() {
            @Override
            public void onMove(View v, MotionEvent event) {
            }

            @Override
            public void onRelease(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.backImageView:
                        handleBack();
                        break;
                    case R.id.weChatLoginLayout:
                    case R.id.layout_other_login_by_china_mobile:
                        // Flipping autoFocus swaps the sections. The tap that reveals the form
                        // records register_other_way and the one that reveals the panel records
                        // register_phone_way, and loginType is reset to -1 in both cases.
                        autoFocus = !autoFocus;
                        if (autoFocus) {
                            AppStatistics.trackClick(R.string.register_other_way);
                        } else {
                            AppStatistics.trackClick(R.string.register_phone_way);
                        }
                        loginType = -1;
                        updateLoginPanelVisibility();
                        break;
                    case R.id.clearInput:
                        // Clearing the text also hides the clear button through the TextWatcher's
                        // afterTextChanged; the selection then goes to index 0.
                        phoneInput.setText("");
                        phoneInput.setSelection(phoneInput.getText().length());
                        break;
                    case R.id.root:
                        checkPhoneRegistered();
                        break;
                    case R.id.loginTextView:
                        // ActionThrottle decides whether this tap counts; a rejected tap sends
                        // neither the statistic nor the login.
                        if (ActionThrottle.allowAction(ActionThrottle.KIND_6, 0)) {
                            AppStatistics.trackClick(R.string.register_submit_phone);
                            startOneKeyLogin();
                        }
                        break;
                    case R.id.layout_we_chat_login:
                        if (ActionThrottle.allowAction(ActionThrottle.KIND_7, 0)) {
                            startThirdPartyLogin();
                        }
                        break;
                }
            }

            @Override
            public void onCancel(View v, MotionEvent event) {
            }

            @Override
            public void onPress(View v, MotionEvent event) {
            }
        };
        // Views that need the scaling press feedback get the touch listener. The check icons, the
        // links and the country code get plain clicks routed to onClick.
        backImage.setOnTouchListener(scaleTouchListener);
        rootLayout.setOnTouchListener(scaleTouchListener);
        agreementCheckIcon.setOnClickListener(this);
        protocolIcon.setOnClickListener(this);
        agreementLinkText.setOnClickListener(this);
        tipLinkText.setOnClickListener(this);
        countryCodeText.setOnClickListener(this);
        thirdPartyLoginLayout.setOnTouchListener(scaleTouchListener);
        clearButton.setOnTouchListener(scaleTouchListener);
        weChatLoginLayout.setOnTouchListener(scaleTouchListener);
        otherLoginLayout.setOnTouchListener(scaleTouchListener);
        loginButton.setOnTouchListener(scaleTouchListener);
        View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter submits the number the same way as the next-step button. Returning false
                // leaves the key event to the EditText as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    checkPhoneRegistered();
                }
                return false;
            }
        };
        phoneInput.setOnKeyListener(keyListener);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear button in step with the text: length 0 hides it, and any length
                // above 0 shows it.
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        // The context is cast to Activity, so this page must be created with an Activity context
        // or a ClassCastException occurs here.
        keyboardManager = new KeyboardMgr((Activity) context, containerLayout, new KeyboardMgr.Callback() {
            @Override
            public void OnHideKeyboard(KeyboardMgr keyboardMgr) {
                // Hiding the keyboard resets the shift and the flag toggleKeyboard reads.
                contentLayout.setTranslationY(0);
                keyboardShown = false;
            }

            @Override
            public void OnShowKeyboard(KeyboardMgr keyboardMgr) {
                // Lifts the content by the keyboard height minus the free space below
                // errorContainer, plus 40 design units. For example, a keyboard of 800 px, free
                // space of 300 px and a scaled margin of 40 px give a shift of -540 px.
                contentLayout.setTranslationY(-(keyboardManager.GetKeyboardHeight() - density + ScreenAdapter.adaptWidth1080(40)));
                keyboardShown = true;
            }
        });
        formLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so the measurement and the network check run
                // on the first pre-draw only.
                InputPhonePageV2.this.formLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                // density is the form height below errorContainer's bottom edge, i.e. the part the
                // keyboard may cover without hiding the agreement line or tip. The keyboard
                // callback uses it.
                density = InputPhonePageV2.this.formLayout.getHeight() - InputPhonePageV2.this.errorContainer.getBottom();
                pageState = contentLayout.getHeight();
                // A zero content height means nothing has been laid out yet, so the banner height
                // and the entry animation are skipped. A non-zero backSource picks
                // animateInputHeight over the plain show animation.
                if (pageState != 0) {
                    accountManager.loginStatus = bannerContainer.getHeight();
                    if (backSource != 0) {
                        animateInputHeight();
                    } else {
                        showViewAnimated(InputPhonePageV2.this.contentLayout);
                    }
                }
                // The permission and carrier check runs even when the height was zero, so the
                // panel can still appear.
                checkNetworkPermission();
                // Returning false cancels this one draw pass; the removed listener does not run on
                // the next pass.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only plain-click views land here. Clicks on the form and the panel are consumed by those
        // clickable views, so containerLayout's keyboard toggle fires only for taps outside them.
        switch (v.getId()) {
            case R.id.changeCheckBox:
                // canSubmit is the panel's agreement flag; it gates startOneKeyLogin and the
                // permission retry.
                canSubmit = !canSubmit;
                if (canSubmit) {
                    protocolIcon.setImageResource(R.drawable.account_forget_checkbox_selected);
                } else {
                    protocolIcon.setImageResource(R.drawable.account_forget_checkbox_normal);
                }
                break;
            case R.id.country_code_text:
                // The keyboard is hidden before leaving for the country-code screen, so it does
                // not stay open over the next page.
                hideKeyboard();
                pageSite.openLogin();
                break;
            case R.id.containerLayout:
                toggleKeyboard();
                break;
            case R.id.protocolPageTxt:
            case R.id.tipLink:
                hideKeyboard();
                pageSite.openWebPage();
                break;
            case R.id.protocolChange:
                // agreementChecked is the form's own agreement flag and is independent of
                // canSubmit.
                agreementChecked = !agreementChecked;
                if (agreementChecked) {
                    agreementCheckIcon.setImageResource(R.drawable.account_forget_checkbox_selected);
                } else {
                    agreementCheckIcon.setImageResource(R.drawable.account_forget_checkbox_normal);
                }
                break;
        }
    }

    @Override
    public void onClose() {
        // Closes the loading indicator and the mobile dialog through sendFindCode, then
        // unregisters eventListener so later events no longer touch this page.
        super.onClose();
        sendFindCode();
        EventCenter.removeListener(eventListener);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the time check, so a later resume does not submit the same
        // token again even when this one is skipped.
        if (waitingAuthResult) {
            waitingAuthResult = false;
            long currentTime = System.currentTimeMillis() / 1000L;
            // authStartTime is in seconds. For example, a token taken at 1000 and a resume at 1100
            // give 100, so the login is sent; a resume at 1121 gives 121 and is skipped silently.
            // If onSuccess never ran, authStartTime is still 0 and the gap is far over 120.
            if (currentTime - authStartTime <= 120L) {
                customView.show();
                // The loading view and mobileLoginType are set before the request, so the reply
                // and any event 48 are handled as a mobile login.
                loginType = mobileLoginType;
                requestChinaMobileLogin(userId, accessToken);
            }
        }
    }

    @Override
    protected void onLoginFailed() {
        super.onLoginFailed();
    }

    @Override
    public void initHelpers() {
        super.initHelpers();
        // The switch is read once here. getNetWorkType reads the stored value later, so a change
        // after this point has no effect on this page.
        SwitchDataStore switchDataStore = new SwitchDataStore();
        chinaMobileEnabled = switchDataStore.isEnabled("6");
        // Built with the inherited handler. The callback stores the carrier result for onResume to
        // submit later rather than submitting it directly.
        verifyHelper = new LoginResultHandler(context, handler);
        verifyHelper.setCallback(new LoginResultHandler.LoginResultListener() {
            @Override
            public void onSuccess(String userId, String token) {
                InputPhonePageV2.this.userId = userId;
                InputPhonePageV2.this.accessToken = token;
                // Time is stored in whole seconds; for example, 1700000000123 ms is stored as
                // 1700000000.
                authStartTime = System.currentTimeMillis() / 1000L;
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Error 200005 leads to the READ_PHONE_STATE request, which retries the login if
                // permission is granted. Every error clears waitingAuthResult, so onResume then
                // sends nothing.
                if (errorCode == 200005) {
                    requestPhoneStatePermission();
                }
                waitingAuthResult = false;
            }
        });
        // The static call runs before the instance is obtained. The instance is configured with
        // buildAuthConfig before the event listener is registered.
        a_2.a(false);
        authHelper = a_2.a(AppHolder.getInstance().getApplicationContext());
        authHelper.a(buildAuthConfig());
        EventCenter.addListener(eventListener);
    }

    @Override
    protected void buildLayout() {
        // frameLayoutParams is an inherited field that gets reassigned several times here and in
        // initPhoneInputViews; each view is added right after its params are set.
        frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        containerLayout = new RelativeLayout(getContext());
        containerLayout.setId(R.id.containerLayout);
        // Clicks on bare container space reach onClick's containerLayout case, which toggles the
        // keyboard.
        containerLayout.setOnClickListener(this);
        // The page background is a BitmapDrawable made from the bitmap that
        // UserAccount.obtain(context).getAvatar() returns.
        containerLayout.setBackground(new BitmapDrawable(UserAccount.obtain(context).getAvatar()));
        addView(containerLayout, frameLayoutParams);
        RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // contentLayout is pinned to the bottom of the container, and the keyboard callback lifts
        // it from there using translationY.
        rlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setClickable(true);
        containerLayout.addView(contentLayout, rlLayoutParams);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        backImage = new ImageView(getContext());
        backImage.setId(R.id.backImageView);
        backImage.setImageResource(R.drawable.new_account_back_arrow);
        contentLayout.addView(backImage, layoutParams);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bannerContainer = new LinearLayout(context);
        bannerContainer.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(bannerContainer, layoutParams);
        FrameLayout bannerLayout = new FrameLayout(getContext());
        // The banner area is 650 design units high, scaled from a 1080-wide layout. The carousel
        // turns every 3000 ms and the indicator sits 40 units above its bottom.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1080(650));
        bannerContainer.addView(bannerLayout, layoutParams);
        homeBanner = new HomePlayView2(getContext());
        homeBanner.setTurningTime(3000);
        frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        bannerLayout.addView(homeBanner, frameLayoutParams);
        bannerIndicator = new IndicatorView(getContext());
        bannerIndicator.setSize(ScreenAdapter.adaptWidth1080(36), ScreenAdapter.adaptWidth1080(10), ScreenAdapter.adaptWidth1080(22));
        bannerIndicator.setIsNeedDrawRoundRect(true);
        frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        frameLayoutParams.bottomMargin = ScreenAdapter.adaptWidth1080(40);
        bannerLayout.addView(bannerIndicator, frameLayoutParams);
        // The order matters: the form is added to bannerContainer before the panel, so both sit
        // under the banner with the form above the panel.
        initPhoneInputViews();
        initPanelViews();
    }

    @Override
    protected void showErrorTip(String tip) {
        // The tip view sits in the form, which is hidden while the one-key panel shows.
        if (!autoFocus) {
            // While the panel shows, the message becomes a toast, and no timer or vibration is
            // used.
            ToastUtil.showToast(context, tip);
            return;
        }
        // The hide time is fixed at three seconds after this call, before the shake and the
        // vibration run.
        long hideTime = System.currentTimeMillis() + 3000L;
        if (errorTipView.getVisibility() != View.VISIBLE) {
            errorTipView.setVisibility(View.VISIBLE);
        }
        if (autoFocus) {
            // Hides the agreement line so the tip takes its place in errorContainer; the timer
            // task below puts it back.
            if (protocolRow.getVisibility() != View.GONE) {
                protocolRow.setVisibility(View.GONE);
            }
        } else if (loginTipRow.getVisibility() != View.GONE) {
            loginTipRow.setVisibility(View.GONE);
        }
        errorText.setText(tip);
        // Shakes the tip and vibrates for 40 ms to draw attention to the new message.
        shakeView(errorTipView);
        BitmapUtils2.vibrate2(40, context);
        // Any pending hide is cancelled, so each new tip gets its own full three seconds. For
        // example, tips at 0 s and 2 s keep the view up until 5 s.
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
            hideTask.cancel();
            hideTask = null;
        }
        if (hideTimer == null) {
            hideTimer = new Timer();
            hideTask = new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the Timer's own thread, so the view changes are posted
                    // through handler instead of being made here.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // autoFocus is read again when the timer fires, so the row restored
                            // depends on the section showing at that moment.
                            if (errorTipView.getVisibility() != View.GONE) {
                                errorTipView.setVisibility(View.GONE);
                            }
                            if (autoFocus) {
                                if (protocolRow.getVisibility() != View.VISIBLE) {
                                    protocolRow.setVisibility(View.VISIBLE);
                                }
                            } else if (loginTipRow.getVisibility() != View.VISIBLE) {
                                loginTipRow.setVisibility(View.VISIBLE);
                            }
                            // The fields are cleared so that the next showErrorTip creates a fresh
                            // Timer instead of cancelling one that has already finished.
                            hideTimer.cancel();
                            hideTimer = null;
                            hideTask.cancel();
                            hideTask = null;
                        }
                    });
                }
            };
            hideTimer.schedule(hideTask, new Date(hideTime));
        }
    }

    @Override
    protected void loginInBackground(final String userId, final String accessToken) {
        // Delegates unchanged to InputPhonePage; both success branches of loginCallback reach the
        // inherited background login through this override.
        super.loginInBackground(userId, accessToken);
    }

    @Override
    protected void onWeChatLogin(String userId, String accessToken) {
        // Finishes the login through pageSite and ignores both arguments; eventListener calls it
        // after a successful event 48.
        pageSite.finishLogin();
    }

    @Override
    protected void onLoginResult(final String userId, final String accessToken) {
        // A cancelled page stores nothing and sends no further requests.
        if (isCancelled) {
            return;
        }
        // These fields are read later by eventListener and getUserPaidStatus, so they are set
        // before any request that might call back.
        mUserId = userId;
        mAccessToken = accessToken;
        UserInfoStorage.putUserInfo(context, "user_id", userId);
        UserInfoStorage.putUserInfo(context, "accessToken", accessToken);
        // The id and token are saved before login_type is chosen. login_type is put below without
        // a Save in this method.
        UserInfoStorage.getInstance().Save(context);
        // weChatLoginType queries paid status straight away. Any other loginType, including -1 and
        // mobileLoginType, takes the app-account path.
        if (loginType == weChatLoginType) {
            UserInfoStorage.putUserInfo(context, "login_type", "login_type_we_chat");
            AppStatistics.trackLogin(StatEnumUtils.LoginType.WEIXIN);
            AppStatistics.syncUserProfile(context);
            getUserPaidStatus();
        } else {
            UserInfoStorage.putUserInfo(context, "login_type", "login_type_app");
            AppStatistics.trackLogin(StatEnumUtils.LoginType.PHONE);
            AppStatistics.syncUserProfile(context);
            // The phone path reaches paid status in two steps: requestUserInfo first, then the
            // "get_user_info" success branch, which stores the mobile number and calls
            // getUserPaidStatus.
            requestUserInfo(userId, accessToken);
        }
    }
}
