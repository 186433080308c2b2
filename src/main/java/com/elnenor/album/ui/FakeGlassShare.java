/*
 * Shows a full-screen share sheet over a filtered, tinted screenshot of the calling activity, with
 * five share targets and a title that animate in and out. Lifting a finger on a target passes a
 * channel number from 1 to 5 to beginToShare, which checks the network, records statistics and
 * starts the share through SettingShare. The outcome comes back through mCompleteListener, which
 * initView registers under a fixed key and which is removed only when the dismiss animation ends.
 * dismiss plays an exit animation and only then performs the real dismissal, notifying
 * mDlgListener. Tapping the backdrop also dismisses.
 */
package com.elnenor.album.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.tianutils.FullScreenDlg;

import com.elnenor.account.util.AccountConstant;
import com.elnenor.album.AlbumUtil;
import com.elnenor.image.filter;
import com.elnenor.mancamera2017.R;
import com.elnenor.setting.CustomView.SettingShare;
import com.elnenor.share.ShareTools;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.OnManTouchListener;
import com.elnenor.utils.PercentUtil;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.ToastUtil;
import com.baidu.mobstat.StatService;

public class FakeGlassShare extends FullScreenDlg implements View.OnClickListener {
    /**
     * Channel of the share in progress, or -1 when none; beginToShare sets it only when online,
     * and every share result resets it.
     */
    private int mCurrentShareToWhere = -1;
    protected RelativeLayout mRl_Back;
    private View mShareView;
    private LinearLayout mWeixinCircle;
    private LinearLayout mWeixinFriend;
    private LinearLayout mWeibo;
    private LinearLayout mQQZone;
    private LinearLayout mQQ;
    private View mView;
    private TextView mTvTitle;
    /**
     * Receives onShare with the outcome of each finished share, and onDlgDismiss once the exit
     * animation has removed the dialog.
     */
    private FakeGlassDlg.OnDialogListener mDlgListener;
    /**
     * Filtered screenshot used as the backdrop; stays null when the screen capture returns null.
     */
    protected Bitmap mGasBitMap;
    protected Activity mActivity;

    /**
     * All constructors are private, so instances come from getInstance; each runs initView, so the
     * views exist before show or dismiss touch them.
     */
    private FakeGlassShare(Activity context, int theme) {
        super(context, theme);
        this.mActivity = context;
        initView();
    }

    private FakeGlassShare(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mActivity = context;
        initView();
    }

    private FakeGlassShare(Activity context) {
        this(context, R.style.Man_MyTheme_Dialog_Transparent_Fullscreen);
    }

    public void setDlgListener(FakeGlassDlg.OnDialogListener listener) {
        mDlgListener = listener;
    }

    /**
     * mRl_Back must be created and added before setFakeGlassBg, because that step sets mRl_Back's
     * background; all five targets share mTouchListener and are told apart by view id.
     */
    private void initView() {
        mRl_Back = new RelativeLayout(this.getContext());
        mRl_Back.setClickable(true);
        mRl_Back.setOnClickListener(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        super.AddView(mRl_Back, layoutParams);
        mView = LayoutInflater.from(mActivity).inflate(R.layout.home_page_share, null);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mRl_Back.addView(mView, rlParams);
        mShareView = mView.findViewById(R.id.ll_share_view);

        mTvTitle = (TextView) mView.findViewById(R.id.tv_share_title);

        mWeixinCircle = (LinearLayout) mView.findViewById(R.id.ll_weixin_circle);
        mWeixinCircle.setOnTouchListener(mTouchListener);
        mWeixinFriend = (LinearLayout) mView.findViewById(R.id.ll_weinxin_friend);
        mWeixinFriend.setOnTouchListener(mTouchListener);
        mWeibo = (LinearLayout) mView.findViewById(R.id.ll_weibo);
        mWeibo.setOnTouchListener(mTouchListener);
        mQQZone = (LinearLayout) mView.findViewById(R.id.ll_qq_zone);
        mQQZone.setOnTouchListener(mTouchListener);
        mQQ = (LinearLayout) mView.findViewById(R.id.ll_qq);
        mQQ.setOnTouchListener(mTouchListener);
        setFakeGlassBg();
        this.setCancelable(true);
        // The listener stays registered until the dismiss animation ends, so results that arrive
        // while the sheet is open reach this instance.
        SettingShare.addCompleteListener("key_fake_glass_share", mCompleteListener);
    }

    /**
     * 外边是需要调用的
     */
    public static FakeGlassShare getInstance(Activity context) {

        return new FakeGlassShare(context);
    }

    /**
     * When offline it only shows the bad-network dialog and leaves mCurrentShareToWhere unchanged;
     * otherwise, for example, a tap on ll_weibo gives 3, which is stored, tracked through
     * AlbumUtil.getBlogType(3) and passed to SettingShare.
     */
    private void beginToShare(int shareToWhere) {
        if (!NetWorkUtils.isNetworkConnected(mActivity)) {
            AccountConstant.showBadNetDlg(mActivity);
        } else {
            mCurrentShareToWhere = shareToWhere;
            AppStatistics.trackShareChannel(AlbumUtil.getBlogType(mCurrentShareToWhere), R.string.侧边栏);
            SettingShare.beginToShareAPPInfo(mCurrentShareToWhere);
        }
    }

    /**
     * 出现的时候要执行的动画
     */
    @Override
    public void show() {
        // The page-start statistic here is paired with the page-end call in dismiss's
        // onAnimationEnd.
        StatService.onPageStart(mActivity, mActivity.getResources().getResourceEntryName(R.integer.分享页));
        super.show();
        // Alpha is set to 0 before the animation, so the panel stays invisible during the 40 ms
        // start delay rather than showing at full opacity.
        mShareView.setAlpha(0);
        // translationY runs 0 → -HeightPxxToPercent(40) → 0, a small upward bounce played with the
        // fade-in over 300 ms.
        ObjectAnimator aet = ObjectAnimator.ofFloat(mShareView, "translationY", 0, -PercentUtil.HeightPxxToPercent(40) * 1, 0);
        ObjectAnimator oat = ObjectAnimator.ofFloat(mShareView, "alpha", 0, 1);
        AnimatorSet set = new AnimatorSet();
        set.play(aet).with(oat);
        set.setDuration(300);
        set.setStartDelay(40);
        set.start();

        // The title fades in on its own 200 ms animator with no start delay, so it leads the
        // panel.
        ObjectAnimator oat2 = ObjectAnimator.ofFloat(mTvTitle, "alpha", 0, 1);
        oat2.setDuration(200);
        oat2.start();
    }

    /**
     * 消失的时候要执行的动画
     */
    @Override
    public void dismiss() {

        // The panel slides down by HeightPxxToPercent(600) while it and the title fade over 200
        // ms; the dialog stays on screen until onAnimationEnd calls the base dismiss.
        ObjectAnimator aet = ObjectAnimator.ofFloat(mShareView, "translationY", 0, PercentUtil.HeightPxxToPercent(600) * 1);
        ObjectAnimator oat = ObjectAnimator.ofFloat(mShareView, "alpha", 1, 0);
        ObjectAnimator oat2 = ObjectAnimator.ofFloat(mTvTitle, "alpha", 1, 0);
        AnimatorSet set = new AnimatorSet();
        set.play(aet).with(oat).with(oat2);
        set.setDuration(200);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                StatService.onPageEnd(mActivity, mActivity.getResources().getResourceEntryName(R.integer.分享页));
                mView = null;
                // The base-class dismiss is called here, because calling this override would start
                // the exit animation again.
                FakeGlassShare.super.dismiss();
                if(mDlgListener != null) {
                    mDlgListener.onDlgDismiss();
                }
                // Unregistering after the dismissal stops later share results from reaching this
                // closed instance.
                SettingShare.removeCompleteListener("key_fake_glass_share");
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }


    /**
     * Result 0 is success, 1 is cancel and 2 is failure; other values only reset the channel. Only
     * success dismisses the sheet, so after a cancel or failure the user can pick another target.
     * On success dismiss() only starts the animation, so onShare(true) reaches the listener before
     * onDlgDismiss.
     */
    private ShareTools.SendCompletedListener mCompleteListener = new ShareTools.SendCompletedListener() {

        @Override
        public void result(int result) {
            mCurrentShareToWhere = -1;
            switch (result) {
                case 0: {//成功
                    ToastUtil.showToast(mActivity, "分享成功");
                    dismiss();
                    if(mDlgListener != null) {
                        mDlgListener.onShare(true);
                    }
                    break;
                }
                case 1: {//取消
                    ToastUtil.showToast(mActivity, "取消分享");
                    if(mDlgListener != null) {
                        mDlgListener.onShare(false);
                    }
                    break;
                }
                case 2: {//失败
                    ToastUtil.showToast(mActivity, "分享失败");
                    if(mDlgListener != null) {
                        mDlgListener.onShare(false);
                    }
                    break;
                }
            }
        }
    };

    /**
     * 分享到社交平台
     */
    private OnManTouchListener mTouchListener = new OnManTouchListener() {
        @Override
        public void onActionDown(View v, MotionEvent evt) {

        }

        @Override
        public void onActionClick(View v, MotionEvent event) {

        }

        @Override
        public void onActionMove(View v, MotionEvent event) {

        }

        // Only finger-up starts a share: ll_weixin_circle maps to 1, ll_weinxin_friend to 2,
        // ll_weibo to 3, ll_qq_zone to 4 and ll_qq to 5; down, move, click and cancel do nothing.
        @Override
        public void onActionUp(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.ll_weixin_circle:
                    beginToShare(1);
                    break;
                case R.id.ll_weinxin_friend:

                    beginToShare(2);

                    break;
                case R.id.ll_weibo:
                    beginToShare(3);

                    break;
                case R.id.ll_qq_zone:
                    beginToShare(4);

                    break;
                case R.id.ll_qq:
                    beginToShare(5);

                    break;
                default:
                    break;
            }
        }


        @Override
        public void onActionOnCancel(View v, MotionEvent event) {

        }
    };

    //给背景设置毛玻璃效果
    private void setFakeGlassBg() {

        // The capture includes the status bar; when it returns null, mRl_Back keeps no background
        // and mGasBitMap stays null.
        Bitmap bitmap = AlbumUtil.captureWithStatusBar(mActivity);
        if (bitmap != null) {
            // The captured bitmap is filtered with the black_50 color before it becomes the
            // backdrop drawable.
            mGasBitMap = filter.fakeGlass(bitmap, ResourceCompat.getColor(mActivity, R.color.black_50));
            BitmapDrawable bitmapDrawable = new BitmapDrawable(mGasBitMap);
            mRl_Back.setBackground(bitmapDrawable);
        }
    }

    @Override
    public void onClick(View v) {
        // This listener is registered only on mRl_Back, so the check passes only for clicks on the
        // backdrop view.
        if (v == mRl_Back) {
            dismiss();
        }
    }
}
