/*
 * Builds an account settings screen in code: a black vertical column holding a top bar, a title, a
 * row showing the bound mobile number, and tappable reset-password and unbind rows, with sizes
 * scaled by ScreenAdapter from 1920-high and 1080-wide reference values. Both constructors run
 * initPage, which builds the views and wires listeners before starting page statistics, and
 * SetData later fills in the stored mobile number. Every exit path checks fromSlider: when set, it
 * notifies sliderBackListener, otherwise it navigates through the BeautyAccountSite. The unbind
 * row opens a MessageDialog, created on first use, whose cancel callback logs the user out and
 * closes the page.
 */
package com.elnenor.setting.account;

import android.content.Context;
import android.graphics.Color;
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
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.SlideClosePage;
import com.elnenor.account.commonView.TopBarView;
import com.elnenor.album.AppStartupHelper;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.album.ui.MessageDialog;
import com.elnenor.account.site.forgetpwd.ForgetPwdResetSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.setting.SettingPage;
import com.elnenor.setting.site.BeautyAccountSite;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ResourceCompat;
import com.baidu.mobstat.StatService;

import java.util.HashMap;
import com.elnenor.mancamera2017.R;

public class SettingBeautyAccountPage extends SlideClosePage implements View.OnClickListener
{
	/**
	 * Context passed to the constructor, used for user storage, statistics, navigation and the
	 * dialog.
	 */
	private Context context;
	/**
	 * Stays null with the one-argument constructor; every call on it sits in a branch taken only
	 * when fromSlider is false.
	 */
	private BeautyAccountSite site;

	private TopBarView topBar;
	private TextView mobileText;
	private RelativeLayout resetPwdLayout;
	private RelativeLayout unbindLayout;

	private LinearLayout rootLayout;
	/**
	 * Reassigned to a new object before each addView in initViews, so every child of rootLayout
	 * keeps its own height and margins.
	 */
	private LinearLayout.LayoutParams layoutParams;
	/**
	 * Created on the first unbind click and reused for later clicks.
	 */
	private MessageDialog confirmDialog;

	/**
	 * Chooses between the slider callback and site navigation in closeSite, exitPage and the
	 * reset-password click.
	 */
	private boolean fromSlider;
	private SettingPage.PageDataListener sliderBackListener;

	/**
	 * The cancel callback logs the user out through AppStartupHelper and then leaves via
	 * closeSite; the confirm callback does nothing.
	 */
	private MessageDialog.DialogListener dialogListener = new MessageDialog.DialogListener()
	{
		@Override
		public void onCancel(MessageDialog dlg)
		{
			AppStartupHelper.logoutUser(context);
			closeSite();
		}

		@Override
		public void onConfirm(MessageDialog dlg)
		{

		}
	};

	/**
	 * Must run after initViews has created topBar, resetPwdLayout and unbindLayout, or these calls
	 * hit null fields.
	 */
	private void bindListeners()
	{
		ScaleTouchListener touchListener = new ScaleTouchListener()
		{
			@Override
			public void onRelease(View v, MotionEvent e)
			{
				// Only the top bar's back button is handled; releases on any other view are
				// ignored.
				switch (v.getId())
				{
					case R.id.top_bar_back_btn:
						exitPage();
						break;
				}
			}

			@Override
			public void onPress(View v, MotionEvent e)
			{

			}

			@Override
			public void onMove(View v, MotionEvent e)
			{

			}

			@Override
			public void onCancel(View v, MotionEvent e)
			{

			}
		};
		topBar.setTouchListener(touchListener);
		resetPwdLayout.setOnClickListener(this);
		unbindLayout.setOnClickListener(this);
	}

	/**
	 * Exit path used after logout: unlike exitPage, the non-slider branch goes home through
	 * site.openHome and records no page-end statistic.
	 */
	private void closeSite()
	{
		if (fromSlider)
		{
			if (sliderBackListener != null)
			{
				sliderBackListener.onDataLoaded(null);
			}
		}
		else
		{
			site.openHome();
		}
	}

	/**
	 * Children are added to rootLayout top to bottom, so the call order here is the on-screen
	 * order: top bar, title, caption, mobile row, reset row, unbind row.
	 */
	private void initViews()
	{
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		rootLayout = new LinearLayout(getContext());
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setClickable(true);
		rootLayout.setBackgroundColor(Color.BLACK);
		// On notched screens the column is pushed down by the real status bar height plus 32
		// scaled units so the top bar clears the cutout.
		if (ShareData.m_HasNotch)
		{
			params.topMargin = ShareData.m_realStatusBarHeight + ScreenAdapter.adaptHeight1920(32);
		}
		addView(rootLayout, params);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(132));
		topBar = new TopBarView(getContext());
		rootLayout.addView(topBar, layoutParams);
		TextView titleText = new TextView(getContext());
		titleText.setGravity(Gravity.CENTER_VERTICAL);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f);
		titleText.setTextColor(Color.WHITE);
		titleText.setText(R.string.beauty_account_page_title);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(150));
		layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(40);
		rootLayout.addView(titleText, layoutParams);
		TextView commentText = new TextView(getContext());
		commentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
		commentText.setTextColor(ResourceCompat.getColor(getContext(), R.color.edit_text_color));
		commentText.setText(R.string.account_center_bind_mobile_name);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(216));
		layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(40);
		rootLayout.addView(commentText, layoutParams);
		RelativeLayout bindLayout = new RelativeLayout(getContext());
		bindLayout.setClickable(true);
		bindLayout.setGravity(Gravity.CENTER_VERTICAL);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(195));
		rootLayout.addView(bindLayout, layoutParams);
		//bind info
		RelativeLayout.LayoutParams bindParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		TextView bindInfoText = new TextView(getContext());
		bindInfoText.setTextColor(Color.WHITE);
		bindInfoText.setText(R.string.beauty_account_page_binded_mobile);
		bindInfoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
		bindParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bindParams.leftMargin = ScreenAdapter.adaptWidth1080(40);
		bindLayout.addView(bindInfoText, bindParams);
		mobileText = new TextView(getContext());
		mobileText.setId(R.id.account_center_mobile_name);
		mobileText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		mobileText.setTextColor(ResourceCompat.getColor(getContext(), R.color.edit_text_color));
		bindParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The number sits at the right edge of the same row as the left-aligned label.
		bindParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bindParams.rightMargin = ScreenAdapter.adaptWidth1080(40);
		bindLayout.addView(mobileText, bindParams);
		//重置密码
		resetPwdLayout = new RelativeLayout(getContext());
		// onClick switches on this id, so it must match the case label there.
		resetPwdLayout.setId(R.id.account_center_reset_pwd_layout);
		resetPwdLayout.setClickable(true);
		resetPwdLayout.setBackgroundResource(R.drawable.account_center_btn_bg);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(195));
		rootLayout.addView(resetPwdLayout, layoutParams);
		RelativeLayout.LayoutParams pwdParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		TextView pwdText = new TextView(getContext());
		pwdText.setTextColor(Color.WHITE);
		pwdText.setText(R.string.account_center_reset_pwd);
		pwdText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
		pwdParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		pwdParams.leftMargin = ScreenAdapter.adaptWidth1080(40);
		pwdParams.addRule(RelativeLayout.CENTER_VERTICAL);
		resetPwdLayout.addView(pwdText, pwdParams);
		ImageView pwdArrowIcon = new ImageView(getContext());
		pwdArrowIcon.setImageResource(R.drawable.account_center_arrow_icon);
		pwdParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		pwdParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		pwdParams.rightMargin = ScreenAdapter.adaptWidth1080(40);
		pwdParams.addRule(RelativeLayout.CENTER_VERTICAL);
		resetPwdLayout.addView(pwdArrowIcon, pwdParams);
		//解除绑定
		unbindLayout = new RelativeLayout(getContext());
		// Also read by onClick to tell the unbind row from the reset row.
		unbindLayout.setId(R.id.account_center_unbind_layout);
		unbindLayout.setClickable(true);
		unbindLayout.setGravity(Gravity.CENTER_VERTICAL);
		unbindLayout.setBackgroundResource(R.drawable.account_center_btn_bg);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(195));
		rootLayout.addView(unbindLayout, layoutParams);
		RelativeLayout.LayoutParams unbindParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		TextView unbindBtnText = new TextView(getContext());
		unbindBtnText.setTextColor(Color.WHITE);
		unbindBtnText.setText(R.string.account_center_unbind);
		unbindBtnText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
		unbindParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		unbindParams.leftMargin = ScreenAdapter.adaptWidth1080(40);
		unbindLayout.addView(unbindBtnText, unbindParams);
		// Called last because it needs every view it wires to exist.
		bindListeners();
	}

	/**
	 * Shared by the back button, system back and slide close; ends the page timing started in
	 * initPage, then returns either through the slider listener with null data or through
	 * site.openPage(null).
	 */
	private void exitPage()
	{
		StatService.onPageEnd(context, getResources().getResourceEntryName(R.integer.beauty_account_page));
		if (fromSlider)
		{
			if (sliderBackListener != null)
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
	 * The params map is ignored; the number comes from stored user info under "mobile", and a null
	 * or empty value leaves the text view unchanged.
	 */
	@Override
	public void SetData(HashMap<String, Object> params)
	{
		String noteMobile = UserInfoStorage.getUserInfo(context, "mobile");
		if (!TextUtils.isEmpty(noteMobile))
		{
			mobileText.setText(noteMobile);
		}
	}

	@Override
	protected void onSlideClose()
	{
		exitPage();
	}

	@Override
	public void onBack()
	{
		exitPage();
	}

	/**
	 * Records the close click before the base class closes the page.
	 */
	@Override
	public void onClose()
	{
		AppStatistics.trackClick(R.string.track_account_center_close_click);
		super.onClose();
	}

	/**
	 * Both rows first log a click to two statistics services; the reset row then navigates, and
	 * the unbind row shows the confirmation dialog.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.account_center_reset_pwd_layout:
				// The event id is the integer resource's value as a string and the label is that
				// resource's entry name.
				StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.reset_pwd_btn)),
						getResources().getResourceEntryName(R.integer.reset_pwd_btn));
				AppStatistics.trackClick(R.string.track_setting_modify_password_click);
				HashMap<String, Object> params = new HashMap<>();
				// Flag sent to the reset-password flow under "key_page_reset_pwd_from_setting".
				params.put("key_page_reset_pwd_from_setting", true);
				// From the slider there is no site to ask, so the reset site is opened directly
				// through PageNavigator.
				if (fromSlider)
				{
					PageNavigator.open(context, ForgetPwdResetSite.class, params, 1);
				}
				else
				{
					site.openResetPassword(params);
				}

				break;
			case R.id.account_center_unbind_layout:
				StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.unbind_account_tel_btn)),
						getResources().getResourceEntryName(R.integer.unbind_account_tel_btn));
				AppStatistics.trackClick(R.string.track_setting_mobile_unbind_click);
				if (confirmDialog == null)
				{
					confirmDialog = MessageDialog.create(context, 8);
					confirmDialog.setDialogTitle(context.getString(R.string.modify_unbind_tip));
					confirmDialog.setListener(dialogListener);
				}
				confirmDialog.show();
				break;
		}
	}

	/**
	 * Leaves site null.
	 */
	public SettingBeautyAccountPage(Context context)
	{
		super(context, null);
		this.context = context;
		initPage(context);
	}

	/**
	 * Casts to BeautyAccountSite, so any other BaseSite subtype throws ClassCastException here.
	 */
	public SettingBeautyAccountPage(Context context, BaseSite site)
	{
		super(context, site);
		this.context = context;
		this.site = (BeautyAccountSite) site;
		initPage(context);
	}

	public void setIsFromSlider(boolean isFromSlider)
	{
		fromSlider = isFromSlider;
	}

	public void setSliderBackListener(SettingPage.PageDataListener backListener)
	{
		sliderBackListener = backListener;
	}

	/**
	 * Views are built before the page timing starts; exitPage ends the same named page through
	 * StatService.onPageEnd.
	 */
	private void initPage(Context context)
	{
		initViews();
		StatService.onPageStart(context, getResources().getResourceEntryName(R.integer.beauty_account_page));
		AppStatistics.trackPageStart(R.string.track_setting_page);
	}
}
