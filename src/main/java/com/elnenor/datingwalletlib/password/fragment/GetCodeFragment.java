/*
 * Runs the SMS verification step before a payment password is set or changed. It reads the user
 * id, token, mode and phone from ConfirmCodeActivity. It then builds the layout for the chosen
 * mode and can send a code by itself shortly after start. A code request runs a 60-second
 * countdown on the get-code button. Pressing next sends the typed code for checking. On success,
 * the fragment passes the code to ChangePassWordFragment (change mode) or PassWordSettingFragment
 * (set mode) and swaps that fragment into the container.
 */
package com.elnenor.datingwalletlib.password.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.ThemeStyler;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.net.NetworkUtil;
import com.elnenor.datingwalletlib.frame.statistics.EventReporter;
import com.elnenor.datingwalletlib.frame.toast.ToastHelper;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.password.ConfirmCodeActivity;
import com.elnenor.datingwalletlib.password.data.ConfirmVerificationCode;
import com.elnenor.datingwalletlib.password.data.VerificationCode;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;
import com.elnenor.datingwalletlib.wallet.config.TrackingEvents;
import com.elnenor.datingwalletlib.wallet.listener.WalletListenerManager;
import com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.resultBean.VerificationCodeResultBean;
import com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.resultBean.VerificationConfirmResultBean;

/**
 * 补充说明：获取验证码fra
 */
public class GetCodeFragment extends HallBaseFragment implements View.OnClickListener,
		WalletListenerManager.PageExitListener
{
	private static final String TAG = GetCodeFragment.class.getSimpleName();

	private View rootView;
	//	界面头部的toolBar
	private WalletToolbar titleBar;
	//	设置支付密码的样式
	private LinearLayout setPasswordLayout;
	//	修改支付密码的样式
	private LinearLayout alterPasswordLayout;
	//	设置支付密码的样式下显示的文案
	private TextView phoneTip;
	//	修改支付密码的样式下显示的文案
	private TextView alterTip;
	private EditText codeInput;
	private TextView codeHint;
	//	获取验证码
	private TextView getCodeButton;
	//	下一步
	private Button nextButton;
	private ProgressBar progressBar;

	/**
	 * Set only through setAutoSend and read once, 300 ms after onActivityCreated, so it must be
	 * set before then to trigger an automatic send; switchToFragment clears it.
	 */
	private boolean autoSendPending = false;
	/**
	 * True when the activity reports password-change mode; it picks the layout, the title, the tip
	 * text and the next fragment.
	 */
	private boolean isAlterMode;
	private String userId;
	private String token;
	private String phone;
	/**
	 * Counts down 60 s in 1 s ticks; each tick and the finish feed updateCountDown, which turns
	 * the remaining milliseconds into the button label.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000)
	{
		@Override
		public void onTick(long millisUntilFinished)
		{
			updateCountDown(millisUntilFinished);
		}

		@Override
		public void onFinish()
		{
			updateCountDown(0);
		}
	};

	/**
	 * The typed code is checked with the user id and token; the callback either moves on to the
	 * next fragment or ends the loading state through handleConfirmError.
	 */
	private void confirmCode()
	{
		ConfirmVerificationCode.ConfirmIsCorrect(codeInput.getText().toString(),
				userId, token, new ConfirmVerificationCode.OnConfirmCode()
		{
			@Override
			public void ConfirmCode(VerificationConfirmResultBean resultBean)
			{
				if (resultBean != null)
				{
					int code = resultBean.getCode();
					Logger.log(TAG, "ConfirmCode: " + code);
					// Every code other than 200, listed or not, goes to handleConfirmError, which
					// picks the message.
					switch (code)
					{
						case 200:
							if (isAlterMode)
							{
								ChangePassWordFragment changePassWordFragment = new ChangePassWordFragment();
								switchToFragment(changePassWordFragment, "ChangePassWordFragment");
							} else
							{
								//	没设置支付密码的
								PassWordSettingFragment passWordSettingFragment = new PassWordSettingFragment();
								switchToFragment(passWordSettingFragment, "PassWordSettingFragment");
							}
							break;
						case 50124:
						case 50125:
						case 50127:
							handleConfirmError(code);
							break;
							default:
							handleConfirmError(code);
						break;
					}
				} else
				{
					// A null result is treated as a network failure: the next button leaves its
					// loading state and a network toast appears.
					setNextLoading(false);
					ToastHelper.showToast(getContext(), "当前网络不可用，请稍后再试");
				}
			}
		});
	}

	/**
	 * Does nothing when the phone is empty, leaving the layout's default tip text in place.
	 */
	private void showPhoneTip()
	{
		if (!TextUtils.isEmpty(phone))
		{
			if (isAlterMode)
			{
				alterTip.setText("已向当前手机号" + phone + "发送验证短信");
			} else
			{
				phoneTip.setText("已向当前手机号" + phone + "发送验证短信");
			}
		}
	}

	/**
	 * Starts only the timer; the caller sends the request itself.
	 */
	private void startCountDown()
	{
		if (NetworkUtil.isNetworkConnected(getContext()))
		{
			if (countDownTimer != null)
			{
				countDownTimer.start();
			}
		} else
		{
			ToastHelper.showToast(getContext(), "当前网络不可用，请稍后再试");
		}
	}

	/**
	 * Safe to call before the views exist, because of the null check; it stops any running
	 * countdown and restores the button to its clickable "获取验证码" state.
	 */
	public void resetCountdown()
	{
		if (countDownTimer != null)
		{
			countDownTimer.cancel();
		}

		if (getCodeButton != null)
		{
			getCodeButton.setEnabled(true);
			getCodeButton.setTextColor(WalletConfig.themeId);
			getCodeButton.setText("获取验证码");
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The mode and phone must be read before initViews, because switchModeTitle and
		// showPhoneTip use them there.
		userId = ((ConfirmCodeActivity) getActivity()).getWalletUserId();
		//	获取关键字token
		token = ((ConfirmCodeActivity) getActivity()).getAppName();
		//	是否是改密码
		isAlterMode = ((ConfirmCodeActivity) getActivity()).isPasswordMode();
		//	手机号码
		phone = ((ConfirmCodeActivity) getActivity()).getPhone();
		//	做一些界面的初始化
		initViews();
		scheduleAutoSend();
		//	监听
		bindListeners();
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.hall_toolbar_back)
		{
			EventReporter.reportClick(TrackingEvents.TRACK_L11_F00);
			resetCountdown();
			exitActivity();
		} else if (id == R.id.tv_get_verification)
		{
			if (NetworkUtil.isNetworkConnected(getContext()))
			{
				// The countdown starts here even if requestVerificationCode later returns early on
				// an empty id or token.
				countDownTimer.start();
				requestVerificationCode(userId, token);
			} else
			{
				ToastHelper.showToast(getContext(), "当前网络不可用，请稍后再试");
			}
		} else if (id == R.id.bt_password_verification)
		{
			EventReporter.reportClick(TrackingEvents.TRACK_L11_F01);
			if (NetworkUtil.isNetworkConnected(getContext()))
			{
				// The keyboard is hidden and the spinner shown before the asynchronous check
				// starts; its callback turns the spinner off again.
				hideKeyboard();
				setNextLoading(true);
				confirmCode();
			} else
			{
				ToastHelper.showToast(getContext(), "当前网络不可用，请稍后再试");
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_set_pay_password, container, false);
		return rootView;
	}

	@Override
	public void onDestroy()
	{
		// The timer is cancelled so that no tick updates the button after the fragment is gone.
		resetCountdown();
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		EventReporter.reportExpose(TrackingEvents.TRACK_L11);
		if (null != codeInput)
		{
			// Clearing the field on each resume also makes the text watcher show the hint again
			// and disable the next button.
			codeInput.setText("");
		}
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideKeyboard()
	{
		// Any exception, for example from a missing context or view, is caught and printed, so
		// hiding the keyboard never stops the confirm flow.
		try
		{
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 延时自动发送验证码
	 */
	protected void scheduleAutoSend()
	{
		// The autoSendPending check happens when the runnable fires, not when it is posted, so a
		// later setAutoSend(true) within the 300 ms still counts.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (autoSendPending)
				{
					startCountDown();
					requestVerificationCode(userId, token);
				}
			}
		}, 300);
	}

	/**
	 * 绑定监听
	 */
	protected void bindListeners()
	{
		titleBar.setBackImageClick(this);
		getCodeButton.setOnClickListener(this);
		codeInput.addTextChangedListener(new VerificationCodeWatcher());
		nextButton.setOnClickListener(this);
		WalletListenerManager.getInstance().setOnPageExitTouchListener(this);
	}

	/**
	 * 初始化控件
	 */
	protected void initViews()
	{
		titleBar = (WalletToolbar) rootView.findViewById(R.id.wallet_tool_bar);
		titleBar.setTitle("设置支付密码");

		setPasswordLayout = (LinearLayout) rootView.findViewById(R.id.ll_setPassWord);
		alterPasswordLayout = (LinearLayout) rootView.findViewById(R.id.ll_alterPassWord);
		phoneTip = (TextView) rootView.findViewById(R.id.tv_phone);
		alterTip = (TextView) rootView.findViewById(R.id.tv_alertPassWord);
		// This overrides the title set just above, so the final title always matches isAlterMode.
		switchModeTitle();

		codeInput = (EditText) rootView.findViewById(R.id.et_verification);
		codeHint = (TextView) rootView.findViewById(R.id.tv_verification);

		ThemeStyler.setCursorDrawable(codeInput);

		getCodeButton = (TextView) rootView.findViewById(R.id.tv_get_verification);
		getCodeButton.setTextColor(WalletConfig.themeId);
		nextButton = (Button) rootView.findViewById(R.id.bt_password_verification);
		ThemeStyler.setDisabledButtonBackground(nextButton);
		progressBar = (ProgressBar) rootView.findViewById(R.id.pb_next_verification);
		showPhoneTip();
	}

	public void switchModeTitle()
	{
		if (isAlterMode)
		{
			alterPasswordLayout.setVisibility(View.VISIBLE);
			setPasswordLayout.setVisibility(View.GONE);
			titleBar.setTitle("修改支付密码");
		} else
		{
			setPasswordLayout.setVisibility(View.VISIBLE);
			alterPasswordLayout.setVisibility(View.GONE);
			titleBar.setTitle("设置支付密码");
		}
	}

	/**
	 * 获取验证码的接口
	 *
	 * @param user_id  用户id
	 */
	private void requestVerificationCode(String user_id, String unionId)
	{
		// Without both ids no request is made and no error is shown.
		if (TextUtils.isEmpty(user_id)|| TextUtils.isEmpty(unionId))
		{
			return;
		}
		VerificationCode.getVerificationCode(user_id, unionId, new VerificationCode.OnVerificationCode()
		{
			@Override
			public void OnVeriCode(VerificationCodeResultBean resultBean)
			{
				if (resultBean != null)
				{
					int code = resultBean.getCode();
					Logger.log(TAG, "OnVeriCode: " + code);
					switch (code)
					{
						case 200:
							if (resultBean.getData() == null)
							{
								return;
							}
							// When the flag is set, the returned data is logged and shown in a
							// toast; otherwise a 200 reply changes nothing on screen.
							if (ApiUrls.enabledFlag)
							{
								String data = resultBean.getData();
								Logger.log(TAG, "OnVeriCode: " + data);
								Toast.makeText(getContext(), "验证码" + data, Toast.LENGTH_SHORT).show();
							}
							break;
						default:
							// Request failures share the confirm error handling, so code 100008
							// here also resets the countdown.
							handleConfirmError(code);
							break;
					}
				}
			}
		});
	}

	/**
	 * 是否在加载
	 * @param isLoading 是否在加载
	 */
	public void setNextLoading(boolean isLoading)
	{
		if (isLoading)
		{
			nextButton.setText("");
			progressBar.setVisibility(View.VISIBLE);
		} else
		{
			nextButton.setText("下一步");
			progressBar.setVisibility(View.GONE);
		}
	}

	public void setAutoSend(boolean autoSend)
	{
		this.autoSendPending = autoSend;
	}

	/**
	 * 传递验证码给下一个fragment
	 *
	 * @param verifyCode 验证码
	 * @return Bundle bundle
	 */
	public Bundle buildArguments(String verifyCode)
	{
		Bundle bundle = new Bundle();
		// An empty code yields an empty bundle, so readArguments on the next fragment finds no
		// "verifyCode".
		if (!TextUtils.isEmpty(verifyCode))
		{
			bundle.putString("verifyCode", verifyCode);
		}
		return bundle;
	}

	private void handleConfirmError(int code)
	{
		// The loading state always ends first; codes not listed below end it without any message.
		setNextLoading(false);
		switch (code)
		{
			case 50124:
			case 50125:
			case 50127:
				//	错误的验证码
				ToastHelper.showToast(getContext(), "验证码错误，请重新验证");
				break;
			// For code 100008 the countdown is stopped at once, so the get-code button becomes
			// active again along with the limit message.
			case 100008:
				resetCountdown();
				ToastHelper.showToast(getContext(), "您获取验证码次数超过限制，请稍候\n再试");
				break;
			default:
		}
	}

	@Override
	public void onPageExit(boolean isExit)
	{
		// Handled like the back button: the click is reported, the countdown reset and the
		// activity closed, but only when isExit is true.
		Logger.log("isExit", "confirmCodeActivity    :  getCodeFragment  " + isExit);
		if (isExit)
		{
			EventReporter.reportClick(TrackingEvents.TRACK_L11_F00);
			resetCountdown();
			exitActivity();
		}
	}

	private void updateCountDown(long millisInFuture)
	{
		if (getCodeButton != null)
		{
			// Integer division drops the remainder, so 59500 ms shows as "重新获取（59s）" and anything
			// under 1000 ms shows as 0.
			int time = (int) (millisInFuture / 1000);
			Logger.log("123", "setCurrentTime: " + time);
			getCodeButton.setText("重新获取（" + time + "s）");
			getCodeButton.setTextColor(Color.parseColor("#ff999999"));
			getCodeButton.setEnabled(false);
		}
		// At 0 the label set just above is replaced at once, so the finish shows "获取验证码" in the
		// theme color and re-enables the button.
		if (millisInFuture == 0 && getCodeButton != null)
		{
			getCodeButton.setEnabled(true);
			getCodeButton.setTextColor(WalletConfig.themeId);
			getCodeButton.setText("获取验证码");
		}
	}

	private void switchToFragment(Fragment targetFragment, String className)
	{
		// The code typed by the user, not one from the server, is passed on as "verifyCode".
		Bundle bundle = buildArguments(codeInput.getText().toString());
		// Clearing the flag and the countdown keeps a pending auto-send or timer tick from acting
		// after the swap.
		autoSendPending = false;
		resetCountdown();
		if (bundle != null && targetFragment != null)
		{
			targetFragment.setArguments(bundle);
		}
		setNextLoading(false);
		replaceFragment(R.id.container_confirm, targetFragment, 6661, className);
	}

	class VerificationCodeWatcher implements TextWatcher
	{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// The hint shows only while the field is empty, so it never overlaps typed text.
			if (TextUtils.isEmpty(s))
			{
				codeHint.setVisibility(View.VISIBLE);
			} else
			{
				codeHint.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Any non-empty input enables next; the length of the code is not checked here.
			if (codeInput.getText().length() > 0)
			{
				ThemeStyler.setButtonBackground(nextButton);
				nextButton.setEnabled(true);
			} else
			{
				ThemeStyler.setDisabledButtonBackground(nextButton);
				nextButton.setEnabled(false);
			}
		}
	}
}
