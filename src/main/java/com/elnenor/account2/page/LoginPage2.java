/*
 * Drives a password login screen for an account whose country code and phone number are already
 * known: initHelpers reads them from accountManager along with a saved masking flag, initViews
 * builds the form from those values, and initListeners wires touches, keys and the keyboard to it.
 * Login posts the password with tag "login"; requestCallback stores the returned tokens and hands
 * off to loginInBackground, and event 48 from EventCenter then records the app login and finishes
 * through the site, or logs the user out. The forgot-password link requests an SMS code and fades
 * out to the set-password page, while back fades out to another login page. isBusy is shared by
 * login and the callbacks: it blocks a second login request until a failure, an unparsable reply,
 * onLoginFailed or event 48 clears it.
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
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.tianutils.KeyboardMgr;

import com.elnenor.account.been.LoginBeen;
import com.elnenor.account.commonView.ErrorTipView;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.account.util.SchemeRouter;
import com.elnenor.account2.a.UserAccount;
import com.elnenor.account2.sites.LoginPageSite;
import com.elnenor.album.AppStartupHelper;
import com.elnenor.album.R;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.elnenor.pay.PayApiCore;
import com.elnenor.setting.SettingCache;
import com.elnenor.statistics.StatEnumUtils;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.ActionThrottle;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;
import com.elnenor.utils.BitmapUtils2;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

/**
 * Reacts to taps in two ways: a ScaleTouchListener acts on release for the back and login buttons,
 * and onClick handles only the forgot-password link and the masking toggle.
 */
public class LoginPage2 extends LoginV2BasePage implements View.OnClickListener {

    /**
     * Set by onLoginResult and read later by getUserPaidStatus and the event 48 handler; until
     * onLoginResult runs it is null, and onLoginResult2 passes it to Long.parseLong, which throws
     * on null or non-numeric text.
     */
    protected String userId;

    /**
     * Comes from the same onLoginResult call as userId, and the two are always sent together, to
     * the paid-goods fetch and to the app-login record.
     */
    protected String accessToken;

    /**
     * Bottom-aligned panel holding the whole form; animateEnter animates its height, and it is
     * shifted up by the keyboard height while the soft keyboard is showing.
     */
    private LinearLayout formLayout;

    /**
     * Content inside formLayout that fades and slides sideways on entry and exit, while the
     * panel's own background stays in place.
     */
    private LinearLayout innerLayout;

    /**
     * Display-only label, filled once in initViews from countryCode; it does not update if that
     * value changes later.
     */
    private TextView countryCodeView;

    /**
     * Display-only label, filled once in initViews from account.
     */
    private TextView phoneNumberView;

    private EditText passwordInput;

    /**
     * Shown only while the password field has text, as the TextWatcher enforces; its id is
     * R.id.error_close_btn, and onClick uses that id to recognize it.
     */
    private ImageView passwordToggle;
    /**
     * Read from and written to the SettingCache key "password_mode". In the code, true goes with
     * the masked field and the eye_close icon, and false goes with
     * HideReturnsTransformationMethod, which shows the characters in plain, and the eye_open icon.
     */
    private boolean passwordVisible;

    private TextView forgetPasswordView;

    private ImageView backButton;

    /**
     * Must be an Activity: initListeners casts it for KeyboardMgr, and the cast throws
     * ClassCastException otherwise.
     */
    private Context context;

    /**
     * The constructor casts the site to LoginPageSite, so passing any other BaseSite fails there
     * with ClassCastException.
     */
    private LoginPageSite pageSite;

    public LoginPage2(Context ctx, BaseSite site) {
        super(ctx, site);
        this.context = ctx;
        pageSite = (LoginPageSite) site;
        // Counts the page view as soon as the page object is built, before any data is set.
        AppStatistics.trackPageStart(R.string.import_cloudphoto_account_page);
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        // Restores back-navigation state from params before the page is built; the site's
        // m_inParams map is emptied only when it exists, and then init builds the page.
        restoreBackState(params);

        if (pageSite.m_inParams != null)
            pageSite.m_inParams.clear();

        init();
    }

    /**
     * Uses the userId and accessToken fields, so it only means something after onLoginResult has
     * stored them; the null and true arguments go to PayApiCore.fetchPaidGoods as they stand.
     */
    protected void getUserPaidStatus()
    {
        PayApiCore.fetchPaidGoods(context, userId, accessToken, null, true);
    }

    /**
     * Depends on the views created in initViews, because every listener below refers to fields
     * that initViews fills.
     */
    @Override
    public void initListeners() {
        // One listener serves both the back button and the login button (rootLayout); the action
        // fires on release and is chosen by view id, so the ids set in initViews must match these
        // cases.
        ScaleTouchListener stl = new ScaleTouchListener() {
            @Override
            public void onPress(View v, MotionEvent event) {
            }

            @Override
            public void onRelease(View v, MotionEvent event) {
                switch (v.getId()) {
                    default: break;
                    case R.id.back_btn:
                        handleBack();
                        break;
                    case R.id.account_next_step_btn:
                        login();
                        break;
                }
            }

            @Override
            public void onMove(View v, MotionEvent event) {
            }

            @Override
            public void onCancel(View v, MotionEvent event) {
            }
        };

        // The forgot-password link and the masking toggle go through onClick rather than the touch
        // listener.
        forgetPasswordView.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        backButton.setOnTouchListener(stl);
        rootLayout.setOnTouchListener(stl);

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hides the toggle as soon as the field becomes empty, for example after the last
                // character is deleted, and shows it again on the first character typed.
                passwordToggle.setVisibility((s.length() > 0) ? View.VISIBLE : View.GONE);
            }
        });

        // No action check is made, so login runs for every Enter event this view receives, key
        // down and key up alike; the isBusy check inside login stops a second request while one is
        // pending. Returning false lets the event continue to the field's default handling.
        View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    login();
                }
                return false;
            }
        };

        passwordInput.setOnKeyListener(keyListener);

        // Moves the whole form up by the keyboard height while the keyboard is open and back to
        // zero when it closes, so the bottom-aligned form stays above the keyboard.
        keyboardManager = new KeyboardMgr((Activity) context, containerLayout, new KeyboardMgr.Callback() {
            @Override
            public void OnShowKeyboard(KeyboardMgr sender) {
                formLayout.setTranslationY(-keyboardManager.GetKeyboardHeight());
            }

            @Override
            public void OnHideKeyboard(KeyboardMgr sender) {
                formLayout.setTranslationY(0);
            }
        });

        // Runs once, just before the first draw: the listener removes itself, stores the measured
        // form height in accountManager.registerStatus as the target for animateEnter, and starts
        // the entry animation. Returning false cancels that first drawing pass.
        containerLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                containerLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                accountManager.registerStatus = formLayout.getHeight();
                animateEnter(backSource);
                return false;
            }
        });
    }

    @Override
    public void onPageReady() {
        super.onPageReady();
    }

    /**
     * Builds containerLayout holding formLayout holding innerLayout, which stacks these from top
     * to bottom: the back button, the prompt, the phone row, the password frame with the login
     * button, the error tip and the forgot-password link.
     */
    @Override
    public void initViews() {
        // layoutParams is a shared field reused for several views below; each use assigns a fresh
        // object before addView, so views added earlier keep their own params.
        super.initViews();
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        containerLayout = new RelativeLayout(getContext());

        // The page background is the stored account avatar wrapped as a BitmapDrawable; onDestroy
        // removes it again.
        BitmapDrawable avatar = new BitmapDrawable(UserAccount.obtain(context).getAvatar());
        containerLayout.setBackground(avatar);

        addView(containerLayout, layoutParams);

        RelativeLayout.LayoutParams formLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchors the form to the bottom of the container, so its bottom edge stays fixed while
        // animateEnter changes its height, and the keyboard callback moves it upward.
        formLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        formLayout = new LinearLayout(getContext());
        formLayout.setBackgroundResource(R.drawable.account_bg_login_form);
        formLayout.setOrientation(LinearLayout.VERTICAL);

        containerLayout.addView(formLayout, formLayoutParams);

        LinearLayout.LayoutParams innerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        innerLayout = new LinearLayout(getContext());
        innerLayout.setOrientation(LinearLayout.VERTICAL);

        formLayout.addView(innerLayout, innerLayoutParams);

        backButton = new ImageView(getContext());
        backButton.setId(R.id.back_btn);
        backButton.setImageResource(R.drawable.account_btn_back_selector);

        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.topMargin = ScreenAdapter.adaptWidth1080(40);
        buttonLayoutParams.leftMargin = ScreenAdapter.adaptWidth1080(40);

        innerLayout.addView(backButton, buttonLayoutParams);

        TextView loginPromptView = new TextView(getContext());
        loginPromptView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        loginPromptView.setGravity(Gravity.CENTER);
        loginPromptView.setTextColor(Color.parseColor("#999999"));
        loginPromptView.setText(R.string.please_add_login_password);

        LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        tvLayoutParams.topMargin = ScreenAdapter.adaptWidth1080(16);

        innerLayout.addView(loginPromptView, tvLayoutParams);

        LinearLayout phoneLayout = new LinearLayout(getContext());
        phoneLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams phoneLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        phoneLayoutParams.topMargin = ScreenAdapter.adaptWidth1080(24);
        phoneLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        innerLayout.addView(phoneLayout, phoneLayoutParams);

        countryCodeView = new TextView(getContext());
        // countryCode and account must already have been set by initHelpers when this runs; for
        // example, a country code of 86 shows as "+86".
        countryCodeView.setText("+" + countryCode);
        countryCodeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        countryCodeView.getPaint().setFakeBoldText(true);
        countryCodeView.setTextColor(Color.parseColor("#ffffff"));

        LinearLayout.LayoutParams codeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        phoneLayout.addView(countryCodeView, codeLayoutParams);

        phoneNumberView = new TextView(getContext());
        phoneNumberView.setText(account);
        phoneNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        phoneNumberView.getPaint().setFakeBoldText(true);
        phoneNumberView.setTextColor(Color.parseColor("#ffffff"));

        LinearLayout.LayoutParams phoneNumberLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        phoneNumberLayoutParams.leftMargin = ScreenAdapter.adaptWidth1080(28);

        phoneLayout.addView(phoneNumberView, phoneNumberLayoutParams);

        RelativeLayout formContainer = new RelativeLayout(getContext());

        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerLayoutParams.topMargin = ScreenAdapter.adaptWidth1080(60);

        innerLayout.addView(formContainer, containerLayoutParams);

        FrameLayout loginFrame = new FrameLayout(getContext());
        // The password frame sits on the left and the login button (rootLayout) on the right of
        // formContainer; the button is vertically centred in that container.
        RelativeLayout.LayoutParams loginFrameParams = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(766), ScreenAdapter.adaptWidth1080(140));
        loginFrame.setBackgroundResource(R.drawable.account_field_phone_bg);
        loginFrameParams.leftMargin = ScreenAdapter.adaptWidth1080(40);
        loginFrameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        formContainer.addView(loginFrame, loginFrameParams);

        passwordInput = new EditText(getContext());
        passwordInput.setId(R.id.pwd_edit);
        passwordInput.setBackground(null);
        passwordInput.setHintTextColor(Color.parseColor("#BDBDBD"));
        passwordInput.setMaxLines(1);
        // The password variation gives the field a masking transformation by default; the
        // passwordVisible check below replaces it only when the flag is false.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setCursorVisible(true);
        // Caps input at 20 characters: a 21st keystroke is dropped and a longer paste is cut down
        // to fit.
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        passwordInput.setHint(R.string.please_input_pwd);
        BitmapUtils2.setCursorDrawable(passwordInput, R.drawable.account_input_cursor);
        passwordInput.setTextColor(Color.parseColor("#222222"));
        passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        passwordInput.setFocusable(true);
        passwordInput.setFocusableInTouchMode(true);
        // Focus goes to the password field when the page is built, before any user touch.
        passwordInput.requestFocus();

        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(46);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

        loginFrame.addView(passwordInput, layoutParams);

        passwordToggle = new ImageView(getContext());
        passwordToggle.setId(R.id.error_close_btn);
        passwordToggle.setImageResource(R.drawable.account_input_eye_open);
        passwordToggle.setVisibility(View.GONE);

        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        layoutParams.rightMargin = ScreenAdapter.adaptWidth1080(62);

        loginFrame.addView(passwordToggle, layoutParams);

        // Restores the saved masking choice: with the flag false, the plain-text method is applied
        // and the eye_open icon stays; with it true, the default masking remains and only the icon
        // changes to eye_close.
        if (!passwordVisible) {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        else {
            passwordToggle.setImageResource(R.drawable.account_input_eye_close);
        }

        rootLayout = new FrameLayout(getContext());
        // rootLayout serves as the login button; the ScaleTouchListener matches this id to call
        // login.
        rootLayout.setId(R.id.account_next_step_btn);
        rootLayout.setBackgroundResource(R.drawable.account_login_btn_selector);

        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(206), ScreenAdapter.adaptWidth1080(132));
        rootLayoutParams.rightMargin = ScreenAdapter.adaptWidth1080(40);
        rootLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rootLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        formContainer.addView(rootLayout, rootLayoutParams);

        // Arrow icon centred inside the login button, held in the shared loadingIcon field.
        loadingIcon = new ImageView(getContext());
        loadingIcon.setImageResource(R.drawable.account_icon_arrow);

        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        rootLayout.addView(loadingIcon, layoutParams);

        errorTipView = new ErrorTipView(getContext());
        errorTipView.setOrientation(LinearLayout.HORIZONTAL);
        // INVISIBLE rather than GONE, so the tip row keeps its space and showing an error does not
        // shift the forgot-password link below it.
        errorTipView.setVisibility(View.INVISIBLE);
        errorTipView.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams errorTipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        errorTipParams.leftMargin = ScreenAdapter.adaptWidth1080(71);
        errorTipParams.topMargin = ScreenAdapter.adaptWidth1080(30);

        innerLayout.addView(errorTipView, errorTipParams);

        // errorText is the text view inside the tip row; its colour and size are set once here and
        // apply to every later error.
        errorText = errorTipView.getTextView();
        errorText.setTextColor(Color.parseColor("#999797"));
        errorText.setTextSize(13);
        errorTipView.getmIvError().setImageResource(R.drawable.account_error_tip);

        forgetPasswordView = new TextView(getContext());
        forgetPasswordView.setId(R.id.account_forget_pwd_btn);
        forgetPasswordView.setText(R.string.forget_pwd);
        forgetPasswordView.getPaint().setFakeBoldText(true);
        forgetPasswordView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        forgetPasswordView.setTextColor(Color.parseColor("#196eff"));

        LinearLayout.LayoutParams forgetViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        forgetViewParams.topMargin = ScreenAdapter.adaptWidth1080(29);
        forgetViewParams.bottomMargin = ScreenAdapter.adaptWidth1080(86);
        forgetViewParams.gravity = Gravity.CENTER_HORIZONTAL;

        innerLayout.addView(forgetPasswordView, forgetViewParams);
    }

    @Override
    public void onBackResult(int requestCode, HashMap<String, Object> params) {
        super.onBackResult(requestCode, params);
        // Back results carry params too, and they are restored the same way as in SetData, after
        // the base handling.
        restoreBackState(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default: break;
            case R.id.account_forget_pwd_btn:
                // The SMS request is sent only when ActionThrottle.allowAction returns true;
                // otherwise the tap does nothing.
                boolean execute = ActionThrottle.allowAction(ActionThrottle.KIND_4, 0);
                if (execute) {
                    sendVerifyCode();
                }
                break;
            case R.id.error_close_btn:
                // The current transformation method, not the flag, decides the direction: plain
                // text becomes masked and the flag turns true, while masked text becomes plain and
                // the flag turns false. The identity comparison works because getInstance returns
                // a shared instance.
                if (passwordInput.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Puts the cursor back after the last character once the method has changed,
                    // for example at index 8 for an 8-character password.
                    passwordInput.setSelection(passwordInput.getText().toString().length());
                    passwordToggle.setImageResource(R.drawable.account_input_eye_close);
                    passwordVisible = true;
                }
                else {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordInput.setSelection(passwordInput.getText().toString().length());
                    passwordToggle.setImageResource(R.drawable.account_input_eye_open);
                    passwordVisible = false;
                }
                break;
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        // Saves the masking flag for the next visit: "1" when it is true, and the key is removed
        // when it is false, matching how initHelpers reads it back.
        if (passwordVisible) {
            SettingCache.putString(context, "password_mode", "1");
        }
        else {
            SettingCache.remove(context, "password_mode");
        }
        SettingCache.save(context);
        // Unregisters the listener added in initHelpers, so the page receives no more events after
        // closing.
        EventCenter.removeListener(eventListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the avatar drawable that initViews set as the background.
        containerLayout.setBackground(null);
    }

    @Override
    protected void onLoginFailed() {
        super.onLoginFailed();
        // Clears the busy flag and stops the loading state, so another login attempt can start.
        isBusy = false;
        stopLoadingAnim();
    }

    @Override
    protected void handleBack() {
        super.handleBack();
        // After the base handling, fades the content out and then opens the other-login page
        // (processAction true).
        animateOut(true);
    }

    @Override
    public void initHelpers() {
        super.initHelpers();
        // These must be read before initViews, which shows countryCode and account and applies
        // passwordVisible.
        account = accountManager.getMobile();
        countryCode = accountManager.getZoneNum();

        String value = SettingCache.getValue(context, "password_mode");
        // A missing or empty value gives false, only the exact text "1" gives true, and any other
        // text, such as "0", gives false.
        passwordVisible = TextUtils.isEmpty(value) ? false : value.equals("1") ? true : false;

        // Paired with the removal in onClose.
        EventCenter.addListener(eventListener);
    }

    protected void resetState() {
        isBusy = false;
        stopLoadingAnim();
        // Ends the flow through the site after clearing the busy and loading state; here it is
        // called from onLoginResult2.
        pageSite.finishLogin();
    }

    private void animateEnter(int source) {
        // A value of zero means no height was measured, so the height animation is skipped and
        // only the fade runs. The start height comes from accountManager: loginStatus when source
        // equals 17, sessionState otherwise, and it moves to the measured registerStatus over 300
        // ms.
        if (accountManager.registerStatus != 0) {
            ValueAnimator heightAnimator;
            if (source == 17) {
                heightAnimator = ValueAnimator.ofInt(accountManager.loginStatus, accountManager.registerStatus);
            }
            else {
                heightAnimator = ValueAnimator.ofInt(accountManager.sessionState, accountManager.registerStatus);
            }
            heightAnimator.setDuration(300);
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the animated integer into the layout height and requests a
                    // new layout; for example, going from 600 to 900 it reaches 750 halfway
                    // through.
                    formLayout.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                    formLayout.requestLayout();
                }
            });
            heightAnimator.start();
        }

        AnimatorSet loginFormAnimatorSet = new AnimatorSet();
        // Alpha is zeroed up front, so the content stays hidden during the 100 ms start delay.
        innerLayout.setAlpha(.0f);
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(innerLayout, "alpha", .0f, 1.0f);
        // Slides in from adaptWidth1080(45) to its resting place while fading in, with both
        // running over 200 ms.
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(innerLayout, "translationX", ScreenAdapter.adaptWidth1080(45), .0f);
        loginFormAnimatorSet.play(fadeInAnimator).with(translateAnimator);
        loginFormAnimatorSet.setStartDelay(100);
        loginFormAnimatorSet.setDuration(200);
        loginFormAnimatorSet.start();
    }

    private void login() {
        String pwd = passwordInput.getText().toString();
        // An empty password only hides the keyboard: no request is sent and no tip is shown.
        if (TextUtils.isEmpty(pwd)) {
            AccountHelper.hideKeyboard(context, passwordInput);
            return;
        }

        boolean netConn = NetWorkUtils.isNetworkConnected(context);
        // Without a network connection a dialog is shown and nothing is sent.
        if (!netConn) {
            AccountHelper.showErrorDialog(context);
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            showErrorTip(context.getString(R.string.pwd_empty_tip));
            return;
        }

        // Blocks a second request while one is in flight; isBusy is set just below and cleared by
        // failures, an unparsable reply, onLoginFailed or the event 48 handler.
        if (isBusy) return;

        AppStatistics.trackClick(R.string.import_cloudphoto_account_page_login);

        isBusy = true;
        showLoadingAnim();
        // The request carries countryCode, account and the typed password, and its reply comes
        // back to requestCallback under the tag "login".
        String params = RequestParam.loginParam(countryCode, account, pwd);
        HttpRequest.getInstance().postRequest(LoginConstant.LOGIN_URL, params, requestCallback, "login");
    }

    private void sendVerifyCode() {
        // This path neither checks nor sets isBusy; repeated taps are limited only by
        // ActionThrottle in onClick.
        boolean netConn = NetWorkUtils.isNetworkConnected(context);
        if (!netConn) {
            AccountHelper.showErrorDialog(context);
            return;
        }
        showLoadingAnim();
        ToastUtil.showToast(context, context.getString(R.string.send_verify_code));
        AppStatistics.trackClick(R.string.import_cloudphoto_account_page_forgot_password);
        // Success and failure arrive at requestCallback under "get_verify_code_find", and a
        // successful send leads to the set-password page through animateOut(false).
        String params = RequestParam.sendSmsParam(countryCode, account, "find");
        HttpRequest.getInstance().postRequest(LoginConstant.SEND_SMS_VERIFYCODE, params, requestCallback, "get_verify_code_find");
    }

    /**
     * processAction picks the page opened after the 200 ms fade: true opens the other-login page
     * and counts the click, false opens the set-password page. Navigation waits for
     * onAnimationEnd, so it happens only after the content is hidden.
     */
    private void animateOut(final boolean processAction) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(innerLayout, "alpha", 1.0f, .0f);
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(innerLayout, "translationX", .0f, ScreenAdapter.adaptWidth1080(45));
        animatorSet.play(fadeOutAnimator).with(translateAnimator);
        animatorSet.setDuration(200);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (processAction) {
                    pageSite.openOtherLogin();
                    AppStatistics.trackClick(R.string.import_cloudphoto_account_page_other_login);
                }
                else {
                    pageSite.openSetPasswordPage();
                }
            }
        });
        animatorSet.start();
    }

    private void recordAppLogin(long id, String accessToken) {
        // Builds the body from the numeric id, the token and the text "false"; on success the
        // reply updates last_login_time, and otherwise it is ignored.
        String appInfo = RequestParam.openAppRecord(id, accessToken, "false");
        HttpRequest.getInstance().postRequest(LoginConstant.USER_LOGIN_ACTION, appInfo, requestCallback, "user_login_action");
    }

    /**
     * Registered in initHelpers and removed in onClose, so events reach the page only between
     * those two calls.
     */
    private EventCenter.OnEventListener eventListener = new EventCenter.OnEventListener() {
        @Override
        public void onEvent(int event, Object[] params) {
            switch (event) {
                default: break;
                // result of the user status check; params[0] tells whether the login is still valid
                case 48:
                    // params[0] must be a Boolean: the unboxing cast fails with an exception if it
                    // is missing, null or of another type.
                    isBusy = false;
                    if ((boolean) params[0]) {
                        // Uses the userId and accessToken that onLoginResult stored earlier.
                        onLoginResult2(userId, accessToken);
                    }
                    else {
                        stopLoadingAnim();
                        ToastUtil.showToast(context, context.getResources().getString(R.string.token_expired));
                        // When the result is expired, the user is told and the login is then
                        // cleared through AppStartupHelper.
                        AppStartupHelper.logoutUser(context);
                    }
                    break;
            }
        }
    };

    /**
     * Tags tell the three requests apart: "login", "user_login_action" and "get_verify_code_find";
     * on success, a reply with any other tag is ignored.
     */
    private CallbackListener requestCallback = new CallbackListener() {
        @Override
        public void success(JSONObject response, String tag) {
            if (tag.equals("login")) {
                LoginBeen loginBeen = SchemeRouter.parseObject(response.toJSONString(), LoginBeen.class);
                // All fields are written first and then persisted with a single Save, before the
                // background login starts. If parsing yields null, only the busy state is cleared.
                if (loginBeen != null) {
                    UserInfoStorage.putUserInfo(context, "user_id", String.valueOf(loginBeen.getUserId()));
                    UserInfoStorage.putUserInfo(context, "accessToken", loginBeen.getAccessToken());
                    UserInfoStorage.putUserInfo(context, "expireTime", String.valueOf(loginBeen.getExpireTime()));
                    UserInfoStorage.putUserInfo(context, "refreshToken", loginBeen.getRefreshToken());
                    UserInfoStorage.putUserInfo(context, "appId", String.valueOf(loginBeen.getAppId()));
                    UserInfoStorage.putUserInfo(context, "addTime", String.valueOf(loginBeen.getAddTime()));
                    UserInfoStorage.putUserInfo(context, "updateTime", String.valueOf(loginBeen.getUpdateTime()));
                    UserInfoStorage.putUserInfo(context, "login_type", "login_type_app");
                    UserInfoStorage.getInstance().Save(context);
                    loginInBackground(loginBeen.getUserId(), loginBeen.getAccessToken());
                }
                else {
                    isBusy = false;
                    stopLoadingAnim();
                }
            }
            else if (tag.equals("user_login_action")) {
                // Records the current time, in epoch milliseconds as text, once the app-login
                // record is accepted.
                UserInfoStorage.putUserInfo(context, "last_login_time", String.valueOf(System.currentTimeMillis()));
                UserInfoStorage.getInstance().Save(context);
            }
            else if (tag.equals("get_verify_code_find")) {
                // Ends the loading state, tells the user the code was sent, and then fades out to
                // the set-password page.
                stopLoadingAnim();
                ToastUtil.showToast(context, context.getString(R.string.msg_sms_send_success));
                animateOut(false);
            }
        }

        @Override
        public void failure(int code, String msg, String tag) {
            // Every failure, whatever its tag, first clears isBusy and the loading state.
            isBusy = false;
            stopLoadingAnim();
            if (tag.equals("login")) {
                switch (code) {
                    case -2:
                        // Code -2 shows the generic AccountHelper tip only when isProcessing is
                        // false.
                        if (!isProcessing) {
                            AccountHelper.showErrorTip(context);
                        }
                        break;
                    case 55003:
                        showErrorTip(context.getString(R.string.locked_time_prompt_tip));
                        break;
                    case 55002:
                        showErrorTip(context.getString(R.string.pwd_empty_tip));
                        break;
                    case 55001:
                        showErrorTip(context.getString(R.string.acount_sold_out));
                        break;
                    case 55004:
                        showErrorTip(context.getString(R.string.account_not_exists));
                        break;
                    case 55005:
                        showErrorTip(context.getString(R.string.user_pwd_error));
                        break;
                    default:
                        // Codes not listed show the login_error text with the code appended; for
                        // example, code 40000 gives that text followed by "40000".
                        showErrorTip(context.getString(R.string.login_error) + code);
                        break;
                }
            } else if (tag.equals("user_login_action")) {
            } else if (tag.equals("get_verify_code_find")) {
                stopLoadingAnim();
                switch (code) {
                    case -2:
                        if (!isProcessing) {
                            AccountHelper.showErrorTip(context);
                        }
                        break;
                    case 50217:
                        showErrorTip(context.getString(R.string.login_counts));
                        break;
                    case 55513:
                        showErrorTip(context.getString(R.string.string_sms_send_error));
                        break;
                    case 55033:
                        showErrorTip(context.getString(R.string.voice_send_code_error));
                        break;
                    case 55507:
                        showErrorTip(context.getString(R.string.string_phone_num_error_tip));
                        break;
                    case 55506:
                        showErrorTip(context.getString(R.string.string_phone_num_black_list));
                        break;
                    case 55504:
                        // Code 55504 is not shown as an error: it sets pendingSync and goes to the
                        // set-password page just as a successful send does. Codes not listed in
                        // this switch show nothing beyond the cleared loading state.
                        accountManager.pendingSync = true;
                        animateOut(false);
                        break;
                    case 55503:
                        showErrorTip(context.getString(R.string.string_sms_send_limit_tip));
                        break;
                    case 55034:
                        showErrorTip(context.getString(R.string.verity_not_effect));
                        break;
                }
            }
        }
    };

    /**
     * Stores the login pair after the base handling and then fetches paid goods with it; the event
     * 48 handler uses the same fields later.
     */
    @Override
    protected void onLoginResult(String userId, String accessToken) {
        super.onLoginResult(userId, accessToken);
        this.userId = userId;
        this.accessToken = accessToken;
        getUserPaidStatus();
    }

    /**
     * Posts the app-login record, marks the login type, saves the user info and the account, and
     * finally ends the flow through resetState. Long.parseLong needs userId to be decimal digits,
     * such as "1024".
     */
    private void onLoginResult2(String userId, String accessToken) {
        recordAppLogin(Long.parseLong(userId), accessToken);
        UserInfoStorage.putUserInfo(context, "login_type", "login_type_app");
        UserInfoStorage.getInstance().Save(context);
        accountManager.save(context);
        resetState();
    }

    @Override
    protected void loginInBackground(String userId, String accessToken) {
        // Counts a phone login and syncs the user profile before handing over to the base login.
        AppStatistics.trackLogin(StatEnumUtils.LoginType.PHONE);
        AppStatistics.syncUserProfile(context);
        super.loginInBackground(userId, accessToken);
    }
}
