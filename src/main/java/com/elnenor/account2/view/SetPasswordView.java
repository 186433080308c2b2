/*
 * Builds a password-setting panel in code and reacts to the results of the register and
 * reset-password requests. loadData creates the view tree: a white panel anchored to the bottom,
 * holding a back button, the country code and phone number, a verification code input, a send-code
 * row with a hidden countdown, a password box with an icon, a submit button and an error tip.
 * setupViews must run after loadData. It routes touch releases on the back and submit buttons to
 * the inherited handler as messages 2 and 4, and it copies each completed code into verifyCode.
 * The constructor's callback saves returned account and token fields to UserInfoStorage on success
 * and maps failure codes to error strings shown through showError.
 */
package com.elnenor.account2.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.account.been.ForgetPasswordBeen;
import com.elnenor.account.been.RegisterBeen;
import com.elnenor.account.commonView.ErrorTipView;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.account.util.SchemeRouter;
import com.elnenor.account2.base.LoginRegisterBaseView;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.mancamera2017.R;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.alibaba.fastjson.JSONObject;

/**
 * 设置密码
 */

public class SetPasswordView extends LoginRegisterBaseView {
    /**
     * Root panel for every row below; rows are added in the order they appear on screen, top to
     * bottom.
     */
    private LinearLayout contentLayout;
    private FrameLayout submitButton;
    private ImageView backButton;
    private TextView countryCodeText;
    private TextView phoneText;
    private TextView sendCodeText;
    /**
     * Icon at the right end of the password box; its view id is iv_see_pwd.
     */
    private ImageView clearButton;
    private TextView countdownText;    // 倒计时文字;
    private EditText passwordEdit;     // 密码输入框;
    /**
     * Each completed entry is copied into verifyCode by the listener set in setupViews.
     */
    private VerificationCodeInput codeInput;

    /**
     * Both shorter constructors chain to the three-argument form, so the callback is always built.
     */
    public SetPasswordView(@NonNull Context context) {
        this(context, null);
    }

    public SetPasswordView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The callback branches on the request path first; a null path would throw
     * NullPointerException at equals.
     */
    public SetPasswordView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new CallbackListener() {
            @Override
            public void success(JSONObject jsonObject, String path) {
                if(path.equals("register")) {
                    // A null parse result skips all writes, so an unparseable response leaves
                    // stored user info unchanged.
                    RegisterBeen been = SchemeRouter.parseObject(jsonObject.toJSONString(), RegisterBeen.class);
                    if(been != null) {
                        UserInfoStorage.putUserInfo(SetPasswordView.this.context, "status", been.getStatus());
                        UserInfoStorage.putUserInfo(SetPasswordView.this.context, "user_id", String.valueOf(been.getUserId()));
                        UserInfoStorage.putUserInfo(SetPasswordView.this.context, "accessToken", been.getAccessInfo().getAccessToken());
                        UserInfoStorage.putUserInfo(SetPasswordView.this.context, "expireTime", String.valueOf(been.getAccessInfo().getExpireTime()));
                        UserInfoStorage.putUserInfo(SetPasswordView.this.context, "refreshToken", been.getAccessInfo().getRefreshToken());
                        UserInfoStorage.putUserInfo(SetPasswordView.this.context, "appId", String.valueOf(been.getAccessInfo().getAppId()));
                        UserInfoStorage.putUserInfo(SetPasswordView.this.context, "addTime", String.valueOf(been.getAccessInfo().getAddTime()));
                        UserInfoStorage.putUserInfo(SetPasswordView.this.context, "updateTime", String.valueOf(been.getAccessInfo().getUpdateTime()));
                        // Save runs once, after all eight keys of this branch have been put.
                        UserInfoStorage.getInstance().Save(SetPasswordView.this.context);
                    }
                } else if(path.equals("reset_password")) {
                    ForgetPasswordBeen been = SchemeRouter.parseObject(jsonObject.toJSONString(), ForgetPasswordBeen.class);
                    if(been != null) {
                        UserInfoStorage.putUserInfo(SetPasswordView.this.context, "user_id", String.valueOf(been.getUserId()));
                        UserInfoStorage.putUserInfo(SetPasswordView.this.context, "accessToken", been.getAccessToken());
                        UserInfoStorage.putUserInfo(SetPasswordView.this.context, "expireTime", String.valueOf(been.getExpireTime()));
                        UserInfoStorage.putUserInfo(SetPasswordView.this.context, "refreshToken", been.getRefreshToken());
                        UserInfoStorage.putUserInfo(SetPasswordView.this.context, "appId", String.valueOf(been.getAppId()));
                        UserInfoStorage.putUserInfo(SetPasswordView.this.context, "deviceMark", been.getDeviceMark());
                        UserInfoStorage.putUserInfo(SetPasswordView.this.context, "addTime", String.valueOf(been.getAddTime()));
                        UserInfoStorage.putUserInfo(SetPasswordView.this.context, "updateTime", String.valueOf(been.getUpdateTime()));
                        UserInfoStorage.getInstance().Save(SetPasswordView.this.context);
                        // Only the reset path goes on to loadSideInfo, and only after Save.
                        // Long.parseLong throws NumberFormatException if the user id is not a
                        // decimal number.
                        loadSideInfo(Long.parseLong(been.getUserId()), been.getAccessToken());
                    }
                }
            }

            @Override
            public void failure(int errorNo, String msg, String path) {
                // In the register branch, codes with no case fall to a default that shows nothing.
                if(path.equals("register")) {
                    switch (errorNo) {
                        case 50217:
                            showError(SetPasswordView.this.context.getString(R.string.phone_format_error));
                            break;
                        case -2:
                            // Code -2 shows the generic tip from AccountHelper only when isBusy is
                            // false; otherwise nothing is shown.
                            if(! isBusy) AccountHelper.showErrorTip(SetPasswordView.this.context);
                            break;
                        // Four codes fall through to one shared operation_failed message.
                        case 50215:
                        case 50216:
                        case 50214:
                        case 50213:
                            showError(SetPasswordView.this.context.getString(R.string.operation_failed));
                            break;
                        case 50212:
                            showError(SetPasswordView.this.context.getString(R.string.verify_code_wrong));
                            break;
                        case 55033:
                            showError(SetPasswordView.this.context.getString(R.string.phone_registered_already));
                            break;
                        case 55512:
                            showError(SetPasswordView.this.context.getString(R.string.phone_bound_by_other));
                            break;
                        default:
                            break;
                    }
                } else if(path.equals("reset_password")) {
                    switch (errorNo) {
                        case 55003:
                            showError(SetPasswordView.this.context.getString(R.string.password_wrong));
                            break;
                        case 55007:
                            showError(SetPasswordView.this.context.getString(R.string.invalid_operation));
                            break;
                        case 55024:
                            showError(SetPasswordView.this.context.getString(R.string.password_rule_tip));
                            break;
                        case 55025:
                            showError(SetPasswordView.this.context.getString(R.string.password_too_simple));
                            break;
                        case -2:
                            if(! isBusy) AccountHelper.showErrorTip(SetPasswordView.this.context);
                            break;
                        case 55512:
                            showError(SetPasswordView.this.context.getString(R.string.phone_bound_by_other));
                            break;
                        default:
                            // Unlisted reset codes append the number, so errorNo 123 shows the
                            // operation_failed text followed by ": 123".
                            showError(SetPasswordView.this.context.getString(R.string.operation_failed) + ": " + errorNo);
                            break;
                    }
                }
            }
        };
    }

    /**
     * Every size passes through ScreenAdapter.adaptWidth1080. This must run before setupViews,
     * which attaches listeners to views created here.
     */
    @Override
    public void loadData() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE);
        // Anchors the panel to the bottom of this RelativeLayout, so the panel grows upward with
        // its content.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(contentLayout, params);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.leftMargin = ScreenAdapter.adaptWidth1080(40);
        params2.topMargin = ScreenAdapter.adaptWidth1080(40);
        backButton = new ImageView(getContext());
        backButton.setId(R.id.iv_back);
        backButton.setImageResource(R.drawable.set_password_back);
        contentLayout.addView(backButton, params2);

        TextView tv0 = new TextView(getContext());
        tv0.setTextColor(Color.parseColor("#999999"));
        tv0.setText(R.string.set_password_description);
        tv0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params0.gravity = Gravity.CENTER_HORIZONTAL;
        params0.topMargin = ScreenAdapter.adaptWidth1080(27);
        contentLayout.addView(tv0, params0);

        LinearLayout phoneLayout = new LinearLayout(getContext());
        phoneLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params21 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params21.topMargin = ScreenAdapter.adaptWidth1080(48);
        params21.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(phoneLayout, params21);

        countryCodeText = new TextView(getContext());
        // countryCode and phoneNumber are read once, when the tree is built; later changes to
        // those fields do not update these texts.
        countryCodeText.setText("+" + countryCode);
        countryCodeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        countryCodeText.getPaint().setFakeBoldText(true);
        countryCodeText.setTextColor(Color.parseColor("#222222"));
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        phoneLayout.addView(countryCodeText, params3);

        phoneText = new TextView(getContext());
        phoneText.setText(phoneNumber);
        phoneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        phoneText.getPaint().setFakeBoldText(true);
        phoneText.setTextColor(Color.parseColor("#222222"));
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params4.leftMargin = ScreenAdapter.adaptWidth1080(28);
        phoneLayout.addView(phoneText, params4);

        codeInput = new VerificationCodeInput(getContext());
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params5.leftMargin = ScreenAdapter.adaptWidth1080(62);
        params5.topMargin = ScreenAdapter.adaptWidth1080(62);
        params5.rightMargin = ScreenAdapter.adaptWidth1080(61);
        contentLayout.addView(codeInput, params5);

        LinearLayout sendLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params6.topMargin = ScreenAdapter.adaptWidth1080(58);
        params6.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(sendLayout, params6);

        sendCodeText = new TextView(getContext());
        // Starts with no text of its own.
        sendCodeText.setId(R.id.tv_send);
        sendCodeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        sendCodeText.setTextColor(Color.parseColor("#7c9bff"));
        LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sendLayout.addView(sendCodeText, params7);

        countdownText = new TextView(getContext());
        countdownText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        countdownText.setTextColor(Color.parseColor("#b7b7b7"));
        // GONE keeps the countdown from taking width in the send row until it is made visible.
        countdownText.setVisibility(GONE);
        LinearLayout.LayoutParams params10 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params10.leftMargin = ScreenAdapter.adaptWidth1080(32);
        sendLayout.addView(countdownText, params10);

        // A RelativeLayout that places the password box at the left edge and the submit button at
        // the right edge, both vertically centred.
        RelativeLayout passwordLayout = new RelativeLayout(getContext());
        passwordLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params8.topMargin = ScreenAdapter.adaptWidth1080(78);
        contentLayout.addView(passwordLayout, params8);

        FrameLayout layout = new FrameLayout(getContext());
        RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(766), ScreenAdapter.adaptWidth1080(140));
        layout.setBackgroundResource(R.drawable.set_password_input_bg);
        params9.leftMargin = ScreenAdapter.adaptWidth1080(40);
        params9.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params9.addRule(RelativeLayout.CENTER_VERTICAL);
        passwordLayout.addView(layout, params9);

        passwordEdit = new EditText(getContext());
        passwordEdit.setId(R.id.et_password);
        passwordEdit.setBackground(null);
        passwordEdit.setHintTextColor(Color.parseColor("#717171"));
        passwordEdit.setMaxLines(1);
        // The password variation masks typed characters while keeping plain text input.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setCursorVisible(true);
        // Caps the password at 20 characters; longer input or pastes are cut to 20.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20),});
        passwordEdit.setHint(R.string.input_password_hint);
        BitmapUtils2.setCursorDrawable(passwordEdit, R.drawable.watermark_edit_cursor);
        passwordEdit.setTextColor(Color.parseColor("#7c9bff"));
        passwordEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        FrameLayout.LayoutParams params11 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params11.leftMargin = ScreenAdapter.adaptWidth1080(74);
        params11.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layout.addView(passwordEdit, params11);

        clearButton = new ImageView(getContext());
        clearButton.setId(R.id.iv_see_pwd);
        clearButton.setImageResource(R.drawable.password_hidden_icon);
        FrameLayout.LayoutParams params12 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params12.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        params12.rightMargin = ScreenAdapter.adaptWidth1080(62);
        layout.addView(clearButton, params12);

        submitButton = new FrameLayout(getContext());
        // The id fr_container is what onRelease matches to post message 4.
        submitButton.setId(R.id.fr_container);
        submitButton.setBackgroundResource(R.drawable.set_password_submit_bg);
        RelativeLayout.LayoutParams params13 = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(206), ScreenAdapter.adaptWidth1080(132));
        params13.rightMargin = ScreenAdapter.adaptWidth1080(40);
        params13.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params13.addRule(RelativeLayout.CENTER_VERTICAL);
        passwordLayout.addView(submitButton, params13);

        // loadingIcon is an inherited field, centred inside the submit button.
        loadingIcon = new ImageView(getContext());
        loadingIcon.setImageResource(R.drawable.set_password_submit_icon);
        FrameLayout.LayoutParams params14 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params14.gravity = Gravity.CENTER;
        submitButton.addView(loadingIcon, params14);

        errorTipView = new ErrorTipView(getContext());
        errorTipView.setOrientation(LinearLayout.HORIZONTAL);
        // INVISIBLE rather than GONE keeps the tip's space reserved, so showing an error does not
        // shift the rows above it.
        errorTipView.setVisibility(INVISIBLE);
        errorTipView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params15 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params15.leftMargin = ScreenAdapter.adaptWidth1080(95);
        params15.topMargin = ScreenAdapter.adaptWidth1080(14);
        params15.bottomMargin = ScreenAdapter.adaptWidth1080(22);
        contentLayout.addView(errorTipView, params15);
        // errorText and errorTipView are inherited fields, filled here from the tip view's own
        // children.
        errorText = errorTipView.getTextView();
        errorTipView.getmIvError().setImageResource(R.drawable.set_password_error_icon);
    }

    @Override
    public void setupViews() {
        // One listener instance is shared by three views; only onRelease acts, and it acts only
        // for the back and submit ids.
        ScaleTouchListener listener = new ScaleTouchListener() {
            @Override
            public void onPress(View v, MotionEvent ev) {
            }

            @Override
            public void onMove(View v, MotionEvent ev) {
            }

            @Override
            public void onRelease(View v, MotionEvent ev) {
                // Routing is done only by view id: iv_back posts message 2 and fr_container posts
                // message 4 to the inherited handler.
                int id = v.getId();
                if(id == R.id.iv_back) {
                    // 返回按钮
                    handler.sendEmptyMessage(2);
                } else if(id == R.id.fr_container) {
                    // 提交按钮
                    handler.sendEmptyMessage(4);
                }
            }

            @Override
            public void onCancel(View v, MotionEvent ev) {
            }
        };
        // These views are created in loadData; calling setupViews first would throw
        // NullPointerException here.
        backButton.setOnTouchListener(listener);
        sendCodeText.setOnTouchListener(listener);
        submitButton.setOnTouchListener(listener);
        // Each completion overwrites verifyCode with the full entered code, so the last completed
        // entry wins.
        codeInput.setOnCompleteListener(new VerificationCodeInput.OnCompleteListener() {
            @Override
            public void onComplete(String content) {
                verifyCode = content;
            }
        });
    }
}
