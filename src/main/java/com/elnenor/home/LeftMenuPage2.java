/*
 * Builds the side menu page in code: a header with avatar, edit badge and nickname, followed by
 * menu rows, all stacked in one vertical column. One shared ScaleTouchListener serves the header
 * and every row, and on release it picks the action by comparing the touched view with the stored
 * fields. Login data is read from AccountHelper preferences when the page is built, again when
 * EventCenter delivers event type 54, and whenever refreshLoginState is called from outside. The
 * feedback dialog and its listener share the dialogShowing flag. The EventCenter listener added at
 * construction is removed in onClose.
 */
package com.elnenor.home;

import com.elnenor.mancamera2017.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.server.ConfigStorage;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.framework.IPage;

import com.elnenor.account.site.activity.LoginActivitySite;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.album.ui.ShareDialog;
import com.elnenor.album.ui.TipDialog;
import com.elnenor.home.customview.LeftMenuItem;
import com.elnenor.home.site.HomeSite;
import com.elnenor.home.dialog.ConfirmDialog;
import com.elnenor.pay.PayApiCore;
import com.elnenor.resource.PayOrderSync;
import com.elnenor.setting.SettingCache;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.ActionThrottle;
import com.elnenor.utils.GlideUtil_4_x;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.baidu.mobstat.StatService;

import java.util.HashMap;

public class LeftMenuPage2 extends IPage {
    private HomeSite site;

    private LinearLayout contentLayout;
    private LinearLayout userInfoLayout;

    private FrameLayout avatarContainer;
    private ImageView avatarView;
    private ImageView editBadge;

    private TextView nicknameView;

    /**
     * Set before the dialog is shown and cleared by dialogListener on result or dismiss, so
     * repeated taps on the feedback row open only one dialog.
     */
    private boolean dialogShowing;     // 标记意见反馈弹框是否显示
    private ShareDialog feedbackDialog;  // 当前弹框引用

    private LeftMenuItem testItem;
    private LeftMenuItem specialTopicItem;
    private LeftMenuItem feedbackItem;
    private LeftMenuItem settingsItem;

    private ScaleTouchListener touchListener;
    private TipDialog.TipDialogListener dialogListener;

    private EventCenter.OnEventListener eventListener;

    /**
     * When false, the release handler returns before any branch, so no row or header tap triggers
     * navigation; setUIEnable flips it.
     */
    private boolean uiEnabled = true;
    /**
     * Last non-empty avatar URL handed to Glide; refreshLoginState overwrites it only when the
     * stored URL is non-empty.
     */
    private String headIconUrl;


    public LeftMenuPage2(Context context, BaseSite site) {
        super(context, site);
        this.site = (HomeSite) site;

        // Listeners must exist before initViews, which attaches touchListener to each view, and
        // views must exist before refreshUserInfo writes into them.
        initListeners();
        initViews();
        refreshUserInfo();
        registerEvents();
    }

    /**
     * Shows the badge only when the stored "need_to_edit" value is exactly "1"; a missing value
     * defaults to "0" and hides it.
     */
    private void refreshEditBadge() {
        String need = UserInfoStorage.getInstance().GetString(getContext(), "need_to_edit", "0");
        if (!TextUtils.isEmpty(need) && need.equals("1")) {
            editBadge.setVisibility(VISIBLE);
        } else {
            editBadge.setVisibility(GONE);
        }
    }

    /**
     * Used once at construction: sets the nickname even when the stored value is empty, and when
     * logged out only hides the badge, leaving the placeholder avatar and default nickname from
     * initViews.
     */
    private void refreshUserInfo() {
        if (AccountHelper.isLoggedIn(getContext())) {
            nicknameView.setText(AccountHelper.getPreference(getContext(), "nickName"));

            headIconUrl = AccountHelper.getPreference(getContext(), "head_icon_url");
            if (!TextUtils.isEmpty(headIconUrl)) {
                GlideUtil_4_x.loadWithPlaceholder(getContext(), avatarView, headIconUrl, R.drawable.framework_page_default);
            }

            refreshEditBadge();
        } else {
            editBadge.setVisibility(GONE);
        }
    }

    private void initListeners() {
        eventListener = new EventCenter.OnEventListener() {
            @Override
            public void onEvent(int type, Object[] data) {
                // Only event type 54 is handled; any other type is ignored.
                if (type == 54) {
                    refreshLoginState();
                }
            }
        };

        touchListener = new ScaleTouchListener() {
            @Override
            public void onPress(View v, MotionEvent event) {
            }

            @Override
            public void onMove(View v, MotionEvent event) {
            }

            @Override
            public void onRelease(View v, MotionEvent event) {
                if (!uiEnabled) {
                    return;
                }

                // Dispatch is by view identity. When the test row was not built, testItem is null,
                // and a touched view never equals null, so that branch is skipped.
                if (v == userInfoLayout) {
                    if (AccountHelper.isLoggedIn(getContext())) {
                        AppStatistics.trackClick(R.string.event_sidebar_avator);
                        site.openAccount(null);
                    } else {
                        AppStatistics.trackClick(R.string.event_slide_bar_clk_personal_center);
                        // The login page opens only when ActionThrottle allows this action kind,
                        // so quick repeated taps do not open it more than once.
                        if (ActionThrottle.allowAction(ActionThrottle.KIND_1, 0)) {
                            // 跳转到登录页(V2)
                            LoginActivitySite.openLoginV2Activity(getContext(), "login_v2", null, "login_v2_slide_bar");
                        }
                    }
                } else if (v == testItem) {
                    site.openSelfie(getContext(), null);
                } else if (v == specialTopicItem) {
                    site.openSpecialPage(null);
                    // The StatService event id is the integer resource value turned into a string,
                    // and the label is that resource's entry name.
                    StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.special_activity_title)),
                            getResources().getResourceEntryName(R.integer.special_activity_title));
                    AppStatistics.trackClick(R.string.event_sidebar_specialtopic);
                } else if (v == feedbackItem) {  // 意见反馈
                    // A second tap while the dialog is up is dropped here.
                    if (dialogShowing) {
                        return;
                    }

                    dialogShowing = true;

                    // 创建 Dialog 实例，添加显示状态监听器
                    Activity activity = (Activity) getContext();
                    feedbackDialog = ShareDialog.create(activity);
                    feedbackDialog.setDlgListener(dialogListener);
                    feedbackDialog.show();

                    StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.feedback_tip)),
                            getResources().getResourceEntryName(R.integer.feedback_tip));
                    AppStatistics.trackClick(R.string.event_sidebar_feedback);
                } else if (v == settingsItem) {
                    site.openSettings(getContext());
                    AppStatistics.trackClick(R.string.event_sidebar_clk_setting);
                }
            }

            @Override
            public void onCancel(View v, MotionEvent event) {
            }
        };

        dialogListener = new TipDialog.TipDialogListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onResult(boolean ok) {
                // Clearing both fields on result and on dismiss lets the next tap build a new
                // dialog, whichever way this one ended.
                feedbackDialog = null;
                dialogShowing = false;
            }

            @Override
            public void onDismiss() {
                dialogShowing = false;
                feedbackDialog = null;
            }
        };
    }

    private void registerEvents() {
        EventCenter.addListener(eventListener);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        LayoutParams layoutParams = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The column fills the width, wraps its height and is centered vertically in the page.
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(contentLayout, layoutParams);

        /* 用户信息栏 */
        userInfoLayout = new LinearLayout(getContext());
        userInfoLayout.setOnTouchListener(touchListener);
        userInfoLayout.setOrientation(LinearLayout.VERTICAL);
        // Design sizes are scaled by ScreenAdapter: the width through adaptWidth1080 and the
        // height through adaptWidth1920, both from 461.
        LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(461), ScreenAdapter.adaptWidth1920(461));
        rlParams.bottomMargin = ScreenAdapter.adaptWidth1920(20);
        contentLayout.addView(userInfoLayout, rlParams);

        // 用户头像容器
        avatarContainer = new FrameLayout(getContext());
        LinearLayout.LayoutParams flLayoutParams = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(165), ScreenAdapter.adaptWidth1920(165));
        flLayoutParams.topMargin = ScreenAdapter.adaptWidth1920(89);
        flLayoutParams.leftMargin = ScreenAdapter.adaptWidth1080(87);
        userInfoLayout.addView(avatarContainer, flLayoutParams);

        // 用户头像
        avatarView = new ImageView(getContext());
        avatarView.setImageResource(R.drawable.framework_page_default);
        FrameLayout.LayoutParams imgLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        avatarContainer.addView(avatarView, imgLayoutParams);

        // 编辑图标
        editBadge = new ImageView(getContext());
        editBadge.setVisibility(GONE);
        editBadge.setImageResource(R.drawable.mine_edit);
        LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // FrameLayout stacks its children, and the badge is added after the avatar, so it is drawn
        // over the avatar's bottom-right corner.
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        avatarContainer.addView(editBadge, params);

        // 用户昵称
        nicknameView = new TextView(getContext());
        // Default text shown until login data is applied; refreshLoginState puts it back on
        // logout.
        nicknameView.setText(getContext().getString(R.string.versionN_login_registered_text1));
        nicknameView.setTextColor(0xffffffff);
        nicknameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        nicknameView.setSingleLine();
        nicknameView.setEllipsize(TextUtils.TruncateAt.END);
        // A new params object is made for each child, so reusing the variable does not change the
        // header's params, which are already attached.
        rlParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rlParams.topMargin = ScreenAdapter.adaptWidth1920(59);
        rlParams.leftMargin = ScreenAdapter.adaptWidth1080(85);
        userInfoLayout.addView(nicknameView, rlParams);

        /* 仅测试环境可见 */
        if (ConfigStorage.isDebug(getContext())) {
            testItem = new LeftMenuItem(getContext());
            testItem.setOnTouchListener(touchListener);
            testItem.setLabel(getContext().getString(R.string.versionN_popup_menu_text1) + "(仅测试环境会出现)");
            testItem.setIcon(R.drawable.ic_personal_settings);
            // Each menu row fills the width and has a scaled height of 202.
            rlParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(202));
            contentLayout.addView(testItem, rlParams);
        }

        specialTopicItem = new LeftMenuItem(getContext());
        specialTopicItem.setOnTouchListener(touchListener);
        specialTopicItem.setLabel(getContext().getString(R.string.versionN_popup_menu_text9));
        specialTopicItem.setIcon(R.drawable.mine_page_vote_gray_img);
        rlParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(202));
        contentLayout.addView(specialTopicItem, rlParams);

        // 意见反馈
        feedbackItem = new LeftMenuItem(getContext());
        feedbackItem.setOnTouchListener(touchListener);
        feedbackItem.setLabel(getContext().getString(R.string.versionN_popup_menu_text5));
        feedbackItem.setIcon(R.drawable.mine_page_invite_gray_img);
        rlParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(202));
        contentLayout.addView(feedbackItem, rlParams);

        // 通用设置
        settingsItem = new LeftMenuItem(getContext());
        settingsItem.setOnTouchListener(touchListener);
        settingsItem.setLabel(getContext().getString(R.string.versionN_popup_menu_text6));
        settingsItem.setIcon(R.drawable.ic_personal_settings);
        rlParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(202));
        contentLayout.addView(settingsItem, rlParams);
    }

    @Override
    public void onBack() {

    }

    @Override
    public void SetData(HashMap<String, Object> params) {

    }

    @Override
    public void onClose() {
        super.onClose();
        // Unregisters the listener added in the constructor, so EventCenter no longer calls back
        // into this closed page.
        EventCenter.removeListener(eventListener);
    }

    public void setUIEnable(boolean enable) {
        uiEnabled = enable;
    }

    /**
     * Empty stored values leave the current avatar and nickname in place. On logout the
     * placeholder avatar and default nickname are restored and the badge is hidden.
     */
    public void refreshLoginState() {
        if (AccountHelper.isLoggedIn(getContext())) {
            String iconUrl = AccountHelper.getPreference(getContext(), "head_icon_url");
            if (!TextUtils.isEmpty(iconUrl)) {
                headIconUrl = iconUrl;
                GlideUtil_4_x.loadWithPlaceholder(getContext(), avatarView, headIconUrl, R.drawable.framework_page_default);
            }

            String nickname = AccountHelper.getPreference(getContext(), "nickName");
            if (!TextUtils.isEmpty(nickname)) {
                nicknameView.setText(nickname);
            }

            refreshEditBadge();
        } else {
            avatarView.setImageResource(R.drawable.framework_page_default);
            editBadge.setVisibility(GONE);
            nicknameView.setText(getContext().getString(R.string.versionN_login_registered_text1));
        }
    }

    public void showBindDialog() {
        // Shown at most once while the "home_login_bind_dailog" flag stays set, and only when
        // PayApiCore reports a pending order. The flag is set before showing, so cancelling also
        // counts as shown.
        if (SettingCache.isMissing(getContext(), "home_login_bind_dailog") && PayApiCore.hasPendingOrder()) {
            SettingCache.setFlag(getContext(), "home_login_bind_dailog");
            final ConfirmDialog dialog = new ConfirmDialog(getContext());
            dialog.setListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // Confirming starts an order sync for the user with true as the flag;
                    // cancelling does nothing.
                    PayOrderSync.syncUserOrders(getContext(), true);
                }

                @Override
                public void onCancel() {
                }
            });
            dialog.show();
        }
    }
}
