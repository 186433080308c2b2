/*
 * A phone-number login screen built entirely in code. loadData builds a column anchored to the
 * bottom: a back button, a banner with a page indicator, the country-code and phone box with a
 * confirm button, an agreement checkbox, an error tip and a third-party login row. setupViews must
 * run after loadData, because it attaches listeners to the views loadData creates. Confirm and
 * third-party login both refuse to act until the agreement is ticked. Confirm sends an SMS
 * verify-code request, and its callback reports back through the inherited handler. The class
 * shares inherited state with the base view: handler, loadingShown, countryCode, phoneNumber and
 * loginPresenter.
 */
package com.elnenor.account2.view;

import com.elnenor.mancamera2017.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;

import com.elnenor.account.commonView.ErrorTipView;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.account.util.SchemeRouter;
import com.elnenor.account.util.ThirdPartyLoginManager;
import com.elnenor.account2.base.LoginRegisterBaseView;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.elnenor.home.customview.HomePlayView2;
import com.elnenor.home.customview.LoadCallback;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入手机号码的登录视图
 */

public class InputPhoneView extends LoginRegisterBaseView implements View.OnClickListener {
    /**
     * The root column added to this view. It holds every other child built in loadData.
     */
    private LinearLayout contentLayout;
    /**
     * A scratch reference reused for several children. Each child gets a fresh params object, so
     * reassigning this field leaves views already added unchanged.
     */
    private RelativeLayout.LayoutParams relativeParams;
    private ImageView backButton;
    private TextView countryCodeView;
    private EditText phoneInput;
    /**
     * Tapping it flips agreed and swaps its icon in onClick.
     */
    private ImageView agreementCheck;
    /**
     * Starts false. Both the confirm button and the third-party login button check it before doing
     * anything.
     */
    private boolean agreed;
    /**
     * Its page changes are passed to indicatorView in setupListeners.
     */
    private HomePlayView2 bannerView;
    private IndicatorView indicatorView;
    private FrameLayout.LayoutParams frameParams;
    private LinearLayout loginButtonLayout;
    /**
     * Created in initialize. startLogin and onHide both use it, so initialize must have run before
     * either.
     */
    private ThirdPartyLoginManager loginHelper;
    private boolean loginSucceeded;
    /**
     * onStart shows the logging-in dialog and onFailure dismisses it. onSuccess records the
     * success and passes uid and token on to loadSideInfo; url is not used.
     */
    private ThirdPartyLoginManager.LoginListener loginListener = new ThirdPartyLoginManager.LoginListener() {
        @Override
        public void onSuccess(long uid, String token, String url) {
            loginSucceeded = true;
            loadSideInfo(uid, token);
        }

        @Override
        public void onStart() {
            ThirdPartyLoginManager.showLoading(context, context.getString(R.string.logging), null);
        }

        @Override
        public void onFailure() {
            ThirdPartyLoginManager.dismissLoading();
        }
    };

    public InputPhoneView(@NonNull Context context) {
        this(context, null);
    }

    public InputPhoneView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Unlike the three-argument constructor in FindPwdBackView, this one does not call initialize
     * itself.
     */
    public InputPhoneView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initialize() {
        super.initialize();
        loginHelper = new ThirdPartyLoginManager(getContext());
    }

    /**
     * Builds the whole view tree and assigns the fields that setupViews and setupListeners read.
     */
    @Override
    public void loadData() {
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(contentLayout, relativeParams);

        LinearLayout.LayoutParams linearLayoutParams = null;
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        backButton = new ImageView(getContext());
        // The ids set here are the keys the touch and click listeners switch on.
        backButton.setId(R.id.back_btn);
        backButton.setImageResource(R.drawable.go_back_btn);
        contentLayout.addView(backButton, linearLayoutParams);

        FrameLayout frameLayout = new FrameLayout(getContext());
        // The banner area is 770 design units tall on a 1080-wide design, scaled to the screen.
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1080(770));
        contentLayout.addView(frameLayout, linearLayoutParams);
        bannerView = new HomePlayView2(getContext());
        frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.addView(bannerView, frameParams);

        indicatorView = new IndicatorView(getContext());
        // Sets 36 by 10 bars with 22 gaps before the view is added, so the first measure already
        // uses them in place of the indicator's defaults.
        indicatorView.setSize(ScreenAdapter.adaptWidth1080(36), ScreenAdapter.adaptWidth1080(10), ScreenAdapter.adaptWidth1080(22));
        frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the indicator at the bottom centre of the banner, 40 design units above its edge.
        frameParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        frameParams.bottomMargin = ScreenAdapter.adaptWidth1080(40);
        frameLayout.addView(indicatorView, frameParams);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(linearLayout, linearLayoutParams);

        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.topMargin = ScreenAdapter.adaptWidth1080(34);
        linearLayout.addView(relativeLayout, linearLayoutParams);

        LinearLayout linearLayout1 = new LinearLayout(getContext());
        linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout1.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout1.setBackgroundResource(R.drawable.country_code_select_input);
        // The country-code and phone box (766 by 140) sits on the left, and the confirm button
        // (206 by 132) sits on the right of the same row. Each is 40 units from its own edge.
        relativeParams = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(766), ScreenAdapter.adaptWidth1080(140));
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeParams.leftMargin = ScreenAdapter.adaptWidth1080(40);
        relativeLayout.addView(linearLayout1, relativeParams);

        countryCodeView = new TextView(getContext());
        countryCodeView.setId(R.id.country_code_btn);
        // Shows the inherited countryCode as it is when loadData runs.
        countryCodeView.setText("+" + countryCode);
        countryCodeView.getPaint().setFakeBoldText(true);
        countryCodeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        countryCodeView.setTextColor(Color.parseColor("#333333"));
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        linearLayout1.addView(countryCodeView, linearLayoutParams);

        ImageView iv = new ImageView(getContext());
        iv.setImageResource(R.drawable.view_right_arrow_icon);
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.leftMargin = ScreenAdapter.adaptWidth1080(2);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        linearLayout1.addView(iv, linearLayoutParams);

        phoneInput = new EditText(getContext());
        phoneInput.setId(R.id.input);
        phoneInput.setBackground(null);
        phoneInput.setHintTextColor(Color.parseColor("#a4a4a4"));
        phoneInput.setMaxLines(1);
        // Limits input to 11 characters. Together with the number input type, this keeps the field
        // to a short digit string; real validation happens in requestVerifyCode.
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        phoneInput.setCursorVisible(true);
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.setHint(R.string.input_phone_number);
        BitmapUtils2.setCursorDrawable(phoneInput, R.drawable.cursor_drawable);
        phoneInput.setTextColor(Color.parseColor("#7c9bff"));
        phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.leftMargin = ScreenAdapter.adaptWidth1080(18);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        linearLayout1.addView(phoneInput, linearLayoutParams);


        // container, loadingIcon, errorTipView and errorText are inherited fields. They are assigned
        // here, so they are null until loadData runs.
        container = new FrameLayout(getContext());
        // This frame acts as the confirm button. The touch listener recognises it by this id.
        container.setId(R.id.ok_btn);
        container.setBackgroundResource(R.drawable.long_button_bg);
        relativeParams = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(206), ScreenAdapter.adaptWidth1080(132));
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeParams.rightMargin = ScreenAdapter.adaptWidth1080(40);
        relativeLayout.addView(container, relativeParams);
        loadingIcon = new ImageView(getContext());
        loadingIcon.setImageResource(R.drawable.long_button_icon);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER;
        container.addView(loadingIcon, iconParams);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.leftMargin = ScreenAdapter.adaptWidth1080(80);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(layout, linearLayoutParams);

        agreementCheck = new ImageView(getContext());
        agreementCheck.setId(R.id.chk_agreement);
        agreementCheck.setImageResource(R.drawable.view_cancel_check_icon);
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(agreementCheck, linearLayoutParams);
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setTextColor(Color.parseColor("#808080"));
        textView.setText(R.string.read_and_agree);
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(textView, linearLayoutParams);
        textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.getPaint().setFakeBoldText(true);
        textView.setTextColor(Color.parseColor("#7c9bff"));
        textView.setText(R.string.clause);
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(textView, linearLayoutParams);

        errorTipView = new ErrorTipView(getContext());
        errorTipView.setOrientation(LinearLayout.HORIZONTAL);
        // INVISIBLE rather than GONE keeps the tip's space in the layout, so showing an error does
        // not shift the rows below it.
        errorTipView.setVisibility(INVISIBLE);
        errorTipView.setGravity(Gravity.CENTER_VERTICAL);
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.leftMargin = ScreenAdapter.adaptWidth1080(86);
        linearLayoutParams.rightMargin = ScreenAdapter.adaptWidth1080(60);
        linearLayoutParams.topMargin = ScreenAdapter.adaptWidth1080(14);
        linearLayout.addView(errorTipView, linearLayoutParams);
        // Takes the tip's inner text view into the inherited errorText field.
        errorText = errorTipView.getTextView();
        errorTipView.getmIvError().setImageResource(R.drawable.input_error_icon);

        loginButtonLayout = new LinearLayout(getContext());
        // The touch listener routes this id to startLogin.
        loginButtonLayout.setId(R.id.wechat_login_btn);
        loginButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayoutParams.bottomMargin = ScreenAdapter.adaptWidth1080(64);
        linearLayout.addView(loginButtonLayout, linearLayoutParams);
        ImageView loginIcon = new ImageView(getContext());
        loginIcon.setImageResource(R.drawable.wechat_login_icon);
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loginButtonLayout.addView(loginIcon, linearLayoutParams);
        TextView loginText = new TextView(getContext());
        loginText.setText(R.string.login_with_phone);
        loginText.setTextColor(Color.GREEN);
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loginButtonLayout.addView(loginText, linearLayoutParams);
    }

    @Override
    public void setupViews() {
        // Only onRelease acts, so a button fires when the finger lifts, not when it presses.
        ScaleTouchListener listener = new ScaleTouchListener() {
            @Override
            public void onPress(View child, MotionEvent event) {

            }

            @Override
            public void onRelease(View child, MotionEvent event) {
                switch (child.getId()) {
                    case R.id.back_btn:
                        // Back is forwarded to the inherited handler as message 4.
                        handler.sendEmptyMessage(4);
                        break;
                    case R.id.ok_btn:
                        // Without agreement a toast is shown and break leaves the switch before
                        // the input is read.
                        if (!agreed) {
                            ToastUtil.showToast(getContext(), getContext().getString(R.string.agreement_error_tips));
                            break;
                        }
                        // The raw text goes to phoneNumber and the presenter before validation, so
                        // both can hold an invalid number if the request is then refused.
                        phoneNumber = phoneInput.getText().toString();
                        loginPresenter.setMobile(phoneNumber);
                        requestVerifyCode(phoneNumber);
                        break;
                    case R.id.wechat_login_btn:
                        if (!agreed) {
                            ToastUtil.showToast(getContext(), getContext().getString(R.string.agreement_error_tips));
                            break;
                        }
                        startLogin();
                        break;
                }
            }

            @Override
            public void onMove(View child, MotionEvent event) {

            }

            @Override
            public void onCancel(View child, MotionEvent event) {
            }
        };
        // Back, confirm and third-party login use the touch listener. The checkbox and country
        // code use onClick, which handles only those two ids.
        backButton.setOnTouchListener(listener);
        container.setOnTouchListener(listener);
        agreementCheck.setOnClickListener(this);
        countryCodeView.setOnClickListener(this);
        loginButtonLayout.setOnTouchListener(listener);
    }

    private void startLogin() {
        // The loading dialog is shown here and again in loginListener.onStart.
        ThirdPartyLoginManager.showLoading(context, context.getString(R.string.logging), null);
        // The listener is set before bindWeixin, so any callback from that call reaches
        // loginListener.
        loginHelper.setLoginListener(loginListener);
        loginHelper.bindWeixin();
        // Logs a statistics event that uses the integer resource's value as the event id and its
        // entry name as the label.
        StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.wechat_login)),
                getResources().getResourceEntryName(R.integer.wechat_login));
    }

    /**
     * Both methods compare against the tag passed to postRequest in requestVerifyCode, so the two
     * spellings must match exactly.
     */
    private CallbackListener verifyCodeCallback = new CallbackListener() {
        @Override
        public void success(JSONObject jsonObject, String s) {
            // Loading stops first for every result, whatever the tag.
            stopLoading();
            if (s.equals("get_verify_code_regiser")) {
                ToastUtil.showToast(context, context.getString(R.string.send_code_success));
                sendCodeSentMessage();
            }
            // On success loadingShown is cleared for any tag, which lets a later confirm tap send
            // again.
            loadingShown = false;
        }

        @Override
        public void failure(int i, String msg, String s) {
            stopLoading();
            if (s.equals("get_verify_code_regiser")) {
                // Only code 55033 sets retry. In that case the error is shown and then
                // sendRetryMessage posts message 1 with arg1 2.
                boolean retry = false;
                switch (i) {
                    case -2:
                        // Code -2 shows the shared error tip only while isBusy is false.
                        if (!isBusy) {
                            AccountHelper.showErrorTip(context);
                        }
                        break;
                    case 50217:
                        showError(context.getString(R.string.phone_fail));
                        break;
                    case 55033:
                        showError(context.getString(R.string.phone_registered));
                        retry = true;
                        break;
                    case 55503:
                        showError(context.getString(R.string.request_param_error));
                        break;
                    case 55504:
                        // Code 55504 shows the server's own msg text.
                        showError(msg);
                        break;
                    case 55506:
                        showError(context.getString(R.string.server_busy));
                        break;
                    case 55507:
                        showError(context.getString(R.string.code_request_too_often));
                        break;
                }

                if (retry) {
                    sendRetryMessage();
                }

                // On failure the flag is cleared only inside the matching-tag branch. An unlisted
                // code shows no message but still ends loading and clears the flag.
                loadingShown = false;
            }
        }
    };

    private void sendRetryMessage() {
        // Message.obtain reuses a pooled message rather than allocating a new one each time.
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = 2;
        handler.sendMessage(msg);

    }
    // 验证码发送成功后通知
    private void sendCodeSentMessage() {
        // Posts message 1 with arg1 4 to the inherited handler once the code has been sent.
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = 4;
        handler.sendMessage(msg);
    }

    private void requestVerifyCode(String phoneNumber) {
        // loadingShown is set before the request is posted, so a second confirm tap during a
        // pending request returns here.
        if (loadingShown) {
            return;
        }

        // With no network, an error dialog is shown and no loading is started.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            AccountHelper.showErrorDialog(context);
            return;
        }

        // The number is checked against the current countryCode. A bad number shows the phone_fail
        // error in the tip and leaves loadingShown false.
        if (!SchemeRouter.isValidPhoneNumber(countryCode, phoneNumber)) {
            showError(context.getString(R.string.phone_fail));
            return;
        }

        loadingShown = true;
        startLoading();
        // The parameters carry the country code, the number and the purpose "register".
        String requestParam = RequestParam.sendSmsParam(countryCode, phoneNumber, "register");
        // 调用 发送短信验证的接口
        HttpRequest.getInstance().postRequest(LoginConstant.SEND_SMS_VERIFYCODE, requestParam,
                verifyCodeCallback, "get_verify_code_regiser");
    }

    @Override
    public void setupListeners() {
        // Two lists are created here but are not passed anywhere.
        List<Integer> items = new ArrayList<>();
        List<String> types = new ArrayList<>();
        // Only onStateChanged is used: its index becomes the indicator's highlighted bar.
        bannerView.setHomeClickListener(new LoadCallback() {
            @Override
            public void onStateChanged(int i, boolean finished) {
                indicatorView.setCurrentPosition(i);
            }

            @Override
            public void onIndexChanged(int i) {

            }

            @Override
            public void onImageLoaded(String s, Bitmap bitmap) {

            }
        });
    }

    /**
     * If the shared static AccountHelper.adCacheKey holds a non-empty value, it is handed to
     * loginHelper.onWeixinCode. The key is then cleared, so each value is used at most once, and
     * any loading dialog is dismissed.
     */
    @Override
    public void onHide() {
        if (AccountHelper.adCacheKey != null && AccountHelper.adCacheKey.length() > 0) {
            loginHelper.onWeixinCode(AccountHelper.adCacheKey);
        }
        ThirdPartyLoginManager.dismissLoading();
        AccountHelper.adCacheKey = null;
    }

    /**
     * Only delegates to the base implementation. loginListener.onSuccess reaches the base
     * behaviour through this method.
     */
    @Override
    protected void loadSideInfo(long uid, String loginToken) {
        super.loadSideInfo(uid, loginToken);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chk_agreement:
                // Each tap flips agreed and swaps the checkbox icon to match the new state.
                agreed = !agreed;
                if (agreed) {
                    agreementCheck.setImageResource(R.drawable.agreement_check_on_icon);
                }
                else {
                    agreementCheck.setImageResource(R.drawable.view_cancel_check_icon);
                }
                break;
            case R.id.country_code_btn:
                // A country-code tap is forwarded to the inherited handler as message 1 with arg1
                // 3 and arg2 1.
                Message msg = Message.obtain();
                msg.what = 1;
                msg.arg1 = 3;
                msg.arg2 = 1;
                handler.sendMessage(msg);
                break;
        }
    }
}
