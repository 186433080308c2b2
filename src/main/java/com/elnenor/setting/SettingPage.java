/*
 * Builds and runs the settings screen in code: a scrolling column of account, camera, photo and
 * about sections, a row of five share icons and a version label. The constructor lays out the
 * views, then restores switch states from SettingCache under the "cmr_" keys. onSwitch writes
 * those keys back and saves on every toggle. Row clicks go through onClick to site navigation,
 * dialogs or statistics, while share icons go through the touch listener to handleItemClick and
 * report back through shareCallback. A purchase sync records in pendingOps how many results it
 * expects, and the EventCenter listener counts arriving results until refreshDialogState can show
 * success or failure on the loading dialog.
 */
package com.elnenor.setting;

import com.elnenor.framework.RequestCode;
import com.elnenor.mancamera2017.R;
import com.elnenor.push.PushInitializer;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.server.ChannelInfo;
import app.server.ConfigStorage;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.SlideClosePage;
import com.elnenor.account.site.activity.LoginActivitySite;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.album.AlbumHelper;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.album.ui.MessageDialog;
import com.elnenor.framework.App;
import com.elnenor.home.dialog.ConfirmDialog;
import com.elnenor.home.info.HomeConfig;
import com.elnenor.mancamera2017.widget.TitleBar;
import com.elnenor.pay.PayApiCore;
import com.elnenor.resource.PayOrderSync;
import com.elnenor.setting.CustomView.ChoseModelFragment;
import com.elnenor.setting.CustomView.EasySlideBtn;
import com.elnenor.setting.CustomView.LoadingDialog;
import com.elnenor.setting.CustomView.SettingShareHelper;
import com.elnenor.setting.site.SettingsSite;
import com.elnenor.setting.widget.SettingArrowBtn;
import com.elnenor.setting.widget.SettingGroup;
import com.elnenor.setting.widget.SettingItem;
import com.elnenor.share.ShareHelper;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.strategy.cache.CacheManager;
import com.elnenor.utils.ApiConfig;
import com.elnenor.utils.FileUtils2;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.StoragePaths;
import com.elnenor.utils.ToastUtil;
import com.baidu.mobstat.StatService;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Page hosted by a SettingsSite. It is its own click and switch listener, so onClick and onSwitch
 * tell sources apart by comparing the view against the fields below.
 */
public class SettingPage extends SlideClosePage implements View.OnClickListener, EasySlideBtn.OnSwitchListener {
    /**
     * Parameter key that the patch-camera row puts with the value 1 when it opens the camera
     * through the site.
     */
    public static String patchCameraKey = "key_to_patch_camera";
    public static String setUserModeKey = "key_to_set_user_mode";
    /**
     * Parameter key that the account row puts with the value true when it opens login for a
     * logged-out user.
     */
    public static String loginFromSettingKey = "key_is_login_from_setting";
    private Context context;
    private TitleBar titleBar;
    private ScrollView scrollView;
    private RelativeLayout contentLayout;
    /**
     * Trailing buttons and switches. The clickable rows that hold them come from
     * SettingGroup.addPressItem and are stored in the SettingItem fields; onClick matches against
     * those rows, while the buttons only display text such as the cache size or the nickname.
     */
    private SettingArrowBtn cameraModeBtn;
    private SettingArrowBtn rateBtn;
    private SettingArrowBtn feedbackBtn;
    private SettingArrowBtn aboutBtn;
    private TextView sectionTitle;
    private SettingArrowBtn cacheSizeBtn;
    private SettingArrowBtn patchCameraBtn;
    private SettingArrowBtn accountBtn;
    private SettingArrowBtn loginBindBtn;
    private SettingArrowBtn shareBtn;
    private EasySlideBtn shutterSoundSwitch;
    private EasySlideBtn openCameraSwitch;
    private EasySlideBtn saveToAlbumSwitch;
    private EasySlideBtn qualitySwitch;
    private EasySlideBtn selfTimerMirrorSwitch;
    private SettingItem rateAppItem;
    private SettingItem aboutItem;
    private SettingItem feedbackItem;
    private SettingItem cameraModeItem;
    private SettingItem patchCameraItem;
    private SettingItem accountItem;
    private SettingItem loginBindItem;
    private SettingItem shareItem;
    private SettingItem clearCacheItem;
    /*
     * 注释: 版本信息
     */
    private TextView versionText;
    /**
     * Tap counters for the version label and the device-token label. Each opens its hidden dialog
     * on the fifth tap and then restarts from zero; nothing resets them over time, so the taps may
     * be spread out.
     */
    private int versionTapCount = 0;
    private int deviceTapCount = 0;
    /*
     * 注释: 正在分享的item
     */
    private int pendingItem = -1;
    /*
     * 注释: 清除缓存弹窗
     */
    private MessageDialog cacheDialog;
    /**
     * Created on the first login/bind row click and reused afterwards; dialogCallback tells it
     * apart from cacheDialog by identity.
     */
    private MessageDialog loginDialog;
    /**
     * Shown when event 53 arrives. refreshDialogState switches it to its success or failure state,
     * and cancelling it abandons the pending sync count.
     */
    private LoadingDialog loadingDialog;
    TextView deviceTokenView;
    private SettingsSite site;
    /**
     * Set only when the login/bind dialog is confirmed while logged out, so that a later
     * successful login result continues into syncPayResources. A login started from the account
     * row leaves it false.
     */
    private boolean waitingForLogin;
    /**
     * 分享的回调
     */
    private ShareHelper.ShareCallback shareCallback = new ShareHelper.ShareCallback() {
        @Override
        public void onResult(int result) {
            switch (result) {
                case 0:
                    ToastUtil.showToast(context, context.getString(R.string.share_result_success));
                    break;
                case 1:
                    ToastUtil.showToast(context, context.getString(R.string.share_result_cancelled));
                    break;
                case 2:
                    ToastUtil.showToast(context, context.getString(R.string.share_result_failed));
                    break;
            }
            pendingItem = -1;
        }
    };
    /**
     * Acts only on release. Share icons map by view id to the channel index that handleItemClick
     * expects: share_weixincircle 1, share_weixinfriend 2, share_sina 3, share_qqzone 4, share_qq
     * 5. The title bar back button leaves the page.
     */
    private ScaleTouchListener touchListener = new ScaleTouchListener() {
        @Override
        public void onRelease(View v, MotionEvent e) {
            switch (v.getId()) {
                case R.id.share_qq:
                    handleItemClick(5);
                    break;
                case R.id.share_qqzone:
                    handleItemClick(4);
                    break;
                case R.id.share_sina:
                    handleItemClick(3);
                    break;
                case R.id.share_weixincircle:
                    handleItemClick(1);
                    break;
                case R.id.share_weixinfriend:
                    handleItemClick(2);
                    break;
            }
            if (v == titleBar.backButton) {
                exitPage();
            }
        }

        @Override
        public void onPress(View v, MotionEvent e) {

        }

        @Override
        public void onMove(View v, MotionEvent e) {

        }

        @Override
        public void onCancel(View v, MotionEvent e) {

        }
    };
    /**
     * syncPayResources sets this to 1 or 2 before it starts any request. Zero means no sync is
     * waiting for results, and refreshDialogState then ignores late events.
     */
    private int pendingOps; // 待处理的操作数量
    /**
     * Outcome of the latest event 52 and event 51 respectively: -1 before any result, 1 for
     * success, 2 for failure.
     */
    private int loginResultState = -1;
    private int bindResultState = -1;
    /*
     * 注释: 同步结果监听
     */
    private EventCenter.OnEventListener eventListener = new EventCenter.OnEventListener() {
        @Override
        public void onEvent(int classify, Object[] datas) {
            switch (classify) {
                case 53:
                    loadingDialog.show();
                    break;
                case 52:
                    if ((boolean) datas[0]) {
                        loginResultState = 1;
                    } else {
                        loginResultState = 2;
                    }
                    resultCounter.incrementAndGet();
                    refreshDialogState();
                    break;
                case 51:
                    if ((boolean) datas[0]) {
                        bindResultState = 1;
                    } else {
                        bindResultState = 2;
                    }
                    resultCounter.incrementAndGet();
                    refreshDialogState();
                    break;
            }
        }
    };
    /**
     * Counts results received since the last reset. The listener above reads it only when an event
     * fires, which happens after construction, so declaring it after the listener does not matter.
     */
    private AtomicInteger resultCounter = new AtomicInteger(0);
    /*
     * 注释: 弹窗回调
     */
    private MessageDialog.DialogListener dialogCallback = new MessageDialog.DialogListener() {
        @Override
        public void onConfirm(MessageDialog dialog) {
            if (dialog == cacheDialog) {
                CacheManager.ClearCache((status, datas) -> {
                    if (cacheSizeBtn != null) {
                        cacheSizeBtn.setText((String) datas[0]);
                    }
                });
                AppStatistics.trackClick(R.string.stat_setting_sync_confirm);
            } else if (dialog == loginDialog) {
                if (NetWorkUtils.isNetworkConnected(context)) {
                    if (AccountHelper.isLoggedIn(context)) {
                        syncPayResources();
                    } else {
                        waitingForLogin = true;
                        LoginActivitySite.openLoginActivity(context);
                    }
                } else {
                    ToastUtil.showToast(context, context.getString(R.string.setting_sync_no_network));
                }
            }
        }

        @Override
        public void onCancel(MessageDialog dialog) {
            if (dialog == cacheDialog) {
                AppStatistics.trackClick(R.string.stat_setting_clear_cache_cancel);
            } else if (dialog == loginDialog) {

            }
        }
    };

    /**
     * initViews must run before loadCameraSettings, because that method sets switches created in
     * initViews and would hit null fields otherwise. initViews also registers the event listener
     * that onClose removes.
     */
    public SettingPage(Context context, BaseSite site) {
        super(context, site);
        this.context = context;
        this.site = (SettingsSite) site;
        initViews();
        loadCameraSettings();
        // Makes the page consume touches so they do not reach views behind it.
        setClickable(true);
        AppStatistics.trackPageStart(R.string.stat_page_setting);
        StatService.onPageStart(context, getResources().getResourceEntryName(R.integer.setting_page));
    }

    /*
     * 注释: 刷新加载弹窗状态
     */
    private void refreshDialogState() {
        if (pendingOps == 0 || pendingOps != resultCounter.get()) {
            return;
        }

        if (loginResultState == 1 || bindResultState == 1) {
            // The dialog state is changed only while it is still on screen.
            if (loadingDialog.isShowing()) {
                loadingDialog.switchType(2, context.getString(R.string.setting_sync_success));
            }
        } else {
            if (loadingDialog.isShowing()) {
                loadingDialog.switchType(1, context.getString(R.string.setting_sync_failed));
            }
        }
        pendingOps = 0;
        resultCounter.set(0);
    }

    /*
     * 注释: 刷新用户名
     */
    private void refreshUserName() {
        if (AccountHelper.isLoggedIn(context)) {
            accountItem.setText(context.getString(R.string.setting_not_logged_in));
            accountBtn.setTextColor(ResourceCompat.getColor(context, R.color.face_edit_divider_color));
            accountBtn.setLabelTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            accountBtn.setText(AccountHelper.getPreference(context, "nickName"));
        }
    }

    /*
     * 注释: 初始化拍摄设置状态
     */
    private void loadCameraSettings() {
        String value = SettingCache.getValue(context, "cmr_save_img_to_sys");
        if (!TextUtils.isEmpty(value) && value.equals("1")) {
            saveToAlbumSwitch.setSwitchStatusWithoutCB(true);
        }

        value = SettingCache.getValue(context, "cmr_open_camera_when_enter");
        if (!TextUtils.isEmpty(value) && value.equals("1")) {
            openCameraSwitch.setSwitchStatusWithoutCB(true);
        }

        // The self-timer mirror is the one setting that defaults to on: an empty or missing value
        // turns it on just as "1" does, and only another explicit value such as "0" leaves it
        // untouched.
        value = SettingCache.getValue(context, "cmr_self_timer_mirror");
        if (TextUtils.isEmpty(value) || (!TextUtils.isEmpty(value) && value.equals("1"))) {
            selfTimerMirrorSwitch.setSwitchStatusWithoutCB(true);
        }

        value = SettingCache.getValue(context, "cmr_shutter_sound");
        if (!TextUtils.isEmpty(value) && value.equals("1")) {
            shutterSoundSwitch.setSwitchStatusWithoutCB(true);
        }

        value = SettingCache.getValue(context, "cmr_img_quality");
        if (!TextUtils.isEmpty(value) && value.equals("1")) {
            qualitySwitch.setSwitchStatusWithoutCB(true);
        }
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        // Sections are chained down contentLayout by RelativeLayout BELOW rules on view ids, so
        // each id set here anchors the next block; changing or dropping one shifts everything
        // under it. The sectionTitle field and the local cameraGroup are reused for every section,
        // so only the last label and group stay referenced.
        setBackgroundColor(Color.parseColor("#000000"));
        // 注释: 容器
        RelativeLayout mainLayout = new RelativeLayout(context);
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // On notched screens the whole layout starts below the real status bar height plus a
        // scaled gap of 32.
        if (ShareData.m_HasNotch) {
            llp.topMargin = ShareData.m_realStatusBarHeight + ScreenAdapter.adaptWidth1920(32);
        }
        addView(mainLayout, llp);
        // 注释: 标题栏
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(132));
        titleBar = new TitleBar(context);
        titleBar.setId(R.id.title_bar);
        titleBar.backButton.setOnTouchListener(touchListener);
        mainLayout.addView(titleBar, rlp);
        // 注释: 滚动布局
        rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.BELOW, R.id.title_tv);
        rlp.topMargin = ShareData.PxToDpi_xxhdpi(112);
        scrollView = new ScrollView(context);
        // Inserted at index 0, ahead of the title bar, so the title bar is drawn over any content
        // that scrolls beneath it.
        mainLayout.addView(scrollView, 0, rlp);
        // 注释: 内容布局
        rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentLayout = new RelativeLayout(context);
        scrollView.addView(contentLayout, rlp);
        rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.setMargins(ShareData.PxToDpi_xxhdpi(40), ShareData.PxToDpi_xxhdpi(30), 0, ShareData.PxToDpi_xxhdpi(166));
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // Its id title_tv anchors the account label placed below it. It also takes the clicks that
        // lead to the debug device-token dialog.
        deviceTokenView = new TextView(context);
        deviceTokenView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        deviceTokenView.setId(R.id.title_tv);
        deviceTokenView.setText(context.getString(R.string.setting_device_token));
        deviceTokenView.setTextColor(Color.argb(255, 255, 255, 255));
        deviceTokenView.setOnClickListener(this);
        contentLayout.addView(deviceTokenView, rlp);
        // 注释: 分区标签
        rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlp.addRule(RelativeLayout.BELOW, R.id.title_tv);
        rlp.setMargins(ShareData.PxToDpi_xxhdpi(40), 0, 0, ShareData.PxToDpi_xxhdpi(20));
        sectionTitle = new TextView(context);
        sectionTitle.setText(context.getString(R.string.setting_section_account));
        sectionTitle.setTextColor(Color.argb(127, 255, 255, 255));
        sectionTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        sectionTitle.setId(R.id.settingpage_text_account);
        contentLayout.addView(sectionTitle, rlp);

        // 注释: 分割线
        rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        rlp.addRule(RelativeLayout.BELOW, R.id.settingpage_text_account);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        View line = new View(getContext());
        // 0x19000000 is black with an alpha of 25 out of 255, about 10% opacity.
        line.setBackgroundColor(0x19000000);
        line.setId(R.id.settingpage_line1);
        contentLayout.addView(line, rlp);

        // 注释: 区块
        rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.BELOW, R.id.settingpage_line1);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        SettingGroup cameraGroup = new SettingGroup(context);
        cameraGroup.setId(R.id.settingpage_accountsetting);
        contentLayout.addView(cameraGroup, rlp);

        // 注释: 设置项
        accountBtn = new SettingArrowBtn(context);
        // The returned row receives the click; accountBtn only displays text.
        accountItem = cameraGroup.addPressItem(context.getString(R.string.setting_account), accountBtn);
        accountItem.setOnClickListener(this);
        // Called only now, after both accountItem and accountBtn exist, because it writes to both.
        refreshUserName();
        // 注释: 分区标签
        rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlp.addRule(RelativeLayout.BELOW, R.id.settingpage_accountsetting);
        sectionTitle = new TextView(context);
        // Later labels use top padding of 120 rather than a margin to open the gap above each
        // section.
        sectionTitle.setPadding(ShareData.PxToDpi_xxhdpi(40), ShareData.PxToDpi_xxhdpi(120), 0, ShareData.PxToDpi_xxhdpi(20));
        sectionTitle.setText(context.getString(R.string.setting_section_camera));
        sectionTitle.setTextColor(Color.argb(127, 255, 255, 255));
        sectionTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        sectionTitle.setId(R.id.settingpage_text_camera);
        contentLayout.addView(sectionTitle, rlp);

        // 注释: 区块
        rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.BELOW, R.id.settingpage_text_camera);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cameraGroup = new SettingGroup(context);
        cameraGroup.setId(R.id.settingpage_camerasetting);
        contentLayout.addView(cameraGroup, rlp);
        // 注释: 设置项
        openCameraSwitch = new EasySlideBtn(context);
        openCameraSwitch.setOnSwitchListener(this);
        cameraGroup.addItem(context.getString(R.string.setting_open_camera_on_start), openCameraSwitch);
        shutterSoundSwitch = new EasySlideBtn(context);
        shutterSoundSwitch.setOnSwitchListener(this);
        cameraGroup.addItem(context.getString(R.string.setting_shutter_sound), shutterSoundSwitch);
        selfTimerMirrorSwitch = new EasySlideBtn(context);
        selfTimerMirrorSwitch.setOnSwitchListener(this);
        cameraGroup.addItem(context.getString(R.string.setting_self_timer_mirror), selfTimerMirrorSwitch);
        // 注释: 设置项
        patchCameraBtn = new SettingArrowBtn(context);
        patchCameraItem = cameraGroup.addPressItem(context.getString(R.string.setting_patch_camera), patchCameraBtn);
        patchCameraItem.setOnClickListener(this);
        // 注释: 分区标签
        rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlp.addRule(RelativeLayout.BELOW, R.id.settingpage_camerasetting);
        sectionTitle = new TextView(context);
        sectionTitle.setPadding(ShareData.PxToDpi_xxhdpi(40), ShareData.PxToDpi_xxhdpi(120), 0, ShareData.PxToDpi_xxhdpi(20));
        sectionTitle.setText(context.getString(R.string.setting_section_photo));
        sectionTitle.setTextColor(Color.argb(127, 255, 255, 255));
        sectionTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        sectionTitle.setId(R.id.settingpage_text_pic);
        contentLayout.addView(sectionTitle, rlp);


        // 注释: 区块
        rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.BELOW, R.id.settingpage_text_pic);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cameraGroup = new SettingGroup(context);
        cameraGroup.setId(R.id.settingpage_picsetting);
        contentLayout.addView(cameraGroup, rlp);
        // 注释: 设置项
        saveToAlbumSwitch = new EasySlideBtn(context);
        saveToAlbumSwitch.setOnSwitchListener(this);
        cameraGroup.addItem(context.getString(R.string.setting_save_to_album), saveToAlbumSwitch);
        qualitySwitch = new EasySlideBtn(context);
        qualitySwitch.setOnSwitchListener(this);
        cameraGroup.addItem(context.getString(R.string.setting_high_quality), qualitySwitch);
        cameraModeBtn = new SettingArrowBtn(context);
        cameraModeItem = cameraGroup.addPressItem(context.getString(R.string.setting_camera_mode), cameraModeBtn);
        cameraModeItem.setOnClickListener(this);
        // 注释: 分区标签
        rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlp.addRule(RelativeLayout.BELOW, R.id.settingpage_picsetting);
        sectionTitle = new TextView(context);
        sectionTitle.setPadding(ShareData.PxToDpi_xxhdpi(40), ShareData.PxToDpi_xxhdpi(120), 0, ShareData.PxToDpi_xxhdpi(20));
        sectionTitle.setText(context.getString(R.string.setting_section_about));
        sectionTitle.setTextColor(Color.argb(127, 255, 255, 255));
        sectionTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        sectionTitle.setId(R.id.settingpage_text_other);
        contentLayout.addView(sectionTitle, rlp);

        // 注释: 分割线
        rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        rlp.addRule(RelativeLayout.BELOW, R.id.settingpage_text_other);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        line = new View(getContext());
        line.setBackgroundColor(0x19000000);
        line.setId(R.id.settingpage_line2);
        contentLayout.addView(line, rlp);

        // 注释: 区块
        rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.BELOW, R.id.settingpage_line2);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cameraGroup = new SettingGroup(context);
        cameraGroup.setId(R.id.settingpage_othersetting);
        contentLayout.addView(cameraGroup, rlp);
        // 注释: 设置项
        rateBtn = new SettingArrowBtn(context);
        rateBtn.setmTipsImageResource(R.drawable.ic_perfect);
        rateAppItem = cameraGroup.addPressItem(context.getString(R.string.setting_rate_app), rateBtn);
        rateAppItem.setOnClickListener(this);
        feedbackBtn = new SettingArrowBtn(context);
        feedbackItem = cameraGroup.addPressItem(context.getString(R.string.setting_feedback), feedbackBtn);
        feedbackItem.setOnClickListener(this);
        cacheSizeBtn = new SettingArrowBtn(context);
        // Shows "0M" until CacheManager answers, and the first element of the callback data then
        // becomes the displayed size.
        cacheSizeBtn.setText("0M");
        CacheManager.GetCacheSize((status, datas) -> {
            if (cacheSizeBtn != null) {
                cacheSizeBtn.setText((String) datas[0]);
            }
        });
        cacheSizeBtn.setTextColor(ResourceCompat.getColor(context, R.color.face_edit_divider_color));
        cacheSizeBtn.setLabelTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        clearCacheItem = cameraGroup.addPressItem(context.getString(R.string.setting_clear_cache), cacheSizeBtn);
        clearCacheItem.setOnClickListener(this);
        aboutBtn = new SettingArrowBtn(context);
        aboutItem = cameraGroup.addPressItem(context.getString(R.string.setting_about), aboutBtn);
        aboutItem.setOnClickListener(this);
        shareBtn = new SettingArrowBtn(context);
        shareItem = cameraGroup.addPressItem(context.getString(R.string.setting_share_app), shareBtn);
        shareItem.setOnClickListener(this);
        loginBindBtn = new SettingArrowBtn(context);
        loginBindItem = cameraGroup.addPressItem(context.getString(R.string.setting_login_bind), loginBindBtn);
        loginBindItem.setOnClickListener(this);
        // 注释: 版本号和分享布局
        RelativeLayout info_layout = new RelativeLayout(context);
        TextView quit_tv = new TextView(context);
        quit_tv.setId(R.id.share_title);
        quit_tv.setText(context.getString(R.string.setting_share_to_friends));
        quit_tv.setTextColor(Color.argb(255, 255, 255, 255));
        quit_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        quit_tv.setAlpha(0.4f);
        rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.setMargins(0, ShareData.PxToDpi_xxhdpi(225), 0, 0);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        info_layout.addView(quit_tv, rlp);
        ImageView pyqIcon = new ImageView(context);
        pyqIcon.setId(R.id.share_weixincircle);
        pyqIcon.setScaleType(ImageView.ScaleType.CENTER);
        pyqIcon.setImageResource(R.drawable.setting_share_moments);
        pyqIcon.setOnTouchListener(touchListener);

        ImageView wxIcon = new ImageView(context);
        wxIcon.setId(R.id.share_weixinfriend);
        wxIcon.setScaleType(ImageView.ScaleType.CENTER);
        wxIcon.setImageResource(R.drawable.setting_share_wechat);
        wxIcon.setOnTouchListener(touchListener);

        ImageView wbIcon = new ImageView(context);
        wbIcon.setId(R.id.share_sina);
        wbIcon.setScaleType(ImageView.ScaleType.CENTER);
        wbIcon.setImageResource(R.drawable.setting_share_weibo);
        wbIcon.setOnTouchListener(touchListener);

        ImageView qqIcon = new ImageView(context);
        qqIcon.setId(R.id.share_qqzone);
        qqIcon.setScaleType(ImageView.ScaleType.CENTER);
        qqIcon.setImageResource(R.drawable.setting_share_qq);
        qqIcon.setOnTouchListener(touchListener);

        ImageView qzoneIcon = new ImageView(context);
        qzoneIcon.setId(R.id.share_qq);
        qzoneIcon.setScaleType(ImageView.ScaleType.CENTER);
        qzoneIcon.setImageResource(R.drawable.setting_share_qzone);
        qzoneIcon.setOnTouchListener(touchListener);

        LinearLayout shareLayout = new LinearLayout(context);
        shareLayout.setPadding(ScreenAdapter.adaptWidth1080(84), 0, ScreenAdapter.adaptWidth1080(84), 0);
        shareLayout.setId(R.id.share_linear_btns);
        // With a weight sum of 5 and a weight of 1 on each of the five icons, every icon gets one
        // fifth of the row width inside the 84-unit side padding.
        shareLayout.setWeightSum(5);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        param.weight = 1;
        shareLayout.setOrientation(LinearLayout.HORIZONTAL);
        shareLayout.addView(pyqIcon, param);
        shareLayout.addView(wxIcon, param);
        shareLayout.addView(wbIcon, param);
        shareLayout.addView(qqIcon, param);
        shareLayout.addView(qzoneIcon, param);
        rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xxhdpi(180));
        rlp.setMargins(0, ShareData.PxToDpi_xxhdpi(135), 0, 0);
        rlp.addRule(RelativeLayout.BELOW, R.id.share_title);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        info_layout.addView(shareLayout, rlp);
        // 注释: 版本
        String version = "";
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                version = packInfo.versionName;
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
        }
        version += ChannelInfo.getChannel();
        versionText = new TextView(context);
        versionText.setId(R.id.share_copyright);
        versionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        versionText.setTextColor(Color.WHITE);
        versionText.setAlpha(0.4f);
        versionText.setGravity(Gravity.CENTER_HORIZONTAL);
        versionText.setLineSpacing(6, 1);
        // setLetterSpacing exists only from API 21; older devices get the same 0.2 spacing through
        // ResourceCompat.letterSpaced applied to the formatted text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            versionText.setText(context.getString(R.string.setting_version, version));
            versionText.setLetterSpacing(0.2f);
        } else {
            String string = context.getString(R.string.setting_version, version);
            CharSequence spannableString = ResourceCompat.letterSpaced(string, 0.2f);
            versionText.setText(spannableString);
        }
        // Clicks feed the five-tap counter in onClick.
        versionText.setOnClickListener(this);
        rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.setMargins(0, ShareData.PxToDpi_xxhdpi(255), 0, ShareData.PxToDpi_xxhdpi(14));
        rlp.addRule(RelativeLayout.BELOW, R.id.share_linear_btns);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        info_layout.addView(versionText, rlp);

        ImageView icp = new ImageView(context);
        icp.setImageResource(R.drawable.setting_icp_logo);
        rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.setMargins(0, 0, 0, ShareData.PxToDpi_xxhdpi(120));
        rlp.addRule(RelativeLayout.BELOW, R.id.share_copyright);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        info_layout.addView(icp, rlp);

        rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.BELOW, R.id.settingpage_othersetting);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentLayout.addView(info_layout, rlp);
        // Registers shareCallback under "key_setting_page". exitPage removes it under the same
        // key, so the two strings must match.
        SettingShareHelper.init(context, "key_setting_page", shareCallback);
        // 注释: 加载动画弹窗
        loadingDialog = LoadingDialog.create(context, 3, context.getString(R.string.setting_syncing));
        // Cancelling abandons the current sync. pendingOps goes to zero, so refreshDialogState
        // ignores results that still arrive until the next syncPayResources resets the counter.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                pendingOps = 0;
                resultCounter.set(0);
            }
        });
        // Paired with removeListener in onClose; without that call the listener would stay
        // registered after the page closes.
        EventCenter.addListener(eventListener);
    }

    /**
     * Counts the expected results before it starts any request, so results that arrive while the
     * calls run are compared against the final total. A non-empty list from getOrdersByUser adds a
     * second expected result and also triggers upgradeOlderUsers; otherwise only syncUserOrders
     * runs and pendingOps is 1. Event 53 shows the loading dialog; this method does not.
     */
    private void syncPayResources() {
        pendingOps = 0;
        resultCounter.set(0);
        List list = PayApiCore.getOrdersByUser("11");
        boolean isOlderUser = false;
        if (list != null && list.size() > 0) {
            pendingOps++;
            isOlderUser = true;
        }
        pendingOps++;
        PayOrderSync.syncUserOrders(context, false);
        if (isOlderUser) {
            PayOrderSync.upgradeOlderUsers(context, list);
        }
    }

    /*
     * 注释: 离开页面
     */
    private void exitPage() {
        // The back button, onBack and onSlideClose all lead here, so every way out removes the
        // share callback before returning to the previous page.
        AppStatistics.trackClick(R.string.stat_setting_back);
        SettingShareHelper.removeCallback("key_setting_page");
        site.openPrevious();
    }

    /**
     * Needs the "home_login_bind_dailog" flag to be missing and PayApiCore to report a pending
     * order. The flag is stored before the dialog appears, so even a cancelled dialog counts as
     * shown for later checks. Confirming calls syncUserOrders with true; because pendingOps is not
     * set on this path, refreshDialogState ignores the results it produces.
     */
    public void showLoginBindDialog() {
        if (SettingCache.isMissing(getContext(), "home_login_bind_dailog") &&
                PayApiCore.hasPendingOrder()) {
            SettingCache.setFlag(getContext(), "home_login_bind_dailog");
            ConfirmDialog bindDialog = new ConfirmDialog(getContext());
            bindDialog.setListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    PayOrderSync.syncUserOrders(getContext(), true);
                }

                @Override
                public void onCancel() {

                }
            });
            bindDialog.show();
        }
    }

    /*
     * 注释: 登录页面返回
     */
    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        // Only a successful login result with request code RequestCode.LOGIN is consumed here. A failed or
        // different result falls through to the superclass.
        if (requestCode == RequestCode.LOGIN && data != null) {
            boolean isSuccess = data.getBooleanExtra("key_login_for_activity_success", false);
            if (isSuccess) {
                refreshUserName();
                // waitingForLogin is true only when the login/bind dialog sent the user to log in,
                // so only that path continues into a purchase sync.
                if (waitingForLogin) {
                    waitingForLogin = false;
                    syncPayResources();
                }
                showLoginBindDialog();
                return true;
            }
        }
        return super.onActivityResult_2(requestCode, resultCode, data);
    }

    @Override
    public void onBack() {
        exitPage();
    }

    @Override
    public void onClick(View v) {
        // Each source is tested in its own if. The views are distinct, so at most one branch runs
        // per click.
        if (v == feedbackItem) {
            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.setting_feedback_click)), getResources().getResourceEntryName(R.integer.setting_feedback_click));
            AppStatistics.trackClick(R.string.stat_setting_feedback);
            site.openFeedback();
        }

        if (v == cameraModeItem) {
            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.setting_camera_mode_click)), getResources().getResourceEntryName(R.integer.setting_camera_mode_click));
            AppStatistics.trackClick(R.string.stat_setting_camera_mode);
            site.openCameraMode(context, null);
        }

        if (v == rateAppItem) {
            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.setting_rate_click)), getResources().getResourceEntryName(R.integer.setting_rate_click));
            AppStatistics.trackClick(R.string.stat_setting_rate);
            try {
                // Opens this package's store page through the market: scheme.
                // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it; on a device with no
                // market app the throw is caught and shown as a toast.
                String appId = context.getApplicationContext().getPackageName();
                Uri uri = Uri.parse("market://details?id=" + appId);
                Intent intent = new Intent("android.intent.action.VIEW", uri);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Throwable e) {
                Toast.makeText(context, context.getString(R.string.setting_no_market), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }

        if (v == aboutItem) {
            HashMap<String, Object> params = new HashMap<>();
            // Passes the URL under "key_show_url", the same key the share row uses with
            // openWebPageDirect.
            params.put("key_show_url", HomeConfig.userAgreementUrl);
            site.openWebPage(context, params);
        }

        if (v == versionText) {
            // On the fifth tap the model chooser opens. context must be an Activity here, because
            // it is cast to reach its fragment manager.
            versionTapCount++;
            if (versionTapCount == 5) {
                versionTapCount = 0;
                ChoseModelFragment fragment = new ChoseModelFragment();
                Activity activity = (Activity) context;
                fragment.show(activity.getFragmentManager(), "chose_model");
            }
        }

        if (v == clearCacheItem) {
            // The cache dialog is built once and reused; later clicks only log statistics and show
            // it again.
            if (cacheDialog == null) {
                cacheDialog = MessageDialog.create(context, 3);
                cacheDialog.setDialogTitle(context.getString(R.string.setting_clear_cache_confirm));
                cacheDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        AppStatistics.trackClick(R.string.stat_setting_clear_cache_cancel);
                    }
                });
                cacheDialog.setDialogListener(dialogCallback);
            }
            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.setting_clear_cache_click)), getResources().getResourceEntryName(R.integer.setting_clear_cache_click));
            AppStatistics.trackClick(R.string.stat_setting_clear_cache);
            AppStatistics.trackPageStart(R.string.stat_page_clear_cache);
            cacheDialog.show();
        }

        if (v == patchCameraItem) {
            HashMap<String, Object> params = new HashMap<>();
            params.put(patchCameraKey, 1);
            site.openCamera(params);
        }

        if (v == accountItem) { // 注释: 去登录/账号管理
            // Logged-in users go to account management with no parameters; everyone else goes to
            // login with loginFromSettingKey set to true.
            if (AccountHelper.isLoggedIn(context)) {
                site.openAccount(null);
            } else {
                HashMap<String, Object> params = new HashMap<>();
                params.put(loginFromSettingKey, true);
                site.openLogin(params);
            }
            AppStatistics.trackClick(R.string.stat_setting_account);
        }

        if (v == loginBindItem) { // 注释: 登录绑定弹窗
            if (loginDialog == null) {
                loginDialog = MessageDialog.create(context, 17);
                loginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                loginDialog.setDialogListener(dialogCallback);
            }
            // The dialog texts are chosen on every click, because the login state can change
            // between clicks.
            if (AccountHelper.isLoggedIn(context)) {
                loginDialog.setExitTexts();
            } else {
                loginDialog.setSaveTexts();
            }
            AppStatistics.trackClick(R.string.stat_setting_login_bind);
            loginDialog.show();
        }

        if (v == shareItem) {
            AppStatistics.trackClick(R.string.stat_setting_share_app);
            HashMap<String, Object> params = new HashMap<>();
            params.put("key_show_url", ApiConfig.getInstance(context).getBuyInstrUrl());
            site.openWebPageDirect(context, params);
        }

        if (v == deviceTokenView) {
            // Works only when ConfigStorage reports debug. The fifth tap initialises push, then
            // shows the stored "device_token" with a button that copies it to the clipboard.
            if (ConfigStorage.isDebug(getContext())) {
                deviceTapCount++;
                if (deviceTapCount == 5) {
                    deviceTapCount = 0;
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("设备推送token：");
                    PushInitializer.initPush(App.getInstance().getApplicationContext());
                    final String deviceToken = UserInfoStorage.getUserInfo(getContext(), "device_token");
                    builder.setMessage(deviceToken);
                    builder.setPositiveButton("复制到剪切板", (dialog, which) -> {
                        //获取剪贴板管理器：
                        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // 创建普通字符型ClipData
                        ClipData mClipData = ClipData.newPlainText("Label", deviceToken);
                        // 将ClipData内容放到系统剪贴板里。
                        if (cm != null) {
                            cm.setPrimaryClip(mClipData);
                            Toast.makeText(getContext(), "已经保存到剪切板", Toast.LENGTH_SHORT).show();
                        }
                    });
                    builder.show();
                }
            }
        }
    }

    @Override
    public void onClose() {
        // Ends page statistics, calls FileUtils2.setHidden with false on the edit folder and
        // unregisters the event listener added in initViews.
        super.onClose();
        StatService.onPageEnd(context, getResources().getResourceEntryName(R.integer.setting_page));
        FileUtils2.setHidden(StoragePaths.getEditFolder(), false);
        EventCenter.removeListener(eventListener);
    }


    @Override
    public void SetData(HashMap<String, Object> params) {

    }

    @Override
    public void onPageResult(int id, HashMap<String, Object> params) {
        super.onPageResult(id, params);
        if (params != null) {
            params.containsKey("image_size");
        }

    }


    @Override
    public void onSwitch(View v, boolean isCheck) {
        // Each switch writes "1" or "0" under the key that loadCameraSettings reads, so the
        // restored state matches the last toggle. SettingCache.save runs after every call, even
        // when the view matched no branch.
        if (v == saveToAlbumSwitch) {
            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.setting_save_to_album_click)), getResources().getResourceEntryName(R.integer.setting_save_to_album_click));
            AppStatistics.trackClick(R.string.stat_setting_save_to_album);
            SettingCache.putString(context, "cmr_save_img_to_sys", isCheck ? "1" : "0");
        } else if (v == openCameraSwitch) {
            SettingCache.putString(context, "cmr_open_camera_when_enter", isCheck ? "1" : "0");
            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.setting_open_camera_click)), getResources().getResourceEntryName(R.integer.setting_open_camera_click));
            AppStatistics.trackClick(R.string.stat_setting_open_camera);
        } else if (v == shutterSoundSwitch) {
            SettingCache.putString(context, "cmr_shutter_sound", isCheck ? "1" : "0");
            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.setting_shutter_sound_click)), getResources().getResourceEntryName(R.integer.setting_shutter_sound_click));
            AppStatistics.trackClick(R.string.stat_setting_shutter_sound);
        } else if (v == qualitySwitch) {
            if (isCheck) {
                StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.setting_quality_on_click)), getResources().getResourceEntryName(R.integer.setting_quality_on_click));
            } else {
                StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.setting_quality_off_click)), getResources().getResourceEntryName(R.integer.setting_quality_off_click));
            }
            AppStatistics.trackClick(R.string.stat_setting_quality);
            SettingCache.putString(context, "cmr_img_quality", isCheck ? "1" : "0");
        } else if (v == selfTimerMirrorSwitch) {
            SettingCache.putString(context, "cmr_self_timer_mirror", isCheck ? "1" : "0");
            AppStatistics.trackClick(R.string.stat_setting_self_timer_mirror);
        }
        SettingCache.save(context);
    }

    @Override
    protected void onSlideClose() {
        exitPage();
    }

    /*
     * 注释: item点击
     */
    private void handleItemClick(int index) {
        // index is the channel number from the touch listener. It stays in pendingItem until
        // shareCallback reports back, is converted by AlbumHelper.getBlogType for statistics, and
        // is passed to shareScreenshot. Without a network an error dialog appears and pendingItem
        // keeps its previous value.
        if (NetWorkUtils.isNetworkConnected(context)) {
            AppStatistics.trackClick(R.string.stat_setting_share_channel);
            pendingItem = index;
            AppStatistics.trackShareChannel(AlbumHelper.getBlogType(pendingItem), R.string.stat_page_setting);
            SettingShareHelper.shareScreenshot(pendingItem);
        } else {
            AccountHelper.showErrorDialog(context);
        }
    }

    public interface PageDataListener {
        void onDataLoaded(HashMap<String, Object> params);
    }
}
