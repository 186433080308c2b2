/*
 * Builds a phone-binding screen in code: the user enters a number and an SMS code, asks the server
 * to send the code, then submits it for a server check before the site opens a password-setting
 * page. The constructor builds the whole view tree, and buildLayout ends by wiring the listeners,
 * so every view field exists before any listener can read it. Text watchers on the two fields set
 * hasPhone and hasCode, which switch the submit button's look. The send and check requests share
 * one callback that tells replies apart by their tag string, and areaCode is read by the label,
 * validation and both requests. Error tips appear in tipView and are hidden three seconds later by
 * a Timer whose task posts back through the page's Handler.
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

import com.elnenor.account.customview.CountTimer;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.account.util.SchemeRouter;
import com.elnenor.account2.sites.MobileVerificationSite;
import com.elnenor.album.ui.MessageDialog;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.elnenor.communityplayer.R;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;
import com.elnenor.utils.BitmapUtils2;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Page that handles help, send-code and country-code taps in onClick, while back, submit and the
 * agreement icon are handled by a ScaleTouchListener set up in initListeners.
 */
public class MobileVerificationPage extends IPage implements View.OnClickListener {

    /**
     * Root container added to this page; every other section is placed inside it with
     * RelativeLayout rules tied to view ids.
     */
    RelativeLayout contentLayout;
    /**
     * Dialing code without the plus sign. The label shows it with "+" prepended, and it is passed
     * to phone validation and to both request builders; onPageResult replaces it.
     */
    private String areaCode = "86";
    /**
     * Created in initListeners and bound to sendCodeButton. It is put into its getting-code state
     * before a send request, started on send success, and cancelled and reset on send failure.
     */
    private CountTimer countDown; //倒计时
    private TextView submitButton; // 确认按钮
    private TextView sendCodeButton; // 发送验证码
    private TextView countryCodeText; // 区号
    private TextView helpButton; // 帮助按钮
    private EditText phoneEdit; // 输入手机号
    private EditText codeEdit; // 验证码输入框
    private TextView tipView;//提示文案

    private ImageView backButton; // 返回按钮
    private ImageView agreeIcon; // 同意用户协议

    /**
     * Made in the constructor and used by the tip-hiding task, because Timer runs its tasks on its
     * own background thread and view changes must be posted back.
     */
    private Handler handler;
    /**
     * The two flags are kept by the text watchers, and the submit button gets its enabled look
     * only when both are true.
     */
    private boolean hasPhone;    // 手机号输入条件
    private boolean hasCode;   // 验证码输入条件
    /**
     * Starts true to match the checked icon drawn in buildLayout; submitVerifyCode refuses to send
     * while it is false.
     */
    private boolean agreed = true; // 是否同意用户协议

    /**
     * Trimmed values captured at submit time; the success callback reads them, so the password
     * page receives what was submitted, not whatever the fields hold later.
     */
    private String phoneNumber;  // 输入的手机号
    private String verifyCode; // 输入的验证码

    /**
     * Set in onClose; only the send-failure code -2 reads it, to skip the error tip once the page
     * has closed.
     */
    private boolean closed;  //页面是否被关闭
    private Context context;
    /**
     * These two are set and cleared together by showTip and by the hide task, so they are either
     * both null or both set.
     */
    private Timer hideTimer;
    private TimerTask hideTask;
    /**
     * Created lazily by showLoadingDialog and then reused.
     */
    private MessageDialog loadingDialog;
    private MobileVerificationSite site;

    /**
     * The site is cast to MobileVerificationSite, so this page works only with that site type. The
     * layout, and with it every listener, is built here before page tracking starts.
     */
    public MobileVerificationPage(Context context, BaseSite site) {
        super(context, site);
        this.context = context;
        this.site = (MobileVerificationSite) site;
        handler = new Handler();
        //提交界面UI布局
        buildLayout(context);
        //页面统计开始
        AppStatistics.trackPageStart(R.string.bind_phone_page);
    }

    /**
     * Takes the same path as the back arrow: it records the back click, then finishes the site
     * with a result.
     */
    @Override
    public void onBack() {
        goBack();
    }

    /**
     * Incoming data is ignored.
     */
    @Override
    public void SetData(HashMap<String, Object> hashMap) {
    }

    /**
     * Only helpButton, sendCodeButton and countryCodeText are registered for this. The keyboard is
     * hidden before the page leaves for the help or country pages.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击帮助按钮
            case R.id.btn_more:
                hideKeyboard();
                site.openWebPage();
                break;
            // 点击发送验证码
            case R.id.tv_verification_code:
                sendVerifyCode();
                break;
            // 点击区号，切换地区
            case R.id.tv_country_code:
                hideKeyboard();
                site.openAccountSite();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        closed = true;
    }

    /**
     * A returned map holding "key_country_code" replaces the area code and relabels it; for
     * example, "852" shows as "+852". Text already typed in the phone field is left as it is and
     * is checked against the new code only on the next send or submit.
     */
    @Override
    public void onPageResult(int i, HashMap<String, Object> outParams) {
        super.onPageResult(i, outParams);

        if (outParams != null && outParams.containsKey("key_country_code")) {
            areaCode = (String) outParams.get("key_country_code");
            countryCodeText.setText("+" + areaCode);
        }
    }

    /**
     * 初始化事件
     */
    private void initListeners() {

        // Acts only on release; the press, move and cancel callbacks do nothing.
        ScaleTouchListener listener = new ScaleTouchListener() {
            @Override
            public void onPress(View view, MotionEvent event) {

            }

            @Override
            public void onRelease(View view, MotionEvent event) {
                switch (view.getId()) {
                    // 点击返回
                    case R.id.btn_return:
                        goBack();
                        break;
                    // 点击提交按钮提交验证码
                    case R.id.tv_commit:
                        submitVerifyCode();
                        break;
                    // 点击同意协议按钮
                    case R.id.iv_agree_icon:
                        // Flips the flag and swaps the icon in the same step, so the picture
                        // always matches the state that submit checks.
                        agreed = !agreed;
                        if (agreed) {
                            agreeIcon.setImageResource(R.drawable.agreement_checked);
                        } else {
                            agreeIcon.setImageResource(R.drawable.agreement_unchecked);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onMove(View view, MotionEvent event) {

            }

            @Override
            public void onCancel(View view, MotionEvent event) {

            }
        };

        // These three views take touches instead of clicks, so they are not matched in onClick.
        backButton.setOnTouchListener(listener);
        submitButton.setOnTouchListener(listener);
        agreeIcon.setOnTouchListener(listener);

        // Both watchers run after every edit and decide the submit look only from whether each
        // field is non-empty.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Raw length, so a field holding only spaces counts as filled here even though
                // submit trims it later and then reports it as empty.
                hasPhone = s.length() > 0;
                if (hasPhone && hasCode) {
                    enableSubmit();
                } else {
                    disableSubmit();
                }
            }
        });

        // Mirrors the phone watcher for the code field; the button turns on only when the other
        // field is already non-empty as well.
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hasCode = s.length() > 0;
                if (hasPhone && hasCode) {
                    enableSubmit();
                } else {
                    disableSubmit();
                }
            }
        });
        // 倒计时辅助类
        countDown = new CountTimer(sendCodeButton);
        // Routes these three views to onClick by id.
        helpButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        countryCodeText.setOnClickListener(this);
    }


    /**
     * 禁用提交按钮
     */
    private void disableSubmit() {
        // Changes the enabled and clickable flags and the background; submit itself is reached
        // through the touch listener's release handler.
        submitButton.setEnabled(false);
        submitButton.setClickable(false);
        submitButton.setBackgroundResource(R.drawable.bind_phone_submit_off);
    }

    /**
     * 启用确认按钮
     */
    private void enableSubmit() {
        // Inverse of disableSubmit, using the "on" drawable.
        submitButton.setEnabled(true);
        submitButton.setClickable(true);
        submitButton.setBackgroundResource(R.drawable.bind_phone_submit_on);
    }

    /**
     * hide keyboard
     */
    private void hideKeyboard() {
        // Uses phoneEdit as the anchor view even when the code field has focus.
        AccountHelper.hideKeyboard(context, phoneEdit);
    }

    /**
     * Shared by the back arrow and onBack: it records the click before finishing, so both paths
     * are counted.
     */
    private void goBack() {
        AppStatistics.trackClick(R.string.bind_phone_page_back);
        site.finishWithResult();
    }




    /**
     * check the sms code
     */
    private void submitVerifyCode() {
        // limit the network
        if (!NetWorkUtils.isNetworkConnected(context)) {
            // The checks run in a fixed order and the first failure wins: network, agreement,
            // empty phone, phone format, empty code. For example, with the box unchecked and an
            // empty phone field, the user sees only the agreement toast.
            AccountHelper.showErrorDialog(context);
            return;
        }
        // Unlike the field checks below, this failure uses a toast rather than the tip view.
        if (!agreed) {
            ToastUtil.showToast(context, context.getString(R.string.agree_user_agreement_first));
            return;
        }

        // Trimmed here and stored in fields, because the success callback reads them later.
        phoneNumber = phoneEdit.getText().toString().trim();

        verifyCode = codeEdit.getText().toString().trim();

        if (TextUtils.isEmpty(phoneNumber)) {
            showTip(context.getString(R.string.input_phone));
            return;
        }

        // Validated against the current area code, so one number can pass under one code and fail
        // under another.
        if (!SchemeRouter.isValidPhoneNumber(areaCode, phoneNumber)) {
            showTip(context.getString(R.string.phone_format_error));
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            showTip(context.getString(R.string.input_verify_code));
            return;
        }

        //检验是否输入验证码正确
        AppStatistics.trackClick(R.string.bind_phone_page_submit);
        // Uses the same "bind_mobile" type as sendVerifyCode, so the code is checked under the
        // same purpose it was sent for.
        String param = RequestParam.checkSmsParam(areaCode, phoneNumber, verifyCode, "bind_mobile");
        // The tag "check_verify_code_bind" is what the callback matches to pick the check branch.
        HttpRequest.getInstance().postRequest(LoginConstant.CHECK_SMS_VERIFYCODE, param, callback, "check_verify_code_bind");
    }

    /**
     * send the sms code
     * 发送验证码
     */
    private void sendVerifyCode() {
        // limit the network
        if (!NetWorkUtils.isNetworkConnected(context)) {
            // Same network guard as submit; nothing is sent and the countdown is untouched when
            // offline.
            AccountHelper.showErrorDialog(context);
            return;
        }

        // Not trimmed here, unlike submit, so surrounding spaces reach the validator and the
        // request.
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            // Validation messages here use toasts, while submit uses the tip view.
            ToastUtil.showToast(context, context.getString(R.string.input_phone));
            return;
        }

        if (!SchemeRouter.isValidPhoneNumber(areaCode, phone)) {
            ToastUtil.showToast(context, context.getString(R.string.phone_format_error));
            return;
        }

        // Switches the send button to its waiting state before the request, so the user sees a
        // change while the server replies. The failure branch of the callback undoes this.
        countDown.setInGettingCode();
        // send the verify code
        AppStatistics.trackClick(R.string.bind_phone_page_get_code);
        // The tag "get_verify_code_bind" ties the reply to the send branch of the callback.
        String param = RequestParam.sendSmsParam(areaCode, phone, "bind_mobile");
        HttpRequest.getInstance().postRequest(LoginConstant.SEND_SMS_VERIFYCODE, param, callback, "get_verify_code_bind");
    }


    /**
     * 验证是否成功
     */
    private CallbackListener callback = new CallbackListener() {
        // Replies whose tag matches neither string are ignored.
        @Override
        public void success(JSONObject jObj, String tag) {
            if (tag.equals("get_verify_code_bind")) {
                ToastUtil.showToast(context, context.getString(R.string.verify_code_sent));
                // The countdown starts only after the server accepts the send, not when the button
                // is pressed.
                countDown.start();
            } else if (tag.equals("check_verify_code_bind")) {
                AccountHelper.hideKeyboard(context, phoneEdit);
                // Bundle for the password page: the submitted phone, area code and code, plus a
                // flag marking entry from the bind-phone flow.
                HashMap<String, Object> params = new HashMap<>();
                params.put("phone", phoneNumber);
                params.put("area_code", areaCode);
                params.put("verify_code", verifyCode);
                //用于标识从绑定手机流程进入
                params.put("key_is_from_bind_phone", true);
                hideKeyboard();
                bindPhone(params);
            }
        }

        /**
         * the error tips
         */
        @Override
        public void failure(int code, String message, String tag) {
            // Every send failure first stops the countdown and resets the button, so the user can
            // ask again; only the listed codes then show anything.
            if (tag.equals("get_verify_code_bind")) {
                countDown.cancel();
                countDown.onBreaking();
                switch (code) {
                    // This branch shows a generic error tip, skipped once the page is closed.
                    case -2:
                        if (!closed) {
                            AccountHelper.showErrorTip(context);
                        }
                        break;
                    case 50217:
                        showTip(context.getString(R.string.phone_format_error));
                        break;
                    case 55033:
                        // Shows a dialog instead of a tip.
                        showLoadingDialog();
                        break;
                    case 55034:
                        showTip(context.getString(R.string.phone_not_registered));
                        break;
                    case 55503:
                        showTip(context.getString(R.string.request_param_error));
                        break;
                    case 55504:
                        // The server's own message is shown verbatim for this code only.
                        showTip(message);
                        break;
                    case 55506:
                        showTip(context.getString(R.string.server_busy));
                        break;
                    case 55507:
                        showTip(context.getString(R.string.code_request_too_often));
                        break;
                    case 55513:
                        showTip(context.getString(R.string.code_sent_too_many_times));
                        break;
                    default:
                        break;
                }
            } else if (tag.equals("check_verify_code_bind")) {
                // Unlike the send branch, any unlisted code here still shows the generic
                // operation-failed tip, so a failed check is never silent.
                switch (code) {
                    case 55511:
                        // The only message given as a literal string rather than a resource.
                        showTip("请提供合法的type");
                        break;
                    case 55512:
                        showTip(context.getString(R.string.phone_bound_by_other));
                        break;
                    case 55513:
                        showTip(context.getString(R.string.code_sent_too_many_times));
                        break;
                    default:
                        showTip(context.getString(R.string.operation_failed));
                }
            }
        }
    };

    /**
     * Reuses one dialog, so repeated failures with this code do not stack dialogs; show is skipped
     * while it is already visible.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null)  {
            loadingDialog = MessageDialog.create(context, 16);
        }
        if (loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.show();
    }

    /**
     * Hands the bundle to the site, which opens the password-setting page.
     */
    private void bindPhone(HashMap<String, Object> params) {
        site.openPasswordSettingPage(params);
    }
    /**
     * 构建视图
     */
    private void buildLayout(Context c) {

        //内容布局
        contentLayout = new RelativeLayout(c);
        // A light grey page background; the white header and input block stand out against it.
        contentLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
        FrameLayout.LayoutParams haParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // On notched screens the content is pushed down by the real status-bar height plus an
        // adapted 32 units.
        if (ShareData.m_HasNotch) {
            //适配刘海屏幕
            haParams.topMargin = ShareData.m_realStatusBarHeight + ScreenAdapter.adaptHeight1920(32);
        }
        this.addView(contentLayout, haParams);

        /**title**/
        {
            RelativeLayout headerBar = new RelativeLayout(c);
            // The height is 127 units scaled from a 1920-high reference by ScreenAdapter.
            RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(127));
            // The id is required: the input block uses it in a BELOW rule.
            headerBar.setId(R.id.rl_title_bar);
            headerBar.setBackgroundColor(getResources().getColor(R.color.white));

            contentLayout.addView(headerBar, headerParams);

            //返回箭头
            {
                backButton = new ImageView(c);
                // btn_return is the id the touch listener matches to go back.
                backButton.setId(R.id.btn_return);
                backButton.setImageResource(R.drawable.bind_phone_back);

                RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                backParams.addRule(RelativeLayout.CENTER_VERTICAL);
                headerBar.addView(backButton, backParams);
            }

            //标题
            {
                TextView textView = new TextView(c);
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                textView.setGravity(Gravity.CENTER);
                textView.setText(R.string.bind_phone_title);

                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                headerBar.addView(textView, textParams);
            }
        }

        /**手机号**/
        {
            // The local shares its name with the class; static constants written through it, such
            // as LinearLayout.VERTICAL, still resolve to the class's fields.
            LinearLayout LinearLayout = new LinearLayout(c);
            // The agreement row is placed below this id.
            LinearLayout.setId(R.id.cl_login_bg);
            LinearLayout.setBackgroundColor(getResources().getColor(R.color.white));
            LinearLayout.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams LinearLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(255));
            // 上面的先布局
            LinearLayoutParams.addRule(RelativeLayout.BELOW, R.id.rl_title_bar);
            // A 42-unit gap separates the input block from the header.
            LinearLayoutParams.setMargins(0, ScreenAdapter.adaptHeight1920(42), 0, 0);
            contentLayout.addView(LinearLayout, LinearLayoutParams);

            {
                //手机号这条布局
                LinearLayout countryCodellayout = new LinearLayout(c);
                countryCodellayout.setOrientation(LinearLayout.HORIZONTAL);
                // Phone row: area code label, arrow and phone field side by side, 128 units high.
                LinearLayout.addView(countryCodellayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenAdapter.adaptHeight1920(128)));

                //区域号码
                countryCodeText = new TextView(c);
                // tv_country_code is matched in onClick to open the country picker.
                countryCodeText.setId(R.id.tv_country_code);
                countryCodeText.setTextColor(Color.parseColor("#5b5b5b"));
                countryCodeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                // The first render shows the default code, "+86".
                countryCodeText.setText("+" + areaCode);

                LinearLayout.LayoutParams countryCodeParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                countryCodeParams.leftMargin = ScreenAdapter.adaptWidth1080(43);
                countryCodeParams.gravity = Gravity.CENTER_VERTICAL;
                countryCodellayout.addView(countryCodeText, countryCodeParams);


                //指示点图标
                ImageView countryArrows = new ImageView(getContext());
                countryArrows.setImageResource(R.drawable.country_code_arrow);
                LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                arrowParams.leftMargin = ScreenAdapter.adaptWidth1080(2);
                arrowParams.gravity = Gravity.CENTER_VERTICAL;
                countryCodellayout.addView(countryArrows, arrowParams);

                //输入手机号
                phoneEdit = new EditText(getContext());
                phoneEdit.setId(R.id.edit_name);
                phoneEdit.setBackground(null);
                phoneEdit.setHintTextColor(Color.parseColor("#b2b2b2"));
                phoneEdit.setMaxLines(1);
                // Caps input at 11 characters whatever the area code is; the format itself is
                // checked only on send or submit.
                phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                phoneEdit.setCursorVisible(true);
                // A numeric class, so the soft keyboard offers digits.
                phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                phoneEdit.setHint(R.string.input_phone_hint2);
                BitmapUtils2.setCursorDrawable(phoneEdit, R.drawable.watermark_edit_cursor);
                phoneEdit.setTextColor(Color.parseColor("#333333"));
                phoneEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                // MATCH_PARENT width lets the field fill what is left of the row after the label
                // and arrow.
                LinearLayout.LayoutParams phoneParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                phoneParams.leftMargin = ScreenAdapter.adaptWidth1080(28);
                phoneParams.gravity = Gravity.CENTER_VERTICAL;
                countryCodellayout.addView(phoneEdit, phoneParams);

                //分割线
                View view = new LinearLayout(c);
                // A one-unit divider indented by 43 units, the same left margin as the area code
                // label.
                view.setBackgroundColor(Color.parseColor("#f5f5f5"));
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(1));
                lineParams.leftMargin = ScreenAdapter.adaptWidth1080(43);
                LinearLayout.addView(view, lineParams);
                

                //包含验证码布局
                LinearLayout captchaLayout = new LinearLayout(c);
                captchaLayout.setOrientation(LinearLayout.HORIZONTAL);
                // Code row: code field, vertical divider and send button.
                LinearLayout.addView(captchaLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(128)));

                //输入验证码
                codeEdit = new EditText(getContext());
                codeEdit.setId(R.id.edit_name);
                codeEdit.setBackground(null);
                codeEdit.setHintTextColor(Color.parseColor("#b2b2b2"));
                codeEdit.setMaxLines(1);
                // The code field accepts at most 6 characters.
                codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                codeEdit.setCursorVisible(true);
                codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                codeEdit.setHint(R.string.input_verify_code);
                BitmapUtils2.setCursorDrawable(codeEdit, R.drawable.watermark_edit_cursor);
                codeEdit.setTextColor(Color.parseColor("#333333"));
                codeEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                LinearLayout.LayoutParams codeParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                // Weight 1 gives the code field the free width, leaving the divider and send
                // button at their own sizes.
                codeParams.weight = 1;
                codeParams.leftMargin = ScreenAdapter.adaptWidth1080(44);
                codeParams.gravity = Gravity.CENTER_VERTICAL;
                captchaLayout.addView(codeEdit, codeParams);

                //加个分割线
                View linecaptcha= new View(c);
                linecaptcha.setBackgroundColor(Color.parseColor("#cccccc"));
                // A thin vertical bar, 2 by 44 units, between the code field and the send button.
                LinearLayout.LayoutParams linecParams = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(2), ScreenAdapter.adaptHeight1920(44));
                linecParams.gravity = Gravity.CENTER_VERTICAL;
                captchaLayout.addView(linecaptcha, linecParams);


                //请求验证码
                sendCodeButton = new TextView(c);
                // tv_verification_code is the id onClick matches to send a code.
                sendCodeButton.setId(R.id.tv_verification_code);
                sendCodeButton.setTextColor(Color.parseColor("#7c9bff"));
                sendCodeButton.getPaint().setFakeBoldText(true);
                sendCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                sendCodeButton.setText(R.string.get_verify_code);

                LinearLayout.LayoutParams verVodeParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                verVodeParams.gravity = Gravity.CENTER_VERTICAL;
                // The side margins keep the send button off the divider and the right edge.
                verVodeParams.setMargins(ScreenAdapter.adaptWidth1080(94), 0, ScreenAdapter.adaptWidth1080(88), 0);
                captchaLayout.addView(sendCodeButton, verVodeParams);
            }




            //同意用户协议帮助布局
            {

                LinearLayout contentV = new LinearLayout(getContext());
                // The submit button is placed below this id.
                contentV.setId(R.id.cl_agree_and_help);
                contentV.setOrientation(LinearLayout.HORIZONTAL);

                RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenAdapter.adaptHeight1920(93));
                rlLayoutParams.setMargins(0, ScreenAdapter.adaptHeight1920(36), 0, 0);
                rlLayoutParams.addRule(RelativeLayout.BELOW, R.id.cl_login_bg);
                // The row is sized to its content and centred, so the icon, text and help link sit
                // together in the middle.
                rlLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                contentLayout.addView(contentV, rlLayoutParams);

                //同意协议

                {
                    agreeIcon = new ImageView(getContext());
                    // iv_agree_icon is the id the touch listener matches to toggle agreement.
                    agreeIcon.setId(R.id.iv_agree_icon);
                    //设置默认勾选
                    agreeIcon.setImageResource(R.drawable.agreement_checked);
                    LinearLayout.LayoutParams lltParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lltParams.gravity = Gravity.CENTER_VERTICAL;
                    contentV.addView(agreeIcon, lltParams);

                    TextView agreeText = new TextView(getContext());
                    agreeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    agreeText.setTextColor(Color.parseColor("#b4b4b4"));
                    agreeText.setText(R.string.bind_phone_agree);
                    LinearLayout.LayoutParams agreeTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    agreeTextParams.gravity = Gravity.CENTER_VERTICAL;
                    contentV.addView(agreeText, agreeTextParams);

                    //帮助按钮
                    helpButton = new TextView(getContext());
                    // btn_more is the id onClick matches to open the help page.
                    helpButton.setId(R.id.btn_more);
                    helpButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    helpButton.getPaint().setFakeBoldText(true);
                    helpButton.setTextColor(Color.parseColor("#7c9bff"));
                    helpButton.setText(R.string.bind_phone_help);
                    LinearLayout.LayoutParams helpParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    helpParams.gravity = Gravity.CENTER_VERTICAL;
                    contentV.addView(helpButton, helpParams);
                }
            }


            //提交按钮
            {
                submitButton = new TextView(c);
                submitButton.setId(R.id.tv_commit);
                // Starts with the same "off" drawable that disableSubmit sets, matching both
                // fields being empty.
                submitButton.setBackground(getResources().getDrawable(R.drawable.bind_phone_submit_off));
                submitButton.setGravity(Gravity.CENTER);
                submitButton.setClickable(true);
                submitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                submitButton.setTextColor(getResources().getColor(R.color.white));
                submitButton.setText(R.string.confirm_ok);

                // The button is 648 by 112 units, scaled from a 1080-by-1920 reference.
                RelativeLayout.LayoutParams commitParams = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(648), ScreenAdapter.adaptHeight1920(112));
                commitParams.setMargins(0, ScreenAdapter.adaptHeight1920(148), 0, 0);
                commitParams.addRule(RelativeLayout.BELOW, R.id.cl_agree_and_help);
                commitParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                contentLayout.addView(submitButton, commitParams);

                //错误提示信息
                tipView = new TextView(c);
                tipView.setGravity(Gravity.CENTER);
                tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                tipView.setTextColor(Color.WHITE);
                tipView.setBackgroundResource(R.drawable.bind_phone_tip_bg);
                // Hidden until showTip makes it visible.
                tipView.setVisibility(View.GONE);
                // The vertical padding is also scaled with adaptWidth1080.
                tipView.setPadding(ScreenAdapter.adaptWidth1080(50), ScreenAdapter.adaptWidth1080(45), ScreenAdapter.adaptWidth1080(50), ScreenAdapter.adaptWidth1080(45));

                RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // The tip sits under the submit button, so messages appear next to the action that
                // caused them.
                tipParams.addRule(RelativeLayout.BELOW, R.id.tv_commit);
                tipParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                tipParams.topMargin = ScreenAdapter.adaptWidth1080(63);
                contentLayout.addView(tipView, tipParams);

            }
        }
        // Must run last: the listeners touch the view fields created above, and would meet null
        // fields if called earlier.
        initListeners();
    }

    /**
     * hint message
     */
    protected void showTip(String message) {
        // The hide time is measured from this moment, so the tip disappears 3000 ms after this
        // call.
        long timestamp = System.currentTimeMillis();
        if (tipView.getVisibility() != View.VISIBLE) {
            tipView.setVisibility(View.VISIBLE);
        }
        // The text is replaced each time, and the device vibrates on every tip, even when one is
        // already showing.
        tipView.setText(message);

        //刷新震动效果
        BitmapUtils2.vibrate2(40, context);
        //删除计时器和线程
        if (hideTimer != null) {
            // Cancels a pending hide so the new message gets its full three seconds. For example,
            // tips at t=0 and t=2000 ms hide at 5000 ms, not 3000 ms.
            hideTimer.cancel();
            hideTimer = null;
            hideTask.cancel();
            hideTask = null;
        }

        // The block above has just cleared the timer, so a fresh Timer and task are made on every
        // call.
        if (hideTimer == null) {
            hideTimer = new Timer();
            hideTask = new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the Timer's thread, so the view change is posted through
                    // the Handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (tipView.getVisibility() != View.GONE) {
                                tipView.setVisibility(View.GONE);
                            }
                            // Clearing both fields lets the next showTip start from the empty
                            // state.
                            hideTimer.cancel();
                            hideTimer = null;
                            hideTask.cancel();
                            hideTask = null;
                        }
                    });
                }
            };

            // Scheduled at an absolute Date built from the captured timestamp rather than with a
            // delay.
            hideTimer.schedule(hideTask, new Date(timestamp + 3000L));
        }
    }

}
