/*
 * Builds the camera screen's bottom controls in code: an icon bar with album, line, beauty and
 * filter buttons, a save bar in the same slot, a shutter, a video-setting panel, a cancel/tip bar
 * created on demand, and an optional album guide bubble. One shared touch listener sends taps to
 * the BottomControlCallback. It uses the callback's focused-view id so that only the view that
 * claimed the down event can fire a click. Recording-state changes (onDestroy, setSaveProgress,
 * setState) swap these bars by fading alpha, and the first two share modeAnimator, cancelling any
 * run still in progress. Beauty and filter panels are attached once through setters and slide
 * vertically; while one is open, the shutter rises and shrinks to 60% and the icon bar fades out.
 */
package com.elnenor.videologlibs.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.ui.BottomControlCallback;
import com.elnenor.videologlibs.listener.TouchListener;
import com.elnenor.videologlibs.camera.base.AbsCameraBeautyView;
import com.elnenor.videologlibs.camera.config.ObservableValue;
import com.elnenor.videologlibs.camera.config.SubValueConfig;
import com.elnenor.videologlibs.camera.widget.filter.AbsCameraFilterView;
import com.elnenor.videologlibs.utils.DimenUtils;
import com.elnenor.videologlibs.utils.LatestVideoFinder;
import com.elnenor.videologlibs.utils.ObjectAnimatorUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 底部栏控件
 */

public class CameraBottomControl extends AbsCameraControllerUI<BottomControlCallback> {

    /**
     * Opens the album through onAlbumClick; refreshConfig replaces its image with a frame of the
     * newest video, and setAlbumProgress toggles its loading state.
     */
    protected ProgressIconView albumIcon;
    protected IconView lineIcon;
    protected IconView beautyIcon;
    protected IconView filterIcon;
    /**
     * Holds the four feature icons; its anonymous subclass also shows or hides the album guide
     * whenever its visibility changes, including changes made by the fade animators.
     */
    protected RelativeLayout iconBar;
    /**
     * Holds only the save icon and starts GONE; setSaveProgress shows it in place of iconBar when
     * the position is nonzero.
     */
    protected RelativeLayout saveBar;
    protected IconView saveIcon;
    protected LinearLayout albumGuide;
    public ShutterViewV2 shutterView;

    /**
     * The cancel bar and its two texts stay null until initCancelBar runs; onDestroy and
     * setSaveProgress call it before touching them.
     */
    public LinearLayout cancelLayout;
    public TextView cancelText;
    public TextView tipText;

    /**
     * Built in initViews; onDestroy treats a nonzero getSection() as video mode.
     */
    public CameraVideoSettingView videoSettingView;
    /**
     * Set at most once through setFilterView; while it is null, showFilterView and hideFilterView
     * do nothing.
     */
    @Nullable
    public AbsCameraFilterView filterView;
    /**
     * Set at most once through setBeautyView; while it is null, showBeautyView and hideBeautyView
     * do nothing.
     */
    @Nullable
    public AbsCameraBeautyView beautyView;

    /**
     * Loaded from the "firstShowFilterGuide" config key; while true, opening the filter panel
     * hides the shutter and random button and shows the guide until dismissFilterGuide clears it
     * and saves false.
     */
    protected boolean showFilterGuide;
    /**
     * One of the conditions in isAlbumGuideShowing; removeAlbumGuide resets it to false.
     */
    protected boolean controlVisible;
    /**
     * Static, so it is shared by every instance in the process: after removeAlbumGuide turns it
     * off, later instances also never show the guide.
     */
    protected static boolean albumGuideEnabled = true;


    /**
     * Order matters: initListeners must run before initViews because every view gets
     * clickListener, and initMargins must run first because the layout params read bottomMarginPx
     * and shutterBottomMargin, which would otherwise still be 0.
     */
    public CameraBottomControl(@NonNull Context context) {
        super(context);
        initListeners();
        initMargins();
        initViews();
    }

    private TouchListener clickListener;

    /**
     * Copies icon, label and enabled state from the matching SubValueConfig onto one icon; an
     * unknown tag, a null uiConfig or a missing entry leaves the icon unchanged.
     */
    private void setIconBuilder(String eventTag) {
        if (uiConfig != null) {
            if (eventTag.equals("toAlbum")) {
                SubValueConfig valueConfig = uiConfig.getTabConfig("toAlbum");
                if (valueConfig != null) {
                    albumIcon.setIconAndLabel(valueConfig.getSubValue(), valueConfig.getFirst());
                    albumIcon.setVisibility(valueConfig.isEnabled() ? VISIBLE : GONE);
                }
            } else if (eventTag.equals("toLine")) {
                SubValueConfig valueConfig = uiConfig.getTabConfig("toLine");
                if (valueConfig != null) {
                    lineIcon.setIconAndLabel(valueConfig.getSubValue(), valueConfig.getFirst());
                    lineIcon.setVisibility(valueConfig.isEnabled() ? VISIBLE : GONE);
                }
            } else if (eventTag.equals("toBeauty")) {
                SubValueConfig valueConfig = uiConfig.getTabConfig("toBeauty");
                if (valueConfig != null) {
                    beautyIcon.setIconAndLabel(valueConfig.getSubValue(), valueConfig.getFirst());
                    beautyIcon.setVisibility(valueConfig.isEnabled() ? VISIBLE : GONE);
                }
            } else if (eventTag.equals("toFilter")) {
                SubValueConfig valueConfig = uiConfig.getTabConfig("toFilter");
                if (valueConfig != null) {
                    filterIcon.setIconAndLabel(valueConfig.getSubValue(), valueConfig.getFirst());
                    filterIcon.setVisibility(valueConfig.isEnabled() ? VISIBLE : GONE);
                }
            }
        }
    }

    private int bottomMarginPx;
    private int shutterBottomMargin;

    /**
     * Both margins are in scaleWidth16x9 units; the shutter sits 35 above the bottom and the icon
     * and save bars sit 52 above it.
     */
    private void initMargins() {
        shutterBottomMargin = DimenUtils.scaleWidth16x9(35);
        bottomMarginPx = DimenUtils.scaleWidth16x9(52);
    }

    private void initListeners() {
        clickListener = new TouchListener() {
            @Override
            public void onClick(View v) {
                // A click counts only if the callback's focused id equals this view's id, meaning
                // it is the view that claimed focus in onDown. With no callback, every branch
                // below is skipped.
                if (callback == null || callback.getFocusedViewId() == v.getId()) {
                    if (v == albumIcon) {
                        if (callback != null) {
                            callback.onAlbumClick();
                        }
                    } else if (v == lineIcon) {
                        if (callback != null) {
                            callback.onExtraClick();
                        }
                    } else if (v == beautyIcon) {
                        if (callback != null) {
                            callback.onBeautyClick();
                        }
                    } else if (v == filterIcon) {
                        if (callback != null) {
                            callback.onFilterClick();
                        }
                    } else if (v == cancelText) {
                        if (callback != null) {
                            callback.onShutterCancel();
                        }
                    } else if (v == saveIcon) {
                        if (callback != null) {
                            callback.onSaveClick();
                        }
                    } else if (v == cancelLayout) {
                        // The cancel layout triggers a cancel only while the cancel text is
                        // showing; onDestroy hides that text outside video mode, so tapping the
                        // tip area then does nothing.
                        if (callback != null && cancelLayout.getVisibility() == VISIBLE &&
                                cancelText.getVisibility() == VISIBLE) {
                            callback.onShutterCancel();
                        }
                    }
                    // Releasing focus after the click sets the focused id back to 0, so the next
                    // onDown on any view can claim it again.
                    if (callback != null) {
                        callback.onFocusChange(v, false);
                    }
                }
            }

            @Override
            public boolean onDown(View v, MotionEvent e) {
                // only one view may be touched at a time; 0 means none is touched
                if (callback != null && callback.getFocusedViewId() == 0) {
                    callback.onFocusChange(v, true);
                    return true;
                }
                return false;
            }

            @Override
            public void onUp(View v, MotionEvent e) {
                // Only the view that holds focus clears it, so lifting a finger on another view
                // leaves the current claim in place.
                if (callback != null && callback.getFocusedViewId() == v.getId()) {
                    callback.onFocusChange(v, false);
                }
            }
        };
        // When no observable has been provided yet, a new ObservableValue is created and
        // registered through setConfigObservable; release later calls detachObservable.
        if (configObservable == null) {
            this.configObservable = new ObservableValue();
            setConfigObservable(configObservable);
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // Overriding setVisibility ties the album guide to the bar, so hiding the bar (for
        // example, at the end of the onDestroy fade) also hides the guide.
        iconBar = new RelativeLayout(getContext()) {
            @Override
            public void setVisibility(int visibility) {
                super.setVisibility(visibility);
                boolean shown = visibility == VISIBLE;
                setAlbumGuideVisible(shown);
            }
        };
        // The icon bar and save bar share the same height (228) and bottom margin, so they fill
        // one slot and are swapped rather than stacked.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                DimenUtils.scaleWidth16x9(228)
        );
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.bottomMargin = bottomMarginPx;
        addView(iconBar, layoutParams);

        albumIcon = new ProgressIconView(getContext(), R.drawable.ic_to_album, R.string.camera_icon_album);
        // The id is required twice: the RIGHT_OF rule for lineIcon refers to it, and the click
        // listener compares it with the callback's focused id.
        albumIcon.setId(R.id.iv_to_album);
        albumIcon.setOnTouchListener(clickListener);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = DimenUtils.scaleWidth720(39);
        iconBar.addView(albumIcon, params);

        lineIcon = new IconView(getContext(), R.drawable.ic_to_cameraline, R.string.camera_icon_line);
        lineIcon.setId(R.id.iv_to_line);
        lineIcon.setOnTouchListener(clickListener);
        params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // The RIGHT_OF rule depends on albumIcon's id being set above; with no id, the rule cannot
        // place the view.
        params.addRule(RelativeLayout.RIGHT_OF, albumIcon.getId());
        params.leftMargin = DimenUtils.scaleWidth720(49);
        iconBar.addView(lineIcon, params);

        filterIcon = new IconView(getContext(), R.drawable.ic_to_filter, R.string.camera_icon_filter);
        filterIcon.setId(R.id.iv_to_filter);
        filterIcon.setOnTouchListener(clickListener);
        params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // filterIcon is pinned to the right edge first, so beautyIcon can be placed LEFT_OF it
        // below.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = DimenUtils.scaleWidth720(39);
        iconBar.addView(filterIcon, params);

        beautyIcon = new IconView(getContext(), R.drawable.ic_to_beauty, R.string.camera_icon_beauty);
        beautyIcon.setId(R.id.iv_to_beauty);
        beautyIcon.setOnTouchListener(clickListener);
        params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // The LEFT_OF rule depends on filterIcon's id already being set.
        params.addRule(RelativeLayout.LEFT_OF, filterIcon.getId());
        params.rightMargin = DimenUtils.scaleWidth720(49);
        iconBar.addView(beautyIcon, params);

        // Hidden at start; the save icon appears only through setSaveProgress with a nonzero
        // position.
        saveBar = new RelativeLayout(getContext());
        saveBar.setVisibility(GONE);
        layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                DimenUtils.scaleWidth16x9(228)
        );
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.bottomMargin = bottomMarginPx;
        addView(saveBar, layoutParams);

        saveIcon = new IconView(getContext(), R.drawable.ic_to_save, R.string.camera_icon_save);
        saveIcon.setId(R.id.iv_to_save);
        saveIcon.setOnTouchListener(clickListener);
        params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = DimenUtils.scaleWidth1080(157);
        saveBar.addView(saveIcon, params);

        // A 262-unit square centred at the bottom; createPanelAnimators reads its height and
        // shutterBottomMargin to work out how far to move it.
        shutterView = new ShutterViewV2(getContext());
        shutterView.setId(R.id.iv_shutter);
        layoutParams = new FrameLayout.LayoutParams(
                DimenUtils.scaleWidth1080(262),
                DimenUtils.scaleWidth1080(262)
        );
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.bottomMargin = shutterBottomMargin;
        addView(shutterView, layoutParams);

        // Its bottom sits 333 units up, above the icon bar's top at 228 + 52 = 280 units.
        videoSettingView = new CameraVideoSettingView(getContext());
        layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                DimenUtils.scaleWidth16x9(957)
        );
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = DimenUtils.scaleWidth16x9(333);
        addView(videoSettingView, layoutParams);
    }

    public void setAlbumProgress(boolean show) {
        if (albumIcon != null) {
            albumIcon.setLoading(show);
        }
    }

    /**
     * Only stores the flag; the guide itself changes on the next setAlbumGuideVisible call, such
     * as when iconBar's visibility changes.
     */
    public void setControlVisible(boolean visible) {
        this.controlVisible = visible;
    }

    @Override
    public void onExit() {
        super.onExit();
    }

    private AnimatorSet modeAnimator;

    /**
     * Cancels any running mode fade first, so that fade's listener cannot flip visibilities after
     * this state is set. Then it shows the cancel bar, expands the shutter and fades all three
     * bars to 0 over 250 ms.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (modeAnimator != null && modeAnimator.isRunning()) {
            modeAnimator.cancel();
        }
        // For example, section 0 gives non-video mode: the cancel text is GONE, the shutter is not
        // highlighted and it draws the red corner; any other section does the reverse.
        boolean isVideoMode = videoSettingView.getSection() != 0;
        initCancelBar();
        cancelLayout.setVisibility(VISIBLE);
        cancelText.setVisibility(isVideoMode ? VISIBLE : GONE);
        tipText.setText(null);
        shutterView.setHighlighted(isVideoMode, false);
        shutterView.setDrawRedCorner(!isVideoMode);
        shutterView.expand();
        modeAnimator = new AnimatorSet();

        ObjectAnimator iconBarAnimator = ObjectAnimator.ofFloat(iconBar, "alpha", 1f, 0f);
        ObjectAnimator saveBarAnimator = ObjectAnimator.ofFloat(saveBar, "alpha", 1f, 0f);
        ObjectAnimator videoSettingAnimator = ObjectAnimator.ofFloat(videoSettingView, "alpha", 1f, 0f);
        modeAnimator.setDuration(250);
        modeAnimator.playTogether(iconBarAnimator, saveBarAnimator, videoSettingAnimator);
        modeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The bars become GONE only after the fade ends, so they stop taking touches.
                // Their alpha stays at 0, which is why the reverse fades in setSaveProgress start
                // from 0.
                iconBar.setVisibility(GONE);
                saveBar.setVisibility(GONE);
                videoSettingView.setVisibility(GONE);
            }
        });
        modeAnimator.start();
    }

    /**
     * Cancels any running mode fade, hides the cancel bar and collapses the shutter, then chooses
     * a layout by position. Position 0 returns to the icon bar and clears all segments; any other
     * value, such as 3, shows the save bar and turns on delete mode.
     */
    @Override
    public void setSaveProgress(int position) {
        super.setSaveProgress(position);

        if (modeAnimator != null && modeAnimator.isRunning()) {
            modeAnimator.cancel();
        }
        initCancelBar();
        cancelLayout.setVisibility(GONE);
        shutterView.setDrawRedCorner(true);
        shutterView.collapse();

        if (position == 0) {
            videoSettingView.showDeleteMode(false);
            videoSettingView.clearSegments();
            modeAnimator = new AnimatorSet();

            ObjectAnimator iconBarAnimator = ObjectAnimator.ofFloat(iconBar, "alpha", 0f, 1f);
            ObjectAnimator videoSettingAnimator = ObjectAnimator.ofFloat(videoSettingView, "alpha", 0f, 1f);
            modeAnimator.playTogether(iconBarAnimator, videoSettingAnimator);
            modeAnimator.setDuration(250);
            modeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Visibility is switched in onAnimationStart, so each view becomes visible
                    // only when its fade from alpha 0 begins, with no flash at full opacity.
                    iconBar.setVisibility(VISIBLE);
                    saveBar.setVisibility(GONE);
                    videoSettingView.setVisibility(VISIBLE);
                }
            });
            modeAnimator.start();
        } else {
            videoSettingView.showDeleteMode(true);
            modeAnimator = new AnimatorSet();

            ObjectAnimator saveBarAnimator = ObjectAnimator.ofFloat(saveBar, "alpha", 0f, 1f);
            ObjectAnimator videoSettingAnimator = ObjectAnimator.ofFloat(videoSettingView, "alpha", 0f, 1f);
            modeAnimator.playTogether(saveBarAnimator, videoSettingAnimator);
            modeAnimator.setDuration(250);
            modeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    iconBar.setVisibility(GONE);
                    saveBar.setVisibility(VISIBLE);
                    videoSettingView.setVisibility(VISIBLE);
                }
            });
            modeAnimator.start();
        }
    }

    @Override
    public void setDeviceRotation(int rotation, int animRotation) {
        super.setDeviceRotation(rotation, animRotation);
        if (albumIcon != null) {
            albumIcon.setRotation(rotation);
            if (rotation == animRotation) {
                // This check runs only when the guide already exists, so a rotation never creates
                // the guide; it only toggles it.
                if (albumGuide != null && albumGuide.getVisibility() != (isRotated() ? View.GONE : View.VISIBLE)) {
                    setAlbumGuideVisible(!isRotated());
                }
            }
        }
        if (lineIcon != null) lineIcon.setRotation(rotation);
        if (beautyIcon != null) beautyIcon.setRotation(rotation);
        if (filterIcon != null) filterIcon.setRotation(rotation);
        if (saveIcon != null) saveIcon.setRotation(rotation);
    }

    @Override
    public void setSaving(boolean saving) {
        super.setSaving(saving);
        if (saving) {
            setAlpha(0.3f);
        } else {
            setAlpha(1f);
        }
    }

    @Override
    public void setState(int state) {
        super.setState(state);
        if (state == 0) {
            videoSettingView.showDeleteMode(false);

            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator iconBarAnimator = ObjectAnimator.ofFloat(iconBar, "alpha", 0f, 1f);

            animatorSet.setDuration(200);
            animatorSet.playTogether(iconBarAnimator);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    iconBar.setVisibility(VISIBLE);
                    saveBar.setVisibility(GONE);
                }
            });
            animatorSet.start();
        }
    }

    @Override
    public void setCallback(BottomControlCallback callback) {
        super.setCallback(callback);
        if (videoSettingView != null) {
            videoSettingView.setCallback(callback);
        }
        if (shutterView != null) {
            shutterView.setCallback(this.callback);
        }
    }

    /**
     * Acts once per process, and only if the guide has already been built. Afterwards
     * controlVisible is false and the static flag is off, so isAlbumGuideShowing returns false and
     * the guide cannot come back.
     */
    public void removeAlbumGuide() {
        if (albumGuideEnabled) {
            if (albumGuide != null) {
                albumGuideEnabled = false;
                controlVisible = false;
                removeView(albumGuide);
            }
        }
    }

    /**
     * Reapplies the four icon configs, restores the video setting mode, time and section from
     * config, reloads the filter-guide flag, and then loads the newest video's frame as the album
     * image.
     */
    public void refreshConfig() {
        if (uiConfig != null) {
            setIconBuilder("toAlbum");
            setIconBuilder("toLine");
            setIconBuilder("toBeauty");
            setIconBuilder("toFilter");
        }

        if (config != null) {
            int videoSettingMode = config.getInt("videoSettingMode");
            int videoSectionType = config.getInt("videoSectionType");
            int videoTimeType = config.getInt("videoTimeType");
            showFilterGuide = config.getBoolean("firstShowFilterGuide");
            videoSettingView.restoreState(videoSettingMode, videoTimeType, videoSectionType);
        }
        // A null path from the finder leaves the album icon unchanged.
        setAlbumBtn(LatestVideoFinder.getLatestVideoPath(getContext()));
    }

    /**
     * Returns true only when a slide-out started. It returns false when there is no panel, the
     * panel is not visible, a beauty slide is running, or the helper returned no animator. The
     * panel moves from 0 to beautyOffset and becomes GONE at the end.
     */
    public boolean hideBeautyView() {
        if (beautyView != null && beautyView.getVisibility() == View.VISIBLE && !beautyAnimating) {
            ObjectAnimator objectAnimator = ObjectAnimatorUtils.animateTranslationY(beautyView, 0, beautyOffset);
            if (objectAnimator != null) {
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        startUpdates();
                        beautyAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        stopUpdates();
                        beautyAnimating = false;
                        beautyView.setVisibility(View.GONE);
                    }
                });
                objectAnimator.setDuration(200);
                objectAnimator.start();
                // The bottom controls fade back and the shutter returns at the same time as the
                // panel slides out, because both use 200 ms.
                animatePanel(true, false);
                return true;
            }
        }
        return false;
    }

    /** Hides the filter or beauty panel; true when one was showing. */
    public boolean hideEffectPanel() {
        // hideFilterView is called before the || so it always runs; written inline after
        // hideBeautyView, it would be skipped whenever the beauty panel hid.
        boolean filterHidden = hideFilterView();
        return hideBeautyView() || filterHidden;
    }

    public boolean isVideoSettingVisible() {
        // Returns whatever hideBodyIfShown reports, and false when there is no setting view.
        return videoSettingView != null && videoSettingView.hideBodyIfShown();
    }

    /**
     * Acts only while the guide is pending and the filter panel exists: it restores the shutter
     * and random button, removes the guide, and saves false so the next refreshConfig does not
     * turn it back on.
     */
    public void dismissFilterGuide() {
        if (showFilterGuide && filterView != null) {
            showFilterGuide = false;
            shutterView.setVisibility(View.VISIBLE);
            filterView.setRandomBtnVisibility(View.VISIBLE);
            filterView.removeGuide();
            //保存滤镜教程展示过的信息
            if (config != null) {
                config.put("firstShowFilterGuide", false);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initCancelBar() {
        if (cancelLayout == null) {
            this.cancelLayout = new LinearLayout(getContext());
            cancelLayout.setVisibility(GONE);
            cancelLayout.setGravity(Gravity.CENTER);
            cancelLayout.setOrientation(LinearLayout.VERTICAL);
            // The layout uses the shared clickListener, which also needs the cancel text to be
            // visible before it triggers a cancel.
            cancelLayout.setOnTouchListener(clickListener);
            cancelLayout.setPadding(
                    DimenUtils.scaleWidth1080(50),
                    DimenUtils.scaleWidth16x9(6),
                    DimenUtils.scaleWidth1080(50),
                    DimenUtils.scaleWidth16x9(6)
            );
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams.bottomMargin = DimenUtils.scaleWidth16x9(360);
            addView(cancelLayout, layoutParams);

            cancelText = new TextView(getContext());
            cancelText.setGravity(Gravity.CENTER);
            cancelText.setTextColor(Color.WHITE);
            cancelText.setText(getContext().getString(R.string.cancel));
            cancelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            cancelText.setShadowLayer(DimenUtils.scaleWidth720(5), 0,
                    0, getResources().getColor(R.color.black_50));
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            linearParams.bottomMargin = DimenUtils.scaleWidth16x9(4);
            cancelLayout.addView(cancelText, linearParams);

            tipText = new TextView(getContext());
            tipText.setGravity(Gravity.CENTER);
            tipText.setTextColor(Color.WHITE);
            tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tipText.setMaxWidth(DimenUtils.scaleWidth1080(262));
            tipText.setShadowLayer(DimenUtils.scaleWidth720(5), 0,
                    0, getResources().getColor(R.color.black_50));
            linearParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams.bottomMargin = DimenUtils.scaleWidth16x9(360);
            cancelLayout.addView(tipText, linearParams);
        }
    }

    public boolean isShutterAnimating() {
        // True only when a mode fade and the shutter's own animation are both running.
        return modeAnimator != null && modeAnimator.isRunning() &&
                shutterView != null && shutterView.isAnimating();
    }

    public boolean isAlbumGuideShowing() {
        // Reports whether the guide may be shown, not whether it is on screen: the static flag,
        // controlVisible and a visible icon bar must all hold. setAlbumGuideVisible and
        // playPanelAnimation use it as a gate.
        return albumGuideEnabled &&
                controlVisible &&
                iconBar != null &&
                iconBar.getVisibility() == View.VISIBLE;
    }

    /**
     * Ignores null and recycled bitmaps, so a failed or stale load keeps the previous image.
     */
    public void setAlbumBtn(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            if (albumIcon != null) {
                albumIcon.setBitmap(bitmap, R.string.camera_icon_album, ImageView.ScaleType.CENTER_CROP);
            }
        }
    }

    /**
     * Guarded only by a null check and beautyAnimating; the panel slides from beautyOffset to 0
     * over 200 ms while the bottom controls fade out.
     */
    public void showBeautyView() {
        if (beautyView != null && !beautyAnimating) {
            ObjectAnimator objectAnimator = ObjectAnimatorUtils.animateTranslationY(beautyView, beautyOffset, 0);
            if (objectAnimator != null) {
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        startUpdates();
                        beautyAnimating = true;
                        // The panel is made visible at animation start because the setter or an
                        // earlier hide left it GONE.
                        beautyView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        stopUpdates();
                        beautyAnimating = false;
                    }
                });
                objectAnimator.setDuration(200);
                objectAnimator.start();
                animatePanel(false, false);
            }
        }
    }

    /**
     * Slides the filter panel from filterOffset to 0 over 200 ms and fades the bottom controls
     * out.
     */
    public void showFilterView() {
        if (filterView != null && !filterAnimating) {
            ObjectAnimator objectAnimator = ObjectAnimatorUtils.animateTranslationY(filterView, filterOffset, 0);
            if (objectAnimator != null) {
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        startUpdates();
                        filterAnimating = true;
                        filterView.setVisibility(View.VISIBLE);
                        // While the guide is pending, the shutter and random button are hidden so
                        // the guide has the area to itself.
                        if (showFilterGuide) {
                            shutterView.setVisibility(GONE);
                            filterView.setRandomBtnVisibility(GONE);
                            filterView.setGuideVisible(true);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        stopUpdates();
                        filterAnimating = false;
                    }
                });
                objectAnimator.setDuration(200);
                objectAnimator.start();
                animatePanel(false, true);
            }
        }
    }

    /**
     * Returns true only when a slide-out started, using the same conditions as hideBeautyView.
     */
    public boolean hideFilterView() {
        if (filterView != null && filterView.getVisibility() == View.VISIBLE && !filterAnimating) {
            ObjectAnimator objectAnimator = ObjectAnimatorUtils.animateTranslationY(filterView, 0, filterOffset);
            if (objectAnimator != null) {
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        startUpdates();
                        filterAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        stopUpdates();
                        filterAnimating = false;
                        filterView.setVisibility(View.GONE);
                        // If the guide was never dismissed, closing the panel restores the shutter
                        // and random button and hides the guide, so it shows again the next time
                        // the panel opens.
                        if (showFilterGuide) {
                            shutterView.setVisibility(View.VISIBLE);
                            filterView.setRandomBtnVisibility(View.VISIBLE);
                            filterView.setGuideVisible(false);
                        }
                    }
                });
                objectAnimator.setDuration(200);
                objectAnimator.start();
                animatePanel(true, true);
                return true;
            }
        }
        return false;
    }

    /**
     * Slide distances in pixels, both 0 until the matching setter runs; beautyOffset equals the
     * beauty panel's 480-unit height, so the panel moves fully off the bottom edge.
     */
    private int beautyOffset;
    private int filterOffset;
    /**
     * These flags block a second show or hide of the same panel while its slide is still running.
     */
    private boolean beautyAnimating;
    private boolean filterAnimating;

    public void setAlbumGuideVisible(boolean visible) {
        // Shows the guide only when visible is requested and isAlbumGuideShowing holds. The first
        // time, it builds the guide in a post on albumIcon so the icon's layout position is known.
        if (visible && isAlbumGuideShowing()) {
            if (albumGuide == null) {
                albumIcon.post(new Runnable() {
                    @Override
                    public void run() {
                        albumGuide = new LinearLayout(getContext());
                        albumGuide.setOrientation(LinearLayout.VERTICAL);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT
                        );
                        layoutParams.gravity = Gravity.BOTTOM;
                        // The guide starts 12 units to the right of the album icon's left edge
                        // inside the bar.
                        layoutParams.leftMargin = albumIcon.getLeft() + DimenUtils.scaleWidth1080(12);
                        // This is the bar's height plus its bottom margin, less the icon's top
                        // inside the bar. For example, 228 + 52 − 60 = 220, which puts the guide's
                        // bottom at the icon's top edge.
                        layoutParams.bottomMargin = DimenUtils.scaleWidth16x9(228) + bottomMarginPx -
                                albumIcon.getTop();
                        addView(albumGuide, layoutParams);

                        TextView guideText = new TextView(getContext());
                        guideText.setGravity(Gravity.CENTER);
                        guideText.setTextColor(Color.WHITE);
                        guideText.setText(R.string.camera_album_guide);
                        guideText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                        guideText.setLineSpacing(ShareData.PxToDpi_xhdpi(4), 1f);
                        guideText.setBackgroundResource(R.drawable.ic_album_guide_bg);
                        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT
                        );
                        albumGuide.addView(guideText, linearParams);
                        ImageView pointer = new ImageView(getContext());
                        pointer.setImageResource(R.drawable.ic_album_guide_pointer);
                        linearParams = new LinearLayout.LayoutParams(
                                DimenUtils.scaleWidth1080(24),
                                DimenUtils.scaleWidth16x9(44)
                        );
                        linearParams.leftMargin = DimenUtils.scaleWidth1080(30);
                        albumGuide.addView(pointer, linearParams);
                    }
                });
            } else {
                albumGuide.setVisibility(VISIBLE);
            }
        } else {
            // Hiding only changes visibility; the guide stays attached for the next show.
            if (albumGuide != null) {
                albumGuide.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onEnter() {
        super.onEnter();
    }

    @Override
    public void release() {
        super.release();
        detachObservable();

        if (clickListener != null) {
            clickListener.release();
            clickListener = null;
        }
        if (filterView != null) {
            filterView.releaseTabs();
        }
        if (videoSettingView != null) {
            videoSettingView.release();
        }
        if (shutterView != null) {
            shutterView.release();
        }
        if (albumIcon != null) {
            albumIcon.initView();
        }
        if (modeAnimator != null) {
            modeAnimator.cancel();
            modeAnimator = null;
        }
    }

    /**
     * Glide decodes the frame at time 0, using OPTION_CLOSEST for the nearest frame. The result
     * goes through the bitmap overload, so null or recycled results are ignored there.
     */
    public void setAlbumBtn(String imagePath) {
        if (imagePath != null) {
            RequestOptions options = new RequestOptions().frame(0)
                    .set(VideoDecoder.FRAME_OPTION, MediaMetadataRetriever.OPTION_CLOSEST);
            Glide.with(getContext())
                    .asBitmap()
                    .load(imagePath)
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            setAlbumBtn(resource);
                        }
                    });
        }
    }

    /**
     * Only the first non-null panel is kept; passing null while none is set leaves the slot open
     * for a later call. The panel is added at the bottom with a height of 480 units.
     */
    public void setBeautyView(@Nullable AbsCameraBeautyView beautyView) {
        if (this.beautyView == null) {
            this.beautyView = beautyView;
            if (beautyView != null) {
                beautyOffset = DimenUtils.scaleWidth16x9(480);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        DimenUtils.scaleWidth16x9(480)
                );
                layoutParams.gravity = Gravity.BOTTOM;
                // hidden until showBeautyView slides it in (hideEffectPanel would else slide it out first)
                beautyView.setVisibility(GONE);
                addView(beautyView, layoutParams);
            }
        }
    }

    /**
     * Works like setBeautyView, but the panel wraps its content, and the slide distance is a fixed
     * 722 units rather than the panel's measured height.
     */
    public void setFilterView(@Nullable AbsCameraFilterView filterView) {
        if (this.filterView == null) {
            this.filterView = filterView;
            if (filterView != null) {
                filterOffset = DimenUtils.scaleWidth16x9(722);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                );
                layoutParams.gravity = Gravity.BOTTOM;
                // hidden until showFilterView slides it in (hideEffectPanel would else slide it out first)
                filterView.setVisibility(GONE);
                addView(filterView, layoutParams);
            }
        }
    }

    /**
     * Builds the shutter's move and 1 → 0.6 scale for a panel opening (show true) or the reverse.
     * The screen height cancels out of the offset. For the filter panel, taking each unit as one
     * pixel and a 262 px shutter: shownShutterTop = 722 − 147 = 575, and the offset is |(−35 −
     * 131) − (−575 − 78.6)| = 487.4. The beauty panel uses 480 + 8 = 488, giving 452.4.
     */
    private ObjectAnimator[] createPanelAnimators(boolean show, boolean isFilter) {
        float shutterOffset;
        if (isFilter) {
            float shownShutterTop = filterOffset - DimenUtils.scaleWidth16x9(147);
            float expectedTop = ShareData.m_screenRealHeight - shutterBottomMargin - shutterView.getHeight() / 2;
            float shownTop = ShareData.m_screenRealHeight - shownShutterTop - shutterView.getHeight() * 0.6f / 2f;
            shutterOffset = Math.abs(expectedTop - shownTop);
        } else {
            float shownShutterTop = beautyOffset + DimenUtils.scaleWidth16x9(8);
            float expectedTop = ShareData.m_screenRealHeight - shutterBottomMargin - shutterView.getHeight() / 2;
            float shownTop = ShareData.m_screenRealHeight - shownShutterTop - shutterView.getHeight() * 0.6f / 2f;
            shutterOffset = Math.abs(expectedTop - shownTop);
        }
        ObjectAnimator[] animators = new ObjectAnimator[3];
        animators[0] = ObjectAnimatorUtils.animateTranslationY(shutterView, show ?
                new float[]{0, -shutterOffset} : new float[]{-shutterOffset, 0});
        animators[1] = ObjectAnimator.ofFloat(shutterView, "scaleX", show ?
                new float[]{1f, 0.6f} : new float[]{0.6f, 1f});
        animators[2] = ObjectAnimator.ofFloat(shutterView, "scaleY", show ?
                new float[]{1f, 0.6f} : new float[]{0.6f, 1f});
        return animators;
    }

    /**
     * Here show means showing the bottom controls, which happens when a panel closes. That is why
     * it asks createPanelAnimators for the opposite flag. All parts run together for 200 ms,
     * matching the panel slide.
     */
    private void playPanelAnimation(boolean show, boolean isFilter, AnimatorListenerAdapter animatorListener) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.addListener(animatorListener);

        List<Animator> animators = new ArrayList<>();
        if (show) {
            animators.add(ObjectAnimatorUtils.animateAlpha(iconBar, 0f, 1f));
            // The guide fades only when it may be showing; the video settings fade only while
            // tabType is 2.
            if (isAlbumGuideShowing()) {
                animators.add(ObjectAnimatorUtils.animateAlpha(albumGuide, 0f, 1f));
            }
            animators.addAll(Arrays.asList(createPanelAnimators(false, isFilter)));
            if (tabType == 2) {
                animators.add(ObjectAnimatorUtils.animateAlpha(videoSettingView, 0f, 1f));
            }
        } else {
            animators.add(ObjectAnimatorUtils.animateAlpha(iconBar, 1f, 0f));
            if (isAlbumGuideShowing()) {
                animators.add(ObjectAnimatorUtils.animateAlpha(albumGuide, 1f, 0f));
            }
            animators.addAll(Arrays.asList(createPanelAnimators(true, isFilter)));
            if (tabType == 2) {
                animators.add(ObjectAnimatorUtils.animateAlpha(videoSettingView, 1f, 0f));
            }
        }
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    /**
     * visible = true brings the bottom controls back (called from the hide methods), and false
     * moves them aside for an opening panel; the listeners passed in do nothing.
     */
    private void animatePanel(boolean visible, final boolean isFilter) {
        if (visible) {
            playPanelAnimation(true, isFilter, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
        } else {
            playPanelAnimation(false, isFilter, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
        }
    }
}
