/*
 * Builds and runs a bottom-sheet login page where the user either types a phone number or starts a
 * third-party login. buildLayout creates the whole view tree in code, initListeners wires the
 * touch, key and keyboard callbacks, and a one-shot pre-draw pass measures the layout and plays
 * the entry animation. Submitting a number runs checkPhoneRegistered, whose server answer in
 * requestCallback leads to the login page, a find-password code request or a register code
 * request, each ending in switchPage. isBusy is set on submit and cleared where each request chain
 * ends, so only one check runs at a time; isCancelled, set by the loading dialog, makes late login
 * results be ignored. Third-party login enters through loginListener, which hands the id and token
 * to loginInBackground, and onLoginResult stores them and finishes a third-party login.
 */
package com.elnenor.account2.page;

import com.elnenor.mancamera2017.R;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.tianutils.KeyboardMgr;

import com.elnenor.account.been.CheckIsMobileExistBeen;
import com.elnenor.account.commonView.ErrorTipView;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.account.util.SchemeRouter;
import com.elnenor.account.util.ThirdPartyLoginManager;
import com.elnenor.account2.a.UserAccount;
import com.elnenor.account2.sites.InputPhoneSite;
import com.elnenor.account2.view.IndicatorView;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.elnenor.framework.PageNavigator;
import com.elnenor.home.customview.BannerItem;
import com.elnenor.home.customview.HomePlayView2;
import com.elnenor.home.customview.LoadCallback;
import com.elnenor.home.customview.LoadingDialog;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.statistics.StatEnumUtils;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 输入手机号页面 <br>
 * 微信登录和验证手机号登录
 */
public class InputPhonePage extends LoginV2BasePage implements View.OnClickListener {

    /**
     * Starts true to match the checked image set in buildLayout; checkPhoneRegistered refuses to
     * submit while it is false, and onClick flips it together with the image.
     */
    protected boolean agreementChecked = true;
    protected boolean canSubmit = true;
    //登录方式
    protected int loginType = -1;
    /**
     * loginType stays -1 until a login starts and is compared against these two codes: a
     * third-party success sets it to weChatLoginType, and setMobilLoginState and
     * dismissMobileDialog act only when it equals mobileLoginType.
     */
    protected int weChatLoginType = 1;
    protected int mobileLoginType = 2;
    /**
     * Last user id and access token passed to onLoginResult, kept on the page after they are also
     * written to UserInfoStorage.
     */
    protected String mUserId;
    protected String mAccessToken;
    protected boolean autoFocus = true;

    /**
     * The site passed to the constructor, cast so the page can ask it to open the country-code
     * page, the agreement page and the password pages, and to finish login.
     */
    protected InputPhoneSite pageSite;

    /**
     * True when the banner list holds exactly one item; the indicator is then hidden and banner
     * state changes are not forwarded to it.
     */
    protected boolean singleBanner;
    protected List<BannerItem> bannerList;

    protected ImageView protocolIcon;
    /**
     * Kept in step by the KeyboardMgr callbacks; toggleKeyboard uses it to choose between hiding
     * the keyboard and closing the page.
     */
    protected boolean keyboardShown;

    /**
     * Set when a third-party login reports success, just before its token goes to
     * loginInBackground.
     */
    protected boolean isMobileLoginPending;

    protected Context context;

    /**
     * Created in onPageReady, so onResume and startThirdPartyLogin rely on that having run first.
     */
    protected ThirdPartyLoginManager loginManager;

    /**
     * Scratch params reused for several children in buildLayout; each reuse assigns a new object,
     * so views added earlier keep their own params.
     */
    protected FrameLayout.LayoutParams frameLayoutParams;
    /**
     * Also reused: first for the phone input box, then replaced by a new object for the submit
     * button.
     */
    protected RelativeLayout.LayoutParams inputLayoutParams;
    protected LinearLayout bannerContainer, contentLayout, formLayout;
    protected ImageView backImage, clearButton, agreementCheckIcon;
    protected RelativeLayout phoneInputBox;
    protected TextView countryCodeText;

    protected TextView tipLinkText, agreementLinkText;
    protected LinearLayout thirdPartyLoginLayout, protocolRow;
    protected EditText phoneInput;

    /**
     * Holds the agreement row and the error tip stacked in one FrameLayout; showErrorTip swaps
     * which of the two is visible.
     */
    protected FrameLayout errorContainer;
    protected HomePlayView2 homeBanner;
    protected IndicatorView bannerIndicator;

    /**
     * Records a page-start statistics event as soon as the page is created, before any view
     * exists; site must be an InputPhoneSite or the cast throws ClassCastException.
     */
    public InputPhonePage(Context context, BaseSite site) {
        super(context, site);
        pageSite = (InputPhoneSite) site;
        this.context = context;
        AppStatistics.trackPageStart(R.string.page_id_oauth_login_page);
    }


    @Override
    public void initListeners() {
        // One touch listener serves the back arrow, the submit button, the third-party row and the
        // clear icon; the view id seen on release picks the action.
        View.OnTouchListener touchListener = new ScaleTouchListener() {
            @Override
            public void onPress(View v, MotionEvent event) {

            }

            @Override
            public void onRelease(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.thirdPartyLoginLayout:
                        //微信登录
                        startThirdPartyLogin();
                        break;
                    // rootLayout carries this id and is the submit button built in buildLayout, so
                    // releasing it starts the same check as the Enter key.
                    case R.id.loadingContainer:
                        //登录或验证登录 按钮
                        checkPhoneRegistered();
                        break;
                    case R.id.edit_clear:
                        // Clearing the text also fires afterTextChanged, which hides this clear
                        // icon again; the selection then puts the cursor at index 0.
                        phoneInput.setText("");
                        phoneInput.setSelection(phoneInput.getText().length());
                        break;
                    case R.id.image_back:
                        handleBack();
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onMove(View v, MotionEvent event) {

            }

            @Override
            public void onCancel(View v, MotionEvent event) {

            }
        };
        backImage.setOnTouchListener(touchListener);

        // rootLayout here is the submit button that contains the loading icon, not the page root.
        rootLayout.setOnTouchListener(touchListener);
        agreementCheckIcon.setOnClickListener(this);
        agreementLinkText.setOnClickListener(this);

        countryCodeText.setOnClickListener(this);
        thirdPartyLoginLayout.setOnTouchListener(touchListener);
        clearButton.setOnTouchListener(touchListener);
        //点击回车键
        View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Returning false lets the EditText still handle the key itself; a repeated call
                // while a request runs is dropped by the isBusy check in checkPhoneRegistered.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    checkPhoneRegistered();
                }
                return false;
            }
        };
        phoneInput.setOnKeyListener(keyListener);
        //输入框有内容时，显示清空文本的按钮
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the clear icon for one or more characters and hides it when the field is
                // empty, including after a programmatic setText.
                clearButton.setVisibility(editable.length() > 0 ? VISIBLE : GONE);
            }
        });

        // context must be an Activity, since it is cast here; the callbacks move the whole content
        // sheet up and down rather than resizing anything.
        keyboardManager = new KeyboardMgr((Activity) context, containerLayout, new KeyboardMgr.Callback() {
            @Override
            public void OnShowKeyboard(KeyboardMgr keyboardMgr) {
                // Lifts the sheet by the keyboard height minus density, the free space under the
                // error container measured at pre-draw, plus a 40-unit gap scaled to a 1080-wide
                // screen. For example, a keyboard of 800 px, density of 300 px and a scaled gap of
                // 40 px give a translation of -540 px.
                contentLayout.setTranslationY(-(keyboardManager.GetKeyboardHeight() - density + ScreenAdapter.adaptWidth1080(40)));
                keyboardShown = true;
            }

            @Override
            public void OnHideKeyboard(KeyboardMgr keyboardMgr) {
                contentLayout.setTranslationY(0);
                keyboardShown = false;
            }
        });

        //首次布局时记录尺寸，并播放入场动画
        containerLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the measuring and the entry animation happen
                // on the first frame only.
                containerLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                // density is the part of formLayout below the error container, that is the
                // third-party row with its margins, which the keyboard may cover without hiding
                // the input row.
                density = formLayout.getHeight() - errorContainer.getBottom();
                // pageState holds the sheet height, the distance used by the slide-in and
                // slide-out animations; while it is 0 the sheet has no size yet and neither entry
                // animation starts here.
                pageState = contentLayout.getHeight();
                //第一次进行布局时，记录原始banner高度，在切换页面是，使用
                if (pageState != 0) {
                    // The measured banner height is saved on accountManager.loginStatus, the
                    // target height animateInputHeight uses when this page is shown again.
                    accountManager.loginStatus = bannerContainer.getHeight();
                    // A non-zero backSource, set in onBackResult, means the page is shown after
                    // another page, so the banner height is animated instead of sliding the sheet
                    // in.
                    if (backSource != 0) {
                        animateInputHeight();
                    } else {
                        showViewAnimated(contentLayout);
                    }
                }

                // Returning false cancels this frame's draw, so the sheet is not drawn once at its
                // final place before the animation makes it transparent and moves it off-screen.
                return false;
            }
        });
    }


    /**
     * Creates the banner list and the third-party login manager, then fills the banner; the list
     * is new and empty here, so refreshBanner adds the default image on this path.
     */
    @Override
    public void onPageReady() {
        super.onPageReady();
        List<BannerItem> banner = new ArrayList<>();
        bannerList = new ArrayList<BannerItem>();
        loginManager = new ThirdPartyLoginManager(context);
        homeBanner.setHomeClickListener(new LoadCallback() {
            @Override
            public void onIndexChanged(int index) {
                // Each banner index change goes through toggleKeyboard, which hides the keyboard
                // when it is up and otherwise runs handleBack.
                toggleKeyboard();
            }

            @Override
            public void onImageLoaded(String s, Bitmap bitmap) {
            }

            @Override
            public void onStateChanged(int state, boolean b) {
                // With a single banner the indicator is hidden, so state updates reach it only
                // when there are several banners.
                if (!singleBanner) {
                    bannerIndicator.setCurrentPosition(state);
                }
            }
        });

        refreshBanner();
    }

    @Override
    public void initViews() {
        super.initViews();
        buildLayout();
    }

    /**
     * Builds the tree in code: a full-screen container, a bottom-aligned sheet with the back
     * arrow, then a banner block whose lower part is the white form with the phone row, submit
     * button, agreement or error area and third-party row. It reads countryCode and account, so
     * those must be set before it runs. Sizes go through ScreenAdapter so values written for a
     * 1080-wide or 1920-high screen scale to the device.
     */
    protected void buildLayout() {
        frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        containerLayout = new RelativeLayout(getContext());
        containerLayout.setId(R.id.container);
        // The click listener lets taps outside the sheet reach onClick, which toggles the keyboard
        // or closes the page.
        containerLayout.setOnClickListener(this);
        // The background bitmap comes from UserAccount; onDestroy sets the background to null
        // again.
        containerLayout.setBackground(new BitmapDrawable(UserAccount.obtain(context).getAvatar()));
        addView(containerLayout, frameLayoutParams);

        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Aligning to the parent bottom makes the sheet sit at the bottom, and the translation
        // animations move it relative to that spot.
        contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // A clickable sheet consumes its own taps, so touching it does not trigger the container's
        // click handling.
        contentLayout.setClickable(true);
        containerLayout.addView(contentLayout, contentLayoutParams);

        LinearLayout.LayoutParams backImageLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backImageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        //返回按钮
        backImage = new ImageView(getContext());
        backImage.setId(R.id.image_back);
        backImage.setImageResource(R.drawable.login_v2_down_arrow);
        contentLayout.addView(backImage, backImageLayoutParams);

        //        banner容器
        LinearLayout.LayoutParams bannerContainerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bannerContainer = new LinearLayout(context);
        bannerContainer.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(bannerContainer, bannerContainerLayoutParams);

        FrameLayout bannerFrame = new FrameLayout(getContext());
        // The banner frame has a fixed height of 650 units of a 1080-wide screen, whatever the
        // image size.
        LinearLayout.LayoutParams bannerFrameParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1080(650));
        bannerContainer.addView(bannerFrame, bannerFrameParams);

        homeBanner = new HomePlayView2(getContext());
        homeBanner.setTurningTime(3000);
        frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bannerFrame.addView(homeBanner, frameLayoutParams);

        //banner指示灯
        bannerIndicator = new IndicatorView(getContext());
        bannerIndicator.setSize(ScreenAdapter.adaptWidth1080(36), ScreenAdapter.adaptWidth1080(10), ScreenAdapter.adaptWidth1080(22));
        bannerIndicator.setIsNeedDrawRoundRect(true);
        frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frameLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        frameLayoutParams.bottomMargin = ScreenAdapter.adaptWidth1080(40);
        bannerFrame.addView(bannerIndicator, frameLayoutParams);

        //输入表单容器
        formLayout = new LinearLayout(getContext());
        formLayout.setBackgroundColor(Color.WHITE);
        formLayout.setClickable(true);
        formLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams formLayotParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The form is placed inside bannerContainer, so animating that container's height in
        // animateInputHeight or its alpha in switchPage affects the form too.
        bannerContainer.addView(formLayout, formLayotParams);

        //******** 带有按钮的输入框 ***********
        RelativeLayout formRow = new RelativeLayout(getContext());
        LinearLayout.LayoutParams formRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        formRowParams.topMargin = ScreenAdapter.adaptWidth1080(74);
        formLayout.addView(formRow, formRowParams);

        //输入框
        phoneInputBox = new RelativeLayout(getContext());
        phoneInputBox.setBackgroundResource(R.drawable.login_v2_shape_phone_input);
        phoneInputBox.setFocusable(true);
        phoneInputBox.setFocusableInTouchMode(true);
        inputLayoutParams = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(766), ScreenAdapter.adaptWidth1080(140));
        inputLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        inputLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        inputLayoutParams.leftMargin = ScreenAdapter.adaptWidth1080(40);
        formRow.addView(phoneInputBox, inputLayoutParams);

        //获取区域代码
        //国家区号选择
        countryCodeText = new TextView(getContext());

        countryCodeText.setId(R.id.tv_country_code);
        // Shown with a leading plus sign; onPageResult rewrites this text the same way when a new
        // code is chosen.
        countryCodeText.setText("+" + countryCode);
        countryCodeText.getPaint().setFakeBoldText(true);
        countryCodeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        countryCodeText.setTextColor(Color.parseColor("#333333"));
        RelativeLayout.LayoutParams countryCodeTextLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countryCodeTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        countryCodeTextLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        countryCodeTextLayoutParams.leftMargin = ScreenAdapter.adaptWidth1080(64);
        phoneInputBox.addView(countryCodeText, countryCodeTextLayoutParams);


        ImageView imagePhone = new ImageView(getContext());
        imagePhone.setId(R.id.image_phone);
        imagePhone.setImageResource(R.drawable.login_v2_phone);
        RelativeLayout.LayoutParams imageViewPhoneLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageViewPhoneLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        imageViewPhoneLayout.addRule(RelativeLayout.RIGHT_OF, R.id.tv_country_code);
        imageViewPhoneLayout.leftMargin = ScreenAdapter.adaptWidth1080(2);
        phoneInputBox.addView(imagePhone, imageViewPhoneLayout);

        phoneInput = new EditText(getContext());
        phoneInput.setId(R.id.input_layout);
        phoneInput.setBackground(null);
        phoneInput.setHintTextColor(Color.parseColor("#a4a4a4"));
        phoneInput.setMaxLines(1);
        // The length filter caps the number at 11 characters, cutting longer pasted text, and
        // TYPE_CLASS_NUMBER asks for a numeric keypad.
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        phoneInput.setCursorVisible(true);
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.setHint(R.string.input_phone_hint);
        BitmapUtils2.setCursorDrawable(phoneInput, R.drawable.shape_color_cursor);
        phoneInput.setTextColor(Color.parseColor("#222222"));
        phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // Prefills the mobile number read from accountManager in initHelpers and puts the cursor
        // after it.
        phoneInput.setText(account);
        phoneInput.setSelection(phoneInput.getText().length());
        RelativeLayout.LayoutParams inputViewLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        inputViewLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        // The input sits right of the phone icon, which sits right of the country code, so these
        // RIGHT_OF rules depend on the ids set on those views.
        inputViewLayout.addRule(RelativeLayout.RIGHT_OF, R.id.image_phone);
        inputViewLayout.leftMargin = ScreenAdapter.adaptWidth1080(18);
        phoneInputBox.addView(phoneInput, inputViewLayout);


        //清空输入框
        clearButton = new ImageView(getContext());
        clearButton.setId(R.id.edit_clear);
        clearButton.setImageResource(R.drawable.login_v2_delete);
        // Hidden until the text watcher sees at least one character.
        clearButton.setVisibility(View.GONE);
        RelativeLayout.LayoutParams clearLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        clearLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        clearLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        clearLayout.rightMargin = ScreenAdapter.adaptWidth1080(36);
        phoneInputBox.addView(clearButton, clearLayout);

        ///************ 获取验证按钮 ***********

        rootLayout = new FrameLayout(getContext());
        rootLayout.setId(R.id.loadingContainer);
        rootLayout.setBackgroundResource(R.drawable.shape_oauth_background_deep);
        inputLayoutParams = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(206), ScreenAdapter.adaptWidth1080(132));
        inputLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        inputLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        inputLayoutParams.rightMargin = ScreenAdapter.adaptWidth1080(40);
        formRow.addView(rootLayout, inputLayoutParams);

        //正在加载圈
        loadingIcon = new ImageView(getContext());
        loadingIcon.setImageResource(R.drawable.login_v2_loading);
        FrameLayout.LayoutParams loadingIconParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingIconParams.gravity = Gravity.CENTER;
        rootLayout.addView(loadingIcon, loadingIconParams);

        ///********** 错误提示容器 **************
        errorContainer = new FrameLayout(getContext());
        LinearLayout.LayoutParams fragmentParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // This top margin scales with screen height, unlike the width-based sizes around it.
        fragmentParams.topMargin = ScreenAdapter.adaptHeight1920(24);
        formLayout.addView(errorContainer, fragmentParams);

        protocolRow = new LinearLayout(getContext());
        protocolRow.setOrientation(LinearLayout.HORIZONTAL);
        frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frameLayoutParams.leftMargin = ScreenAdapter.adaptWidth1080(80);
        protocolRow.setGravity(Gravity.CENTER_VERTICAL);
        // The agreement row and errorTipView share errorContainer; showErrorTip hides the row
        // while an error is shown and restores it three seconds later.
        errorContainer.addView(protocolRow, frameLayoutParams);

        //协议复选框
        agreementCheckIcon = new ImageView(getContext());
        agreementCheckIcon.setId(R.id.iv_check);
        // Starts with the checked image to match agreementChecked being true.
        agreementCheckIcon.setImageResource(R.drawable.login_v2_checkbox_on);
        LinearLayout.LayoutParams agreementCheckIconLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        protocolRow.addView(agreementCheckIcon, agreementCheckIconLayoutParams);


        TextView agreement = new TextView(getContext());
        agreement.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        agreement.setTextColor(Color.parseColor("#808080"));
        agreement.setText(R.string.agreement);
        LinearLayout.LayoutParams agreementlayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        protocolRow.addView(agreement, agreementlayout);

        //协议提示文字按钮
        agreementLinkText = new TextView(getContext());
        agreementLinkText.setId(R.id.tv_agreement_link);
        agreementLinkText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        agreementLinkText.getPaint().setFakeBoldText(true);
        agreementLinkText.setTextColor(Color.parseColor("#7c9bff"));
        agreementLinkText.setText(R.string.agreement_link_text);
        LinearLayout.LayoutParams agreementLinkTextlayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        protocolRow.addView(agreementLinkText, agreementLinkTextlayout);

        errorTipView = new ErrorTipView(getContext());
        errorTipView.setOrientation(LinearLayout.HORIZONTAL);
        errorTipView.setGravity(Gravity.CENTER_VERTICAL);
        // Hidden until showErrorTip puts a message in it.
        errorTipView.setVisibility(GONE);
        frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        frameLayoutParams.rightMargin = ScreenAdapter.adaptWidth1080(60);
        frameLayoutParams.leftMargin = ScreenAdapter.adaptWidth1080(80);
        errorContainer.addView(errorTipView, frameLayoutParams);

        // errorText is the tip's own TextView, which showErrorTip fills.
        errorText = errorTipView.getTextView();
        errorTipView.getmIvError().setImageResource(R.drawable.login_v2_error_tip);

        thirdPartyLoginLayout = new LinearLayout(getContext());
        thirdPartyLoginLayout.setId(R.id.thirdPartyLoginLayout);
        thirdPartyLoginLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams thirdPartyLoginLayoutLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        thirdPartyLoginLayoutLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        thirdPartyLoginLayoutLayoutParams.topMargin = ScreenAdapter.adaptWidth1080(110);
        thirdPartyLoginLayoutLayoutParams.bottomMargin = ScreenAdapter.adaptWidth1080(84);
        formLayout.addView(thirdPartyLoginLayout, thirdPartyLoginLayoutLayoutParams);

        ImageView imageWeChatIcon = new ImageView(getContext());
        imageWeChatIcon.setImageResource(R.drawable.login_v2_wechat_icon);
        // The colour filter tints the icon white to match the white label next to it.
        imageWeChatIcon.setColorFilter(Color.parseColor("#ffffff"));
        LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        thirdPartyLoginLayout.addView(imageWeChatIcon, imageViewLayoutParams);

        TextView tvHrcTitle = new TextView(getContext());
        tvHrcTitle.setText(R.string.login_v2_text_wechat_login);
        tvHrcTitle.setTextColor(Color.parseColor("#ffffff"));
        tvHrcTitle.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams thirdPartyMarginTextLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        thirdPartyMarginTextLayout.setMargins(ScreenAdapter.adaptWidth1080(5), 0, 0, 0);
        thirdPartyMarginTextLayout.gravity = Gravity.CENTER_VERTICAL;
        thirdPartyLoginLayout.addView(tvHrcTitle, thirdPartyMarginTextLayout);

    }

    /**
     * Ignores params and only runs init.
     */
    @Override
    public void SetData(HashMap<String, Object> params) {
        init();

    }

    /**
     * Bridges third-party login callbacks to this page: start shows a loading toast, failure only
     * closes the manager's loading, and success continues unless the dialog was cancelled.
     */
    protected ThirdPartyLoginManager.LoginListener loginListener = new ThirdPartyLoginManager.LoginListener() {
        @Override
        public void onStart() {
            showToast(context.getString(R.string.loading));
        }

        @Override
        public void onSuccess(long userId, String accessToken, String extra) {
            // isCancelled is set by the loading dialog's cancel listener, so a login finishing
            // after the user backed out is ignored; otherwise the third-party type is recorded
            // before the token is handed on, and onLoginResult reads loginType to choose how to
            // record the login.
            if (!isCancelled) {
                isMobileLoginPending = true;
                loginType = weChatLoginType;
                // The numeric user id is passed as its decimal string, so 12345 becomes "12345".
                loginInBackground(String.valueOf(userId), accessToken);
            }
        }

        @Override
        public void onFailure() {
            ThirdPartyLoginManager.dismissLoading();
        }
    };

    /**
     * Handles the three requests of the phone flow, told apart by the request id string given to
     * postRequest. Every success and failure first stops the loading animation; isBusy is cleared
     * where a chain ends and stays set while a check result starts a further code request.
     */
    protected CallbackListener requestCallback = new CallbackListener() {
        @Override
        public void success(JSONObject jsonObject, String request_id) {
            stopLoadingAnim();
            if (request_id.equals("get_verify_code_regiser")) {
                isBusy = false;
                ToastUtil.showToast(context, context.getString(R.string.verify_code_success));
                switchPage(PAGEID.REGISTER_PWD_PAGE);
            } else if (request_id.equals("check_is_mobile_exist")) {
                // The JSON is parsed into CheckIsMobileExistBeen; with code 200, isData says
                // whether the number is registered and isHaspsw whether it has a password, and any
                // other code is shown as a check error.
                CheckIsMobileExistBeen checkIsMobileExistBeen = SchemeRouter.parseObject(jsonObject.toString(), CheckIsMobileExistBeen.class);
                if (checkIsMobileExistBeen.getCode() == 200) {
                    if (checkIsMobileExistBeen.isData()) {
                        if (checkIsMobileExistBeen.isHaspsw()) {//已设置密码，进入登录页
                            // This branch ends the flow here, so isBusy is cleared on success.
                            isBusy = false;
                            switchPage(PAGEID.LOGIN_PAGE);
                        } else {//注册过，但没有密码  重置密码
                            // isBusy stays set while sendFindCode asks for a find-password code;
                            // its result returns to this callback under get_verify_code_find.
                            sendFindCode();
                        }
                    } else {//未注册，获取验证码
                        // sendRegisterCode re-reads the field and asks for a register code,
                        // answered under get_verify_code_regiser.
                        sendRegisterCode();
                    }
                } else {
                    stopLoadingAnim();
                    isBusy = false;
                    showErrorTip(context.getString(R.string.check_is_mobile_exist_error));
                }
            } else if (request_id.equals("get_verify_code_find")) {
                // The code was sent, so the busy flag is released and the flow moves to the reset
                // page.
                isBusy = false;
                ToastUtil.showToast(context, context.getString(R.string.verify_code_success));
                switchPage(PAGEID.RESET_PWD_PAGE);
            }
        }

        @Override
        public void failure(int errorcode, String error, String request_id) {
            // Every failure stops the loading and clears isBusy before anything else, so the
            // button works again whatever the error.
            stopLoadingAnim();
            isBusy = false;
            if (request_id.equals("get_verify_code_regiser")) {
                switch (errorcode) {
                    // -2 shows the shared AccountHelper tip only when isProcessing is false.
                    case -2:
                        if (!isProcessing) {
                            AccountHelper.showErrorTip(context);
                        }
                        break;
                    // 参数错误
                    case 55503:
                        showErrorTip(context.getString(R.string.paramerror));
                        break;
                    // 5秒内  重复请求
                    case 55507:
                        showErrorTip(context.getString(R.string.duplicate_request));
                        break;
                    // 接口签名错误
                    case 55033:
                        showErrorTip(context.getString(R.string.signerror));
                        break;
                    // 服务器错误
                    case 55506:
                        showErrorTip(context.getString(R.string.server_error));
                        break;

                    // 手机号格式不正确
                    case 50217:
                        showErrorTip(context.getString(R.string.mobile_format_wrong));
                        break;

                    // For this code the flow still moves on to the register page, after marking
                    // pendingSync on accountManager.
                    case 55504:
                        // 跳转注册页
                        accountManager.pendingSync = true;
                        switchPage(PAGEID.REGISTER_PWD_PAGE);
                        break;
                    // Other codes show nothing; the button is already usable again.
                    default:

                        break;
                }
            } else if (request_id.equals("check_is_mobile_exist")) {
                //检测手机号是否存在错误
                showErrorTip(context.getString(R.string.check_is_mobile_exist_error));
            } else if (request_id.equals("get_verify_code_find")) {
                //获取验证码错误
                stopLoadingAnim();
                switch (errorcode) {
                    case -2:
                        if (!isProcessing) {
                            AccountHelper.showErrorTip(context);
                        }
                        break;
                    // 参数错误
                    case 55503:
                        showErrorTip(context.getString(R.string.paramerror));
                        break;
                    // 接口签名错误
                    case 55033:
                        showErrorTip(context.getString(R.string.signerror));
                        break;
                    // 服务器错误
                    case 55506:
                        showErrorTip(context.getString(R.string.server_error));
                        break;
                    //手机号未注册
                    case 55034:
                        showErrorTip(context.getString(R.string.mobile_not_register));
                        break;
                    // 5秒内  重复请求
                    case 55507:
                        showErrorTip(context.getString(R.string.duplicate_request));
                        break;
                    case 55513:
                        showErrorTip(context.getString(R.string.code_sent_too_many_times));
                        break;

                    // 手机号格式不正确
                    case 50217:
                        showErrorTip(context.getString(R.string.mobile_format_wrong));
                        break;
                    case 55504:
                        // 跳转找回密码页
                        accountManager.pendingSync = true;
                        switchPage(LoginV2BasePage.PAGEID.RESET_PWD_PAGE);
                        break;
                    default:
                        break;
                }
            }

        }
    };


    /**
     * Handles plain clicks: the background toggles the keyboard, the country code and the
     * agreement link hide the keyboard before pageSite opens another page, and the checkbox flips
     * agreementChecked together with its image.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.container:
                toggleKeyboard();
                break;
            case R.id.tv_country_code:
                hideKeyboard();
                pageSite.openWebPage();
                break;
            case R.id.iv_check:
                agreementChecked = !agreementChecked;
                if (agreementChecked) {
                    agreementCheckIcon.setImageResource(R.drawable.login_v2_checkbox_on);
                } else {
                    agreementCheckIcon.setImageResource(R.drawable.login_v2_checkbox_off);
                }
                break;
            case R.id.tv_agreement_link:
                hideKeyboard();
                pageSite.openLogin();
                break;
            default:
                break;
        }
    }

    /**
     * A code left in AccountHelper.adCacheKey is handed to loginManager and then cleared, so each
     * stored code is used once; null or empty values are skipped but still reset to null.
     */
    @Override
    public void onResume() {
        if (AccountHelper.adCacheKey != null && AccountHelper.adCacheKey.length() > 0) {
            loginManager.onWeixinCode(AccountHelper.adCacheKey);
        }
        AccountHelper.adCacheKey = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the background drawable set in buildLayout so the destroyed page no longer holds
        // it.
        containerLayout.setBackground(null);
    }
    //  *****验证码登录**********************************************************
    @Override
    protected void loginInBackground(String userId, String accessToken) {
        super.loginInBackground(userId, accessToken);
    }

    @Override
    protected void onLoginFailed() {
        // After the base handling, closes the loading dialog when it belongs to a phone login,
        // then the general loading.
        super.onLoginFailed();
        dismissMobileDialog();
        dismissLoading();
    }

    @Override
    protected void handleBack() {
        // After the base class handles back, the sheet slides down and fades; the page is left
        // only when that animation ends in hideViewAnimated.
        super.handleBack();
        hideViewAnimated(contentLayout);

    }
    //*********  initHelpers  **************************************************

    @Override
    public void initHelpers() {
        // Sets up the loading dialog and loads the saved zone code and mobile number; buildLayout
        // reads countryCode and account, so this must run before it. An empty saved zone leaves
        // countryCode as it was.
        super.initHelpers();
        customView = new LoadingDialog((Activity) context);
        customView.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Marks the flow cancelled, which makes loginListener and onLoginResult ignore
                // later results.
                isCancelled = true;
            }
        });
        if (!TextUtils.isEmpty(accountManager.getZoneNum())) {
            countryCode = accountManager.getZoneNum();
        }
        account = accountManager.getMobile();
    }

    @Override
    public void onBackResult(int requestCode, HashMap<String, Object> params) {
        super.onBackResult(requestCode, params);
        // The value is cast to int, so it must be an Integer; a missing key leaves backSource
        // unchanged.
        if (params != null && params.containsKey("key_back_from_other")) {
            backSource = (int) params.get("key_back_from_other");
        }
    }

    @Override
    public void onPageResult(int requestCode, HashMap<String, Object> params) {
        super.onPageResult(requestCode, params);
        // A chosen code, which must be a String, is saved on accountManager and shown with a plus
        // sign.
        if (params != null && params.containsKey("key_country_code")) {
            countryCode = (String) params.get("key_country_code");
            accountManager.setZoneNum(countryCode);
            countryCodeText.setText("+" + countryCode);
        }
    }

    /**
     * Passes the result to the loading dialog only for a phone login whose dialog is showing;
     * other cases do nothing.
     */
    protected void setMobilLoginState(boolean error) {
        if (loginType == mobileLoginType && customView != null && customView.isShowing()) {
            customView.showResult(error);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        dismissLoading();
        ToastUtil.showToast(context, context.getResources().getString(R.string.verify_code_cancelled));
    }


    /**
     * Validates the input and starts the registration check. Checks run in a fixed order:
     * agreement, a running request, network, empty number, number format; each failing step gives
     * its own feedback and returns without touching isBusy. Only when all pass are the zone and
     * number saved, isCancelled reset, isBusy set and the check posted, answered in
     * requestCallback under check_is_mobile_exist.
     */
    protected void checkPhoneRegistered() {
        // account is refreshed from the field before any check, so the follow-up code requests see
        // the current text.
        account = phoneInput.getText().toString();
        if (!agreementChecked) {
            ToastUtil.showToast(context, context.getString(R.string.agreement_error_tips));
            return;
        }

        //如果 sms发送未进行完毕， 执行逻辑----不操作
        if (isBusy) {
            return;
        }
        ///如果 网络未连接 执行逻辑
        if (!NetWorkUtils.isNetworkConnected(context)) {
            AccountHelper.showErrorDialog(context);
            return;
        }

        //如果 用户名为空， 抖动
        if (TextUtils.isEmpty(account)) {
            // An empty field only shakes the input and shows no message.
            shakeView(phoneInput);
            return;
        }

        // 手机号格式不正确
        if (!SchemeRouter.isValidPhoneNumber(countryCode, account)) {
            showErrorTip(context.getString(R.string.mobile_format_wrong));
            return;
        }

        accountManager.setZoneNum(countryCode);
        accountManager.setMobile(account);

        isCancelled = false;
        AppStatistics.trackClick(R.string.track_get_verifycode_btn);
        // Set before the request so a second tap or Enter during it returns at the busy check;
        // requestCallback clears it.
        isBusy = true;
        showLoadingAnim();

        String requestParams = RequestParam.checkMobileExistsParams(account, countryCode);
        HttpRequest.getInstance().postRequest(LoginConstant.CHECK_MOBILE_IS_EXISTS, requestParams, requestCallback, "check_is_mobile_exist");
    }


    /**
     * Runs after the check reports an unregistered number, with isBusy still set. It re-reads and
     * re-validates the number, and every early return stops the loading and clears isBusy itself
     * because no callback will arrive.
     */
    protected void sendRegisterCode() {
        account = phoneInput.getText().toString();
        //如果 网络未连接 执行逻辑
        if (!NetWorkUtils.isNetworkConnected(context)) {
            AccountHelper.showErrorDialog(context);
            stopLoadingAnim();
            isBusy = false;
            return;
        }

        // 手机号格式不正确
        if (!SchemeRouter.isValidPhoneNumber(countryCode, account)) {
            showErrorTip(context.getString(R.string.mobile_format_wrong));
            stopLoadingAnim();
            isBusy = false;
            return;
        }
        accountManager.setZoneNum(countryCode);
        accountManager.setMobile(account);

        showLoadingAnim();
        String requestParams = RequestParam.sendSmsParam(countryCode, account, "register");
        HttpRequest.getInstance().postRequest(LoginConstant.SEND_SMS_VERIFYCODE, requestParams, requestCallback, "get_verify_code_regiser");
    }


    /**
     * Runs for a registered number without a password. It uses the account already read by
     * checkPhoneRegistered instead of the field and checks only the network; on that failure it
     * clears isBusy itself. The toast is shown before the request is posted.
     */
    private void sendFindCode() {
        // 网络未连接，return
        if (!NetWorkUtils.isNetworkConnected(context)) {
            AccountHelper.showErrorDialog(context);
            stopLoadingAnim();
            isBusy = false;
            return;
        }
        showLoadingAnim();
        ToastUtil.showToast(context, context.getString(R.string.login_status_get_code));
        String requestParams = RequestParam.sendSmsParam(countryCode, account, "find");
        HttpRequest.getInstance().postRequest(LoginConstant.SEND_SMS_VERIFYCODE, requestParams, requestCallback, "get_verify_code_find");
    }


    /**
     * With the keyboard up this only hides it; with it down the same call closes the page through
     * handleBack, so leaving while typing takes two taps on the background.
     */
    protected void toggleKeyboard() {
        if (keyboardShown) {
            hideKeyboard();
        } else {
            handleBack();
        }
    }


    /**
     * Falls back to the default banner when the list is empty, then hands the list to the player.
     * One item hides the indicator; three items set the indicator count to 3.
     */
    protected void refreshBanner() {
        if (bannerList.size() == 0) {
            addDefaultBanner();
        }
        homeBanner.setHomeInfoList(bannerList);
        singleBanner = bannerList.size() == 1;
        if (singleBanner) {
            bannerIndicator.setVisibility(GONE);
        } else {
            bannerIndicator.setIndicatorNums(bannerList.size());
        }
    }

    /**
     * Animates bannerContainer's height over 200 ms to loginStatus, the height measured on this
     * page; the start is registerStatus when backSource is 18 and sessionState otherwise. Going
     * from 900 to 1200 px, the banner block and the form inside it grow by 300 px.
     */
    protected void animateInputHeight() {
        ValueAnimator valueAnimator = backSource == 18 ? ValueAnimator.ofInt(accountManager.registerStatus, accountManager.loginStatus) : ValueAnimator.ofInt(accountManager.sessionState, accountManager.loginStatus);
        valueAnimator
                .setDuration(200);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                // A new height in the params has no effect until requestLayout runs, so both
                // happen on every frame.
                bannerContainer.getLayoutParams().height = currentValue;
                bannerContainer.requestLayout();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        valueAnimator.start();
    }

    /**
     * Each open runs clearKeyboard before pageSite opens the next page.
     */
    protected void openLoginPage() {
        clearKeyboard();
        pageSite.openLoginPage();
    }

    /**
     * REGISTER_PWD_PAGE uses openSetPasswordNoReturn, while RESET_PWD_PAGE uses openSetPassword.
     */
    protected void openRegisterPage() {
        clearKeyboard();
        pageSite.openSetPasswordNoReturn();
    }

    protected void openResetPwdPage() {
        clearKeyboard();
        pageSite.openSetPassword();
    }


    /**
     * Slides the view from pageState pixels below its place to 0 while fading it in over 350 ms,
     * and does nothing before pageState is measured. contentLayout is made transparent first so it
     * does not show at full opacity before the first animation frame.
     */
    protected void showViewAnimated(final View v) {
        if (pageState == 0) {
            return;
        }
        AnimatorSet resultSet = new AnimatorSet();
        contentLayout.setAlpha(0);
        ObjectAnimator transY = ObjectAnimator.ofFloat(v, "translationY", pageState * 1f, 0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 0.0f, 1f);
        resultSet.play(transY).with(alpha);
        resultSet.setDuration(350);
        resultSet.start();
    }

    /**
     * Reverse of the entry: slides the view down by pageState and fades it out over 200 ms; only
     * when that ends is the close tracked and PageNavigator.goBack called, so the page stays until
     * the animation finishes.
     */
    protected void hideViewAnimated(final View v) {
        final AnimatorSet set = new AnimatorSet();
        ObjectAnimator transY = ObjectAnimator.ofFloat(v, "translationY", 0f, pageState * 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 1f, 0.0f);
        set.play(transY).with(alpha);
        set.setDuration(200);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                AppStatistics.trackClick(R.string.track_close);
                PageNavigator.goBack(context, 0, null);
                Activity activity = (Activity) context;
            }
        });

        set.start();
    }


    /**
     * Closes the loading dialog only for a phone login whose dialog is showing.
     */
    protected void dismissMobileDialog() {
        if (loginType == mobileLoginType && customView != null && customView.isShowing()) {
            customView.dismiss();
        }
    }

    /**
     * Adds one built-in image banner, used by refreshBanner when the list is empty.
     */
    protected void addDefaultBanner() {
        BannerItem bannerItem = new BannerItem();
        bannerItem.image = R.drawable.login_v2_banner_1;
        bannerItem.url = "restype_img";
        bannerList.add(bannerItem);


    }

    protected void hideKeyboard() {
        AccountHelper.hideKeyboard(context, phoneInput);
    }

    /**
     * Resets isCancelled so a new attempt is not dropped by an earlier cancel, and attaches
     * loginListener before bindWeixin starts the flow. A code stored for the manager later is
     * passed on in onResume.
     */
    protected void startThirdPartyLogin() {
        isCancelled = false;
        showToast(context.getString(R.string.loading));

        loginManager.setLoginListener(loginListener);
        loginManager.bindWeixin();
        AppStatistics.trackClick(R.string.track_weixin_click);
    }

    /**
     * Shows the message in place of the agreement row, shakes the tip and schedules the swap back
     * three seconds later. Any pending hide is cancelled first, so the delay restarts with each
     * error: errors at 0 s and 2 s keep the tip until 5 s.
     */
    @Override
    protected void showErrorTip(final String error) {
        //当前时间 + 3秒
        long executeTime = System.currentTimeMillis() + 3000L;
        if (errorTipView.getVisibility() != View.VISIBLE) {
            errorTipView.setVisibility(VISIBLE);
        }
        if (protocolRow.getVisibility() != View.GONE) {
            protocolRow.setVisibility(View.GONE);
        }
        errorText.setText(error);
        shakeView(errorTipView);
        // After this block hideTimer is null, so a fresh timer and task are created on every call.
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
                    // A TimerTask runs on the Timer's own thread and Android views must be changed
                    // on the UI thread, so the changes are posted through handler; the task then
                    // cancels and drops its timer.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (errorTipView.getVisibility() != View.GONE) {
                                errorTipView.setVisibility(View.GONE);
                            }
                            if (protocolRow.getVisibility() != View.VISIBLE) {
                                protocolRow.setVisibility(View.VISIBLE);
                            }
                            hideTimer.cancel();
                            hideTimer = null;
                            hideTask.cancel();
                            hideTask = null;
                        }
                    });
                }
            };
            //表示在 当前时间的 3秒以后，执行隐藏错误信息删除
            hideTimer.schedule(hideTask, new Date(executeTime));
        }

    }

    /**
     * Ignores results after a cancel. Otherwise it runs the base handling, keeps the id and token,
     * writes and saves them in UserInfoStorage, then records the login type: a third-party login
     * also closes the manager's loading and finishes through onWeChatLogin, any other type only
     * logs a phone login. The profile sync runs in both cases.
     */
    @Override
    protected void onLoginResult(String userId, String accessToken) {
        if (isCancelled) {
            return;
        }
        super.onLoginResult(userId, accessToken);
        mUserId = userId;
        mAccessToken = accessToken;
        UserInfoStorage.putUserInfo(context, "user_id", userId);
        UserInfoStorage.putUserInfo(context, "accessToken", accessToken);
        UserInfoStorage.getInstance().Save(context);

        if (loginType == weChatLoginType) {
            UserInfoStorage.putUserInfo(context, "login_type", "login_type_we_chat");
            AppStatistics.trackLogin(StatEnumUtils.LoginType.WEIXIN);
            ThirdPartyLoginManager.dismissLoading();
            onWeChatLogin(userId, accessToken);
        } else {
            UserInfoStorage.putUserInfo(context, "login_type", "login_type_app");
            AppStatistics.trackLogin(StatEnumUtils.LoginType.PHONE);
        }

        //登录 埋点 统计
        AppStatistics.syncUserProfile(context);
    }


    /**
     * Ends a third-party login by asking pageSite to finish; the id and token are already stored
     * by onLoginResult.
     */
    protected void onWeChatLogin(String userId, String accessToken) {
        pageSite.finishLogin();
    }


    /**
     * Fades bannerContainer, which holds the banner and the form, to transparent over 200 ms and
     * only when the fade ends opens the page for id. Ids without a case just leave the view faded.
     */
    protected void switchPage(final PAGEID id) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(bannerContainer, "alpha", 1f, 0f);

        alpha.setDuration(200);
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                switch (id) {
                    case LOGIN_PAGE:
                        openLoginPage();
                        break;
                    case RESET_PWD_PAGE:
                        openResetPwdPage();
                        break;
                    case REGISTER_PWD_PAGE:
                        openRegisterPage();
                        break;
                    default:
                        break;
                }
            }
        });
        alpha.start();
    }


}
