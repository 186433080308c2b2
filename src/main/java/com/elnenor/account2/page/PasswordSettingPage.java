/*
 * Collects a new password for a phone number handed in through SetData, checks it locally and
 * posts a bind-phone request that carries the area code, phone, verification code, stored user id
 * and password. SetData stores the three values and then builds the whole view tree in code, and
 * only after that are the listeners attached. A tap on the submit button goes through
 * attemptBindPhone, then HttpRequest, then bindPhoneCallback. The callback either shows a timed
 * tip, or saves the phone and area code and hands control back to the site. The submitting flag,
 * the closed flag and the tip timer pair are the state these methods share.
 */
package com.elnenor.account2.page;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.util.AccountHelper;
import com.elnenor.account.util.SchemeRouter;
import com.elnenor.account2.a.UserAccount;
import com.elnenor.account2.sites.PasswordSettingSite;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.elnenor.communityplayer.R;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Page driven by a PasswordSettingSite; all of its views are created in buildLayout, so they are
 * null until SetData has run.
 */
public class PasswordSettingPage extends IPage {
    private Context context;
    private PasswordSettingSite site;
    private String phone;
    private String areaCode;
    private String verifyCode;
    // 是否关闭页面
    private boolean closed;
    /**
     * Set just before a request is posted and cleared first thing in either callback method, so
     * extra taps while a request is in flight are ignored.
     */
    private boolean submitting;
    /**
     * Bound to the looper of the thread that constructed the page; the tip timer posts through it
     * so that view changes leave the Timer thread.
     */
    private Handler handler;
    private LinearLayout rootLayout;
    private ImageView backButton;
    private TextView areaCodeView;
    private TextView phoneView;
    private TextView submitButton;
    private TextView tipView;
    /**
     * The timer and its task are created, cancelled and nulled together, so at most one hide is
     * pending at a time.
     */
    private Timer tipTimer;
    private TimerTask tipTimerTask;

    private EditText passwordInput;
    private ImageView visibilityButton;

    /**
     * Mirrors whether the raw, untrimmed input is non-empty; the text watcher updates it.
     */
    private boolean hasPassword;

    public PasswordSettingPage(Context context, BaseSite site) {
        super(context, site);
        this.context = context;
        // The cast throws ClassCastException if any other BaseSite subtype is passed in.
        this.site = (PasswordSettingSite) site;
        handler = new Handler();

        com.elnenor.statistics.AppStatistics.trackPageStart(R.string.设置密码页__);
    }

    /**
     * Each key is optional and a missing key leaves its field null; a value that is not a String
     * throws ClassCastException. The layout is built only here, so views exist only after this
     * call.
     */
    @Override
    public void SetData(HashMap<String, Object> params) {
        if (params != null) {
            if (params.containsKey("area_code")) {
                areaCode = (String) params.get("area_code");
            }
            if (params.containsKey("phone")) {
                phone = (String) params.get("phone");
            }
            if (params.containsKey("verify_code")) {
                verifyCode = (String) params.get("verify_code");
            }
        }

        buildLayout(context);
    }

    @Override
    public void onBack() {
        // Same path as the on-screen back button, including the exit click statistic.
        goBack();
    }

    @Override
    public void onClose() {
        super.onClose();
        // Lets a late network failure skip the error tip once the page has closed.
        this.closed = true;
    }

    /**
     * Enabled state, clickability and background are always switched together, so the look matches
     * whether taps are accepted.
     */
    private void setSubmitEnabled(boolean enable) {
        if (enable) {
            submitButton.setEnabled(true);
            submitButton.setClickable(true);
            submitButton.setBackground(getResources().getDrawable(R.drawable.theme_bg_button_noround));
        } else {
            submitButton.setEnabled(false);
            submitButton.setClickable(false);
            submitButton.setBackground(getResources().getDrawable(R.drawable.theme_bg_button_noround_disable));
        }
    }

    private void bindListeners() {
        // One listener is shared by the back, submit and visibility views; it dispatches on view
        // id and acts only on release, not on press.
        ScaleTouchListener scaleTouchListener = new ScaleTouchListener() {
            @Override
            public void onPress(View v, MotionEvent event) {

            }

            @Override
            public void onMove(View v, MotionEvent event) {

            }

            @Override
            public void onRelease(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.setpassword_back_button://回退按钮
                        goBack();
                        break;
                    case R.id.theme_button:
                        attemptBindPhone();
                        break;
                    case R.id.password_visibility:
                        // The field starts in HideReturnsTransformationMethod (plain text, set in
                        // buildLayout), so the first tap masks the text and shows the "off" icon,
                        // and the second tap unmasks it and shows the "on" icon.
                        if (passwordInput.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            // Moves the cursor back to the end after the text is redrawn with the
                            // new transformation.
                            passwordInput.setSelection(passwordInput.getText().toString().length());
                            visibilityButton.setImageResource(R.drawable.password_visibility_off);
                        } else {
                            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            passwordInput.setSelection(passwordInput.getText().toString().length());
                            visibilityButton.setImageResource(R.drawable.password_visibility_on);
                        }
                        break;
                }
            }

            @Override
            public void onCancel(View v, MotionEvent event) {
            }
        };

        backButton.setOnTouchListener(scaleTouchListener);
        submitButton.setOnTouchListener(scaleTouchListener);
        visibilityButton.setOnTouchListener(scaleTouchListener);


        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the raw length, so a field holding only spaces enables the button;
                // attemptBindPhone then trims the text to "" and shows the empty-password tip.
                hasPassword = s.length() > 0;
                setSubmitEnabled(hasPassword);
            }
        });
    }

    private void hideKeyboard() {
        AccountHelper.hideKeyboard(context, passwordInput);
    }

    private void goNext() {
        site.returnBindPhoneResult();
    }

    private void goBack() {
        site.finishActivity();
        com.elnenor.statistics.AppStatistics.trackClick(R.string.设置密码页_退出_);
    }

    /**
     * Checks run in a fixed order: network, empty, length and characters, and only then the
     * re-entry guard. Invalid input therefore never sets submitting and never blocks a later
     * corrected attempt.
     */
    private void attemptBindPhone() {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            AccountHelper.showErrorDialog(context);
            return;
        }
        String passwordText = this.passwordInput.getText().toString().trim();

        // Applies to the trimmed text, so "   " counts as empty.
        if (passwordText.length() == 0) {
            showTip(context.getString(R.string.password_empty_tip));
            return;
        }

        // [8,20]
        if (passwordText.length() < 8 || passwordText.length() > 20
                || SchemeRouter.matchesPattern("[\u4e00-\u9fa5]", passwordText)) {
            // Reached when the trimmed length falls outside 8 to 20 or the text matches the CJK
            // ideograph range; for example "abc1234" (7 characters) lands here, while "abc12345"
            // (8 characters) passes.
            showTip(context.getString(R.string.password_setting_tip));
            return;
        }

        // A second tap during a pending request returns here without sending anything.
        if (submitting) {
            return;
        }
        submitting = true;
        // The submit statistic is recorded only for attempts that pass validation and are not
        // duplicates.
        com.elnenor.statistics.AppStatistics.trackClick(R.string.设置密码页_提交_);
        // 绑手机
        if (!TextUtils.isEmpty(areaCode) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(
                verifyCode)) {
            // A request is sent only when area code, phone and verification code are all
            // non-empty; the user id is read from UserInfoStorage at send time.
            String params = RequestParam.bindPhoneParam(areaCode, phone, verifyCode,
                    UserInfoStorage.getUserInfo(context, "user_id"), passwordText);
            // The "bind_phone" tag comes back as the type argument of the callback and selects
            // which branch handles the response.
            HttpRequest.getInstance().postRequest(LoginConstant.BIND_PHONE_URL, params,
                    bindPhoneCallback, "bind_phone");
        }
    }

    /**
     * Both callback methods clear submitting before anything else, whatever the type, so a new
     * attempt is possible after any response.
     */
    private CallbackListener bindPhoneCallback = new CallbackListener() {
        @Override
        public void failure(int resultCode, String errorMsg, String type) {
            submitting = false;
            if (type.equals("bind_phone")) {
                switch (resultCode) {
                    case -2:
                        // Unlike the other failure codes, this one is shown only while the page is
                        // still open.
                        if (!PasswordSettingPage.this.closed) {
                            AccountHelper.showErrorTip(PasswordSettingPage.this.context);
                        }
                        break;
                    // 验证码错误
                    case 50217:
                        showTip(PasswordSettingPage.this.context.getString(
                                R.string.verify_code_error_tip));
                        break;
                    // 验证码丢失
                    case 50218:
                        showTip(PasswordSettingPage.this.context.getString(
                                R.string.verify_code_lost_tip));
                        break;
                    // 验证码过期
                    case 50219:
                        showTip(PasswordSettingPage.this.context.getString(
                                R.string.verify_code_expired_tip));
                        break;
                    case 55026:
                        // 绑定失败
                        showTip(context.getString(R.string.password_setting_bind_failed_tip));
                        break;
                    case 55007:
                        // 无效操作
                        showTip(PasswordSettingPage.this.context.getString(R.string.invalid_operation_tip));
                        break;
                    case 55022:
                        // 用户已被禁用
                        showTip(context.getString(R.string.user_disabled_tip));
                        break;
                    case 55003:
                        // 账号已注册
                        showTip(context.getString(R.string.account_registered_tip));
                        break;
                    case 55512:
                        // 该手机号已被其他用户绑定
                        showTip(context.getString(R.string.phone_registered_tip));
                        break;
                    default:
                        // 绑定手机失败
                        showTip(context.getString(R.string.password_setting_bind_failed_tip) + ": " + resultCode);
                        break;
                }
            }
        }

        @Override
        public void success(JSONObject data, String type) {
            submitting = false;
            if (type.equals("bind_phone")) {
                // On success the page shows a toast, stores mobile and zone_num, persists them,
                // updates the UserAccount copy and only then leaves the page through the site.
                ToastUtil.showToast(PasswordSettingPage.this.context, context.getString(R.string.bind_phone_success_tip));
                // 保存手机号和区号
                UserInfoStorage.putUserInfo(context, "mobile", phone);
                UserInfoStorage.putUserInfo(context, "zone_num", areaCode);

                // Called after both puts so that the phone and area code are saved together.
                UserInfoStorage.getInstance().Save(context);

                // Keeps the in-memory account in step with the values just stored.
                UserAccount.obtain(context).setZoneNum(areaCode);
                UserAccount.obtain(context).setMobile(phone);

                hideKeyboard();
                goNext();
            } else if (type.equals("user_login_action")) {
                // 保存用最近登录时间
                UserInfoStorage.putUserInfo(context, "last_login_time",
                        String.valueOf(System.currentTimeMillis()));
                UserInfoStorage.getInstance().Save(context);
            }
        }
    };

    /**
     * Sizes are given for a 1080x1920 design and scaled by ScreenAdapter. Listeners are bound
     * last, because they reference fields assigned here.
     */
    private void buildLayout(Context context) {
        rootLayout = new LinearLayout(context);
        rootLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        if (ShareData.m_HasNotch) {
            // With a notch, the root is pushed down by the real status bar height plus a scaled
            // 32-pixel gap.
            rootParams.topMargin = ShareData.m_realStatusBarHeight
                    + ScreenAdapter.adaptHeight1920(32);
        }
        addView(rootLayout, rootParams);

        // 标题栏
        RelativeLayout bar = new RelativeLayout(context);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(127));
        bar.setId(R.id.layout_title);
        bar.setBackgroundColor(getResources().getColor(R.color.white));
        rootLayout.addView(bar, barParams);
        // 返回按钮
        backButton = new ImageView(context);
        backButton.setId(R.id.setpassword_back_button);
        backButton.setImageResource(R.drawable.account_back_black_button_icon);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        bar.addView(backButton, backParams);
        // 标题
        TextView barTitle = new TextView(context);
        barTitle.setTextColor(Color.parseColor("#333333"));
        barTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        barTitle.setGravity(Gravity.CENTER);
        barTitle.setText(R.string.password_verify_title);
        RelativeLayout.LayoutParams barTitleParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        barTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(barTitle, barTitleParams);

        // 提示语
        TextView titleText = new TextView(context);
        titleText.setTextColor(Color.parseColor("#949494"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        titleText.setText(R.string.password_verify_phone_tip);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleParams.setMargins(0, ScreenAdapter.adaptHeight1920(88), 0, 0);
        rootLayout.addView(titleText, titleParams);

        // 手机号栏
        LinearLayout verifyLayout = new LinearLayout(context);
        verifyLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams verifyLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        verifyLayoutParams.setMargins(0,ScreenAdapter.adaptHeight1920(34),0,0);
        verifyLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        rootLayout.addView(verifyLayout, verifyLayoutParams);


        areaCodeView = new TextView(context);
        areaCodeView.setTextColor(Color.parseColor("#333333"));
        areaCodeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        areaCodeView.setText("+" + areaCode);
        LinearLayout.LayoutParams areaCodeParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        areaCodeParams.leftMargin = ScreenAdapter.adaptWidth1080(43);
        areaCodeParams.gravity = Gravity.CENTER_VERTICAL;
        verifyLayout.addView(areaCodeView, areaCodeParams);

        phoneView = new TextView(getContext());
        phoneView.setId(R.id.login_phone_edt);
        phoneView.setText(phone);
        phoneView.setBackground(null);
        phoneView.setTextColor(Color.parseColor("#333333"));
        phoneView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        LinearLayout.LayoutParams phoneViewParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        phoneViewParams.leftMargin = ScreenAdapter.adaptWidth1080(26);
        phoneViewParams.gravity = Gravity.CENTER_VERTICAL;
        verifyLayout.addView(phoneView, phoneViewParams);

        // 设置密码
        LinearLayout testPasswordLayout = new LinearLayout(context);
        testPasswordLayout.setOrientation(LinearLayout.HORIZONTAL);
        testPasswordLayout.setBackgroundColor(getResources().getColor(R.color.white));
        LinearLayout.LayoutParams tseetPasswordLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(128));
        tseetPasswordLayoutParams.setMargins(0,ScreenAdapter.adaptHeight1920(90),0,0);
        rootLayout.addView(testPasswordLayout, tseetPasswordLayoutParams);

        passwordInput = new EditText(getContext());
        passwordInput.setId(R.id.login_phone_edt);
        passwordInput.setBackground(null);
        passwordInput.setHintTextColor(Color.parseColor("#a4a4a4"));
        passwordInput.setMaxLines(1);
        // Caps the raw input at 20 characters, the same upper bound that attemptBindPhone checks.
        passwordInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
        passwordInput.setCursorVisible(true);
        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setHint(R.string.set_password_hint);
        passwordInput.setTextColor(Color.parseColor("#b2b2b2"));
        passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // Starts in plain-text mode; the visibility toggle tests for this exact instance.
        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        //设置输入光标样式
        BitmapUtils2.setCursorDrawable(passwordInput, R.drawable.login_account_cursor);

        LinearLayout.LayoutParams setPasswordInputParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setPasswordInputParams.weight = 1;
        setPasswordInputParams.leftMargin = ScreenAdapter.adaptWidth1080(39);
        setPasswordInputParams.gravity = Gravity.CENTER_VERTICAL;
        testPasswordLayout.addView(passwordInput, setPasswordInputParams);

        // 密码可见设置
        visibilityButton = new ImageView(context);
        visibilityButton.setId(R.id.password_visibility);
        visibilityButton.setImageResource(R.drawable.password_visibility_default);
        visibilityButton.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams visibilityButtonParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        visibilityButtonParams.setMargins(0, 0, ScreenAdapter.adaptHeight1920(55), 0);
        visibilityButtonParams.gravity = Gravity.CENTER_VERTICAL;
        testPasswordLayout.addView(visibilityButton, visibilityButtonParams);


        // 提交按钮
        submitButton = new TextView(context);
        submitButton.setId(R.id.theme_button);
        // The button starts with the disabled background; only the text watcher switches it
        // through setSubmitEnabled.
        submitButton.setBackground(getResources().getDrawable(R.drawable.theme_bg_button_noround_disable));
        submitButton.setGravity(Gravity.CENTER);
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        submitButton.setTextColor(getResources().getColor(R.color.white));
        submitButton.setText(R.string.login);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ScreenAdapter.adaptWidth1080(648), ScreenAdapter.adaptHeight1920(112));
        buttonParams.setMargins(0, ScreenAdapter.adaptHeight1920(114), 0, 0);
        buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
        rootLayout.addView(submitButton, buttonParams);
        // tip
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tipView.setTextColor(Color.WHITE);
        tipView.setBackgroundResource(R.drawable.tip_bg);
        // Hidden until showTip is called, and GONE so that it takes no layout space.
        tipView.setVisibility(View.GONE);
        tipView.setPadding(ScreenAdapter.adaptWidth1080(40), ScreenAdapter.adaptWidth1080(38),
                ScreenAdapter.adaptWidth1080(40), ScreenAdapter.adaptWidth1080(38));
        LinearLayout.LayoutParams tipViewParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipViewParams.topMargin = ScreenAdapter.adaptWidth1080(63);
        tipViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        rootLayout.addView(tipView, tipViewParams);

        bindListeners();
    }

    /**
     * Shows the text at once, vibrates for 40 ms and schedules a one-shot hide 3000 ms later. Any
     * pending hide is cancelled first, so each new tip gets its full 3 seconds; a tip shown at t
     * followed by another at t+2 s stays visible until t+5 s.
     */
    protected void showTip(String tips) {
        final long time = System.currentTimeMillis() + 3000;
        if (tipView.getVisibility() != View.VISIBLE) {
            tipView.setVisibility(View.VISIBLE);
        }
        tipView.setText(tips);
        BitmapUtils2.vibrate2(40, context);
        if (tipTimer != null) {
            tipTimer.cancel();
            tipTimer = null;
            tipTimerTask.cancel();
            tipTimerTask = null;
        }
        // Always true at this point, because the previous block nulls any existing timer.
        if (tipTimer == null) {
            tipTimer = new Timer();
            tipTimerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the handler's thread, not the Timer thread, because it
                            // touches the view.
                            if (tipView.getVisibility() != View.GONE)
                                tipView.setVisibility(View.GONE);
                            // Clearing the fields here lets the next showTip start without any
                            // cancellation.
                            tipTimer.cancel();
                            tipTimer = null;
                            tipTimerTask.cancel();
                            tipTimerTask = null;
                        }
                    });
                }
            };
            tipTimer.schedule(tipTimerTask, new Date(time));
        }
    }
}
