/*
 * Runs the last step of phone sign-up or password reset: the user enters the SMS code sent to a
 * stored phone number, chooses a password, and the page posts it to the account server. The mode
 * is fixed in SetData from site.canGoBack(), and nearly every action branches on it: hints,
 * request builders, statistics, back handling and how login finishes. Requests go through
 * HttpRequest with the single requestCallback, and each carries a request id string that success
 * and failure switch on. A successful register stores the tokens and fetches user info, which
 * uploads an avatar record and then opens avatar selection. A successful reset stores the tokens
 * and hands off to loginInBackground. Shared state includes the inherited verifyCode, isBusy and
 * accountManager fields; accountManager.sessionState, loginStatus and registerStatus carry card
 * heights between pages for the enter animation.
 */
package com.elnenor.account2.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.NumberKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.tianutils.KeyboardMgr;

import com.elnenor.account.been.ForgetPasswordBeen;
import com.elnenor.account.been.GetUsrInfoBeen;
import com.elnenor.account.been.RegisterBeen;
import com.elnenor.account.commonView.ErrorTipView;
import com.elnenor.account.customview.CountTimer;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.account.util.SchemeRouter;
import com.elnenor.account.util.ThirdPartyLoginManager;
import com.elnenor.account2.a.UserAccount;
import com.elnenor.account2.sites.SetPasswordSite;
import com.elnenor.account2.view.VerificationCodeInput;
import com.elnenor.album.AppStartupHelper;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.elnenor.common.popupwindow.CustomDialogView;
import com.elnenor.common.popupwindow.PopupDialog;
import com.elnenor.mancamera2017.R;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.statistics.StatEnumUtils;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.android.simplesocality.bean.MediaData;
import com.baidu.mobstat.StatService;

import java.util.HashMap;

/**
 * Page built entirely in code on top of LoginV2BasePage. It implements View.OnClickListener only
 * for the password visibility toggle; the back, resend and submit views are driven by a
 * ScaleTouchListener set up in initListeners.
 */
public class SetPasswordPage extends LoginV2BasePage implements View.OnClickListener {
    private ImageView backButton;
    /**
     * Bottom-aligned card that holds the form. Its height is animated in playEnterAnimation, and
     * it is shifted up by the keyboard height while the keyboard is shown.
     */
    private LinearLayout cardLayout;
    /**
     * Inner column that the enter and exit animations fade and slide as one unit.
     */
    private LinearLayout formLayout;
    /**
     * Resend-code text button with id tv_send. The CountTimer created in initListeners is bound to
     * it.
     */
    private TextView getCodeButton;
    private TextView countryCodeText;
    private EditText passwordInput;
    private ImageView passwordToggle;
    /**
     * Created in initListeners, so onPageReady and both code requests rely on initListeners having
     * run first.
     */
    private CountTimer countDownTimer;
    /**
     * True for password reset and false for registration. It is copied from site.canGoBack() in
     * SetData.
     */
    private boolean resetMode;
    /**
     * Constructor context. Both initListeners (it is cast to Activity for KeyboardMgr) and all of
     * the string lookups use it.
     */
    private Context context;
    private TextView phoneText;
    private VerificationCodeInput verifyCodeInput;
    /**
     * The constructor's BaseSite cast to SetPasswordSite. All navigation out of this page goes
     * through it.
     */
    private SetPasswordSite site;

    /**
     * Asks before leaving during registration. The button labelled with exit_dialog_exit only
     * closes the dialog and keeps the page. The button labelled with exit_dialog_continue closes
     * it and leaves through playExitAnimation.
     */
    private void showExitDialog() {
        PopupDialog dialog = new PopupDialog(context);
        CustomDialogView dialogView = new CustomDialogView(context).setTitle(context.getResources().getString(R.string.exit_set_password_title))
                .setNegativeButton(context.getResources().getString(R.string.exit_dialog_exit), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(context.getResources().getString(R.string.exit_dialog_continue), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        SetPasswordPage.this.playExitAnimation();
                    }
                });
        // Shown over containerLayout, so the dialog is tied to this page's own view tree.
        dialog.show(containerLayout, dialogView, R.style.SetPasswordExitDialog);
    }

    /**
     * Fades the form out and slides it right by 45 design pixels (scaled from a 1080-wide layout)
     * over 200 ms. The back statistic and the return to the previous page happen only when the
     * animation ends, so the form is already gone when navigation starts.
     */
    private void playExitAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(formLayout, "alpha", new float[]{1.0F, 0.0F});
        ObjectAnimator translationX = ObjectAnimator.ofFloat(formLayout, "translationX", new float[]{0.0F, (float) ScreenAdapter.adaptWidth1080(45)});
        animatorSet.play(alpha).with(translationX);
        animatorSet.setDuration(200L);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Each mode reports its own back-click event, so the same animation serves both
                // flows.
                if (SetPasswordPage.this.resetMode) {
                    AppStatistics.trackClick(R.string.set_password_page_reset_back);
                } else {
                    AppStatistics.trackClick(R.string.set_password_page_register_back);
                }

                SetPasswordPage.this.site.returnToPrevious();
            }
        });
        animatorSet.start();
    }

    /**
     * Single submit entry point, reached from the submit button's onRelease and from the Enter key
     * listener. It picks the request builder by mode.
     */
    private void onSubmit() {
        if (this.resetMode) {
            resetPassword();
        } else {
            registerAccount();
        }

    }

    private void hideKeyboard() {
        AccountHelper.hideKeyboard(this.context, this.passwordInput);
    }

    /**
     * Checks run in a fixed order, and only the first failure is reported: network, phone format,
     * a verification code of at least 6 characters, a non-empty password, then a length of 8 to 20
     * that contains no character from the regex range. For example, code "12345" shakes the code
     * input, "abc1234" shows the rule tip, and "abc12345" is sent.
     */
    private void registerAccount() {
        if (!NetWorkUtils.isNetworkConnected(this.context)) {
            AccountHelper.showErrorDialog(this.context);
        } else if (!SchemeRouter.isValidPhoneNumber(this.countryCode, this.account)) {
            showErrorTip(this.context.getString(R.string.phone_format_error));
        } else if (!TextUtils.isEmpty(this.verifyCode) && this.verifyCode.length() >= 6) {
            // For registration the password is kept in the inherited password field; resetPassword
            // uses only a local copy.
            this.password = this.passwordInput.getText().toString();
            if (TextUtils.isEmpty(this.password)) {
                shakeView(this.passwordInput);
            } else if (this.password.length() >= 8 && this.password.length() <= 20 && !SchemeRouter.matchesPattern("[一-龥]", this.password)) {
                // isBusy is set before posting so the Enter key listener cannot start a second
                // submit. The failure path clears it, and a register success clears it through
                // onAccessGranted.
                this.isBusy = true;
                showLoadingAnim();
                AppStatistics.trackClick(R.string.set_password_page_register_submit);
                String requestBody = RequestParam.registerParam(this.countryCode, this.account, this.password, this.verifyCode, true);
                // The "register" request id must match the branch in requestCallback.success and
                // failure that handles this response.
                HttpRequest.getInstance().postRequest(LoginConstant.REGISTER_URL, requestBody, this.requestCallback, "register");
            } else {
                showErrorTip(this.context.getString(R.string.password_rule_tip));
            }
        } else {
            shakeView(this.verifyCodeInput);
        }

    }

    /**
     * Same checks and order as registerAccount, except there is no phone-format check. The
     * response is routed through the "reset_password" request id.
     */
    private void resetPassword() {
        if (!NetWorkUtils.isNetworkConnected(this.context)) {
            AccountHelper.showErrorDialog(this.context);
        } else if (!TextUtils.isEmpty(this.verifyCode) && this.verifyCode.length() >= 6) {
            String pwd = this.passwordInput.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                shakeView(this.passwordInput);
            } else if (pwd.length() >= 8 && pwd.length() <= 20 && !SchemeRouter.matchesPattern("[一-龥]", pwd)) {
                this.isBusy = true;
                showLoadingAnim();
                AppStatistics.trackClick(R.string.set_password_page_reset_submit);
                // Unlike registration, the password here is only a local copy and is not written
                // into the inherited password field.
                String requestBody = RequestParam.resetPwdParam(this.countryCode, this.account, this.verifyCode, pwd);
                HttpRequest.getInstance().postRequest(LoginConstant.FORGET_PWD_URL, requestBody, this.requestCallback, "reset_password");
            } else {
                showErrorTip(this.context.getString(R.string.password_rule_tip));
            }
        } else {
            shakeView(this.verifyCodeInput);
        }

    }

    /**
     * Puts the timer into setInGettingCode before posting. The response, matched by
     * "get_verify_code_regiser", either starts the countdown or cancels the timer, so the id
     * string must stay spelled as requestCallback expects it.
     */
    private void requestRegisterCode() {
        if (!NetWorkUtils.isNetworkConnected(this.context)) {
            AccountHelper.showErrorDialog(this.context);
        } else {
            // Baidu event: the id is the integer resource's value as text and the label is that
            // resource's entry name, so both come from R.integer.register_get_code_click.
            StatService.onEvent(this.context, getResources().getInteger(R.integer.register_get_code_click) + "", this.getResources().getResourceEntryName(R.integer.register_get_code_click));
            AppStatistics.trackClick(R.string.set_password_page_register_get_code);
            this.countDownTimer.setInGettingCode();
            String smsBody = RequestParam.sendSmsParam(this.countryCode, this.account, "register");
            HttpRequest.getInstance().postRequest(LoginConstant.SEND_SMS_VERIFYCODE, smsBody, this.requestCallback, "get_verify_code_regiser");
        }

    }

    /**
     * Reset-mode counterpart of requestRegisterCode. It uses sms type "find" and request id
     * "get_verify_code_find", and it sends no Baidu event.
     */
    private void requestFindCode() {
        if (!NetWorkUtils.isNetworkConnected(this.context)) {
            AccountHelper.showErrorDialog(this.context);
        } else {
            this.countDownTimer.setInGettingCode();
            AppStatistics.trackClick(R.string.set_password_page_reset_get_code);
            String smsBody = RequestParam.sendSmsParam(this.countryCode, this.account, "find");
            HttpRequest.getInstance().postRequest(LoginConstant.SEND_SMS_VERIFYCODE, smsBody, this.requestCallback, "get_verify_code_find");
        }

    }

    /**
     * Entry point for incoming parameters. resetMode is set first because the statistics below,
     * the password hint built in initViews, and the back and result handlers all branch on it.
     */
    @Override
    public void SetData(HashMap<String, Object> params) {
        this.resetMode = this.site.canGoBack();
        if (this.resetMode) {
            AppStatistics.trackPageStart(R.string.set_password_page_reset);
        } else {
            AppStatistics.trackPageStart(R.string.set_password_page_register);
        }

        // Applies the incoming params through the inherited restoreBackState. Clearing
        // site.m_inParams afterwards stops the same input from being applied again.
        this.restoreBackState(params);
        if (this.site.m_inParams != null) {
            this.site.m_inParams.clear();
        }

        this.init();
    }

    /**
     * If accountManager.pendingSync is set, a code is requested at once for the current mode; that
     * path also sets the timer's getting-code state. Otherwise the countdown starts straight away
     * with no request. The flag is then cleared, so a later call only restarts the countdown.
     */
    @Override
    public void onPageReady() {
        super.onPageReady();
        if (this.accountManager.pendingSync) {
            if (this.resetMode) {
                this.requestFindCode();
            } else {
                this.requestRegisterCode();
            }
        } else {
            this.countDownTimer.start();
        }

        this.accountManager.pendingSync = false;
    }

    /**
     * Builds the view tree: containerLayout holds cardLayout at the bottom, and cardLayout holds
     * formLayout. formLayout stacks the back button, description, phone row, code input, resend
     * row, password/submit row and error tip. Sizes go through ScreenAdapter, scaled from a
     * 1080x1920 design.
     */
    @Override
    public void initViews() {
        super.initViews();
        this.layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.containerLayout = new RelativeLayout(this.getContext());
        // The background is a BitmapDrawable of the account's avatar bitmap; onDestroy sets it
        // back to null.
        this.containerLayout.setBackground(new BitmapDrawable(UserAccount.obtain(this.context).getAvatar()));
        this.addView(this.containerLayout, this.layoutParams);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.cardLayout = new LinearLayout(this.context);
        this.cardLayout.setOrientation(LinearLayout.VERTICAL);
        this.cardLayout.setBackgroundResource(R.drawable.set_password_card_bg);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.containerLayout.addView(this.cardLayout, params);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.formLayout = new LinearLayout(this.getContext());
        this.formLayout.setOrientation(LinearLayout.VERTICAL);
        this.cardLayout.addView(this.formLayout, params2);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params3.leftMargin = ScreenAdapter.adaptWidth1080(40);
        params3.topMargin = ScreenAdapter.adaptHeight1920(40);
        // Back button view; ScaleTouchListener.onRelease calls handleBack when it is released.
        this.backButton = new ImageView(this.getContext());
        // This id, R.id.tv_send and R.id.fr_container are matched in the onRelease switch. Changing one
        // means changing that switch too.
        this.backButton.setId(R.id.iv_back);
        this.backButton.setImageResource(R.drawable.set_password_back);
        this.formLayout.addView(this.backButton, params3);
        TextView description = new TextView(this.getContext());
        description.setTextColor(Color.parseColor("#999999"));
        description.setText(R.string.set_password_description);
        description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params4.gravity = Gravity.CENTER_HORIZONTAL;
        params4.topMargin = ScreenAdapter.adaptHeight1920(16);
        this.formLayout.addView(description, params4);
        LinearLayout phoneRow = new LinearLayout(this.getContext());
        phoneRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params5.topMargin = ScreenAdapter.adaptHeight1920(24);
        params5.gravity = Gravity.CENTER_HORIZONTAL;
        this.formLayout.addView(phoneRow, params5);
        this.countryCodeText = new TextView(this.getContext());
        // countryCode and account are filled in initHelpers, so this text needs initHelpers to
        // have run first. For example, a zone number "44" shows "+44".
        this.countryCodeText.setText("+" + this.countryCode);
        this.countryCodeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
        TextPaint codePaint = this.countryCodeText.getPaint();
        codePaint.setFakeBoldText(true);
        this.countryCodeText.setTextColor(Color.parseColor("#ffffff"));
        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        phoneRow.addView(this.countryCodeText, params6);
        this.phoneText = new TextView(this.getContext());
        this.phoneText.setText(this.account);
        this.phoneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
        TextPaint phonePaint = this.phoneText.getPaint();
        phonePaint.setFakeBoldText(true);
        this.phoneText.setTextColor(Color.parseColor("#ffffff"));
        LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params7.leftMargin = ScreenAdapter.adaptWidth1080(28);
        phoneRow.addView(this.phoneText, params7);
        this.verifyCodeInput = new VerificationCodeInput(this.getContext());
        LinearLayout.LayoutParams codeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        codeParams.leftMargin = ScreenAdapter.adaptWidth1080(62);
        codeParams.topMargin = ScreenAdapter.adaptHeight1920(43);
        codeParams.rightMargin = ScreenAdapter.adaptWidth1080(61);
        // Digits typed here reach verifyCode only through the OnCompleteListener set in
        // initListeners.
        this.formLayout.addView(this.verifyCodeInput, codeParams);
        LinearLayout resendRow = new LinearLayout(this.getContext());
        LinearLayout.LayoutParams resendParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        resendParams.topMargin = ScreenAdapter.adaptHeight1920(44);
        resendParams.gravity = Gravity.CENTER_HORIZONTAL;
        this.formLayout.addView(resendRow, resendParams);
        this.getCodeButton = new TextView(this.getContext());
        // The tv_send id is one of the three cases in the onRelease switch; it requests a code for
        // the current mode.
        this.getCodeButton.setId(R.id.tv_send);
        this.getCodeButton.setText(R.string.resend_code);
        this.getCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
        this.getCodeButton.setTextColor(Color.parseColor("#196eff"));
        LinearLayout.LayoutParams resendTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        resendRow.addView(this.getCodeButton, resendTextParams);
        RelativeLayout rowWrapper = new RelativeLayout(this.getContext());
        rowWrapper.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = ScreenAdapter.adaptHeight1920(131);
        this.formLayout.addView(rowWrapper, rowParams);
        FrameLayout passwordBox = new FrameLayout(this.getContext());
        // Width and height both use adaptWidth1080, so the 766x140 box keeps its aspect ratio on
        // any screen height.
        RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(766), ScreenAdapter.adaptWidth1080(140));
        passwordBox.setBackgroundResource(R.drawable.set_password_input_bg);
        boxParams.leftMargin = ScreenAdapter.adaptWidth1080(40);
        boxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        boxParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rowWrapper.addView(passwordBox, boxParams);
        this.passwordInput = new EditText(this.getContext());
        this.passwordInput.setId(R.id.et_password);
        this.passwordInput.setBackground(null);
        this.passwordInput.setHintTextColor(Color.parseColor("#BDBDBD"));
        this.passwordInput.setMaxLines(1);
        // 129 is TYPE_CLASS_TEXT (1) combined with TYPE_TEXT_VARIATION_PASSWORD (128).
        // setKeyListener in initListeners later replaces the input type with the listener's
        // getInputType value.
        this.passwordInput.setInputType(129);
        this.passwordInput.setCursorVisible(true);
        // Caps the typed length at 20, the same upper bound that registerAccount and resetPassword
        // check.
        this.passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // The hint is picked from resetMode, so resetMode must already be set when this runs.
        if (this.resetMode) {
            this.passwordInput.setHint(R.string.input_new_password_hint);
        } else {
            this.passwordInput.setHint(R.string.set_login_password_hint);
        }

        BitmapUtils2.setCursorDrawable(this.passwordInput, R.drawable.set_password_cursor);
        this.passwordInput.setTextColor(Color.parseColor("#222222"));
        this.passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        // Starts with the text shown in plain form. The toggle icon starts as
        // password_hidden_icon, and onClick swaps this method and the icon together.
        this.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        FrameLayout.LayoutParams passwordEditParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        passwordEditParams.leftMargin = ScreenAdapter.adaptWidth1080(46);
        // 19 is Gravity.LEFT (3) combined with CENTER_VERTICAL (16).
        passwordEditParams.gravity = 19;
        passwordBox.addView(this.passwordInput, passwordEditParams);
        this.passwordToggle = new ImageView(this.getContext());
        this.passwordToggle.setId(R.id.iv_see_pwd);
        this.passwordToggle.setImageResource(R.drawable.password_hidden_icon);
        // Hidden while the field is empty; the TextWatcher in initListeners shows it once text is
        // present.
        this.passwordToggle.setVisibility(View.GONE);
        FrameLayout.LayoutParams toggleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // 21 is Gravity.RIGHT (5) combined with CENTER_VERTICAL (16).
        toggleParams.gravity = 21;
        toggleParams.rightMargin = ScreenAdapter.adaptWidth1080(62);
        passwordBox.addView(this.passwordToggle, toggleParams);
        // The inherited rootLayout doubles as the submit button. The fr_container id routes its
        // release to onSubmit.
        this.rootLayout = new FrameLayout(this.getContext());
        this.rootLayout.setId(R.id.fr_container);
        this.rootLayout.setBackgroundResource(R.drawable.set_password_submit_bg);
        // The 206x132 button is also scaled by width only, like the password box next to it.
        RelativeLayout.LayoutParams nextParams = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(206), ScreenAdapter.adaptWidth1080(132));
        nextParams.rightMargin = ScreenAdapter.adaptWidth1080(40);
        nextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        nextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rowWrapper.addView(this.rootLayout, nextParams);
        // The submit icon is stored in the inherited loadingIcon field and centered inside the
        // submit button.
        this.loadingIcon = new ImageView(this.getContext());
        this.loadingIcon.setImageResource(R.drawable.set_password_submit_icon);
        FrameLayout.LayoutParams spinnerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        spinnerParams.gravity = Gravity.CENTER;
        this.rootLayout.addView(this.loadingIcon, spinnerParams);
        // Starts invisible and keeps its layout space, so showing a tip does not move the rows
        // above it. The tip's text view is stored in the inherited errorText field.
        this.errorTipView = new ErrorTipView(this.getContext());
        this.errorTipView.setOrientation(LinearLayout.HORIZONTAL);
        this.errorTipView.setVisibility(View.INVISIBLE);
        this.errorTipView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams errorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        errorParams.leftMargin = ScreenAdapter.adaptWidth1080(95);
        errorParams.topMargin = ScreenAdapter.adaptHeight1920(14);
        errorParams.bottomMargin = ScreenAdapter.adaptHeight1920(22);
        this.formLayout.addView(this.errorTipView, errorParams);
        this.errorText = this.errorTipView.getTextView();
        this.errorTipView.getmIvError().setImageResource(R.drawable.set_password_error_icon);
    }

    @Override
    public void onBackResult(int requestCode, HashMap<String, Object> backParams) {
        super.onBackResult(requestCode, backParams);
        this.restoreBackState(backParams);
    }

    /**
     * Only the visibility toggle is registered here. The current method is compared by identity
     * with the HideReturnsTransformationMethod singleton: plain text switches to the masked method
     * with password_shown_icon, and anything else switches back to plain text with
     * password_hidden_icon.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_see_pwd) {
            if (this.passwordInput.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Puts the cursor back at the end of the text after the transformation method
                // changes.
                this.passwordInput.setSelection(this.passwordInput.getText().toString().length());
                this.passwordToggle.setImageResource(R.drawable.password_shown_icon);
            } else {
                this.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                this.passwordInput.setSelection(this.passwordInput.getText().toString().length());
                this.passwordToggle.setImageResource(R.drawable.password_hidden_icon);
            }
        }

    }

    /**
     * Clears the avatar background set in initViews, so the container no longer holds that
     * drawable after the page is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.containerLayout.setBackground(null);
    }

    /**
     * Even on login failure the flow ends through site.completeLogin, after "need_to_edit" is
     * stored as "1" and saved, and the loading state is dismissed.
     */
    @Override
    protected void onLoginFailed() {
        super.onLoginFailed();
        this.dismissLoading();
        UserInfoStorage.putUserInfo(this.context, "need_to_edit", "1");
        UserInfoStorage.getInstance().Save(this.context);
        this.site.completeLogin();
    }

    /**
     * Also reached from the back button's onRelease. Reset mode leaves at once with the exit
     * animation. Register mode hides the keyboard first so the confirmation dialog is not covered,
     * then asks.
     */
    @Override
    protected void handleBack() {
        super.handleBack();
        if (this.resetMode) {
            this.playExitAnimation();
        } else {
            AccountHelper.hideKeyboard(this.context, this.passwordInput);
            this.showExitDialog();
        }

    }

    /**
     * Copies the phone number and zone number from accountManager into the inherited account and
     * countryCode fields. The phone row in initViews and all four request builders read them.
     */
    @Override
    public void initHelpers() {
        super.initHelpers();
        this.account = this.accountManager.getMobile();
        this.countryCode = this.accountManager.getZoneNum();
    }

    /**
     * If accountManager.sessionState (this card's measured height) is non-zero, the card height is
     * animated over 300 ms from the height stored by the previous page: loginStatus when
     * backSourceCode is 17, registerStatus otherwise. For example, registerStatus 900 and a card
     * of 1100 grow the card from 900 to 1100. The form then fades in and slides from +45 to 0
     * after a 100 ms delay.
     */
    private void playEnterAnimation(int backSourceCode) {
        UserAccount userAccount = this.accountManager;
        int targetHeight = userAccount.sessionState;
        if (targetHeight != 0) {
            ValueAnimator heightAnimator;
            if (backSourceCode == 17) {
                heightAnimator = ValueAnimator.ofInt(userAccount.loginStatus, targetHeight);
            } else {
                heightAnimator = ValueAnimator.ofInt(userAccount.registerStatus, targetHeight);
            }

            heightAnimator.setDuration(300L);
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Writes each animated value into the card's layout params height and requests
                    // layout, because ObjectAnimator has no height property to drive directly.
                    SetPasswordPage.this.cardLayout.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                    SetPasswordPage.this.cardLayout.requestLayout();
                }
            });
            heightAnimator.start();
        }

        AnimatorSet animatorSet = new AnimatorSet();
        // Alpha is set to 0 at once so the form stays hidden during the 100 ms start delay,
        // instead of showing fully before the fade begins.
        this.formLayout.setAlpha(0.0F);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this.formLayout, "alpha", new float[]{0.0F, 1.0F});
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(this.formLayout, "translationX", new float[]{(float) ScreenAdapter.adaptWidth1080(45), 0.0F});
        animatorSet.play(fadeIn).with(slideIn);
        animatorSet.setStartDelay(100L);
        animatorSet.setDuration(200L);
        animatorSet.start();
    }

    /**
     * Runs after a successful register. It clears isBusy and turns uid into a long for the
     * user-info request. A uid that is null or not numeric makes Long.valueOf throw
     * NumberFormatException, which is caught and shown as the retry toast. Nothing happens if
     * context is null.
     */
    private void onAccessGranted(String uid, String accessToken) {
        this.isBusy = false;
        if (this.context != null) {
            try {
                this.requestUserInfo(Long.valueOf(uid), accessToken);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(this.context, this.context.getString(R.string.login_failed_retry));
            }
        }
    }

    /**
     * Wires every listener. This must run after initViews because it dereferences the views built
     * there, and before onPageReady because it creates countDownTimer.
     */
    @Override
    public void initListeners() {
        // One listener is shared by the back, resend and submit views. It acts only on release,
        // and the view id selects the action; onPress, onMove and onCancel do nothing.
        ScaleTouchListener scaleListener = new ScaleTouchListener() {
            @Override
            public void onRelease(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.iv_back:
                        SetPasswordPage.this.handleBack();
                        break;
                    case R.id.tv_send:
                        if (SetPasswordPage.this.resetMode) {
                            SetPasswordPage.this.requestFindCode();
                        } else {
                            SetPasswordPage.this.requestRegisterCode();
                        }
                        break;
                    // The last case has no break; nothing follows it in the switch, so no other
                    // case runs.
                    case R.id.fr_container:
                        SetPasswordPage.this.onSubmit();
                }

            }

            @Override
            public void onPress(View v, MotionEvent event) {
            }

            @Override
            public void onMove(View v, MotionEvent event) {
            }

            @Override
            public void onCancel(View v, MotionEvent event) {
            }
        };
        this.backButton.setOnTouchListener(scaleListener);
        this.getCodeButton.setOnTouchListener(scaleListener);
        this.rootLayout.setOnTouchListener(scaleListener);
        this.verifyCodeInput.setOnCompleteListener(new VerificationCodeInput.OnCompleteListener() {
            @Override
            public void onComplete(String content) {
                // verifyCode changes only when the input reports completion. Until then the submit
                // methods see the previous value, or null, and shake the code input.
                SetPasswordPage.this.verifyCode = content;
            }
        });
        // Gives focus to the code input's first child, if it has one, so typing lands there when
        // the page opens.
        if (this.verifyCodeInput.getChildAt(0) != null) {
            this.verifyCodeInput.getChildAt(0).requestFocus();
        }

        this.passwordToggle.setOnClickListener(this);
        this.passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the visibility toggle only while the password has at least one character.
                SetPasswordPage.this.passwordToggle.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Submits only on Enter key-up while no request is in flight; the isBusy check
                // prevents duplicate posts from repeated Enter presses.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP && !SetPasswordPage.this.isBusy) {
                    SetPasswordPage.this.onSubmit();
                }

                // Returning false lets the EditText go on with its default key handling after the
                // submit.
                return false;
            }
        };
        this.passwordInput.setOnKeyListener(keyListener);
        // Limits input to the characters listed in R.string.password_chars, which is re-read on
        // every call. Setting a KeyListener also makes the EditText take its input type from
        // getInputType, here TYPE_TEXT_VARIATION_PASSWORD.
        this.passwordInput.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return SetPasswordPage.this.getContext().getString(R.string.password_chars).toCharArray();
            }

            @Override
            public int getInputType() {
                return EditorInfo.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });
        // context is cast to Activity, so this page must be built with an Activity context or a
        // ClassCastException is thrown here. The callbacks move cardLayout up by the reported
        // keyboard height and back to 0.
        this.keyboardManager = new KeyboardMgr((Activity) this.context, this.containerLayout, new KeyboardMgr.Callback() {
            @Override
            public void OnShowKeyboard(KeyboardMgr mgr) {
                SetPasswordPage.this.cardLayout.setTranslationY((float) (-mgr.GetKeyboardHeight()));
            }

            @Override
            public void OnHideKeyboard(KeyboardMgr mgr) {
                SetPasswordPage.this.cardLayout.setTranslationY(0.0F);
            }
        });
        // Runs once, on the first frame after layout, when cardLayout has a real height. The
        // height is saved into accountManager.sessionState before the enter animation reads it as
        // the target. The listener removes itself first so later frames do not restart the
        // animation.
        this.containerLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                SetPasswordPage.this.containerLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                // remember the measured card height before animating the page in
                SetPasswordPage.this.accountManager.sessionState = SetPasswordPage.this.cardLayout.getHeight();
                SetPasswordPage.this.playEnterAnimation(SetPasswordPage.this.backSource);
                // Returning false cancels drawing this one frame, so the first frame that is drawn
                // already has the animations running.
                return false;
            }
        });
        // Bound to the resend button; setInGettingCode, start, cancel and onBreaking are all
        // called on this instance.
        this.countDownTimer = new CountTimer(this.getCodeButton);
    }

    /**
     * Does nothing when userId is 0 or the token is empty, so no "get_user_info" response arrives
     * in that case and the page stays as it is.
     */
    private void requestUserInfo(long userId, String token) {
        if (userId != 0L && !TextUtils.isEmpty(token)) {
            String requestBody = RequestParam.getUserInfoParam(userId, token);
            HttpRequest.getInstance().postRequest(LoginConstant.GET_USER_INFO_URL, requestBody, this.requestCallback, "get_user_info");
        }

    }

    /**
     * Shared by every request on this page. The request id strings passed to postRequest
     * ("register", "reset_password", "get_verify_code_find", "get_verify_code_regiser",
     * "get_user_info") must match the comparisons here exactly, or a response reaches no branch.
     */
    private CallbackListener requestCallback = new CallbackListener() {

        @Override
        public void success(JSONObject response, String requestId) {
            // Every successful response first stops the loading animation, whichever request it
            // answers.
            SetPasswordPage.this.stopLoadingAnim();
            if (!requestId.equals("register")) {
                if (requestId.equals("reset_password")) {
                    SetPasswordPage.this.isBusy = false;
                    // A null parse result skips all storage and login; the page then stays with
                    // isBusy cleared and the loading animation stopped.
                    ForgetPasswordBeen result = SchemeRouter.parseObject(response.toJSONString(), ForgetPasswordBeen.class);
                    if (result != null) {
                        UserInfoStorage.putUserInfo(SetPasswordPage.this.context, "user_id", String.valueOf(result.getUserId()));
                        UserInfoStorage.putUserInfo(SetPasswordPage.this.context, "accessToken", result.getAccessToken());
                        UserInfoStorage.putUserInfo(SetPasswordPage.this.context, "expireTime", String.valueOf(result.getExpireTime()));
                        UserInfoStorage.putUserInfo(SetPasswordPage.this.context, "refreshToken", result.getRefreshToken());
                        UserInfoStorage.putUserInfo(SetPasswordPage.this.context, "appId", String.valueOf(result.getAppId()));
                        UserInfoStorage.putUserInfo(SetPasswordPage.this.context, "deviceMark", result.getDeviceMark());
                        UserInfoStorage.putUserInfo(SetPasswordPage.this.context, "addTime", String.valueOf(result.getAddTime()));
                        UserInfoStorage.putUserInfo(SetPasswordPage.this.context, "updateTime", String.valueOf(result.getUpdateTime()));
                        UserInfoStorage.putUserInfo(SetPasswordPage.this.context, "login_type", "login_type_app");
                        // Save runs once, after all the puts, so the user info fields above are
                        // written together.
                        UserInfoStorage.getInstance().Save(SetPasswordPage.this.context);
                        SetPasswordPage.this.accountManager.setNickName(result.getUserId());
                        SetPasswordPage.this.accountManager.onSyncComplete(result.getAccessToken());
                        SetPasswordPage.this.hideKeyboard();
                        // The reset flow logs in directly with the returned id and token. The
                        // register flow goes through onAccessGranted and the user-info request
                        // instead.
                        SetPasswordPage.this.loginInBackground(result.getUserId(), result.getAccessToken());
                    }
                } else if (!requestId.equals("get_verify_code_find") && !requestId.equals("get_verify_code_regiser")) {
                    if (requestId.equals("get_user_info")) {
                        try {
                            // Parsing, saving and the upload setup are all inside one try. Any
                            // exception dismisses the third-party loading, logs the user out and
                            // shows the user-info failure toast.
                            final GetUsrInfoBeen userInfo = SchemeRouter.parseObject(response.toJSONString(), GetUsrInfoBeen.class);
                            if (userInfo != null) {
                                AccountHelper.saveUserInfo(SetPasswordPage.this.context, userInfo);
                                SetPasswordPage.this.stopLoadingAnim();
                                // Describes the user's icon as a media entry: type 1, 150x150,
                                // recognition_status 0, with the icon URL from the user info.
                                MediaData mediaData = new MediaData();
                                mediaData.photo_url = userInfo.getUserIcon();
                                mediaData.type = 1;
                                mediaData.width = 150;
                                mediaData.height = 150;
                                mediaData.recognition_status = 0;
                                AccountHelper.uploadMediaData(SetPasswordPage.this.context, userInfo.getNickname(), mediaData, new AccountHelper.ResultCallback() {

                                    @Override
                                    public void onSuccess() {
                                        // Both results are posted through the inherited handler;
                                        // if it is null, the result is dropped without any
                                        // navigation or toast.
                                        if (SetPasswordPage.this.handler != null) {
                                            SetPasswordPage.this.handler.post(new Runnable() {

                                                @Override
                                                public void run() {
                                                    // Opens avatar selection with the icon URL captured
                                                    // from the parsed user info.
                                                    SetPasswordPage.this.site.openAvatarSelect(userInfo.getUserIcon());
                                                }
                                            });
                                        }

                                    }

                                    @Override
                                    public void onFail() {
                                        if (SetPasswordPage.this.handler != null) {
                                            SetPasswordPage.this.handler.post(new Runnable() {

                                                @Override
                                                public void run() {
                                                    if (SetPasswordPage.this.context != null) {
                                                        ToastUtil.showToast(SetPasswordPage.this.context, SetPasswordPage.this.context.getString(R.string.login_failed_retry));
                                                    }

                                                }
                                            });
                                        }

                                    }
                                });
                            }
                        } catch (Exception e) {
                            ThirdPartyLoginManager.dismissLoading();
                            AppStartupHelper.logoutUser(SetPasswordPage.this.context);
                            ToastUtil.showToast(SetPasswordPage.this.context, SetPasswordPage.this.context.getString(R.string.login_user_info_failed));
                        }
                    }
                } else {
                    ToastUtil.showToast(SetPasswordPage.this.context, SetPasswordPage.this.context.getString(R.string.verify_code_sent));
                    SetPasswordPage.this.countDownTimer.start();
                }
            } else {
                // Register response: the tokens sit under getAccessInfo. Unlike the reset branch,
                // "status" is stored and "deviceMark" is not. Save runs after the accountManager
                // updates and before the user-info request starts.
                RegisterBeen result = SchemeRouter.parseObject(response.toJSONString(), RegisterBeen.class);
                if (result != null) {
                    UserInfoStorage.putUserInfo(SetPasswordPage.this.context, "status", result.getStatus());
                    UserInfoStorage.putUserInfo(SetPasswordPage.this.context, "user_id", String.valueOf(result.getUserId()));
                    UserInfoStorage.putUserInfo(SetPasswordPage.this.context, "accessToken", result.getAccessInfo().getAccessToken());
                    UserInfoStorage.putUserInfo(SetPasswordPage.this.context, "expireTime", String.valueOf(result.getAccessInfo().getExpireTime()));
                    UserInfoStorage.putUserInfo(SetPasswordPage.this.context, "refreshToken", result.getAccessInfo().getRefreshToken());
                    UserInfoStorage.putUserInfo(SetPasswordPage.this.context, "appId", String.valueOf(result.getAccessInfo().getAppId()));
                    UserInfoStorage.putUserInfo(SetPasswordPage.this.context, "addTime", String.valueOf(result.getAccessInfo().getAddTime()));
                    UserInfoStorage.putUserInfo(SetPasswordPage.this.context, "updateTime", String.valueOf(result.getAccessInfo().getUpdateTime()));
                    UserInfoStorage.putUserInfo(SetPasswordPage.this.context, "login_type", "login_type_app");
                    SetPasswordPage.this.accountManager.setNickName(result.getUserId());
                    SetPasswordPage.this.accountManager.onSyncComplete(result.getAccessInfo().getAccessToken());
                    UserInfoStorage.getInstance().Save(SetPasswordPage.this.context);
                    SetPasswordPage.this.hideKeyboard();
                    // Continues to onAccessGranted, which clears isBusy and requests user info. In
                    // register mode the flow continues from there to the avatar upload.
                    SetPasswordPage.this.onAccessGranted(result.getUserId(), result.getAccessInfo().getAccessToken());
                }
            }

        }

        @Override
        public void failure(int errorCode, String errorMessage, String requestId) {
            // Every failure clears isBusy and stops the loading animation before the id-specific
            // tip, so the user can submit again whatever the error code is.
            LoginV2BasePage _this = SetPasswordPage.this;
            _this.isBusy = false;
            _this.stopLoadingAnim();
            if (requestId.equals("register")) {
                // Register errors not listed here leave the tip unchanged, since this switch has
                // no default.
                switch (errorCode) {
                    // -2 shows the shared error tip unless the inherited isProcessing flag is set;
                    // the same rule repeats in each request's switch.
                    case -2:
                        if (!SetPasswordPage.this.isProcessing) {
                            AccountHelper.showErrorTip(SetPasswordPage.this.context);
                        }
                        break;
                    case 50212:
                        SetPasswordPage.this.showErrorTip(SetPasswordPage.this.context.getString(R.string.verify_code_wrong));
                        break;
                    case 50213:
                    case 50214:
                    case 50215:
                    case 50216:
                        SetPasswordPage.this.showErrorTip(SetPasswordPage.this.context.getString(R.string.operation_failed));
                        break;
                    case 50217:
                        SetPasswordPage.this.showErrorTip(SetPasswordPage.this.context.getString(R.string.phone_format_error));
                        break;
                    case 55033:
                        SetPasswordPage.this.showErrorTip(SetPasswordPage.this.context.getString(R.string.phone_registered_already));
                        break;
                    case 55512:
                        SetPasswordPage.this.showErrorTip(SetPasswordPage.this.context.getString(R.string.phone_bound_by_other));
                }
            } else if (requestId.equals("reset_password")) {
                switch (errorCode) {
                    case -2:
                        if (!SetPasswordPage.this.isProcessing) {
                            AccountHelper.showErrorTip(SetPasswordPage.this.context);
                        }
                        break;
                    case 55003:
                        SetPasswordPage.this.showErrorTip(SetPasswordPage.this.context.getString(R.string.password_wrong));
                        break;
                    case 55007:
                        SetPasswordPage.this.showErrorTip(SetPasswordPage.this.context.getString(R.string.invalid_operation));
                        break;
                    case 55024:
                        SetPasswordPage.this.showErrorTip(SetPasswordPage.this.context.getString(R.string.password_rule_tip));
                        break;
                    case 55025:
                        SetPasswordPage.this.showErrorTip(SetPasswordPage.this.context.getString(R.string.password_too_simple));
                        break;
                    case 55512:
                        SetPasswordPage.this.showErrorTip(SetPasswordPage.this.context.getString(R.string.phone_bound_by_other));
                        break;
                    // Reset errors not listed show operation_failed followed by the code; for
                    // example, code 12345 shows the operation_failed text plus ": 12345".
                    default:
                        SetPasswordPage.this.showErrorTip(SetPasswordPage.this.context.getString(R.string.operation_failed) + ": " + errorCode);
                }
            } else if (requestId.equals("get_verify_code_find")) {
                // Both code requests call setInGettingCode before posting. On any failure the
                // timer is cancelled and onBreaking is called before the error-specific tip.
                SetPasswordPage.this.countDownTimer.cancel();
                SetPasswordPage.this.countDownTimer.onBreaking();
                switch (errorCode) {
                    case -2:
                        if (!SetPasswordPage.this.isProcessing) {
                            AccountHelper.showErrorTip(SetPasswordPage.this.context);
                        }
                        break;
                    case 50217:
                        SetPasswordPage.this.showErrorTip(SetPasswordPage.this.context.getString(R.string.phone_format_error));
                        break;
                    case 55033:
                        SetPasswordPage.this.showErrorTip(SetPasswordPage.this.context.getString(R.string.phone_registered_already));
                        break;
                    case 55034:
                        SetPasswordPage.this.showErrorTip(SetPasswordPage.this.context.getString(R.string.phone_not_registered));
                        break;
                    case 55503:
                        SetPasswordPage.this.showErrorTip(SetPasswordPage.this.context.getString(R.string.request_param_error));
                        break;
                    case 55504:
                        // For 55504 the server's own message is shown as it was received, not a
                        // local string.
                        SetPasswordPage.this.showErrorTip(errorMessage);
                        break;
                    case 55506:
                        SetPasswordPage.this.showErrorTip(SetPasswordPage.this.context.getString(R.string.server_busy));
                        break;
                    case 55507:
                        SetPasswordPage.this.showErrorTip(SetPasswordPage.this.context.getString(R.string.code_request_too_often));
                        break;
                    case 55513:
                        SetPasswordPage.this.showErrorTip(SetPasswordPage.this.context.getString(R.string.code_sent_too_many_times));
                }
            } else if (requestId.equals("get_verify_code_regiser")) {
                // Same handling as the find-code failure branch, except that no 55034 case is
                // listed here.
                SetPasswordPage.this.countDownTimer.cancel();
                SetPasswordPage.this.countDownTimer.onBreaking();
                switch (errorCode) {
                    case -2:
                        if (!SetPasswordPage.this.isProcessing) {
                            AccountHelper.showErrorTip(SetPasswordPage.this.context);
                        }
                        break;
                    case 50217:
                        SetPasswordPage.this.showErrorTip(SetPasswordPage.this.context.getString(R.string.phone_format_error));
                        break;
                    case 55033:
                        SetPasswordPage.this.showErrorTip(SetPasswordPage.this.context.getString(R.string.phone_registered_already));
                        break;
                    case 55503:
                        SetPasswordPage.this.showErrorTip(SetPasswordPage.this.context.getString(R.string.request_param_error));
                        break;
                    case 55504:
                        SetPasswordPage.this.showErrorTip(errorMessage);
                        break;
                    case 55506:
                        SetPasswordPage.this.showErrorTip(SetPasswordPage.this.context.getString(R.string.server_busy));
                        break;
                    case 55507:
                        SetPasswordPage.this.showErrorTip(SetPasswordPage.this.context.getString(R.string.code_request_too_often));
                        break;
                    case 55513:
                        SetPasswordPage.this.showErrorTip(SetPasswordPage.this.context.getString(R.string.code_sent_too_many_times));
                }
            } else if (requestId.equals("get_user_info") && SetPasswordPage.this.context != null) {
                ToastUtil.showToast(SetPasswordPage.this.context, SetPasswordPage.this.context.getString(R.string.login_failed_retry));
            }

        }
    };

    /**
     * Called once the base class has finished logging in. login_type is stored and saved first,
     * then reset mode ends through site.finishLogin and register mode dismisses loading and ends
     * through site.completeLogin.
     */
    @Override
    protected void onLoginResult(String uid, String token) {
        super.onLoginResult(uid, token);
        UserInfoStorage.putUserInfo(this.context, "login_type", "login_type_app");
        UserInfoStorage.getInstance().Save(this.context);
        if (this.resetMode) {
            this.site.finishLogin();
        } else {
            this.dismissLoading();
            this.site.completeLogin();
        }

    }

    /**
     * Records statistics by mode before delegating to the base login: reset mode logs a phone
     * login and syncs the profile, and register mode logs a sign-up with the phone number.
     */
    @Override
    protected void loginInBackground(String userId, String accessToken) {
        if (this.resetMode) {
            AppStatistics.trackLogin(StatEnumUtils.LoginType.PHONE);
            AppStatistics.syncUserProfile(this.context);
        } else {
            AppStatistics.trackSignUp(this.account);
        }

        super.loginInBackground(userId, accessToken);
    }

    /**
     * The site is cast to SetPasswordSite, so passing any other BaseSite type throws
     * ClassCastException at construction. The context is kept for the string lookups and the
     * KeyboardMgr Activity cast.
     */
    public SetPasswordPage(Context context, BaseSite site) {
        super(context, site);
        this.context = context;
        this.site = (SetPasswordSite) site;
    }
}
