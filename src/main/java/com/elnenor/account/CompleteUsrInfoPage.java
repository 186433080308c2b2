/*
 * Builds a form where a signed-in user sets an avatar, a nickname and a password and posts them to
 * the account server; in bind-phone mode the user sends only a password with a phone binding. The
 * constructor narrows the site, builds the view tree and its listeners, then prefills the saved
 * avatar and nickname. SetData then applies the caller's parameters, such as phone, area code and
 * verify code. Two flags, one from each input field, decide whether the confirm area is enabled.
 * submit validates the input, shows a spinner and sends one request; the result comes back through
 * the shared requestCallback, keyed by an action tag. Errors appear in a tip that hides itself
 * after three seconds.
 */
package com.elnenor.account;

import com.elnenor.mancamera2017.R;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.NumberKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.activity.upload.StringUtils;

import app.tracker.StatTracker;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.commonView.ConfirmAreaView;
import com.elnenor.account.commonView.ErrorTipView;
import com.elnenor.account.commonView.TopBarView;
import com.elnenor.account.customview.CircleCropTransformation;
import com.elnenor.account.customview.FCClearEditText;
import com.elnenor.account.site.LoginModuleAction;
import com.elnenor.account.site.completeinfo.CompleteUsrInfoActivitySite;
import com.elnenor.account.site.completeinfo.CompleteUsrInfoBindPhoneSite;
import com.elnenor.account.site.completeinfo.CompleteUsrInfoSettingSite;
import com.elnenor.account.site.completeinfo.CompleteUsrInfoSite;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.elnenor.beautyaccount.firstopenapp.FirstOpenAppStaManager;
import com.elnenor.setting.SettingPage;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.strategy.widget.LoadingView;
import com.elnenor.utils.ApiConfig;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The page implements the click and nickname text-change callbacks itself, so onClick and
 * onTextEmptyChanged receive events from the views wired in initViews and bindListeners.
 */
public class CompleteUsrInfoPage extends SlideClosePage implements View.OnClickListener, FCClearEditText.TextChangeListener
{
	private Context context;
	private LinearLayout rootLayout;
	private TopBarView topBar;
	private FrameLayout headContainer;
	private ImageView headIcon;
	private ImageView headBadge;
	private FCClearEditText nicknameInput;
	private EditText passwordInput;
	private ImageView passwordToggle;
	private ErrorTipView errorTip;
	private TextView errorTextView;
	private ConfirmAreaView confirmArea;
	private TextView confirmText;
	private LoadingView loadingView;
	private ObjectAnimator rotateAnimator;

	/**
	 * selectSite narrows the BaseSite passed to the constructor into this field. Its getFromWhere
	 * value chooses between the bind-phone path and the full-profile path in SetData, submit and
	 * onClose.
	 */
	private CompleteUsrInfoSite site;

	private String nickName;
	/**
	 * Phone, area code and verify code come only from SetData parameters. The bind-phone request
	 * is sent only when all three are non-empty. Register success stores phone and area code as
	 * they are, even if null.
	 */
	private String phone;
	private String areaCode;
	private String verifyCode;
	private String accessToken;
	private long userId;
	/**
	 * Set from the empty flag that the nickname field reports in onTextEmptyChanged, not from view
	 * focus. Confirm is enabled only when this flag and passwordHasText are both true.
	 */
	private boolean nicknameFocused;
	private boolean passwordHasText;
	/**
	 * Becomes true at the end of initViews. Until then enableConfirm and disableConfirm do
	 * nothing, so a text callback fired while views are still being built cannot touch the confirm
	 * area.
	 */
	private boolean isReady;

	/**
	 * Created on the thread that builds the page, so Timer callbacks in showError post through it
	 * to change views on that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * At most one hide task is pending at a time: showError cancels any previous timer before
	 * scheduling a new one, and the task clears both fields when it runs.
	 */
	private Timer errorTimer;
	private TimerTask errorTimerTask;

	public CompleteUsrInfoPage(Context context, BaseSite site)
	{
		super(context, site);

		// The site is narrowed first so later calls can read getFromWhere. Views are built before
		// loadSavedProfile, which writes into headIcon and nicknameInput.
		selectSite(site);
		this.context = context;
		initViews();

		loadSavedProfile();

		StatService.onPageStart(context, getResources().getResourceEntryName(R.integer.complete_info_page));
	}


	private void hideLoading()
	{
		// Reverses showLoading: the rotation is cancelled and reset to 0 so the next start begins
		// upright, and the spinner is swapped back for the label. Every requestCallback result
		// calls this, so it must also work when nothing is spinning.
		loadingView.clearAnimation();
		if(rotateAnimator != null)
		{
			rotateAnimator.cancel();
		}
		loadingView.setRotation(0);
		if(loadingView.getVisibility() != View.GONE)
		{
			loadingView.setVisibility(View.GONE);
		}
		if(confirmText.getVisibility() != View.VISIBLE)
		{
			confirmText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void SetData(HashMap<String, Object> params)
	{
		if(params != null)
		{
			// Bind-phone entry locks the avatar and the nickname: the badge is hidden, the
			// container is not clickable, and the nickname field is disabled with its clear icon
			// off, leaving only the password to enter.
			if(params.containsKey("key_is_from_bind_phone"))
			{
				headBadge.setVisibility(View.GONE);
				headContainer.setClickable(false);
				headContainer.setEnabled(false);
				nicknameInput.setEnabled(false);
				nicknameInput.setClickable(false);
				nicknameInput.setIsCanClear(false);
				nicknameInput.setClearIconVal(false);
			}

			if(params.containsKey("phone")) phone = (String) params.get("phone");
			if(params.containsKey("area_code")) areaCode = (String) params.get("area_code");
			if(params.containsKey("verify_code")) verifyCode = (String) params.get("verify_code");
			if(params.containsKey(SettingPage.loginFromSettingKey))
			{
				boolean fromSetting = (Boolean) params.get(SettingPage.loginFromSettingKey);
			}
			if(params.containsKey("key_login_for_what_type"))
			{
				String loginFor = (String) params.get("key_login_for_what_type");
			}
		}

		// The background image is skipped for bind phone, the same condition onClose uses before
		// clearing the ad cache. The confirm area always starts disabled here until the two flags
		// allow it.
		if(site.getFromWhere() != LoginModuleAction.FromWhere.BIND_PHONE)
		{
			loadBackground();
		}
		disableConfirm();
	}

	@Override
	public void onBack()
	{
		goBack();
	}

	@Override
	public void onClick(View v)
	{
		// Clicks on the confirm area, the password eye and the avatar container arrive here; their
		// ids are assigned in initViews.
		switch(v.getId())
		{
			case R.id.confirm_area:
				// The enabled check ignores clicks while disableConfirm has turned the area off.
				if(confirmArea.isEnabled()) submit();
				break;
			case R.id.password_toggle:
				// The eye flips between plain and masked text. The cursor is put back at the end
				// after the transformation change, and the icon is swapped to match the new state.
				if(passwordInput.getTransformationMethod() == HideReturnsTransformationMethod.getInstance())
				{
					passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
					passwordInput.setSelection(passwordInput.getText().toString().length());
					passwordToggle.setImageResource(R.drawable.login_button_eye);
				}
				else
				{
					passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					passwordInput.setSelection(passwordInput.getText().toString().length());
					passwordToggle.setImageResource(R.drawable.register_button_eye);
				}
				break;
			case R.id.head_icon_container:
				// Hides the keyboard, then opens the album through the site with the
				// key_is_from_clip_head_icon flag. Any later page result reloads the avatar in
				// onPageResult.
				clearNickname();
				HashMap<String, Object> params = new HashMap<>();
				params.put("key_is_from_clip_head_icon", true);
				site.openAlbum(params);
				StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.XuanZeZhaoPianShangChuanTouXiangAnNiuDianJiCiShu_ABInteger)), getResources().getResourceEntryName(R.integer.XuanZeZhaoPianShangChuanTouXiangAnNiuDianJiCiShu_ABInteger));
				break;
		}
	}

	@Override
	public void onClose()
	{
		// Hides the keyboard and drops the background drawable set by loadBackground. The ad cache
		// is cleared only outside bind phone, the same condition under which loadBackground ran.
		super.onClose();
		AccountHelper.hideKeyboard(context, nicknameInput);
		rootLayout.setBackground(null);
		if(site.getFromWhere() != LoginModuleAction.FromWhere.BIND_PHONE) AccountHelper.clearAdCache();
		StatService.onPageEnd(context, getResources().getResourceEntryName(R.integer.complete_info_page));
	}

	@Override
	public void onPageResult(int id, HashMap<String, Object> params)
	{
		super.onPageResult(id, params);

		// Runs on any page result, not only one from the album. Whatever head_icon_url is stored
		// now is loaded as a circle into headIcon; an empty value leaves the current image.
		String path = UserInfoStorage.getUserInfo(context, "head_icon_url");
		if(!TextUtils.isEmpty(path))
		{
			Glide.with(context).load(path).transform(new CircleCropTransformation(context)).into(headIcon);
		}
	}

	private void bindListeners()
	{
		// Only the release callback acts: releasing the top bar's iv_back view leaves the page
		// through goBack. The press, move and cancel callbacks are empty.
		ScaleTouchListener scaleListener = new ScaleTouchListener()
		{
			@Override
			public void onPress(View v, MotionEvent event)
			{

			}

			@Override
			public void onMove(View v, MotionEvent event)
			{

			}

			@Override
			public void onRelease(View v, MotionEvent event)
			{
				switch(v.getId())
				{
					case R.id.iv_back:
						goBack();
						break;
				}
			}

			@Override
			public void onCancel(View v, MotionEvent event)
			{

			}
		};
		topBar.setTouchListener(scaleListener);
		headContainer.setOnClickListener(this);

		// This custom filter replaces the plain 32-length filter set earlier in initViews, because
		// setFilters swaps the whole array and bindListeners runs after it.
		InputFilter[] blockIlFilters = new InputFilter[]
		{
			new InputFilter.LengthFilter(32)
			{
				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
				{
					// A single typed space is rejected with a tip. Spaces inside longer inserted
					// text pass this check and are caught in submit, but only outside bind phone.
					if(source.equals(" "))
					{
						showError(context.getString(R.string.username_cannot_contain_space));
						return "";
					}

					StringBuilder stringBuilder = new StringBuilder();
					stringBuilder.append(dest);
					stringBuilder.append(source);

					// 中文等多字节字符按两个长度计算
					int length = stringBuilder.length();
					int currentLen = 0;
					int validLen = 0;
					// Walks the existing text plus the whole incoming source, counts the weight of
					// each char, and counts chars until the total weight reaches 32. A char's
					// weight comes from its encoding under the default charset. For example, with
					// 16 two-byte chars already typed, the weight reaches 32 at the 16th char, so
					// validLen is 16.
					for(int i = 0; i < length; i++)
					{
						String c = stringBuilder.charAt(i) + "";
						if(c.getBytes().length >= 2)
						{
							currentLen += 2;
						}
						else
						{
							currentLen += 1;
						}
						validLen += 1;
						if(32 - currentLen <= 0) break;
					}

					// remain is how many source chars still fit: validLen minus the existing
					// length, plus the length being replaced. Typing d after abc gives validLen 4
					// and remain = 4 - 3 + 0 = 1, which covers the one new char, so null keeps the
					// input. With the 16 two-byte chars above, remain = 16 - 16 + 0 = 0, so the
					// tip shows and nothing is inserted.
					int remain = validLen - dest.length() + dend - dstart;
					if(remain <= 0 && length > 0)
					{
						showError(context.getString(R.string.name_should_be_less_than));
						return "";
					}
					if(remain >= end - start)
					{
						return null;
					}

					//截取剩余可输入的字符
					end = start + remain;
					// When only part of the source fits, it is cut to remain chars. If the cut
					// would end on a high surrogate, that half is dropped too so a pair is never
					// split; if nothing is left, an empty string is returned.
					if(Character.isHighSurrogate(source.charAt(end - 1)))
					{
						if(--end == start)
						{
							return "";
						}
					}

					return source.subSequence(start, end);
				}
			}
		};
		nicknameInput.setFilters(blockIlFilters);

		// Tracks whether the password has text: the eye icon and the 20dip size appear only while
		// it does. The confirm rule here must match the one in onTextEmptyChanged.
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
				passwordHasText = s.length() > 0;
				if(passwordHasText)
				{
					if(passwordToggle.getVisibility() != VISIBLE)
					{
						passwordToggle.setVisibility(VISIBLE);
					}
					passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				}
				else
				{
					if(passwordToggle.getVisibility() != View.GONE)
					{
						passwordToggle.setVisibility(View.GONE);
					}
					passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				}

				if(nicknameFocused && passwordHasText)
				{
					enableConfirm();
				}
				else
				{
					disableConfirm();
				}
			}
		});


		// Typed characters are limited to those in the password_key_listener string resource.
		passwordInput.setKeyListener(new NumberKeyListener()
		{
			@Override
			protected char[] getAcceptedChars()
			{
				return getContext().getString(R.string.password_key_listener).toCharArray();
			}

			@Override
			public int getInputType()
			{
				return InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}
		});

		passwordToggle.setOnClickListener(this);
		confirmArea.setOnClickListener(this);
	}

	/**
	 * Greys out and disables the confirm area; does nothing before isReady is set.
	 */
	private void disableConfirm()
	{
		if(isReady)
		{
			confirmArea.setEnabled(false);
			confirmArea.setClickable(false);
			confirmArea.setBackgroundColor(Color.parseColor("#474747"));
			confirmText.setTextColor(Color.parseColor("#666666"));
		}
	}

	private void enableConfirm()
	{
		if(isReady)
		{
			confirmArea.setEnabled(true);
			confirmArea.setClickable(true);
			confirmArea.setBackgroundResource(R.drawable.login_btn);
			confirmText.setTextColor(Color.WHITE);
		}
	}

	private void loadBackground()
	{
		// Uses the ad bitmap from AccountHelper as the page background when one is returned; if it
		// is null, the black background from initViews stays.
		Bitmap mask = AccountHelper.getAdBitmap(context);
		if(mask != null)
		{
			Drawable drawable = new BitmapDrawable(mask);
			rootLayout.setBackground(drawable);
		}
	}

	/**
	 * Only hides the keyboard from the nickname field; the text itself is left unchanged.
	 */
	private void clearNickname()
	{
		AccountHelper.hideKeyboard(context, nicknameInput);
	}

	private void loadSavedProfile()
	{
		// Runs only for a logged-in user: prefills the avatar and the nickname from stored
		// preferences. The nickname text set here goes through the length filter installed in
		// bindListeners.
		if(AccountHelper.isLoggedIn(context))
		{
			String path = AccountHelper.getPreference(context, "head_icon_url");
			if(!TextUtils.isEmpty(path))
			{
				Glide.with(context).load(path).transform(new CircleCropTransformation(context)).into(headIcon);
			}

			String name = AccountHelper.getPreference(context, "nickName");
			if(!TextUtils.isEmpty(name))
			{
				nicknameInput.setText(name);
			}
		}
	}

	// ------------------------------------------------------------
	private void initViews()
	{
		// Builds one vertical column: top bar, avatar container with badge, nickname row, password
		// row with eye, error tip, then confirm area. Sizes pass through
		// ScreenAdapter.adaptWidth1920 or adaptWidth1080. On notched screens the column is pushed
		// down by the real status bar height plus an adapted 32.
		rootLayout = new LinearLayout(context);
		rootLayout.setBackgroundColor(Color.BLACK);
		rootLayout.setClickable(true);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		if(ShareData.m_HasNotch)
		{
			rootParams.topMargin = ShareData.m_realStatusBarHeight + ScreenAdapter.adaptWidth1920(32);
		}
		addView(rootLayout, rootParams);

		topBar = new TopBarView(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(132));
		rootLayout.addView(topBar, layoutParams);

		headContainer = new FrameLayout(getContext());
		// The ids set in this method are the values onClick switches on.
		headContainer.setId(R.id.head_icon_container);
		layoutParams = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(270), ScreenAdapter.adaptWidth1080(270));
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		rootLayout.addView(headContainer, layoutParams);
		// 头像
		headIcon = new ImageView(getContext());
		headIcon.setId(R.id.head_icon);
		headIcon.setImageResource(R.drawable.complete_info_head_icon);
		FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		headContainer.addView(headIcon, avatarParams);
		// 标识
		headBadge = new ImageView(getContext());
		headBadge.setId(R.id.head_badge);
		FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        badgeParams.rightMargin = ScreenAdapter.adaptWidth1080(10);
        badgeParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		headContainer.addView(headBadge, badgeParams);

		RelativeLayout inputLayout = new RelativeLayout(getContext());
		layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(195));
		layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(60);
		layoutParams.rightMargin = ScreenAdapter.adaptWidth1080(60);
		layoutParams.topMargin = ScreenAdapter.adaptWidth1080(19);
		rootLayout.addView(inputLayout, layoutParams);

		nicknameInput = new FCClearEditText(getContext());
		nicknameInput.setId(R.id.nickname_input);
		nicknameInput.setTextChangeListener(this);
		nicknameInput.setBackground(null);
		nicknameInput.setHintTextColor(getResources().getColor(R.color.z_gray_3));
		Drawable inputDrawable = getResources().getDrawable(R.drawable.register_button_delete);
		nicknameInput.setCompoundDrawables(null, null, inputDrawable, null);
		nicknameInput.setMaxLines(1);
		nicknameInput.setCursorVisible(true);
		nicknameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
		nicknameInput.setHint(R.string.nickname_hint);
		nicknameInput.setInputType(InputType.TYPE_CLASS_TEXT);
		BitmapUtils2.setCursorDrawable(nicknameInput, R.drawable.register_input_cursor);
		nicknameInput.setTextColor(Color.WHITE);
		nicknameInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		RelativeLayout.LayoutParams nicknameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		nicknameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		nicknameParams.addRule(RelativeLayout.CENTER_VERTICAL);
		inputLayout.addView(nicknameInput, nicknameParams);

		View inputDivider = new View(getContext());
		inputDivider.setBackgroundColor(getResources().getColor(R.color.login_act_input_split));
		RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(3));
		dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		inputLayout.addView(inputDivider, dividerParams);

		inputLayout = new RelativeLayout(getContext());
		layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(195));
		layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(60);
		layoutParams.rightMargin = ScreenAdapter.adaptWidth1080(60);
		rootLayout.addView(inputLayout, layoutParams);
		// 密码输入
		RelativeLayout.LayoutParams passwordParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		passwordInput = new EditText(getContext());
		passwordInput.setId(R.id.password_input);
		passwordInput.setBackground(null);
		passwordInput.setHintTextColor(getResources().getColor(R.color.z_gray_3));
		passwordInput.setMaxLines(1);
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordInput.setCursorVisible(true);
		passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		passwordInput.setHint(R.string.registe_password_input_hint);
		BitmapUtils2.setCursorDrawable(passwordInput, R.drawable.register_input_cursor);
		passwordInput.setTextColor(Color.WHITE);
		passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		passwordParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The right margin leaves room for the eye icon, which is aligned to the right of the same
		// row.
		passwordParams.rightMargin = ScreenAdapter.adaptWidth1080(132);
		passwordParams.addRule(RelativeLayout.CENTER_VERTICAL);
		inputLayout.addView(passwordInput, passwordParams);

		passwordToggle = new ImageView(getContext());
		passwordToggle.setId(R.id.password_toggle);
		passwordToggle.setImageResource(R.drawable.login_button_eye);
		// The eye stays hidden until the password has text.
		passwordToggle.setVisibility(View.GONE);
		RelativeLayout.LayoutParams eyeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		eyeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		eyeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		inputLayout.addView(passwordToggle, eyeParams);

		// 密码线
		View passwordDivider = new View(getContext());
		passwordDivider.setBackgroundColor(getResources().getColor(R.color.login_act_input_split));
		RelativeLayout.LayoutParams passwordDividerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(3));
		passwordDividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		inputLayout.addView(passwordDivider, passwordDividerParams);


		errorTip = new ErrorTipView(getContext());
		errorTip.setOrientation(LinearLayout.HORIZONTAL);
		// INVISIBLE rather than GONE keeps the tip's space, so showing a tip does not shift the
		// confirm area.
		errorTip.setVisibility(View.INVISIBLE);
		errorTip.setGravity(Gravity.CENTER_VERTICAL);
		layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(60);
		layoutParams.rightMargin = ScreenAdapter.adaptWidth1080(60);
		layoutParams.topMargin = ScreenAdapter.adaptWidth1080(36);
		rootLayout.addView(errorTip, layoutParams);
		errorTextView = errorTip.getTextView();

		confirmArea = new ConfirmAreaView(getContext());
		confirmArea.setId(R.id.confirm_area);
		layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(165));
		layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(60);
		layoutParams.rightMargin = ScreenAdapter.adaptWidth1080(60);
		layoutParams.topMargin = ScreenAdapter.adaptWidth1080(56);
		rootLayout.addView(confirmArea, layoutParams);
		confirmText = confirmArea.getTvLogin();
		confirmText.setText(R.string.complete_info_page_sumit_text);
		loadingView = confirmArea.getLoadingView();

		// Listeners are bound after every view exists. isReady is set last, so the confirm helpers
		// start working only then.
		bindListeners();
		isReady = true;
	}

	private void goBack()
	{
		// The back view, onBack and onSlideClose all come here. It marks the page dismissed, which
		// the -2 failure branches check before showing a dialog, and returns
		// key_back_from_complete_info to the site.
		markDismissed();
		HashMap<String, Object> result = new HashMap<>();
		result.put("key_back_from_complete_info", true);
		site.returnResult(result);
	}

	private void submit()
	{
		// Checks run in a fixed order and stop at the first failure with a tip: empty nickname,
		// empty trimmed password, network, then (outside bind phone) avatar path, nickname over 32
		// chars and spaces, and finally password length and pattern.
		nickName = nicknameInput.getText().toString();
		String password = passwordInput.getText().toString().trim();

		if(nickName.length() == 0)
		{
			showError(context.getString(R.string.nickname_hint));
			return;
		}
		if(password.length() == 0)
		{
			showError(context.getString(R.string.registe_password_input_hint));
			return;
		}

		// Needs a numeric user_id already in UserInfoStorage: Long.parseLong throws on a missing
		// or non-numeric value, and this happens before the network check.
		userId = Long.parseLong(UserInfoStorage.getUserInfo(context, "user_id"));
		accessToken = UserInfoStorage.getUserInfo(context, "accessToken");
		String path = UserInfoStorage.getUserInfo(context, "head_icon_url");

		if(!NetWorkUtils.isNetworkConnected(context))
		{
			AccountHelper.showErrorTip(context);
			return;
		}

		if(site.getFromWhere() != LoginModuleAction.FromWhere.BIND_PHONE)
		{
			if(TextUtils.isEmpty(path))
			{
				showError(context.getString(R.string.head_icon_hint));
				return;
			}

			// This length counts chars, unlike the weighted count in the input filter.
			if(nickName.length() > 32)
			{
				showError(context.getString(R.string.name_should_be_less_than));
				return;
			}

			if(nickName.contains(" "))
			{
				showError(context.getString(R.string.username_cannot_contain_space));
				return;
			}
		}

		// The password must be 8 to 20 chars after trimming, matching the 20-char input limit. It
		// is refused when SchemeRouter.matchesPattern returns true for the pattern given here.
		if(password.length() < 8 || password.length() > 20 || com.elnenor.account.util.SchemeRouter.matchesPattern("[\u4e00-\u9fa5]", password))
		{
			showError(context.getString(R.string.password_length_hint));
			return;
		}

		// The spinner is shown before branching. If bind phone lacks phone, area code or verify
		// code, the spinner is hidden again and nothing is sent, so no callback will arrive.
		showLoading();

		String params;
		if(site.getFromWhere() == LoginModuleAction.FromWhere.BIND_PHONE)
		{
			if(!TextUtils.isEmpty(areaCode) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(verifyCode))
			{
				params = RequestParam.bindPhoneParam(areaCode, phone, verifyCode, UserInfoStorage.getUserInfo(context, "user_id"), password);
				// The action tag passed with each request is the string requestCallback compares
				// to pick its branch.
				HttpRequest.getInstance().postRequest(LoginConstant.BIND_PHONE_URL, params, requestCallback, "bind_phone");
			}
			else
			{
				hideLoading();
			}
		}
		else
		{
			params = RequestParam.userInfoParam(userId, accessToken, path, nickName, password);
			HttpRequest.getInstance().postRequest(LoginConstant.REGISTER_USERINFO_URL, params, requestCallback, "register_user_info");
			StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.ZhuCeZhangHaoAnNiuDianJiCiShu_ABInteger)), getResources().getResourceEntryName(R.integer.ZhuCeZhangHaoAnNiuDianJiCiShu_ABInteger));
		}
	}

	private void showLoading()
	{
		// The animator is built once and reused. Each run turns the spinner from 0 to -90 degrees
		// over 500 ms and repeats until hideLoading cancels it.
		if(rotateAnimator == null)
		{
			rotateAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0, -45f, -90f);
			rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
			rotateAnimator.setDuration(500);
			rotateAnimator.addListener(new Animator.AnimatorListener()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{

				}

				@Override
				public void onAnimationEnd(Animator animation)
				{

				}

				@Override
				public void onAnimationCancel(Animator animation)
				{

				}

				@Override
				public void onAnimationRepeat(Animator animation)
				{

				}
			});
		}

		if(confirmText.getVisibility() != View.GONE)
		{
			confirmText.setVisibility(View.GONE);
		}

		if(loadingView.getVisibility() != View.VISIBLE)
		{
			loadingView.setVisibility(View.VISIBLE);
		}
		rotateAnimator.start();
	}

	@Override
	protected void onSlideClose()
	{
		goBack();
	}

	private void selectSite(BaseSite site)
	{
		// Each branch casts to a subtype, and all of them are assignable to CompleteUsrInfoSite. A
		// site that is not a CompleteUsrInfoSite fails the final cast with ClassCastException.
		if(site instanceof CompleteUsrInfoBindPhoneSite)
		{
			this.site = (CompleteUsrInfoBindPhoneSite) site;
		}
		else if(site instanceof CompleteUsrInfoSettingSite)
		{
			this.site = (CompleteUsrInfoSettingSite) site;
		}
		else if(site instanceof CompleteUsrInfoActivitySite)
		{
			this.site = (CompleteUsrInfoActivitySite) site;
		}
		else
		{
			this.site = (CompleteUsrInfoSite) site;
		}
	}

	private void reportLoginAction(long userId, String accessToken)
	{
		// Posts an app-open record for the new account. Its response comes back through
		// requestCallback as user_login_action, which stores last_login_time.
		String params = RequestParam.openAppRecord(userId, accessToken, "false");
		HttpRequest.getInstance().postRequest(LoginConstant.USER_LOGIN_ACTION, params, requestCallback, "user_login_action");
	}

	/**
	 * One listener serves all three requests, and action picks the branch. Both callbacks hide the
	 * spinner first, even for user_login_action, whose request starts no spinner.
	 */
	private CallbackListener requestCallback = new CallbackListener()
	{
		@Override
		public void success(JSONObject response, String action)
		{
			hideLoading();
			if(action.equals("register_user_info"))
			{
				ToastUtil.showToast(context, context.getString(R.string.complete_info_success_hit_text));

				// Profile values are put first and then persisted with a single Save call.
				if(!TextUtils.isEmpty(nickName))
				{
					UserInfoStorage.putUserInfo(context, "nickName", nickName);
				}
				UserInfoStorage.putUserInfo(context, "mobile", phone);
				UserInfoStorage.putUserInfo(context, "zone_num", areaCode);
				UserInfoStorage.putUserInfo(context, "login_type", "login_type_app");

				UserInfoStorage.getInstance().Save(context);

				AppStatistics.trackSignUp(phone);

				StatTracker.reportRegister();

				// The login report and the first-login record need a nonzero userId and a
				// non-empty token, both read in submit. The phone id is hashed with
				// CommonUtils.Encrypt using MD5 before it is sent.
				if(userId != 0 && !StringUtils.isEmptyString(accessToken))
				{
					reportLoginAction(userId, accessToken);

					// 第一次登录上报
					FirstOpenAppStaManager.firstLogin(context.getApplicationContext(), "camhomme_android", ApiConfig.getVersionName(context), "0", CommonUtils.Encrypt("MD5", BitmapUtils2.getPhoneId(context)), userId, null);
				}

                HashMap<String, Object> params = new HashMap<>();
				// Navigation to the next page happens only after storage and reporting, with an
				// empty parameter map.
				site.onLoginOrHome(params);
			}
			else if(action.equals("bind_phone"))
			{
				ToastUtil.showToast(context, context.getString(R.string.bind_phone_success_hit_text));

				// Bind success saves only phone and area code, then passes
				// key_complete_third_account_info to the site.
				UserInfoStorage.putUserInfo(context, "mobile", phone);
				UserInfoStorage.putUserInfo(context, "zone_num", areaCode);
				UserInfoStorage.getInstance().Save(context);

				HashMap<String, Object> result = new HashMap<>();
				result.put("key_complete_third_account_info", true);
				site.onLoginComplete(result);
				clearNickname();
			}
			else if(action.equals("user_login_action"))
			{
				UserInfoStorage.putUserInfo(context, "last_login_time", String.valueOf(System.currentTimeMillis()));
				UserInfoStorage.getInstance().Save(context);
			}
		}

		@Override
		public void failure(int type, String code, String action)
		{
			hideLoading();
			// Register error types map to specific tips. -2 shows a dialog only while the page is
			// not dismissed. Any unlisted type shows the user_name_repeat text followed by a
			// colon, a space and the numeric type.
			if(action.equals("register_user_info"))
			{
				switch(type)
				{
					case 55010:
						showError(context.getString(R.string.complete_info_err_55010));
						break;
					case 55020:
						showError(context.getString(R.string.head_icon_hint));
						break;
					case 55021:
						showError(context.getString(R.string.nickname_hint));
						break;
					case 55022:
						showError(context.getString(R.string.already_allocate_lds_id_text));
						break;
					case 55023:
						showError(context.getString(R.string.complete_info_err_55023));
						break;
					case 55951:
						showError(context.getString(R.string.code_biz_errcode_55951));
						break;
					case -2:
						if(!dismissed) AccountHelper.showErrorDialog(context);
						break;
					default:
						showError(context.getString(R.string.user_name_repeat) + ": " + type);
						break;
				}
			}
			else if(action.equals("bind_phone"))
			{
				// Bind phone uses the same scheme with its own set of error types; 55022 shares
				// the register message.
				switch(type)
				{
					case -2:
						if(!dismissed) AccountHelper.showErrorDialog(context);
						break;
					case 50217:
						showError(context.getString(R.string.phone_format_error));
						break;
					case 50218:
						showError(context.getString(R.string.verify_code_invalid));
						break;
					case 50219:
						showError(context.getString(R.string.verify_code_expired));
						break;
					case 55003:
						showError(context.getString(R.string.password_wrong));
						break;
					case 55007:
						showError(context.getString(R.string.invalid_operation));
						break;
					case 55022:
						showError(context.getString(R.string.already_allocate_lds_id_text));
						break;
					case 55026:
						showError(context.getString(R.string.user_name_repeat));
						break;
					case 55512:
						showError(context.getString(R.string.phone_bound_by_other));
						break;
					default:
						showError(context.getString(R.string.user_name_repeat) + ": " + type);
						break;
				}
			}
		}
	};

	private void showError(String hint)
	{
		// The hide time is three seconds from now. Calling this again replaces the text and
		// restarts the countdown, because the old timer and task are cancelled first. Example:
		// tips shown at t=0 and t=2 s keep the tip up until t=5 s.
		long nextTime = 1000 * 3 + System.currentTimeMillis();

		if(errorTip.getVisibility() != VISIBLE)
		{
			errorTip.setVisibility(View.VISIBLE);
		}

		errorTextView.setText(hint);

		if(errorTimer != null)
		{
			errorTimer.cancel();
			errorTimer = null;

			errorTimerTask.cancel();
			errorTimerTask = null;
		}
		if(errorTimer == null)
		{
			errorTimer = new Timer();
			errorTimerTask = new TimerTask()
			{
				@Override
				public void run()
				{
					// The Timer runs on its own thread, so the hide is posted through handler. The
					// posted code then cancels and clears both fields so the next showError starts
					// a fresh timer.
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if(errorTip.getVisibility() != INVISIBLE)
							{
								errorTip.setVisibility(View.INVISIBLE);
							}
							errorTimer.cancel();
							errorTimer = null;

							errorTimerTask.cancel();
							errorTimerTask = null;
						}
					});
				}
			};
			errorTimer.schedule(errorTimerTask, new Date(nextTime));
		}
	}

	@Override
	public void onTextEmptyChanged(FCClearEditText editText, boolean empty)
	{
		// The flag stores the empty value passed by the field listener. While it is true the
		// nickname text grows to 20dip, otherwise it is 17dip, mirroring the password sizes. The
		// confirm rule matches the one in the password watcher.
		nicknameFocused = empty;
		if(nicknameFocused)
		{
			nicknameInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		}
		else
		{
			nicknameInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		}

		if(nicknameFocused && passwordHasText)
		{
			enableConfirm();
		}
		else
		{
			disableConfirm();
		}
	}
}
