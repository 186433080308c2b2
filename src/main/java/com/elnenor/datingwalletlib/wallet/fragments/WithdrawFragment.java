/*
 * Runs the withdrawal screen: on view creation it reads the user id and app name from the host
 * WalletActivity, covers the page with a loading view and, when online, fetches the withdrawal
 * rules after a delay. A successful rules response fills in the balance, the remaining count and
 * the minimum-amount hint, and attaches an AmountTextWatcher. The watcher validates each edit,
 * keeps withdrawAmount and canWithdraw up to date, and installs the submit click. A submit checks
 * the day, the count and the amount limits, and then either shows an error dialog or a
 * confirmation dialog whose onConfirm posts the signed request. Balance and account text come from
 * setAccountInfo, so that call has to happen before the rules response is rendered, or balance
 * stays 0.
 */
package com.elnenor.datingwalletlib.wallet.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.ThemeStyler;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.util.ClickThrottle;
import com.elnenor.datingwalletlib.frame.util.DecimalInputHelper;
import com.elnenor.datingwalletlib.frame.util.NumberFormatUtils;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.net.HttpManager;
import com.elnenor.datingwalletlib.frame.net.JsonCallback;
import com.elnenor.datingwalletlib.frame.net.NetworkUtil;
import com.elnenor.datingwalletlib.frame.net.UrlSigner;
import com.elnenor.datingwalletlib.frame.statistics.EventReporter;
import com.elnenor.datingwalletlib.frame.toast.ToastHelper;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;
import com.elnenor.datingwalletlib.wallet.config.TrackingEvents;
import com.elnenor.datingwalletlib.wallet.dialog.RemainWithdrawDialog;
import com.elnenor.datingwalletlib.wallet.dialog.WithdrawErrorDialog;
import com.elnenor.datingwalletlib.wallet.javebeans.walletResultBean.WithDrawRules;
import com.elnenor.datingwalletlib.wallet.javebeans.walletwidthdraw.WithDrawPostBean;
import com.elnenor.datingwalletlib.wallet.javebeans.walletwidthdraw.WithDrawResultBean;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class WithdrawFragment extends HallBaseFragment implements RemainWithdrawDialog.RemainWithdrawListener {
    private TextView timesView;
    private TextView remainView;
    private WalletToolbar toolbar;
    private TextView hintView;
    private EditText amountInput;
    private Button submitButton;
    private TextView withdrawAllView;
    private String userId;
    private String appName;
    private View.OnClickListener submitListener;
    /**
     * Never reassigned in this class, so every request sends this value, both in the signed
     * parameters and in the post body.
     */
    private String withdrawType = "ALIPAY";
    /**
     * Updated only while canWithdraw is true, so an invalid edit leaves the last valid amount in
     * place. The limit checks, the confirmation dialog and the request all read it.
     */
    private double withdrawAmount;

    /**
     * Set only through enableSubmit and disableSubmit, driven by the DecimalInputHelper result for
     * the current text.
     */
    private boolean canWithdraw = false;
    /**
     * Stored by setAccountInfo. It feeds the remaining-balance text, the withdraw-all button and
     * the limit checks.
     */
    private double balance;
    private TextView accountView;
    private String accountInfo;
    /**
     * Kept in a field so that onConfirm and onCancel can dismiss the same dialog they were called
     * from.
     */
    private RemainWithdrawDialog withdrawDialog;
    private ProgressBar progressBar;
    private FrameLayout rootLayout;
    private LinearLayout contentLayout;

    /**
     * If the fragment is detached, getContext() or getView() returns null and the resulting
     * exception is caught and printed, so the call does nothing.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The signature is computed over timestamp and, when it is non-empty, userId. It is added to
     * the map only after signing, so it is never part of its own input.
     */
    private void fetchWithdrawRules() {
        HashMap<String, String> params = new HashMap<>();
        long timestamp = System.currentTimeMillis();
        params.put("timestamp", String.valueOf(timestamp));
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        String sign = UrlSigner.sign(params);
        params.put("sign", sign);

        try {
            HttpManager.getInstance().get(ApiUrls.withdrawRuleUrl, params, new JsonCallback<WithDrawRules>() {
                // A failure shows the net-off view, whose click loads the page again.
                @Override
                public void onError(Call call, IOException e) {
                    // A detached fragment has no activity, so the net-off view is not shown.
                    if (getActivity() == null) return;
                    showNetOffWithRetry();
                }

                @Override
                public void onSuccess(WithDrawRules response) {
                    // A null body returns before removeLoadingView, so the loading view stays up.
                    if (response == null) return;
                    removeLoadingView(rootLayout);
                    renderRules(response);
                }
            });
        } catch (IOException e1) {
            // A failure to start the request is only printed, and the loading view stays.
            e1.printStackTrace();
        }
    }

    /**
     * When online, the rules are fetched after 400 ms through requestRules. When offline,
     * the net-off view is shown, and its click reruns initViews and bindListeners, which repeats
     * this check.
     */
    private void checkNetworkThenLoad() {
        if (NetworkUtil.isNetworkConnected(getContext())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestRules();
                }
            }, 400);
            return;
        }
        showNetOffWithRetry();
    }

    /**
     * The retry runs initViews and bindListeners again, which re-finds the views, shows the
     * loading view and repeats the network check.
     */
    private void showNetOffWithRetry() {
        showNetOffView(rootLayout);
        setOnNetOffClickListener(new NetOffClickListener() {
            @Override
            public void onNetOffClick() {
                initViews();
                bindListeners();
            }
        });
    }

    /**
     * The amount is formatted with formatPrice, the same formatter onConfirm uses, so the dialog
     * shows exactly the value that is posted. This fragment is registered as the listener so the
     * dialog's buttons come back to onConfirm or onCancel.
     */
    private void showWithdrawDialog() {
        String withDrawMoney = NumberFormatUtils.formatPrice(withdrawAmount);
        Logger.log("WithdrawFragment", "withDrawMoney: " + withDrawMoney);

        withdrawDialog = new RemainWithdrawDialog(getActivity());
        withdrawDialog.setBackgroundBitmap(captureBlurredScreen());
        withdrawDialog.setWithdrawInfo(withDrawMoney, accountInfo);
        withdrawDialog.show();
        withdrawDialog.setOnRemainWithDrawListener(this);
    }

    /**
     * Marks the typed amount as valid and enables the submit button. Called from
     * attachInputWatcher.
     */
    public void enableSubmit() {
        canWithdraw = true;
        ThemeStyler.setButtonBackground(submitButton);
        submitButton.setEnabled(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_withdraw, container, false);
        return rootView;
    }

    /**
     * Clearing the field fires the attached watcher with empty text, which shows the hint again
     * and re-validates the empty entry.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (amountInput != null) {
            amountInput.setText("");
        }
        EventReporter.reportExpose(TrackingEvents.TRACK_L5);
    }

    /**
     * The host must be a WalletActivity; any other activity makes these casts throw
     * ClassCastException.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userId = ((WalletActivity) getActivity()).getWalletUserId();
        appName = ((WalletActivity) getActivity()).getAppName();
        initViews();
        bindListeners();
    }

    /**
     * Marks the amount as invalid and disables the submit button.
     */
    public void disableSubmit() {
        canWithdraw = false;
        submitButton.setEnabled(false);
        ThemeStyler.setDisabledButtonBackground(submitButton);
    }

    /**
     * Only starts the rules request.
     */
    protected void requestRules() {
        fetchWithdrawRules();
    }

    /**
     * The submit button is not bound here. AmountTextWatcher attaches its click listener the first
     * time text is typed.
     */
    protected void bindListeners() {
        toolbar.setBackImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.reportClick(TrackingEvents.TRACK_L5_F00);
                popBackStack();
            }
        });
        withdrawAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.reportClick(TrackingEvents.TRACK_L5_F01);
                // Setting the text triggers the watcher's validation. Moving the selection to the
                // text length then places the cursor after the last digit.
                amountInput.setText(NumberFormatUtils.formatTwoDecimals(balance));
                amountInput.setSelection(amountInput.getText().length());
            }
        });
    }

    /**
     * The submit button gets only disabled styling here and has no click listener yet. canWithdraw
     * stays false until valid text arrives.
     */
    protected void initViews() {
        toolbar = rootView.findViewById(R.id.wallet_tool_bar);
        toolbar.setTitle("提现");
        amountInput = rootView.findViewById(R.id.tv_cashToWithdraw);
        ThemeStyler.setCursorDrawable(amountInput);
        hintView = rootView.findViewById(R.id.tv_hint);
        progressBar = rootView.findViewById(R.id.pb_submit_withdrawal);
        TextView titleView = rootView.findViewById(R.id.withdraw_tv_title);
        timesView = rootView.findViewById(R.id.withdraw_tv_times);
        accountView = rootView.findViewById(R.id.withdraw_Account);
        withdrawAllView = rootView.findViewById(R.id.tv_withdrawAll);
        withdrawAllView.setTextColor(WalletConfig.themeId);
        remainView = rootView.findViewById(R.id.tv_cashRemain);
        submitButton = rootView.findViewById(R.id.bt_withdraw);
        ThemeStyler.setDisabledButtonBackground(submitButton);
        rootLayout = rootView.findViewById(R.id.fl_root_withdraw);
        contentLayout = rootView.findViewById(R.id.ll_root_withdraw);
        // The loading view stays until a rules response with a non-null body arrives or the
        // request fails.
        showLoadingView(rootLayout);
        checkNetworkThenLoad();
    }

    /**
     * The button text is blanked while loading so the progress bar is shown over an empty button.
     */
    private void setSubmitLoading(boolean isLoading) {
        if (isLoading) {
            submitButton.setText("");
            progressBar.setVisibility(View.VISIBLE);
        } else {
            submitButton.setText("提现");
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The loading state set in validateAndWithdraw is still on at this point and is turned off by
     * the request callbacks.
     */
    @Override
    public void onConfirm() {
        if (withdrawDialog != null && withdrawDialog.isShowing()) {
            withdrawDialog.dismiss();
        }
        submitWithdraw(NumberFormatUtils.formatPrice(withdrawAmount));
    }

    /**
     * Cancelling is the only path from the confirmation dialog that turns the loading state off
     * without a request.
     */
    @Override
    public void onCancel() {
        if (withdrawDialog != null && withdrawDialog.isShowing()) {
            withdrawDialog.dismiss();
        }
        setSubmitLoading(false);
    }

    /**
     * The signed map and the JSON body carry the same values. Only the body, with the signature
     * added, is posted; the map itself is used only for signing.
     */
    private void submitWithdraw(String amount) {
        setSubmitLoading(true);
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<>();
        params.put("appName", appName);
        params.put("count", amount + "");
        params.put("userId", userId);
        params.put("withdrawType", withdrawType);
        params.put("timestamp", timestamp);

        String sign = UrlSigner.sign(params);
        WithDrawPostBean postBody = new WithDrawPostBean(amount, appName, userId, withdrawType, sign, timestamp);
        String requestJson = JSON.toJSONString(postBody);
        Logger.log("WithdrawFragment", "applyWithDraw: " + requestJson);

        try {
            HttpManager.getInstance().post(ApiUrls.withdrawUrl, requestJson, new JsonCallback<WithDrawResultBean>() {
                @Override
                public void onError(Call call, IOException e) {
                    setSubmitLoading(false);
                    e.printStackTrace();
                }

                @Override
                public void onSuccess(WithDrawResultBean response) {
                    if (response == null) return;
                    // Only a response with isSuccess, code 200 and non-null data counts as
                    // success. It is reported and the page is switched to the homepage.
                    if (response.isSuccess() && response.getCode() == 200 && response.getData() != null) {
                        trackWithdrawResult(response);
                        switchFragment(new WalletHomepageFragment());
                        setSubmitLoading(false);
                    } else {
                        // Server error codes are mapped to the dialog's error types
                        switch (response.getCode()) {
                            // For example, code 30009 shows dialog type 409 and clears the input.
                            // Codes 30042 and any unlisted code keep the typed amount.
                            case 30042:
                                showErrorDialog(412);
                                break;
                            case 30009:
                                showErrorDialog(409);
                                amountInput.setText("");
                                break;
                            case 30010:
                                showErrorDialog(410);
                                amountInput.setText("");
                                break;
                            case 30011:
                                showErrorDialog(411);
                                amountInput.setText("");
                                break;
                            case 30012:
                                showErrorDialog(408);
                                amountInput.setText("");
                                break;
                            case 30013:
                                showErrorDialog(407);
                                amountInput.setText("");
                                break;
                            default:
                                showErrorDialog(406);
                                break;
                        }
                        setSubmitLoading(false);
                    }
                }
            });
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Call this before the rules response is rendered. Both values are read by renderRules, the
     * withdraw-all button and the confirmation dialog.
     */
    public void setAccountInfo(String account, double balance) {
        this.accountInfo = account;
        this.balance = balance;
    }

    private void renderRules(WithDrawRules rules) {
        // The content is made visible before the response check, so a rejected response shows the
        // page with its layout defaults and no watcher attached.
        contentLayout.setVisibility(View.VISIBLE);
        if (rules.getCode() != 200 || !rules.isSuccess() || rules.getData() == null) return;

        double maxValue = rules.getData().getMaxValue();
        double minValue = rules.getData().getMinValue();
        Logger.log("WithdrawFragment", "setViewData: " + minValue + " maxValue    :" + maxValue);

        List<Integer> withdrawDays = rules.getData().getWithdrawDays();
        int remainingTime = rules.getData().getRemainingTime();
        if (!TextUtils.isEmpty(accountInfo)) {
            accountView.setText(accountInfo);
        }

        remainView.setText(NumberFormatUtils.formatPrice(balance));
        Logger.log("WithdrawFragment", "setViewData: " + balance);

        // The watcher receives a snapshot of the limits, the balance and the allowed days. Later
        // changes to the fields are not seen by it.
        AmountTextWatcher watcher = new AmountTextWatcher(2, amountInput);
        watcher.setRules(minValue, maxValue, balance, remainingTime, withdrawDays);
        amountInput.addTextChangedListener(watcher);

        // A zero or negative remaining count is shown as 0.
        if (remainingTime <= 0) {
            timesView.setText("您今天还有0次提现机会");
        } else {
            timesView.setText("您今天还有" + remainingTime + "次提现机会");
        }
        hintView.setText("单笔金额不低于" + NumberFormatUtils.formatPrice(minValue) + "元");
    }

    /**
     * Despite its name, this method attaches nothing. It hands the text to DecimalInputHelper and
     * maps the result to enableSubmit or disableSubmit.
     */
    private void attachInputWatcher(CharSequence s, EditText editText) {
        new DecimalInputHelper().validateInput(s, editText, new DecimalInputHelper.ResultCallback() {
            @Override
            public void onResult(boolean isValid) {
                if (isValid) {
                    enableSubmit();
                } else {
                    disableSubmit();
                }
            }
        });
    }

    /**
     * Each error dialog resets the submit loading state first, so the button becomes usable again.
     */
    private void showErrorDialog(int errorCode) {
        setSubmitLoading(false);
        WithdrawErrorDialog dialog = new WithdrawErrorDialog(getActivity());
        dialog.setBackgroundBitmap(captureBlurredScreen());
        dialog.setErrorCode(errorCode);
        dialog.show();
    }

    /**
     * Same as showErrorDialog, but it also passes a limit and an amount for the dialog to display.
     */
    private void showLimitDialog(int errorCode, double withDrawLimit, double balance) {
        setSubmitLoading(false);
        WithdrawErrorDialog dialog = new WithdrawErrorDialog(getActivity());
        dialog.setBackgroundBitmap(captureBlurredScreen());
        dialog.setErrorCode(errorCode);
        dialog.setWithdrawLimit(withDrawLimit);
        dialog.setBalance(balance);
        dialog.show();
    }

    /**
     * An inner class, so it writes the outer canWithdraw and withdrawAmount fields and uses the
     * outer views and dialogs directly.
     */
    public class AmountTextWatcher implements TextWatcher {
        private EditText inputField;
        private double minValue;
        private double maxValue;
        private double balance;
        private List<Integer> withdrawDays;
        private int remainingTimes;

        public AmountTextWatcher(int decimalDigits, EditText editText) {
            inputField = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().length() > 0) {
                hintView.setVisibility(View.GONE);
            } else {
                hintView.setVisibility(View.VISIBLE);
            }

            // Validation is requested before the text is parsed, so the parse is gated on the
            // canWithdraw state that validation sets.
            attachInputWatcher(s, inputField);
            if (canWithdraw && !TextUtils.isEmpty(inputField.getText().toString())) {
                withdrawAmount = Double.parseDouble(inputField.getText().toString());
                Logger.log("ExamineTextWatcher", "onTextChanged: " + withdrawAmount);
            }

            if (!TextUtils.isEmpty(s.toString())) {
                // A single listener is created and reused on later edits. Clearing the text does
                // not detach it.
                if (submitListener == null) {
                    submitListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ClickThrottle drops rapid repeat taps, so a double tap cannot start
                            // two validations.
                            if (ClickThrottle.isClickAllowed()) {
                                EventReporter.reportClick(TrackingEvents.TRACK_L5_F02);
                                validateAndWithdraw();
                                hideKeyboard();
                            }
                        }
                    };
                }
                submitButton.setOnClickListener(submitListener);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        public void setRules(double minValue, double maxValue, double balance, int remainingTime, List<Integer> withdrawDays) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.balance = balance;
            this.remainingTimes = remainingTime;
            this.withdrawDays = withdrawDays;
        }

        /**
         * Example with min 10, max 500 and balance 200: 5 gives 401; 300 exceeds the balance but
         * not the max, giving 405; 600 gives 402 with 600 passed as the amount; 150 passes to the
         * confirmation dialog. Any path ending in a dialog from showErrorDialog or showLimitDialog
         * turns loading off, and a passing amount keeps loading on through the confirmation
         * dialog.
         */
        private void validateAndWithdraw() {
            if (NetworkUtil.isNetworkConnected(getContext())) {
                setSubmitLoading(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checks the allowed day of month, remaining times and amount limits before confirming
                        SimpleDateFormat sdf = new SimpleDateFormat("d");
                        Date date = new Date(System.currentTimeMillis());
                        String dayStr = sdf.format(date);
                        int day = Integer.parseInt(dayStr);
                        if (!withdrawDays.contains(day)) {
                            showErrorDialog(404);
                            return;
                        }
                        if (remainingTimes <= 0) {
                            showErrorDialog(400);
                        } else if (withdrawAmount < minValue && withdrawAmount <= balance) {
                            showErrorDialog(401);
                            amountInput.setText("");
                        } else if (withdrawAmount > maxValue && balance >= maxValue) {
                            showLimitDialog(402, maxValue, balance);
                            amountInput.setText("");
                        } else if (withdrawAmount > balance && balance < maxValue) {
                            if (withdrawAmount > maxValue) {
                                showLimitDialog(402, maxValue, withdrawAmount);
                                amountInput.setText("");
                            } else {
                                showLimitDialog(405, maxValue, balance);
                                amountInput.setText("");
                            }
                        } else {
                            showWithdrawDialog();
                        }
                    }
                }, 100);
            } else {
                // Offline, loading is never switched on, so only the toast appears.
                ToastHelper.showToast(getContext(), "当前网络不可用，请稍后再试");
            }
        }
    }

    /**
     * Called only after the same success check, so the fields are always filled. The event is
     * reported in every case, with the time added only when non-empty.
     */
    private void trackWithdrawResult(WithDrawResultBean result) {
        Map<String, Object> params = new HashMap<>();
        if (result.isSuccess() && result.getCode() == 200 && result.getData() != null) {
            params.put("withdraw_amount", String.valueOf(NumberFormatUtils.formatTwoDecimals(result.getData().getWithdrawCount())));
            if (!TextUtils.isEmpty(result.getData().getApplyDateTime())) {
                params.put("withdraw_time", result.getData().getApplyDateTime());
            }
            params.put("first_withdraw", String.valueOf(result.getData().isFirstFlag()));
        }
        EventReporter.reportEvent(TrackingEvents.WITHDRAW_TYPE, params);
    }
}
