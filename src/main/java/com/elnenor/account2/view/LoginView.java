/*
 * Builds a password-login panel in code and sends the password login request. loadData creates a
 * bottom-anchored white panel with the country code and mobile number, a masked password field, a
 * login button, a hidden error tip and a forgot-password link; setupViews attaches listeners to
 * those views, so it needs loadData to have run first. A tap on the login button runs
 * performLogin, which posts the request tagged "login"; loginCallback then stores the returned
 * tokens and calls loadSideInfo. When onResult is called, resetLoginState and recordLoginAction
 * run in that order. The inherited loadingShown flag is set in performLogin and cleared by
 * onLoadFailed, every callback failure and resetLoginState, and while it is set a second login tap
 * does nothing.
 */
package com.elnenor.account2.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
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

import com.elnenor.account.been.LoginBeen;
import com.elnenor.account.commonView.ErrorTipView;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.account.util.SchemeRouter;
import com.elnenor.account.util.ThirdPartyLoginManager;
import com.elnenor.account2.base.LoginRegisterBaseView;
import com.elnenor.album.R;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;

/**
 * Handles taps on the forgot-password link through onClick; the back and login buttons instead use
 * the touch listener built in setupViews.
 */
public class LoginView extends LoginRegisterBaseView implements View.OnClickListener
{

    /**
     * Vertical container for every other child this class creates, pinned to the bottom of this
     * view by loadData.
     */
    private LinearLayout contentLayout;
    /**
     * A FrameLayout acting as the submit button; it holds loadingIcon, and its id selects the
     * login case in onRelease.
     */
    private FrameLayout loginButton;

    private ImageView backButton;

    private TextView zoneText;

    private TextView mobileText;

    private EditText accountEdit;

    private ImageView clearButton;

    /**
     * Shows the forget_password text; a click posts a message to the inherited handler from
     * onClick.
     */
    private TextView switchLoginButton;

    /**
     * When set, a get_user_info failure clears it, dismisses ThirdPartyLoginManager's loading and
     * shows the login_fail toast.
     */
    private boolean pendingUserInfo;

    public LoginView(@NonNull Context context)
    {
        this(context, null);
    }

    public LoginView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LoginView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setupListeners()
    {
        // Copies the presenter's mobile into the inherited phoneNumber, which performLogin sends
        // as the account.
        phoneNumber = loginPresenter.getMobile();
    }

    @Override
    public void loadData()
    {
        // The panel spans the full width, wraps its content in height and is aligned to the parent
        // bottom.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentLayout = new LinearLayout(getContext());
        contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(contentLayout, lp);

        LinearLayout.LayoutParams backLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        backButton = new ImageView(getContext());
        backButton.setId(R.id.back_button);
        backButton.setImageResource(R.drawable.login_back);
        // Every margin and box size in this method is given in units of a 1080-wide design and
        // scaled with ScreenAdapter.adaptWidth1080; text sizes are in dip instead.
        backLp.topMargin = ScreenAdapter.adaptWidth1080(40);
        backLp.leftMargin = ScreenAdapter.adaptWidth1080(40);
        contentLayout.addView(backButton, backLp);

        TextView msgText = new TextView(getContext());
        msgText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        msgText.setTextColor(Color.parseColor("#999999"));
        msgText.setText(R.string.login_input_password_tip);
        LinearLayout.LayoutParams msgLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        msgLp.gravity = Gravity.CENTER_HORIZONTAL;
        msgLp.topMargin = ScreenAdapter.adaptWidth1080(20);
        contentLayout.addView(msgText, msgLp);

        LinearLayout phoneNumberLayout = new LinearLayout(getContext());
        phoneNumberLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams phoneLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        phoneLp.topMargin = ScreenAdapter.adaptWidth1080(46);
        phoneLp.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(phoneNumberLayout, phoneLp);

        zoneText = new TextView(getContext());
        // Prefixes the inherited countryCode with a plus sign, so a code of 44 is shown as "+44".
        zoneText.setText("+" + countryCode);
        zoneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        zoneText.getPaint().setFakeBoldText(true);
        zoneText.setTextColor(Color.parseColor("#222222"));
        LinearLayout.LayoutParams zoneLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        phoneNumberLayout.addView(zoneText, zoneLp);

        // Reads the mobile again just before showing it, so the number on screen matches the one
        // performLogin sends.
        phoneNumber = loginPresenter.getMobile();

        mobileText = new TextView(getContext());
        mobileText.setText(phoneNumber);
        mobileText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        mobileText.getPaint().setFakeBoldText(true);
        mobileText.setTextColor(Color.parseColor("#222222"));
        LinearLayout.LayoutParams mobileLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mobileLp.leftMargin = ScreenAdapter.adaptWidth1080(28);
        phoneNumberLayout.addView(mobileText, mobileLp);

        // A RelativeLayout row, so the password box can align to the left edge and the login
        // button to the right edge, centred vertically.
        RelativeLayout inputLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams inputLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        inputLp.topMargin = ScreenAdapter.adaptWidth1080(78);
        contentLayout.addView(inputLayout, inputLp);

        FrameLayout accountLayout = new FrameLayout(getContext());

        RelativeLayout.LayoutParams accountLp = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(766),
                                                                                ScreenAdapter.adaptWidth1080(140));
        accountLayout.setBackgroundResource(R.drawable.login_input_background);
        accountLp.leftMargin = ScreenAdapter.adaptWidth1080(40);
        accountLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        inputLayout.addView(accountLayout, accountLp);

        accountEdit = new EditText(getContext());
        accountEdit.setId(R.id.account_edit);
        accountEdit.setBackground(null);
        accountEdit.setHintTextColor(Color.parseColor("#717171"));
        accountEdit.setMaxLines(1);
        // The password variation masks the typed characters.
        accountEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Caps the field at 20 characters; longer typed or pasted text is cut to 20.
        InputFilter[] filters = {new InputFilter.LengthFilter(20)};
        accountEdit.setCursorVisible(true);
        accountEdit.setFilters(filters);
        accountEdit.setHint(R.string.please_input_your_password);
        BitmapUtils2.setCursorDrawable(accountEdit, R.drawable.account_edit_cursor_bg);
        accountEdit.setTextColor(Color.parseColor("#7c9bff"));
        accountEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        FrameLayout.LayoutParams accountEditLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        accountEditLp.leftMargin = ScreenAdapter.adaptWidth1080(74);
        accountEditLp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        accountLayout.addView(accountEdit, accountEditLp);

        clearButton = new ImageView(getContext());
        clearButton.setId(R.id.clear_button);
        clearButton.setImageResource(R.drawable.login_clear_button);
        FrameLayout.LayoutParams clearLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        clearLp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        clearLp.rightMargin = ScreenAdapter.adaptWidth1080(62);
        accountLayout.addView(clearButton, clearLp);

        loginButton = new FrameLayout(getContext());
        loginButton.setId(R.id.account_login_button);
        loginButton.setBackgroundResource(R.drawable.login_bg);
        RelativeLayout.LayoutParams log1 = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(206),
                                                                           ScreenAdapter.adaptWidth1080(132));
        log1.rightMargin = ScreenAdapter.adaptWidth1080(40);
        log1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        log1.addRule(RelativeLayout.CENTER_VERTICAL);
        inputLayout.addView(loginButton, log1);

        // Stored in the inherited loadingIcon field and shown centred inside the login button.
        loadingIcon = new ImageView(getContext());
        loadingIcon.setImageResource(R.drawable.login_arrow_white);

        FrameLayout.LayoutParams iconLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconLp.gravity = Gravity.CENTER;
        loginButton.addView(loadingIcon, iconLp);

        // INVISIBLE rather than GONE keeps the tip's space in the layout, so showing it later does
        // not move the forgot-password link.
        errorTipView = new ErrorTipView(getContext());
        errorTipView.setOrientation(LinearLayout.HORIZONTAL);
        errorTipView.setVisibility(INVISIBLE);
        errorTipView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams errorTipLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                             ViewGroup.LayoutParams.WRAP_CONTENT);
        errorTipLp.leftMargin = ScreenAdapter.adaptWidth1080(97);
        errorTipLp.topMargin = ScreenAdapter.adaptWidth1080(30);
        contentLayout.addView(errorTipView, errorTipLp);
        // Points the inherited errorText field at the tip's own text view.
        errorText = errorTipView.getTextView();
        errorTipView.getmIvError().setImageResource(R.drawable.icon_arrow);

        switchLoginButton = new TextView(getContext());
        switchLoginButton.setId(R.id.switch_login_button);
        switchLoginButton.setText(R.string.forget_password);
        switchLoginButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        switchLoginButton.setTextColor(Color.parseColor("#7c9bff"));
        LinearLayout.LayoutParams switchLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        switchLp.topMargin = ScreenAdapter.adaptWidth1080(39);
        // The bottom margin leaves a gap between the link and the bottom edge of the panel.
        switchLp.bottomMargin = ScreenAdapter.adaptWidth1080(86);
        switchLp.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(switchLoginButton, switchLp);
    }

    @Override
    protected void onLoadFailed()
    {
        super.onLoadFailed();
        // Clears the in-flight flag after the base handling, so a new login tap is accepted.
        loadingShown = false;
        stopLoading();
    }

    //登录相关接口的回调
    private CallbackListener loginCallback = new CallbackListener()
    {
        @Override
        public void success(JSONObject jsonObject, String interfaceName)
        {
            if (interfaceName.equals("login"))
            {
                // If parsing returns null, nothing is stored and loadSideInfo is not called.
                LoginBeen been = SchemeRouter.parseObject(jsonObject.toJSONString(), LoginBeen.class);
                if (been != null)
                {
                    UserInfoStorage.putUserInfo(context, "user_id", String.valueOf(been.getUserId()));
                    UserInfoStorage.putUserInfo(context, "accessToken", been.getAccessToken());
                    UserInfoStorage.putUserInfo(context, "expireTime", String.valueOf(been.getExpireTime()));
                    UserInfoStorage.putUserInfo(context, "refreshToken", been.getRefreshToken());
                    UserInfoStorage.putUserInfo(context, "appId", String.valueOf(been.getAppId()));
                    UserInfoStorage.putUserInfo(context, "addTime", String.valueOf(been.getAddTime()));
                    UserInfoStorage.putUserInfo(context, "updateTime", String.valueOf(been.getUpdateTime()));
                    // Saves once, after all the puts, so the whole group of fields is persisted
                    // together.
                    UserInfoStorage.getInstance().Save(context);
                    // getUserId goes through Long.parseLong, so a user id that is not numeric
                    // throws NumberFormatException here.
                    loadSideInfo(Long.parseLong(been.getUserId()), been.getAccessToken());
                }
            }
            else if (interfaceName.equals("user_login_action"))
            {
                // Stores the current time in milliseconds as the last login time.
                UserInfoStorage.putUserInfo(context, "last_login_time", String.valueOf(System.currentTimeMillis()));
                UserInfoStorage.getInstance().Save(context);
            }
        }

        @Override
        public void failure(int errorCode, String msg, String interfaceName)
        {
            // Runs before any branching, so every failure, whatever its tag or code, clears the
            // flag and stops the loading animation.
            loadingShown = false;
            stopLoading();
            if (interfaceName.equals("login"))//登陆
            {
                switch (errorCode)
                {
                    // For code -2 the helper tip is shown only while the inherited isBusy is
                    // false.
                    case -2:
                        if (!isBusy)
                        {
                            AccountHelper.showErrorTip(context);
                        }
                        break;
                    case 55001:
                        showError(context.getString(R.string.please_input_valid_ph_number));
                        break;
                    case 55002:
                        showError(context.getString(R.string.please_input_your_password));
                        break;
                    case 55003:
                        showError(context.getString(R.string.input_password_empty));
                        break;
                    case 55004:
                        showError(context.getString(R.string.account_abnormal));
                        break;
                    case 55005:
                        showError(context.getString(R.string.account_not_exist));
                        break;
                    default:
                        // Appends the raw code with no separator; for example, code 500 shows the
                        // system_error text directly followed by "500".
                        showError(context.getString(R.string.system_error)+ errorCode);
                        break;
                }
            }
            else if (interfaceName.equals("get_user_info"))
            {
                // Unlike the login branch, this shows the tip for -2 whatever the value of isBusy.
                if (errorCode == -2)
                {
                    AccountHelper.showErrorTip(context);
                }
                if (pendingUserInfo)
                {
                    pendingUserInfo = false;
                    ThirdPartyLoginManager.dismissLoading();
                    ToastUtil.showToast(context, context.getString(R.string.login_fail));
                }
            }
            else if (interfaceName.equals("user_login_action"))
            {

            }
        }
    };

    @Override
    public void setupViews()
    {
        //设置点击事件
        ScaleTouchListener listener = new ScaleTouchListener()
        {
            @Override
            public void onPress(View v, MotionEvent event)
            {

            }

            @Override
            public void onMove(View v, MotionEvent event)
            {

            }

            @Override
            public void onRelease(View v, MotionEvent event)
            {
                switch (v.getId())
                {
                    case R.id.back_button:
                        // Posts empty message 2 to the inherited handler.
                        handler.sendEmptyMessage(2);
                        break;
                    case R.id.account_login_button:
                        // Reads the password at release time, so whatever is in the field at that
                        // moment is sent.
                        String password = accountEdit.getText().toString();
                        performLogin(password);
                        break;
                }
            }

            @Override
            public void onCancel(View v, MotionEvent event)
            {

            }
        };
        // The link uses a plain click listener, which leads to onClick below.
        switchLoginButton.setOnClickListener(this);
        backButton.setOnTouchListener(listener);
        loginButton.setOnTouchListener(listener);
    }

    @Override
    protected void initialize()
    {
        super.initialize();
    }

    /**
     * The checks run in a fixed order: network, then empty password, then the in-flight flag. With
     * no network and an empty field, the user sees the error dialog and not the password message.
     */
    private void performLogin(String password)
    {
        if (!NetWorkUtils.isNetworkConnected(context))
        {
            AccountHelper.showErrorDialog(context);
            return;
        }
        if (TextUtils.isEmpty(password))
        {
            showError(context.getString(R.string.please_input_your_password));
            return;
        }

        if (loadingShown)
        {
            // A tap while a request is still pending returns without any message.
            return;
        }

        // Logs a statistics event that uses the integer resource's value as the event id and the
        // resource's entry name as the label.
        StatService.onEvent(context,
                            String.valueOf(getResources().getInteger(R.integer.account_password_login_enter)),
                            getResources().getResourceEntryName(R.integer.account_password_login_enter));

        // The flag is set before the request is posted, so quick repeated taps are rejected.
        loadingShown = true;
        startLoading();

        // Builds the request from countryCode, the presenter's phoneNumber and the password; the
        // "login" tag sends the response to the login branches of loginCallback.
        String param = RequestParam.loginParam(countryCode, phoneNumber, password);
        HttpRequest.getInstance().postRequest(LoginConstant.LOGIN_URL,
                                              param,
                                              loginCallback,
                                              "login");
    }

    @Override
    public void onClick(View v)
    {
    switch (v.getId()){
        case R.id.switch_login_button:
            // Message.obtain takes a message from the pool; what 1 with arg1 4 is posted to the
            // inherited handler.
            Message message = Message.obtain();
            message.what=1;
            message.arg1=4;
            handler.sendMessage(message);
            break;
        default:
            break;
    }
    }

    @Override
    protected void loadSideInfo(long userId, String token)
    {
        // Passes straight through to the base implementation.
        super.loadSideInfo(userId, token);
    }

    @Override
    protected void onResult(String userId, String token)
    {
        // Resets the loading state first, so the UI is cleared even if parsing userId on the next
        // line throws.
        resetLoginState();
        recordLoginAction(Long.parseLong(userId), token);
    }

    protected void resetLoginState()
    {
        loadingShown = false;
        stopLoading();
        // Clears the flag, stops loading, then posts empty message 4 to the inherited handler.
        handler.sendEmptyMessage(4);
    }

    private void recordLoginAction(long userId, String token)
    {
        // Sends userId, token and the literal "false"; the "user_login_action" tag means success
        // stores last_login_time, and failure only clears loading.
        String param = RequestParam.openAppRecord(userId, token,"false");
        HttpRequest.getInstance().postRequest(LoginConstant.USER_LOGIN_ACTION,
                                              param,
                                              loginCallback,
                                              "user_login_action");
    }
}
