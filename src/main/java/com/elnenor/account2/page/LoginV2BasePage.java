/*
 * Base page for the login screens that subclasses build on through hook methods. init sets the
 * context, then creates the handler, account manager and loading-dialog cancel listener, and then
 * calls the view, listener and ready hooks. loginInBackground runs a LoginTask on the thread pool,
 * and its LoginResultTask calls onLoginResult or onLoginFailed back on the handler. The cancel
 * listener sets isCancelled, which stops a queued login. showErrorTip shows and shakes an error
 * view, and a Timer hides it again through the handler.
 */
package com.elnenor.account2.page;

import com.elnenor.mancamera2017.R;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.KeyboardMgr;

import com.elnenor.account.commonView.ErrorTipView;
import com.elnenor.account.util.ThirdPartyLoginManager;
import com.elnenor.account2.a.UserAccount;
import com.elnenor.account2.base.ILoginRegister;
import com.elnenor.home.customview.LoadingDialog;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ThreadPoolManager;
import com.android.simplesocality.bean.AppSideUserInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class LoginV2BasePage extends IPage implements ILoginRegister {

	public enum PAGEID {
		INPUT_PAGE,
		LOGIN_PAGE,
		RESET_PWD_PAGE,
		REGISTER_PWD_PAGE
	}

	protected Timer hideTimer;
	protected TimerTask hideTask;

	protected Context m_appContext;
	protected Handler handler;
	protected UserAccount accountManager;
	/**
	 * Set by the loading dialog's cancel listener; LoginTask checks it before calling the network
	 * login.
	 */
	protected boolean isCancelled; // 要取消登录?

	protected boolean isProcessing;

	protected boolean isBusy;
	protected String account;
	protected String password;
	protected String verifyCode;
	protected AppSideUserInfo.SideInfo sideInfo;
	protected float density;
	protected String countryCode = "86";

	protected int pageState;
	protected int backSource;

	protected LoadingDialog customView;
	protected RelativeLayout containerLayout;
	protected ImageView loadingIcon;
	protected ErrorTipView errorTipView;
	protected TextView errorText;
	protected FrameLayout rootLayout;
	protected FrameLayout.LayoutParams layoutParams;
	private DialogInterface.OnCancelListener cancelListener;
	protected KeyboardMgr keyboardManager;

	public LoginV2BasePage(Context context, BaseSite baseSite) {
		super(context, baseSite);
	}

	@Override
	public void SetData(HashMap<String, Object> bdl) {
	}


	/**
	 * The (int) cast unboxes the stored value, so a null or non-Integer under this key throws.
	 */
	protected void restoreBackState(HashMap<String, Object> bdl) {
		if (bdl != null && bdl.containsKey("key_back_from_other")) {
			backSource = (int) bdl.get("key_back_from_other");
		}
	}

	//=================================================回调接口 重写===========================================

	protected void onCancelled() {
	}

	protected void onLoginFailed() {
	}

	protected void onLoginResult(String account, String pwd) {
	}

	protected void handleBack() {
	}


    //=================================================共同方法===========================================

	public void showToast(String message) {
		// Shows the shared loading dialog rather than a toast; cancelling it sets isCancelled.
		// cancelListener is null until initHelpers has run.
		ThirdPartyLoginManager.showLoading(m_appContext, message, cancelListener);
	}

	protected void clearKeyboard() {
		if (keyboardManager != null) {
			keyboardManager.ClearAll();
		}
	}

	public void dismissLoading() {
		if (ThirdPartyLoginManager.isLoadingShowing()) {
			ThirdPartyLoginManager.dismissLoading();
		}
	}

	/**
	 * m_appContext must be set first because initHelpers passes it to UserAccount.obtain; views
	 * are created before listeners are attached.
	 */
	protected void init() {
		m_appContext = getContext();
		initHelpers();
		initViews();
		initListeners();
		onPageReady();
	}

	@Override
	public void onBack() {
		handleBack();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		clearKeyboard();
	}

	//=================================================重写方法===========================================

	public void initHelpers() {
		// A no-argument Handler binds to the calling thread's Looper, so init must run on a looper
		// thread, normally the main thread.
		if (handler == null) {
			handler = new Handler();
		}
		accountManager = UserAccount.obtain(m_appContext);
		cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				isCancelled = true;
				onCancelled();
			}
		};
	}

	public void initViews() {
	}

	public void initListeners() {
	}

	public void onPageReady() {
	}

	//=================================================封装的共同方法===========================================

	public void showLoadingAnim() {
		if (loadingIcon != null) {
			loadingIcon.setImageResource(R.drawable.base_page_loading_bg);
			AnimationHelper.spin(loadingIcon, 500);
		}
	}

	public void stopLoadingAnim() {
		if (loadingIcon != null) {
			loadingIcon.clearAnimation();
			loadingIcon.setImageResource(R.drawable.base_loading_over_selector);
		}
	}

	/**
	 * The result comes back asynchronously through the handler, not as a return value.
	 */
	protected void loginInBackground(String account, String password) {
		LoginTask loginTask = new LoginTask(this, account, password);
		ThreadPoolManager.getInstance().executeNormal(loginTask);
	}

	protected void showErrorTip(String tipContent) {
		// The hide time is an absolute Date: shown at time t, the tip hides at t + 3000 ms.
		// errorTipView and errorText must already be set up by initViews.
		long timeStep = 3000;
		Date date = new Date(System.currentTimeMillis() + timeStep);
		if (errorTipView.getVisibility() != View.VISIBLE) {
			errorTipView.setVisibility(View.VISIBLE);
		}
		errorText.setText(tipContent);
		BitmapUtils2.vibrate2(40, m_appContext);
		// View执行动画
		shakeView(errorTipView);

		// A pending hide is cancelled so that each new error restarts the 3-second window. After
		// this block hideTimer is null, so a new timer is always created.
		if (hideTimer != null) {
			hideTimer.cancel();
			hideTimer = null;

			hideTask.cancel();
			hideTask = null;
		}
		if (hideTimer == null) {
			hideTimer = new Timer();
			hideTask = new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the Timer's own thread, so the visibility change is posted
					// to the handler.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (errorTipView.getVisibility() != View.INVISIBLE) {
								errorTipView.setVisibility(View.INVISIBLE);
							}
							// Clearing the fields lets the next showErrorTip treat the timer as
							// already finished.
							hideTimer.cancel();
							hideTimer = null;

							hideTask.cancel();
							hideTask = null;
						}
					});
				}
			};
			hideTimer.schedule(hideTask, date);
		}
	}

	protected void shakeView(View view) {
		// Moves the view right and back twice over 200 ms; 15 is scaled from a 1080-wide layout to
		// the real screen width.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0,
				ScreenAdapter.adaptWidth1080(15), 0,
				ScreenAdapter.adaptWidth1080(15), 0);
		animator.setDuration(200);
		animator.start();
	}

}
