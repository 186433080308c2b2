/*
 * Shows the logged-in user's profile (avatar, nickname, sex, location and birthday) on a page
 * whose view tree is built in code, and sends each edit to the account server. The constructor
 * builds the views first and then calls initData, because loading data writes into those views.
 * Data comes from account preferences, and a background social-info fetch can refresh it.
 * Nickname, sex and location are edited on other pages reached through the site and come back
 * through onPageResult; the birthday is edited in a dialog. Each edit stores a pending value and
 * posts a tagged request, and the shared callbackListener copies the pending value into the
 * confirmed field only on success.
 */
package com.elnenor.account;

import com.elnenor.mancamera2017.R;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.commonView.TopBarView;
import com.elnenor.account.commonView.UsrInfoRowView;
import com.elnenor.account.customview.SelectBirthDlgFragment;
import com.elnenor.account.site.UserInfoCenterPageSite;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.account2.a.UserAccount;
import com.elnenor.album.AppStartupHelper;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.album.ui.MessageDialog;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.elnenor.home.screenshot.JumpHandler;
import com.elnenor.setting.CustomView.CityLocator;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.ActionThrottle;
import com.elnenor.utils.GlideUtil_4_x;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ThreadPoolManager;
import com.elnenor.utils.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.android.simplesocality.SocialUserHelper;
import com.android.simplesocality.bean.AppSideUserInfo;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class UserInfoCenterPage extends SlideClosePage implements View.OnClickListener {

    /**
     * The hosting Context; onClick, openCamera and the fragment lookup cast it to Activity, so the
     * page must be created with an Activity.
     */
    private Context context;
    private UserInfoCenterPageSite site;

    /**
     * Main-thread handler created in initData before getSocialUsrInfo runs, so the background task
     * can post view updates back to it.
     */
    private Handler handler;

    /**
     * Confirmed profile values, filled from preferences by loadUserInfo or by a successful server
     * reply; zero in location or any birth part means not set.
     */
    private String userId;
    private String accessToken;
    private String nickName;
    private String sex;
    /**
     * Display form of sex: equal to sex, or an English word after refreshSexLabel outside the
     * China locale.
     */
    private String sexLabel;
    private long locationId;
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    private String headIconUrl;


    private RelativeLayout.LayoutParams layoutParams;
    private RelativeLayout rootLayout;
    private TopBarView topBar;
    private FrameLayout avatarContainer;
    private ImageView avatarView;
    private ImageView avatarBadge;
    private TextView nickNameText;
    private TextView sexText;
    private TextView locationText;
    private TextView birthdayText;
    private UsrInfoRowView nickNameRow;
    private UsrInfoRowView sexRow;
    private UsrInfoRowView locationRow;
    private UsrInfoRowView birthdayRow;
    private UsrInfoRowView settingRow;
    /**
     * Kept between taps so the same dialog is reused; it is set back to null only after a changed
     * date is picked.
     */
    private SelectBirthDlgFragment birthDialog;

    //保存拟修改的数据
    private String pendingSex;
    /**
     * Each starts equal to its confirmed counterpart in loadUserInfo and is overwritten just
     * before a request is sent, so success can read what was sent.
     */
    private String pendingNickName;
    private long pendingLocationId;
    private int pendingBirthYear;
    private int pendingBirthMonth;
    private int pendingBirthDay;

    /**
     * initViews must run before initData because loadUserInfo and refreshViews set text on the row
     * views that initViews creates.
     */
    public UserInfoCenterPage(Context context, BaseSite site) {
        super(context, site);
        this.context = context;
        this.site = (UserInfoCenterPageSite) site;

        initViews();
        initData();

        StatService.onPageStart(this.context, getResources().getResourceEntryName(R.layout.ui_page_userinfo));
        AppStatistics.trackPageStart(R.string.选择样片);
    }

    /**
     * Runs only when logged in. The task runs on the thread pool, merges any returned side info
     * into UserAccount and saves it, then posts loadUserInfo to the handler so the views are
     * updated on the main thread. When the fetch returns null, nothing is updated.
     */
    private void getSocialUsrInfo() {
        if (AccountHelper.isLoggedIn(this.context)) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // userId and accessToken were read by the loadUserInfo call that initData
                    // makes just before this method.
                    AppSideUserInfo.SideInfo info = SocialUserHelper.getSideInfo(userId, accessToken);
                    if (info != null) {
                        //更新UserAccount
                        UserAccount.obtain(context).updateFromSideInfo(info);
                        UserAccount.obtain(context).save(context);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadUserInfo();
                            }
                        });
                    }
                }
            };

            ThreadPoolManager.getInstance().executeNormal(task);
        }
    }

    @Override
    public void SetData(HashMap<String, Object> options) {
    }

    /**
     * The back key and the slide gesture both close with no result map.
     */
    @Override
    public void onBack() {
        closePage(null);
    }

    @Override
    protected void onSlideClose() {
        closePage(null);
    }

    /**
     * Dispatches on the view ids assigned in initViews; the avatar container and the setting row
     * both end in openCamera.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userinfo_userhead_img:
                openCamera();
                break;
            case R.id.userinfo_nickname:
                site.toResetNickname(null);
                break;
            case R.id.userinfo_sex:
                site.toResetSex(null);
                break;
            case R.id.userinfo_location:
                site.toSelectLocation(null);
                break;

            case R.id.userinfo_birthday:
                Activity activity = (Activity) this.context;
                if (birthDialog == null) {
                    // When any birth part is zero, the dialog opens on today's date.
                    // Calendar.MONTH is zero-based, so in March it returns 2 and month + 1 passes
                    // 3.
                    if (birthYear == 0 || birthMonth == 0 || birthDay == 0) {
                        Calendar calendar = Calendar.getInstance();
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        int month = calendar.get(Calendar.MONTH);
                        int year = calendar.get(Calendar.YEAR);
                        birthDialog = SelectBirthDlgFragment.create(year, month + 1, day);
                    } else {
                        birthDialog = SelectBirthDlgFragment.create(birthYear, birthMonth, birthDay);
                    }
                    birthDialog.setListener(new SelectBirthDlgFragment.DateSelectListener() {
                        @Override
                        public void onDateSelected(int year, int month, int day) {
                            // Acts only when the picked date differs from the confirmed one;
                            // picking the same date leaves the dialog open and sends nothing. A
                            // changed date is sent to the server, and the dialog is dismissed and
                            // dropped so the next tap builds a new one.
                            if (year != birthYear || month != birthMonth || birthDay != day) {
                                pendingBirthYear = year;
                                pendingBirthMonth = month;
                                pendingBirthDay = day;
                                updateBirthday(year, month, day);
                                birthDialog.dismiss();
                                birthDialog = null;
                            }
                        }
                    });
                }

                FragmentManager fm = activity.getFragmentManager();
                // Checking both the tag and isAdded keeps quick repeated taps from showing the
                // dialog twice.
                if (fm.findFragmentByTag("selectBirth") == null && !birthDialog.isAdded()) {
                    birthDialog.show(fm, "selectBirth");
                }
                break;
            case R.id.userinfo_account_safe_rowview:
                AppStatistics.trackClick(R.string.个人信息_点击相机);
                openCamera();
                break;
        }
    }

    /**
     * Undoes what initData set up: clears the background bitmap set by loadBackground and
     * unregisters the event listener added there.
     */
    @Override
    public void onClose() {
        super.onClose();

        rootLayout.setBackground(null);
        AppStatistics.trackClick(R.string.选择样片_点击返回);
        EventCenter.removeListener(this.eventListener);
        StatService.onPageEnd(this.context, getResources().getResourceEntryName(R.layout.ui_page_userinfo));
    }

    /**
     * Handles values returned by the nickname, sex and location pages, and only when logged in.
     * The avatar is reloaded only if both the stored and the current URL are non-empty and differ.
     * A returned value that differs from the confirmed one becomes pending and is sent to the
     * server at once.
     */
    @Override
    public void onPageResult(int id, HashMap<String, Object> params) {
        super.onPageResult(id, params);
        if (AccountHelper.isLoggedIn(this.context)) {
            String valueString = null;
            long valueLong = 0L;
            valueString = AccountHelper.getPreference(this.context, "head_icon_url");
            if (!TextUtils.isEmpty(valueString) && !TextUtils.isEmpty(headIconUrl) && !headIconUrl.equals(valueString)) {
                headIconUrl = valueString;
                GlideUtil_4_x.loadWithPlaceholder(getContext(), avatarView, headIconUrl, R.drawable.ic_avatar_default);
            }
            if(params != null){
                // The value under key_nick_name (and under key_sex below) must be a non-null
                // String, because equals is called on it directly.
                if(params.containsKey("key_nick_name")){
                    valueString = (String)params.get("key_nick_name");
                    if(!valueString.equals(nickName)){
                        pendingNickName = valueString;
                        updateNickName(valueString);
                    }
                }
                if(params.containsKey("key_sex")){
                    valueString = (String)params.get("key_sex");
                    if(!valueString.equals(sex)){
                        pendingSex = valueString;
                        updateSex(valueString);
                    }
                }
                if(params.containsKey("key_location")){
                    // The value must be a boxed Long; an Integer under this key would throw
                    // ClassCastException on the cast.
                    valueLong = (Long)params.get("key_location");
                    if(valueLong != locationId){
                        pendingLocationId = valueLong;
                        updateLocation(valueLong);
                    }
                }
            }
        }
    }

    /**
     * Registered in initData and removed in onClose. Event 30 reloads the profile from preferences
     * and event 42 closes the page; all other events are ignored.
     */
    private EventCenter.OnEventListener eventListener = new EventCenter.OnEventListener() {
        @Override
        public void onEvent(int what, Object[] argv) {
            switch (what) {
                case 30:
                    loadUserInfo();
                    break;
                case 42:
                    closePage(null);
                    break;
            }
        }
    };

    /**
     * Shared by all four update requests; requestType is the tag passed to postRequest and picks
     * which field to commit.
     */
    private CallbackListener callbackListener = new CallbackListener() {
        @Override
        public void success(JSONObject result, String requestType) {
            ToastUtil.showToast(context, context.getString(R.string.userinfo_tips9));
            // Commits the pending value, redraws its row in white and writes it to UserInfoStorage
            // under the key shown. The single Save at the end persists whichever branch ran.
            if (requestType.equals("reset_sex") == true) {
                sex = pendingSex;
                sexLabel = sex;
                refreshSexLabel();
                sexText.setText(sexLabel);
                sexText.setTextColor(0xFFFFFFFF);
                UserInfoStorage.putUserInfo(context, "sex", sex);
            } else if (requestType.equals("reset_nick_name") == true) {
                nickName = pendingNickName;
                nickNameText.setText(nickName);
                nickNameText.setTextColor(0xFFFFFFFF);
                UserInfoStorage.putUserInfo(context, "nickName", nickName);
            } else if (requestType.equals("reset_location") == true) {
                locationId = pendingLocationId;
                String locationTag = " ";
                CityLocator.LocationNode[] locations = CityLocator.getLocations(context);
                // The path of location nodes is joined with a single space, matching the separator
                // used in refreshViews.
                String path = CityLocator.getLocationPath(locations, locationId, locationTag);
                locationText.setText(path);
                locationText.setTextColor(0xFFFFFFFF);
                UserInfoStorage.putUserInfo(context, "location_id", String.valueOf(locationId));
            } else if (requestType.equals("reset_birth_day") == true) {
                birthYear = pendingBirthYear;
                birthMonth = pendingBirthMonth;
                birthDay = pendingBirthDay;
                // No zero padding is applied, so year 1990, month 3 and day 7 are shown as
                // 1990-3-7.
                birthdayText.setText(birthYear + "-" + birthMonth + "-" + birthDay);
                birthdayText.setTextColor(0xFFFFFFFF);
                UserInfoStorage.putUserInfo(context, "birth_year", String.valueOf(birthYear));
                UserInfoStorage.putUserInfo(context, "birth_month", String.valueOf(birthMonth));
                UserInfoStorage.putUserInfo(context, "birth_day", String.valueOf(birthDay));
            }
            UserInfoStorage.getInstance().Save(context);
        }

        @Override
        public void failure(int statusCode, String err, String requestType) {
            switch (statusCode) {
                case 50201:
                    ToastUtil.showToast(context, context.getString(R.string.userinfo_tips6));
                    break;
                case 50202:
                case 50203:
                    ToastUtil.showToast(context, context.getString(R.string.userinfo_tips7));
                    break;
                case 50205:
                    ToastUtil.showToast(context, context.getString(R.string.userinfo_tips14));
                    break;
                case 55952:
                    AccountHelper.showLoginPrompt(context);
                    break;
                case 55953:
                    AccountHelper.showLoginPrompt(context);
                    break;
                case 55954:
                    AccountHelper.showLoginPrompt(context);
                    break;
                case -2:
                    // For -2 the error tip appears only while the inherited dismissed flag is
                    // false; closePage calls markDismissed before leaving.
                    if(!dismissed){
                        AccountHelper.showErrorTip(context);
                    }
                    break;
                default:
                    ToastUtil.showToast(context, context.getString(R.string.userinfo_tips7)+","+err);
                    break;
            }
        }
    };

    /**
     * The top bar gets a touch listener that acts only on release over the view with id iv_back,
     * which closes the page. Every row and the avatar route clicks to onClick.
     */
    private void bindListeners()
    {
        ScaleTouchListener listener = new ScaleTouchListener() {
            @Override
            public void onPress(View v, MotionEvent event) {

            }

            @Override
            public void onMove(View v, MotionEvent event) {

            }

            @Override
            public void onRelease(View v, MotionEvent event) {
                if(v.getId() == R.id.iv_back){
                    closePage(null);
                }
            }

            @Override
            public void onCancel(View v, MotionEvent event) {

            }
        };
        topBar.setTouchListener(listener);
        avatarContainer.setOnClickListener(this);
        settingRow.setOnClickListener(this);
        nickNameRow.setOnClickListener(this);
        sexRow.setOnClickListener(this);
        locationRow.setOnClickListener(this);
        birthdayRow.setOnClickListener(this);
    }

    /**
     * Replaces the default black background with the bitmap from AccountHelper.getAdBitmap when
     * there is one; with null, the black color set in initViews stays.
     */
    private void loadBackground() {
        Bitmap bitmap = AccountHelper.getAdBitmap(context);
        if (bitmap != null) {
            rootLayout.setBackground(new BitmapDrawable(bitmap));
        }
    }

    /**
     * Order matters: the handler must exist before getSocialUsrInfo can post to it, and
     * loadUserInfo fills userId and accessToken, which that fetch reads.
     */
    private void initData() {
        handler = new Handler();

        loadUserInfo();
        getSocialUsrInfo();
        loadBackground();
        EventCenter.addListener(eventListener);
    }

    private void initViews() {
        rootLayout = new RelativeLayout(context);
        rootLayout.setBackgroundColor(0xFF000000);
        // Clickable so touches on empty areas are consumed by the page and not passed to views
        // behind it.
        rootLayout.setClickable(true);
        layoutParams = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        //刘海屏手机 topBar不应该沉浸刘海屏 故加上高度
        if (ShareData.m_HasNotch) {
            // On notched screens the whole content is pushed down by the real status bar height
            // plus 32 scaled units, so the top bar is not drawn under the notch.
            layoutParams.topMargin = ShareData.m_realStatusBarHeight + ScreenAdapter.adaptHeight1920(32);
        }
        addView(rootLayout, layoutParams);

        topBar = new TopBarView(getContext());
        layoutParams = new RelativeLayout.LayoutParams(MATCH_PARENT, ScreenAdapter.adaptHeight1920(132));
        rootLayout.addView(topBar, layoutParams);

        avatarContainer = new FrameLayout(getContext());
        avatarContainer.setId(R.id.userinfo_userhead_img);
        // Both sides use adaptWidth1080(270), so the avatar area is square on any screen.
        layoutParams = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(270), ScreenAdapter.adaptWidth1080(270));
        layoutParams.topMargin = ScreenAdapter.adaptWidth1080(135);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The rows form a chain of RelativeLayout BELOW rules by id (avatar, nickname, sex,
        // location, birthday, setting), so changing a setId value breaks the layout of every row
        // below it.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.top_bar_userinfo_page);
        rootLayout.addView(avatarContainer, layoutParams);

        avatarView = new ImageView(getContext());
        avatarView.setId(R.id.userinfo_avatar);
        avatarView.setImageResource(R.drawable.ic_avatar_default);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        avatarContainer.addView(avatarView, flp);

        flp = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // The small add badge sits over the avatar's bottom-right corner inside the same
        // FrameLayout, so a tap on it reaches the container's click listener.
        flp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        avatarBadge = new ImageView(getContext());
        avatarBadge.setImageResource(R.drawable.ic_avatar_add);
        avatarContainer.addView(avatarBadge, flp);

        nickNameRow = new UsrInfoRowView(getContext());
        nickNameRow.setId(R.id.userinfo_nickname);
        layoutParams = new RelativeLayout.LayoutParams(MATCH_PARENT, ScreenAdapter.adaptHeight1920(195));
        layoutParams.addRule(RelativeLayout.BELOW, R.id.userinfo_userhead_img);
        layoutParams.topMargin = ScreenAdapter.adaptHeight1920(90);
        rootLayout.addView(nickNameRow, layoutParams);
        nickNameRow.getmTvTagName().setText(R.string.nickname);
        nickNameText = nickNameRow.getmTvRealName();

        layoutParams = new RelativeLayout.LayoutParams(MATCH_PARENT, ScreenAdapter.adaptHeight1920(195));
        layoutParams.addRule(RelativeLayout.BELOW, R.id.userinfo_nickname);
        sexRow = new UsrInfoRowView(getContext());
        sexRow.setId(R.id.userinfo_sex);
        rootLayout.addView(sexRow, layoutParams);
        sexRow.getmTvTagName().setText(R.string.sex);
        sexText = sexRow.getmTvRealName();

        layoutParams = new RelativeLayout.LayoutParams(MATCH_PARENT, ScreenAdapter.adaptHeight1920(195));
        layoutParams.addRule(RelativeLayout.BELOW, R.id.userinfo_sex);
        locationRow = new UsrInfoRowView(getContext());
        locationRow.setId(R.id.userinfo_location);
        rootLayout.addView(locationRow, layoutParams);
        locationRow.getmTvTagName().setText(R.string.location);
        locationText = locationRow.getmTvRealName();

        layoutParams = new RelativeLayout.LayoutParams(MATCH_PARENT, ScreenAdapter.adaptHeight1920(195));
        layoutParams.addRule(RelativeLayout.BELOW, R.id.userinfo_location);
        birthdayRow = new UsrInfoRowView(getContext());
        birthdayRow.setId(R.id.userinfo_birthday);
        rootLayout.addView(birthdayRow, layoutParams);
        birthdayRow.getmTvTagName().setText(R.string.birthday);
        birthdayText = birthdayRow.getmTvRealName();

        // Used as an action row rather than a data row: its value text is hidden, and its tag text
        // is restyled blue, single-line and wrap-content. loadUserInfo later picks its label from
        // the need_to_edit preference.
        settingRow = new UsrInfoRowView(getContext());
        settingRow.addArrow();
        settingRow.setId(R.id.userinfo_account_safe_rowview);
        layoutParams = new RelativeLayout.LayoutParams(MATCH_PARENT, ScreenAdapter.adaptHeight1920(195));
        layoutParams.addRule(RelativeLayout.BELOW, R.id.userinfo_birthday);
        layoutParams.topMargin = ScreenAdapter.adaptHeight1920(100);
        rootLayout.addView(settingRow, layoutParams);
        settingRow.getmTvTagName().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        settingRow.getmTvTagName().setTextColor(Color.parseColor("#267aff"));
        settingRow.getmTvTagName().setSingleLine();
        settingRow.getmTvTagName().getLayoutParams().width = WRAP_CONTENT;
        settingRow.getmTvTagName().setText(R.string.userinfo_tips17);
        settingRow.getmTvRealName().setVisibility(View.GONE);

        bindListeners();
    }

    /**
     * Does nothing when logged out. Otherwise it reads every field from account preferences,
     * resets each pending value to the loaded confirmed value, loads the avatar and sets the row
     * texts. refreshViews then draws sex, location and birthday.
     */
    private void loadUserInfo() {
        if (AccountHelper.isLoggedIn(this.context)) {
            String valueString = null;
            long valueLong = 0L;
            userId = AccountHelper.getPreference(this.context, "user_id");
            accessToken = AccountHelper.getPreference(this.context, "accessToken");
            nickName = AccountHelper.getPreference(this.context, "nickName");
            sex = AccountHelper.getPreference(this.context, "sex");
            sexLabel = sex;
            refreshSexLabel();
            pendingSex = sex;

            valueString = AccountHelper.getPreference(this.context, "location_id");
            // An empty preference leaves the previous locationId and its pending copy unchanged; a
            // non-numeric value would throw NumberFormatException from parseLong. The birth parts
            // below follow the same pattern with parseInt.
            if (!TextUtils.isEmpty(valueString)) {
                if (valueString.length() > 0) {
                    valueLong = Long.parseLong(valueString);
                    locationId = valueLong;
                }
                pendingLocationId = locationId;
            }

            int valueInt = 0;
            valueString = AccountHelper.getPreference(this.context, "birth_year");
            if (!TextUtils.isEmpty(valueString)) {
                if (valueString.length() > 0) {
                    valueInt = Integer.parseInt(valueString);
                    birthYear = valueInt;
                }
                pendingBirthYear = birthYear;
            }
            valueString = AccountHelper.getPreference(this.context, "birth_month");
            if (!TextUtils.isEmpty(valueString)) {
                if (valueString.length() > 0) {
                    valueInt = Integer.parseInt(valueString);
                    birthMonth = valueInt;
                }
                pendingBirthMonth = birthMonth;
            }
            valueString = AccountHelper.getPreference(this.context, "birth_day");
            if (!TextUtils.isEmpty(valueString)) {
                if (valueString.length() > 0) {
                    valueInt = Integer.parseInt(valueString);
                    birthDay = valueInt;
                }
                pendingBirthDay = birthDay;
            }

            headIconUrl = AccountHelper.getPreference(this.context, "head_icon_url");
            if (!TextUtils.isEmpty(headIconUrl)) {
                GlideUtil_4_x.loadWithPlaceholder(getContext(), avatarView, headIconUrl, R.drawable.ic_avatar_default);
            }

            valueString = AccountHelper.getPreference(this.context, "nickName");
            if (!TextUtils.isEmpty(valueString)) {
                nickNameText.setText(valueString);
                pendingNickName = valueString;
            }
            valueString = AccountHelper.getPreference(this.context,"need_to_edit");
            // Only the exact value "0" selects the tips18 label; empty, missing or any other value
            // shows tips17.
            if(!TextUtils.isEmpty(valueString) && valueString.equals("0")){
                settingRow.getmTvTagName().setText(R.string.userinfo_tips18);
            }else{
                settingRow.getmTvTagName().setText(R.string.userinfo_tips17);
            }


            refreshViews();
        }
    }

    /**
     * Zero means not set: location is drawn only when locationId is non-zero, and the birthday
     * only when all three parts are non-zero, so a stored year without a month leaves the row text
     * as it was.
     */
    private void refreshViews() {
        if (!TextUtils.isEmpty(sexLabel)) {
            sexText.setText(sexLabel);
        }
        if (locationId != 0) {
            String locationTag = " ";
            CityLocator.LocationNode[] locations = CityLocator.getLocations(context);
            String path = CityLocator.getLocationPath(locations, locationId, locationTag);
            locationText.setText(path);
            locationText.setTextColor(0xFFFFFFFF);
        }
        if (birthYear != 0 && birthMonth != 0 && birthDay != 0) {
            birthdayText.setText(birthYear + "-" + birthMonth + "-" + birthDay);
        }
    }

    /**
     * Outside the China locale, the two Chinese values stored for sex become Male or Female; any
     * other value, and every value inside that locale, leaves sexLabel equal to sex.
     */
    private void refreshSexLabel(){
        if(!AccountHelper.isChinaLocale(context) && !TextUtils.isEmpty(sex)){
            if(sex.equals( "男")){
                sexLabel = "Male";
            }else if(sex.equals("女")){
                sexLabel = "Female";
            }
        }
    }

    /**
     * Throttled through ActionThrottle. It launches the separate camera app when its package is
     * installed, or else opens that package's store page through JumpHandler.
     */
    private void openCamera() {
        if(ActionThrottle.allowAction(ActionThrottle.KIND_5, 0)) {
            if (JumpHandler.isPackageInstalled(context, "com.elnenor.camera21")) {
                PackageManager manager = context.getPackageManager();
                Intent i = manager.getLaunchIntentForPackage("com.elnenor.camera21");
                ((Activity) context).startActivity(i);
            } else {
                JumpHandler.openMarket(context, "com.elnenor.camera21");
            }
        }
    }

    /**
     * Shows the network error dialog and returns when offline. Otherwise it needs a userId, an
     * accessToken and a non-empty value; it sends userId as a long, so a non-numeric userId throws
     * NumberFormatException. The reset_sex tag routes the reply to the matching success branch.
     */
    private void updateSex(String txt) {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            AccountHelper.showErrorDialog(this.context);
            return;
        }

        if(!TextUtils.isEmpty(this.userId) && !TextUtils.isEmpty(this.accessToken) && !TextUtils.isEmpty(txt))
        {
            Map<String,Object> m = new HashMap<>();
            m.put("userId", Long.parseLong(this.userId));
            m.put("accessToken",this.accessToken);
            m.put("sex", txt);

            String jstring = RequestParam.updateUserInfoParam(m);
            HttpRequest.getInstance().postRequest(LoginConstant.UPDATE_USER_INFO_URL, jstring,callbackListener,"reset_sex");
        }
    }
    /**
     * Same checks as updateSex, but it posts the nickname field with the reset_nick_name tag.
     */
    private void updateNickName(String txt) {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            AccountHelper.showErrorDialog(this.context);
            return;
        }

        if(!TextUtils.isEmpty(this.userId) && !TextUtils.isEmpty(this.accessToken) && !TextUtils.isEmpty(txt))
        {
            Map<String,Object> m = new HashMap<>();
            m.put("userId", Long.parseLong(this.userId));
            m.put("accessToken",this.accessToken);
            m.put("nickname", txt);

            String jstring = RequestParam.updateUserInfoParam(m);
            HttpRequest.getInstance().postRequest(LoginConstant.UPDATE_USER_INFO_URL, jstring,callbackListener,"reset_nick_name");
        }
    }

    /**
     * A location id of zero is treated as no value and sends nothing; a non-zero id is posted with
     * the reset_location tag.
     */
    private void updateLocation(long txt) {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            AccountHelper.showErrorDialog(this.context);
            return;
        }

        if(!TextUtils.isEmpty(this.userId) && !TextUtils.isEmpty(this.accessToken) && txt != 0)
        {
            Map<String,Object> m = new HashMap<>();
            m.put("userId", Long.parseLong(this.userId));
            m.put("accessToken",this.accessToken);
            m.put("locationId",txt);

            String jstring = RequestParam.updateUserInfoParam(m);
            HttpRequest.getInstance().postRequest(LoginConstant.UPDATE_USER_INFO_URL, jstring,callbackListener,"reset_location");
        }
    }

    /**
     * No value check is made here, since the dialog always supplies a date. The three parts go in
     * separate fields under the reset_birth_day tag.
     */
    private void updateBirthday(int year, int month, int day) {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            AccountHelper.showErrorDialog(this.context);
            return;
        }

        if(!TextUtils.isEmpty(this.userId) && !TextUtils.isEmpty(this.accessToken) ){
            Map<String,Object> m = new HashMap<>();
            m.put("userId", Long.parseLong(this.userId));
            m.put("accessToken",this.accessToken);
            m.put("birthdayYear",year);
            m.put("birthdayMonth",month);
            m.put("birthdayDay",day);
            String jstring = RequestParam.updateUserInfoParam(m);
            HttpRequest.getInstance().postRequest(LoginConstant.UPDATE_USER_INFO_URL,jstring,callbackListener,"reset_birth_day");
        }
    }

    /**
     * Marks the page dismissed before handing control back through the site, with an optional
     * result map.
     */
    private void closePage(HashMap<String, Object> resultObj) {
        markDismissed();
        site.onBack(resultObj);
    }

    private MessageDialog.DialogListener dialogListener = new MessageDialog.DialogListener() {
        @Override
        public void onConfirm(MessageDialog dialog) {

        }

        @Override
        public void onCancel(MessageDialog dialog) {
            AppStartupHelper.logoutUser(dialog.getContext());
            AppStatistics.syncUserProfile(context);
            closePage(null);
        }
    };
}
