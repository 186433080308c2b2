/*
 * Runs the second stage of changing the wallet payment password: the user types a new password
 * twice on the in-app keyboard, and the two entries are compared. The first entry is stored in
 * firstPassword. The submit button then flips isConfirming, and the second entry goes to
 * secondPassword. If both match and the network is up, submitNewPassword sends the password
 * together with the user id, the token and the verification code received in the fragment
 * arguments. If they differ, a dialog lets the user keep the confirmation step or restart from the
 * first entry.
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
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.net.NetworkUtil;
import com.elnenor.datingwalletlib.frame.statistics.EventReporter;
import com.elnenor.datingwalletlib.frame.toast.CenterToast;
import com.elnenor.datingwalletlib.frame.toast.ToastHelper;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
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
 * 更改用户支付密码
 */
public class ChangePassWordFragment extends HallBaseFragment implements View.OnClickListener, WalletListenerManager.PageExitListener
{

	/**
	 * The key grid's click listener is only attached in bindListeners, so no key press
	 * reaches this class before onActivityCreated has run.
	 */
	private static final String TAG = ChangePassWordFragment.class.getSimpleName();
	private View rootView;
	private WalletToolbar titleBar;
	private TextView tipText;
	private PasswordEditText passwordInput;
	private PassWordKeyBoard keyBoard;
	private Button submitButton;
	private ProgressBar progressBar;

	/**
	 * False while the first entry is being typed, true during the confirmation entry; it decides
	 * which field onPasswordFull writes and what the submit button does.
	 */
	private boolean isConfirming = false;
	/**
	 * Holds the last full-length entry made outside confirm mode; it is compared against
	 * secondPassword on the final submit.
	 */
	private String firstPassword;
	private String secondPassword;
	private GridView keyGrid;

	/**
	 * Key list taken from the keyboard in initKeyboard; each map's "keyName" value is the text
	 * appended for that grid position.
	 */
	private ArrayList<Map<String, String>> keyValues;

	private String userId;
	private String token;
	/**
	 * Stays null when the fragment has no arguments, because readArguments returns early on a null
	 * bundle.
	 */
	private String verifyCode;

	private AdapterView.OnItemClickListener keyClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Positions 0–10 append their key text except position 9, which does nothing; 11
			// deletes the last character; any other position is ignored.
			if (position < 11 && position != 9)
			{
				passwordInput.append(String.valueOf(keyValues.get(position).get("keyName")));
				// A fresh full-length listener is set on every appending key press, so whichever
				// listener is current sees the state of isConfirming at that moment.
				passwordInput.setOnPasswordFullListener(new PasswordEditText.OnPasswordFullListener()
				{
					@Override
					public void onPasswordFull(String password)
					{
						// Only an entry of exactly 6 characters is stored and enables submit; any
						// other length disables the button and leaves the stored password
						// unchanged.
						if (password.length() == 6)
						{
							if (!isConfirming)
							{
								firstPassword = password;
							} else
							{
								secondPassword = password;
							}
							ThemeStyler.setButtonBackground(submitButton);
							submitButton.setEnabled(true);
						} else
						{
							ThemeStyler.setDisabledButtonBackground(submitButton);
							submitButton.setEnabled(false);
						}
					}
				});
			} else if (position == 11)
			{
				passwordInput.deleteLast();
			}
		}
	};

	/**
	 * Shown when the two entries differ; error code 101 is passed to the dialog, and a blurred
	 * capture of the screen becomes its background.
	 */
	private void showExitDialog()
	{
		final PasswordDialog dialog = new PasswordDialog(getContext());
		dialog.setErrorCode(101);
		dialog.setBackgroundBitmap(captureBlurredScreen());
		dialog.show();
		dialog.setOnBackClickListener(new PasswordDialog.OnDialogButtonListener()
		{
			@Override
			public void onCancel()
			{
				// Cancel keeps confirm mode and only clears the loading state, so the user can
				// retype the second entry.
				setSubmitLoading(false, "完成");
				dialog.dismiss();
			}

			@Override
			public void onConfirm()
			{
				// Confirm goes back to the first entry: input mode, a "下一步" label and an emptied
				// field.
				switchToInputMode();
				setSubmitLoading(false, "下一步");
				passwordInput.clear();
				dialog.dismiss();
			}
		});
	}

	/**
	 * tipText and keyBoard must already be found, so this runs after initViews.
	 */
	protected void initKeyboard()
	{
		switchToInputMode();
		keyGrid = keyBoard.getGridView();
		keyValues = keyBoard.getValueList();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		readArguments(getArguments());
		//	获取用户id
		userId = ((ConfirmCodeActivity) getActivity()).getWalletUserId();
		//	获取关键字token
		token = ((ConfirmCodeActivity) getActivity()).getAppName();
		// Order matters: views are found first, then initKeyboard reads the grid and key list,
		// and only then are listeners attached to them.
		initViews();
		initKeyboard();
		bindListeners();
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.hall_toolbar_back)
		{
			popBackStack();
		} else if (id == R.id.bt_password_submit)
		{
			// The first press moves to confirm mode and clears the field; firstPassword keeps the
			// entry that was just typed.
			if (!isConfirming)
			{
				EventReporter.reportClick(TrackingEvents.TRACK_L11_F02);
				switchToConfirmMode();
				passwordInput.clear();
			} else
			{
				EventReporter.reportClick(TrackingEvents.TRACK_L11_F03);
				// Returns before the spinner is shown, so a confirm press without both entries
				// changes nothing on screen.
				if (TextUtils.isEmpty(firstPassword) || TextUtils.isEmpty(secondPassword))
				{
					return;
				}
				setSubmitLoading(true, "");
				// The spinner is already on at this point; the mismatch path clears it through the
				// dialog buttons.
				if (TextUtils.equals(firstPassword, secondPassword))
				{
					if (NetworkUtil.isNetworkConnected(getContext()))
					{
						submitNewPassword(userId, token, secondPassword, verifyCode);
					} else
					{
						ToastHelper.showToast(getContext(), "当前网络不可用，请稍后再试");
					}
				} else
				{
					showExitDialog();
				}
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_change_password, container, false);
		return rootView;
	}

	/**
	 * 监听
	 */
	protected void bindListeners()
	{
		titleBar.setBackImageClick(this);
		keyGrid.setOnItemClickListener(keyClickListener);
		submitButton.setOnClickListener(this);
		WalletListenerManager.getInstance().setOnPageExitTouchListener(this);
	}


	/**
	 * 初始化
	 */
	protected void initViews()
	{
		titleBar = (WalletToolbar) rootView.findViewById(R.id.wallet_tool_bar);
		titleBar.setTitle("修改支付密码");

		tipText = (TextView) rootView.findViewById(R.id.tv_des_password);

		passwordInput = (PasswordEditText) rootView.findViewById(R.id.et_password_confirm);

		keyBoard = (PassWordKeyBoard) rootView.findViewById(R.id.passWordKeyBoard_confirm);
		keyBoard.setFlag(0);

		submitButton = (Button) rootView.findViewById(R.id.bt_password_submit);
		ThemeStyler.setDisabledButtonBackground(submitButton);
		progressBar = (ProgressBar) rootView.findViewById(R.id.pb_password_submit);
	}

	public void switchToConfirmMode()
	{
		tipText.setText("请确认新的支付密码");
		submitButton.setText("完成");
		isConfirming = true;
	}

	public void switchToInputMode()
	{
		tipText.setText("请填写新的支付密码");
		submitButton.setText("下一步");
		isConfirming = false;
	}

	/**
	 * Reads the code that GetCodeFragment.buildArguments put under "verifyCode"; the log records
	 * only whether it is present.
	 */
	private void readArguments(Bundle bundle)
	{
		if (bundle == null)
		{
			return;
		}
		verifyCode = bundle.getString("verifyCode");
		Logger.log(TAG, "onActivityCreated: " + !TextUtils.isEmpty(verifyCode));
	}

	@Override
	public void onPageExit(boolean isExit)
	{
		Logger.log("isExit", "confirmCodeActivity    :  changePassWordFragment  " + isExit);
		if (isExit)
		{
			popBackStack();
		}
	}

	private void submitNewPassword(String userId, String unionId, String setPwd, String code)
	{
		// The token from the activity is passed in the unionId slot, and the confirmed second
		// entry becomes the new password.
		WalletPassWord.setOrAlterPassWord(userId, setPwd, code, unionId, new WalletPassWord.OnSetWalletPassWord()
		{
			@Override
			public void OnSetPassWord(PassWordResultBean resultBean)
			{
				if (resultBean == null)
				{
					return;
				}
				setSubmitLoading(false, "完成");
				// A null result returns before this point, so the loading state is reset only for
				// a non-null answer; 200 shows a success toast and leaves the activity, and the
				// three listed codes mean the verification code was rejected.
				switch (resultBean.getCode())
				{
					case 200:
						CenterToast.makeSuccessToast(getContext()).show();
						exitActivity();
						break;
					case 50124:
					case 50125:
					case 50127:
						ToastHelper.showToast(getContext(), "验证码无效，请重新验证");
						break;
					default:
						ToastHelper.showToast(getContext(), "支付密码修改失败");
						break;
				}
			}
		});
	}

	/**
	 * While loading, the button text is blanked so the progress bar stands in for it; when loading
	 * ends, the caller chooses the label to restore.
	 */
	public void setSubmitLoading(boolean isLoading, String buttonText)
	{
		if (isLoading)
		{
			progressBar.setVisibility(View.VISIBLE);
			submitButton.setText("");
		} else
		{
			progressBar.setVisibility(View.GONE);
			submitButton.setText(buttonText);
		}
	}

}
