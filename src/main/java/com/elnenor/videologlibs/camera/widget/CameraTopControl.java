/*
 * Builds a camera screen's top controls entirely in code: a bar of five icons, a ratio panel
 * beneath it, and photo and video settings panels, all added as children of this control. Every
 * icon shares one TouchListener whose down, click and up handlers pass a focus token through the
 * callback, so only the view that took focus on touch-down may act on its click. Setters such as
 * setCameraSize, setTakenTimer, setFlash, setVideoLight and setVideoCountDown mark the chosen
 * option by alpha or text color, and applyConfig feeds them from uiConfig and config. Panels are
 * chosen by tabType (1 photo, 2 video), fade over 200 ms, and only turn GONE when a fade-out ends.
 */
package com.elnenor.videologlibs.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.ui.CameraTopCallback;
import com.elnenor.videologlibs.previewedit.forvlogtool.view.EasySlideBtn;
import com.elnenor.videologlibs.listener.TouchListener;
import com.elnenor.videologlibs.camera.config.IntValueConfig;
import com.elnenor.videologlibs.camera.config.ObservableValue;
import com.elnenor.videologlibs.camera.config.PairValueConfig;
import com.elnenor.videologlibs.utils.AnimUtils;
import com.elnenor.videologlibs.utils.DimenUtils;

/**
 *  camera top control
 */
public class CameraTopControl extends AbsCameraControllerUI<CameraTopCallback> {

    private View divider;
    private LinearLayout timerLayout;
    private ImageView ratioFullIcon;
    private ImageView patchCameraIcon;
    private ImageView switchCameraIcon;
    private ImageView ratio169Icon;
    private ImageView ratio916Icon;
    private ConstraintLayout topBar;
    private ImageView cameraSizeIcon;
    private ImageView ratio34Icon;
    private ImageView backIcon;
    private ImageView ratio11Icon;
    private ImageView ratio235Icon;
    // flash
    private LinearLayout flashRow;
    private ImageView flashOnIcon;
    private ImageView flashAutoIcon;
    private ImageView flashOffIcon;
    private ImageView flashTorchIcon;
    private ImageView setBasicIcon;
    // timer
    private TextView timerOffText;
    private TextView timer1Text;
    private TextView timer2Text;
    private TextView timer3Text;
    private TextView timer10Text;
    // photo
    private ImageView altTouchIcon;
    /**
     * Summary flash icon in the main photo row; setFlash swaps its drawable to match whichever
     * mode is highlighted in the flash row.
     */
    private ImageView flashImage;
    private TextView fastTakeTitle;
    /**
     * Touch-take icons exist in both photo rows, and setTouchTaken updates both, so whichever row
     * setPhotoBasic shows carries the same state.
     */
    private ImageView touchTakeIcon;
    /**
     * Slide switch of the fast-take panel; initPhotoPanel creates it unchecked.
     */
    private EasySlideBtn fastTakeSwitch;
    private TextView fastTakeIntro;
    // video
    private TextView lightOffText;
    private LinearLayout videoLayout;
    private TextView lightOnText;
    private TextView countdownLabel;
    /**
     * Timer icon of the alternative photo row; setTakenTimer sets it to the same drawable as
     * timerIcon so both rows agree.
     */
    private ImageView altTimerIcon;
    private TextView countdownOffText;
    private TextView torchLabel;
    private TextView countdownOnText;
    // touch listener
    private TouchListener clickListener;
    // ratio panel
    private ConstraintLayout ratioPanel;
    // photo panel
    private LinearLayout photoLayout;
    /**
     * Main and alternative icon rows of the photo panel; setPhotoBasic makes exactly one of them
     * visible for basic values 0 and 1.
     */
    private LinearLayout photoRow;
    private LinearLayout altPhotoRow;
    // fast take
    private FrameLayout fastTakeLayout;
    // countdown and torch rows
    private LinearLayout countdownRow;
    /**
     * Torch row of the video panel; setVideoBasic hides it for basic 1, while the countdown row
     * above it is never hidden.
     */
    private LinearLayout torchLayout;
    // popup background color
    private int topColor = getResources().getColor(R.color.bg_popup);
    // which rows the settings panel opens with: 0 the main rows, 1 the alternative ones
    private int basicState;

    /**
     * Timer summary icon in the main photo row, created by initPhotoPanel and updated by
     * setTakenTimer together with altTimerIcon.
     */
    private ImageView timerIcon;

    /**
     * Builds the listener first and then the views that use it; the photo panel is not built here
     * but on first use through togglePhotoOrVideoPanel or a direct initPhotoPanel call.
     */
    public CameraTopControl(@NonNull Context context) {
        super(context);
        // Must run before initViews: every icon is given clickListener through setOnTouchListener
        // while it is built, so with the order reversed each icon would receive null and no touch
        // would reach the callback.
        initListeners();
        // After this the top bar, ratio panel and video panel exist, so setCameraSize,
        // setVideoLight and setVideoCountDown can work straight away, while the photo-panel
        // setters return early until initPhotoPanel has run.
        initViews();
    }

    /**
     * Creates the shared touch handler and makes sure a config observable is registered, so later
     * config changes have somewhere to arrive.
     */
    private void initListeners() {
        // One handler for every icon. The callback holds the id of the view that currently owns
        // the touch, 0 meaning none; down claims it, click acts only for the owner, and click or
        // up hands it back.
        clickListener = new TouchListener() {
            @Override
            public boolean onDown(View v, MotionEvent ev) {
                // Focus is taken only when nobody holds it. Example: with back already held, a
                // second finger on switch camera returns false here and the focused id stays that
                // of back.
                if (callback != null && callback.getFocusedViewId() == 0) {
                    callback.onFocusChange(v, true);
                    return true;
                }
                // Returning false leaves the current owner untouched; the callback is not told
                // about this touch at all.
                return false;
            }

            @Override
            public void onClick(View v) {
                // Clicks from any view other than the focus owner are dropped. This early return
                // also skips the focus release at the end of the method, so the owner keeps its
                // focus until its own up arrives.
                if (callback != null && callback.getFocusedViewId() != v.getId()) {
                    return;
                }
                // check click view
                if (v == backIcon) {
                    if (callback != null) {
                        callback.onBackClick();
                    }
                } else if (v == patchCameraIcon) {
                    // no action for the patch camera icon
                } else if (v == switchCameraIcon) {
                    if (callback != null) {
                        callback.onSwitchCameraClick();
                    }
                } else if (v == cameraSizeIcon) {
                    // Reports whether the ratio panel is visible at this moment; this handler does
                    // not open or close it itself, so the callback receives the state before any
                    // change.
                    if (callback != null) {
                        callback.onRatioPanelClick(isRatioPanelShown());
                    }
                } else if (v == ratio11Icon) {
                    // Each ratio branch first highlights the option through setCameraSize and then
                    // reports the same number; the literal must equal the one compared in
                    // setCameraSize, because that method matches with ==.
                    setCameraSize(1.0f);
                    if (callback != null) {
                        callback.onRatioSelected(1.0f);
                    }
                } else if (v == ratio34Icon) {
                    setCameraSize(4 / 3f);
                    if (callback != null) {
                        callback.onRatioSelected(4 / 3f);
                    }
                } else if (v == ratio916Icon) {
                    setCameraSize(16 / 9f);
                    if (callback != null) {
                        callback.onRatioSelected(16 / 9f);
                    }
                } else if (v == ratioFullIcon) {
                    // 10 is the value this control uses for the full option, and setCameraSize
                    // compares against the same literal to highlight ratioFullIcon.
                    setCameraSize(10);
                    if (callback != null) {
                        callback.onRatioSelected(10);
                    }
                } else if (v == ratio169Icon) {
                    setCameraSize(9f / 16);
                    if (callback != null) {
                        callback.onRatioSelected(9f / 16);
                    }
                } else if (v == ratio235Icon) {
                    // The same float literal appears in setCameraSize; changing one without the
                    // other would leave the 235 icon unhighlighted after a click.
                    setCameraSize(0.42553192f);
                    if (callback != null) {
                        callback.onRatioSelected(0.42553192f);
                    }
                } else if (v == setBasicIcon) {
                    if (callback != null) {
                        // Passes the visibility of the panel for the current tabType, as computed
                        // by isPanelShown, before any change.
                        callback.onSettingPanelClick(isPanelShown());
                    }
                } else if (v == countdownOnText) {
                    // Countdown and light branches update the text colors here first, so the on
                    // and off labels change even if the callback does nothing.
                    setVideoCountDown(true);
                    if (callback != null) {
                        callback.onCountdownChange(true);
                    }
                } else if (v == countdownOffText) {
                    setVideoCountDown(false);
                    if (callback != null) {
                        callback.onCountdownChange(false);
                    }
                } else if (v == lightOnText) {
                    // Same pattern for the torch row: setVideoLight recolors the pair and
                    // onFlashChange reports the chosen state.
                    setVideoLight(true);
                    if (callback != null) {
                        callback.onFlashChange(true);
                    }
                } else if (v == lightOffText) {
                    setVideoLight(false);
                    if (callback != null) {
                        callback.onFlashChange(false);
                    }
                }
                // Reached for any click from the focus owner, including views with no branch
                // above, so the focus token is always returned after a handled click.
                if (callback != null) {
                    callback.onFocusChange(v, false);
                }
            }

            @Override
            public void onUp(View v, MotionEvent ev) {
                // Releases focus when the owner's finger lifts without a click being handled;
                // lifts on other views leave the owner's focus alone.
                if (callback != null && callback.getFocusedViewId() == v.getId()) {
                    callback.onFocusChange(v, false);
                }
            }
        };

        // configObservable comes from the base class; a fresh one is created and registered
        // through setConfigObservable only when none was set, and release() later detaches it.
        if (configObservable == null) {
            configObservable = new ObservableValue();
            setConfigObservable(configObservable);
        }
    }

    /**
     * Builds the top bar, a full-width ConstraintLayout of height scaleWidth16x9(132), holding a
     * horizontal chain of back, patch camera, switch camera, ratio and settings icons. Each link
     * names its neighbours' ids on both sides; adding, removing or reordering an icon means
     * updating the constraints of both neighbours too.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initTopBar() {
        // The ratio, photo and video panels use top margins measured against this bar's height, so
        // changing 132 here affects how they line up below it.
        topBar = new ConstraintLayout(getContext());
        FrameLayout.LayoutParams params;
        ConstraintLayout.LayoutParams params2;
        // -1 is MATCH_PARENT, so the bar spans the whole width of this control.
        params = new FrameLayout.LayoutParams(-1, DimenUtils.scaleWidth16x9(132));
        addView(topBar, params);
        // 回退图标
        backIcon = new ImageView(getContext());
        // The id must be set because the next icon's startToEnd refers to R.id.iv_back; without
        // matching ids the chain would fall apart.
        backIcon.setId(R.id.iv_back);
        backIcon.setImageResource(R.drawable.ic_back_camera);
        backIcon.setOnTouchListener(clickListener);
        // Padding enlarges each icon's touch area without changing the drawable; the same values
        // are repeated for all five top-bar icons.
        backIcon.setPadding(DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(24),
                DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(24));
        // back
        params2 = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Chain style is read from the chain's head only; SPREAD_INSIDE pins the first and last
        // icons to the edges and spreads the middle three evenly between them.
        params2.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD_INSIDE;
        params2.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params2.endToStart = R.id.iv_patch_camera;
        topBar.addView(backIcon, params2);
        // 拼一拼图标
        patchCameraIcon = new ImageView(getContext());
        patchCameraIcon.setId(R.id.iv_patch_camera);
        patchCameraIcon.setImageResource(R.drawable.ic_to_patch_camera);
        patchCameraIcon.setOnTouchListener(clickListener);
        patchCameraIcon.setPadding(DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(24),
                DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(24));
        // patch camera
        params2 = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Middle links constrain both start and end to their neighbours, which is what makes
        // ConstraintLayout treat the row as one chain.
        params2.startToEnd = R.id.iv_back;
        params2.endToStart = R.id.iv_switch_camera;
        topBar.addView(patchCameraIcon, params2);
        // 翻转摄像头图标
        switchCameraIcon = new ImageView(getContext());
        switchCameraIcon.setId(R.id.iv_switch_camera);
        switchCameraIcon.setImageResource(R.drawable.ic_switch_camera);
        switchCameraIcon.setOnTouchListener(clickListener);
        switchCameraIcon.setPadding(DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(24),
                DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(24));
        // switch camera
        params2 = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.startToEnd = R.id.iv_patch_camera;
        params2.endToStart = R.id.iv_set_camera_size;
        topBar.addView(switchCameraIcon, params2);
        // 设置画幅的图标
        cameraSizeIcon = new ImageView(getContext());
        cameraSizeIcon.setId(R.id.iv_set_camera_size);
        cameraSizeIcon.setImageResource(R.drawable.ic_camerasize_9_16);
        cameraSizeIcon.setOnTouchListener(clickListener);
        cameraSizeIcon.setPadding(DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(24),
                DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(24));
        // ratio
        params2 = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.startToEnd = R.id.iv_switch_camera;
        params2.endToStart = R.id.iv_set_basic;
        topBar.addView(cameraSizeIcon, params2);
        // 常用设置
        setBasicIcon = new ImageView(getContext());
        setBasicIcon.setId(R.id.iv_set_basic);
        setBasicIcon.setImageResource(R.drawable.ic_set_basic);
        setBasicIcon.setOnTouchListener(clickListener);
        setBasicIcon.setPadding(DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(24),
                DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(24));
        // basic
        params2 = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.startToEnd = R.id.iv_set_camera_size;
        // The last icon closes the chain at the parent's end; without this the chain would not be
        // anchored on the right and the spread would not hold.
        params2.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        topBar.addView(setBasicIcon, params2);
    }

    /**
     * Builds the ratio panel once: six ratio icons in a CHAIN_SPREAD row, placed directly under
     * the top bar and hidden until toggleRatioPanel shows it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initRatioPanel() {
        ConstraintLayout.LayoutParams params2;
        // toggleRatioPanel calls this on every toggle, so the null check stops a second set of
        // icons from being added.
        if (ratioPanel == null) {
            ratioPanel = new ConstraintLayout(getContext());
            ratioPanel.setBackgroundColor(topColor);
            ratioPanel.setVisibility(GONE);
            // Height 224, and a top margin of 132 equal to the top bar's height, so the panel
            // begins exactly where the bar ends.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, DimenUtils.scaleWidth16x9(224));
            params.topMargin = DimenUtils.scaleWidth16x9(132);
            addView(ratioPanel, params);
            // 1:1
            ratio11Icon = new ImageView(getContext());
            ratio11Icon.setId(R.id.iv_ratio_1_1);
            ratio11Icon.setImageResource(R.drawable.ic_camerasize_1_1);
            // Vertical padding of 70 on each side makes the icons fill most of the 224-high panel
            // as touch targets.
            ratio11Icon.setPadding(DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(70),
                    DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(70));
            ratio11Icon.setOnTouchListener(clickListener);
            // 1:1
            params2 = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // SPREAD on the head gives equal gaps at both edges and between icons; when
            // toggleRatioPanel sets two icons GONE, ConstraintLayout lays them out with zero size
            // and the remaining four spread out again.
            params2.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD;
            params2.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            params2.endToStart = R.id.iv_ratio_3_4;
            ratioPanel.addView(ratio11Icon, params2);
            // 3:4
            ratio34Icon = new ImageView(getContext());
            ratio34Icon.setId(R.id.iv_ratio_3_4);
            ratio34Icon.setImageResource(R.drawable.ic_camerasize_3_4);
            ratio34Icon.setPadding(DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(70),
                    DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(70));
            ratio34Icon.setOnTouchListener(clickListener);
            // 3:4
            params2 = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params2.startToEnd = R.id.iv_ratio_1_1;
            params2.endToStart = R.id.iv_ratio_9_16;
            ratioPanel.addView(ratio34Icon, params2);
            // 9:16
            ratio916Icon = new ImageView(getContext());
            ratio916Icon.setId(R.id.iv_ratio_9_16);
            ratio916Icon.setImageResource(R.drawable.ic_camerasize_9_16);
            ratio916Icon.setPadding(DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(70),
                    DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(70));
            ratio916Icon.setOnTouchListener(clickListener);
            // 9:16
            params2 = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params2.startToEnd = R.id.iv_ratio_3_4;
            params2.endToStart = R.id.iv_ratio_full;
            ratioPanel.addView(ratio916Icon, params2);
            // 全屏
            ratioFullIcon = new ImageView(getContext());
            ratioFullIcon.setId(R.id.iv_ratio_full);
            ratioFullIcon.setImageResource(R.drawable.ic_camerasize_full);
            ratioFullIcon.setPadding(DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(70),
                    DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(70));
            ratioFullIcon.setOnTouchListener(clickListener);
            // full
            params2 = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params2.startToEnd = R.id.iv_ratio_9_16;
            params2.endToStart = R.id.iv_ratio_16_9;
            ratioPanel.addView(ratioFullIcon, params2);
            // 16:9
            ratio169Icon = new ImageView(getContext());
            ratio169Icon.setId(R.id.iv_ratio_16_9);
            ratio169Icon.setImageResource(R.drawable.ic_camerasize_16_9);
            ratio169Icon.setPadding(DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(70),
                    DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(70));
            ratio169Icon.setOnTouchListener(clickListener);
            // 16:9
            params2 = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params2.startToEnd = R.id.iv_ratio_full;
            params2.endToStart = R.id.iv_ratio_235_1;
            ratioPanel.addView(ratio169Icon, params2);
            // 21:9
            ratio235Icon = new ImageView(getContext());
            ratio235Icon.setId(R.id.iv_ratio_235_1);
            ratio235Icon.setImageResource(R.drawable.ic_camerasize_21_9);
            ratio235Icon.setPadding(DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(70),
                    DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(70));
            ratio235Icon.setOnTouchListener(clickListener);
            // 21:9
            params2 = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params2.startToEnd = R.id.iv_ratio_16_9;
            // The 235 icon closes the chain at the parent's end, matching the top bar's layout.
            params2.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            ratioPanel.addView(ratio235Icon, params2);
        }
    }

    /**
     * Builds the photo panel once, as a vertical stack of the main icon row, the alternative icon
     * row, a divider, the flash row, the timer row and the fast-take row. It is public and lazy;
     * setFlash, setTakenTimer, setTouchTaken and setPhotoBasic return early until it has run.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initPhotoPanel() {
        LinearLayout.LayoutParams params;
        FrameLayout.LayoutParams params1;
        // Guard so repeated calls from togglePhotoOrVideoPanel reuse the existing panel instead of
        // adding a new one.
        if (photoLayout == null) {
            photoLayout = new LinearLayout(getContext());
            photoLayout.setOrientation(LinearLayout.VERTICAL);
            photoLayout.setBackgroundColor(topColor);
            photoLayout.setGravity(Gravity.CENTER);
            photoLayout.setVisibility(GONE);
            params1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Top margin 162, larger than the bar height of 132, so this panel starts a little
            // below the bar.
            params1.topMargin = DimenUtils.scaleWidth16x9(162);
            addView(photoLayout, params1);

            // photo row
            photoRow = new LinearLayout(getContext());
            photoRow.setOrientation(LinearLayout.HORIZONTAL);
            photoRow.setGravity(Gravity.CENTER);
            // Fixed row height of 224, the same as the ratio panel, so icons with 70 vertical
            // padding fit the row.
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.scaleWidth16x9(224));
            params.leftMargin = DimenUtils.scaleWidth1080(34);
            params.rightMargin = DimenUtils.scaleWidth1080(34);
            photoLayout.addView(photoRow, params);
            // flash
            flashImage = new ImageView(getContext());
            flashImage.setImageResource(R.drawable.ic_flash_off);
            flashImage.setPadding(DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(70),
                    DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(70));
            flashImage.setOnTouchListener(clickListener);
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            photoRow.addView(flashImage, params);
            // space
            Space space = new Space(getContext());
            // A zero-width Space with weight 1 takes an equal share of leftover width; with two of
            // them between three icons, flash sits left, timer in the middle and touch-take right.
            params = new LinearLayout.LayoutParams(0, 1);
            params.weight = 1;
            photoRow.addView(space, params);
            // time
            timerIcon = new ImageView(getContext());
            timerIcon.setImageResource(R.drawable.ic_timeing_takepic_0);
            timerIcon.setPadding(DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(70),
                    DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(70));
            timerIcon.setOnTouchListener(clickListener);
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            photoRow.addView(timerIcon, params);
            // space
            Space space1 = new Space(getContext());
            params = new LinearLayout.LayoutParams(0, 1);
            params.weight = 1;
            photoRow.addView(space1, params);
            // touch take icon
            touchTakeIcon = new ImageView(getContext());
            touchTakeIcon.setImageResource(R.drawable.ic_touch_takepic_off);
            touchTakeIcon.setPadding(DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(70),
                    DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(70));
            touchTakeIcon.setOnTouchListener(clickListener);
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            photoRow.addView(touchTakeIcon, params);
            // photo alter row
            altPhotoRow = new LinearLayout(getContext());
            altPhotoRow.setOrientation(LinearLayout.HORIZONTAL);
            altPhotoRow.setGravity(Gravity.CENTER);
            // Starts GONE; setPhotoBasic decides each time the panel opens whether this row or
            // photoRow is shown.
            altPhotoRow.setVisibility(GONE);
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.scaleWidth16x9(224));
            params.leftMargin = DimenUtils.scaleWidth1080(34);
            params.rightMargin = DimenUtils.scaleWidth1080(34);
            photoLayout.addView(altPhotoRow, params);
            // alter timer
            altTimerIcon = new ImageView(getContext());
            altTimerIcon.setImageResource(R.drawable.ic_timeing_takepic_0);
            altTimerIcon.setPadding(DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(70),
                    DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(70));
            altTimerIcon.setOnTouchListener(clickListener);
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The alternative row has no Space; a fixed right margin of 322 keeps its two icons
            // apart while the row's CENTER gravity centres the pair.
            params.rightMargin = DimenUtils.scaleWidth1080(322);
            altPhotoRow.addView(altTimerIcon, params);
            // alter touch take
            altTouchIcon = new ImageView(getContext());
            altTouchIcon.setImageResource(R.drawable.ic_touch_takepic_off);
            altTouchIcon.setPadding(DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(70),
                    DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(70));
            altTouchIcon.setOnTouchListener(clickListener);
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            altPhotoRow.addView(altTouchIcon, params);
            // divider
            divider = new View(getContext());
            divider.setBackgroundColor(getResources().getColor(R.color.white_15));
            params = new LinearLayout.LayoutParams(DimenUtils.scaleWidth1080(952), DimenUtils.scaleWidth16x9(2));
            params.gravity = Gravity.CENTER_HORIZONTAL;
            photoLayout.addView(divider, params);
            // flash row
            flashRow = new LinearLayout(getContext());
            flashRow.setOrientation(LinearLayout.HORIZONTAL);
            flashRow.setGravity(Gravity.CENTER_VERTICAL);
            // The flash, timer and fast-take rows all start GONE; setPhotoBasic hides the flash
            // and timer rows again and shows fast-take each time the panel opens.
            flashRow.setVisibility(GONE);
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = DimenUtils.scaleWidth1080(34);
            params.rightMargin = DimenUtils.scaleWidth1080(34);
            photoLayout.addView(flashRow, params);
            // flash on
            flashOnIcon = new ImageView(getContext());
            flashOnIcon.setImageResource(R.drawable.ic_flash_on);
            flashOnIcon.setPadding(DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(70),
                    DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(70));
            flashOnIcon.setOnTouchListener(clickListener);
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Three weighted Spaces between four flash icons give equal gaps, the same pattern as
            // the main photo row.
            flashRow.addView(flashOnIcon, params);
            // space
            Space space2 = new Space(getContext());
            params = new LinearLayout.LayoutParams(0, 1);
            params.weight = 1;
            flashRow.addView(space2, params);
            // flash auto
            flashAutoIcon = new ImageView(getContext());
            flashAutoIcon.setImageResource(R.drawable.ic_flash_auto);
            flashAutoIcon.setPadding(DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(70),
                    DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(70));
            flashAutoIcon.setOnTouchListener(clickListener);
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            flashRow.addView(flashAutoIcon, params);
            // space
            Space space3 = new Space(getContext());
            params = new LinearLayout.LayoutParams(0, 1);
            params.weight = 1;
            flashRow.addView(space3, params);
            // flash off
            flashOffIcon = new ImageView(getContext());
            flashOffIcon.setImageResource(R.drawable.ic_flash_off);
            flashOffIcon.setPadding(DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(70),
                    DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(70));
            flashOffIcon.setOnTouchListener(clickListener);
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            flashRow.addView(flashOffIcon, params);
            // space
            Space space4 = new Space(getContext());
            params = new LinearLayout.LayoutParams(0, 1);
            params.weight = 1;
            flashRow.addView(space4, params);
            // flash torch
            flashTorchIcon = new ImageView(getContext());
            flashTorchIcon.setImageResource(R.drawable.ic_flash_torch);
            flashTorchIcon.setPadding(DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(70),
                    DimenUtils.scaleWidth1080(30), DimenUtils.scaleWidth16x9(70));
            flashTorchIcon.setOnTouchListener(clickListener);
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            flashRow.addView(flashTorchIcon, params);
            // timer row
            timerLayout = new LinearLayout(getContext());
            timerLayout.setOrientation(LinearLayout.HORIZONTAL);
            timerLayout.setGravity(Gravity.CENTER);
            // Timer options are text labels; setTakenTimer dims all but the chosen one by alpha on
            // top of this text color.
            timerLayout.setVisibility(GONE);
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.scaleWidth16x9(224));
            photoLayout.addView(timerLayout, params);
            // timer off
            timerOffText = new TextView(getContext());
            timerOffText.setGravity(Gravity.CENTER);
            timerOffText.setText(getContext().getString(R.string.camera_time_off));
            timerOffText.setTextColor(getResources().getColor(R.color.white_32));
            timerOffText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            // The outer labels get 54 on their outer side and 30 inside, so the first and last
            // options sit further from the edges than the gaps between options.
            timerOffText.setPadding(DimenUtils.scaleWidth1080(54), 0,
                    DimenUtils.scaleWidth1080(30), 0);
            timerOffText.setOnTouchListener(clickListener);
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            timerLayout.addView(timerOffText, params);
            // space
            Space space5 = new Space(getContext());
            params = new LinearLayout.LayoutParams(0, 1);
            params.weight = 1;
            timerLayout.addView(space5, params);
            // timer 1
            timer1Text = new TextView(getContext());
            timer1Text.setGravity(Gravity.CENTER);
            timer1Text.setText(getContext().getString(R.string.camera_time_1));
            timer1Text.setTextColor(getResources().getColor(R.color.white_32));
            timer1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            timer1Text.setPadding(DimenUtils.scaleWidth1080(30), 0,
                    DimenUtils.scaleWidth1080(30), 0);
            timer1Text.setOnTouchListener(clickListener);
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            timerLayout.addView(timer1Text, params);
            // space
            Space space6 = new Space(getContext());
            params = new LinearLayout.LayoutParams(0, 1);
            params.weight = 1;
            timerLayout.addView(space6, params);
            // timer 2
            timer2Text = new TextView(getContext());
            timer2Text.setGravity(Gravity.CENTER);
            timer2Text.setText(getContext().getString(R.string.camera_time_2));
            timer2Text.setTextColor(getResources().getColor(R.color.white_32));
            timer2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            timer2Text.setPadding(DimenUtils.scaleWidth1080(30), 0,
                    DimenUtils.scaleWidth1080(30), 0);
            timer2Text.setOnTouchListener(clickListener);
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            timerLayout.addView(timer2Text, params);
            // space
            Space space7 = new Space(getContext());
            params = new LinearLayout.LayoutParams(0, 1);
            params.weight = 1;
            timerLayout.addView(space7, params);
            // timer 3
            timer3Text = new TextView(getContext());
            timer3Text.setGravity(Gravity.CENTER);
            timer3Text.setText(getContext().getString(R.string.camera_time_3));
            timer3Text.setTextColor(getResources().getColor(R.color.white_32));
            timer3Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            timer3Text.setPadding(DimenUtils.scaleWidth1080(30), 0,
                    DimenUtils.scaleWidth1080(30), 0);
            timer3Text.setOnTouchListener(clickListener);
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            timerLayout.addView(timer3Text, params);
            // space
            Space space8 = new Space(getContext());
            params = new LinearLayout.LayoutParams(0, 1);
            params.weight = 1;
            timerLayout.addView(space8, params);
            // timer 10
            timer10Text = new TextView(getContext());
            timer10Text.setGravity(Gravity.CENTER);
            timer10Text.setText(getContext().getString(R.string.camera_time_10));
            timer10Text.setTextColor(getResources().getColor(R.color.white_32));
            timer10Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            timer10Text.setPadding(DimenUtils.scaleWidth1080(30), 0,
                    DimenUtils.scaleWidth1080(54), 0);
            timer10Text.setOnTouchListener(clickListener);
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            timerLayout.addView(timer10Text, params);
            // fast take
            fastTakeLayout = new FrameLayout(getContext());
            // A FrameLayout so the text column can sit at the start and the switch at the end of
            // the same 224-high row.
            fastTakeLayout.setVisibility(GONE);
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.scaleWidth16x9(224));
            photoLayout.addView(fastTakeLayout, params);
            // linear layout
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // Left margin 68 and vertical centering for the title and intro column; the switch
            // below mirrors it with a right margin of 68.
            FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params3.leftMargin = DimenUtils.scaleWidth1080(68);
            params3.gravity = Gravity.CENTER_VERTICAL;
            fastTakeLayout.addView(linearLayout, params3);
            // fast take
            fastTakeTitle = new TextView(getContext());
            fastTakeTitle.setGravity(Gravity.CENTER);
            fastTakeTitle.setText(getContext().getString(R.string.camera_fast_take));
            fastTakeTitle.setTextColor(getResources().getColor(R.color.white));
            fastTakeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            linearLayout.addView(fastTakeTitle, params);
            // fast take introduce
            fastTakeIntro = new TextView(getContext());
            fastTakeIntro.setGravity(Gravity.CENTER);
            fastTakeIntro.setText(getContext().getString(R.string.camera_fast_take_introduce));
            fastTakeIntro.setTextColor(getResources().getColor(R.color.white_20));
            fastTakeIntro.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = DimenUtils.scaleWidth16x9(18);
            linearLayout.addView(fastTakeIntro, params);
            // fast take switch
            fastTakeSwitch = new EasySlideBtn(getContext());
            params3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params3.rightMargin = DimenUtils.scaleWidth1080(68);
            // END combined with CENTER_VERTICAL pins the switch to the right edge of the row,
            // centred in its height.
            params3.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            fastTakeLayout.addView(fastTakeSwitch, params3);
            // Starts unchecked.
            fastTakeSwitch.setCheckedWithoutCB(false);
            fastTakeSwitch.setOnCheckedChangeListener(new EasySlideBtn.OnCheckedChangeListener() {
                @Override
                public void onSwitch(View v, boolean isSwitchOn) {
                }
            });
        }
    }

    /**
     * Builds the video panel once, as two rows each with a label on the left and on/off labels
     * pushed right by a weighted Space. Unlike the photo panel it is built eagerly by initViews,
     * which setVideoLight and setVideoCountDown depend on, since they touch its labels without
     * null checks.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initVideoPanel () {
        LinearLayout.LayoutParams params;
        FrameLayout.LayoutParams params2;
        // Guard so togglePhotoOrVideoPanel can call this on every toggle without duplicating rows.
        if (videoLayout == null) {
            videoLayout = new LinearLayout(getContext());
            videoLayout.setOrientation(LinearLayout.VERTICAL);
            videoLayout.setBackgroundColor(topColor);
            videoLayout.setGravity(Gravity.CENTER);
            videoLayout.setVisibility(GONE);
            params2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Same top margin of 162 as the photo panel, so both settings panels open at the same
            // position and togglePhotoOrVideoPanel can swap one for the other.
            params2.topMargin = DimenUtils.scaleWidth16x9(162);
            addView(videoLayout, params2);
            // countdown row
            countdownRow = new LinearLayout(getContext());
            countdownRow.setOrientation(LinearLayout.HORIZONTAL);
            countdownRow.setGravity(Gravity.CENTER_VERTICAL);
            // Rows are 184 high with a start margin of 45 only; the right-hand spacing comes from
            // the off label's padding.
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.scaleWidth16x9(184));
            params.leftMargin = DimenUtils.scaleWidth1080(45);
            videoLayout.addView(countdownRow, params);
            // countdown label
            countdownLabel = new TextView(getContext());
            countdownLabel.setGravity(Gravity.CENTER);
            countdownLabel.setText(getContext().getString(R.string.camera_record_countdown));
            countdownLabel.setTextColor(getResources().getColor(R.color.white_30));
            countdownLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            countdownRow.addView(countdownLabel, params);
            // space
            Space space = new Space(getContext());
            params = new LinearLayout.LayoutParams(0, 1);
            params.weight = 1;
            countdownRow.addView(space, params);
            // on
            countdownOnText = new TextView(getContext());
            countdownOnText.setGravity(Gravity.CENTER);
            countdownOnText.setText(getContext().getString(R.string.camera_switch_on));
            countdownOnText.setTextColor(getResources().getColor(R.color.white_30));
            countdownOnText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // Padding of 56 on both sides widens the on label's touch target across the full row
            // height, since the label uses MATCH_PARENT height.
            countdownOnText.setPadding(DimenUtils.scaleWidth1080(56), 0,
                    DimenUtils.scaleWidth1080(56), 0);
            countdownOnText.setOnTouchListener(clickListener);
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            countdownRow.addView(countdownOnText, params);
            // off
            countdownOffText = new TextView(getContext());
            countdownOffText.setGravity(Gravity.CENTER);
            countdownOffText.setText(getContext().getString(R.string.camera_switch_off));
            countdownOffText.setTextColor(getResources().getColor(R.color.white_30));
            countdownOffText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // The off label has 90 of end padding, keeping the last option clear of the right
            // edge.
            countdownOffText.setPadding(DimenUtils.scaleWidth1080(56), 0,
                    DimenUtils.scaleWidth1080(90), 0);
            countdownOffText.setOnTouchListener(clickListener);
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            countdownRow.addView(countdownOffText, params);
            // torch row
            torchLayout = new LinearLayout(getContext());
            torchLayout.setOrientation(LinearLayout.HORIZONTAL);
            torchLayout.setGravity(Gravity.CENTER_VERTICAL);
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.scaleWidth16x9(184));
            params.leftMargin = DimenUtils.scaleWidth1080(45);
            videoLayout.addView(torchLayout, params);
            // torch label
            torchLabel = new TextView(getContext());
            torchLabel.setGravity(Gravity.CENTER);
            torchLabel.setText(getContext().getString(R.string.camera_torch));
            torchLabel.setTextColor(getResources().getColor(R.color.white_30));
            torchLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            torchLayout.addView(torchLabel, params);
            // space
            Space space1 = new Space(getContext());
            params = new LinearLayout.LayoutParams(0, 1);
            params.weight = 1;
            torchLayout.addView(space1, params);
            // on
            lightOnText = new TextView(getContext());
            lightOnText.setGravity(Gravity.CENTER);
            lightOnText.setText(getContext().getString(R.string.camera_switch_on));
            lightOnText.setTextColor(getResources().getColor(R.color.white_30));
            lightOnText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            lightOnText.setPadding(DimenUtils.scaleWidth1080(56), 0,
                    DimenUtils.scaleWidth1080(56), 0);
            lightOnText.setOnTouchListener(clickListener);
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            torchLayout.addView(lightOnText, params);
            // off
            lightOffText = new TextView(getContext());
            lightOffText.setGravity(Gravity.CENTER);
            lightOffText.setText(getContext().getString(R.string.camera_switch_off));
            lightOffText.setTextColor(getResources().getColor(R.color.white_30));
            lightOffText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            lightOffText.setPadding(DimenUtils.scaleWidth1080(56), 0,
                    DimenUtils.scaleWidth1080(90), 0);
            lightOffText.setOnTouchListener(clickListener);
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            torchLayout.addView(lightOffText, params);
        }
    }

    /**
     * Creates the always-present parts in this order; the photo panel is left out and built on
     * demand.
     */
    private void initViews() {
        initTopBar();
        initRatioPanel();
        // Building the video panel here is what lets applyConfig call setVideoLight and
        // setVideoCountDown without their own null checks.
        initVideoPanel();
    }

    // ===================================================== show hide panel ==========================================================

    public void hideTimerRow() {
        // Null checks in these show and hide helpers let them be called before initPhotoPanel has
        // built the photo rows.
        if (timerLayout != null) {
            timerLayout.setVisibility(GONE);
        }
    }

    public void showFastTakePanel() {
        if (fastTakeLayout != null) {
            fastTakeLayout.setVisibility(VISIBLE);
        }
    }

    public void hideFlashRow() {
        if (flashRow != null) {
            flashRow.setVisibility(GONE);
        }
    }

    public void hideFastTakePanel() {
        if (fastTakeLayout != null) {
            fastTakeLayout.setVisibility(GONE);
        }
    }

    /**
     * Opens or closes the settings panel of the current tab. Opening resets the rows through
     * setPhotoBasic or setVideoBasic with basicState, fades the panel from alpha 0 to 1 over 200
     * ms and hides the other tab's panel at once without a fade. Closing goes through
     * hidePhotoOrVideoPanel; tabType values other than 1 and 2 do nothing.
     */
    public void togglePhotoOrVideoPanel() {
        if (tabType == 1) {
            // Ensures photoLayout exists before its visibility is read on the next line.
            initPhotoPanel();
            if (photoLayout.getVisibility() == VISIBLE) {
                hidePhotoOrVideoPanel();
            } else {
                // Called before the panel becomes visible so the correct row set is already in
                // place when the fade starts.
                setPhotoBasic(basicState);
                if (photoLayout != null) {
                    photoLayout.setVisibility(VISIBLE);
                    AnimUtils.fadeView(photoLayout, 200, 0, 0, 1, false, null);
                }
                if (videoLayout != null) {
                    // The video panel is hidden immediately, not faded, so the two panels never
                    // show on top of each other.
                    videoLayout.setVisibility(GONE);
                }
            }
        } else if (tabType == 2) {
            initVideoPanel();
            if (videoLayout.getVisibility() == VISIBLE) {
                hidePhotoOrVideoPanel();
            } else {
                setVideoBasic(basicState);
                if (videoLayout != null) {
                    videoLayout.setVisibility(VISIBLE);
                    AnimUtils.fadeView(videoLayout, 200, 0, 0, 1, false, null);
                }
                if (photoLayout != null) {
                    photoLayout.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Fades out the current tab's panel and returns true only when one was visible, so a caller
     * can tell whether anything was closed. Visibility stays VISIBLE until the 200 ms fade ends,
     * so isPanelShown keeps reporting true during the fade.
     */
    public boolean hidePhotoOrVideoPanel() {
        // The photo panel closes only while tab 1 is current; with tab 2 active a visible photo
        // panel is left as it is.
        if (tabType == 1 && photoLayout != null && photoLayout.getVisibility() == VISIBLE) {
            AnimUtils.fadeView(photoLayout, 200, 0,
                1, 0, false, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // At the end of the fade every photo row is set GONE, so the next open
                        // starts from whatever setPhotoBasic chooses instead of the rows that were
                        // last shown.
                        altPhotoRow.setVisibility(GONE);
                        photoRow.setVisibility(GONE);
                        photoLayout.setVisibility(GONE);
                        hideFlashRow();
                        hideTimerRow();
                        hideFastTakePanel();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            // Returns as soon as the fade starts; the panel is still on screen at this point.
            return true;
        } else if (tabType == 2 && videoLayout != null && videoLayout.getVisibility() == VISIBLE) {
            AnimUtils.fadeView(videoLayout, 200, 0,
                1, 0, false, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Only the outer layout is hidden; the video rows keep their visibility,
                        // and setVideoBasic sets the torch row again on the next open.
                        videoLayout.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            return true;
        }
        return false;
    }

    /**
     * Toggles the ratio panel for the current tab. The 16:9 and 235 icons are shown only for tab
     * 2, and their visibility is set before the open or close check, so even a closing call
     * changes them and overrides any visibility that setBtnBuilder gave them from uiConfig.
     */
    public void toggleRatioPanel() {
        if (tabType == 1) {
            initRatioPanel();
            ratio169Icon.setVisibility(GONE);
            ratio235Icon.setVisibility(GONE);
            // Reads visibility after initRatioPanel, which guarantees ratioPanel is not null here.
            if (ratioPanel.getVisibility() == VISIBLE) {
                hideRatioPanel();
            } else {
                ratioPanel.setVisibility(VISIBLE);
                AnimUtils.fadeView(ratioPanel, 200, 0, 0, 1, false, null);
            }
        } else if (tabType == 2) {
            initRatioPanel();
            ratio169Icon.setVisibility(VISIBLE);
            ratio235Icon.setVisibility(VISIBLE);
            if (ratioPanel.getVisibility() == VISIBLE) {
                hideRatioPanel();
            } else {
                ratioPanel.setVisibility(VISIBLE);
                AnimUtils.fadeView(ratioPanel, 200, 0, 0, 1, false, null);
            }
        }
    }

    /**
     * Reports the current visibility, which stays VISIBLE during a fade-out until its end callback
     * runs.
     */
    private boolean isRatioPanelShown() {
        return ratioPanel != null && ratioPanel.getVisibility() == VISIBLE;
    }

    /**
     * Only the panel of the current tab counts; a visible photo panel while tabType is 2 gives
     * false.
     */
    public boolean isPanelShown() {
        return (tabType == 1 && photoLayout != null && photoLayout.getVisibility() == VISIBLE)
                || (tabType == 2 && videoLayout != null && videoLayout.getVisibility() == VISIBLE);
    }

    /**
     * Fades the ratio panel from alpha 1 to 0 over 200 ms and sets it GONE when the fade ends;
     * returns false without doing anything when it is absent or already hidden.
     */
    public boolean hideRatioPanel() {
        if (ratioPanel != null && ratioPanel.getVisibility() == VISIBLE) {
            AnimUtils.fadeView(ratioPanel, 200, 0,
                1, 0, false, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ratioPanel.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            return true;
        }
        return false;
    }

    /**
     * Picks the photo panel's icon row, then always hides the flash and timer rows and shows the
     * fast-take row. Example: basic 1 shows altPhotoRow and hides photoRow; a value such as 2
     * leaves both rows as they were but still applies the three row changes below.
     */
    public void setPhotoBasic(int basic) {
        if (photoLayout == null) {
            return;
        }
        if (basic == 1) {
            photoRow.setVisibility(GONE);
            altPhotoRow.setVisibility(VISIBLE);
        } else if (basic == 0) {
            photoRow.setVisibility(VISIBLE);
            altPhotoRow.setVisibility(GONE);
        }
        // These three run for any basic value, so each opening of the panel starts with fast-take
        // shown and the flash and timer rows closed.
        hideFlashRow();
        hideTimerRow();
        showFastTakePanel();
    }

    /**
     * Only the torch row depends on basic: 1 hides it, 0 shows it, and any other value leaves it
     * as it was. The countdown row is not touched.
     */
    public void setVideoBasic(int basic) {
        if (videoLayout == null) {
            return;
        }
        if (basic == 1) {
            torchLayout.setVisibility(GONE);
        } else if (basic == 0) {
            torchLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Switches the touch-take drawable in both photo rows at once; returns without effect until
     * initPhotoPanel has run.
     */
    public void setTouchTaken(boolean enable) {
        if (photoLayout == null) {
            return;
        }
        if (enable) {
            touchTakeIcon.setImageResource(R.drawable.ic_touch_takepic_on);
            altTouchIcon.setImageResource(R.drawable.ic_touch_takepic_on);
        } else {
            touchTakeIcon.setImageResource(R.drawable.ic_touch_takepic_off);
            altTouchIcon.setImageResource(R.drawable.ic_touch_takepic_off);
        }
    }

    /**
     * Highlights one of four flash modes by giving its icon alpha 1 and the other three 0.3, and
     * sets the same drawable on the summary icon. Strings other than on, auto, off and torch
     * change nothing, and nothing happens before initPhotoPanel has built flashRow.
     */
    public void setFlash(String flashMode) {
        if (flashRow == null) {
            return;
        }
        // Example: flashMode auto leaves flashAutoIcon at alpha 1, the other three at 0.3, and
        // flashImage showing the auto drawable.
        if (flashMode.equals("on")) {
            flashOnIcon.setAlpha(1f);
            flashAutoIcon.setAlpha(0.3f);
            flashOffIcon.setAlpha(0.3f);
            flashTorchIcon.setAlpha(0.3f);
            flashImage.setImageResource(R.drawable.ic_flash_on);
        } else if (flashMode.equals("auto")) {
            flashOnIcon.setAlpha(0.3f);
            flashAutoIcon.setAlpha(1f);
            flashOffIcon.setAlpha(0.3f);
            flashTorchIcon.setAlpha(0.3f);
            flashImage.setImageResource(R.drawable.ic_flash_auto);
        } else if (flashMode.equals("off")) {
            flashOnIcon.setAlpha(0.3f);
            flashAutoIcon.setAlpha(0.3f);
            flashOffIcon.setAlpha(1f);
            flashTorchIcon.setAlpha(0.3f);
            flashImage.setImageResource(R.drawable.ic_flash_off);
        } else if (flashMode.equals("torch")) {
            flashOnIcon.setAlpha(0.3f);
            flashAutoIcon.setAlpha(0.3f);
            flashOffIcon.setAlpha(0.3f);
            flashTorchIcon.setAlpha(1f);
            flashImage.setImageResource(R.drawable.ic_flash_torch);
        }
    }

    /**
     * Turns the chosen label white and the other white_30. There is no null check, so this relies
     * on the video panel built by initViews in the constructor.
     */
    public void setVideoCountDown(boolean on) {
        if (on) {
            countdownOnText.setTextColor(getResources().getColor(R.color.white));
            countdownOffText.setTextColor(getResources().getColor(R.color.white_30));
        } else {
            countdownOnText.setTextColor(getResources().getColor(R.color.white_30));
            countdownOffText.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Same two-label highlight for the torch row, with the same reliance on the video panel built
     * in the constructor.
     */
    public void setVideoLight(boolean on) {
        if (on) {
            lightOnText.setTextColor(getResources().getColor(R.color.white));
            lightOffText.setTextColor(getResources().getColor(R.color.white_30));
        } else {
            lightOnText.setTextColor(getResources().getColor(R.color.white_30));
            lightOffText.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Highlights the ratio icon whose value matches zoomRatio exactly, dims the other five to 0.3
     * and shows the matching drawable on the top bar's ratio icon. Values are compared with ==, so
     * a caller must pass the same float expressions used by the click handler; any other value
     * leaves every icon unchanged.
     */
    public void setCameraSize(float zoomRatio) {
        if (ratioPanel == null) {
            return;
        }
        // 4 / 3f, 16 / 9f and 9f / 16 are float divisions evaluated the same way here and in the
        // click handler, so the same expression gives the same float and the == match holds.
        if (zoomRatio == 1.0f) {
            ratio11Icon.setAlpha(1f);
            ratio34Icon.setAlpha(0.3f);
            ratio916Icon.setAlpha(0.3f);
            ratioFullIcon.setAlpha(0.3f);
            ratio169Icon.setAlpha(0.3f);
            ratio235Icon.setAlpha(0.3f);
            cameraSizeIcon.setImageResource(R.drawable.ic_camerasize_1_1);
        } else if (zoomRatio == 4 / 3f) {
            ratio11Icon.setAlpha(0.3f);
            ratio34Icon.setAlpha(1f);
            ratio916Icon.setAlpha(0.3f);
            ratioFullIcon.setAlpha(0.3f);
            ratio169Icon.setAlpha(0.3f);
            ratio235Icon.setAlpha(0.3f);
            cameraSizeIcon.setImageResource(R.drawable.ic_camerasize_3_4);
        } else if (zoomRatio == 16 / 9f) {
            ratio11Icon.setAlpha(0.3f);
            ratio34Icon.setAlpha(0.3f);
            ratio916Icon.setAlpha(1f);
            ratioFullIcon.setAlpha(0.3f);
            ratio169Icon.setAlpha(0.3f);
            ratio235Icon.setAlpha(0.3f);
            cameraSizeIcon.setImageResource(R.drawable.ic_camerasize_9_16);
        } else if (zoomRatio == 10) {
            ratio11Icon.setAlpha(0.3f);
            ratio34Icon.setAlpha(0.3f);
            ratio916Icon.setAlpha(0.3f);
            ratioFullIcon.setAlpha(1f);
            ratio169Icon.setAlpha(0.3f);
            ratio235Icon.setAlpha(0.3f);
            cameraSizeIcon.setImageResource(R.drawable.ic_camerasize_full);
        } else if (zoomRatio == 9f / 16) {
            ratio11Icon.setAlpha(0.3f);
            ratio34Icon.setAlpha(0.3f);
            ratio916Icon.setAlpha(0.3f);
            ratioFullIcon.setAlpha(0.3f);
            ratio169Icon.setAlpha(1f);
            ratio235Icon.setAlpha(0.3f);
            cameraSizeIcon.setImageResource(R.drawable.ic_camerasize_16_9);
        } else if (zoomRatio == 0.42553192f) {
            ratio11Icon.setAlpha(0.3f);
            ratio34Icon.setAlpha(0.3f);
            ratio916Icon.setAlpha(0.3f);
            ratioFullIcon.setAlpha(0.3f);
            ratio169Icon.setAlpha(0.3f);
            ratio235Icon.setAlpha(1f);
            cameraSizeIcon.setImageResource(R.drawable.ic_camerasize_21_9);
        }
    }

    /**
     * Rotates the top-bar and ratio icons to orientation, in degrees as View.setRotation takes
     * them, after the base class handles the rotation. Icons of the photo and video panels are not
     * rotated, and lastOrientation is only passed on to the base class.
     */
    @Override
    public void setDeviceRotation(int orientation, int lastOrientation) {
        super.setDeviceRotation(orientation, lastOrientation);
        if (backIcon != null) {
            backIcon.setRotation(orientation);
        }
        if (patchCameraIcon != null) {
            patchCameraIcon.setRotation(orientation);
        }
        if (switchCameraIcon != null) {
            switchCameraIcon.setRotation(orientation);
        }
        if (cameraSizeIcon != null) {
            cameraSizeIcon.setRotation(orientation);
        }
        if (setBasicIcon != null) {
            setBasicIcon.setRotation(orientation);
        }
        if (ratio11Icon != null) {
            ratio11Icon.setRotation(orientation);
        }
        if (ratio34Icon != null) {
            ratio34Icon.setRotation(orientation);
        }
        if (ratio916Icon != null) {
            ratio916Icon.setRotation(orientation);
        }
        if (ratioFullIcon != null) {
            ratioFullIcon.setRotation(orientation);
        }
        if (ratio169Icon != null) {
            ratio169Icon.setRotation(orientation);
        }
        if (ratio235Icon != null) {
            ratio235Icon.setRotation(orientation);
        }
    }

    /**
     * Highlights one timer option by alpha and sets the matching drawable on both timer icons.
     * Recognized values are 0, 1, 2, 3 and 10; other values change nothing, and nothing happens
     * before initPhotoPanel has built timerLayout.
     */
    public void setTakenTimer(int timer) {
        if (timerLayout == null) {
            return;
        }
        // Example: timer 3 puts timer3Text at alpha 1, the other four labels at 0.3, and both
        // timerIcon and altTimerIcon on the 3 drawable.
        if (timer == 0) {
            timerOffText.setAlpha(1f);
            timer1Text.setAlpha(0.3f);
            timer2Text.setAlpha(0.3f);
            timer3Text.setAlpha(0.3f);
            timer10Text.setAlpha(0.3f);
            timerIcon.setImageResource(R.drawable.ic_timeing_takepic_0);
            altTimerIcon.setImageResource(R.drawable.ic_timeing_takepic_0);
        } else if (timer == 1) {
            timerOffText.setAlpha(0.3f);
            timer1Text.setAlpha(1f);
            timer2Text.setAlpha(0.3f);
            timer3Text.setAlpha(0.3f);
            timer10Text.setAlpha(0.3f);
            timerIcon.setImageResource(R.drawable.ic_timeing_takepic_1);
            altTimerIcon.setImageResource(R.drawable.ic_timeing_takepic_1);
        } else if (timer == 2) {
            timerOffText.setAlpha(0.3f);
            timer1Text.setAlpha(0.3f);
            timer2Text.setAlpha(1f);
            timer3Text.setAlpha(0.3f);
            timer10Text.setAlpha(0.3f);
            timerIcon.setImageResource(R.drawable.ic_timeing_takepic_2);
            altTimerIcon.setImageResource(R.drawable.ic_timeing_takepic_2);
        } else if (timer == 3) {
            timerOffText.setAlpha(0.3f);
            timer1Text.setAlpha(0.3f);
            timer2Text.setAlpha(0.3f);
            timer3Text.setAlpha(1f);
            timer10Text.setAlpha(0.3f);
            timerIcon.setImageResource(R.drawable.ic_timeing_takepic_3);
            altTimerIcon.setImageResource(R.drawable.ic_timeing_takepic_3);
        } else if (timer == 10) {
            timerOffText.setAlpha(0.3f);
            timer1Text.setAlpha(0.3f);
            timer2Text.setAlpha(0.3f);
            timer3Text.setAlpha(0.3f);
            timer10Text.setAlpha(1f);
            timerIcon.setImageResource(R.drawable.ic_timeing_takepic_10);
            altTimerIcon.setImageResource(R.drawable.ic_timeing_takepic_10);
        }
    }

    /**
     * Progress 0 shows all three right-hand top-bar icons; any other value keeps switch camera,
     * removes the ratio icon with GONE and hides settings with INVISIBLE. Either way the whole
     * control is faded to alpha 1 over 250 ms and made visible when that animation starts.
     */
    @Override
    public void setSaveProgress(int progress) {
        super.setSaveProgress(progress);
        // GONE takes the ratio icon out of the chain so the remaining icons spread again, while
        // INVISIBLE keeps the settings icon's slot so the right edge of the chain does not move.
        if (progress == 0) {
            switchCameraIcon.setVisibility(VISIBLE);
            cameraSizeIcon.setVisibility(VISIBLE);
            setBasicIcon.setVisibility(VISIBLE);
        } else {
            switchCameraIcon.setVisibility(VISIBLE);
            cameraSizeIcon.setVisibility(GONE);
            setBasicIcon.setVisibility(INVISIBLE);
        }

        // animate() returns this view's single ViewPropertyAnimator, so setting a listener here
        // replaces any listener set by an earlier animate() call, such as the one in onDestroy
        // that sets the control GONE.
        animate()
            .alpha(1.0f)
            .setDuration(250)
            .setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setVisibility(VISIBLE);
                }
            });
    }

    /**
     * Applies the button entry for key from uiConfig: the value is used as a drawable resource id
     * and isEnabled chooses VISIBLE or GONE. Unknown keys, a missing entry or a null uiConfig
     * leave the icon as it is.
     */
    public void setBtnBuilder(String key) {
        if (uiConfig == null) {
            return;
        }
        IntValueConfig config;
        // Top-bar icons are always built by the constructor, so only the ratio icons below add
        // their own null checks.
        if (key.equals("back")) {
            config = uiConfig.getButtonConfig("back");
            if (config != null) {
                backIcon.setImageResource(config.getValue());
                backIcon.setVisibility(config.isEnabled() ? VISIBLE : GONE);
            }
        } else if (key.equals("patchCamera")) {
            config = uiConfig.getButtonConfig("patchCamera");
            if (config != null) {
                patchCameraIcon.setImageResource(config.getValue());
                patchCameraIcon.setVisibility(config.isEnabled() ? VISIBLE : GONE);
            }
        } else if (key.equals("switchCamera")) {
            config = uiConfig.getButtonConfig("switchCamera");
            if (config != null) {
                switchCameraIcon.setImageResource(config.getValue());
                switchCameraIcon.setVisibility(config.isEnabled() ? VISIBLE : GONE);
            }
        } else if (key.equals("setCameraSize")) {
            config = uiConfig.getButtonConfig("setCameraSize");
            if (config != null) {
                cameraSizeIcon.setImageResource(config.getValue());
                cameraSizeIcon.setVisibility(config.isEnabled() ? VISIBLE : GONE);
            }
        } else if (key.equals("setBasic")) {
            config = uiConfig.getButtonConfig("setBasic");
            if (config != null) {
                setBasicIcon.setImageResource(config.getValue());
                setBasicIcon.setVisibility(config.isEnabled() ? VISIBLE : GONE);
            }
        } else if (key.equals("cameraSize_1_1")) {
            config = uiConfig.getButtonConfig("cameraSize_1_1");
            // For tab 1, toggleRatioPanel later sets the 16:9 and 235 icons GONE whatever
            // visibility is applied here.
            if (config != null && ratio11Icon != null) {
                ratio11Icon.setImageResource(config.getValue());
                ratio11Icon.setVisibility(config.isEnabled() ? VISIBLE : GONE);
            }
        } else if (key.equals("cameraSize_3_4")) {
            config = uiConfig.getButtonConfig("cameraSize_3_4");
            if (config != null && ratio34Icon != null) {
                ratio34Icon.setImageResource(config.getValue());
                ratio34Icon.setVisibility(config.isEnabled() ? VISIBLE : GONE);
            }
        } else if (key.equals("cameraSize_9_16")) {
            config = uiConfig.getButtonConfig("cameraSize_9_16");
            if (config != null && ratio916Icon != null) {
                ratio916Icon.setImageResource(config.getValue());
                ratio916Icon.setVisibility(config.isEnabled() ? VISIBLE : GONE);
            }
        } else if (key.equals("cameraSize_full")) {
            config = uiConfig.getButtonConfig("cameraSize_full");
            if (config != null && ratioFullIcon != null) {
                ratioFullIcon.setImageResource(config.getValue());
                ratioFullIcon.setVisibility(config.isEnabled() ? VISIBLE : GONE);
            }
        } else if (key.equals("cameraSize_16_9")) {
            config = uiConfig.getButtonConfig("cameraSize_16_9");
            if (config != null && ratio169Icon != null) {
                ratio169Icon.setImageResource(config.getValue());
                ratio169Icon.setVisibility(config.isEnabled() ? VISIBLE : GONE);
            }
        } else if (key.equals("cameraSize_235_1")) {
            config = uiConfig.getButtonConfig("cameraSize_235_1");
            if (config != null && ratio235Icon != null) {
                ratio235Icon.setImageResource(config.getValue());
                ratio235Icon.setVisibility(config.isEnabled() ? VISIBLE : GONE);
            }
        }
    }

    /**
     * Applies a text entry: the first value becomes the label text and the second is resolved as a
     * color resource id. Only countdown and light are recognized, and missing entries or labels
     * are skipped.
     */
    public void setTextBuilder(String key) {
        if (uiConfig == null) {
            return;
        }
        PairValueConfig config;
        if (key.equals("countdown")) {
            config = uiConfig.getTextConfig("countdown");
            if (config != null && countdownLabel != null) {
                countdownLabel.setText(config.getFirst());
                countdownLabel.setTextColor(getResources().getColor(config.getSecond()));
            }
        } else if (key.equals("light")) {
            config = uiConfig.getTextConfig("light");
            if (config != null && torchLabel != null) {
                torchLabel.setText(config.getFirst());
                torchLabel.setTextColor(getResources().getColor(config.getSecond()));
            }
        }
    }

    /**
     * Applies uiConfig to icons and labels first and then the stored values from config to the
     * selection setters. Example: previewRatio 1.0 highlights the 1:1 icon; a previewRatio
     * matching none of the six ratio values leaves every ratio icon's alpha unchanged.
     */
    public void applyConfig() {
        // build ui
        if (uiConfig != null) {
            // Each key here must match the strings compared in setBtnBuilder and setTextBuilder; a
            // misspelt key is silently ignored.
            setBtnBuilder("back");
            setBtnBuilder("patchCamera");
            setBtnBuilder("switchCamera");
            setBtnBuilder("setCameraSize");
            setBtnBuilder("setBasic");
            setBtnBuilder("cameraSize_1_1");
            setBtnBuilder("cameraSize_3_4");
            setBtnBuilder("cameraSize_9_16");
            setBtnBuilder("cameraSize_full");
            setBtnBuilder("cameraSize_16_9");
            setBtnBuilder("cameraSize_235_1");
            setTextBuilder("countdown");
            setTextBuilder("light");
        }
        // build parameters
        if (config != null) {
            // config comes from the base class; these keys are read on every call, so applyConfig
            // also re-syncs the highlights after settings change.
            float cameraSize = config.getFloat("previewRatio");
            boolean videoLight = config.getBoolean("recordLight");
            boolean videoCountDown = config.getBoolean("recordCountdown");
            setCameraSize(cameraSize);
            setVideoLight(videoLight);
            setVideoCountDown(videoCountDown);
        }

    }

    /**
     * Releases the base class first, then detaches the config observable and releases and drops
     * the shared touch listener.
     */
    @Override
    public void release() {
        super.release();
        detachObservable();
        if (clickListener != null) {
            clickListener.release();
            clickListener = null;
        }
    }

    /**
     * State 0 shows the top-bar icons and fades the control back in over 250 ms; any other state
     * removes the ratio icon and hides the settings icon, with no animation and no change to
     * alpha.
     */
    @Override
    public void setState(int state) {
        super.setState(state);
        if (state == 0) {
            switchCameraIcon.setVisibility(VISIBLE);
            cameraSizeIcon.setVisibility(VISIBLE);
            setBasicIcon.setVisibility(VISIBLE);
            // The visibility is set in onAnimationStart so a control left GONE by onDestroy
            // becomes visible again when the fade-in begins.
            animate()
                    .alpha(1.0f)
                    .setDuration(250)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            setVisibility(VISIBLE);
                        }
                    });
        } else {
            // Same split as in setSaveProgress: GONE for the ratio icon lets the chain close its
            // gap, and INVISIBLE for settings keeps its slot.
            switchCameraIcon.setVisibility(VISIBLE);
            cameraSizeIcon.setVisibility(GONE);
            setBasicIcon.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onEnter() {
        super.onEnter();
    }

    @Override
    public void onExit() {
        super.onExit();
    }

    /**
     * Closes the ratio panel and the current tab's settings panel, each with its own 200 ms fade
     * when it is visible, then fades the whole control to alpha 0 over 250 ms and sets it GONE
     * when that fade ends.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        hideRatioPanel();
        hidePhotoOrVideoPanel();
        // A later setState(0) or setSaveProgress call replaces this animator's listener, so the
        // GONE step at the end of this fade would no longer run.
        animate()
                .alpha(0)
                .setDuration(250)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(GONE);
                    }
                });
    }

    /**
     * Dims the whole control to 0.3 while saving and restores full alpha afterwards; setState(0)
     * and setSaveProgress also animate alpha back to 1.
     */
    @Override
    public void setSaving(boolean saving) {
        super.setSaving(saving);
        if (saving) {
            setAlpha(0.3f);
        } else {
            setAlpha(1.0f);
        }
    }
}
