/*
 * A home screen page built entirely in code, with a banner carousel that fades in over a logo,
 * round action icons, a title bar with a menu button, a dimming overlay and a small close strip on
 * the right edge. The constructor runs initListeners, buildLayout and initPageLogic in that order:
 * the views need the listener objects when they are built, and loadBanners needs both the banner
 * view and the background decoder. Banner images are decoded on a dedicated HandlerThread through
 * BitmapHandler, and finished bitmaps come back to a Handler on the constructing thread, which
 * puts them into the overlay image. Banner data is loaded at construction, or later when event 57
 * arrives, and a flag makes sure it is applied once. Icon touches go through one
 * ScaleTouchListener that picks the action by comparing view identity, and onClose undoes the
 * registrations, animator, banner, jump controller and decode thread.
 */
package com.elnenor.home;

import com.elnenor.mancamera2017.R;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.update.UpdateAppInfo;
import app.update.UpdateRequest;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework2.permission.PermissionFactory;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.util.SchemeRouter;
import com.elnenor.admaster.data.ClickAdRes;
import com.elnenor.admaster.data.FullScreenAdRes;
import com.elnenor.album.AppStartupHelper;
import com.elnenor.framework.BaseFwActivity;
import com.elnenor.framework.PageNavigator;
import com.elnenor.home.adapter.CamBannerAdapter;
import com.elnenor.home.customview.BannerItem;
import com.elnenor.home.customview.CamBanner_3_3_2.CamBanner_3_3_2;
import com.elnenor.home.customview.HomeLogoView;
import com.elnenor.home.customview.IconView;
import com.elnenor.home.dialog.RatingDialog;
import com.elnenor.home.dialog.UpdateDialog;
import com.elnenor.home.resource.BannerDataManagement;
import com.elnenor.home.screenshot.BitmapHandler;
import com.elnenor.home.screenshot.JumpHandler;
import com.elnenor.home.site.HomeSite;
import com.elnenor.mancamera2017.vlog.AppVLogListActivity;
import com.elnenor.pay.PayApiCore;
import com.elnenor.setting.CustomView.RateDialog;
import com.elnenor.setting.SettingCache;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.strategy.ResultCallback;
import com.elnenor.tracker.PocoFaceTracker;
import com.elnenor.utils.ActionThrottle;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The page is its own view, so it implements PageView by returning itself for both the page and
 * the view role.
 */
@SuppressLint("ViewConstructor")
public class HomePage5 extends IPage implements PageView {

    @Override
    public IPage getPage() {
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Every child view is added to this container, which is pushed down by the real status bar
     * height on notched screens.
     */
    private RelativeLayout rootLayout;
    private ImageView menuButton;
    private IconView albumIcon;
    private IconView templateIcon;
    private IconView vipIcon;
    private IconView vlogIcon;
    private LinearLayout vlogHintLayout;
    private IconView cameraIcon;
    private HomeLogoView logoView;
    private ImageView bannerTitleImage;
    private CamBanner_3_3_2 banner;
    /**
     * Created on first use by startFadeAnimation and reused afterwards, so the update listener is
     * attached only once.
     */
    private ValueAnimator fadeAnimator;
    /**
     * Its loading flag makes onInterceptTouchEvent block all touches. It is also the listener that
     * onBannerItemClicked registers under "where_home_page" before dispatching a click URL.
     */
    private JumpHandler bannerController;
    /**
     * Starts at zero, so the first back press is always more than 2000 ms after it and only shows
     * the toast.
     */
    private long lastBackTime = 0l;
    private FrameLayout overlayLayout;
    private View overlayMask;
    private ImageView overlayImage;
    private FrameLayout clickCloseArea;
    private HomeSite homeSite;

    private ScaleTouchListener touchListener;

    private EventCenter.OnEventListener eventListener;
    private Animation.AnimationListener animationListener;
    private CamBanner_3_3_2.CamBannerListener bannerListener;

    /**
     * The background thread that runs banner decode requests. It is started in initDecodeThread
     * and quit in onClose.
     */
    private HandlerThread decodeThread;
    /**
     * Receives decode results (message code 18) on the thread that built the page.
     */
    private Handler decodeHandler;
    /**
     * Posts work to the decode thread's looper and replies through decodeHandler. Requests use
     * message code 17, and at most one is kept pending.
     */
    private BitmapHandler imageDecoder;
    /**
     * Replaced as a whole by loadBanners. Its indices are the page indices the banner reports, so
     * every index lookup checks the range first.
     */
    protected ArrayList<BannerItem> bannerItems = new ArrayList<>();

    /**
     * Stays -1 until bars are first hidden. It then holds the state that ShareData returned, and
     * that state is passed back on every later show or hide call.
     */
    private int originalNavState = -1;
    /**
     * The last value given to applyStatusBarVisibility. -1 means nothing has been applied, so the
     * next request always goes through.
     */
    private int currentWindowVisibility = -1;


    /**
     * Set only after a non-null list has been applied. A failed load can therefore be retried by a
     * later event 57, while a second successful one is ignored.
     */
    private volatile boolean bannersLoaded = false;

    public HomePage5(@NonNull Context context, @NonNull BaseSite site) {
        super(context, site);
        this.homeSite = (HomeSite) site;
        // Starts page statistics under a resource entry name. onClose ends the page under the same
        // name, so the two calls form a pair.
        StatService.onPageStart(getContext(), getResources().getResourceEntryName(R.id.bottom_sheet_fragment_container));
        initListeners();
        buildLayout();
        initPageLogic();
    }

    /**
     * The controller is told to handle event 1 and to use replace mode before anything can
     * register it with SchemeRouter.
     */
    private void initBannerController() {
        bannerController = new JumpHandler(getContext());
        bannerController.handleEvent(1);
        bannerController.setUseReplace(true);
    }

    /**
     * Shows the rating dialog at most once. With "record_saving_times" at 2 it returns false. At 3
     * or more, and while "is_recommend_show" is still "0", the flag is set to "1" and saved before
     * the dialog opens, so every later call returns false.
     */
    private boolean showRecommendDialog() {
        if (SettingCache.getString(getContext(), "is_recommend_show", "0").equals("0") &&
                SettingCache.getInt(getContext(), "record_saving_times", 0) >= 3) {
            SettingCache.putString(getContext(), "is_recommend_show", "1");
            SettingCache.save(getContext());
            new RatingDialog((Activity) getContext()).show();
            return true;
        }
        return false;
    }

    /**
     * Fades the banner and its title in over 200 ms while the logo fades out. At an animated value
     * of 0.25 the banner and title are at alpha 0.25 and the logo at 0.75. Calling it again
     * restarts the same animator from 0.
     */
    private void startFadeAnimation() {
        if (fadeAnimator == null) {
            fadeAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            fadeAnimator.setDuration(200);
            fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float f = (float) animation.getAnimatedValue();
                    // The banner and title image start at alpha 0 in buildLayout, so they stay
                    // invisible until this update runs.
                    banner.setAlpha(f);
                    bannerTitleImage.setAlpha(f);
                    logoView.setAlpha(1.0f - f);
                }
            });
        }
        fadeAnimator.start();
    }

    /**
     * Picks an SDK deadline and shows the rate dialog once the current time reaches it. A cached
     * value is in seconds and is multiplied by 1000, so "5" becomes 5000 ms. An empty, zero or
     * negative cached value falls back to the face tracker's own deadline.
     */
    private void checkSdkExpiry() {
        long expiryTimestamp;
        String expiryStr = SettingCache.getValue(getContext(), "ULSeeSdkOutOfDate");
        long expiryInSeconds;
        if (!TextUtils.isEmpty(expiryStr) && (expiryInSeconds = Long.parseLong(expiryStr)) > 0) {
            expiryTimestamp = expiryInSeconds * 1000;
        } else {
            expiryTimestamp = PocoFaceTracker.getInstance().getSdkDeadLine();
        }
        // A deadline of -1 or lower turns the check off entirely. Any other deadline at or before
        // the current time shows the dialog.
        if (expiryTimestamp > -1 && System.currentTimeMillis() >= expiryTimestamp) {
            RateDialog.getInstance((Activity) getContext()).show();
        }
    }

    /**
     * The params are not read. Every call repeats the update check and the SDK deadline check.
     */
    @Override
    public void SetData(HashMap<String, Object> params) {
        checkAppUpdate();
        checkSdkExpiry();
    }

    /**
     * Exits only on a second back press within 2000 ms. With presses at 10000, 11500 and 14000 ms,
     * the first shows the toast, the second (1500 ms later) calls openDefault, and the third (2500
     * ms later) shows the toast again, because lastBackTime is updated on every press.
     */
    @Override
    public void onBack() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackTime > 2000) {
            ToastUtil.showToast(getContext(), getContext().getString(R.string.press_back));
        } else {
            homeSite.openDefault();
        }
        lastBackTime = currentTime;
    }

    /**
     * Undoes what the constructor and initPageLogic set up: the event listener, the animator, the
     * banner, the jump controller, the decode thread, the SchemeRouter registration and page
     * statistics. The banner field is null afterwards, so lifecycle methods that use it must not
     * run after this.
     */
    @Override
    public void onClose() {
        super.onClose();
        removeAllViews();
        EventCenter.removeListener(eventListener);
        if (fadeAnimator != null) {
            // The update listener is removed before cancel, so the cancel does not push a final
            // alpha onto views that were just removed.
            fadeAnimator.removeAllUpdateListeners();
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
        banner.destroy();
        banner = null;
        if (bannerController != null) {
            bannerController.reset();
            bannerController = null;
        }
        // Queued decode requests are dropped first, then the looper is stopped. A result that is
        // already on its way still arrives on decodeHandler.
        if (decodeThread != null) {
            imageDecoder.removeMessages(17);
            decodeThread.quit();
        }
        // Matches the registration made when an ad banner is clicked.
        SchemeRouter.unregisterListener("where_home_page");
        StatService.onPageEnd(getContext(), getResources().getResourceEntryName(R.id.bottom_sheet_fragment_container));
    }

    /**
     * While the jump controller reports loading, this returns true, so child views get no touches
     * at all. Otherwise the normal interception rules apply.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (bannerController != null && bannerController.loading) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onPageResult(int siteID, HashMap<String, Object> params) {
        super.onPageResult(siteID, params);
        // A new Handler bound to the calling thread's looper pauses autoplay 200 ms after a page
        // result arrives, not at once.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        banner.pauseAutoPlay();
                    }
                },
                200);
    }

    @Override
    public void onPause() {
        super.onPause();
        banner.pauseAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Autoplay resumes here and stops in onPause, and onShow then refreshes the icon badges.
        banner.startAutoPlay();
        onShow();
    }

    @Override
    public void onWindowFocusChanged(boolean isVisible) {
        super.onWindowFocusChanged(isVisible);
        // The recorded visibility is reset first, so the GONE request below is not skipped as a
        // repeat. The bars are hidden again each time the window regains focus.
        if (isVisible) {
            currentWindowVisibility = -1;
            applyStatusBarVisibility(View.GONE);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The bars are shown only while this page's window is GONE. Any other window visibility
        // hides them.
        if (visibility == View.GONE) {
            applyStatusBarVisibility(View.VISIBLE);
        } else {
            applyStatusBarVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the close strip with its in or out animation. The visibility is set before
     * the animation starts, and a call that asks for the state the strip already has does nothing,
     * so the animation never restarts midway.
     */
    @Override
    public void setClickCloseAreaStatus(boolean toMain) {
        if (toMain) {
            if (clickCloseArea.getVisibility() != VISIBLE) {
                clickCloseArea.setVisibility(VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.home_click_close_anim_in);
                anim.setAnimationListener(animationListener);
                clickCloseArea.startAnimation(anim);
            }
        } else {
            if (clickCloseArea.getVisibility() != GONE) {
                clickCloseArea.setVisibility(GONE);
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.home_click_close_anim_out);
                anim.setAnimationListener(animationListener);
                clickCloseArea.startAnimation(anim);
            }
        }
    }

    /**
     * After the boot page the home page fades in over it.
     */
    @Override
    public void setPlayBootAnim(boolean play) {
        if (play) {
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(300);
            startAnimation(anim);
        }
    }

    /**
     * Keeps at most one decode request pending: any queued code 17 message is removed before a new
     * one is sent, so fast paging decodes only the latest page. For an in-range index, a video
     * item ("restype_video" url) sends nothing but still cancels the pending request. Its url must
     * be non-null because equals is called on it.
     */
    private void requestBannerDecode(int pos) {
        if (pos >= 0 && pos <= bannerItems.size() - 1) {
            if (imageDecoder.hasMessages(17)) {
                imageDecoder.removeMessages(17);
            }
            BannerItem banner = bannerItems.get(pos);
            if (!banner.url.equals("restype_video")) {
                BitmapHandler.ImageRequest request = new BitmapHandler.ImageRequest();
                request.key = pos;
                request.target = banner;
                Message msg = Message.obtain();
                msg.what = 17;
                msg.obj = request;
                imageDecoder.sendMessage(msg);
            }
        } else {
            // An index outside the list, such as the -1 sent by initDecodeThread, decodes a
            // placeholder item that carries only the occupying-figure drawable. The overlay
            // therefore gets an image before any banner data exists.
            if (imageDecoder.hasMessages(17)) {
                imageDecoder.removeMessages(17);
            }
            BannerItem fallback = new BannerItem();
            fallback.image = R.drawable.icon_occupying_figure;

            BitmapHandler.ImageRequest req = new BitmapHandler.ImageRequest();
            req.key = pos;
            req.target = fallback;
            Message m = Message.obtain();
            m.what = 17;
            m.obj = req;
            imageDecoder.sendMessage(m);

        }
    }

    /**
     * Fires the show-tracking URLs of the ad attached to the selected page. Items with no extra,
     * with an extra of any other type, or with a null or empty mShowTjs array are ignored.
     */
    private void reportBannerShow(int pos) {
        if (pos < 0 || pos > bannerItems.size() - 1) {
            return;
        }
        BannerItem item = bannerItems.get(pos);
        Object extra = item.extra;
        if (extra == null) {
            return;
        }
        if (extra instanceof ClickAdRes) {
            ClickAdRes res = (ClickAdRes) extra;
            String[] ary = res.mShowTjs;
            if (ary == null || ary.length <= 0) {
                return;
            }
            SchemeRouter.openAll(getContext(), res.mShowTjs);
        } else if (extra instanceof FullScreenAdRes) {
            FullScreenAdRes res = (FullScreenAdRes) extra;
            String[] ary = res.mShowTjs;
            if (ary == null || ary.length <= 0) {
                return;
            }
            SchemeRouter.openAll(getContext(), res.mShowTjs);
        }
    }

    /**
     * Runs the update request only while UpdateRequest.updateChecked is false. A response is acted
     * on only when it has code 200 and non-null data and retData.
     */
    private void checkAppUpdate() {
        if (UpdateRequest.updateChecked) {
            return;
        }
        UpdateRequest.checkUpdate(getContext(), new Handler(), new ResultCallback<UpdateAppInfo>() {
            @Override
            public void onResult(UpdateAppInfo info) {
                if (info != null && info.getCode() == 200) {
                    UpdateAppInfo.DataBean dataBean = info.getData();
                    if (dataBean == null) return;
                    UpdateAppInfo.DataBean.RetDataBean retDataBean = dataBean.getRetData();
                    if (retDataBean == null) return;
                    // Update type 0 and any unlisted type show nothing, and type 2 always shows
                    // the dialog. Type 1 shows it unless the cached "new_app_version" equals the
                    // reported version string; an empty cache or any different string shows it.
                    switch (retDataBean.getUpdateType()) {
                        case 0:
                            break;
                        case 1:
                            String lastVersion = SettingCache.getValue(getContext(), "new_app_version");
                            if (TextUtils.isEmpty(lastVersion) || !lastVersion.equals(retDataBean.getVersion().getValue())) {
                                UpdateDialog.getInstance((Activity) getContext(), info).show();
                            }
                            break;
                        case 2:
                            UpdateDialog.getInstance((Activity) getContext(), info).show();
                            break;
                    }
                }
            }
        });
    }

    /**
     * Creates the reply handler before the decoder, because BitmapHandler receives both the
     * handler and the background looper. The no-argument Handler binds to the looper of the thread
     * that builds the page. Results with code 18 set the overlay image only when a processed
     * bitmap is present.
     */
    @SuppressLint("HandlerLeak")
    private void initDecodeThread() {
        decodeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 18) {
                    final BitmapHandler.ImageResult result = (BitmapHandler.ImageResult) msg.obj;
                    if (result.processed != null) {
                        overlayImage.setImageBitmap(result.processed);
                    }
                }
            }
        };
        decodeThread = new HandlerThread("decode_home_img");
        decodeThread.start();
        imageDecoder = new BitmapHandler(getContext(), decodeHandler, decodeThread.getLooper());
        requestBannerDecode(-1);
    }

    /**
     * Synchronized, and guarded by bannersLoaded, so the constructor and event 57 cannot apply
     * banner data twice. A null list returns with the flag still false. On success the data is set
     * before page 0 is decoded and before the fade-in starts, and the flag is set last.
     */
    private synchronized void loadBanners() {
        if (bannersLoaded) {
            return;
        }
        ArrayList<BannerItem> result = BannerDataManagement.getBannerItems(getContext());
        if (result == null) {
            return;
        }
        bannerItems = result;
        banner.setData(bannerItems);
        banner.setAutoPlay(true);
        requestBannerDecode(0);
        startFadeAnimation();
        bannersLoaded = true;
    }

    /**
     * Badges are only switched on here, never off: album for materialShopFirst and VIP for
     * tipFirst. Neither changes while videoFirst is true, which matches the initial badge rules in
     * buildLayout.
     */
    @Override
    public void onShow() {
        if (!AppStartupHelper.videoFirst) {
            if (AppStartupHelper.materialShopFirst) {
                albumIcon.setBadgeVisible(true);
            }
            if (AppStartupHelper.tipFirst) {
                vipIcon.setBadgeVisible(true);
            }
        }
    }

    @Override
    public void onHide() {
        // The boolean result is ignored; hiding the page is just the point at which the one-time
        // rating prompt is checked.
        showRecommendDialog();
    }

    /**
     * Builds the four listener objects that buildLayout and initPageLogic attach, so it must run
     * before both.
     */
    public void initListeners() {

        touchListener = new ScaleTouchListener() {
            @Override
            public void onPress(View view, MotionEvent event) {
            }

            @Override
            public void onMove(View view, MotionEvent event) {
            }

            // Only the release phase acts. The touched view is compared by reference against each
            // control to pick its action.
            @Override
            public void onRelease(View view, MotionEvent event) {
                if (view == cameraIcon) {
                    StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.id.v_scroll_20)), getResources().getResourceEntryName(R.id.v_scroll_20));
                    AppStatistics.trackClick(R.id.f_crop_rotate_word_title);
                    // 先检查权限
                    final String[] permissions = {"android.permission.CAMERA"};

                    // When the camera permission is already granted, the camera opens directly.
                    // Otherwise onSlide(1.0f, false) brings the overlay to full alpha while the
                    // permission request runs, and the callback fades it back to 0 before opening
                    // the camera, which it does only if CAMERA was granted.
                    if (PermissionFactory.CheckState(getContext(), permissions)) {
                        homeSite.openCamera(getContext());
                    } else {
                        onSlide(1.0f, false);
                        PageNavigator.requestPermissions(getContext(), permissions, new BaseFwActivity.PermissionCallback() {
                            @Override
                            public void OnResult(@NonNull final Activity activity, @NonNull final String[] permissions, @NonNull final int[] grantResults) {

                                onSlide(0.0f, false);
                                if (PermissionFactory.CheckState(permissions, grantResults, new String[]{"android.permission.CAMERA"})) {
                                    homeSite.openCamera(getContext());
                                }

                            }
                        });
                    }
                } else if (view == albumIcon) {
                    AppStatistics.trackClick(R.id.f_crop_rotate_word_color);
                    // The badge is cleared through AppStartupHelper before it is hidden, so this
                    // step runs only on the first tap after it appears.
                    if (albumIcon.isBadgeVisible()) {
                        AppStartupHelper.setTipFirst(getContext(), false);
                        albumIcon.setBadgeVisible(false);
                    }
                    homeSite.openStrategy(getContext());
                } else if (view == vipIcon) {
                    AppStatistics.trackClick(R.id.f_crop_rotate_sticker);
                    // Reports status 1 to the pay API once while the VIP badge is still showing,
                    // then hides the badge.
                    if (vipIcon.isBadgeVisible()) {
                        PayApiCore.updateGroupLookStatus(getContext(), null, 1);
                        vipIcon.setBadgeVisible(false);
                    }
                    homeSite.openResourceShop();
                } else if (view == templateIcon) {
                    StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.id.hold_duration)), getResources().getResourceEntryName(R.id.hold_duration));
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("key_hide_back_up_header", false);
                    homeSite.showTips(getContext(), map);
                } else if (view == vlogIcon) {
                    // Throttled under KIND_8 with a zero interval. It clears the video red-point
                    // flag, saves it, reloads the red-point state and hides the hint bubble before
                    // the video list opens with request code 6666 and a bottom slide transition.
                    if (ActionThrottle.allowAction(ActionThrottle.KIND_8, 0)) {
                        AppStatistics.trackClick(R.id.f_crop_rotate_word_degree);
                        SettingCache.putString(getContext(), "red_point_video_first", "false");
                        SettingCache.save(getContext());
                        AppStartupHelper.loadRedPointState(getContext());
                        vlogHintLayout.setVisibility(View.GONE);
                        ((Activity) getContext()).startActivityForResult(new Intent(getContext(), AppVLogListActivity.class), 6666);

                        ((Activity) getContext()).overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_bottom_out);
                    }
                } else if (view == clickCloseArea) {
                    // The close strip only hides an open loading view. The menu button below
                    // toggles it either way.
                    if (homeSite.loadingShown) {
                        homeSite.hideLoading();
                    }
                } else if (view == menuButton) {
                    StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.id.v_scroll_15)), getResources().getResourceEntryName(R.id.v_scroll_15));
                    // 处理菜单按钮点击事件
                    if (homeSite.loadingShown) {
                        homeSite.hideLoading();
                    } else {
                        homeSite.showLoading();
                    }
                }
            }

            @Override
            public void onCancel(View view, MotionEvent event) {
            }
        };

        // Only event type 57 acts, and it triggers loadBanners. The listener is added in
        // initPageLogic and removed in onClose.
        eventListener = new EventCenter.OnEventListener() {
            @Override
            public void onEvent(int type, Object[] params) {
                if (type == 57) {
                    loadBanners();
                }
            }
        };

        // Both close-strip animations share this listener. When one ends it clears the strip's
        // animation and detaches itself from that animation object.
        animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (clickCloseArea != null) {
                    clickCloseArea.clearAnimation();
                }
                animation.setAnimationListener(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

        // Selecting a page requests that page's decode and its show tracking with the same index.
        // Scroll state 0 sends event 41 with true, and any other state sends false.
        bannerListener = new CamBanner_3_3_2.CamBannerListener() {
            @Override
            public void onItemClick(CamBannerAdapter.CamBannerItem item, int pos) {
                onBannerItemClicked(item, pos);
            }

            @Override
            public void onPageSelected(int index) {
                requestBannerDecode(index);
                reportBannerShow(index);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                EventCenter.sendEvent(41, state == 0);
            }
        };
    }

    /**
     * The listener is registered first, so an event 57 that arrives later can still load banners.
     * The decode thread must exist before loadBanners, because a successful load calls
     * requestBannerDecode, which posts to imageDecoder.
     */
    public void initPageLogic() {
        EventCenter.addListener(eventListener);
        initDecodeThread();
        loadBanners();
        initBannerController();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void buildLayout() {
        rootLayout = new RelativeLayout(getContext());
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(-1, -1);
        // On notched screens the whole layout starts below the real status bar.
        if (ShareData.m_HasNotch) {
            rootParams.topMargin = ShareData.m_realStatusBarHeight;
        }
        addView(rootLayout, rootParams);

        // 初始化Logo视图
        logoView = new HomeLogoView(getContext());
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(logoView, logoParams);

        int topMargin = 0;
        // Banner height is the screen height minus 330 scaled units, minus the status bar on
        // notched screens, and never less than 950 scaled units. If those units map to 330 and 950
        // px, a 1200 px screen gives 870, which is raised to 950.
        int bannerHeight = ShareData.m_screenHeight - ShareData.getRealPixel_720P(330);
        if (ShareData.m_HasNotch) {
            topMargin = ShareData.m_realStatusBarHeight;
            bannerHeight -= topMargin;
        }

        if (bannerHeight < ShareData.getRealPixel_720P(950)) {
            bannerHeight = ShareData.getRealPixel_720P(950);
        }

        banner = new CamBanner_3_3_2(getContext());
        banner.setCamBannerListen(bannerListener);
        int realWidth = ShareData.m_screenRealWidth;
        // The card size starts from the full width with a 0.78 width-to-height ratio; a 720 px
        // width gives round(923.08) = 923. If the banner is taller, but by less than 12% of that
        // height, the card shrinks to keep a gap. A 1000 px banner differs by 77 < 110.76, so the
        // height becomes 1000 - 111 = 889 and the width round(693.42) = 693.
        int realHeight = Math.round((float) realWidth / (float) 0.78);
        if (bannerHeight > realHeight) {
            if (bannerHeight - realHeight < realHeight * 0.12f) {
                realHeight = bannerHeight - Math.round(realHeight * 0.12f);
                realWidth = Math.round((float) realHeight * 0.78f);
            }
        }
        banner.init(realWidth, realHeight, bannerHeight);
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
        bannerParams.topMargin = topMargin;
        rootLayout.addView(banner, bannerParams);
        // The banner starts transparent and becomes visible only through startFadeAnimation after
        // data loads.
        banner.setAlpha(0.0f);

        // 添加相册按钮及逻辑
        albumIcon = new IconView(getContext(), R.string.ui_main_icon_album, R.drawable.main_icon_album_bg_selector);
        albumIcon.relayout(ScreenAdapter.adaptWidth720(80), ScreenAdapter.adaptHeight1280(80));
        albumIcon.setLabelStyle(10, 0x99ffffff);
        albumIcon.setOnTouchListener(touchListener);
        RelativeLayout.LayoutParams albumIconParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        albumIconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        albumIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        albumIconParams.bottomMargin = ScreenAdapter.adaptHeight1280(218);
        albumIconParams.leftMargin = ScreenAdapter.adaptWidth720(78);
        // The initial badge rules match onShow: no badge while videoFirst is true.
        albumIcon.setBadgeVisible(AppStartupHelper.materialShopFirst && !AppStartupHelper.videoFirst);
        rootLayout.addView(albumIcon, albumIconParams);
        // 添加模板中心按钮及逻辑
        templateIcon = new IconView(getContext(), R.string.ui_main_icon_template, R.drawable.main_icon_template_bg_selector);
        templateIcon.relayout(ScreenAdapter.adaptWidth720(80), ScreenAdapter.adaptHeight1280(80));
        templateIcon.setLabelStyle(10, 0x99ffffff);
        templateIcon.setOnTouchListener(touchListener);
        RelativeLayout.LayoutParams templateIconParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        templateIconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        templateIconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        templateIconParams.bottomMargin = ScreenAdapter.adaptHeight1280(218);
        rootLayout.addView(templateIcon, templateIconParams);
        // 添加VIP资源按钮及逻辑
        vipIcon = new IconView(getContext(), R.string.ui_main_icon_vip, R.drawable.main_icon_vip_bg_selector);
        vipIcon.relayout(ScreenAdapter.adaptWidth720(80), ScreenAdapter.adaptHeight1280(80));
        vipIcon.setLabelStyle(10, 0x99ffffff);
        vipIcon.setOnTouchListener(touchListener);
        RelativeLayout.LayoutParams vipIconParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        vipIconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        vipIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        vipIconParams.bottomMargin = ScreenAdapter.adaptHeight1280(218);
        vipIconParams.rightMargin = ScreenAdapter.adaptWidth720(77);
        vipIcon.setBadgeVisible(AppStartupHelper.tipFirst && !AppStartupHelper.videoFirst);
        rootLayout.addView(vipIcon, vipIconParams);
        // A generated id lets the hint bubble be placed ABOVE the video icon.
        int vlogId = View.generateViewId();
        // 添加视频按钮及提示小气泡逻辑
        vlogIcon = new IconView(getContext(), R.string.ui_main_icon_vlog, R.drawable.main_icon_vlog_bg_selector);
        vlogIcon.relayout(ScreenAdapter.adaptWidth720(112), ScreenAdapter.adaptHeight1280(112));
        vlogIcon.setLabelStyle(12, 0xffffffff);
        vlogIcon.setOnTouchListener(touchListener);
        vlogIcon.setId(vlogId);
        RelativeLayout.LayoutParams vlogIconParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        vlogIconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        vlogIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        vlogIconParams.bottomMargin = ScreenAdapter.adaptHeight1280(39);
        vlogIconParams.leftMargin = ScreenAdapter.adaptWidth720(156);
        rootLayout.addView(vlogIcon, vlogIconParams);

        vlogHintLayout = new LinearLayout(getContext());
        vlogHintLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams vlogHintParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        vlogHintParams.addRule(RelativeLayout.ABOVE, vlogId);
        vlogHintParams.leftMargin = ScreenAdapter.adaptWidth720(155);
        // The negative bottom margin pulls the bubble down by 27 scaled units, so its arrow
        // overlaps the top of the video icon.
        vlogHintParams.bottomMargin = -ScreenAdapter.adaptHeight1280(27);
        rootLayout.addView(vlogHintLayout, vlogHintParams);
        // The hint bubble shows only while videoFirst is set. A tap on the video icon hides it for
        // the rest of this page.
        vlogHintLayout.setVisibility(AppStartupHelper.videoFirst ? VISIBLE : GONE);

        TextView vlogHint = new TextView(getContext());
        vlogHint.setGravity(Gravity.CENTER);
        vlogHint.setTextColor(0xffffffff);
        vlogHint.setText(R.string.video_icon_hint);
        vlogHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        vlogHint.setLineSpacing(ShareData.PxToDpi_xhdpi(4), 1);
        vlogHint.setBackgroundResource(R.drawable.shape_vlog_main_icon_hint_bg);
        LinearLayout.LayoutParams vlogHintTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        vlogHintLayout.addView(vlogHint, vlogHintTextParams);

        ImageView vlogArrow = new ImageView(getContext());
        vlogArrow.setImageResource(R.drawable.shape_vlog_main_icon_hint_arrow);
        LinearLayout.LayoutParams vlogArrowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vlogArrowParams.leftMargin = ScreenAdapter.adaptWidth720(40);
        vlogHintLayout.addView(vlogArrow, vlogArrowParams);

        // 添加相机按钮及逻辑
        cameraIcon = new IconView(getContext(), R.string.ui_main_icon_camera, R.drawable.main_icon_camera_bg_selector);
        cameraIcon.relayout(ScreenAdapter.adaptWidth720(112), ScreenAdapter.adaptHeight1280(112));
        cameraIcon.setLabelStyle(12, 0xffffffff);
        cameraIcon.setOnTouchListener(touchListener);
        RelativeLayout.LayoutParams cameraIconParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cameraIconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cameraIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cameraIconParams.bottomMargin = ScreenAdapter.adaptHeight1280(39);
        cameraIconParams.rightMargin = ScreenAdapter.adaptWidth720(156);
        rootLayout.addView(cameraIcon, cameraIconParams);


        LinearLayout titleLayout = new LinearLayout(getContext());
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The title bar is 72 scaled units tall, sits 15 units from the top, and moves down by the
        // status bar height on notched screens.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenAdapter.adaptHeight1280(72));
        titleParams.topMargin = ScreenAdapter.adaptHeight1280(15);
        if (ShareData.m_HasNotch) {
            titleParams.topMargin += ShareData.m_realStatusBarHeight;
        }
        rootLayout.addView(titleLayout, titleParams);

        menuButton = new ImageView(getContext());
        menuButton.setImageResource(R.drawable.tips_main_icon_menu);
        menuButton.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth720(72), ScreenAdapter.adaptHeight1280(72));
        menuParams.leftMargin = ScreenAdapter.adaptWidth720(25);
        menuParams.gravity = Gravity.CENTER_VERTICAL;
        titleLayout.addView(menuButton, menuParams);

        bannerTitleImage = new ImageView(getContext());
        bannerTitleImage.setImageResource(R.drawable.home_title_banner_title_3);
        LinearLayout.LayoutParams titleImageParams = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth720(220), ScreenAdapter.adaptHeight1280(25));
        titleImageParams.leftMargin = ScreenAdapter.adaptWidth720(20);
        titleImageParams.gravity = Gravity.CENTER_VERTICAL;
        // The title image starts transparent and fades in together with the banner.
        bannerTitleImage.setAlpha(0.0f);
        titleLayout.addView(bannerTitleImage, titleImageParams);

        // The overlay is full-screen and clickable, so it takes all touches while visible. It
        // stays GONE and transparent until onSlide drives it.
        overlayLayout = new FrameLayout(getContext());
        overlayLayout.setId(R.id.about_copy_right_1_rl);
        overlayLayout.setAlpha(0.0f);
        overlayLayout.setClickable(true);
        overlayLayout.setVisibility(GONE);
        RelativeLayout.LayoutParams overlayLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        rootLayout.addView(overlayLayout, overlayLayoutParams);

        FrameLayout.LayoutParams overlayImageParams = new FrameLayout.LayoutParams(-1, -1);
        overlayImage = new ImageView(getContext());
        overlayImage.setScaleType(ImageView.ScaleType.FIT_XY);
        overlayLayout.addView(overlayImage, overlayImageParams);
        overlayMask = new View(getContext());
        overlayMask.setAlpha(0.0f);
        FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(-1, -1);
        // The dark mask always runs at half the overlay's alpha, which dims the decoded image.
        overlayMask.setBackgroundColor(Color.parseColor("#1a1a1a"));
        overlayLayout.addView(overlayMask, viewParams);

        // The close strip sits on the right edge, centered vertically, and stays GONE until
        // setClickCloseAreaStatus(true) is called.
        clickCloseArea = new FrameLayout(getContext());
        clickCloseArea.setOnTouchListener(touchListener);
        clickCloseArea.setVisibility(GONE);
        RelativeLayout.LayoutParams clickCloseAreaParams = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(135), ScreenAdapter.adaptWidth1920(525));
        clickCloseAreaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        clickCloseAreaParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rootLayout.addView(clickCloseArea, clickCloseAreaParams);

        ImageView clickClose = new ImageView(getContext());
        clickClose.setImageResource(R.drawable.home_scroll_stroage_icon);
        clickClose.setId(R.id.lv_black_bottom_bar_count);
        FrameLayout.LayoutParams clickCloseParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        clickCloseArea.addView(clickClose, clickCloseParams);
    }

    /**
     * The clicked item's video is stopped before the index is checked. Click ads are throttled
     * under KIND_3 for 500 ms; they fire click tracking if present, register the jump controller
     * and then dispatch the click URL. Full-screen ads open the ad page only when mPageAdm is
     * non-empty, fire click tracking whether or not the page opens, and are not throttled.
     */
    public void onBannerItemClicked(CamBannerAdapter.CamBannerItem item, int pos) {
        item.stopVideo();
        if (pos < 0 || pos >= bannerItems.size()) {
            return;
        }
        BannerItem banner = bannerItems.get(pos);
        Object extra = banner.extra;
        if (extra == null) {
            return;
        }
        if (extra instanceof ClickAdRes) {
            if (ActionThrottle.allowAction(ActionThrottle.KIND_3, 500)) {
                AppStatistics.trackClick(R.id.f_crop_rotate_matting);
                ClickAdRes res = (ClickAdRes) banner.extra;
                String[] titles = res.mClickTjs;
                if (titles != null && titles.length > 0) {
                    SchemeRouter.openAll(getContext(), res.mClickTjs);
                }
                SchemeRouter.registerListener("where_home_page", bannerController);
                SchemeRouter.dispatchUrl("where_home_page", res.mClick);
            }
        } else if (extra instanceof FullScreenAdRes) {
            FullScreenAdRes res = (FullScreenAdRes) banner.extra;
            String[] imgs = res.mPageAdm;
            if (imgs != null && imgs.length > 0) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("key_full_screen_res", res);
                homeSite.openFullScreenAd(params);
            }
            String[] titles = res.mClickTjs;
            if (titles == null || titles.length <= 0) {
                return;
            }
            SchemeRouter.openAll(getContext(), res.mClickTjs);
        }
    }

    // Drops the next frame by cancelling one pre-draw pass
    public void skipNextDraw(boolean enabled) {
        // The listener removes itself on its first pass, so only one draw is cancelled. Passing
        // false does nothing and does not withdraw an earlier request.
        if (enabled) {
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });
        }
    }

    /**
     * 0 (VISIBLE) shows the status and navigation bars, and GONE hides them. A value equal to the
     * last applied one returns at once. The first hide stores the returned state in
     * originalNavState, and every later call passes that stored state back to ShareData.
     */
    private void applyStatusBarVisibility(int current) {
        if (current == currentWindowVisibility) {
            return;
        }
        int state = ShareData.showOrHideStatusAndNavigation(getContext(), current == 0, originalNavState, current == 0, ShareData.m_HasNotch);
        if (originalNavState == -1 && current == View.GONE) {
            originalNavState = state;
        }
        currentWindowVisibility = current;
    }

    /**
     * Maps slide progress to overlay alpha. isIn reverses the progress, and alpha is three times
     * the progress, capped at 1, so the overlay is fully opaque after a third of the slide. At 0.2
     * with isIn false, alpha is 0.6 and the mask 0.3. With isIn true, progress becomes 0.8, alpha
     * 1.0 and the mask 0.5.
     */
    @Override
    public void onSlide(float progress, boolean isIn) {
        if (isIn) {
            progress = 1.0f - progress;
        }
        if (overlayLayout.getVisibility() != View.VISIBLE) {
            overlayLayout.setVisibility(View.VISIBLE);
        }
        float a = progress * 3f;
        if (a > 1.0f) {
            a = 1.0f;
        }
        overlayLayout.setAlpha(a);
        overlayMask.setAlpha(a / 2f);
        // An alpha of exactly 0 hides the overlay again, so it stops taking touches once the slide
        // is fully out.
        if (a == 0.0f) {
            overlayLayout.setVisibility(View.GONE);
        }
    }
}
