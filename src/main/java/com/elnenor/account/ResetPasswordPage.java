/*
 * Lets the user set a new password after phone verification and then signs them in. SetData takes
 * the phone, area code and verification code from the caller and starts with submit disabled;
 * typing enables submit, and a click validates the password and posts a "reset_password" request.
 * Both requests answer through one shared callback that tells them apart by their tag: a reset
 * from settings ends with resetSuccess, and any other reset stores the new tokens and then fetches
 * the profile with a "get_user_info" request before calling finishReset. Errors appear in an
 * inline banner that a timer hides after three seconds, and the back icon, the back key and a
 * swipe all leave through closePage.
 */
package com.elnenor.account;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.NumberKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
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
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.been.ForgetPasswordBeen;
import com.elnenor.account.been.GetUsrInfoBeen;
import com.elnenor.account.site.LoginModuleAction;
import com.elnenor.account.site.resetpassword.ResetPasswordFromActivitySite;
import com.elnenor.account.site.resetpassword.ResetPasswordLoginSettingSite;
import com.elnenor.account.site.resetpassword.ResetPasswordSettingSite;
import com.elnenor.account.site.resetpassword.ResetPasswordSite;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.account.util.SchemeRouter;
import com.elnenor.album.AppStartupHelper;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.elnenor.setting.SettingPage;
import com.elnenor.strategy.widget.LoadingView;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.github.jdsjlzx.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ResetPasswordPage extends SlideClosePage implements View.OnClickListener
{
	private Context context;

	private ImageView passwordToggle;

	private EditText passwordInput;

	private RelativeLayout submitButton;
	private TextView submitText;

	private LoadingView loadingView;
	private ObjectAnimator rotateAnimator;

	private LinearLayout toastLayout;
	private TextView toastText;
	private Timer toastTimer;
	private TimerTask toastTimerTask;

	private LinearLayout rootContainer;

	/**
	 * Assigned by setSite from the BaseSite given to the constructor, so it must be a
	 * ResetPasswordSite. It decides whether the flow ends after the reset or goes on to sign-in,
	 * and it receives resetSuccess, finishReset and returnToPrevious.
	 */
	private ResetPasswordSite loginAction;

	/**
	 * Set by SetData and sent with the reset request; phone and areaCode are also stored as the
	 * account's mobile and zone after the profile loads.
	 */
	private String phone;
	private String areaCode;
	private String verifyCode;

	/**
	 * Becomes true at the end of bindViews; until then enableSubmit and disableSubmit do nothing,
	 * because the button views are still null.
	 */
	private boolean initialized;

	/**
	 * Created on the thread that builds the page; the banner's timer task runs on the Timer's own
	 * thread and posts its view changes back through this handler.
	 */
	private Handler handler = new Handler();

	/**
	 * Serves both network calls; interfaceType carries the tag passed to postRequest, which is how
	 * one listener separates the reset reply from the profile reply.
	 */
	private CallbackListener requestCallback = new CallbackListener() {
		@Override
		public void success(JSONObject jsonObject, String interfaceType) {
			if(interfaceType.equals("reset_password"))
			{
				ForgetPasswordBeen forgetPasswordBeen = SchemeRouter.parseObject(jsonObject.toJSONString(), ForgetPasswordBeen.class);
				if(forgetPasswordBeen != null)
				{
					// Copies the session returned by the reset into user storage; nothing is
					// written to disk until Save is called below.
					UserInfoStorage.putUserInfo(context, "user_id", String.valueOf(forgetPasswordBeen.getUserId()));
					UserInfoStorage.putUserInfo(context, "accessToken", forgetPasswordBeen.getAccessToken());
					UserInfoStorage.putUserInfo(context, "expireTime", String.valueOf(forgetPasswordBeen.getExpireTime()));
					UserInfoStorage.putUserInfo(context, "refreshToken", forgetPasswordBeen.getRefreshToken());
					UserInfoStorage.putUserInfo(context, "appId", String.valueOf(forgetPasswordBeen.getAppId()));
					UserInfoStorage.putUserInfo(context, "deviceMark", forgetPasswordBeen.getDeviceMark());
					UserInfoStorage.putUserInfo(context, "addTime", String.valueOf(forgetPasswordBeen.getAddTime()));
					UserInfoStorage.putUserInfo(context, "updateTime", String.valueOf(forgetPasswordBeen.getUpdateTime()));
					UserInfoStorage.getInstance().Save(context);

					// A reset started from settings ends here with the spinner stopped; any other
					// origin keeps the spinner running and signs the user in by fetching the
					// profile with the new token.
					if(loginAction.getFromWhere()== LoginModuleAction.FromWhere.RESET_PWD_SETTING){
						hideLoading();

						String loginSuccess = context.getString(R.string.reset_password_success);
						ToastUtil.showToast(context, loginSuccess);
						loginAction.resetSuccess(null);
					}else{
						requestUserInfo(Long.parseLong(forgetPasswordBeen.getUserId()), forgetPasswordBeen.getAccessToken());
					}
				}
			}else if(interfaceType.equals("get_user_info")){
				// The spinner started by resetPassword stays up across both requests and is
				// stopped only once the profile reply arrives.
				hideLoading();

				try {
					GetUsrInfoBeen getUsrInfoBeen = SchemeRouter.parseObject(jsonObject.toJSONString(), GetUsrInfoBeen.class);
					if(getUsrInfoBeen != null) {
						AccountHelper.saveUserInfo(context, getUsrInfoBeen);

						// The profile reply does not carry the phone number, so the values
						// received in SetData are stored alongside it.
						UserInfoStorage.putUserInfo(context, "mobile", phone);
						UserInfoStorage.putUserInfo(context, "zone_num", areaCode);
						UserInfoStorage.putUserInfo(context, "login_type", "login_type_app");
						UserInfoStorage.getInstance().Save(context);

						HashMap<String,Object> params = new HashMap<>();
						loginAction.finishReset(params);
						String loginSuccess = context.getString(R.string.login_success);
						ToastUtil.showToast(context, loginSuccess);
					}
				}catch (Exception e)
				{
					// Any exception while parsing or saving the profile signs the user out, so no
					// half-written session is kept.
					AppStartupHelper.logoutUser(context);
					String login_fail = context.getString(R.string.operation_failed);
					ToastUtil.showToast(context, login_fail);
					hideLoading();
				}
			}
		}

		@Override
		public void failure(int errorCode, String errorDesc, String interfaceType) {
			// Every failure stops the spinner, but only reset failures show a message; a failed
			// profile request just restores the button text.
			hideLoading();

			if(interfaceType.equals("reset_password"))
			{
				switch (errorCode)
				{
					case -2:
						// The shared error tip is shown only while the page is still open;
						// closePage sets dismissed, so a reply that arrives after leaving shows
						// nothing.
						if(!dismissed)
						{
							AccountHelper.showErrorTip(context);
						}
						break;
					case 55003:
						showToast(context.getString(R.string.password_wrong));
						break;
					case 55007:
						showToast(context.getString(R.string.invalid_operation));
						break;
					case 55024:
						showToast(context.getString(R.string.password_rule_tip));
						break;
					case 55025:
						showToast(context.getString(R.string.password_too_simple));
						break;
					case 55512:
						showToast(context.getString(R.string.phone_bound_by_other));
						break;
					default:
						// Codes without their own message show the generic text followed by the
						// code, for example "<operation_failed text>: 12345".
						showToast(context.getString(R.string.operation_failed)+": "+errorCode);
						break;
				}
			}
		}
	};

	/**
	 * setSite runs before the layout is bound so that loginAction is ready for SetData. On notched
	 * screens the top margin is the real status bar height plus 32 units scaled by
	 * adaptHeight1920.
	 */
	public ResetPasswordPage(Context context, BaseSite baseSite)
	{
		super(context, baseSite);
		this.context = context;
		setSite(baseSite);

		View layout = LayoutInflater.from(context).inflate(R.layout.beauty_account_page_reset_password, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if(ShareData.m_HasNotch)
			params.topMargin = ShareData.m_realStatusBarHeight + ScreenAdapter.adaptHeight1920(32);
		addView(layout, params);

		bindViews(layout);
	}

	/**
	 * Checks the network first so that no spinner starts without a connection, then checks the
	 * trimmed password. For example, "abc1234" has 7 characters and is rejected, while "  abcdefgh
	 * " trims to 8 characters and is sent.
	 */
	private void resetPassword()
	{
		if(!NetWorkUtils.isNetworkConnected(context)){
			AccountHelper.showErrorDialog(context);
			return;
		}

		String password = passwordInput.getText().toString().trim();
		// Also rejected when SchemeRouter.matchesPattern reports a character from the
		// U+4E00–U+9FA5 CJK ideograph range.
		if(password.length() < 8 || password.length() > 20 || SchemeRouter.matchesPattern("[\u4e00-\u9fa5]", password))
		{
			showToast(context.getString(R.string.password_rule_tip));
			return;
		}

		showLoading();

		String resetPwdParam = RequestParam.resetPwdParam(areaCode, phone, verifyCode, password);
		// The reply goes to requestCallback under the tag "reset_password".
		HttpRequest.getInstance().postRequest(LoginConstant.FORGET_PWD_URL, resetPwdParam, requestCallback, "reset_password");
	}

	/**
	 * The animator is built once and reused: it rotates the spinner through 0, -45 and -90 degrees
	 * every 500 ms and repeats until hideLoading cancels it. The button label is hidden while the
	 * spinner shows.
	 */
	private void showLoading()
	{
		if(rotateAnimator == null)
		{
			rotateAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0, -45, -90);
			rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
			rotateAnimator.setDuration(500);
			rotateAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {

				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
		}

		if(submitText.getVisibility() != GONE) submitText.setVisibility(GONE);
		if(loadingView.getVisibility() != VISIBLE) loadingView.setVisibility(VISIBLE);
		rotateAnimator.start();
	}

	/**
	 * Can be called before showLoading has ever run, because of the null check. Resetting the
	 * rotation to 0 makes the next run start upright.
	 */
	private void hideLoading()
	{
		loadingView.clearAnimation();
		if(rotateAnimator != null) rotateAnimator.cancel();
		loadingView.setRotation(0);

		if(loadingView.getVisibility() != GONE) loadingView.setVisibility(GONE);
		if(submitText.getVisibility() != VISIBLE) submitText.setVisibility(VISIBLE);
	}

	/**
	 * Values cast to String must be strings, or the cast throws. The ad background is loaded only
	 * outside the settings flow, and submit starts disabled because the field is empty.
	 */
	@Override
	public void SetData(HashMap<String, Object> params)
	{
		if(params != null)
		{
			if(params.containsKey("phone"))
			{
				phone = (String) params.get("phone");
			}
			if(params.containsKey("area_code"))
			{
				areaCode = (String) params.get("area_code");
			}
			if(params.containsKey("verify_code"))
			{
				verifyCode = (String) params.get("verify_code");
			}

			//重置密码页面是否从设置页面启动
			if(params.containsKey("key_page_reset_pwd_from_setting"))
			{
				boolean fromSetting = (boolean) params.get("key_page_reset_pwd_from_setting");
			}

			//是否从设置页面登录
			if(params.containsKey(SettingPage.loginFromSettingKey))
			{
				boolean loginFromSetting = (boolean) params.get(SettingPage.loginFromSettingKey);
			}
			if(params.containsKey("key_login_for_what_type")){
				String loginType = (String)params.get("key_login_for_what_type");
			}
		}

		if(loginAction.getFromWhere()!= LoginModuleAction.FromWhere.RESET_PWD_SETTING){
			loadBackground();
		}

		disableSubmit();
	}

	/**
	 * Replaces the empty onBack in SlideClosePage, so the back key leaves the same way a swipe
	 * does.
	 */
	@Override
	public void onBack()
	{
		closePage();
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if(id == R.id.beauty_account_page_reset_password_phone_toggle)
		{
			// The toggle identifies the visible state by comparing the field's method with the
			// HideReturns singleton; after either swap the cursor is put back at the end of the
			// text.
			if(passwordInput.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) //显示了
			{
				passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				passwordInput.setSelection(passwordInput.getText().length());
				passwordToggle.setImageResource(R.drawable.reset_password_hidden);
			}
			else
				{
				passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				passwordInput.setSelection(passwordInput.getText().length());
				passwordToggle.setImageResource(R.drawable.reset_password_shown);
			}
		}
		else if(id == R.id.beauty_account_page_reset_password_button)
		{
			// Guards the click so that a button in its grey, disabled state never sends a request.
			if(submitButton.isEnabled())
			{
				resetPassword();
			}
		}
	}

	@Override
	public void onClose()
	{
		super.onClose();
		AccountHelper.hideKeyboard(context, passwordInput);

		// Drops the ad bitmap background when the page closes.
		rootContainer.setBackground(null);
	}

	private void bindViews(View layout)
	{
		// Only the back icon uses this listener, and it closes the page when the finger lifts
		// rather than when it goes down.
		ScaleTouchListener scaleTouchListener=new ScaleTouchListener() {
			@Override
			public void onPress(View view, MotionEvent motionEvent) {

			}

			@Override
			public void onRelease(View view, MotionEvent motionEvent) {
				if(view.getId()==R.id.beauty_account_page_reset_password_back){
					closePage();
				}
			}

			@Override
			public void onMove(View view, MotionEvent motionEvent) {

			}

			@Override
			public void onCancel(View view, MotionEvent motionEvent) {

			}
		};
		ImageView back = (ImageView) layout.findViewById(R.id.beauty_account_page_reset_password_back);
		back.setOnTouchListener(scaleTouchListener);

		passwordToggle = (ImageView) layout.findViewById(R.id.beauty_account_page_reset_password_phone_toggle);
		passwordToggle.setOnClickListener(this);

		passwordInput = (EditText) layout.findViewById(R.id.beauty_account_page_reset_password_password_input);
		passwordInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// An empty field hides the eye toggle, disables submit and uses 17dip text; any
				// input shows the toggle, enables submit and uses 20dip text.
				if(s.length() > 0)
				{
					if(passwordToggle.getVisibility() != VISIBLE)
					{
						passwordToggle.setVisibility(VISIBLE);
					}

					enableSubmit();

					//字号调整
					passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
				}
				else
					{
					if(passwordToggle.getVisibility() != GONE)
					{
						passwordToggle.setVisibility(GONE);
					}

					disableSubmit();

					//字号调整
					passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
				}
			}
		});

		// Only characters in the password_chars string resource can be typed, which narrows input
		// before resetPassword checks length and script.
		passwordInput.setKeyListener(new NumberKeyListener()
		{
			@Override
			protected char[] getAcceptedChars()
			{
				return getContext().getString(R.string.password_chars).toCharArray();
			}

			@Override
			public int getInputType()
			{
				return InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}
		});

		submitButton = (RelativeLayout) layout.findViewById(R.id.beauty_account_page_reset_password_button);
		submitButton.setOnClickListener(this);

		submitText = (TextView) layout.findViewById(R.id.beauty_account_page_reset_password_button_txt);
		loadingView = (LoadingView) layout.findViewById(R.id.loading_view);

		toastLayout = (LinearLayout) layout.findViewById(R.id.beauty_account_page_reset_password_toast_layout);
		toastText = (TextView) layout.findViewById(R.id.beauty_account_page_reset_password_toast_txt);

		rootContainer = (LinearLayout) layout.findViewById(R.id.container);

		// Set last, so that the submit helpers run only after every view they touch has been
		// found.
		initialized = true;
	}

	/**
	 * Greys out the button and its text; setClickable(false) also stops clicks from reaching
	 * onClick.
	 */
	private void disableSubmit()
	{
		if(initialized)
		{
			submitButton.setEnabled(false);
			submitButton.setClickable(false);
			submitButton.setBackgroundColor(Color.parseColor("#474747"));
			submitText.setTextColor(Color.parseColor("#666666"));
		}
	}

	private void enableSubmit()
	{
		if(initialized)
		{
			submitButton.setEnabled(true);
			submitButton.setClickable(true);
			submitButton.setBackgroundResource(R.drawable.confirm_button_bg);
			submitText.setTextColor(Color.WHITE);
		}
	}

	/**
	 * Leaves the default background when AccountHelper has no ad bitmap.
	 */
	private void loadBackground()
	{
		Bitmap bitmap = AccountHelper.getAdBitmap(context);
		if(bitmap != null)
		{
			rootContainer.setBackground(new BitmapDrawable(bitmap));
		}
	}

	private void closePage()
	{
		// The flag is set before returning, so a failure reply that is still in flight no longer
		// shows the error tip.
		markDismissed();

		loginAction.returnToPrevious(null);
	}

	@Override
	protected void onSlideClose()
	{
		closePage();
	}

	/**
	 * Each branch stores the same field. Any site outside the three named types is cast straight
	 * to ResetPasswordSite.
	 */
	private void setSite(BaseSite site)
	{
		if(site instanceof ResetPasswordSettingSite)
		{
			loginAction = (ResetPasswordSettingSite) site;
		}
		else if(site instanceof ResetPasswordLoginSettingSite)
		{
			loginAction = (ResetPasswordLoginSettingSite) site;
		}else if(site instanceof  ResetPasswordFromActivitySite){
			loginAction = (ResetPasswordFromActivitySite) site;
		}
		else loginAction = (ResetPasswordSite) site;
	}

	/**
	 * Each call restarts the countdown, so the newest message always stays for the full 3000 ms: a
	 * message shown at time T hides at T+3000 unless another one replaces it first.
	 */
	private void showToast(String hint)
	{
		//消息显示3s时长
		long timeStay = System.currentTimeMillis() + 3000;

		if(toastLayout.getVisibility() != VISIBLE) toastLayout.setVisibility(VISIBLE);
		toastText.setText(hint);

		//重新启动定时：
		if(toastTimer!= null){
			toastTimer.cancel();
			toastTimer = null;
			toastTimerTask.cancel();
			toastTimerTask = null;
		}

		if(toastTimer == null)
		{
			toastTimer = new Timer();
			toastTimerTask = new TimerTask() {
				@Override
				public void run() {
					// The timer thread cannot touch views, so hiding the banner and clearing the
					// timer fields both happen on the handler's thread.
					handler.post(new Runnable() {
						@Override
						public void run()
						{
							if(toastLayout.getVisibility() != INVISIBLE)
								toastLayout.setVisibility(INVISIBLE);

							toastTimer.cancel();
							toastTimer = null;
							toastTimerTask.cancel();
							toastTimerTask = null;

						}
					});
				}
			};
			toastTimer.schedule(toastTimerTask, new Date(timeStay));
		}
	}

	/**
	 * Runs after a successful reset while the spinner is still showing. Without a network it stops
	 * the spinner itself, and it skips the request when userId is 0 or the token is empty.
	 */
	private void requestUserInfo(long userId, String accessToken) {
		if (!NetWorkUtils.isNetworkConnected(context)) {
			AccountHelper.showErrorDialog(context);
			hideLoading();
			return;
		}
		if (userId == 0 || TextUtils.isEmpty(accessToken)) return;

		String params = RequestParam.getUserInfoParam(userId, accessToken);
		// The reply comes back to requestCallback under the tag "get_user_info".
		HttpRequest.getInstance().postRequest(LoginConstant.GET_USER_INFO_URL, params, requestCallback, "get_user_info");
	}
}
