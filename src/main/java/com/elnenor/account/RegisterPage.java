/*
 * Drives a phone-number registration screen built entirely in code. The constructor binds the
 * navigation site, builds the view tree and loads an optional background bitmap. Typing in the
 * phone and code fields enables the confirm area once both are non-empty. Clicks on the send-code
 * button and confirm area post HTTP requests that share one callback, which tells them apart by
 * tag. On verification-code success it starts a countdown. On registration success it stores the
 * returned user and token fields, then asks the site to open the account-info page. Errors appear
 * in a tip view that hides itself after three seconds.
 */
package com.elnenor.account;

import com.elnenor.mancamera2017.R;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.been.RegisterBeen;
import com.elnenor.account.commonView.BottomAppView;
import com.elnenor.account.commonView.ConfirmAreaView;
import com.elnenor.account.commonView.ErrorTipView;
import com.elnenor.account.commonView.TopBarView;
import com.elnenor.account.customview.CountTimer;
import com.elnenor.account.site.register.RegisterSettingSite;
import com.elnenor.account.site.register.RegisterSite;
import com.elnenor.account.site.register.RegisterWithParamsSite;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.account.util.SchemeRouter;
import com.elnenor.album.AppStartupHelper;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.elnenor.setting.SettingPage;
import com.elnenor.strategy.widget.LoadingView;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registration page that slides closed like its parent class. It handles its own clicks so that
 * one onClick switch can route the confirm area, send-code button, agreement text and country-code
 * row by view id.
 */
public class RegisterPage extends SlideClosePage implements View.OnClickListener {

    private RelativeLayout rootLayout;
    private RelativeLayout.LayoutParams layoutParams;
    private Context context;
    /**
     * Narrowed navigation target set once by bindSite. Every page change (login, agreement,
     * account info, back) goes through it.
     */
    private RegisterSite site;
    //顶部ToolBar
    private TopBarView topBar;
    //国家码选项布局
    private LinearLayout countryCodeLayout;
    //国家码文本显示
    private TextView countryCodeText;
    //手机号输入框
    private EditText phoneInput;
    //验证码输入框
    private EditText codeInput;
    //获取验证码按钮
    private Button sendCodeButton;
    //错误提示界面
    private ErrorTipView errorTip;
    //确定区域界面
    private ConfirmAreaView confirmArea;
    //手机号码
    private String phoneNumber;
    //验证码
    private String verifyCode;
    //是否输入手机号码
    private boolean isPhoneFilled;
    //是否输入验证码
    private boolean isCodeFilled;
    //登录显示
    private TextView loginText;
    //加载视图
    private LoadingView loadingView;
    //加载视图的旋转动画
    private ObjectAnimator rotateAnimator;
    //协议文字
    private TextView agreementText;
    //倒计时控制器
    private CountTimer countDownButton;
    //标记界面是否已经初始化完毕
    private boolean isViewReady;
    //错误提示
    private TextView errorText;
    /**
     * One pending auto-hide task for the error tip at a time; showError cancels and replaces both
     * fields together, and the hide task clears them again.
     */
    private Timer errorTimer;
    private TimerTask errorTimerTask;
    /**
     * Built with the constructing thread's looper, so timer callbacks that run on the Timer thread
     * can post view changes back to that thread.
     */
    private Handler handler = new Handler();
    /**
     * Dialling code without the plus sign, sent with both requests and checked by the phone
     * validator; it starts as 86 to match the "+86" label set in initViews and is replaced from
     * onPageResult.
     */
    private String areaCode = "86";

    /**
     * Shared by both network calls: "get_verify_code_regiser" for sending the SMS code and
     * "register" for submitting. These tags must match the strings passed to postRequest exactly,
     * or the response is silently ignored.
     */
    private CallbackListener requestCallback = new CallbackListener() {
        @Override
        public void failure(int error, String message, String tag) {
            //发送验证码失败
            if (tag.equals("get_verify_code_regiser")) {
                // Any failure of the send-code request stops the countdown helper and calls
                // onBreaking on it before a message is chosen, so the button is reset whatever the
                // error code is.
                countDownButton.cancel();
                countDownButton.onBreaking();
                switch (error) {
                    case -2:
                        // For code -2 the generic error tip appears only while the page is still
                        // live; goBack marks it dismissed, so late responses after leaving show
                        // nothing.
                        if (!dismissed) {
                            AccountHelper.showErrorTip(context);
                        }
                        break;
                    case 50217:
                        showError(context.getString(R.string.phone_format_error));
                        break;
                    case 55033:
                        showError(context.getString(R.string.phone_registered_already));
                        break;
                    case 55503:
                        showError(context.getString(R.string.request_param_error));
                        break;
                    case 55504:
                        // This code displays the server's own message text instead of a local
                        // string resource; codes not listed in the switch show no message at all.
                        showError(message);
                        break;
                    case 55506:
                        showError(context.getString(R.string.server_busy));
                        break;
                    case 55507:
                        showError(context.getString(R.string.code_request_too_often));
                        break;
                    case 55513:
                        showError(context.getString(R.string.code_sent_too_many_times));
                        break;
                }
            } else if (tag.equals("register")) {
                // Loading is hidden before the error is inspected, so the confirm label comes back
                // even for unlisted codes that show no tip.
                hideLoading();
                switch (error) {
                    case -2:
                        if (!dismissed) {
                            AccountHelper.showErrorTip(context);
                        }
                        break;
                    case 55033:
                        showError(context.getString(R.string.phone_registered_already));
                        break;
                    case 55512:
                        showError(context.getString(R.string.phone_bound_by_other));
                        break;
                    case 50212:
                        showError(context.getString(R.string.verify_code_wrong));
                        break;
                    case 50213:
                    case 50214:
                    case 50215:
                    case 50216:
                        showError(context.getString(R.string.operation_failed));
                        break;
                    case 50217:
                        showError(context.getString(R.string.phone_format_error));
                        break;
                }
            }
        }

        @Override
        public void success(JSONObject object, String tag) {
            if (tag.equals("get_verify_code_regiser")) {
                ToastUtil.showToast(context, context.getString(R.string.verify_code_sent));
                // The countdown starts only after the server accepts the SMS request; until then
                // the button stays in the state set by setInGettingCode.
                countDownButton.start();
            } else if (tag.equals("register")) {
                // Loading is hidden first, so the spinner stops even when the response fails to
                // parse into a RegisterBeen and nothing else happens.
                hideLoading();

                // The JSON object is re-serialised and parsed into RegisterBeen; a null result
                // skips storage and navigation, leaving the user on this page.
                RegisterBeen loginBeen = SchemeRouter.parseObject(object.toJSONString(), RegisterBeen.class);
                if (loginBeen != null) {
                    // Each field is written as a string into UserInfoStorage, and the Save call
                    // after the eighth put persists them together. Values put after Save would
                    // need another Save.
                    UserInfoStorage.putUserInfo(context, "status", loginBeen.getStatus());
                    UserInfoStorage.putUserInfo(context, "user_id", String.valueOf(loginBeen.getUserId()));
                    UserInfoStorage.putUserInfo(context, "accessToken", loginBeen.getAccessInfo().getAccessToken());
                    UserInfoStorage.putUserInfo(context, "expireTime", String.valueOf(loginBeen.getAccessInfo().getExpireTime()));
                    UserInfoStorage.putUserInfo(context, "refreshToken", loginBeen.getAccessInfo().getRefreshToken());
                    UserInfoStorage.putUserInfo(context, "appId", String.valueOf(loginBeen.getAccessInfo().getAppId()));
                    UserInfoStorage.putUserInfo(context, "addTime", String.valueOf(loginBeen.getAccessInfo().getAddTime()));
                    UserInfoStorage.putUserInfo(context, "updateTime", String.valueOf(loginBeen.getAccessInfo().getUpdateTime()));
                    UserInfoStorage.getInstance().Save(context);

                    // The phone and code passed on are the values captured when register() ran,
                    // not the current field text, so edits made while the request was in flight
                    // are not forwarded.
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("phone", phoneNumber);
                    hashMap.put("verify_code", verifyCode);
                    hashMap.put("area_code", areaCode);
                    AccountHelper.hideKeyboard(context, phoneInput);
                    site.openAccountInfo(hashMap);
                }

            }
        }
    };

    /**
     * Order matters: bindSite must set site before any click can navigate. initViews builds the
     * views and creates the countdown helper the callback uses. initBackground can only draw into
     * rootLayout after initViews has created it.
     */
    public RegisterPage(Context context, BaseSite site) {
        super(context, site);
        this.context = context;
        bindSite(site);
        initViews();
        initBackground();
        // Page-view statistics start here and end in onClose, both keyed by the resource entry
        // name of R.integer.register_page.
        StatService.onPageStart(this.context, getResources().getResourceEntryName(R.integer.register_page));
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        // With no network the request is never sent and the countdown is not touched; a dialog is
        // shown instead.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            AccountHelper.showErrorDialog(context);
            return;
        }
        String phone = phoneInput.getText().toString().trim();
        //判断电话号码是否是正确的电话号码
        if (!SchemeRouter.isValidPhoneNumber(areaCode, phone)) {
            showError(context.getString(R.string.phone_format_error));
            return;
        }
        //统计：总计发送验证码
        StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.register_get_code_click)), getResources().getResourceEntryName(R.integer.register_get_code_click));
        // Puts the countdown helper into its requesting state before the POST. Both callback
        // branches move it on: start() on success, cancel() and onBreaking() on failure.
        countDownButton.setInGettingCode();
        String url = LoginConstant.SEND_SMS_VERIFYCODE;
        // The literal "register" is the purpose argument for the SMS parameters, separate from the
        // callback tag.
        String entryJson = RequestParam.sendSmsParam(areaCode, phone, "register");
        HttpRequest.getInstance().postRequest(url, entryJson, requestCallback, "get_verify_code_regiser");
    }

    /**
     * 注册
     */
    private void register() {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            AccountHelper.showErrorDialog(context);
            return;
        }
        // Stored in fields rather than locals because the success callback reads phoneNumber and
        // verifyCode later to build the account-info map.
        phoneNumber = phoneInput.getText().toString().trim();
        if (!SchemeRouter.isValidPhoneNumber(areaCode, phoneNumber)) {
            showError(context.getString(R.string.phone_format_error));
            return;
        }
        verifyCode = codeInput.getText().toString().trim();
        // Only emptiness is checked here; the input filter already limits the code to 6 digits,
        // and a wrong code comes back from the server as an error code.
        if (TextUtils.isEmpty(verifyCode)) {
            showError(context.getString(R.string.input_verify_code));
            return;
        }
        //统计：总计注册
        StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.register_submit_click)), getResources().getResourceEntryName(R.integer.register_submit_click));
        String entryJson = RequestParam.registerParam(areaCode, phoneNumber, null, verifyCode);
        HttpRequest.getInstance().postRequest(LoginConstant.REGISTER_URL, entryJson, requestCallback, "register");
        // The spinner starts right after the request is queued; both branches of the "register"
        // callback call hideLoading to undo it.
        showLoading();
    }

    /**
     * 显示加载View
     */
    private void showLoading() {
        // The animator is built once and reused, so repeated submits restart the same instance
        // instead of stacking new animators on loadingView.
        if (rotateAnimator == null) {
            // Keyframes run 0 → -45 → -90 degrees in 500 ms and repeat forever (a repeat count of
            // -1 means infinite), so the spinner turns one quarter anticlockwise per cycle until
            // hideLoading cancels it.
            rotateAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0, -45f, -90f);
            rotateAnimator.setRepeatCount(-1);
            rotateAnimator.setDuration(500);
            rotateAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        // The loading view and the confirm label swap places: the label is hidden while the
        // spinner shows, and hideLoading reverses this.
        if (loginText.getVisibility() != View.GONE) {
            loginText.setVisibility(View.GONE);
        }
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
        rotateAnimator.start();
    }

    /**
     * 隐藏加载View
     */
    private void hideLoading() {
        loadingView.clearAnimation();
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        // Rotation is reset after cancel because cancelling leaves the view at whatever angle it
        // had reached; without this the next showLoading would begin from a tilted frame.
        loadingView.setRotation(0);
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
        if (loginText.getVisibility() != View.VISIBLE) {
            loginText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void SetData(HashMap<String, Object> hashMap) {
        // Starts with the confirm area disabled. This has an effect only after initViews has set
        // isViewReady, which the constructor guarantees before any later call.
        disableConfirm();
        if (hashMap != null) {
            if (hashMap.containsKey(SettingPage.loginFromSettingKey)) {
                boolean fromSetting = (Boolean) hashMap.get(SettingPage.loginFromSettingKey);
            }

            if (hashMap.containsKey("key_login_for_what_type")) {
                String loginForWhatType = (String) hashMap.get("key_login_for_what_type");
            }
        }
    }

    @Override
    public void onBack() {
        goBack();
    }

    @Override
    public void onClick(View v) {

        // Dispatch is by the view ids assigned in initViews, so changing an id there needs the
        // matching case changed here.
        switch (v.getId()) {
            //确定注册
            case R.id.confirm_register:
                // Enabled state is tracked by the text watchers, so a click while either field is
                // empty does nothing.
                if (confirmArea.isEnabled()) {
                    register();
                }
                break;
            //国家和地区码
            case R.id.country_code_root:
                hideKeyboard();
                // Tapping the country code hides the keyboard and asks the site to open another
                // page; the chosen code returns through onPageResult under "key_country_code".
                site.openLoginPage(null);
                break;
            //发送验证码
            case R.id.send_sms_btn:
                // Only an empty field is caught here; sendVerifyCode then checks the format with
                // the area code and shows the same message for a bad number.
                if (!TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                    sendVerifyCode();
                } else {
                    showError(context.getString(R.string.phone_format_error));
                }
                break;
            //服务协议
            case R.id.account_agreement_text:
                hideKeyboard();
                site.openAgreement();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        hideKeyboard();
        // Drops the background drawable, which may hold the bitmap from loadBackground, when the
        // page closes.
        rootLayout.setBackground(null);
        StatService.onPageEnd(this.context,getResources().getResourceEntryName(R.integer.register_page));
    }

    @Override
    public void onPageResult(int requestCode, HashMap<String, Object> hashMap) {
        super.onPageResult(requestCode, hashMap);
        if (hashMap != null) {
            if (hashMap.containsKey("key_country_code")) {
                // The label is updated only for a non-empty code, so an empty value leaves the
                // previous "+code" text on screen.
                areaCode = (String) hashMap.get("key_country_code");
                if (!TextUtils.isEmpty(areaCode)) {
                    countryCodeText.setText("+" + areaCode);
                }
            }

            // 从完善信息页面返回
            if (hashMap.containsKey("key_back_from_complete_info")) {
                // Coming back from the complete-info page logs the user out, undoing the session
                // stored by the register success branch.
                AppStartupHelper.logoutUser(context);
            }
        }
    }

    private void bindListeners() {
        // Of the four touch phases only release acts, and only for the top bar's back view, which
        // leaves the same way as a slide close.
        final ScaleTouchListener listener = new ScaleTouchListener() {
            @Override
            public void onPress(View v, MotionEvent e) {

            }

            @Override
            public void onRelease(View v, MotionEvent e) {
                switch (v.getId()) {
                    case R.id.iv_back:
                        goBack();
                        break;
                }
            }

            @Override
            public void onCancel(View v, MotionEvent e) {

            }

            @Override
            public void onMove(View v, MotionEvent e) {

            }
        };

        topBar.setTouchListener(listener);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text size tracks content: an empty field shows its hint at 17 dip, and the first
                // typed digit enlarges it to 20 dip. Both watchers then recompute the confirm
                // state from both flags, so deleting the last code digit disables confirm even
                // with a full phone number.
                isPhoneFilled = s.length() > 0;
                if (isPhoneFilled) {
                    phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
                } else {
                    phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
                }

                if (isPhoneFilled && isCodeFilled) {
                    enableConfirm();
                } else {
                    disableConfirm();
                }
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the phone watcher; isCodeFilled and isPhoneFilled are each written by
                // only one watcher but read by both.
                isCodeFilled = s.length() > 0;
                if (isCodeFilled) {
                    codeInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
                } else {
                    codeInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
                }

                if (isPhoneFilled && isCodeFilled) {
                    enableConfirm();
                } else {
                    disableConfirm();
                }
            }
        });
        confirmArea.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        // The countdown helper is created here, so the request callback's countDownButton calls
        // depend on bindListeners having run in initViews.
        countDownButton = new CountTimer(sendCodeButton);
        agreementText.setOnClickListener(this);
        countryCodeLayout.setOnClickListener(this);
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        AccountHelper.hideKeyboard(context, phoneInput);
    }

    /**
     * 设置确认区域不可点击
     */
    private void disableConfirm() {
        // Before isViewReady is set, enable and disable calls are ignored; this protects against
        // watchers or SetData firing while the confirm area or its label is still null.
        if (isViewReady) {
            confirmArea.setEnabled(false);
            confirmArea.setClickable(false);
            // Disabled look: dark grey area with grey label. enableConfirm swaps in the
            // confirm_button_bg drawable and a white label.
            confirmArea.setBackgroundColor(Color.parseColor("#474747"));
            loginText.setTextColor(Color.parseColor("#666666"));
        }
    }

    /**
     * 设置确定区域可点击
     */
    private void enableConfirm() {
        if (isViewReady) {
            confirmArea.setEnabled(true);
            confirmArea.setClickable(true);
            confirmArea.setBackgroundResource(R.drawable.confirm_button_bg);
            loginText.setTextColor(Color.WHITE);
        }
    }


    /**
     * 加载背景图片
     */
    private void loadBackground() {
        // The background stays the plain black set in initViews unless AccountHelper supplies a
        // bitmap.
        Bitmap bitmap = AccountHelper.getAdBitmap(context);
        if (bitmap != null) {
            rootLayout.setBackground(new BitmapDrawable(bitmap));
        }
    }

    private void initBackground() {
        loadBackground();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Builds the whole tree in code. Views placed with RelativeLayout rules need their
        // anchors' ids set, so each anchor gets an id before a later sibling refers to it with
        // BELOW or LEFT_OF.
        rootLayout = new RelativeLayout(context);
        rootLayout.setBackgroundColor(Color.BLACK);
        rootLayout.setClickable(true);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // On notched screens the whole page is pushed down by the real status bar height plus an
        // adapted 32-unit gap.
        if (ShareData.m_HasNotch) {
            layoutParams.topMargin = ShareData.m_realStatusBarHeight + ScreenAdapter.adaptHeight1920(32);
        }
        addView(rootLayout, layoutParams);

        //顶部导航栏
        topBar = new TopBarView(getContext());
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(132));
        rootLayout.addView(topBar, layoutParams);

        //注册文本
        TextView loginTips = new TextView(getContext());
        loginTips.setId(R.id.login_tips);
        loginTips.setGravity(Gravity.CENTER_VERTICAL);
        loginTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        loginTips.setTextColor(Color.WHITE);
        loginTips.setText(R.string.register_title);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(150));
        layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(40);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.rl_top_bar);
        rootLayout.addView(loginTips, layoutParams);

        //手机号码布局
        RelativeLayout typeChangeLayout = new RelativeLayout(getContext());
        typeChangeLayout.setId(R.id.login_type_change_layout);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(195));
        layoutParams.addRule(RelativeLayout.BELOW, R.id.login_tips);
        layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(60);
        layoutParams.rightMargin = ScreenAdapter.adaptWidth1080(60);
        // This top margin is taken from the width adapter although it is vertical spacing; the
        // margins of the tip, confirm and agreement views are computed the same way.
        layoutParams.topMargin = ScreenAdapter.adaptWidth1080(139);
        rootLayout.addView(typeChangeLayout, layoutParams);

        //国家码与手机号输入布局
        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        typeChangeLayout.addView(contentLayout, layoutParams);

        //国家码选项
        countryCodeLayout = new LinearLayout(getContext());
        countryCodeLayout.setId(R.id.country_code_root);
        countryCodeLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(240), LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        contentLayout.addView(countryCodeLayout, linearLayoutParams);

        //国家码手机码文本
        countryCodeText = new TextView(getContext());
        countryCodeText.setId(R.id.country_code_text);
        countryCodeText.setText("+86");
        countryCodeText.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(135), LinearLayout.LayoutParams.WRAP_CONTENT);
        countryCodeLayout.addView(countryCodeText, textViewParams);

        //向下图标
        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageView iconView = new ImageView(getContext());
        iconView.setImageResource(R.drawable.phone_area_arrow);
        imageViewParams.gravity = Gravity.CENTER_VERTICAL;
        countryCodeLayout.addView(iconView, imageViewParams);

        //手机号码输入框
        phoneInput = new EditText(getContext());
        phoneInput.setId(R.id.phone_input);
        phoneInput.setBackground(null);
        phoneInput.setHintTextColor(getResources().getColor(R.color.face_edit_divider_color));
        phoneInput.setMaxLines(1);
        // Phone input accepts at most 11 characters, and the numeric input type brings up a digit
        // keypad.
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        phoneInput.setCursorVisible(true);
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.setHint(R.string.input_phone_hint2);
        BitmapUtils2.setCursorDrawable(phoneInput, R.drawable.watermark_edit_cursor);
        phoneInput.setTextColor(Color.WHITE);
        phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
        linearLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(phoneInput, linearLayoutParams);

        //最底部的分割线
        View divider = new View(getContext());
        divider.setBackgroundColor(getResources().getColor(R.color.register_divider));
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(3));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        typeChangeLayout.addView(divider, layoutParams);

        RelativeLayout secondLayout = new RelativeLayout(getContext());
        secondLayout.setId(R.id.second_layout);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(195));
        layoutParams.addRule(RelativeLayout.BELOW, R.id.login_type_change_layout);
        layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(60);
        layoutParams.rightMargin = ScreenAdapter.adaptWidth1080(60);
        rootLayout.addView(secondLayout, layoutParams);

        RelativeLayout secondContent = new RelativeLayout(getContext());
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        secondLayout.addView(secondContent, layoutParams);

        //验证码输入框
        codeInput = new EditText(getContext());
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The right margin of 270 adapted units keeps the code field clear of the send-code button
        // and divider on the right of the same row.
        layoutParams.rightMargin = ScreenAdapter.adaptWidth1080(270);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        codeInput.setBackground(null);
        codeInput.setHintTextColor(getResources().getColor(R.color.face_edit_divider_color));
        codeInput.setMaxLines(1);
        // Code input accepts at most 6 characters.
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        codeInput.setCursorVisible(true);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setHint(R.string.input_verify_code_hint);
        BitmapUtils2.setCursorDrawable(codeInput, R.drawable.watermark_edit_cursor);
        codeInput.setTextColor(Color.WHITE);
        codeInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
        secondContent.addView(codeInput, layoutParams);

        //发送验证码按钮
        sendCodeButton = new Button(getContext());
        sendCodeButton.setId(R.id.send_sms_btn);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        sendCodeButton.setText(R.string.get_verify_code);
        sendCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        sendCodeButton.setTextColor(Color.parseColor("#196eff"));
        sendCodeButton.setAllCaps(false);
        sendCodeButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        sendCodeButton.setBackground(null);
        secondContent.addView(sendCodeButton, layoutParams);

        //分割线
        View verticalDivider = new View(getContext());
        verticalDivider.setBackgroundColor(getResources().getColor(R.color.register_divider));
        layoutParams = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(2), RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.send_sms_btn);
        layoutParams.topMargin = ScreenAdapter.adaptHeight1920(49);
        layoutParams.bottomMargin = ScreenAdapter.adaptHeight1920(49);
        secondContent.addView(verticalDivider, layoutParams);

        //验证码输入框底部分割线
        View secondDivider = new View(getContext());
        secondDivider.setBackgroundColor(getResources().getColor(R.color.register_divider));
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(3));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        secondLayout.addView(secondDivider, layoutParams);

        //错误信息
        errorTip = new ErrorTipView(getContext());
        errorTip.setOrientation(LinearLayout.HORIZONTAL);
        // INVISIBLE instead of GONE keeps the tip's height in the layout, so showing or hiding an
        // error does not shift the confirm area below it.
        errorTip.setVisibility(View.INVISIBLE);
        errorTip.setGravity(Gravity.CENTER_VERTICAL);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(60);
        layoutParams.rightMargin = ScreenAdapter.adaptWidth1080(60);
        layoutParams.topMargin = ScreenAdapter.adaptWidth1080(36);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.second_layout);
        rootLayout.addView(errorTip, layoutParams);
        // showError writes to this inner text view; the auto-hide task toggles only the outer tip.
        errorText = errorTip.getTextView();

        //注册按钮区域
        confirmArea = new ConfirmAreaView(getContext());
        confirmArea.setId(R.id.confirm_register);
        confirmArea.setText(R.string.video_adjust_done);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(165));
        layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(60);
        layoutParams.rightMargin = ScreenAdapter.adaptWidth1080(60);
        layoutParams.topMargin = ScreenAdapter.adaptWidth1080(56);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.second_checkbox_layout);
        rootLayout.addView(confirmArea, layoutParams);
        // The label and spinner live inside the confirm area; showLoading and hideLoading swap
        // them, while enable and disable recolour the label.
        loginText = confirmArea.getTvLogin();
        loadingView = confirmArea.getLoadingView();

        //协议
        agreementText = new TextView(getContext());
        agreementText.setId(R.id.account_agreement_text);
        agreementText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        agreementText.setTextColor(Color.parseColor("#8c8c8c"));
        agreementText.setText(R.string.user_agreement);
        agreementText.setGravity(Gravity.CENTER);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(120));
        layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(60);
        layoutParams.rightMargin = ScreenAdapter.adaptWidth1080(60);
        layoutParams.topMargin = ScreenAdapter.adaptWidth1080(24);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.confirm_register);
        rootLayout.addView(agreementText, layoutParams);

        //底部 app
        BottomAppView bottomApp = new BottomAppView(getContext());
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = ScreenAdapter.adaptHeight1920(85);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(bottomApp, layoutParams);

        // Listeners are attached before the ready flag is set, so watcher callbacks during setup
        // cannot reach the confirm area early; enable and disable work only once the flag is true.
        bindListeners();
        isViewReady = true;
    }

    private void goBack() {
        // markDismissed runs before the site navigates away.
        markDismissed();
        site.openWithParams(null);
    }

    @Override
    protected void onSlideClose() {
        goBack();
    }

    private void bindSite(BaseSite site) {
        // Each branch assigns to the RegisterSite field, so both special site types must be
        // RegisterSite subtypes; any other BaseSite that is not a RegisterSite fails the final
        // cast with a ClassCastException.
        if (site instanceof RegisterSettingSite) {
            this.site = (RegisterSettingSite) site;
        } else if (site instanceof RegisterWithParamsSite) {
            this.site = (RegisterWithParamsSite) site;
        } else {
            this.site = (RegisterSite) site;
        }
    }

    /**
     * 显示错误信息
     *
     * @param text 错误文本
     */
    private void showError(String text) {
        // The hide deadline is fixed before the tip is shown. For example, an error at t = 0 hides
        // at t = 3000 ms.
        long millis = System.currentTimeMillis() + 3000;
        if (errorTip.getVisibility() != View.VISIBLE) {
            errorTip.setVisibility(View.VISIBLE);
        }
        errorText.setText(text);
        // A newer error cancels the pending hide, so each message gets its own full three seconds.
        // Errors at t = 0 and t = 2000 ms leave the tip visible until t = 5000 ms.
        if (errorTimer != null) {
            errorTimer.cancel();
            errorTimer = null;
            errorTimerTask.cancel();
            errorTimerTask = null;
        }
        if (errorTimer == null) {
            errorTimer = new Timer();
            errorTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's background thread, so the visibility change is
                    // posted to the handler's thread instead of touching the view directly.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (errorTip.getVisibility() != View.INVISIBLE) {
                                errorTip.setVisibility(View.INVISIBLE);
                            }
                            // The hide task tears down its own timer and clears both fields, so
                            // the next showError starts with a fresh Timer.
                            errorTimer.cancel();
                            errorTimer = null;
                            errorTimerTask.cancel();
                            errorTimerTask = null;
                        }
                    });

                }
            };
            // Schedules a single run at the absolute deadline computed above, not a repeating
            // task.
            errorTimer.schedule(errorTimerTask, new Date(millis));
        }
    }

}
