/*
 * Builds and runs a login screen that signs in with a country code, phone number and password, or
 * through two third-party icons, all as views created in code. The constructor stores the
 * navigation site and calls InitUI, which builds the view tree and then bindListeners, and then
 * InitBg. Edits to the two fields set isPhoneValid and isPswValid, and only both together enable
 * the submit button. doLogin posts a "login" request, and the shared requestCallBack chains it to
 * "get_user_info" and then "user_login_action". Each request is told apart by the tag string
 * passed as its url. A third-party success enters the same chain at fetchUserInfo, and error text
 * shows through showTip, which hides it again after three seconds.
 */
package com.elnenor.account;

import com.elnenor.mancamera2017.R;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.NumberKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.been.GetUsrInfoBeen;
import com.elnenor.account.been.LoginBeen;
import com.elnenor.account.commonView.TopBarView;
import com.elnenor.account.customview.FCClearEditText;
import com.elnenor.account.site.login.LoginBindSite;
import com.elnenor.account.site.login.LoginSettingSite;
import com.elnenor.account.site.login.LoginSite;
import com.elnenor.account.site.login.LoginToHomeSite;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.account.util.SchemeRouter;
import com.elnenor.account.util.ThirdPartyLoginManager;
import com.elnenor.album.AppStartupHelper;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.elnenor.setting.SettingPage;
import com.elnenor.statistics.StatEnumUtils;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.strategy.widget.LoadingView;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;
import com.elnenor.utils.BitmapUtils2;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录页面
 */
public class LoginPage extends SlideClosePage implements FCClearEditText.TextChangeListener, View.OnClickListener
{
	/**
	 * Container for every view on the page; InitBg sets its background to the cached bitmap, and
	 * onClose clears it.
	 */
	private RelativeLayout m_root;
	/**
	 * Scratch reference reused across InitUI; each view gets a freshly constructed params object,
	 * so reassigning it never changes views already added.
	 */
	private RelativeLayout.LayoutParams m_layoutParams;
	private TopBarView m_topBarView;
	private FCClearEditText m_phoneEdit;
	private EditText m_passwordEdit;
	private Button m_forgetPswBtn;
	private Button m_regBtn;
	private ImageView m_sinaBtn;
	private ImageView m_weixinBtn;
	private LoadingView m_loadingView;
	private ObjectAnimator m_animator;
	/**
	 * Acts on release only, choosing by view id: back closes the page and the two icons start
	 * their third-party flows; press, move and cancel are no-ops.
	 */
	private ScaleTouchListener m_touchListener = new ScaleTouchListener() {
		@Override
		public void onPress(View v, MotionEvent event) {
		}

		@Override
		public void onMove(View v, MotionEvent event) {
		}

		@Override
		public void onRelease(View v, MotionEvent event) {
			switch (v.getId()) {
				case R.id.iv_back:
					closePage();
					break;
				case R.id.login_sina:
					loginWithSina();
					break;
				case R.id.login_weixin:
					loginWithWeixin();
					break;
			}
		}

		@Override
		public void onCancel(View v, MotionEvent event) {
		}
	};

	private Context m_context;

	/**
	 * Navigation target for every button and login outcome; the constructor accepts any of four
	 * site types, all stored through this base type.
	 */
	private LoginSite m_loginSite;

	private TextView m_loginBtnText;
	/**
	 * Stays false until InitUI finishes so enableLoginButton and disableLoginButton do nothing
	 * while the views they touch may not exist yet.
	 */
	private boolean m_init = false;
	private ImageView m_pswEye;
	/**
	 * Trimmed phone text captured by doLogin; it is written to storage as "mobile" only after the
	 * user-info request succeeds.
	 */
	private String m_mobile;
	private RelativeLayout m_loginBtnLayout;
	private LinearLayout m_tip;
	private TextView m_tipText;
	/**
	 * True whenever the phone field is non-empty; no format or length check happens here.
	 */
	private boolean isPhoneValid;
	/**
	 * True whenever the password field is non-empty; the submit button needs this and isPhoneValid
	 * together.
	 */
	private boolean isPswValid;
	/**
	 * Set when the login request is sent and cleared on any failure or on a parsed user-info
	 * success; doLogin returns early while it is set, so repeated taps send no duplicate request.
	 */
	private boolean m_isLoginIng;
	/**
	 * Timer, handler and task together hide the error tip after a delay; the handler is created
	 * with the page, so the posted hide runs on that thread.
	 */
	private Timer m_timer;
	private Handler m_handler = new Handler();
	private TimerTask m_timerTask;
	private ThirdPartyLoginManager m_loginManager;
	/**
	 * Country calling code without the plus sign; the default matches the "+86" label,
	 * onPageResult replaces it, and it is sent with the login and stored as "zone_num".
	 */
	private String m_code = "86";
	private LinearLayout m_codeLayout;
	private TextView m_code_text;
	/**
	 * Set by loginListener before user info is fetched, so the "get_user_info" response knows
	 * which success path to take; both fields are reset after that response.
	 */
	private boolean m_isThirdLogin;
	private String m_thirdLoginType;

	public LoginPage(Context context, BaseSite site)
	{
		// The parent must be constructed before any view is created, because InitUI adds children
		// to this page.
		super(context, site);

		//site
		if(site instanceof LoginBindSite)
		{
			m_loginSite = (LoginBindSite) site;
		}
		else if(site instanceof LoginToHomeSite)
		{
			m_loginSite = (LoginToHomeSite) site;
		}
		else if(site instanceof LoginSettingSite)
		{
			m_loginSite = (LoginSettingSite) site;
		}
		else
		{
			m_loginSite = (LoginSite) site;
		}

		m_context = context;
		// InitUI must run before InitBg, which sets a background on m_root.
		InitUI();
		InitBg();

		// The third-party manager is created here, but its listener is attached only when one of
		// the icons is released.
		m_loginManager = new ThirdPartyLoginManager(context);

		// Starts page timing under the resource entry name; onClose ends it with the same name.
		StatService.onPageStart(m_context, getResources().getResourceEntryName(R.integer.statistics_page_login));
	}

	/**
	 * Stacks the page from top to bottom: top bar, logo, phone row, password row, error tip,
	 * submit button, forgot/register links, and the icons pinned to the bottom. Vertical order
	 * comes from RelativeLayout.BELOW rules that point at ids set on earlier views, so renaming or
	 * dropping an id breaks the chain below it.
	 */
	private void InitUI()
	{
		m_root = new RelativeLayout(m_context);
		m_root.setClickable(true);
		m_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// On notched screens the content is pushed below the real status bar, plus 32 units scaled
		// from a 1920-high design.
		if (ShareData.m_HasNotch) {
			m_layoutParams.topMargin = ShareData.m_realStatusBarHeight + ScreenAdapter.adaptHeight1920(32);
		}
		addView(m_root, m_layoutParams);

		m_topBarView = new TopBarView(getContext());
		m_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(132));
		m_root.addView(m_topBarView, m_layoutParams);

		LinearLayout logoLayout = new LinearLayout(getContext());
		logoLayout.setId(R.id.login_logo_and_welcome_layout);
		logoLayout.setOrientation(LinearLayout.VERTICAL);
		m_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(289));
		// The logo block sits below the view with the login_top_bar id.
		m_layoutParams.addRule(RelativeLayout.BELOW, R.id.login_top_bar);
		logoLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		m_root.addView(logoLayout, m_layoutParams);

		ImageView logoImage = new ImageView(getContext());
		logoImage.setImageResource(R.drawable.login_logo);
		LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		logoLayout.addView(logoImage, logoParams);


		RelativeLayout phoneLayout = new RelativeLayout(getContext());
		phoneLayout.setId(R.id.login_phone_layout);
		m_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(195));
		m_layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(60);
		m_layoutParams.rightMargin = ScreenAdapter.adaptWidth1080(60);
		m_layoutParams.addRule(RelativeLayout.BELOW, R.id.login_logo_and_welcome_layout);

		m_root.addView(phoneLayout, m_layoutParams);
		LinearLayout edit_parent = new LinearLayout(getContext());
		edit_parent.setOrientation(LinearLayout.HORIZONTAL);
		m_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		m_layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		phoneLayout.addView(edit_parent,m_layoutParams);

		m_codeLayout = new LinearLayout(getContext());
		m_codeLayout.setId(R.id.login_phone_num_code);
		m_codeLayout.setOrientation(LinearLayout.HORIZONTAL);
		m_codeLayout.setGravity(Gravity.CENTER_VERTICAL);
		// The code area is a fixed 240 units of a 1080-wide design; the phone field takes the rest
		// of the row.
		LinearLayout.LayoutParams code_layout_lp = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(240),LayoutParams.WRAP_CONTENT);
		code_layout_lp.gravity = Gravity.CENTER_VERTICAL;
		edit_parent.addView(m_codeLayout,code_layout_lp);

		m_code_text = new TextView(getContext());
		m_code_text.setId(R.id.login_phone_num_code_text);
		// The starting label agrees with m_code's default of "86"; onPageResult keeps the two in
		// step afterwards.
		m_code_text.setText("+86");
		m_code_text.setTextColor(0xffffffff);
		LinearLayout.LayoutParams code_text_lp = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(135),LayoutParams.WRAP_CONTENT);
		m_codeLayout.addView(m_code_text,code_text_lp);

		ImageView code_arrow_img = new ImageView(getContext());
		LinearLayout.LayoutParams code_arrow_img_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		code_arrow_img.setImageResource(R.drawable.login_code_arrow_left);
		m_codeLayout.addView(code_arrow_img,code_arrow_img_lp);
		m_phoneEdit = new FCClearEditText(getContext());
		m_phoneEdit.setId(R.id.login_phone_edit_text);
		m_phoneEdit.setTextChangeListener(this);
		m_phoneEdit.setBackground(null);
		m_phoneEdit.setHintTextColor(getResources().getColor(R.color.static_text_color_custom));
		Drawable clear_drawable = getResources().getDrawable(R.drawable.clear2);
		m_phoneEdit.setCompoundDrawables(null,null,clear_drawable,null);
		m_phoneEdit.setMaxLines(1);
		m_phoneEdit.setCursorVisible(true);
		// Up to 11 characters whatever country code is chosen, entered through a number-only
		// keyboard.
		m_phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		m_phoneEdit.setHint(R.string.input_phone_number_hint);
		m_phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		BitmapUtils2.setCursorDrawable(m_phoneEdit,R.drawable.cursor_draw);
		m_phoneEdit.setTextColor(0xffffffff);
		m_phoneEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

		LinearLayout.LayoutParams phoneEditLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		edit_parent.addView(m_phoneEdit, phoneEditLayout);

		View divider_one = new View(getContext());
		divider_one.setBackgroundColor(getResources().getColor(R.color.divider_line));
		m_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(3));
		m_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		phoneLayout.addView(divider_one, m_layoutParams);


		RelativeLayout pswLayout = new RelativeLayout(getContext());
		pswLayout.setId(R.id.login_password_layout);
		m_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(195));
		m_layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(60);
		m_layoutParams.rightMargin = ScreenAdapter.adaptWidth1080(60);
		m_layoutParams.addRule(RelativeLayout.BELOW, R.id.login_phone_layout);
		m_root.addView(pswLayout, m_layoutParams);

		RelativeLayout relativeLayout = new RelativeLayout(getContext());
		m_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		m_layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		pswLayout.addView(relativeLayout,m_layoutParams);

		m_passwordEdit = new EditText(getContext());
		m_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		m_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		m_layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		m_passwordEdit.setBackground(null);
		m_passwordEdit.setHintTextColor(getResources().getColor(R.color.static_text_color_custom));
		m_passwordEdit.setMaxLines(1);
		// Starts with masked text; the eye toggle in onClick swaps the transformation later.
		m_passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Caps the password at 20 characters.
		m_passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		m_passwordEdit.setCursorVisible(true);
		m_passwordEdit.setHint(R.string.register_input_password_hint);
		BitmapUtils2.setCursorDrawable(m_passwordEdit,R.drawable.cursor_draw);
		m_passwordEdit.setTextColor(0xffffffff);
		m_passwordEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		relativeLayout.addView(m_passwordEdit, m_layoutParams);

		m_pswEye = new ImageView(getContext());
		m_pswEye.setImageResource(R.drawable.register_password_open);
		m_pswEye.setId(R.id.login_password_show_or_hide);
		// Hidden until the password has text; the password watcher shows or hides it on each edit.
		m_pswEye.setVisibility(View.GONE);
		m_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		m_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		m_layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		relativeLayout.addView(m_pswEye, m_layoutParams);

		View divider_two = new View(getContext());
		divider_two.setBackgroundColor(getResources().getColor(R.color.divider_line));
		m_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(3));
		m_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pswLayout.addView(divider_two,m_layoutParams);

		m_tip = new LinearLayout(getContext());
		m_tip.setId(R.id.login_tip_err_layout);
		m_tip.setOrientation(LinearLayout.HORIZONTAL);
		// INVISIBLE rather than GONE keeps the tip's height reserved, so the login button below
		// does not jump when a tip appears or disappears.
		m_tip.setVisibility(View.INVISIBLE);
		m_tip.setGravity(Gravity.CENTER_VERTICAL);
		m_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		m_layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(60);
		m_layoutParams.rightMargin = ScreenAdapter.adaptWidth1080(60);
		m_layoutParams.topMargin = ScreenAdapter.adaptWidth1080(36);
		m_layoutParams.addRule(RelativeLayout.BELOW,R.id.login_password_layout);
		m_root.addView(m_tip, m_layoutParams);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ImageView warning_sign = new ImageView(getContext());
		warning_sign.setImageResource(R.drawable.login_tip_warning);
		params.leftMargin = ScreenAdapter.adaptWidth1080(14);
		params.rightMargin = ScreenAdapter.adaptWidth1080(18);
		m_tip.addView(warning_sign, params);

		m_tipText = new TextView(getContext());
		m_tipText.setText(R.string.login_err_tip_psw);
		m_tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		m_tipText.setTextColor(Color.parseColor("#bfbfbf"));
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		m_tip.addView(m_tipText,params);

		m_loginBtnLayout = new RelativeLayout(getContext());
		m_loginBtnLayout.setId(R.id.login_button_to_post);
		// Starts in the grey disabled look that disableLoginButton also applies.
		m_loginBtnLayout.setBackgroundColor(Color.parseColor("#474747"));
		m_loginBtnLayout.setGravity(Gravity.CENTER);
		m_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(165));
		m_layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(60);
		m_layoutParams.rightMargin = ScreenAdapter.adaptWidth1080(60);
		m_layoutParams.topMargin = ScreenAdapter.adaptWidth1080(54);
		m_layoutParams.addRule(RelativeLayout.BELOW, R.id.login_tip_err_layout);
		m_root.addView(m_loginBtnLayout, m_layoutParams);

		m_loginBtnText = new TextView(getContext());
		m_loginBtnText.setId(R.id.login_post_button_text);
		m_loginBtnText.setText(R.string.login_post_btn_txt);
		m_loginBtnText.setTextColor(Color.parseColor("#666666"));
		m_loginBtnText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		m_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		m_layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		m_loginBtnLayout.addView(m_loginBtnText, m_layoutParams);

		m_loadingView = new LoadingView(getContext());
		m_loadingView.setId(R.id.login_post_button_loading_view);
		// Hidden at first; showLoading and hideLoading swap it with the button text inside the
		// same button area.
		m_loadingView.setVisibility(View.GONE);
		m_loadingView.setLoadingColor(0xffffffff);
		m_loadingView.setLoadingStrokeWidth(ScreenAdapter.adaptWidth1080(6));
		m_loadingView.setLoadingWidth(ScreenAdapter.adaptWidth1080(54));
		m_loadingView.initDrawing();
		m_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		m_layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		m_loginBtnLayout.addView(m_loadingView, m_layoutParams);

		RelativeLayout btn_group = new RelativeLayout(getContext());
		btn_group.setId(R.id.login_button_group);
		m_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(120));
		m_layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(60);
		m_layoutParams.rightMargin = ScreenAdapter.adaptWidth1080(60);
		m_layoutParams.topMargin = ScreenAdapter.adaptWidth1080(24);
		m_layoutParams.addRule(RelativeLayout.BELOW, R.id.login_button_to_post);
		m_root.addView(btn_group, m_layoutParams);
		m_forgetPswBtn = new Button(getContext());
		m_forgetPswBtn.setId(R.id.login_find_password_button);
		m_forgetPswBtn.setBackground(null);
		m_forgetPswBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		m_forgetPswBtn.setTextColor(getResources().getColor(R.color.static_white_custom));
		m_forgetPswBtn.setText(R.string.login_find_psw);
		m_forgetPswBtn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		m_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		m_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		btn_group.addView(m_forgetPswBtn, m_layoutParams);
		m_regBtn = new Button(getContext());
		m_regBtn.setId(R.id.login_reg_button);
		m_regBtn.setBackground(null);
		m_regBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		m_regBtn.setTextColor(getResources().getColor(R.color.static_white_high_custom));
		m_regBtn.setText(R.string.login_to_reg);
		m_regBtn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		m_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		m_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btn_group.addView(m_regBtn, m_layoutParams);

		LinearLayout thirdLayout = new LinearLayout(getContext());
		thirdLayout.setOrientation(LinearLayout.VERTICAL);
		m_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		m_layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(60);
		m_layoutParams.rightMargin = ScreenAdapter.adaptWidth1080(60);
		m_layoutParams.bottomMargin = ScreenAdapter.adaptWidth1080(66);
		// Pinned to the bottom edge rather than stacked, so its position does not depend on the
		// rows above.
		m_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		m_root.addView(thirdLayout, m_layoutParams);

		RelativeLayout iconSelectView = new RelativeLayout(getContext());
		LinearLayout.LayoutParams  iconSelectViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconSelectViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		thirdLayout.addView(iconSelectView,iconSelectViewLayoutParams);

		m_sinaBtn = new ImageView(getContext());
		m_sinaBtn.setId(R.id.login_sina);
		m_sinaBtn.setImageResource(R.drawable.login_sina);
		m_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		m_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		m_layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		iconSelectView.addView(m_sinaBtn, m_layoutParams);

		m_weixinBtn = new ImageView(getContext());
		m_weixinBtn.setId(R.id.login_weixin);
		m_weixinBtn.setImageResource(R.drawable.login_weixin);
		m_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Placed to the right of the sina icon with a 126-unit gap, so the pair centres together
		// inside iconSelectView.
		m_layoutParams.addRule(RelativeLayout.RIGHT_OF,R.id.login_sina);
		m_layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(126);
		iconSelectView.addView(m_weixinBtn, m_layoutParams);

		// Listeners are wired only after every view exists, and m_init is set last so the button
		// toggles start working only then.
		bindListeners();
		m_init = true;
	}

	private void bindListeners()
	{
		m_topBarView.setTouchListener(m_touchListener);
		m_phoneEdit.setTextChangeListener(this);
		m_pswEye.setOnClickListener(this);
		// Runs after each password edit: it updates isPswValid, shows the eye and enlarges the
		// text to 20 when there is text, and restores 17 and hides the eye when the field empties.
		m_passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable  s) {

				if (s.length() > 0) {
					isPswValid = true;
					if (m_pswEye.getVisibility() != View.VISIBLE) {
						m_pswEye.setVisibility(View.VISIBLE);
					}
					m_passwordEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				} else {
					isPswValid = false;
					if (m_pswEye.getVisibility() != View.GONE) {
						m_pswEye.setVisibility(View.GONE);
					}
					m_passwordEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				}
				// Uses the same rule as onTextEmptyChanged; both places need it because either
				// field may be the last one edited.
				if (isPhoneValid && isPswValid) {
					enableLoginButton();
				} else {
					disableLoginButton();
				}
			}
		});
		// Limits typed characters to those listed in the password_rules string; NumberKeyListener
		// rejects any other character.
		m_passwordEdit.setKeyListener(new NumberKeyListener() {
			@Override
			protected char[] getAcceptedChars() {
				String content = getContext().getString(R.string.password_rules);
				return content.toCharArray();
			}

			@Override
			public int getInputType() {
				return InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}
		});
		m_loginBtnLayout.setOnClickListener(this);
		m_forgetPswBtn.setOnClickListener(this);
		m_regBtn.setOnClickListener(this);
		// The icons use the scale listener, so their action fires on touch release rather than
		// through onClick.
		m_sinaBtn.setOnTouchListener(m_touchListener);
		m_weixinBtn.setOnTouchListener(m_touchListener);
		m_codeLayout.setOnClickListener(this);
	}


	/**
	 * Gives the submit area its pressed-style background and white text; it does nothing before
	 * InitUI completes.
	 */
	private void enableLoginButton()
	{
		if (m_init) {
			m_loginBtnLayout.setEnabled(true);
			m_loginBtnLayout.setClickable(true);
			m_loginBtnLayout.setBackgroundResource(R.drawable.login_submit_btn_press);
			m_loginBtnText.setTextColor(0xffffffff);
		}
	}

	/**
	 * Restores the grey look set in InitUI and blocks clicks; it does nothing before InitUI
	 * completes.
	 */
	private void disableLoginButton()
	{
		if (m_init) {
			m_loginBtnLayout.setEnabled(false);
			m_loginBtnLayout.setClickable(false);
			m_loginBtnLayout.setBackgroundColor(Color.parseColor("#474747"));
			m_loginBtnText.setTextColor(Color.parseColor("#666666"));
		}
	}

	private void InitBg()
	{
		// Uses the helper's cached bitmap when one exists; otherwise the root keeps no background.
		Bitmap bg = AccountHelper.getAdBitmap(m_context);
		if (null != bg) {
			m_root.setBackground(new BitmapDrawable(bg));
		}
	}

	private void hideKeyboard()
	{
		// Passing the password field is enough to dismiss the keyboard for the whole page.
		AccountHelper.hideKeyboard(m_context, m_passwordEdit);
	}

	@Override
	public void onClick(View v)
	{
		// Handles the links, the submit area, the eye toggle and the country-code picker by id;
		// each navigation hides the keyboard first.
		switch(v.getId())
		{
			case R.id.login_find_password_button:
				StatService.onEvent(m_context, String.valueOf(getResources().getInteger(R.integer.statistics_page_login_find_psw_btn)),
						getResources().getResourceEntryName(R.integer.statistics_page_login_find_psw_btn));
				hideKeyboard();
				HashMap<String,Object> params = new HashMap<>();
				// Opens the account page with an empty parameter map.
				m_loginSite.openAccountPage(params);

				break;
			case R.id.login_reg_button:
				StatService.onEvent(m_context, String.valueOf(getResources().getInteger(R.integer.statistics_page_login_reg_btn)),
						getResources().getResourceEntryName(R.integer.statistics_page_login_reg_btn));
				hideKeyboard();
				HashMap<String,Object> params2 = new HashMap<>();
				m_loginSite.openRegister(params2);

				break;
			case R.id.login_button_to_post:
				// Extra guard so a click that reaches here while the button is disabled does not
				// start a login.
				if (m_loginBtnLayout.isEnabled())
				{
					doLogin();
				}
				break;
			case R.id.login_password_show_or_hide:
				// Compares against the shared singleton. The field starts masked, so the first tap
				// reveals the text and shows the "close" icon, and the next tap masks it again.
				if (m_passwordEdit.getTransformationMethod() == HideReturnsTransformationMethod.getInstance())
				{
					m_passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
					// Puts the cursor back at the end after the transformation changes.
					m_passwordEdit.setSelection(m_passwordEdit.getText().toString().length());
					m_pswEye.setImageResource(R.drawable.register_password_open);
				}
				else
				{
					m_passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					m_passwordEdit.setSelection(m_passwordEdit.getText().toString().length());
					m_pswEye.setImageResource(R.drawable.register_password_close);
				}
				break;
			case R.id.login_phone_num_code:
				hideKeyboard();
				// Opens the country-code page; the chosen code comes back through onPageResult
				// under "key_country_code".
				m_loginSite.openSitePage(null);
				break;
		}
	}

	@Override
	public void onClose()
	{
		// Besides the parent's close, it hides the keyboard, drops the background bitmap and
		// clears the helper's cache.
		super.onClose();
		hideKeyboard();
		m_root.setBackground(null);
		AccountHelper.clearAdCache();
		StatService.onPageEnd(m_context, getResources().getResourceEntryName(R.integer.statistics_page_login));
	}

	@Override
	public void onPageResult(int siteID, HashMap<String, Object> params)
	{
		super.onPageResult(siteID, params);
		// Only a present "key_country_code" changes anything; for example "852" sets m_code to
		// "852" and the label to "+852". An empty value still replaces m_code, but the label keeps
		// its old text.
		if(params != null)
		{
			if(params.containsKey("key_country_code"))
			{
				m_code = (String) params.get("key_country_code");
				if(!TextUtils.isEmpty(m_code))
				{
					m_code_text.setText("+"+m_code);
				}
			}
		}
	}

	@Override
	public void SetData(HashMap<String, Object> params)
	{
		// Each time data arrives the submit button returns to its disabled look.
		disableLoginButton();
		if(params != null)
		{
			boolean fromSetting = false;
			if(params.containsKey(SettingPage.loginFromSettingKey))
			{
				// The cast unboxes a Boolean, so a value of another type under this key throws
				// ClassCastException and a null value throws NullPointerException.
				fromSetting = (Boolean) params.get(SettingPage.loginFromSettingKey);
			}
			String loginForWhatType = null;
			if(params.containsKey("key_login_for_what_type"))
			{
				loginForWhatType = (String) params.get("key_login_for_what_type");
			}
			boolean isFromAd = false;
			if(params.containsKey("key_is_from_other_app"))
			{
				isFromAd = (Boolean) params.get("key_is_from_other_app");
			}
		}
	}

	private void doLogin()
	{
		// The network check comes first, so an offline tap shows the error dialog and changes no
		// state.
		if(!NetWorkUtils.isNetworkConnected(m_context))
		{
			AccountHelper.showErrorDialog(m_context);
			return;
		}
		m_mobile = m_phoneEdit.getText().toString().trim();
		// Trimming means a password of only spaces counts as empty here, even though the watcher
		// enabled the button.
		String psw = m_passwordEdit.getText().toString().trim();
		if(TextUtils.isEmpty(psw)) {
			showTip(m_context.getString(R.string.login_tip_err_password_empty));
			return;
		}
		// Drops the tap while an earlier request is still pending.
		if( m_isLoginIng) {
			return;
		}
		StatService.onEvent(m_context,String.valueOf(getResources().getInteger(R.integer.statistics_page_login_btn)),
				getResources().getResourceEntryName(R.integer.statistics_page_login_btn));
		// The spinner and the flag are set before posting; the failure callback and a parsed
		// user-info success are what reset them.
		showLoading();
		m_isLoginIng = true;
		String params = RequestParam.loginParam(m_code, m_mobile, psw);
		// "login" is the tag that requestCallBack receives as its url argument to choose the
		// response branch.
		HttpRequest.getInstance().postRequest(LoginConstant.LOGIN_URL, params, requestCallBack,"login");
	}

	private void showLoading()
	{
		// The animator is built once and reused: rotation goes 0, -45, -90 over 500 ms and repeats
		// until hideLoading cancels it. Its listener callbacks are empty.
		if (null == m_animator) {
			m_animator = ObjectAnimator.ofFloat(m_loadingView, "rotation", 0, -45, -90);
			m_animator.setRepeatCount(ValueAnimator.INFINITE);
			m_animator.setDuration(500);
			m_animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
				}

				@Override
				public void onAnimationEnd(Animator animator) {
				}

				@Override
				public void onAnimationCancel(Animator animator) {
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
				}
			});
		}
		if (m_loginBtnText.getVisibility() != View.GONE) {
			m_loginBtnText.setVisibility(View.GONE);
		}
		if (m_loadingView.getVisibility() != View.VISIBLE) {
			m_loadingView.setVisibility(View.VISIBLE);
		}
		m_animator.start();
	}

	/**
	 * Cancels the animation and resets rotation to 0 so the next showLoading starts upright, then
	 * shows the button text again.
	 */
	private void hideLoading()
	{
		if (null != m_animator) {
			m_animator.cancel();
		}
		m_loadingView.clearAnimation();
		m_loadingView.setRotation(0);
		if (m_loadingView.getVisibility() != View.GONE) {
			m_loadingView.setVisibility(View.GONE);
		}
		if (m_loginBtnText.getVisibility() != View.VISIBLE) {
			m_loginBtnText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data)
	{
		// Passes activity results to the manager's sina handler when it exists, then lets the
		// parent handle them as well.
		if (m_loginManager.getSinaBlog() != null) {
			m_loginManager.getSinaBlog().onActivityResult(requestCode, resultCode, data, 328961);
		}
		return super.onActivityResult_2(requestCode, resultCode, data);
	}

	private void loginWithSina()
	{
		// Shows the progress dialog and attaches loginListener so the manager's result reaches
		// onSuccess or onFailure, then starts the manager's flow and logs the tap.
		ThirdPartyLoginManager.showLoading(m_context, m_context.getString(R.string.login_progress_tip), null);
		m_loginManager.setLoginListener(loginListener);
		m_loginManager.bindWeixin();
		StatService.onEvent(m_context, String.valueOf(getResources().getInteger(R.integer.statistics_page_login_sina_btn)),
				getResources().getResourceEntryName(R.integer.statistics_page_login_sina_btn));
	}

	private void loginWithWeixin()
	{
		// Same sequence as loginWithSina with a different manager call and statistics event.
		ThirdPartyLoginManager.showLoading(m_context, m_context.getString(R.string.login_progress_tip), null);
		m_loginManager.setLoginListener(loginListener);
		m_loginManager.bindSina();
		StatService.onEvent(m_context, String.valueOf(getResources().getInteger(R.integer.statistics_page_login_weixin_btn)),
				getResources().getResourceEntryName(R.integer.statistics_page_login_weixin_btn));
	}

	@Override
	public void onBack()
	{
		// The back key follows the same path as the back button and the slide gesture.
		closePage();
	}

	private void closePage() {
		StatService.onEvent(m_context, String.valueOf(getResources().getInteger(R.integer.statistics_page_login_close_btn)),
				getResources().getResourceEntryName(R.integer.statistics_page_login_close_btn));
		// Marks the page dismissed so a later network failure of the login request shows no error
		// tip on a closed page.
		markDismissed();
		m_loginSite.goBack(null);
	}

	@Override
	protected void onSlideClose() {
		// Closing by slide records the same close event and returns through the site like the back
		// button does.
		closePage();
	}

	@Override
	public void onResume() {
		super.onResume();
		// AccountHelper.adCacheKey carries a code into this page: a non-empty value goes to the
		// manager's onWeixinCode. Clearing it afterwards stops the same code from being handed
		// over again on the next resume.
		String code = AccountHelper.adCacheKey;
		if (null != code && code.length() > 0) {
			m_loginManager.onWeixinCode(AccountHelper.adCacheKey);
		}
		// Any third-party progress dialog is dismissed on every resume.
		ThirdPartyLoginManager.dismissLoading();
		AccountHelper.adCacheKey = null;
	}

	@Override
	public void onTextEmptyChanged(FCClearEditText text, boolean hasText)
	{
		// The callback's hasText is the whole rule for the phone field; text grows to 20 when
		// filled and returns to 17 when empty.
		isPhoneValid = hasText;
		if (isPhoneValid) {
			m_phoneEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		} else {
			m_phoneEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		}
		if (isPhoneValid && isPswValid) {
			enableLoginButton();
		} else {
			disableLoginButton();
		}
	}

	/**
	 * One listener serves all three requests; the url argument is the tag string given to
	 * postRequest, not an address.
	 */
	private CallbackListener requestCallBack = new CallbackListener() {
		@Override
		public void success(JSONObject data, String url) {
			if(url.equals("login")) {

				// A successful login stores seven fields, persists them with Save, then requests
				// user info. When parsing yields null, the branch does nothing further.
				LoginBeen loginBeen = SchemeRouter.parseObject(data.toJSONString(), LoginBeen.class);
				if (loginBeen != null) {
					UserInfoStorage.putUserInfo(m_context, "user_id", String.valueOf(loginBeen.getUserId()));
					UserInfoStorage.putUserInfo(m_context, "accessToken", loginBeen.getAccessToken());
					UserInfoStorage.putUserInfo(m_context, "expireTime", String.valueOf(loginBeen.getExpireTime()));
					UserInfoStorage.putUserInfo(m_context, "refreshToken", loginBeen.getRefreshToken());
					UserInfoStorage.putUserInfo(m_context, "appId", String.valueOf(loginBeen.getAppId()));
					UserInfoStorage.putUserInfo(m_context, "addTime", String.valueOf(loginBeen.getAddTime()));
					UserInfoStorage.putUserInfo(m_context, "updateTime", String.valueOf(loginBeen.getUpdateTime()));
					UserInfoStorage.getInstance().Save(m_context);
					// The id arrives as a string and is parsed to long; fetchUserInfo returns
					// silently for id 0 or an empty token.
					fetchUserInfo(Long.parseLong(loginBeen.getUserId()), loginBeen.getAccessToken());

				}
			}else if(url.equals("get_user_info")) {
				GetUsrInfoBeen getUsrInfoBeen = null;
				// The try covers parsing, saving and both success paths; any exception dismisses
				// third-party progress, logs the user out and shows the third-party error toast.
				try {
					getUsrInfoBeen = SchemeRouter.parseObject(data.toJSONString(), GetUsrInfoBeen.class);
					if (getUsrInfoBeen != null) {
						AccountHelper.saveUserInfo(m_context, getUsrInfoBeen);
						// This branch is the only success path that resets the spinner and
						// m_isLoginIng.
						hideLoading();
						m_isLoginIng = false;

						if(m_isThirdLogin) {
							ThirdPartyLoginManager.dismissLoading();

							// Only the two known site names record a login type and statistics;
							// any other name skips both but still finishes the login.
							if(!TextUtils.isEmpty(m_thirdLoginType) && m_thirdLoginType.equals("third_login_sina")){
								UserInfoStorage.putUserInfo(m_context, "login_type", "login_type_sina");
								AppStatistics.syncUserProfile(m_context);
								AppStatistics.trackLogin(StatEnumUtils.LoginType.SINA);
							}else if(!TextUtils.isEmpty(m_thirdLoginType) && m_thirdLoginType.equals("third_login_weixin")){
								UserInfoStorage.putUserInfo(m_context, "login_type", "login_type_we_chat");
								AppStatistics.syncUserProfile(m_context);
								AppStatistics.trackLogin(StatEnumUtils.LoginType.WEIXIN);
							}

							m_isThirdLogin = false;
							m_thirdLoginType = null;

							// The third-party path calls login() while the phone path calls
							// loginSuccess(); both reach the shared Save and reportLogin below.
							m_loginSite.login();
						}else {
							// Phone number and country code are stored only on the phone path,
							// taken from the values doLogin captured.
							UserInfoStorage.putUserInfo(m_context, "mobile", m_mobile);//存储手机号
							UserInfoStorage.putUserInfo(m_context, "zone_num", m_code);//存储区号
							UserInfoStorage.putUserInfo(m_context, "login_type", "login_type_app");
							AppStatistics.syncUserProfile(m_context);
							AppStatistics.trackLogin(StatEnumUtils.LoginType.PHONE);
							HashMap<String, Object> params = new HashMap<>();
							m_loginSite.loginSuccess(params);
						}
						UserInfoStorage.getInstance().Save(m_context);
						// The token comes back from preferences rather than from the login
						// response, so it relies on the stored "accessToken".
						reportLogin(Long.parseLong(getUsrInfoBeen.getUserId()), AccountHelper.getPreference(m_context,"accessToken"));
					}
				}catch (Exception ex){
					ThirdPartyLoginManager.dismissLoading();
					AppStartupHelper.logoutUser(m_context);
					ToastUtil.showToast(m_context, m_context.getString(R.string.login_err_third_login));
				}
			}else if(url.equals("user_login_action")) {
				// A successful report stores the current time in milliseconds as the last login
				// time.
				UserInfoStorage.putUserInfo(m_context, "last_login_time", String.valueOf(System.currentTimeMillis()));
				UserInfoStorage.getInstance().Save(m_context);
			}
		}

		@Override
		public void failure(int errorCode, String desc, String url) {

			// Every failure, including a failed report, clears the spinner and the in-flight flag
			// before the tag-specific handling.
			hideLoading();
			m_isLoginIng = false;
			if(url.equals("login")) {
				switch (errorCode) {
					case -2:
						// -2 gets the generic network tip, shown only while the page has not been
						// dismissed.
						if(!dismissed)
						{
							AccountHelper.showErrorTip(m_context);
						}
						break;
					// Server codes map to specific tip strings; any other code is appended to the
					// unknown-error text, for example 60000 gives that text followed by "60000".
					case 55001:
						showTip(m_context.getString(R.string.input_phone_number_hint));
						break;
					case 55002:
						showTip(m_context.getString(R.string.login_tip_err_password_empty));
						break;
					case 55003:
						showTip(m_context.getString(R.string.login_tip_err_password_error));
						break;
					case 55004:
						showTip(m_context.getString(R.string.login_err_account_sign));
						break;
					case 55005:
						showTip(m_context.getString(R.string.login_err_tip_psw));
						break;
					default:
						showTip(m_context.getString(R.string.login_err_unknow)+errorCode);
						break;
				}
			}else if(url.equals("get_user_info")) {
				// Here a -2 shows the network tip even after the page is closed; third-party state
				// is reset and its progress dismissed on any failure.
				if(errorCode == -2){
					AccountHelper.showErrorTip(m_context);
				}
				if(m_isThirdLogin){
					m_isThirdLogin = false;
					m_thirdLoginType = null;
					ThirdPartyLoginManager.dismissLoading();
					ToastUtil.showToast(m_context, m_context.getString(R.string.login_err_third_login));
				}
			}else if(url.equals("user_login_action")) {
			}

		}
	};

	private void reportLogin(long userid, String accessToken) {
		// Builds the login-record parameters from the user id and token, passing "false" as a
		// string.
		String params = RequestParam.openAppRecord(userid, accessToken, "false");
		HttpRequest.getInstance().postRequest(LoginConstant.USER_LOGIN_ACTION, params, requestCallBack, "user_login_action");
	}

	private ThirdPartyLoginManager.LoginListener loginListener = new ThirdPartyLoginManager.LoginListener() {
		@Override
		public void onSuccess(final long userid, final String token, String siteName) {
			// The flags are set before fetchUserInfo so the user-info response takes the
			// third-party branch.
			m_isThirdLogin = true;
			m_thirdLoginType = siteName;
			fetchUserInfo(userid, token);
		}

		@Override
		public void onStart() {
			// Shows the same progress dialog as the icon handlers when the manager reports a
			// start.
			ThirdPartyLoginManager.showLoading(m_context, m_context.getString(R.string.login_progress_tip), null);
		}

		@Override
		public void onFailure() {
			// On failure only the dialog is dismissed; no flags change because none were set yet.
			ThirdPartyLoginManager.dismissLoading();
		}
	};

	private void showTip(String msg)
	{
		// Deadline is three seconds from now; a tip shown at time t hides at t+3000 ms.
		final  long timeout = System.currentTimeMillis()+3000;
		if(m_tip.getVisibility() != View.VISIBLE)
		{
			m_tip.setVisibility(View.VISIBLE);
		}
		m_tipText.setText(msg);
		// A tip already pending has its timer cancelled, so each new message gets the full three
		// seconds.
		if(m_timer != null)
		{
			m_timer.cancel();
			m_timer = null;
			m_timerTask.cancel();
			m_timerTask = null;
		}
		if(m_timer == null)
		{
			m_timer = new Timer();
			m_timerTask = new TimerTask() {
				@Override
				public void run()
				{
					// The timer fires on its own thread, so hiding is posted to the handler, which
					// runs it on the page's thread together with the field resets.
					m_handler.post(new Runnable() {
						@Override
						public void run()
						{

							if(m_tip.getVisibility() != View.INVISIBLE)
							{
								m_tip.setVisibility(View.INVISIBLE);
							}
							m_timer.cancel();
							m_timer = null;
							m_timerTask.cancel();
							m_timerTask = null;
						}
					});
				}
			};
			// Scheduled for an absolute Date rather than a delay, using the deadline computed at
			// entry.
			m_timer.schedule(m_timerTask, new Date(timeout));
		}
	}

	private void fetchUserInfo(long userId, String token) {
		// With a zero id or empty token no request is sent and no callback follows.
		if (userId == 0 || TextUtils.isEmpty(token)) {
			return;
		}
		String params = RequestParam.getUserInfoParam(userId, token);
		// "get_user_info" is the tag that sends the response to the user-info branch of
		// requestCallBack.
		HttpRequest.getInstance().postRequest(LoginConstant.GET_USER_INFO_URL, params, requestCallBack, "get_user_info");
	}
}
