/*
 * Builds, entirely in code, a page where the user enters a phone number, requests an SMS code and
 * submits it, either to recover a password or to bind a phone, depending on where the page was
 * opened from. The constructor resolves the site, builds the view tree and wires the listeners;
 * SetData then picks the title, background and prefilled values from the site's origin. Each
 * request goes through the shared HttpRequest instance with a string tag, and the single callback
 * branches on that tag. It drives the countdown button, the loading spinner and an auto-hiding
 * error tip, and on a checked code it hands phone, area code and code to the site's onSubmit. Two
 * text watchers keep the confirm button in step with the inputs.
 */
package com.elnenor.account;

import com.elnenor.mancamera2017.R;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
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

import com.elnenor.account.commonView.BottomAppView;
import com.elnenor.account.commonView.CheckCodeAreaView;
import com.elnenor.account.commonView.ConfirmAreaView;
import com.elnenor.account.commonView.ErrorTipView;
import com.elnenor.account.commonView.PhoneAreaView;
import com.elnenor.account.commonView.TopBarView;
import com.elnenor.account.customview.CountTimer;
import com.elnenor.account.site.LoginModuleAction;
import com.elnenor.account.site.forgetpwd.ForgetPwdActivitySite;
import com.elnenor.account.site.forgetpwd.ForgetPwdBindPhoneSite;
import com.elnenor.account.site.forgetpwd.ForgetPwdResetSite;
import com.elnenor.account.site.forgetpwd.ForgetPwdSettingSite;
import com.elnenor.account.site.forgetpwd.ForgetPwdSite;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.account.util.SchemeRouter;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.strategy.widget.LoadingView;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ForgetPasswordPage extends SlideClosePage implements View.OnClickListener {

    /**
     * Kept for string lookups and for the helper calls that need a context.
     */
    private Context context;
    /**
     * Navigation target for submit, back, country picker and help page; assigned in bindSite
     * before any view exists.
     */
    private ForgetPwdSite site;
    /**
     * Created on the thread that builds the page; showErrorTip posts timer callbacks through it so
     * the tip's view changes run on that thread.
     */
    private Handler handler = new Handler();

    private RelativeLayout rootLayout;
    private TopBarView topBar;
    private TextView titleText;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView areaCodeText;
    private Button getCodeButton;
    private ErrorTipView errorTip;
    private TextView errorText;
    private ConfirmAreaView confirmArea;
    private TextView confirmText;
    private LoadingView loadingView;
    private LinearLayout bottomRow;
    private BottomAppView bottomAppView;
    private ImageView eyeIcon;
    private TextView helpText;
    /**
     * Reused scratch reference during buildViews; a fresh instance is assigned before each
     * addView, so children never share params.
     */
    private RelativeLayout.LayoutParams layoutParams;

    /**
     * Non-empty flags set by the two text watchers; the confirm button is enabled only while both
     * are true.
     */
    private boolean phoneFilled;
    private boolean codeFilled;
    /**
     * Starts true and flips on each release of the agreement icon; requestVerifyCode refuses to
     * send while it is false.
     */
    private boolean agreedToTerms = true;
    /**
     * Set in SetData from the site's origin; fromBindPhone switches the SMS type from "find" to
     * "bind_mobile" and the tags from "_find" to "_bind".
     */
    private boolean fromResetSetting;
    private boolean fromBindPhone;
    /**
     * Default area code, replaced by a country picker result or by the saved zone_num when the
     * account is restored.
     */
    private String areaCode = "86";
    /**
     * Trimmed values captured by submitVerifyCode; the success callback reads them back to build
     * the params, so they reflect the latest submit.
     */
    private String phoneNumber;
    private String verifyCode;

    /**
     * Countdown wrapper around getCodeButton, created in bindListeners; the callback starts it on
     * a sent code and breaks it on failure.
     */
    private CountTimer countdownButton;
    /**
     * At most one pending auto-hide for the error tip; showErrorTip cancels and replaces it.
     */
    private Timer hideTimer;
    private TimerTask hideTask;
    /**
     * Created lazily on the first showLoadingState and cancelled in resetLoadingState.
     */
    private ObjectAnimator rotateAnimator;

    /**
     * Shared by every request on the page; the tag passed to postRequest decides whether a
     * response belongs to sending a code or to checking one, and whether the flow is find or bind.
     */
    private CallbackListener callback = new CallbackListener() {
        @Override
        public void failure(int errCode, String message, String tag) {
            // A failed send first cancels and breaks the countdown so the button can be tapped
            // again, then maps known codes to a message; codes not listed restore the button
            // without any tip.
            if (tag.equals("get_verify_code_find") || tag.equals("get_verify_code_bind")) {
                countdownButton.cancel();
                countdownButton.onBreaking();
                switch (errCode) {
                    case -2:
                        // Skipped once the page's dismissed flag is set, so a page that has
                        // already been left raises no tip.
                        if (!dismissed) AccountHelper.showErrorTip(context);
                        break;
                    case 50217:
                        showErrorTip(context.getString(R.string.phone_format_error));
                        break;
                    case 55033:
                        showErrorTip(context.getString(R.string.phone_registered_already));
                        break;
                    case 55034:
                        showErrorTip(context.getString(R.string.phone_not_registered));
                        break;
                    case 55503:
                        showErrorTip(context.getString(R.string.request_param_error));
                        break;
                    case 55504:
                        // This code shows the server's own message text instead of a local string.
                        showErrorTip(message);
                        break;
                    case 55506:
                        showErrorTip(context.getString(R.string.server_busy));
                        break;
                    case 55507:
                        showErrorTip(context.getString(R.string.code_request_too_often));
                        break;
                    case 55513:
                        showErrorTip(context.getString(R.string.code_sent_too_many_times));
                        break;
                    default:
                        break;
                }
            } else if (tag.equals("check_verify_code_find") || tag.equals("check_verify_code_bind")) {
                // The spinner is stopped before any message, so the confirm text comes back
                // whatever the error code is.
                resetLoadingState();
                switch (errCode) {
                    case 55511:
                        // Shown as a fixed literal rather than a string resource.
                        showErrorTip("请提供合法的type");
                        break;
                    case 55512:
                        showErrorTip(context.getString(R.string.phone_bound_by_other));
                        break;
                    case 55513:
                        showErrorTip(context.getString(R.string.code_sent_too_many_times));
                        break;
                    default:
                        // Any check failure not listed still shows a generic failure text, unlike
                        // the send branch.
                        showErrorTip(context.getString(R.string.operation_failed));
                        break;
                }
            }
        }

        @Override
        public void success(JSONObject data, String tag) {
            // A send success shows a toast and starts the countdown; every other tag is treated as
            // a passed code check.
            if (tag.equals("get_verify_code_find") || tag.equals("get_verify_code_bind")) {
                ToastUtil.showToast(context, context.getString(R.string.verify_code_sent));
                countdownButton.start();
            } else {
                resetLoadingState();
                AccountHelper.hideKeyboard(context, phoneInput);
                // Both check tags carry phone, area code and code; a tag that matches neither
                // passes an empty map to onSubmit.
                HashMap<String, Object> params = new HashMap<>();
                if (tag.equals("check_verify_code_find")) {
                    params.put("phone", phoneNumber);
                    params.put("area_code", areaCode);
                    params.put("verify_code", verifyCode);
                    // The find path records whether the page came from the reset setting; the bind
                    // path marks the map as coming from phone binding.
                    params.put("key_page_reset_pwd_from_setting", fromResetSetting);
                } else if (tag.equals("check_verify_code_bind")) {
                    params.put("phone", phoneNumber);
                    params.put("area_code", areaCode);
                    params.put("verify_code", verifyCode);
                    params.put("key_is_from_bind_phone", true);
                }
                site.onSubmit(params);
            }
        }
    };

    /**
     * The site is resolved before the views are built, and buildViews ends with bindListeners,
     * which creates the countdownButton that the callback relies on.
     */
    public ForgetPasswordPage(Context context, BaseSite site) {
        super(context, site);
        this.context = context;
        bindSite(site);
        buildViews();
    }

    /**
     * Reverses showLoadingState: the animator is cancelled and the rotation set back to 0 so the
     * spinner is not left tilted, then the spinner is hidden and the confirm text shown. The
     * visibility checks skip calls that would change nothing.
     */
    private void resetLoadingState() {
        loadingView.clearAnimation();
        if (rotateAnimator != null) rotateAnimator.cancel();
        loadingView.setRotation(0);
        if (loadingView.getVisibility() != View.GONE) loadingView.setVisibility(View.GONE);
        if (confirmText.getVisibility() != View.VISIBLE) confirmText.setVisibility(View.VISIBLE);
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        if (site.getFromWhere() == LoginModuleAction.FromWhere.RESET_PWD_SETTING) {
            titleText.setText(context.getString(R.string.reset_password_title));
            fromResetSetting = true;
        } else if (site.getFromWhere() == LoginModuleAction.FromWhere.BIND_PHONE) {
            titleText.setText(context.getString(R.string.bind_phone_title));
            fromBindPhone = true;
        }

        if (site.getFromWhere() != LoginModuleAction.FromWhere.BIND_PHONE
                && site.getFromWhere() != LoginModuleAction.FromWhere.RESET_PWD_SETTING) {
            applyPageBackground();
        }

        if (fromResetSetting && AccountHelper.isLoggedIn(context)) {
            restoreSavedAccount();
        } else {
            // No text change has run yet on this path, so the disabled style is applied
            // explicitly.
            disableConfirm();
        }

        // Only the bind phone flow shows the agreement row and the bottom app view.
        if (fromBindPhone) {
            setBottomVisible(true);
        }
    }

    @Override
    public void onBack() {
        exitPage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The area-code picker opens the country list.
            case R.id.ll_country:
                hideKeyboard();
                site.openLogin(null);
                break;

            case R.id.btn_get_register_code:
                requestVerifyCode();
                break;

            case R.id.id_login_confirm:
                // Acted on only while enabled, the state the text watchers keep in step with both
                // inputs.
                if (confirmArea.isEnabled()) {
                    submitVerifyCode();
                }
                break;

            case R.id.id_tv_bottom_help:
                site.openWebPage();
                break;
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        hideKeyboard();
        rootLayout.setBackground(null);
    }

    @Override
    public void onPageResult(int requestCode, HashMap<String, Object> params) {
        super.onPageResult(requestCode, params);
        if (params != null && params.containsKey("key_country_code")) {
            areaCode = (String) params.get("key_country_code");
            if (!TextUtils.isEmpty(areaCode)) {
                areaCodeText.setText("+" + areaCode);
            }
        }
        if (!TextUtils.isEmpty(verifyCode)) {
            codeInput.requestFocus();
            codeInput.setSelection(codeInput.getText().toString().length());
        }
    }

    /**
     * The agreement row and the bottom app view are shown or hidden together.
     */
    private void setBottomVisible(boolean visible) {
        if (visible) {
            bottomRow.setVisibility(View.VISIBLE);
            bottomAppView.setVisibility(View.VISIBLE);
        } else {
            bottomRow.setVisibility(View.GONE);
            bottomAppView.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        // Only onRelease acts; the single listener is shared by the top bar and the agreement icon
        // and dispatches on the released view's id.
        ScaleTouchListener scaleTouchListener = new ScaleTouchListener() {
            @Override
            public void onPress(View v, MotionEvent event) { }

            @Override
            public void onMove(View v, MotionEvent event) { }

            @Override
            public void onCancel(View v, MotionEvent event) { }

            @Override
            public void onRelease(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.iv_back:
                        exitPage();
                        break;
                    case R.id.id_tv_cb_protocol:
                        // Each release toggles agreement and swaps the icon between the checked
                        // and unchecked drawables.
                        agreedToTerms = !agreedToTerms;
                        if (agreedToTerms) {
                            eyeIcon.setImageResource(R.drawable.agreement_checked);
                        } else {
                            eyeIcon.setImageResource(R.drawable.agreement_unchecked);
                        }
                        break;
                }
            }
        };
        topBar.setTouchListener(scaleTouchListener);
        eyeIcon.setOnTouchListener(scaleTouchListener);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit recomputes the confirm state from both flags; the text grows to 20dp
                // when the field has content and returns to 17dp when it is cleared.
                phoneFilled = s.length() > 0;
                if (phoneFilled && codeFilled) enableConfirm();
                else disableConfirm();
                if (phoneFilled) phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                else phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the phone watcher, with the roles of the two flags swapped.
                codeFilled = s.length() > 0;
                if (phoneFilled && codeFilled) enableConfirm();
                else disableConfirm();
                if (codeFilled) codeInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                else codeInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            }
        });

        // The code button, confirm area and help text all route through onClick; the country area
        // was wired in buildViews.
        getCodeButton.setOnClickListener(this);
        countdownButton = new CountTimer(getCodeButton);
        confirmArea.setOnClickListener(this);
        helpText.setOnClickListener(this);
    }

    /**
     * Enabled and clickable are cleared together with the grey style, so the look matches the
     * state onClick checks.
     */
    private void disableConfirm() {
        confirmArea.setEnabled(false);
        confirmArea.setClickable(false);
        confirmArea.setBackgroundColor(Color.parseColor("#474747"));
        confirmText.setTextColor(Color.parseColor("#666666"));
    }

    /**
     * Counterpart of disableConfirm, restoring both flags and the drawable background with white
     * text.
     */
    private void enableConfirm() {
        confirmArea.setEnabled(true);
        confirmArea.setClickable(true);
        confirmArea.setBackgroundResource(R.drawable.confirm_button_bg);
        confirmText.setTextColor(Color.WHITE);
    }

    /**
     * A saved mobile is used only when it has at least 5 characters, so "1234" is ignored; setting
     * the text also fires the phone watcher. A non-empty saved zone replaces both the label and
     * areaCode.
     */
    private void restoreSavedAccount() {
        String mobile = AccountHelper.getPreference(context, "mobile");
        if (!TextUtils.isEmpty(mobile) && mobile.length() >= 5) {
            phoneInput.setText(mobile);
            phoneInput.setSelection(mobile.length());
        }
        String code = AccountHelper.getPreference(context, "zone_num");
        if (!TextUtils.isEmpty(code)) {
            areaCodeText.setText("+" + code);
            areaCode = code;
        }
    }

    /**
     * Without a bitmap the black background set in buildViews stays.
     */
    private void applyPageBackground() {
        Bitmap bg = AccountHelper.getAdBitmap(context);
        if (bg != null) {
            rootLayout.setBackground(new BitmapDrawable(bg));
        }
    }

    private void hideKeyboard() {
        AccountHelper.hideKeyboard(context, phoneInput);
    }

    /**
     * Children are stacked by id rules: title below the top bar, phone below the title, code below
     * the phone, error tip below the code, confirm below the tip, and the agreement row below
     * confirm, with the app view pinned to the bottom. Sizes are scaled against 1920 high and 1080
     * wide baselines through ScreenAdapter.
     */
    private void buildViews() {
        rootLayout = new RelativeLayout(context);
        rootLayout.setBackgroundColor(Color.BLACK);
        rootLayout.setClickable(true);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // On notched screens the whole page is pushed down by the real status bar height plus a
        // scaled 32.
        if (ShareData.m_HasNotch) layoutParams.topMargin = ShareData.m_realStatusBarHeight + ScreenAdapter.adaptHeight1920(32);
        addView(rootLayout, layoutParams);

        topBar = new TopBarView(getContext());
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(132));
        rootLayout.addView(topBar, layoutParams);

        titleText = new TextView(getContext());
        titleText.setId(R.id.login_title);
        titleText.setText(R.string.forget_password_title);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setTextColor(Color.WHITE);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(150));
        layoutParams.addRule(RelativeLayout.BELOW, R.id.top_bar_close);
        layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(40);
        rootLayout.addView(titleText, layoutParams);

        PhoneAreaView phoneAreaView = new PhoneAreaView(getContext());
        phoneAreaView.setId(R.id.phone_input);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(195));
        layoutParams.addRule(RelativeLayout.BELOW, R.id.login_title);
        layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(60);
        layoutParams.rightMargin = ScreenAdapter.adaptWidth1080(60);
        layoutParams.topMargin = ScreenAdapter.adaptWidth1080(139);
        rootLayout.addView(phoneAreaView, layoutParams);
        phoneAreaView.getSelectCodeArea().setOnClickListener(this);
        areaCodeText = phoneAreaView.getmTvArea();
        phoneInput = phoneAreaView.getmEtPhoneNum();

        CheckCodeAreaView checkCodeAreaView = new CheckCodeAreaView(getContext());
        checkCodeAreaView.setId(R.id.login_input_verify);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(195));
        layoutParams.addRule(RelativeLayout.BELOW, R.id.phone_input);
        layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(60);
        layoutParams.rightMargin = ScreenAdapter.adaptWidth1080(60);
        rootLayout.addView(checkCodeAreaView, layoutParams);
        codeInput = checkCodeAreaView.getmEtVerifyCode();
        getCodeButton = checkCodeAreaView.getmBtnGetCode();

        errorTip = new ErrorTipView(getContext());
        errorTip.setId(R.id.login_tip);
        errorTip.setOrientation(LinearLayout.HORIZONTAL);
        // INVISIBLE rather than GONE keeps the tip's space, so the confirm button below does not
        // shift when a message appears.
        errorTip.setVisibility(View.INVISIBLE);
        errorTip.setGravity(Gravity.CENTER_VERTICAL);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(60);
        layoutParams.rightMargin = ScreenAdapter.adaptWidth1080(60);
        layoutParams.topMargin = ScreenAdapter.adaptWidth1080(36);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.login_input_verify);
        rootLayout.addView(errorTip, layoutParams);
        errorText = errorTip.getTextView();

        confirmArea = new ConfirmAreaView(getContext());
        confirmArea.setId(R.id.id_login_confirm);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(165));
        layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(60);
        layoutParams.rightMargin = ScreenAdapter.adaptWidth1080(60);
        layoutParams.topMargin = ScreenAdapter.adaptHeight1920(54);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.login_tip);
        rootLayout.addView(confirmArea, layoutParams);
        confirmText = confirmArea.getTvLogin();
        // The confirm label and spinner live inside ConfirmAreaView; the loading state swaps
        // between these two children.
        confirmText.setText(R.string.share_result_dialog_ok);
        loadingView = confirmArea.getLoadingView();

        bottomRow = new LinearLayout(getContext());
        bottomRow.setId(R.id.id_bottom_ll);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, ScreenAdapter.adaptHeight1920(24), 0, 0);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.id_login_confirm);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Hidden until setBottomVisible(true), which happens only in the bind phone flow.
        bottomRow.setVisibility(View.GONE);
        rootLayout.addView(bottomRow, layoutParams);

        eyeIcon = new ImageView(getContext());
        eyeIcon.setId(R.id.id_tv_cb_protocol);
        eyeIcon.setImageResource(R.drawable.agreement_checked);
        LinearLayout.LayoutParams eyeLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        eyeLp.gravity = Gravity.CENTER_VERTICAL;
        bottomRow.addView(eyeIcon, eyeLp);

        helpText = new TextView(getContext());
        helpText.setId(R.id.id_tv_bottom_help);
        helpText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        helpText.setTextColor(Color.parseColor("#8c8c8c"));
        helpText.setText(R.string.user_agreement);
        helpText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams helpLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        helpLp.gravity = Gravity.CENTER_VERTICAL;
        bottomRow.addView(helpText, helpLp);

        bottomAppView = new BottomAppView(getContext());
        bottomAppView.setVisibility(View.GONE);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = ScreenAdapter.adaptHeight1920(85);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(bottomAppView, layoutParams);

        // Listeners are attached last, once every view they reference exists.
        bindListeners();
    }

    /**
     * Marks the page dismissed before asking the site to go back; the back icon, onBack and slide
     * close all end here.
     */
    private void exitPage() {
        markDismissed();
        site.onBack(null);
    }

    /**
     * Checks run in order: network, non-empty phone, phone format for the area code, then
     * non-empty code. Any failure returns before the spinner starts. The trimmed values are stored
     * in fields for the success callback, and fromBindPhone picks both the SMS type and the tag
     * that routes the response.
     */
    private void submitVerifyCode() {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            AccountHelper.showErrorDialog(context);
            return;
        }
        phoneNumber = phoneInput.getText().toString().trim();
        verifyCode = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            showErrorTip(context.getString(R.string.input_phone));
            return;
        }
        if (!SchemeRouter.isValidPhoneNumber(areaCode, phoneNumber)) {
            showErrorTip(context.getString(R.string.phone_format_error));
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            showErrorTip(context.getString(R.string.input_verify_code));
            return;
        }
        showLoadingState();
        if (!fromBindPhone) {
            String param = RequestParam.checkSmsParam(areaCode, phoneNumber, verifyCode, "find");
            HttpRequest.getInstance().postRequest(LoginConstant.CHECK_SMS_VERIFYCODE, param, callback, "check_verify_code_find");
        } else {
            String param = RequestParam.checkSmsParam(areaCode, phoneNumber, verifyCode, "bind_mobile");
            HttpRequest.getInstance().postRequest(LoginConstant.CHECK_SMS_VERIFYCODE, param, callback, "check_verify_code_bind");
        }
    }

    /**
     * Checks run in order: network, agreement, non-empty phone, phone format, then the account
     * guard. setInGettingCode is called only after every check passes, and the callback later
     * starts or breaks the countdown.
     */
    private void requestVerifyCode() {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            AccountHelper.showErrorDialog(context);
            return;
        }
        if (!agreedToTerms) {
            ToastUtil.showToast(context, context.getString(R.string.agree_user_agreement_first));
            return;
        }
        String phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showErrorTip(context.getString(R.string.input_phone));
            return;
        }
        if (!SchemeRouter.isValidPhoneNumber(areaCode, phone)) {
            showErrorTip(context.getString(R.string.phone_format_error));
            return;
        }
        // On the reset setting path for a logged-in user, a code is sent only for the saved
        // number. For example, a saved zone 86 with the same number entered under 852 is refused.
        // The guard is skipped if either saved value is empty.
        if (AccountHelper.isLoggedIn(context) && fromResetSetting) {
            String savedPhone = AccountHelper.getPreference(context, "mobile");
            String savedCode = AccountHelper.getPreference(context, "zone_num");
            if (!TextUtils.isEmpty(savedPhone) && !TextUtils.isEmpty(savedCode) &&
                    (!phone.equals(savedPhone) || !savedCode.equals(areaCode))) {
                showErrorTip(context.getString(R.string.phone_changed_get_code_again));
                return;
            }
        }
        countdownButton.setInGettingCode();
        if (!fromBindPhone) {
            String param = RequestParam.sendSmsParam(areaCode, phone, "find");
            HttpRequest.getInstance().postRequest(LoginConstant.SEND_SMS_VERIFYCODE, param, callback, "get_verify_code_find");
        } else {
            String param = RequestParam.sendSmsParam(areaCode, phone, "bind_mobile");
            HttpRequest.getInstance().postRequest(LoginConstant.SEND_SMS_VERIFYCODE, param, callback, "get_verify_code_bind");
            // Only the bind path records this click statistic.
            AppStatistics.trackClick(R.string.bind_phone_page_get_code);
        }
    }

    /**
     * The animator is built once, turning the spinner from 0 to -45 to -90 degrees every 500 ms
     * and repeating without end. Each call restarts it and swaps the confirm text for the spinner
     * until resetLoadingState runs on the response.
     */
    private void showLoadingState() {
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0, -45, -90);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setDuration(500);
            rotateAnimator.addListener(new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animation) { }
                @Override public void onAnimationEnd(Animator animation) { }
                @Override public void onAnimationCancel(Animator animation) { }
                @Override public void onAnimationRepeat(Animator animation) { }
            });
        }
        if (confirmText.getVisibility() != View.GONE) confirmText.setVisibility(View.GONE);
        if (loadingView.getVisibility() != View.VISIBLE) loadingView.setVisibility(View.VISIBLE);
        rotateAnimator.start();
    }

    // ========== 滑动关闭回调 ==========
    @Override
    protected void onSlideClose() {
        exitPage();
    }

    // ========== 绑定site（按传入站点的实际类型分发） ==========
    private void bindSite(BaseSite site) {
        if (site instanceof ForgetPwdBindPhoneSite) {
            this.site = (ForgetPwdBindPhoneSite) site;
        } else if (site instanceof ForgetPwdResetSite) {
            this.site = (ForgetPwdResetSite) site;
        } else if (site instanceof ForgetPwdActivitySite) {
            this.site = (ForgetPwdActivitySite) site;
        } else if (site instanceof ForgetPwdSettingSite) {
            this.site = (ForgetPwdSettingSite) site;
        } else {
            // 兜底：其余情况按父类 ForgetPwdSite 处理
            this.site = (ForgetPwdSite) site;
        }
    }

    /**
     * Shows the message and hides it 3 seconds after this call. A pending hide is cancelled first,
     * so a second message at 2000 ms keeps the tip up until 5000 ms rather than 3000 ms.
     */
    private void showErrorTip(String msg) {
        long current = System.currentTimeMillis();
        long delay = 3000L;
        long triggerTime = current + delay;
        if (errorTip.getVisibility() != View.VISIBLE) errorTip.setVisibility(View.VISIBLE);
        errorText.setText(msg);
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
                    // The timer fires on its own thread, so the view change is posted through
                    // handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (errorTip.getVisibility() != View.INVISIBLE) errorTip.setVisibility(View.INVISIBLE);
                            // The fields are cleared after hiding so the next showErrorTip starts
                            // from no pending timer.
                            hideTimer.cancel();
                            hideTimer = null;
                            hideTask.cancel();
                            hideTask = null;
                        }
                    });
                }
            };
            hideTimer.schedule(hideTask, new Date(triggerTime));
        }
    }
}
