/*
 * A phone verification screen in the withdraw flow. It shows the user's bound phone, sends an SMS
 * code on request and checks the entered code with the server before replacing itself with
 * AccountEditCreateFragment. onViewCreated binds the views, and loadData reads the user id and app
 * channel from WalletActivity, fetches the bound phone through PhoneRequest and stores the
 * caller's screen name with SpUtils under "preFragmentTag". onResume reads that name back to
 * choose the back destination. Both requests sign their fields with UrlSigner and post a
 * fastjson-serialized bean through HttpManager. A 120-second CountDownTimer drives the resend
 * label, and resetCountdown cancels it on send errors, on back navigation and when the view is
 * destroyed.
 */
package com.elnenor.datingwalletlib.wallet.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.ThemeStyler;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.util.SpUtils;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.net.HttpManager;
import com.elnenor.datingwalletlib.frame.net.JsonCallback;
import com.elnenor.datingwalletlib.frame.net.NetworkUtil;
import com.elnenor.datingwalletlib.frame.net.UrlSigner;
import com.elnenor.datingwalletlib.frame.statistics.EventReporter;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;
import com.elnenor.datingwalletlib.wallet.config.TrackingEvents;
import com.elnenor.datingwalletlib.wallet.dialog.ErrorPromptDialog;
import com.elnenor.datingwalletlib.wallet.dialog.WithdrawErrorDialog;
import com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.postBean.ConfirmVerificationPostBean;
import com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.postBean.VerificationPostBean;
import com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.resultBean.VerificationCodeResultBean;
import com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.resultBean.VerificationConfirmResultBean;
import com.elnenor.datingwalletlib.wallet.common.home.PhoneRequest;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

public class ConfirmationFragmentV2 extends HallBaseFragment implements View.OnClickListener {

    public final static String TAG = ConfirmationFragmentV2.class.getSimpleName();
    private WalletToolbar toolbar;
    private TextView countdownText;
    private TextView phoneNumberText;
    private EditText codeInput;
    private TextView codeHintText;
    private Button submitButton;
    private ProgressBar progressBar;
    private TextWatcher textWatcher;
    private View.OnClickListener submitClickListener;
    private String previousTag;
    /**
     * Counts 120000 ms down in 1000 ms steps, and onTick passes whole seconds: for example, 119500
     * ms left becomes 119 by integer division. onFinish passes 0, which updateCountdown turns into
     * the re-enabled resend label. The timer is a single instance, so start after cancel restarts
     * it from the full 120 s.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(120000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            int timeLeft = (int) (millisUntilFinished / 1000);
            updateCountdown(timeLeft);
        }

        @Override
        public void onFinish() {
            updateCountdown(0);
        }
    };


    //总布局
    private RelativeLayout confirmLayout;

    //用户 id
    private String userId;
    //用户渠道名称
    private String appChannel;

    /**
     * Assigned only in resetCountdown, to hold the getResources() result checked there.
     */
    private Resources resources;

    /**
     * Set from the PhoneRequest callback, and set to empty when the user has no bound phone.
     */
    private String boundPhone;

    @Override
    public void onClick(View v) {

        // The timer starts and the label shows 120s before connectivity is checked; when offline,
        // resetCountdown cancels the timer and restores the label straight away.
        if (v.getId() == R.id.tv_countdown) {
            //重新获取验证码
            EventReporter.reportClick(TrackingEvents.TRACK_L3_F01);
            countDownTimer.start();
            updateCountdown(120);
            countdownText.setTextColor(getResources().getColor(R.color.timer_countdown));
            if (!NetworkUtil.isNetworkConnected(getContext())) {
                Toast.makeText(getContext(), "当前网络不可用，请稍后再试", Toast.LENGTH_SHORT).show();
                resetCountdown();
                return;
            }

            final String timeStamp = String.valueOf(System.currentTimeMillis());
            HashMap<String, String> map = new HashMap<>();
            map.put("userId", userId);
            map.put("userId", userId);
            map.put("appChannel", appChannel);
            map.put("timestamp", timeStamp);
            // The same timeStamp string goes into both the signed map and the posted bean, so both
            // carry one value.
            String sign = UrlSigner.sign(map);
            Logger.debug("AccountEditCreateFragment", "sign = " + sign);
            String postBeanStr = JSON.toJSONString(new VerificationPostBean(userId, appChannel, sign, timeStamp));
            try {
                HttpManager.getInstance().post(ApiUrls.sendVerifyCodeUrl, postBeanStr, new JsonCallback<VerificationCodeResultBean>() {
                    @Override
                    public void onSuccess(VerificationCodeResultBean verificationCodeResultBean) {
                        // A null result returns with the countdown still running.
                        if (verificationCodeResultBean == null) {
                            return;
                        }
                        int code = verificationCodeResultBean.getCode();

                        Logger.info(TAG, "verificationCode1    :" + code);

                        // Only 200 and 100008 are handled; any other code leaves the countdown
                        // running. On 200, the returned data is toasted only when
                        // ApiUrls.enabledFlag is set.
                        if (code == 200) {
                            String message = verificationCodeResultBean.getData();

                            if (ApiUrls.enabledFlag) {
                                Toast.makeText(getActivity(), "验证码" + message, Toast.LENGTH_SHORT).show();
                            }

                        } else if (code == 100008) {
                            // Code 100008 shows WithdrawErrorDialog with type 415 and stops the
                            // countdown; the log text ties this code to the daily sending limit.
                            showErrorDialog(415);
                            resetCountdown();
                            Logger.info(TAG, "onSuccess: 今天验证码发送数量已满，请明日再试！");

                        }
                    }

                    @Override
                    public void onError(Call call, IOException e) {
                        Toast.makeText(getContext(), "网络异常，验证码获取失败", Toast.LENGTH_SHORT).show();
                        resetCountdown();
                    }
                });
            } catch (IOException e) {
                // An IOException thrown by post itself, rather than one reported through onError,
                // also restores the resend label.
                e.printStackTrace();
                resetCountdown();
            }


        } else if (v.getId() == R.id.hall_toolbar_back) {
            // The timer is cancelled before leaving, so its ticks do not reach a view that is
            // about to be released.
            resetCountdown();
            EventReporter.reportClick(TrackingEvents.TRACK_L3_F00);
            // Only an exact match with AccountFragment's simple name goes back there. Any other
            // value, including the "RemainingFragment" default from onResume, goes to
            // RemainingFragment, and each branch creates a new fragment instance.
            if (TextUtils.equals(previousTag, AccountFragment.class.getSimpleName())) {
                Logger.info(TAG, "onClick1: " + previousFragmentName);
                Logger.info(TAG, "onClick2: " + previousTag);
                switchFragment(new AccountFragment());
            } else {
                switchFragment(new RemainingFragment());
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_confirmation, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is cancelled before releaseViews. updateCountdown still checks countdownText
        // for null in case a tick arrives afterwards.
        resetCountdown();
        releaseViews();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order is required. Views are bound first, then textWatcher is created, and only then
        // does bindListeners attach it.
        initViews();
        initTextWatcher();
        bindListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the input fires the text watcher, which disables submit and shows the hint
        // again each time the screen resumes.
        if (codeInput != null) {
            codeInput.setText("");
        }
        //用来判断从那个Fragment 点击下一步跳转过来的
        previousTag = (String) SpUtils.getSpValue(getContext(), "preFragmentTag", "RemainingFragment");
        previousFragmentName = previousTag;

        EventReporter.reportExpose(TrackingEvents.TRACK_L3);
    }

    protected void bindListeners() {
        countdownText.setOnClickListener(this);
        toolbar.setBackImageClick(this);
        codeInput.addTextChangedListener(textWatcher);
    }

    protected void initViews() {
        confirmLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_confirm);
        phoneNumberText = (TextView) rootView.findViewById(R.id.tv_tel_number);
        codeInput = (EditText) rootView.findViewById(R.id.et_tel_validation);
        codeHintText = (TextView) rootView.findViewById(R.id.tv_tel_validation);
        ThemeStyler.setCursorDrawable(codeInput);
        codeInput.setTextColor(0xff333333);
        countdownText = (TextView) rootView.findViewById(R.id.tv_countdown);
        countdownText.setTextColor(WalletConfig.themeId);
        submitButton = (Button) rootView.findViewById(R.id.bt_submit);
        ThemeStyler.setDisabledButtonBackground(submitButton);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_submit_confirm_mobile_number);
        // The loading view stays until showPhoneNumber removes it, which happens only when a
        // bound, non-empty phone comes back.
        showLoadingView(confirmLayout);
        toolbar = (WalletToolbar) rootView.findViewById(R.id.wallet_tool_bar);
        toolbar.setTitle("验证手机");

        // The input is empty on first layout, so submit starts disabled until the watcher sees
        // text.
        if (codeInput.getText().length() == 0) {
            submitButton.setEnabled(false);
            ThemeStyler.setDisabledButtonBackground(submitButton);
        }
        if (NetworkUtil.isNetworkConnected(getContext())) {
            loadData();
        } else {
            showNetOffView(confirmLayout);
            // A retry re-runs initViews, which checks connectivity again and calls loadData once
            // the network is back.
            setOnNetOffClickListener(new NetOffClickListener() {
                @Override
                public void onNetOffClick() {
                    initViews();
                }
            });
        }

    }


    /**
     * The host is cast to WalletActivity to read the user id and app name; the phone lookup is
     * skipped when the user id is empty.
     */
    protected void loadData() {
        userId = ((WalletActivity) getActivity()).getWalletUserId();
        appChannel = ((WalletActivity) getActivity()).getAppName();
        if (!TextUtils.isEmpty(userId)) {
            checkBindPhone(userId);
        }

        // The name is written only when the caller set one; otherwise the value stored on an
        // earlier visit remains.
        if (!TextUtils.isEmpty(previousFragmentName)) {
            SpUtils.putSpValue(this.getContext(), "preFragmentTag", previousFragmentName);
            Logger.info(TAG, "initData: " + previousFragmentName);
        }

    }


    /**
     * 初始化TextWatcher
     */
    private void initTextWatcher() {
        // Only onTextChanged acts. It toggles the hint on empty text and enables submit for any
        // non-empty input. The submit click listener is created once and attached again on every
        // non-empty change.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    codeHintText.setVisibility(View.VISIBLE);
                } else {
                    codeHintText.setVisibility(View.GONE);
                }
                if (codeInput.getText().length() > 0) {
                    ThemeStyler.setButtonBackground(submitButton);
                    submitButton.setEnabled(true);
                    if (submitClickListener == null) {
                        submitClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Connectivity is checked at click time, so an offline tap shows a
                                // toast and sends nothing.
                                if (NetworkUtil.isNetworkConnected(getContext())) {
                                    EventReporter.reportClick(TrackingEvents.TRACK_L3_F02);
                                    submitVerificationCode();
                                } else {
                                    Toast.makeText(getActivity(), "当前网络不可用，请稍后再试", Toast.LENGTH_SHORT).show();
                                }
                            }
                        };
                    }
                    submitButton.setOnClickListener(submitClickListener);
                } else {
                    submitButton.setEnabled(false);
                    ThemeStyler.setDisabledButtonBackground(submitButton);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    /**
     * setLoading(true) runs before the empty check, and the tip dialog turns loading off again.
     * The code is trimmed, so input made only of spaces counts as empty and gives tip type 605.
     */
    private void submitVerificationCode() {
        setLoading(true);
        String verificationCode = codeInput.getText().toString().trim();

        if (TextUtils.isEmpty(verificationCode)) {
            showTipDialog(605);
            codeInput.setText("");
            return;
        }

        final String timeStamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> map = new HashMap<>();
        map.put("appChannel", appChannel);
        map.put("verifyCode", verificationCode);
        map.put("userId", userId);
        map.put("timestamp", timeStamp);
        String sign = UrlSigner.sign(map);


        String postBeanStr = JSON.toJSONString(new ConfirmVerificationPostBean(userId, verificationCode, appChannel, sign, timeStamp));
        Logger.info(TAG, "confirmIsCorrect: " + postBeanStr);
        try {

            // A null result only clears loading, and 200 navigates on without clearing it. Codes
            // 50124, 50125 and any other code show ErrorPromptDialog with type 604 or 606, and
            // 50127 shows WithdrawErrorDialog with type 417. Both dialog helpers clear loading and
            // the input.
            HttpManager.getInstance().post(ApiUrls.validateVerifyCodeUrl, postBeanStr, new JsonCallback<VerificationConfirmResultBean>() {
                @Override
                public void onSuccess(VerificationConfirmResultBean verificationConfirmResultBean) {

                    if (verificationConfirmResultBean == null) {
                        setLoading(false);
                        return;
                    }

                    int code = verificationConfirmResultBean.getCode();
                    switch (code) {


                        case 200:
                            //进入提现账号编辑界面
                            navigateToAccountEdit();

                            break;

                        case 50124:
                            //'无效验证码' 没有调用验证码接口，输入的随机验证码
                            showTipDialog(604);

                            Logger.info(TAG, "onSuccess: 没有点击获取验证码，输入的无效验证码，请先点击获取验证码");
                            break;

                        case 50125:
                            //验证码错误
                            showTipDialog(606);
                            Logger.info(TAG, "onSuccess: 验证码错误，请重新输入正确的验证码");
                            break;

                        case 50127:
                            showErrorDialog(417);
                            Logger.info(TAG, "onSuccess: 短信验证码已过期\n请重新获取");

                            break;

                        default:
                            showTipDialog(606);
                            Logger.info(TAG, "onSuccess: 验证码错误，请重新输入正确的验证码");
                            break;

                    }


                }

                @Override
                public void onError(Call call, IOException e) {
                    Logger.info(TAG, e.toString());
                    Toast.makeText(getContext(), "当前网络不可用，请稍后再试", Toast.LENGTH_SHORT).show();
                    setLoading(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void updateCountdown(int timeLeft) {
        if (countdownText != null) {
            // The format string is built from the number itself, for example "45s" when timeLeft
            // is 45. It has no specifiers, so the extra argument is ignored and the label reads
            // "45s".
            String timerText = String.format(timeLeft + "s", timeLeft);
            countdownText.setText(timerText);
            if (getResources() != null) {
                countdownText.setTextColor(getResources().getColor(R.color.timer_countdown));
            }
            // The label is disabled while counting, so a tap cannot start another send. At 0 the
            // block below re-enables it with the theme color and the "重新获取" text.
            countdownText.setEnabled(false);
        }
        if (timeLeft == 0) {
            if (countdownText != null) {
                countdownText.setEnabled(true);
                if (getResources() != null) {
                    countdownText.setTextColor(WalletConfig.themeId);
                }
                countdownText.setText("重新获取");
            }
        }
    }

    private void resetCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (countdownText != null) {
            countdownText.setEnabled(true);
            // The result is kept in the field. When it is null, the label is still enabled but
            // keeps its current text and color.
            resources = getResources();
            if (resources != null) {
                countdownText.setTextColor(WalletConfig.themeId);
                countdownText.setText("获取验证码");
            }
        }
    }

    private void setLoading(boolean isLoading) {
        if (isLoading) {
            // The button text is cleared while the progress bar shows over the button.
            submitButton.setText("");
            progressBar.setVisibility(View.VISIBLE);
        } else {
            submitButton.setText("下一步");
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 显示提示框
     */
    private void showTipDialog(int tipType) {
        setLoading(false);
        // Clearing the input also fires the text watcher, which disables submit until a new code
        // is typed.
        codeInput.setText("");
        ErrorPromptDialog dialog = new ErrorPromptDialog(getActivity());
        dialog.setErrorCode(tipType);
        dialog.setDialogBackground(captureBlurredScreen());
        dialog.show();
    }

    /**
     * 显示错误对话框
     */
    private void showErrorDialog(int errorType) {
        setLoading(false);
        codeInput.setText("");
        WithdrawErrorDialog dialog = new WithdrawErrorDialog(getActivity());
        dialog.setErrorCode(errorType);
        dialog.setBackgroundBitmap(captureBlurredScreen());
        dialog.show();
    }

    /**
     * In the callback, a bound phone that is non-empty is stored and shown, which also removes the
     * loading view. An unbound result empties boundPhone and leaves the screen unchanged.
     */
    private void checkBindPhone(String userId) {

        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(this.getContext(), "数据获取异常...", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(userId)) {
            PhoneRequest.fetchPhone(userId, new PhoneRequest.PhoneCallback() {
                @Override
                public void onPhone(boolean isBindPhone, String phone) {
                    Logger.info(TAG, "isBindPhone: " + isBindPhone + " 电话号码  :" + phone);
                    if (isBindPhone) {
                        if (!TextUtils.isEmpty(phone)) {
                            boundPhone = phone;
                            showPhoneNumber();
                        }
                    } else {
                        boundPhone = "";
                    }
                }
            });
        }
    }

    private void showPhoneNumber() {
        removeLoadingView(confirmLayout);
        if (!TextUtils.isEmpty(boundPhone)) {
            phoneNumberText.setText(boundPhone);
        } else {
            phoneNumberText.setText("");
        }
    }


    private void navigateToAccountEdit() {
        HallBaseFragment accountEditCreateFragment = new AccountEditCreateFragment();
        accountEditCreateFragment.setPreviousFragmentName(ConfirmationFragmentV2.class.getSimpleName());
        // Before the replace, this class's simple name is recorded as the new fragment's
        // previousFragmentName. It is placed in fl_fragment_container with the given request
        // number and tag.
        replaceFragment(R.id.fl_fragment_container, accountEditCreateFragment, 6661, "accountEditCreateFragment");

    }


}
