/*
 * Collects a withdraw account and a holder name, validates them, and posts them as a signed ALIPAY
 * withdraw-account creation request. onActivityCreated binds the views, initState reads the user
 * id and the source screen name, and bindListeners wires the text watchers, submit and back. The
 * watchers keep submit enabled only while both fields hold text. Submit either shows an error
 * dialog or calls createAccount with the loading state on. The server reply picks a success, fail
 * or error dialog, and the back button routes by the stored source screen name.
 */
package com.elnenor.datingwalletlib.wallet.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.ThemeStyler;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.util.InputValidator;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.net.HttpManager;
import com.elnenor.datingwalletlib.frame.net.JsonCallback;
import com.elnenor.datingwalletlib.frame.net.UrlSigner;
import com.elnenor.datingwalletlib.frame.statistics.EventReporter;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;
import com.elnenor.datingwalletlib.wallet.config.TrackingEvents;
import com.elnenor.datingwalletlib.wallet.config.WalletSession;
import com.elnenor.datingwalletlib.wallet.dialog.ErrorPromptDialog;
import com.elnenor.datingwalletlib.wallet.dialog.SubmitFailDialog;
import com.elnenor.datingwalletlib.wallet.dialog.SubmitSuccessDialog;
import com.elnenor.datingwalletlib.wallet.javebeans.walletaccount.CreateAccountPostBean;
import com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.resultBean.VerificationCodeResultBean;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

public class AccountEditCreateFragment extends HallBaseFragment {
	public static final String TAG = AccountEditCreateFragment.class.getSimpleName();

	private EditText alipayAccountInput;
	private EditText usernameInput;
	private Button submitButton;
	private ProgressBar progressBar;

	/**
	 * Fixed type, sent both in the signed params and in the request body.
	 */
	private String withdrawType = "ALIPAY";
	private String userId;
	private TextView alipayAccountLabel;
	private TextView usernameLabel;
	private WalletToolbar toolbar;
	/**
	 * Set by initState from getPreviousFragmentName. It decides back navigation and is handed to
	 * the success dialog.
	 */
	private String sourceFragmentName;

	//创建账户信息
	private void createAccount() {
		// The same timestamp string goes into the signed map and the posted bean, so the signed
		// value and the sent value match.
		String timeStamp = String.valueOf(System.currentTimeMillis());
		String withdrawUserName = usernameInput.getText().toString().trim();
		String withdrawAccount = alipayAccountInput.getText().toString().trim();


		HashMap<String, String> params = new HashMap<>();
		// userId is left out of the signed map when empty, though the bean still receives it as
		// is.
		if (!TextUtils.isEmpty(userId)) {
			params.put("userId", userId);
		}
		params.put("withdrawAccount", withdrawAccount);
		params.put("withdrawUserName", withdrawUserName);
		params.put("withdrawType", withdrawType);
		params.put("timestamp", timeStamp);

		// The signature covers only the map entries. It is not put into the map but passed to the
		// bean beside the other fields.
		String sign = UrlSigner.sign(params);

		CreateAccountPostBean createAccountPostBean = new CreateAccountPostBean(userId, withdrawAccount, withdrawUserName, withdrawType, sign, timeStamp);
		Logger.debug(TAG, "createAccountJson = " + createAccountPostBean.toString());

		String createAccountJson = JSON.toJSONString(createAccountPostBean);

		try {
			HttpManager.getInstance().post(ApiUrls.createWithdrawAccountUrl, createAccountJson, new JsonCallback<VerificationCodeResultBean>() {
				@Override
				public void onError(Call call, IOException e) {
					// A network failure goes through showFailDialog, which also turns the loading
					// state off.
					showFailDialog();
				}

				@Override
				public void onSuccess(VerificationCodeResultBean verificationCodeResultBean) {
					setSubmitLoading(false);
					int code = verificationCodeResultBean.getCode();
					switch (code) {
						case 200: //成功
							showSuccessDialog();
							break;
						// Server code 30030 is shown through the error dialog with code 410
						// instead of the generic fail dialog.
						case 30030:
							showErrorDialog(410);
							break;

						default:
							showFailDialog();
							break;
					}

				}
			});
		} catch (IOException e) {
			// If post throws, the trace is printed and no dialog appears, so the loading state set
			// by validateAndSubmit stays on.
			e.printStackTrace();
		}


	}

	//显示失败
	private void showFailDialog() {
		setSubmitLoading(false);
		SubmitFailDialog failDialog = new SubmitFailDialog(getActivity());
		// A blurred capture of the current screen becomes the dialog background; the success and
		// error dialogs do the same.
		Bitmap bitmap = captureBlurredScreen();
		failDialog.setBackgroundImage(bitmap);
		failDialog.show();
	}

	//显示成功
	private void showSuccessDialog() {
		setSubmitLoading(false);
		SubmitSuccessDialog successDialog = new SubmitSuccessDialog(getActivity());
		Bitmap bitmap = captureBlurredScreen();
		successDialog.setBackgroundImage(bitmap);
		// The cast assumes the host is WalletActivity; the dialog also receives the source screen
		// name.
		successDialog.setActivity(((WalletActivity) getActivity()));
		successDialog.setPreFragmentTag(sourceFragmentName);
		successDialog.show();
	}

	/**
	 * Checks stop at the first failure. The account text must pass InputValidator as a phone
	 * number or email, else error 408. The name text must pass as a Chinese or English name, else
	 * error 409. The raw text is checked here, while createAccount sends trimmed text.
	 */
	private void validateAndSubmit() {
		String phone = alipayAccountInput.getText().toString();
		String verCode = usernameInput.getText().toString();

		if (!InputValidator.isPhoneNumber(phone) && !InputValidator.isEmail(phone)) {
			showErrorDialog(408);
			return;
		}
		if (!InputValidator.isChineseName(verCode) && !InputValidator.isEnglishName(verCode)) {
			showErrorDialog(409);
			return;
		}

		// The request is started before the loading state is shown, and the callback turns loading
		// off again when the reply arrives.
		createAccount();
		setSubmitLoading(true);

	}

	/**
	 * Runs from onActivityCreated and again on every onResume, so the user id and source name are
	 * re-read each time. It needs initViews to have run first.
	 */
	protected void initState() {
		userId = ((WalletActivity) getActivity()).getWalletUserId();
		alipayAccountInput.requestFocus();

		sourceFragmentName = getPreviousFragmentName();
		Logger.info(TAG, "initData: " + sourceFragmentName);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Binds the views first. initState focuses the account field and bindListeners
		// attaches listeners, so both need the views set.
		initViews();

		initState();

		bindListeners();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_bind_layout, container, false);
		return rootView;
	}

	@Override
	public void onResume() {
		// Cleared before super.onResume() runs, so anything the base class reads during that call
		// already sees false.
		hideKeyboardOnResume = false;
		if (alipayAccountInput != null) {
			alipayAccountInput.requestFocus();
		}
		super.onResume();
		EventReporter.reportExpose(TrackingEvents.TRACK_L4);
		initState();
	}

	protected void bindListeners() {
		alipayAccountInput.addTextChangedListener(new AccountWatcher());
		usernameInput.addTextChangedListener(new UsernameWatcher());

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventReporter.reportClick(TrackingEvents.TRACK_L4_F01);

				validateAndSubmit();
			}
		});
		toolbar.setBackImageClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventReporter.reportClick(TrackingEvents.TRACK_L4_F00);
				// Leaving clears the session flag, so AccountFragment's next add-account tap with
				// a bound phone opens ConfirmationFragmentV2 first.
				WalletSession.hasBoundPhone = false;

				// A ConfirmationFragmentV2 source pops the back stack; AccountFragment also sets
				// this source when it skips confirmation. A RemainingFragment source shows a new
				// RemainingFragment. Any other source, null included, leads to AccountFragment.
				if (TextUtils.equals(sourceFragmentName, ConfirmationFragmentV2.class.getSimpleName())) {
					popBackStack();
				} else if (TextUtils.equals(sourceFragmentName, RemainingFragment.class.getSimpleName())) {
					switchFragment(new RemainingFragment());
				} else {
					switchFragment(new AccountFragment());
				}
			}
		});
	}

	protected void initViews() {
		alipayAccountInput = (EditText) rootView.findViewById(R.id.et_alipay_account);
		alipayAccountLabel = (TextView) rootView.findViewById(R.id.tv_alipay_account);
		ThemeStyler.setCursorDrawable(alipayAccountInput);

		usernameInput = (EditText) rootView.findViewById(R.id.et_username);
		usernameLabel = (TextView) rootView.findViewById(R.id.tv_username);
		ThemeStyler.setCursorDrawable(usernameInput);

		submitButton = (Button) rootView.findViewById(R.id.bt_submit);
		// Submit starts with the disabled look until the watchers see text in both fields.
		ThemeStyler.setDisabledButtonBackground(submitButton);
		progressBar = (ProgressBar) rootView.findViewById(R.id.pb_submit_bind_alipay);

		toolbar = (WalletToolbar) rootView.findViewById(R.id.wallet_tool_bar);
		toolbar.setTitle("绑定资料填写");
	}


	//设置提交的loading加载
	private void setSubmitLoading(boolean showLoading) {
		if (showLoading) {
			submitButton.setText("");
			progressBar.setVisibility(View.VISIBLE);
		} else {
			submitButton.setText("提交");
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示错误消息的提示框
	 */
	private void showErrorDialog(final int code) {
		// The code selects the message inside ErrorPromptDialog; this class passes 408, 409 or
		// 410.
		ErrorPromptDialog errorPromptDialog = new ErrorPromptDialog(getActivity());
		errorPromptDialog.setErrorCode(code);
		Bitmap bitmap = captureBlurredScreen();
		errorPromptDialog.setDialogBackground(bitmap);
		errorPromptDialog.show();
	}


	/**
	 * Shows the account label only while the field is empty. afterTextChanged re-reads both
	 * fields, so either watcher alone keeps the submit button consistent.
	 */
	public class AccountWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (TextUtils.isEmpty(s)) {
				alipayAccountLabel.setVisibility(View.VISIBLE);
			} else {
				alipayAccountLabel.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (alipayAccountInput.getText().length() > 0 && usernameInput.getText().length() > 0) {
				ThemeStyler.setButtonBackground(submitButton);
				submitButton.setEnabled(true);
			} else {
				ThemeStyler.setDisabledButtonBackground(submitButton);
				submitButton.setEnabled(false);
			}
		}
	}

	/**
	 * Mirrors AccountWatcher for the name field and its label, with the same two-field enablement
	 * check.
	 */
	public class UsernameWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (TextUtils.isEmpty(s)) {
				usernameLabel.setVisibility(View.VISIBLE);
			} else {
				usernameLabel.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (alipayAccountInput.getText().length() > 0 && usernameInput.getText().length() > 0) {
				ThemeStyler.setButtonBackground(submitButton);
				submitButton.setEnabled(true);
			} else {
				ThemeStyler.setDisabledButtonBackground(submitButton);
				submitButton.setEnabled(false);
			}
		}
	}
}
