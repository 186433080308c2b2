/*
 * Shows the face-swap introduction screen, with an optional button that jumps to a companion
 * camera app. openActivity passes the hide flag in the intent. onBaseCreate either finishes at
 * once, when FaceActivityManager asks for it, or inflates the layout, reads the flag, finds the
 * views, hands layout to ContentAssist and attaches the listeners. Confirm forwards to the
 * listener held by IntroduceManager. The sign button opens the other package by deep link if a
 * high enough version is installed, and otherwise shows a download dialog that opens its market
 * page. onDestroy dismisses the dialog, removes the layout listener and reports the back click.
 */
package com.garmevio.changeface_v.introduce.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.garmevio.changeface_mp.frame.activity.BaseActivity;
import com.garmevio.changeface_mp.frame.util.AppUtil;
import com.garmevio.changeface_mp.frame.util.PLog;
import com.garmevio.changeface_v.FaceActivityManager;
import com.garmevio.changeface_v.FaceConfig;
import com.garmevio.changeface_v.FaceTJManager;
import com.garmevio.changeface_v.R;
import com.garmevio.changeface_v.change.view.ImgView;
import com.garmevio.changeface_v.count.FaceClickIdConstants;
import com.garmevio.changeface_v.count.FacePageIdConstants;
import com.garmevio.changeface_v.introduce.dialog.DownloadTipDialog;
import com.garmevio.changeface_v.introduce.manager.IntroduceManager;
import com.garmevio.changeface_v.introduce.manager.OnIntroduceListener;

public class IntroduceActivity extends BaseActivity {
    /**
     * TIP_TEXT_MAN is shown by startBeautyCamera, which runs in the APP_MAN_CAMERA build;
     * TIP_TEXT_BEAUTY is the reverse case.
     */
    private static final String TIP_TEXT_MAN = "下载美人相机即可畅玩女生版";
    private static final String TIP_TEXT_BEAUTY = "下载型男相机即可畅玩男生版";

    /**
     * Intent extra key written by openActivity and read by initConfig.
     */
    private static final String HIDE_JUMP_KEY = "HIDE_JUMP_KEY";

    private static final String BEAUTY_PACKNAME = "my.beautyCamera";
    /**
     * Passed to AppUtil.checkAppWithVersion; its result chooses between the deep link and the
     * download dialog.
     */
    private static final int BEAUTY_MIN_VERSION_CODE = 208;
    private static final String JUMP_URL_BEAUTY = "http://android.myapp.com/myapp/detail.htm?apkName=" + BEAUTY_PACKNAME;
    /**
     * Opened when the version check passes; the market URL below is opened only from the dialog's
     * confirm action.
     */
    private static final String BEAUTY_OPEN_URL = "beautycamera://goto?open=50";
    private static final String BEAUTY_MARKET_OPEN_URL = "market://details?id=" + BEAUTY_PACKNAME;

    private static final String MAN_PACKNAME = "com.elnenor.mancamera2017";
    private static final int MAN_MIN_VERSION_CODE = 8;
    private static final String JUMP_URL_MAN = "http://android.myapp.com/myapp/detail.htm?apkName=" + MAN_PACKNAME;
    private static final String MAN_OPEN_URL = "camhomme://goto?replace_face=1";
    private static final String MAN_MARKET_OPEN_URL = "market://details?id=" + MAN_PACKNAME;

    private View contentView;
    private ImageView ivBack;
    private ImgView ivBgPart;
    private ImageView ivIntroducePart1;
    private ImageView ivIntroducePart2;
    private ImageView ivIntroducePart3;
    private ImageView ivSexSign;
    private ImageView ivConfirm;
    /**
     * Null until onBaseCreate takes its non-finishing branch; the layout listener checks for this.
     */
    private ContentAssist contentAssist;

    /**
     * Created lazily on first use and then reused for both target apps.
     */
    private DownloadTipDialog downloadTipDialog;

    /**
     * Stays false when the extra is missing or the intent is null.
     */
    private boolean isHideJump;

    public static void openActivity(Activity activity, boolean isHideJump) {
        Intent intent = new Intent(activity, IntroduceActivity.class);
        intent.putExtra(HIDE_JUMP_KEY, isHideJump);
        activity.startActivity(intent);
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // When this branch finishes early, contentView and the views stay null, which is why
        // onDestroy checks contentView before using it.
        if (FaceActivityManager.getInstance().isNeedFinishIntroduce()) {
            finish();
        } else {
            contentView = LayoutInflater.from(this).inflate(R.layout.activity_introduce, null);
            setContentView(contentView);
            // initConfig must come before initView, which reads isHideJump, and findView must come
            // before initView and bindView, which use the views.
            initConfig();
            findView();
            initView();
            // 辅助者
            contentAssist = new ContentAssist();
            // bindView lays out at once using the screen height; the layout listener corrects this
            // later with the real bottom.
            contentAssist.bindView(this, ivBgPart, ivIntroducePart1, ivIntroducePart2, ivIntroducePart3, ivConfirm);
            // 监听
            initListener();
        }
    }

    private void initConfig() {
        Intent intent = getIntent();
        if (intent != null) {
            isHideJump = intent.getBooleanExtra(HIDE_JUMP_KEY, false);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with trackPageEnd in onPause, so each visible stretch of the screen is tracked as
        // one page view.
        FaceTJManager.getInstance().trackPageStart(FacePageIdConstants.活动介绍页);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FaceTJManager.getInstance().trackPageEnd(FacePageIdConstants.活动介绍页);

    }

    private void findView() {
        ivBack = findViewById(R.id.iv_back);
        ivBgPart = findViewById(R.id.iv_bg_part);
        ivIntroducePart1 = findViewById(R.id.iv_introduce_part1);
        ivIntroducePart2 = findViewById(R.id.iv_introduce_part2);
        ivIntroducePart3 = findViewById(R.id.iv_introduce_part3);
        ivSexSign = findViewById(R.id.iv_sex_sign);
        ivConfirm = findViewById(R.id.iv_confirm);
    }

    private void initView() {
        // The hide flag removes the sign in every build. Otherwise each build shows the
        // opposite-gender image, APP_ART_CAMERA hides the sign, and any other name keeps the
        // layout default.
        if (isHideJump) {
            ivSexSign.setVisibility(View.GONE);
        } else {
            switch (FaceConfig.getInstance().appName) {
                case "APP_BEAUTY_CAMERA":
                    ivSexSign.setImageResource(R.drawable.ic_face_introduce_boy);
                    break;
                case "APP_MAN_CAMERA":
                    ivSexSign.setImageResource(R.drawable.ic_face_introduce_girl);
                    break;
                case "APP_ART_CAMERA":
                    ivSexSign.setVisibility(View.GONE);
                    break;
                default:
            }
        }
    }

    private void initListener() {
        ivBack.setOnClickListener((v) -> {
            finish();
        });
        ivSexSign.setOnClickListener((v) -> {
            // In APP_ART_CAMERA and any unlisted build, a tap does nothing.
            switch (FaceConfig.getInstance().appName) {
                case "APP_BEAUTY_CAMERA":
                    startManCamera();
                    break;
                case "APP_MAN_CAMERA":
                    startBeautyCamera();
                    break;
                default:
            }
        });
        ivConfirm.setOnClickListener((v) -> {
            OnIntroduceListener introduceListener = IntroduceManager.getInstance().getIntroduceListener();
            // If no listener is registered, the tap does nothing and no click is tracked.
            if (introduceListener != null) {
                FaceTJManager.getInstance().trackClick(FaceClickIdConstants.活动介绍页_立即参与);
                introduceListener.onIntroduceConfirm(this);
            }
        });
        // 监听布局高度变化
        contentView.addOnLayoutChangeListener(onLayoutChangeListener);
    }

    /**
     * 监听布局高度变化
     */
    private View.OnLayoutChangeListener onLayoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
        // Only a change in bottom triggers a new layout pass, and the new bottom becomes the
        // content height for recomputing the margins.
        if (oldBottom != bottom) {
            PLog.d("IntroduceActivity", "initListener: bottom = " + bottom + " oldBottom = " + oldBottom);
            // 重新调整
            if (contentAssist != null) {
                contentAssist.initViewControl(this, bottom);
            }
        }
    };

    private void startBeautyCamera() {
        boolean isSuccess = AppUtil.checkAppWithVersion(this, BEAUTY_PACKNAME, BEAUTY_MIN_VERSION_CODE);
        if (isSuccess) {
            AppUtil.openAppWithUrl(this, BEAUTY_OPEN_URL);
        } else {
            showDownloadTipDialog(TIP_TEXT_MAN, R.drawable.ic_face_download_lady);
            // The dialog is reused, so each call replaces its confirm action to match the tip text
            // just set.
            downloadTipDialog.setOnConfirmListener(() -> {
                AppUtil.openAppWithUrl(this, BEAUTY_MARKET_OPEN_URL);
            });
        }
    }

    private void startManCamera() {
        boolean isSuccess = AppUtil.checkAppWithVersion(this, MAN_PACKNAME, MAN_MIN_VERSION_CODE);
        if (isSuccess) {
            AppUtil.openAppWithUrl(this, MAN_OPEN_URL);
        } else {
            showDownloadTipDialog(TIP_TEXT_BEAUTY, R.drawable.ic_face_download_man);
            downloadTipDialog.setOnConfirmListener(() -> {
                AppUtil.openAppWithUrl(this, MAN_MARKET_OPEN_URL);
            });
        }
    }

    private void showDownloadTipDialog(String tipText, @DrawableRes int imgResId) {
        // Reusing a single instance keeps repeated taps on one dialog object.
        if (downloadTipDialog == null) {
            downloadTipDialog = new DownloadTipDialog(this);
        }
        downloadTipDialog.setTipText(tipText);
        downloadTipDialog.setImgResId(imgResId);
        downloadTipDialog.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadTipDialog != null) {
            // Dismissed here so the dialog is not left showing on a destroyed activity's window.
            downloadTipDialog.dismissDirect();
        }

        if (contentView != null) {
            // Removes the listener added in initListener. contentView is null when onBaseCreate
            // finished early.
            contentView.removeOnLayoutChangeListener(onLayoutChangeListener);
        }
        // Reported on every destruction, including the early finish in onBaseCreate.
        FaceTJManager.getInstance().trackClick(FaceClickIdConstants.活动介绍页_返回);
    }
}
