/*
 * Runs a two-step screen for setting a six-digit payment password and sends the confirmed password
 * to the server. Digits come in through the custom keypad's grid, and isConfirmStep decides
 * whether a full entry fills firstPassword or secondPassword. Tapping the next button on the first
 * step only switches to the confirm step. On the confirm step, matching entries go to
 * WalletPassWord when the network is up, and a mismatch opens a dialog. Views are looked up in
 * onActivityCreated from the rootView inflated in onCreateView, so initViews must run before
 * initData and initListeners.
 */
package com.elnenor.datingwalletlib.password.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.ThemeStyler;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.net.NetworkUtil;
import com.elnenor.datingwalletlib.frame.statistics.EventReporter;
import com.elnenor.datingwalletlib.frame.toast.CenterToast;
import com.elnenor.datingwalletlib.frame.toast.ToastHelper;
import com.elnenor.datingwalletlib.password.ConfirmCodeActivity;
import com.elnenor.datingwalletlib.password.customview.keyboard.PassWordKeyBoard;
import com.elnenor.datingwalletlib.password.customview.keyboard.PasswordEditText;
import com.elnenor.datingwalletlib.password.data.PassWordResultBean;
import com.elnenor.datingwalletlib.password.data.WalletPassWord;
import com.elnenor.datingwalletlib.password.dialog.PasswordDialog;
import com.elnenor.datingwalletlib.wallet.config.TrackingEvents;
import com.elnenor.datingwalletlib.wallet.listener.WalletListenerManager;

import java.util.ArrayList;
import java.util.Map;

/**
 * 1、支付密码两次输入的验证逻辑
 * 2、支付密码的网络请求逻辑
 */

public class PassWordSettingFragment extends HallBaseFragment implements View.OnClickListener, WalletListenerManager.PageExitListener {

    private View rootView;
    private PasswordEditText passwordEditText;
    private PassWordKeyBoard keyBoard;
    private Button nextButton;
    private ProgressBar progressBar;
    private GridView keyGridView;// 键盘gridview
    private String firstPassword;// 第一次输入密码
    private String secondPassword;// 第二次输入密码
    private ArrayList<Map<String, String>> keyValueList;
    private TextView descTextView;
    private boolean isConfirmStep = false;
    private String userId;
    private String token;

    /**
     * Read from the "verifyCode" argument, and stays null when the fragment has no arguments; it
     * is passed to the request unchanged either way.
     */
    private String verifyCode;
    private WalletToolbar toolbar;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads arguments first so verifyCode is set before any click can reach
        // requestSetPassword.
        readArguments(getArguments());

        // The casts mean this fragment only works inside ConfirmCodeActivity; any other host
        // throws ClassCastException here.
        userId = ((ConfirmCodeActivity) getActivity()).getWalletUserId();
        token = ((ConfirmCodeActivity) getActivity()).getAppName();
        // Order matters: initData reads keyBoard and initListeners uses toolbar, keyGridView and
        // nextButton, all of which initViews assigns.
        initViews();
        initData();
        initListeners();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because initViews looks up every child view from it later, in
        // onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_password_setting, container, false);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.hall_toolbar_back) {
            popBackStack();
        } else if (id == R.id.bt_password_next) {
            // On the first step, firstPassword is already stored, so the field is cleared for the
            // second entry; firstPassword is kept for the comparison.
            if (!isConfirmStep) {
                EventReporter.reportClick(TrackingEvents.TRACK_L11_F02);
                showConfirmStep();
                passwordEditText.clear();
            } else {
                EventReporter.reportClick(TrackingEvents.TRACK_L11_F03);
                // If either entry is missing, the click does nothing and the spinner never shows.
                if (!TextUtils.isEmpty(firstPassword) && !TextUtils.isEmpty(secondPassword)) {
                    // The label is blanked and the spinner shown before branching, so every branch
                    // must restore the label: the offline toast, the mismatch dialog and the
                    // request callback each call showLoading(false, ...).
                    showLoading(true, "");
                    if (TextUtils.equals(firstPassword, secondPassword)) {
                        // 密码相同 调后台接口，设置密码
                        if (NetworkUtil.isNetworkConnected(getContext())) {
                           // secondPassword equals firstPassword at this point, so either one
                           // could be sent.
                           requestSetPassword(userId, token, secondPassword, verifyCode);
                        }else {
                            ToastHelper.showToast(getContext(), "当前网络不可用，请稍后再试");
                            showLoading(false, "完成");
                        }
                    } else {
                        // 密码不同，提示用户
                        showMismatchDialog();
                    }
                }
            }
        }
    }

    /**
     * The dialog has two ways out: onCancel stays on the confirm step, and onConfirm goes back to
     * the first entry. Both restore the button label that fits the step.
     */
    private void showMismatchDialog() {
        final PasswordDialog dialog = new PasswordDialog(getContext());
        dialog.setErrorCode(101);
        dialog.setBackgroundBitmap(captureBlurredScreen());
        dialog.show();
        dialog.setOnBackClickListener(new PasswordDialog.OnDialogButtonListener() {
            @Override
            public void onCancel() {
                showLoading(false, "完成");
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                // Resets isConfirmStep to false, so the next full entry overwrites firstPassword
                // and the old secondPassword is replaced on the following confirm step.
                showFirstStep();
                showLoading(false, "下一步");
                passwordEditText.clear();
                dialog.dismiss();
            }

        });
    }

    protected void initData() {
        showFirstStep();
        // keyGridView is needed by initListeners, so initData must run before it.
        keyGridView = keyBoard.getGridView();
        keyValueList = keyBoard.getValueList();
    }

    private AdapterView.OnItemClickListener keyItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Grid positions 0–8 and 10 are digit keys, 9 is ignored and 11 is backspace; for
            // example, position 10 appends the "keyName" value stored at index 10 of keyValueList.
            if (position < 11 && position != 9) { //点击0~9按钮
                String strNum = String.valueOf(keyValueList.get(position).get("keyName"));
                passwordEditText.append(strNum);
                // The listener is set again on every digit press; each copy behaves the same,
                // reading isConfirmStep when the entry fills.
                passwordEditText.setOnPasswordFullListener(new PasswordEditText.OnPasswordFullListener() {
                    @Override
                    public void onPasswordFull(String password) {
                        // Only a length of exactly 6 stores the entry and enables the button; any
                        // other reported length disables it.
                        if (password.length() == 6) {
                            if (!isConfirmStep) {
                                firstPassword = password;
                            } else {
                                secondPassword = password;
                            }
                            Logger.debug("passWord", "onPasswordFull: step " + (isConfirmStep ? 2 : 1));
                            ThemeStyler.setButtonBackground(nextButton);
                            nextButton.setEnabled(true);
                        } else {
                            ThemeStyler.setDisabledButtonBackground(nextButton);
                            nextButton.setEnabled(false);
                        }
                    }
                });
            } else if (position == 11) { //点击退格键
                passwordEditText.deleteLast();
            }

        }
    };

    /**
     * The toolbar back press and the page-exit event both end in popBackStack.
     */
    protected void initListeners() {
        toolbar.setBackImageClick(this);
        keyGridView.setOnItemClickListener(keyItemClickListener);
        nextButton.setOnClickListener(this);
        // Registers with the shared WalletListenerManager so that onPageExit is called on this
        // fragment.
        WalletListenerManager.getInstance().setOnPageExitTouchListener(this);
    }

    protected void initViews() {
        toolbar = (WalletToolbar) rootView.findViewById(R.id.wallet_tool_bar);
        toolbar.setTitle("设置支付密码");
        passwordEditText = (PasswordEditText) rootView.findViewById(R.id.et_password);
        keyBoard = (PassWordKeyBoard) rootView.findViewById(R.id.passWordKeyBoard);
        keyBoard.setFlag(0);
        nextButton = (Button) rootView.findViewById(R.id.bt_password_next);
        // The button starts disabled and is enabled only once a six-digit entry is reported.
        ThemeStyler.setDisabledButtonBackground(nextButton);
        descTextView = (TextView) rootView.findViewById(R.id.tv_des_password);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_password_set);
    }


    /**
     * Sets the flag that makes onPasswordFull fill secondPassword and makes onClick take the
     * compare-and-submit path.
     */
    public void showConfirmStep() {
        descTextView.setText("确认6位数字支付密码");
        nextButton.setText("完成");
        isConfirmStep = true;
    }

    /**
     * Clears the flag so the next full entry fills firstPassword and the next button only moves to
     * the confirm step.
     */
    public void showFirstStep() {
        descTextView.setText("请填写6位数字支付密码");
        nextButton.setText("下一步");
        isConfirmStep = false;
    }

    private void readArguments(Bundle arguments) {
        if (arguments != null) {
            verifyCode = arguments.getString("verifyCode");
        }
    }

    @Override
    public void onPageExit(boolean isBack) {
        popBackStack();
    }

    private void requestSetPassword(String userId, String token, String password, String verifyCode) {
        // The callee takes its arguments in the order userId, password, verifyCode, token, which
        // differs from this method's parameter order.
        WalletPassWord.setOrAlterPassWord(userId, password, verifyCode, token, new WalletPassWord.OnSetWalletPassWord() {
            @Override
            public void OnSetPassWord(PassWordResultBean passWordBean) {
                // A null result is treated as a failure, with the label restored.
                if (passWordBean == null) {
                    showLoading(false, "完成");
                    ToastHelper.showToast(getContext(), "设置密码失败");
                    return;
                }
                // Restores the button before the switch, so every result code leaves the
                // confirm-step label in place.
                showLoading(false, "完成");
                switch (passWordBean.getCode()) {
                    // These three codes share the invalid-verification toast, and the user stays
                    // on the page.
                    case 50124:
                    case 50125:
                    case 50127:
                        ToastHelper.showToast(getContext(), "验证码无效，请重新验证");
                        break;
                    // Only 200 counts as success; it shows the success toast and closes the host
                    // activity.
                    case 200:
                        CenterToast.makeSuccessToast(getContext()).show();
                        exitActivity();
                        break;
                    default:
                        ToastHelper.showToast(getContext(), "设置密码失败");
                        break;

                }

            }
        });

    }

    /**
     * true hides the label behind the progress bar; false hides the bar and sets the label to
     * content, which callers pick to match the current step.
     */
    public void showLoading(boolean flag, String content) {

        if (flag) {
            progressBar.setVisibility(View.VISIBLE);
            nextButton.setText("");
        } else {
            progressBar.setVisibility(View.GONE);
            nextButton.setText(content);
        }
    }

}
