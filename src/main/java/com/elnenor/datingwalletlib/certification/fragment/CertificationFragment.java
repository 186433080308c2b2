/*
 * Runs a real-name form with a name field and an ID field. The text watchers toggle each field's
 * hint label and enable submit only when the name is non-empty and the ID has exactly 18
 * characters. Submitting checks the network, validates both fields with InputValidator and
 * replaces the container. The target is AccountEditCreateFragment when the previous tag names
 * ConfirmationFragmentV2; otherwise a preference flag is stored and CertificationSuccessFragment
 * is shown.
 */
package com.elnenor.datingwalletlib.certification.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.ThemeStyler;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.util.InputValidator;
import com.elnenor.datingwalletlib.frame.util.SpUtils;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.net.NetworkUtil;
import com.elnenor.datingwalletlib.frame.toast.ToastHelper;
import com.elnenor.datingwalletlib.wallet.fragments.AccountEditCreateFragment;
import com.elnenor.datingwalletlib.wallet.fragments.ConfirmationFragmentV2;

/**
 * @Deception  实名认证页面
 */
@Deprecated
public class CertificationFragment extends HallBaseFragment implements View.OnClickListener {

    private View rootView;
    //后退键
    private ImageView backButton;
    //真实姓名编辑框
    private TextView realNameHint;
    private EditText realNameEdit;
    // 身份证编辑框
    private TextView idCardHint;
    private EditText idCardEdit;
    //提交按钮
    private Button submitButton;
    //正在验证实名认证信息图标
    private ProgressBar progressBar;
    //用户协议指引
    private TextView privacyView;


    //前一个页面的tag 用来判断是谁跳转过来的
    private String previousFragmentTag;

    /**
     * Needs rootView from onCreateView. The submit button starts in its disabled style.
     */
    protected void initViews() {
        backButton = rootView.findViewById(R.id.iv_back);
        realNameEdit  = rootView.findViewById(R.id.et_realName);
        ThemeStyler.setCursorDrawable(realNameEdit);
        idCardEdit = rootView.findViewById(R.id.et_idCard);
        ThemeStyler.setCursorDrawable(idCardEdit);
        submitButton = rootView.findViewById(R.id.bt_submit_certification);
        ThemeStyler.setDisabledButtonBackground(submitButton);
        progressBar = rootView.findViewById(R.id.pb_submit_certification);
        //上色
        privacyView = rootView.findViewById(R.id.tv_privacy_certification);
        privacyView.setTextColor(WalletConfig.themeId);
        //edittext的hint
        realNameHint = rootView.findViewById(R.id.tv_realName);
        idCardHint = rootView.findViewById(R.id.tv_idCard);

    }

    /**
     * Records only the previous fragment tag, which onClick and
     * navigateAfterCertification use for routing.
     */
    protected void readPreviousFragmentTag() {

        previousFragmentTag = getPreviousFragmentName();
        Logger.debug("preFragmentTag", "initData: "+getPreviousFragmentName());
    }

    /**
     * Wires all listeners. It must run after initViews, or these fields are
     * still null.
     */
    protected void bindListeners() {

        backButton.setOnClickListener(this);
        realNameEdit.addTextChangedListener(new RealNameTextWatcher());
        idCardEdit.addTextChangedListener(new IdCardTextWatcher());
        submitButton.setOnClickListener(this);
        privacyView.setOnClickListener(this);
    }


    /**
     * Any exception, such as a null context or view once the fragment is detached, is only printed
     * and the caller carries on.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow( getView().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is added to the container by the
        // fragment manager; rootView is kept for the later findViewById calls.
        this.rootView = inflater.inflate(R.layout.fragment_certification,container,false);
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        // The tag is read before listeners are attached, so every click handler and
        // navigateAfterCertification already see its value.
        readPreviousFragmentTag();
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            Logger.debug("preFragmentTag", "onClick: "+previousFragmentTag);
            if (TextUtils.equals(previousFragmentTag, ConfirmationFragmentV2.class.getSimpleName())){
                popBackStack();
            }else {
                popBackStack();
            }
        } else if (id == R.id.bt_submit_certification) {
            // Offline, no validation runs: the loading state is reset and a toast is shown.
            if (NetworkUtil.isNetworkConnected(getContext())){

                // validateInput runs synchronously and every path through it calls
                // setLoading(false), so the loading state is cleared again before this handler
                // returns; the keyboard is hidden afterwards even when navigation has already
                // happened.
                setLoading(true);
                validateInput();
                hideKeyboard();
            }else {

                setLoading(false);
                ToastHelper.showToast(getContext(),"当前网络不可用，请稍后再试");
            }

        } else if (id == R.id.tv_privacy_certification) {
            PrivacyPolicyFragment fragment = new PrivacyPolicyFragment();
            // Opens the policy page in the same container with the same request value as the other
            // navigations in this class.
            replaceFragment(R.id.fl_fragment_container, fragment, 6661, "PrivacyPolicyFragment");
        }
    }

    private void validateInput() {
        String realName = realNameEdit.getText().toString();
        String idCard = idCardEdit.getText().toString();
        // The nested checks reject the name only when it is neither a Chinese nor an English name,
        // so either format passes.
        if (!InputValidator.isChineseName(realName)) {
            if (!InputValidator.isEnglishName(realName)) {
                setLoading(false);
                ToastHelper.showToast(getContext(), "您输入的认证信息有误\n请仔细检查输入是否正确");
                return;
            }
        }

        // The ID is checked only after the name passes; both failures show the same toast, so the
        // message does not tell which field is wrong.
        if (!InputValidator.isIdCardNumber(idCard)) {
            setLoading(false);
            ToastHelper.showToast(getContext(), "您输入的认证信息有误\n请仔细检查输入是否正确");
            return;
        }
        navigateAfterCertification(realName, idCard);

    }

    public void setLoading(boolean isLoading) {
        // Swaps the button label for the progress bar; every error path and the navigation path
        // call this with false, so the label comes back.
        if (isLoading) {
            submitButton.setText("");
            progressBar.setVisibility(View.VISIBLE);
        } else {
            submitButton.setText("提交");
            progressBar.setVisibility(View.GONE);
        }
    }



    public void updateSubmitButton() {
        // Only length is checked here, and content waits for submit. Example: a 17-character ID
        // keeps the button disabled, while 18 characters enable it once the name has at least one
        // character.
        if (realNameEdit.getText().length() > 0 && idCardEdit.getText().length() == 18) {
            ThemeStyler.setButtonBackground(submitButton);
            submitButton.setEnabled(true);
        } else {
            ThemeStyler.setDisabledButtonBackground(submitButton);
            submitButton.setEnabled(false);
        }
    }

    private void navigateAfterCertification(String name, String id) {
        setLoading(false);

        // Coming from ConfirmationFragmentV2 leads on to account creation without touching the
        // preference; any other origin stores DateWalletName as true before showing the success
        // page.
        if (TextUtils.equals(previousFragmentTag,ConfirmationFragmentV2.class.getSimpleName())){
            AccountEditCreateFragment accountEditCreateFragment = new AccountEditCreateFragment();
            replaceFragment(R.id.fl_fragment_container, accountEditCreateFragment, 6661, "AccountEditCreateFragment");

        }else {
            SpUtils.putSpValue(getContext(),"DateWalletName",true);
            CertificationSuccessFragment certificationSuccessFragment = new CertificationSuccessFragment();
            replaceFragment(R.id.fl_fragment_container, certificationSuccessFragment, 6661, "CertificationSuccessFragment");
        }

    }


    public void updateHintVisibility(String s, TextView v) {
        // The hint label shows only while the field is empty, acting as its placeholder; null text
        // also counts as empty.
        if (TextUtils.isEmpty(s)) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * The hint follows each keystroke in onTextChanged, and afterTextChanged re-evaluates the
     * button from both fields, so editing either one can enable or disable it.
     */
    public class RealNameTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateHintVisibility(s.toString(), realNameHint);
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitButton();
        }
    }

    /**
     * Mirrors RealNameTextWatcher but toggles idCardHint.
     */
    public class IdCardTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateHintVisibility(s.toString(), idCardHint);
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitButton();
        }
    }



}
