/*
 * Builds the settings screen for an account signed in through a third-party login: a title, a tip
 * line, a hidden phone-number row, and tappable rows for binding a phone, resetting the password
 * and unbinding. The constructor lays out the views, fills them from stored account preferences
 * through refreshAccountInfo, and starts page statistics. An EventCenter listener repeats that
 * refresh on event 36 until onClose removes it. Each navigation choice branches on isFromSlider.
 * When the flag is set, the page reports back through sliderBackListener or opens pages with
 * PageNavigator; otherwise it calls the ThirdAccountSite.
 */
package com.elnenor.setting.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.SlideClosePage;
import com.elnenor.account.commonView.TopBarView;
import com.elnenor.account.site.forgetpwd.ForgetPwdBindPhoneSite;
import com.elnenor.account.site.forgetpwd.ForgetPwdResetSite;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.album.AlbumUtils;
import com.elnenor.album.tool.UserInfoTool;
import com.elnenor.album.ui.CommonDialog;
import com.elnenor.framework.PageNavigator;
import com.elnenor.setting.SettingPage;
import com.elnenor.setting.site.ThirdAccountSite;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.baidu.mobstat.StatService;

import java.util.HashMap;
import com.elnenor.mancamera2017.R;

//设置->第三方账号管理页
public class SettingThirdAccountPage extends SlideClosePage implements View.OnClickListener
{
	/**
	 * Constructor context, kept for preference reads, string lookups, statistics and opening
	 * pages.
	 */
	private Context context;
	/**
	 * Stays null when the one-argument constructor is used, and every non-slider branch
	 * dereferences it.
	 */
	private ThirdAccountSite site;

	private LinearLayout contentLayout;
	private TopBarView topBarView;
	/**
	 * Reused as scratch: a fresh LayoutParams is assigned before each row is added, so earlier
	 * rows keep their own instances.
	 */
	private LinearLayout.LayoutParams rowLayoutParams;
	private RelativeLayout bindPhoneRow;
	private RelativeLayout resetPwdRow;
	private RelativeLayout unbindRow;
	private TextView tipText;

	/**
	 * Starts GONE. It is shown only when a stored mobile number is found, and at that point
	 * bindPhoneRow is swapped for resetPwdRow.
	 */
	private RelativeLayout mobileRow;
	private TextView mobileText;

	/**
	 * Defaults to false and can only change through setIsFromSlider after construction. It decides
	 * whether back navigation and the bind-phone and reset-password pages go through slider
	 * callbacks or through the site.
	 */
	private boolean isFromSlider;
	/**
	 * Created lazily on the first unbind click and reused for later clicks.
	 */
	private CommonDialog loadingDialog;
	/**
	 * Called with null when going back in slider mode; if it is unset, going back in that mode
	 * does nothing.
	 */
	private SettingPage.PageDataListener sliderBackListener;

	/**
	 * Registered in initListeners and removed in onClose. On event id 36 it re-reads account state
	 * into the rows.
	 */
	private EventCenter.OnEventListener eventListener = new EventCenter.OnEventListener()
	{
		@Override
		public void onEvent(int eventId, Object[] args)
		{
			if(eventId == 36)
			{
				refreshAccountInfo();
			}
		}
	};

	//构造方法
	public SettingThirdAccountPage(Context context)
	{
		super(context, null);
		this.context = context;
		init(context);
	}

	/**
	 * The site must be a ThirdAccountSite or this cast throws. The one-argument constructor leaves site
	 * null, so only the slider paths (isFromSlider true) avoid calling it.
	 */
	public SettingThirdAccountPage(Context context, BaseSite site)
	{
		super(context, site);
		this.context = context;
		this.site = (ThirdAccountSite) site;
		init(context);
	}

	/**
	 * Order matters here: refreshAccountInfo writes into tipText and the row views, so initViews
	 * must run first.
	 */
	private void init(Context context)
	{
		initViews();
		refreshAccountInfo();

		// Paired with trackPageEnd in onClose.
		AppStatistics.trackPageStart(R.string.stat_third_account_page_start);
	}

	/**
	 * Stacks every child in one vertical LinearLayout in this order: top bar, title, tip, mobile
	 * row, then the bind-phone, reset-password and unbind rows. Sizes pass through
	 * ScreenAdapter.adaptHeight1920 and adaptWidth1080.
	 */
	private void initViews()
	{
		FrameLayout.LayoutParams fl_params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		contentLayout = new LinearLayout(getContext());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setClickable(true);    // 屏蔽底层点击事件
		contentLayout.setBackgroundColor(0xff000000);
		// On notched screens the content starts below the real status bar height plus an adapted
		// 32-unit gap.
		if(ShareData.m_HasNotch)
		{
			fl_params.topMargin = ShareData.m_realStatusBarHeight + ScreenAdapter.adaptHeight1920(32);
		}
		addView(contentLayout,fl_params);

		rowLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(132));
		topBarView = new TopBarView(getContext());
		contentLayout.addView(topBarView, rowLayoutParams);

		TextView text = new TextView(getContext());
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
		text.setTextColor(0xffffffff);
		text.setText(R.string.third_account);
		rowLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(150));
		rowLayoutParams.leftMargin = ScreenAdapter.adaptWidth1080(40);
		contentLayout.addView(text, rowLayoutParams);

		tipText = new TextView(getContext());
		tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		tipText.setTextColor(ResourceCompat.getColor(getContext(), R.color.white_4));
		tipText.setText(R.string.third_account_tip);
		rowLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(216));
		rowLayoutParams.leftMargin = ScreenAdapter.adaptWidth1080(40);
		contentLayout.addView(tipText, rowLayoutParams);

		mobileRow = new RelativeLayout(getContext());
		mobileRow.setId(R.id.third_account_mobile_layout);
		mobileRow.setClickable(true);
		mobileRow.setVisibility(View.GONE);
		rowLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(195));
		contentLayout.addView(mobileRow, rowLayoutParams);

		RelativeLayout.LayoutParams moblie_params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView mobile_titile = new TextView(getContext());
		mobile_titile.setTextColor(0xffffffff);
		mobile_titile.setText(R.string.third_account_mobile);
		mobile_titile.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		moblie_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		moblie_params.addRule(RelativeLayout.CENTER_VERTICAL);
		moblie_params.leftMargin = ScreenAdapter.adaptWidth1080(40);
		mobileRow.addView(mobile_titile, moblie_params);

		mobileText = new TextView(getContext());
		mobileText.setId(R.id.third_account_mobile_text);
		mobileText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		mobileText.setTextColor(ResourceCompat.getColor(getContext(), R.color.white_4));

		RelativeLayout.LayoutParams rigt_params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rigt_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rigt_params.rightMargin = ScreenAdapter.adaptWidth1080(40);
		rigt_params.addRule(RelativeLayout.CENTER_VERTICAL);
		mobileRow.addView(mobileText, rigt_params);

		//绑定手机
		bindPhoneRow = new RelativeLayout(getContext());
		bindPhoneRow.setId(R.id.third_account_bind_phone_layout);
		bindPhoneRow.setGravity(Gravity.CENTER_VERTICAL);
		bindPhoneRow.setClickable(true);
		bindPhoneRow.setBackgroundResource(R.drawable.common_bg_selector);
		rowLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(195));
		contentLayout.addView(bindPhoneRow, rowLayoutParams);

		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView bindPhoneTv = new TextView(getContext());
		bindPhoneTv.setTextColor(0xffffffff);
		bindPhoneTv.setText(R.string.third_account_bind_phone);
		bindPhoneTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftParams.leftMargin = ScreenAdapter.adaptWidth1080(40);
		bindPhoneRow.addView(bindPhoneTv, leftParams);

		ImageView arrowsBindPhone = new ImageView(getContext());
		arrowsBindPhone.setImageResource(R.drawable.set_page_right);
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightParams.rightMargin = ScreenAdapter.adaptWidth1080(40);
		bindPhoneRow.addView(arrowsBindPhone, rightParams);

		//重设密码
		resetPwdRow = new RelativeLayout(getContext());
		resetPwdRow.setId(R.id.third_account_reset_pwd_layout);
		resetPwdRow.setGravity(Gravity.CENTER_VERTICAL);
		resetPwdRow.setClickable(true);
		// Hidden until refreshAccountInfo or onPageResult finds a mobile number.
		resetPwdRow.setVisibility(View.GONE);
		resetPwdRow.setBackgroundResource(R.drawable.common_bg_selector);
		rowLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(195));
		contentLayout.addView(resetPwdRow, rowLayoutParams);

		RelativeLayout.LayoutParams leftParams_reset = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView bindPhoneTv_reset = new TextView(getContext());
		bindPhoneTv_reset.setTextColor(0xffffffff);
		bindPhoneTv_reset.setText(R.string.third_account_reset_pwd);
		bindPhoneTv_reset.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		leftParams_reset.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftParams_reset.leftMargin = ScreenAdapter.adaptWidth1080(40);
		resetPwdRow.addView(bindPhoneTv_reset, leftParams_reset);

		ImageView arrowsResetPwd = new ImageView(getContext());
		arrowsResetPwd.setImageResource(R.drawable.set_page_right);
		RelativeLayout.LayoutParams rightParams_reset = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightParams_reset.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightParams_reset.rightMargin = ScreenAdapter.adaptWidth1080(40);
		resetPwdRow.addView(arrowsResetPwd, rightParams_reset);

		//解除所有绑定
		unbindRow = new RelativeLayout(getContext());
		unbindRow.setId(R.id.third_account_unbind_layout);
		unbindRow.setGravity(Gravity.CENTER_VERTICAL);
		unbindRow.setClickable(true);
		unbindRow.setBackgroundResource(R.drawable.common_bg_selector);
		rowLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(195));
		contentLayout.addView(unbindRow, rowLayoutParams);

		RelativeLayout.LayoutParams leftParams_unbind = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView unbindTv = new TextView(getContext());
		unbindTv.setTextColor(0xffffffff);
		unbindTv.setText(R.string.third_account_unbind);
		unbindTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		leftParams_unbind.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftParams_unbind.leftMargin = ScreenAdapter.adaptWidth1080(40);
		unbindRow.addView(unbindTv, leftParams_unbind);

		// Listeners are attached last, once topBarView and all three clickable rows exist, because
		// initListeners dereferences each of them.
		initListeners();
	}

	/**
	 * The top bar gets a ScaleTouchListener rather than a click listener. Only a release on the
	 * view with id my_account_info_top_bar_back goes back; press, move and cancel do nothing.
	 */
	private void initListeners()
	{
		ScaleTouchListener scaleTouchListener = new ScaleTouchListener()
		{
			@Override
			public void onRelease(View view, MotionEvent event)
			{
				if(view.getId() == R.id.my_account_info_top_bar_back)
				{
					goBackToPrevious();
				}
			}

			@Override
			public void onPress(View view, MotionEvent event)
			{
			}

			@Override
			public void onMove(View view, MotionEvent event)
			{
			}

			@Override
			public void onCancel(View view, MotionEvent event)
			{
			}
		};

		topBarView.setTouchListener(scaleTouchListener);
		bindPhoneRow.setOnClickListener(this);
		resetPwdRow.setOnClickListener(this);
		unbindRow.setOnClickListener(this);
		// This registration is undone in onClose.
		EventCenter.addListener(eventListener);
	}

	/**
	 * Parameters are ignored; the page reads its state from stored account preferences instead.
	 */
	@Override
	public void SetData(HashMap<String,Object> params)
	{

	}

	/**
	 * Slider mode reports back through sliderBackListener with no data; otherwise
	 * site.openPage(null) navigates. The top-bar back button, onBack, onSlideClose and slider-mode
	 * refreshSite all come through here.
	 */
	private void goBackToPrevious()
	{
		if(isFromSlider)
		{
			if(sliderBackListener != null)
			{
				sliderBackListener.onDataLoaded(null);
			}
		}
		else
		{
			site.openPage(null);
		}
	}

	/**
	 * Does nothing when logged out. The tip is rewritten only for the two recognised login_type
	 * values, formatting has_bind_third_account with the WeChat or Sina name; any other type keeps
	 * the default tip. A qualifying mobile number shows the mobile row and swaps bind-phone for
	 * reset-password. Nothing here reverses that swap.
	 */
	private void refreshAccountInfo()
	{
		if(AccountHelper.isLoggedIn(context))
		{
			String type = AccountHelper.getPreference(context, "login_type");
			if(!TextUtils.isEmpty(type) && type.equals("login_type_we_chat"))
			{
				tipText.setText(context.getString(R.string.has_bind_third_account,getResources().getString(R.string.account_list_wechat)));
			}
			else if(!TextUtils.isEmpty(type) && type.equals("login_type_sina"))
			{
				tipText.setText(context.getString(R.string.has_bind_third_account,getResources().getString(R.string.account_list_sina)));
			}

			String mobile = AccountHelper.getPreference(context, "mobile");
			// Example: "1" has length 1 and is skipped, while an 11-digit number passes and is
			// displayed.
			if(!TextUtils.isEmpty(mobile) && mobile.length() > 1)
			{
				mobileRow.setVisibility(View.VISIBLE);
				mobileText.setText(mobile);
				bindPhoneRow.setVisibility(View.GONE);
				resetPwdRow.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * System back takes the same route as the top-bar button.
	 */
	@Override
	public void onBack()
	{
		goBackToPrevious();
	}

	/**
	 * Sliding the page closed also routes through goBackToPrevious.
	 */
	@Override
	protected void onSlideClose()
	{
		goBackToPrevious();
	}

	/**
	 * Dispatches on the row id. Each branch first logs a StatService event whose id is the integer
	 * resource's value and whose label is that resource's entry name.
	 */
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			//绑定手机
			case R.id.third_account_bind_phone_layout:
			{
				StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.account_third_bind_phone_click)),
						getResources().getResourceEntryName(R.integer.account_third_bind_phone_click));

				HashMap<String, Object> params = new HashMap<>();
				params.put("key_page_bind_phone", true);
				// Slider mode has no site, so ForgetPwdBindPhoneSite is opened directly through
				// PageNavigator; otherwise the site opens the bind-phone page with the same
				// params.
				if(isFromSlider)
				{
					PageNavigator.openPage(context, ForgetPwdBindPhoneSite.class, params, 1);
				}
				else
				{
					site.openBindPhone(params);
				}
			}
			break;

			//重设密码
			case R.id.third_account_reset_pwd_layout:
			{
				StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.account_third_reset_pwd_click)),
						getResources().getResourceEntryName(R.integer.account_third_reset_pwd_click));

				HashMap<String, Object> params = new HashMap<>();
				params.put("key_page_reset_pwd_from_setting", true);
				// Same branching as the bind-phone row, targeting ForgetPwdResetSite with the
				// key_page_reset_pwd_from_setting flag.
				if(isFromSlider)
				{
					PageNavigator.openPage(context, ForgetPwdResetSite.class, params, 1);
				}
				else
				{
					site.openResetPassword(params);
				}
			}
			break;

			//解除所有绑定
			case R.id.third_account_unbind_layout:
			{
				StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.account_third_unbind_click)),
						getResources().getResourceEntryName(R.integer.account_third_unbind_click));

				// Built once, with 8 passed to CommonDialog.create and the unbinding title. Later
				// clicks reshow the same instance.
				if(loadingDialog == null)
				{
					loadingDialog = CommonDialog.create(context, 8);
					loadingDialog.setDialogTitle(context.getString(R.string.unbinding));
					loadingDialog.setDialogListener(dialogListener);
				}

				// Nothing is cleared here. The unbind happens only when the dialog reports
				// onCancel to dialogListener.
				loadingDialog.show();
			}
			break;

			default:
				break;
		}
	}

	/**
	 * onCancel clears the stored login info through AlbumUtils and then leaves the page via
	 * refreshSite; onConfirm does nothing.
	 */
	private CommonDialog.DialogListener dialogListener = new CommonDialog.DialogListener()
	{
		@Override
		public void onCancel(CommonDialog loadingDialog)
		{
			AlbumUtils.clearLoginInfo(context);
			refreshSite();
		}

		@Override
		public void onConfirm(CommonDialog loadingDialog)
		{

		}
	};

	/**
	 * Undoes init: unregisters the event listener so no refresh reaches a closed page, and ends
	 * page statistics.
	 */
	@Override
	public void onClose()
	{
		super.onClose();
		EventCenter.removeListener(eventListener);
		AppStatistics.trackPageEnd(R.string.stat_third_account_page_end);
	}

	/**
	 * When a returning page sets key_complete_third_account_info to true, the mobile number is
	 * re-read from UserInfoTool. If it is non-empty, the same row swap as in refreshAccountInfo is
	 * applied. Unlike refreshAccountInfo, any non-empty value is accepted here, including one
	 * character.
	 */
	@Override
	public void onPageResult(int siteID, HashMap<String, Object> params) {
		super.onPageResult(siteID, params);
		if(params != null)
		{
			boolean isFinish = (boolean) params.get("key_complete_third_account_info");

			if(isFinish)
			{
				String mobile = UserInfoTool.getString(context, "mobile");
				if(!TextUtils.isEmpty(mobile))
				{
					mobileRow.setVisibility(View.VISIBLE);
					mobileText.setText(mobile);
					bindPhoneRow.setVisibility(View.GONE);
					resetPwdRow.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Runs after unbinding. Slider mode simply goes back; otherwise site.openHome() is called.
	 */
	private void refreshSite()
	{
		if(isFromSlider)
		{
			goBackToPrevious();
		}
		else
		{
			site.openHome();
		}
	}

	/**
	 * The constructor cannot receive this flag, so it must be set before the user acts on any row
	 * or back control.
	 */
	public void setIsFromSlider(boolean isFromSlider)
	{
		this.isFromSlider = isFromSlider;
	}

	public void setSliderBackListener(SettingPage.PageDataListener sliderBackListener)
	{
		this.sliderBackListener = sliderBackListener;
	}
}
