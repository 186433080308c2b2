/*
 * Shows one activity article full screen: a zoomable cover image between a top bar (back, share)
 * and a bottom bar (like button with count, a label bar with a spinner), plus an optional
 * composition-line overlay that slides in from the right edge. SetData takes the article, the
 * activity detail and a list position from the params map and then builds the whole view tree in
 * initViews, so the listeners assume article and the views already exist. Touches on the cover go
 * through touchListener, which either toggles the bars or drags the overlay, and taps on buttons
 * go through buttonTouchListener to like, share, delete or open the capture-choice dialog. Network
 * replies arrive through likeCallback and deleteCallback with the shared handler, and onBack hands
 * article, position, likeFlag and deletion state back to the router.
 */
package com.elnenor.specialActivity.page;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.activity.site.ActivityDetailSite;
import app.activity.upload.QrPosterBuilder;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.tianutils.AnimationView;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.SlideClosePage;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.album.customview.ZoomImageView;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.album.ui.MessageDialog;
import com.elnenor.framework.PageNavigator;
import com.elnenor.framework.RequestCode;
import com.elnenor.mancamera2017.R;
import com.elnenor.share.ShareHelper;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.specialActivity.net.RequestCallback;
import com.elnenor.specialActivity.net.SpecialActivityApi;
import com.elnenor.specialActivity.weight.FakeSelectDlg;
import com.elnenor.specialActivity.weight.ShareView2;
import com.elnenor.specialActivity.weight.ShowCompositionLineView;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.statistics.StatEnumUtils;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.GlideUtil_4_x;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Page hosted by SlideClosePage; the slide-to-close gesture is routed to onBack through
 * onSlideClose, so a slide and the back button report the same result map.
 */
public class ActivityDetailPage extends SlideClosePage {

    private RelativeLayout topBar;
    private RelativeLayout bottomBar;
    private ZoomImageView coverImage;
    private ImageView backBtn;
    private ImageView shareBtn;
    private ImageView likeBtn;
    private AnimationView likeAnimation;
    private ImageView loadingIcon;
    private TextView likeLabel;
    private TextView likeCountText;
    private LinearLayout likeBar;
    private LinearLayout compositionBtn;
    private ShareView2 shareView;
    private ShareHelper shareHelper;
    private MessageDialog noNetworkDlg;
    private RelativeLayout contentLayout;
    private ShowCompositionLineView compositionLineView;
    /**
     * True while the top and bottom bars are on screen; flipped by a tap on the cover, and read by
     * toggleComposition to decide whether the composition button may reappear after the overlay
     * hides.
     */
    private boolean isExpanded = true;
    /**
     * Set only from the "pk_data" entry in SetData; nearly every method dereferences it, and its
     * like flag and like count are edited in place so the returned object carries the new state
     * back to the list.
     */
    private SpecialDetailBean.DataBean.ResultBean.ArticleListBean article;
    private Context context;
    private MessageDialog loginDlg;
    private MessageDialog deleteDlg;
    private FakeSelectDlg selectDlg;
    /**
     * Tracks whether the displayed like count already includes this user's like, so
     * updateLikeState adds or subtracts one only once per state change; refreshLikeState resets it
     * from the article's isLike flag.
     */
    private boolean isLiked;
    /**
     * Created on the constructing thread and passed to every SpecialActivityApi call.
     */
    private Handler handler = new Handler();
    /**
     * Filled asynchronously by the Glide targets in initViews; both stay null until their loads
     * finish and are then fed to the share poster builder.
     */
    private Bitmap coverBitmap;
    private Bitmap avatarBitmap;
    /**
     * -1 means the like state was not touched during this visit, 1 liked, 0 unliked; returned to
     * the router under "likeflag" in onBack.
     */
    private int likeFlag = -1;
    private ActivityDetailSite pageRouter;
    /**
     * While true, onInterceptTouchEvent takes every touch away from the children; set when the
     * share panel is first added or a loading dialog shows, cleared by the panel's animation end
     * or dismissLoading.
     */
    private boolean slideLocked;
    private ProgressDialog loadingDialog;
    /**
     * Result of building the share poster, computed on the first share click and reused
     * afterwards; an empty value makes the next click try to build it again.
     */
    private String shareContent;
    private SpecialDetailBean.DataBean.ResultBean.DetailBean detailBean;
    /**
     * List position received in SetData and passed back unchanged in onBack under "to_detail_pos".
     */
    private int detailPos;
    /**
     * Raw coordinates of the last ACTION_DOWN on the cover; moves and the final lift are measured
     * against downX.
     */
    private int downX;
    private int downY;
    /**
     * System touch slop in pixels, set in the constructor; a horizontal move must exceed it before
     * the overlay is dragged or toggled.
     */
    private int touchSlop;
    /**
     * Handles touches forwarded by the ZoomImageView: returning false lets the image do its own
     * pan, zoom and click handling, returning true consumes the event for the composition overlay
     * drag.
     */
    private ZoomImageView.OnImageTouchListener touchListener = new ZoomImageView.OnImageTouchListener() {
        @Override
        public boolean onTouch(MotionEvent event) {
            // With no composition line, a running toggle animation or a zoomed image, the overlay
            // cannot be dragged, so the event is left to the image and only the button's
            // visibility is corrected: shown when unzoomed and the overlay is hidden, otherwise
            // hidden.
            if (article.getComposition_line() == null || isAnimating || coverImage.isScaled()) {
                //无构图线或double sacle或在动画状态
                if (!coverImage.isScaled() && !isCompositionShown) {//不在double scale状态
                    if (article.getComposition_line() != null) {
                        compositionBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    compositionBtn.setVisibility(View.GONE);
                }
                return false;
            }
            //容错，显示按钮
            if (!coverImage.isScaled() && topBar.getVisibility() == View.VISIBLE && !isCompositionShown) {
                compositionBtn.setVisibility(View.VISIBLE);
            }
            // Starts as true while the overlay is shown, so every touch on the cover is consumed
            // then and the image does not pan or zoom beneath the overlay.
            boolean ret = isCompositionShown;
            int x2 = (int) event.getRawX();
            int y2 = (int) event.getRawX();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Snapshots the pointer position and both current margins so the move step can
                    // place the views relative to where the drag began rather than accumulating
                    // deltas.
                    downX = x2;
                    downY = y2;
                    if (article.getComposition_line() != null && !isAnimating && !coverImage.isScaled()) {
                        savedRightMargin = ((RelativeLayout.LayoutParams) compositionBtn.getLayoutParams()).rightMargin;
                        savedLeftMargin = ((RelativeLayout.LayoutParams) compositionLineView.getLayoutParams()).leftMargin;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (article.getComposition_line() != null && !isAnimating && !coverImage.isScaled()) {
                        // Button and overlay move together: dragging left by d increases the
                        // button's right margin by d and decreases the overlay's left margin by d;
                        // for example saved margins 0 and 1080 with a 200 px left drag give 200
                        // and 880.
                        int dX = x2 - downX;
                        if (Math.abs(dX) > touchSlop) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) compositionBtn.getLayoutParams();
                            layoutParams.rightMargin = savedRightMargin - dX;
                            // Keeps the button's right margin between 0 and the scaled 954 limit
                            // so it cannot be dragged off either side.
                            if (layoutParams.rightMargin > ScreenAdapter.adaptWidth1920(954)) {
                                layoutParams.rightMargin = ScreenAdapter.adaptWidth1080(954);
                            } else if (layoutParams.rightMargin < 0) {
                                layoutParams.rightMargin = 0;
                            }
                            compositionBtn.setLayoutParams(layoutParams);

                            layoutParams = (RelativeLayout.LayoutParams) compositionLineView.getLayoutParams();
                            layoutParams.leftMargin = savedLeftMargin + dX;
                            // Holds the overlay's left edge between 0 (fully shown) and the screen
                            // width (fully hidden).
                            if (layoutParams.leftMargin < 0) {
                                layoutParams.leftMargin = 0;
                            } else if (layoutParams.leftMargin > ShareData.getScreenW()) {
                                layoutParams.leftMargin = ShareData.getScreenW();
                            }
                            // Mirroring the left margin as a negative right margin keeps the
                            // overlay a full screen width wide, so it slides rather than shrinks.
                            layoutParams.rightMargin = -layoutParams.leftMargin;
                            compositionLineView.setLayoutParams(layoutParams);
                            // The event is consumed only once the drag passes the touch slop;
                            // smaller movements still reach the image as a possible tap.
                            ret = true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // On lift the drag is completed by the toggle animation, which starts from the
                    // overlay's current position; a left drag finishes only if the overlay is not
                    // already at 0 and a right drag only if it is not already at the screen width.
                    savedLeftMargin = ((RelativeLayout.LayoutParams) compositionLineView.getLayoutParams()).leftMargin;
                    int dX = x2 - downX;
                    if (dX < 0 && savedLeftMargin > 0) {
                        if (Math.abs(x2 - downX) > touchSlop) {
                            if (article.getComposition_line() != null && !coverImage.isScaled()) {
                                toggleComposition();
                            }
                        }
                    } else if (dX > 0 && savedLeftMargin < ShareData.getScreenW()) {
                        if (Math.abs(x2 - downX) > touchSlop) {
                            if (article.getComposition_line() != null && !coverImage.isScaled()) {
                                toggleComposition();
                            }
                        }
                    }
                    break;
            }
            return ret;
        }

        @Override
        public void onClick() {
            // A tap on the cover calls AnimationHelper.slideFadeIn on both bars with
            // opposite-signed scaled 174 offsets, 150 ms to hide and 100 ms to bring back, and
            // hides or restores the composition button with them; isExpanded records which state
            // was entered.
            if (isExpanded) {
                AnimationHelper.slideFadeIn(topBar, 150, 1, 0, 0, -ScreenAdapter.adaptWidth1920(174), null);
                AnimationHelper.slideFadeIn(bottomBar, 150, 1, 0, 0, ScreenAdapter.adaptWidth1920(174), null);
                if (article.getComposition_line() != null) {
                    compositionBtn.setVisibility(GONE);
                }
                isExpanded = false;
            } else {
                AnimationHelper.slideFadeIn(topBar, 100, 0, 1, -ScreenAdapter.adaptWidth1920(174), 0, null);
                AnimationHelper.slideFadeIn(bottomBar, 100, 0, 1, ScreenAdapter.adaptWidth1920(174), 0, null);
                if (article.getComposition_line() != null && !isCompositionShown && !coverImage.isScaled()) {
                    compositionBtn.setVisibility(View.VISIBLE);
                }
                isExpanded = true;
            }
        }
    };
    /**
     * One listener shared by the back, share, like and composition buttons and the label bar; it
     * acts on ACTION_UP or ACTION_OUTSIDE instead of using click listeners, and it returns true in
     * every path so the views never see their own click handling.
     */
    private View.OnTouchListener buttonTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                    if (v == backBtn) {
                        onBack();
                    }
                    if (v == compositionBtn) {
                        toggleComposition();
                    }
                    // For a logged-in author the label bar opens the delete dialog and returns;
                    // for any other user, logged in or not, it opens the capture-choice dialog.
                    if (v == likeBar) {
                        AppStatistics.trackClick(R.string.stat_activity_detail_more);
                        if (AccountHelper.isLoggedIn(context)) {
                            //获取用户的userId
                            String[] credentials = AccountHelper.getUserCredentials(context);
                            //判断是否是作品的作者
                            if (credentials[0].equals(article.getUserId())) {
                                // Created once and reused; the report path in shareClickListener
                                // creates it with the same listener if it does not exist yet, so
                                // whichever path runs first builds it.
                                if (deleteDlg == null) {
                                    deleteDlg = MessageDialog.create(context, 15);
                                    deleteDlg.setDialogListener(new MessageDialog.DialogListener() {
                                        @Override
                                        public void onCancel(MessageDialog dlg) {
                                            // The delete work runs in onCancel while onConfirm is
                                            // empty; only an isDel value of 1 sends the request,
                                            // and 0 or any other value does nothing.
                                            int isDel = article.getActions().getIsDel();
                                            switch (isDel) {
                                                case 0:

                                                    break;
                                                case 1:
                                                    // Set before the request is sent, so onBack reports
                                                    // "page_form_delete" as true and likeCallback's
                                                    // onSuccess also leaves the page; it is not reset if
                                                    // the request later fails.
                                                    isDeleted = true;
                                                    shareView.setShown(false);
                                                    showLoading();
                                                    // Sends unlikeArticle with the stored user id,
                                                    // access token and article id, answering through
                                                    // deleteCallback, which dismisses the loading dialog
                                                    // shown just above.
                                                    SpecialActivityApi.unlikeArticle(context,
                                                            UserInfoStorage.getUserInfo(context, "user_id"),
                                                            UserInfoStorage.getUserInfo(context, "accessToken"),
                                                            article.getArtId(),
                                                            handler,
                                                            deleteCallback
                                                    );
                                                    break;
                                            }
                                        }

                                        @Override
                                        public void onConfirm(MessageDialog dlg) {

                                        }
                                    });
                                }
                                // Shows the dialog only while this page is the navigator's current
                                // page, so a late touch cannot open it over another page.
                                if (PageNavigator.getCurrentPage(getContext()) instanceof ActivityDetailPage) {
                                    deleteDlg.show();
                                }
                                return true;
                            }
                            showSelectDialog();
                        } else {
                            showSelectDialog();
                            break;
                        }
                    }
                    if (v == likeBtn) {
                        AppStatistics.trackClick(R.string.stat_activity_detail_like);
                        toggleLike();
                    }
                    // The share panel is attached to this page on first use; slideLocked blocks
                    // touches until the panel's animator reports its end, and slide-to-close stays
                    // disabled until the panel's close callback re-enables it.
                    if (v == shareBtn) {
                        AppStatistics.trackClick(R.string.stat_activity_share);
                        if (shareView.getParent() == null) {
                            slideLocked = true;
                            addView(shareView);
                        }
                        shareView.setShown(true);
                        setIsSlideEnable(false);
                    }
            }
            return true;
        }
    };

    private boolean isCompositionShown;
    private int savedLeftMargin;
    private int savedRightMargin;
    private boolean isAnimating;
    private boolean isDeleted;
    ValueAnimator spinAnimator = null;
    /**
     * Receives replies to both the like and the article-info requests sent by toggleLike; only
     * onSuccess acts, and only when a delete has been started, leaving the page through onBack.
     */
    RequestCallback<Object> likeCallback = new RequestCallback<Object>() {
        @Override
        public void networkInvalid() {
            // Shows the no-network dialog; the returned flag is not needed here.
            checkNetwork();
        }

        @Override
        public void onPreRequest() {
        }

        @Override
        public void onSuccess(Object response) {
            if (isDeleted) {
                onBack();
            }
        }

        @Override
        public void onException(int statusCode, String responseString) {
        }

        @Override
        public void onFailure() {
        }
    };
    /**
     * Handles every button of the share panel by view id; the poster is built lazily from the
     * avatar, nickname, share title, cover, share content and share URL, so the first click pays
     * the cost of building it.
     */
    ShareView2.OnShareClickListener shareClickListener = new ShareView2.OnShareClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(shareContent)) {
                shareContent = QrPosterBuilder.saveArticlePoster(context, avatarBitmap,
                        article.getUserInfo().getNickname(),
                        detailBean.getShareDetail().getTitle(), coverBitmap,
                        detailBean.getShareDetail().getContent(),
                        detailBean.getShareDetail().getShareUrl());
            }

            // Java matches case labels regardless of order, so the leading default only catches
            // ids that match none of the other cases.
            switch (v.getId()) {
                default:
                    break;
                case R.id.btn_shareCircle:{
                    // checkNetwork returns true when offline, after showing the dialog, so every
                    // channel below aborts before sharing.
                    if (checkNetwork()) return;
                    // An empty poster result shows the strategy_share_not_installed toast instead
                    // of sharing.
                    if (!TextUtils.isEmpty(shareContent)) {
                        shareHelper.shareToCircle(shareContent, null, new ShareHelper.ShareCallback() {
                            @Override
                            public void onResult(int statusCode) {
                                // Status 0 shows the success toast and records the channel; 1 and
                                // 2 show the two other toasts; any other code is ignored. The same
                                // mapping is repeated for every channel that takes a callback.
                                switch (statusCode) {
                                    case 0:
                                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                        AppStatistics.trackShareChannel(StatEnumUtils.BlogType.在一起, R.string.stat_page_activity_detail);
                                        break;
                                    case 1:
                                        ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                                        break;
                                    case 2:
                                        ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                                        break;
                                }
                            }
                        });
                    } else {
                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_not_installed));
                    }
                    break;
                }

                case R.id.btn_shareWeixin: {
                    if (checkNetwork()) return;
                    if (!TextUtils.isEmpty(shareContent)) {
                        shareHelper.shareToWeChat(shareContent, true, new ShareHelper.ShareCallback() {
                            @Override
                            public void onResult(int statusCode) {
                                switch (statusCode) {
                                    case 0:
                                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                        AppStatistics.trackShareChannel(StatEnumUtils.BlogType.微信好友, R.string.stat_page_activity_detail);
                                        break;
                                    case 1:
                                        ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                                        break;
                                    case 2:
                                        ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                                        break;
                                }
                            }
                        });
                    } else {
                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_not_installed));
                    }
                    break;
                }

                case R.id.btn_shareWeixinFriend: {
                    if (checkNetwork()) return;
                    if (!TextUtils.isEmpty(shareContent)) {
                        // Same helper call as the case above with the second argument false
                        // instead of true, recorded under a different BlogType value.
                        shareHelper.shareToWeChat(shareContent, false, new ShareHelper.ShareCallback() {
                            @Override
                            public void onResult(int statusCode) {
                                switch (statusCode) {
                                    case 0:
                                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                        AppStatistics.trackShareChannel(StatEnumUtils.BlogType.朋友圈, R.string.stat_page_activity_detail);
                                        break;
                                    case 1:
                                        ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                                        break;
                                    case 2:
                                        ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                                        break;
                                }
                            }
                        });
                    } else {
                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_not_installed));
                    }
                    break;
                }

                case R.id.btn_shareSina: {
                    if (checkNetwork()) return;
                    if (!TextUtils.isEmpty(shareContent)) {
                        // If the helper reports this channel ready the poster is shared at once;
                        // otherwise authWeibo runs first and the share happens in its onSuccess,
                        // while a failed authorization does nothing. The direct path puts
                        // detailBean.getTitle() before the share URL, the authorized path the
                        // share detail's title.
                        if (shareHelper.isWeiboReady(context)) {
                            shareHelper.shareToWeibo((Object) shareContent, detailBean.getTitle() + detailBean.getShareDetail().getShareUrl(), new ShareHelper.ShareCallback() {
                                @Override
                                public void onResult(int statusCode) {
                                    switch (statusCode) {
                                        case 0:
                                            ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                            AppStatistics.trackShareChannel(StatEnumUtils.BlogType.微博, R.string.stat_page_activity_detail);
                                            break;
                                        case 1:
                                            ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                                            break;
                                        case 2:
                                            ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                                            break;
                                    }
                                }
                            });
                        } else {
                            shareHelper.authWeibo(
                                    new ShareHelper.AuthCallback() {
                                        @Override
                                        public void onSuccess() {
                                            shareHelper.shareToWeibo((Object) shareContent, detailBean.getShareDetail().getTitle() + detailBean.getShareDetail().getShareUrl(), new ShareHelper.ShareCallback() {
                                                @Override
                                                public void onResult(int statusCode) {
                                                    switch (statusCode) {
                                                        case 0:
                                                            ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                                            AppStatistics.trackShareChannel(StatEnumUtils.BlogType.微博, R.string.stat_page_activity_detail);
                                                            break;
                                                        case 1:
                                                            ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                                                            break;
                                                        case 2:
                                                            ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                                                            break;
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void fail() {
                                        }
                                    }
                            );
                        }
                    }
                    break;
                }
                case R.id.btn_shareQQzone: {
                    if (checkNetwork()) return;
                    if (!TextUtils.isEmpty(shareContent)) {
                        // Same ready-or-authorize pattern, using authQQ with false as its first
                        // argument.
                        if (shareHelper.isQzoneReady(context)) {
                            shareHelper.shareToQzone((Object) shareContent, new ShareHelper.ShareCallback() {
                                @Override
                                public void onResult(int statusCode) {
                                    switch (statusCode) {
                                        case 0:
                                            ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                            AppStatistics.trackShareChannel(StatEnumUtils.BlogType.QQ空间, R.string.stat_page_activity_detail);
                                            break;
                                        case 1:
                                            ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                                            break;
                                        case 2:
                                            ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                                            break;
                                    }
                                }
                            });
                        } else {
                            shareHelper.authQQ(false,
                                    new ShareHelper.AuthCallback() {
                                        @Override
                                        public void onSuccess() {
                                            shareHelper.shareToQzone((Object) shareContent, new ShareHelper.ShareCallback() {
                                                @Override
                                                public void onResult(int statusCode) {
                                                    switch (statusCode) {
                                                        case 0:
                                                            ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                                            AppStatistics.trackShareChannel(StatEnumUtils.BlogType.QQ空间, R.string.stat_page_activity_detail);
                                                            break;
                                                        case 1:
                                                            ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                                                            break;
                                                        case 2:
                                                            ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                                                            break;
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void fail() {
                                        }
                                    });
                        }
                    } else {
                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_not_installed));
                    }
                    break;
                }
                case R.id.btn_shareinstagram: {
                    if (checkNetwork()) return;
                    if (!TextUtils.isEmpty(shareContent)) {
                        // This channel takes no callback, so the statistics entry is written as
                        // soon as the share is started rather than on a reported success.
                        shareHelper.shareToInstagram((Object) shareContent);
                        AppStatistics.trackShareChannel(StatEnumUtils.BlogType.instagram, R.string.stat_page_activity_detail);
                    } else {
                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_not_installed));
                    }
                    break;
                }
                case R.id.btn_shareTwitter: {
                    if (checkNetwork()) return;
                    if (!TextUtils.isEmpty(shareContent)) {
                        // Also callback-free; the second argument is passed as an empty string and
                        // the channel is recorded straight away.
                        shareHelper.shareToTwitter(shareContent, "");
                        AppStatistics.trackShareChannel(StatEnumUtils.BlogType.twitter, R.string.stat_page_activity_detail);
                    } else {
                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_not_installed));
                    }
                    break;
                }
                case R.id.btn_shareQQ: {
                    if (checkNetwork()) return;
                    if (!TextUtils.isEmpty(shareContent)) {
                        shareHelper.shareToQQ(shareContent, new ShareHelper.ShareCallback() {
                            @Override
                            public void onResult(int statusCode) {
                                switch (statusCode) {
                                    case 0:
                                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                        AppStatistics.trackShareChannel(StatEnumUtils.BlogType.QQ好友, R.string.stat_page_activity_detail);
                                        break;
                                    case 1:
                                        ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                                        break;
                                    case 2:
                                        ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                                        break;
                                }
                            }
                        });
                    } else {
                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_not_installed));
                    }
                    break;
                }
                // The close button only hides the panel; it stays attached so the next share
                // reuses it.
                case R.id.iv_closeShare:
                    shareView.setShown(false);
                    break;
                // Reporting needs a network and a login. A logged-in non-author gets a complaint
                // request built by buildCmpRequest from the credentials, the "article_complain"
                // type and the article id, opened in a web page; an author gets the delete dialog
                // instead; a logged-out user gets the login dialog.
                case R.id.btn_report:{
                    if(checkNetwork()) return;
                    //获取用户数据
                    if (AccountHelper.isLoggedIn(context)) {
                        String credentials[] = AccountHelper.getUserCredentials(context);
                        //如果不是用户的作品则进行举报
                        if (!credentials[0].equals(article.getUserId())) {
                            //进行举报
                            String s = SpecialActivityApi.buildCmpRequest(context,credentials[0],credentials[1],"article_complain",article.getArtId());

                            Log.d("ActivityDetailPage", "onClick: open complain page");
                            pageRouter.openWebPage(s,new HashMap<String, Object>());
                        } else {
                            //是用户自己的作品不能进行举报
                            if (deleteDlg == null) {
                                deleteDlg = MessageDialog.create(context, 15);
                                deleteDlg.setDialogListener(new MessageDialog.DialogListener() {
                                    @Override
                                    public void onCancel(MessageDialog dlg) {
                                        int isDel = article.getActions().getIsDel();
                                        switch (isDel) {
                                            case 0:

                                                break;
                                            case 1:
                                                isDeleted = true;
                                                shareView.setShown(false);
                                                showLoading();
                                                SpecialActivityApi.unlikeArticle(context,
                                                        UserInfoStorage.getUserInfo(context, "user_id"),
                                                        UserInfoStorage.getUserInfo(context, "accessToken"),
                                                        article.getArtId(),
                                                        handler,
                                                        deleteCallback
                                                );
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onConfirm(MessageDialog dlg) {

                                    }
                                });
                            }
                            if (PageNavigator.getCurrentPage(getContext()) instanceof ActivityDetailPage) {
                                deleteDlg.show();
                            }
                        }
                    }else {
                        //如果未登录就提示登录
                        if (loginDlg == null) {
                            // The login dialog is shared with toggleLike; whichever path creates
                            // it first decides its title and subtitle, and later calls reuse it
                            // unchanged.
                            loginDlg = MessageDialog.create(context, 11);
                            loginDlg.setDialogListener(new MessageDialog.DialogListener() {
                                @Override
                                public void onCancel(MessageDialog dlg) {
                                    // Like the delete dialog, the action runs in onCancel: it
                                    // opens the login page tagged "login_type_thumbs_up", whose
                                    // result comes back through onActivityResult_2.
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("key_login_for_what_type", "login_type_thumbs_up");
                                    pageRouter.openLogin(context, map);
                                }

                                @Override
                                public void onConfirm(MessageDialog dlg) {

                                }
                            });
                            loginDlg.setDialogTitle(getResources().getString(R.string.login_required_hint));
                        }
                        if (PageNavigator.getCurrentPage(getContext()) instanceof ActivityDetailPage) {
                            loginDlg.show();
                        }
                    }
                    break;
                }
            }
        }
    };
    /**
     * Replies to the delete request; each outcome closes the loading dialog first so slideLocked
     * is released, success leaves the page through onBack, and failures show a toast and keep the
     * page open.
     */
    RequestCallback<Object> deleteCallback = new RequestCallback<Object>() {
        @Override
        public void networkInvalid() {
            dismissLoading();
            checkNetwork();
        }

        @Override
        public void onPreRequest() {
        }

        @Override
        public void onSuccess(Object response) {
            dismissLoading();
            onBack();
        }

        @Override
        public void onException(int statusCode, String responseString) {
            dismissLoading();
            ToastUtil.showToast(context, getResources().getString(R.string.activity_request_failed));
        }

        @Override
        public void onFailure() {
            dismissLoading();
            ToastUtil.showToast(context, getResources().getString(R.string.activity_request_failed));
        }

    };

    /**
     * Reads the system touch slop once, paints the page black and records the page start, which
     * onClose pairs with trackPageEnd.
     */
    public ActivityDetailPage(Context context, BaseSite site) {
        super(context, site);
        ScreenAdapter.adaptWidth1920(1000);
        this.pageRouter = (ActivityDetailSite) site;
        this.context = context;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setBackgroundColor(0xff000000);
        AppStatistics.trackPageStart(R.string.stat_page_activity_detail);
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        if (params != null) {
            if (params.containsKey("pk_data")) {
                article = (SpecialDetailBean.DataBean.ResultBean.ArticleListBean) params.get("pk_data");
            }
            if (params.containsKey("activity_data")) {
                detailBean = (SpecialDetailBean.DataBean.ResultBean.DetailBean) params.get("activity_data");
            }
            if (params.containsKey("to_detail_pos")) {
                // The value is cast straight to int, so the entry has to hold an Integer.
                detailPos = (int) params.get("to_detail_pos");
            }
        }
        initViews();
    }

    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        shareHelper.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode.LOGIN) {
            //登录返回后 刷新收藏状态
            if (data != null) {
                boolean res = data.getBooleanExtra("key_login_for_activity_success", false);
                if (res) {
                    // toggleLike sends the like now that the user is logged in, and
                    // refreshLikeState redraws the label for the new user, for example switching
                    // it to the author text if the article is theirs; returning true marks the
                    // result handled.
                    toggleLike();
                    refreshLikeState();
                    return true;
                }
            }
        }
        return super.onActivityResult_2(requestCode, resultCode, data);
    }

    @Override
    public void onBack() {
        if (shareView.isShowing()) {
            shareView.setShown(false);
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("pk_data", article);
        map.put("to_detail_pos", detailPos);
        map.put("likeflag", likeFlag);
        map.put("page_form_delete", isDeleted);
        pageRouter.openDefault(context, map);
        AppStatistics.trackClick(R.string.stat_activity_detail_back);
    }

    @Override
    public void onClose() {
        AppStatistics.trackPageEnd(R.string.stat_page_activity_detail);
        setLoadingSpin(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (slideLocked) return true;
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onPageResult(int siteId, HashMap<String, Object> params) {
        super.onPageResult(siteId, params);
    }

    /**
     * Sends the like or unlike for the logged-in user, or shows the login dialog otherwise; it
     * returns without a request when credentials are null.
     */
    private void toggleLike() {
        if (AccountHelper.isLoggedIn(context)) {
            String credentials[] = AccountHelper.getUserCredentials(context);
            if (credentials == null) {
                return;
            }
            // An isLike of 0 sends likeArticle and plays the frame animation in the button's
            // place; the local state and count change only when the animation ends, through
            // updateLikeState(true).
            if (article.getActions().getIsLike() == 0) {
                SpecialActivityApi.likeArticle(context,
                        credentials[0],
                        credentials[1],
                        article.getArtId(),
                        handler,
                        likeCallback
                );
                likeAnimation.setVisibility(View.VISIBLE);
                likeBtn.setVisibility(View.GONE);
                likeAnimation.SetData_xhdpi(MaleSolicitationOrderPage.sAnimFrames, new AnimationView.Callback() {
                    @Override
                    public void OnAnimationEnd() {
                        likeAnimation.setVisibility(View.GONE);
                        likeBtn.setVisibility(View.VISIBLE);
                        updateLikeState(true);
                    }

                    @Override
                    public void OnClick() {
                    }
                });
                likeAnimation.Start();
            } else {
                // The other branch calls requestArticleInfo through likeCallback and updates the
                // state both now and when the pulse ends; the second call leaves the count
                // unchanged because the first cleared isLiked, for example "5" becomes "4" and
                // stays "4".
                SpecialActivityApi.requestArticleInfo(context,
                        credentials[0],
                        credentials[1],
                        article.getArtId(),
                        handler,
                        likeCallback
                );
                updateLikeState(false);
                likeBtn.setImageResource(R.drawable.activity_article_like_big);
                AnimationHelper.pulseViewWithListener(likeBtn, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        updateLikeState(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        } else {
            // Created once with its title and subtitle set here; if the report path created it
            // first, its text comes from there instead.
            if (loginDlg == null) {
                loginDlg = MessageDialog.create(context, 11);
                loginDlg.setDialogTitle(getResources().getString(R.string.login_go_to_login));
                loginDlg.setSubtitle(getResources().getString(R.string.login_required_hint));
                loginDlg.setDialogListener(new MessageDialog.DialogListener() {
                    @Override
                    public void onCancel(MessageDialog dlg) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("key_login_for_what_type", "login_type_thumbs_up");
                        pageRouter.openLogin(context, map);
                    }

                    @Override
                    public void onConfirm(MessageDialog dlg) {

                    }
                });
            }
            // Shown only while this page is current, as with the other dialogs.
            if (PageNavigator.getCurrentPage(getContext()) instanceof ActivityDetailPage) {
                loginDlg.show();
            }
        }
    }

    /**
     * Acts only while the dialog is showing; nulling it makes showLoading build a fresh dialog
     * next time, and the slide lock set in showLoading is released here.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog.cancel();
            loadingDialog = null;
            slideLocked = false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // The panel height depends on the viewer: a logged-in author or a logged-out user gets the
        // shorter 725 panel with the report row and its divider hidden, a logged-in non-author
        // gets the 1000 panel with the report row.
        if (AccountHelper.isLoggedIn(context)) {
            String credentials[] = AccountHelper.getUserCredentials(context);
            if (credentials[0].equals(article.getUserId())) {
                shareView = new ShareView2(context, ScreenAdapter.adaptWidth1920(725));
                shareView.getParting_line().setVisibility(View.GONE);
                shareView.getReportRow().setVisibility(View.GONE);
            } else {
                shareView = new ShareView2(context, ScreenAdapter.adaptWidth1920(1000));
                shareView.setShareViewOnClickListener(shareClickListener);
            }
        } else {
            shareView = new ShareView2(context, ScreenAdapter.adaptWidth1920(725));
            shareView.setShareViewOnClickListener(shareClickListener);
            shareView.getReportRow().setVisibility(View.GONE);
            shareView.getParting_line().setVisibility(View.GONE);
        }

        shareHelper = new ShareHelper(context);
        FrameLayout.LayoutParams flp;
        // On notched screens the content area is fixed at real width × 16 / 9 and placed below the
        // status bar plus a scaled 32 margin, for example 1080 wide gives 1920 tall; otherwise it
        // fills the page.
        if (ShareData.m_HasNotch) {
            flp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    (int) (ShareData.m_screenRealWidth * 16F / 9F));
            flp.topMargin = ShareData.m_realStatusBarHeight + ScreenAdapter.adaptWidth1920(32);
        } else {
            flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }

        contentLayout = new RelativeLayout(context);
        // Applied to every panel variant, including the author's, which the branch above leaves
        // without a listener.
        shareView.setShareViewOnClickListener(shareClickListener);
        shareView.setAnimatorCallBack(new ShareView2.AnimatorCallback() {
            @Override
            public void onAnimationEnd() {
                slideLocked = false;
            }

            @Override
            public void close() {
                setIsSlideEnable(true);
            }
        });
        this.addView(contentLayout, flp);

        // 封面图的高宽比
        final float fra_dis = article.getCoverImgHeight() * 1f / article.getCoverImgWidth() * 1f;

        //中间内容
        RelativeLayout.LayoutParams rlp;

        rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Shows a placeholder stretched with FIT_XY until the real bitmap arrives; the image
        // passes its touches to touchListener.
        coverImage = new ZoomImageView(context);
        coverImage.setmOnTouchListener(touchListener);
        coverImage.setImageResource(R.drawable.p2d_more_line_image_view_02b4);
        coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        contentLayout.addView(coverImage, rlp);
        //加载头像bitmap
        GlideUtil_4_x.loadIntoTargetWithCache(getContext(), article.getUserInfo().getAvatar(), new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                avatarBitmap = resource;
            }
        }, 0);
        //加载中间的bitmap
        GlideUtil_4_x.loadIntoTargetWithCache(getContext(), article.getCoverImgUrl(), new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Scales the downloaded cover to screen width × width·ratio, for example 1080 wide
                // with ratio 1.333 gives 1080 × 1439, then switches to MATRIX so the ZoomImageView
                // can pan and zoom it.
                Bitmap bmDst = MakeBmp.CreateFixBitmap(resource,
                        ShareData.getScreenW(),
                        (int) (ShareData.getScreenW() * fra_dis),
                        512, 0, Bitmap.Config.ARGB_8888);
                coverBitmap = bmDst;
                coverImage.setScaleType(ImageView.ScaleType.MATRIX);
                coverImage.setImageBitmap(bmDst);
            }
        }, 0);


        //顶部栏
        rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                ScreenAdapter.adaptWidth1920(132));
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topBar = new RelativeLayout(context);
        topBar.setBackgroundColor(getResources().getColor(R.color.activity_detail_bar_bg));
        contentLayout.addView(topBar, rlp);

        //顶部栏后退按钮
        rlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlp.leftMargin = ScreenAdapter.adaptWidth1080(30);
        // Both top-bar buttons use buttonTouchListener rather than click listeners.
        backBtn = new ImageView(context);
        backBtn.setImageResource(R.drawable.adjust_back_button);
        backBtn.setOnTouchListener(buttonTouchListener);
        topBar.addView(backBtn, rlp);
        //顶部分享按钮
        rlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp.rightMargin = ScreenAdapter.adaptWidth1080(30);
        shareBtn = new ImageView(context);
        shareBtn.setOnTouchListener(buttonTouchListener);
        shareBtn.setImageResource(R.drawable.edit_expand_view);

        topBar.addView(shareBtn, rlp);

        //底部栏
        rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                ScreenAdapter.adaptWidth1920(150)
        );
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomBar = new RelativeLayout(context);
        bottomBar.setBackgroundColor(getResources().getColor(R.color.activity_detail_bar_bg));
        contentLayout.addView(bottomBar, rlp);

        //点赞按钮
        rlp = new RelativeLayout.LayoutParams(
                ScreenAdapter.adaptWidth1080(200),
                ScreenAdapter.adaptWidth1920(135)
        );
        // A 200 × 135 container for the like button, its animation and the count; the 135 square
        // animation view sits at the same origin as likeBtn and the two swap visibility while a
        // like plays.
        RelativeLayout likeLayout = new RelativeLayout(context);
        rlp.leftMargin = ScreenAdapter.adaptWidth1080(20);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        bottomBar.addView(likeLayout, rlp);

        rlp = new RelativeLayout.LayoutParams(
                ScreenAdapter.adaptWidth1080(135),
                ScreenAdapter.adaptWidth1080(135)
        );
        likeBtn = new ImageView(context);
        likeAnimation = new AnimationView(context);
        likeAnimation.setVisibility(View.GONE);
        likeLayout.addView(likeAnimation, rlp);
        likeBtn.setOnTouchListener(buttonTouchListener);
        rlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        likeLayout.addView(likeBtn, rlp);

        //点赞数量
        rlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        rlp.topMargin = ScreenAdapter.adaptWidth1080(12);
        rlp.leftMargin = ScreenAdapter.adaptWidth1080(110);
        // The count overlaps the button's upper right at a 110 left and 12 top margin; it is
        // hidden when the server count is exactly "0".
        likeCountText = new TextView(context);
        likeCountText.setTextColor(Color.WHITE);
        likeCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        likeLayout.addView(likeCountText, rlp);
        if (article.getStats().getLikeCount().equals("0")) {
            likeCountText.setVisibility(View.GONE);
        } else {
            likeCountText.setText(article.getStats().getLikeCount());
        }
        //点赞标签栏
        rlp = new RelativeLayout.LayoutParams(
                ScreenAdapter.adaptWidth1080(230),
                ScreenAdapter.adaptWidth1920(150)
        );
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        rlp.rightMargin = ScreenAdapter.adaptWidth1080(40);
        // The label bar is right aligned in the bottom bar; its hidden loading icon is shown and
        // spun by setLoadingSpin while the capture-choice images load.
        likeBar = new LinearLayout(context);
        likeBar.setOrientation(LinearLayout.HORIZONTAL);
        likeBar.setGravity(Gravity.RIGHT);
        bottomBar.addView(likeBar, rlp);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        llp.gravity = Gravity.CENTER_VERTICAL;
        llp.rightMargin = ScreenAdapter.adaptWidth1920(10);
        loadingIcon = new ImageView(context);
        loadingIcon.setImageResource(R.drawable.ic_loadingfoot);
        loadingIcon.setVisibility(View.GONE);
        likeBar.addView(loadingIcon, llp);
        llp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        llp.gravity = Gravity.CENTER_VERTICAL;
        likeLabel = new TextView(context);
        // Sets the label text and the like icon from the current login and article state; it has
        // to run after likeBtn and likeLabel are created.
        refreshLikeState();
        likeBar.setOnTouchListener(buttonTouchListener);
        likeBar.addView(likeLabel, llp);

        //构图线按钮
        rlp = new RelativeLayout.LayoutParams(
                ScreenAdapter.adaptWidth1080(83),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);

        // Vertical icon-plus-tip button fixed to the right middle edge; hidden by default and made
        // visible below only when the overlay is created.
        compositionBtn = new LinearLayout(context);
        compositionBtn.setOrientation(LinearLayout.VERTICAL);
        compositionBtn.setGravity(Gravity.LEFT);
        compositionBtn.setVisibility(View.GONE);
        compositionBtn.setLayoutParams(rlp);
        compositionBtn.setOnTouchListener(buttonTouchListener);
        llp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        ImageView iv = new ImageView(context);
        iv.setImageResource(R.drawable.activity_detail_composition_icon);
        compositionBtn.addView(iv, llp);

        llp = new LinearLayout.LayoutParams(
                ScreenAdapter.adaptWidth1080(43),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        llp.topMargin = ScreenAdapter.adaptWidth1920(10);

        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        tv.setText(getResources().getString(R.string.activity_detail_composition_tip));
        tv.setShadowLayer(15, 0, 2, getResources().getColor(R.color.album_text_shadow));
        compositionBtn.addView(tv, llp);

        // The overlay is created only when the composition line has a non-empty material image; it
        // starts one screen width to the right with a negative right margin of the same size, so
        // it is full width but off screen.
        if (article.getComposition_line() != null && !TextUtils.isEmpty(article.getComposition_line().getMaterial_img())) {
            compositionBtn.setVisibility(View.VISIBLE);
            compositionLineView = new ShowCompositionLineView(context, article.getComposition_line().getMaterial_img());
            rlp = new RelativeLayout.LayoutParams(ShareData.getScreenW(),
                    (int) (ShareData.getScreenW() * fra_dis));
            rlp.leftMargin = ShareData.getScreenW();
            rlp.rightMargin = -rlp.leftMargin;
            rlp.addRule(RelativeLayout.CENTER_VERTICAL);
            contentLayout.addView(compositionLineView, rlp);
        }
        // Added last so the button draws above both the cover and the overlay.
        contentLayout.addView(compositionBtn);
    }

    //切换构图线显示隐藏状态
    private void toggleComposition() {
        if (isAnimating) return;
        savedRightMargin = ((RelativeLayout.LayoutParams) compositionBtn.getLayoutParams()).rightMargin;
        savedLeftMargin = ((RelativeLayout.LayoutParams) compositionLineView.getLayoutParams()).leftMargin;
        isAnimating = true;

        //按钮动画移动
        AnimationHelper.animateFloat(250, 0, 1, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float p = (float) animation.getAnimatedValue();
                // At the first frame the margins are read again so a drag released just before the
                // animation starts is taken into account.
                if (p == 0) {
                    savedRightMargin = ((RelativeLayout.LayoutParams) compositionBtn.getLayoutParams()).rightMargin;
                    savedLeftMargin = ((RelativeLayout.LayoutParams) compositionLineView.getLayoutParams()).leftMargin;
                }
                //显示到隐藏 是负数 否则是正数
                int diffX = 0;
                int diffX2;
                // Hiding moves the button's right margin toward 0 and the overlay's left margin
                // toward the screen width; showing moves the button toward the scaled 954 limit
                // and the overlay toward 0. For example showing from rest with a left margin of
                // 1080 gives 540 at p = 0.5 and 0 at p = 1.
                if (isCompositionShown) {
                    diffX = -(int) (savedRightMargin * p);
                    diffX2 = -(int) ((ShareData.getScreenW() - savedLeftMargin) * p);
                } else {
                    diffX = (int) ((ScreenAdapter.adaptWidth1920(954) - savedRightMargin) * p);
                    diffX2 = (int) (savedLeftMargin * p);
                    StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.stat_activity_detail_composition)),
                            getResources().getResourceEntryName(R.integer.stat_activity_detail_composition));
                }
                ((RelativeLayout.LayoutParams) compositionBtn.getLayoutParams()).rightMargin = savedRightMargin + diffX;
                compositionBtn.requestLayout();

                RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) compositionLineView.getLayoutParams());
                layoutParams.leftMargin = savedLeftMargin - diffX2;
                layoutParams.rightMargin = -layoutParams.leftMargin;
                compositionLineView.setLayoutParams(layoutParams);

                // Flags change only on the final frame, where the value equals the end value 1;
                // after hiding the button returns only if the bars are visible and its icon's
                // rotation is reset.
                if (p == 1) {
                    isAnimating = false;
                    if (isCompositionShown) {
                        isCompositionShown = false;
                        if (isExpanded) {
                            compositionBtn.setVisibility(View.VISIBLE);
                        }
                        compositionBtn.getChildAt(0).setRotation(0);
                    } else {
                        isCompositionShown = true;
                        compositionBtn.setVisibility(GONE);
                    }
                }
            }
        });
    }

    //显示加载进度条
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setCancelable(false);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setMessage(getResources().getString(R.string.activity_please_wait));
        }
        loadingDialog.show();
        slideLocked = true;
    }

    @Override
    protected void onSlideClose() {
        onBack();
    }

    /**
     * Opens the capture-choice dialog; when the article has a composition line, both its images
     * are loaded first with the label-bar spinner running, and the dialog opens only after all of
     * them arrive.
     */
    public void showSelectDialog() {
        if (selectDlg == null) {
            selectDlg = FakeSelectDlg.create(this, context, FakeSelectDlg.TYPE_WITH_TEXT);
        }
        if (article.getComposition_line() != null) {
            setLoadingSpin(true);
            ArrayList<String> urls = new ArrayList<>();
            urls.add(article.getComposition_line().getCompose_img());
            urls.add(article.getComposition_line().getMaterial_img());
            GlideUtil_4_x.loadBitmapsAsync(getContext(), urls, Integer.MIN_VALUE, Integer.MIN_VALUE, new GlideUtil_4_x.BatchLoadCallback() {
                @Override
                public void onFailed() {

                }

                @Override
                public void onItemFailed(int index) {
                    // Each failed image posts a toast and stops the spinner on the UI thread; one
                    // failure per image can produce several toasts.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(context, context.getResources().getString(R.string.activity_image_load_failed));
                            setLoadingSpin(false);
                        }
                    });
                }

                @Override
                public void onProgress(float progress) {

                }

                @Override
                public void onComplete(ArrayList<Bitmap> bitmaps) {
                    // Posting moves the show onto the UI thread; it is skipped if the dialog was
                    // dropped, is already showing or another page is current, and in the skipped
                    // cases the spinner keeps running until its repeat count runs out or onClose
                    // stops it.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (selectDlg != null && !selectDlg.isShowing()) {
                                if (PageNavigator.getCurrentPage(context) instanceof ActivityDetailPage) {
                                    selectDlg.show();
                                    setLoadingSpin(false);
                                }
                            }
                        }
                    });
                }
            });
        } else {
            if (selectDlg != null && !selectDlg.isShowing()) {
                if (PageNavigator.getCurrentPage(context) instanceof ActivityDetailPage) {
                    selectDlg.show();
                }
            }
        }
        StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.stat_activity_take_part_select)),
                getResources().getResourceEntryName(R.integer.stat_activity_take_part_select));
        // The listener is attached on each call; any selection or dismissal nulls selectDlg, so
        // the next call creates a new dialog. Both choices forward the activity detail and the
        // article, and the album choice also sets "key_is_from_take_activity".
        selectDlg.setDlgListener(new FakeSelectDlg.DlgListener() {
            @Override
            public void onPanelSelected() {
                HashMap<String, Object> params = new HashMap<>();
                params.put("activity_data", detailBean);
                params.put("pk_data", article);
                pageRouter.openCamera(context, params);
                selectDlg = null;
            }

            @Override
            public void onItemSelected() {
                HashMap<String, Object> params = new HashMap<>();
                params.put("key_is_from_take_activity", true);
                params.put("activity_data", detailBean);
                params.put("pk_data", article);
                pageRouter.openAlbum(context, params);

                selectDlg = null;
            }

            @Override
            public void onDismiss() {
                selectDlg = null;
            }
        });
    }

    /**
     * The label text and size depend on whether the logged-in user is the article's author; the
     * like icon and isLiked are reset from the article's isLike flag, giving updateLikeState the
     * right baseline.
     */
    public void refreshLikeState() {
        if (AccountHelper.isLoggedIn(this.context)) {
            String credentials[] = AccountHelper.getUserCredentials(this.context);
            if (credentials[0].equals(article.getUserId())) {
                likeLabel.setText(getResources().getString(R.string.res_manage_delete));
                likeLabel.setTextColor(Color.WHITE);
                likeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            } else {
                likeLabel.setTextColor(Color.WHITE);
                likeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                likeLabel.setText(getResources().getString(R.string.activity_article_delete));
            }
        } else {
            likeLabel.setTextColor(Color.WHITE);
            likeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            likeLabel.setText(getResources().getString(R.string.activity_article_delete));
        }
        if (article.getActions().getIsLike() == 0) {
            isLiked = false;
            likeBtn.setImageResource(R.drawable.activity_article_like_big);
        } else {
            isLiked = true;
            likeBtn.setImageResource(R.drawable.activity_article_like_big_sel);
        }
    }

    /**
     * Returns true when there is no connection, after showing the no-network dialog if this page
     * is current; callers treat true as a reason to abort.
     */
    public boolean checkNetwork() {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            if (noNetworkDlg == null) {
                noNetworkDlg = MessageDialog.create(context, 2);
                noNetworkDlg.setDialogTitle(getResources().getString(R.string.network_error_title));
            }
            if (PageNavigator.getCurrentPage(getContext()) instanceof ActivityDetailPage) {
                noNetworkDlg.show();
            }
            return true;
        }
        return false;
    }

    /**
     * Spinning rotates the loading icon from 0 to 360 degrees every 1000 ms, repeating 20 times
     * after the first run; stopping cancels the animator, resets the rotation, hides the icon and
     * drops the animator so the next start builds a new one.
     */
    private void setLoadingSpin(Boolean loading) {
        if (loading) {
            if (spinAnimator == null) {
                spinAnimator = ValueAnimator.ofFloat(0f, 360f);
            }
            loadingIcon.setVisibility(View.VISIBLE);
            spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator it) {
                    loadingIcon.setRotation((Float) it.getAnimatedValue());
                }
            });
            spinAnimator.setRepeatMode(ValueAnimator.RESTART);
            spinAnimator.setRepeatCount(20);
            spinAnimator.setDuration(1000).start();
        } else {
            if (spinAnimator != null) {
                spinAnimator.cancel();
                loadingIcon.setRotation(0);
                loadingIcon.setVisibility(View.GONE);
                spinAnimator = null;
            }
        }
    }

    /**
     * Updates the local like flag, likeFlag, the icon and the count text. Liking "3" with isLiked
     * false gives "4"; unliking "4" with isLiked true gives "3"; unliking "1" gives "0", which
     * hides the count. Liking when the count is empty or "0" stores an empty string, leaving the
     * count view visible but blank.
     */
    private void updateLikeState(Boolean toLike) {
        String count = article.getStats().getLikeCount();
        String str = "";
        if (toLike) {
            likeFlag = 1;
            article.getActions().setIsLike(1);//更新本地的数据
            // An empty or "0" count is not incremented; the result stays empty and only isLiked is
            // set.
            if (TextUtils.isEmpty(count) || count.equals("0")) {
                str = "";
                isLiked = true;
            } else if (!isLiked) {
                isLiked = true;
                str = "" + (Integer.parseInt(count) + 1);
            } else {
                str = "" + count;
            }
            likeCountText.setVisibility(View.VISIBLE);
            likeBtn.setImageResource(R.drawable.activity_article_like_big_sel);
        } else {
            likeFlag = 0;
            article.getActions().setIsLike(0);//更新本地的数据
            // An empty or "0" count is left as the empty string when unliking, so it is never
            // decremented below zero.
            if (!TextUtils.isEmpty(count) && !count.equals("0")) {
                if (isLiked) {
                    isLiked = false;
                    str = "" + (Integer.parseInt(count) - 1);
                } else {
                    str = count + "";
                }
            }
            likeBtn.setImageResource(R.drawable.activity_article_like_big);
        }
        count = str;
        if (count.equals("0")) {
            likeCountText.setVisibility(View.GONE);
        }
        // The new count is written back into the article so the list receives it through onBack.
        article.getStats().setLikeCount(count);
        likeCountText.setText(count);
    }
}
