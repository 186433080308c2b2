/*
 * Builds and drives the camera screen's top overlay in code. It holds a bar of icons, a settings
 * panel built on first open, a size-mode row and a zoom row, all stacked in this FrameLayout below
 * the bar. The settings panel carries flash, countdown, front-camera and quick-shot rows, or a
 * video-options panel in camera mode 0. The host must call setCameraUIConfig and then buildTopBar
 * before anything else, because every builder reads the CameraPanel config and places its panel at
 * topMargin, and updateModeIcons and updateZoom draw into the bar's size icon. Every tappable
 * child shares one touch listener that routes by view id, repaints the highlight and reports the
 * choice through CameraHeadCallback, while a touched-view slot in the config stops two taps being
 * handled at once. Rows appear and vanish by fading or by animating their layout height, and
 * rotateIcons turns all icons together to follow the device's orientation.
 */
package com.elnenor.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.elnenor.camera.CameraPanel;
import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.communityplayer.R;
import com.elnenor.setting.CustomView.EasySlideBtn;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.BitmapUtils;
import com.elnenor.utils.ScreenAdapter;
import com.baidu.mobstat.StatService;

/**
 * Once buildTopBar has made this frame clickable, touches that land on it but on no child are
 * consumed here and do not reach views behind the overlay.
 */
public class CameraHeadView extends FrameLayout {
    /**
     * Size mode last tapped in the mode row, which is 0, 1, 2 or 4, and 1 before any tap. A tap
     * only writes this public field and calls onModeSelected. updateModeIcons overwrites it with
     * the config's getSizeMode, so after a refresh the field holds the config's value, not the
     * tapped one.
     */
    public int currentMode = 1;
    private Context context;
    private LinearLayout topBar;
    /**
     * Created by buildZoomRow and visible from then on; toggleZoomRow returns false while it is
     * still null.
     */
    public LinearLayout zoomRow;
    private LinearLayout modeRow,settingsPanel,videoOptionsPanel;
    /**
     * Height of the top bar, set by buildTopBar. The settings panel and mode row start exactly
     * this far down, and the zoom row a further scaled 30 below. Those builders therefore read 0
     * if they run before buildTopBar.
     */
    public int topMargin;
    private ImageView backIcon,modeIcon,cameraSizeIcon,patchIcon,flashIcon,flashAutoIcon,flashOffIcon,flashOnIcon,flashTorchIcon,countdownIcon,
                      cameraSwitchIcon,videoCountdownIcon,videoCameraSwitchIcon,basicSetIcon,
                      modeOneIcon,modeTwoIcon,modeFourIcon,modeZeroIcon;
    private TextView videoTorchText,videoFlashOffText,videoCountdownOnText,videoCountdownOffText;
    /**
     * Sub-rows of the settings panel. The flash and countdown rows stay empty until their first
     * opening, so code that touches their children first checks getChildCount.
     */
    private LinearLayout topOptionRow,flashOptionsRow,countdownRow,videoRow,videoFlashRow;
    /**
     * Holds the quick-shot title and switch; an empty container means buildSlidePanel has not run
     * yet.
     */
    private FrameLayout slideSwitchContainer;
    private View bottomDivider,videoDivider, dividerLine;
    /**
     * Background shared by the settings panel, mode row and zoom row, read once in the
     * constructor.
     */
    private int panelColor;
    /**
     * frontCameraFlag is the facing that both switch icons show. It is reloaded from the config
     * when the settings panel is built, and set to the opposite of the config's value on each
     * toggle. isRotating is true from the start of a rotation run until it ends or is cancelled,
     * and while it is true rotateIcons starts no new run.
     */
    private boolean frontCameraFlag = false, isRotating = false;
    private AnimatorSet rotationAnimators;
    /**
     * Latest requested icon angle, reduced modulo 360 by rotateIcons. Icons built later start at
     * this angle. A request that arrives mid-run only updates this field, so the end listener can
     * catch up.
     */
    private float rotation;
    private TextView zoomHalfText, zoomOneText, zoomTwoText,
                    countdownZeroText,countdownOneText,countdownTwoText,countdownTenText,countdownThreeText;//倒计时
    /**
     * Weighted spacer that setPatchIcon shows and hides together with patchIcon.
     */
    private Space patchSpace;
    private EasySlideBtn slideSwitch;
    private CameraHeadCallback callback;
    /**
     * Shared camera state. It supplies initial choices, camera and size mode, flash support, and
     * the touched-view slot used by touchListener.
     */
    private CameraPanel cameraUIConfig;
    /**
     * When a run finishes, compares the wanted angle with the actual angle of the bar's first
     * child, the back icon, and starts another run if they differ; requests made while isRotating
     * was true are applied this way. The second test treats -90 and 270 as the same: with rotation
     * -90 and the icon at 270, rotation+360 is 270, so no extra run starts. A cancelled run only
     * clears the flag and does not catch up.
     */
    private Animator.AnimatorListener rotationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            isRotating = false;
            if (rotation != topBar.getChildAt(0).getRotation() && rotation+360 != topBar.getChildAt(0).getRotation()) {
                rotateIcons(rotation, animation.getDuration());
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            isRotating = false;
        }
    };
    /**
     * While true, onInterceptTouchEvent takes every touch, so no child icon reacts; setUILock also
     * dims the whole view.
     */
    private boolean uiLocked = false;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return uiLocked || super.onInterceptTouchEvent(ev);
    }

    /**
     * Outlet for every choice made in this view. Flash choices arrive as on, auto, off or torch;
     * video flash as torch or off; countdown as 0, 1, 2, 3 or 10 seconds. Zoom-row taps send 0.5,
     * 1 or 2, but updateZoom forwards whatever value its caller passes when notify is true.
     */
    public interface CameraHeadCallback {
        void onFlashModeChanged(String mode);
        void onVideoFlashChanged(String mode);
        void onCountdownChanged(int sec);
        void onVideoCountdownChanged(boolean enable);
        void onZoomChanged(float zoom);
        void onFrontCameraChanged(boolean isFront);
        void onSlideSwitched(boolean enable);
        /**
         * Sent true just after the settings panel starts fading in, and false as its fade-out
         * starts, before it is actually gone.
         */
        void onPanelVisibilityChanged(Boolean visible);
        void onHintChanged(String hint);
        void onSettingsClick();
        void onModeClick();
        void onPatchClick();
        void onBackPressed();
        void onModeSelected();
    }

    /**
     * touchListener.onClick does nothing until a callback is set.
     */
    public void setCameraHeadCallback(CameraHeadCallback callback) {
        this.callback = callback;
    }

    /**
     * Must be set before buildTopBar. The builders, updateModeIcons and the touch listener's press
     * slot all read from it.
     */
    public void setCameraUIConfig(CameraPanel cameraUIConfig) {
        this.cameraUIConfig = cameraUIConfig;
    }

    /**
     * Locking blocks touches through onInterceptTouchEvent and sets the view's alpha to 0.3;
     * unlocking restores full alpha. The icons' own alpha values are left as they are, so dimmed
     * choices stay dimmed.
     */
    public void setUILock(boolean beLock) {
        uiLocked = beLock;
        if (beLock) {
            setAlpha(0.3F);
        } else {
            setAlpha(1.0F);
        }
    }

    /**
     * Creates nothing visible. The bar and zoom row appear only when buildTopBar and buildZoomRow
     * are called, and the panels when they are first opened.
     */
    public CameraHeadView(Context context) {
        super(context);
        this.context = context;
        this.panelColor = getResources().getColor(R.color.p2c_camera_head_view_0055);
    }

    /**
     * With smooth, animates the flash row's layout height from the full scaled height down to 0
     * over 150 ms. It starts at the full height, not at the row's current height. Only on the
     * frame whose value is 0 does it clear the flash icon's tint, show the divider and mark the
     * row GONE. Without smooth, it hides the row and clears the tint at once, leaving the row's
     * height and the divider as they were, so callers set the divider themselves.
     */
    private void hideFlashPanel(boolean smooth) {
        if (smooth) {
            AnimationHelper.animateFloat(150,
                    (float) ScreenAdapter.adaptWidth1920(224), 0, new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            // Writing into the existing LayoutParams and calling requestLayout is
                            // what resizes the row on each frame; the wrap-content settings panel
                            // around it shrinks along with it.
                            flashOptionsRow.getLayoutParams().height = (int) value;
                            flashOptionsRow.requestLayout();
                            if (value == 0) {
                                flashIcon.setColorFilter(null);
                                dividerLine.setVisibility(VISIBLE);
                                flashOptionsRow.setVisibility(GONE);
                            }
                        }
                    });
        } else {
            flashOptionsRow.setVisibility(GONE);
            flashIcon.setColorFilter(null);
        }
    }

    /**
     * Returns true only if the mode row exists and is visible; in that case it starts a 200 ms
     * fade to 0 and marks the row GONE when the fade ends. dismissPanel uses the result to know
     * whether it closed anything. The row stays VISIBLE during the fade, so a second call in that
     * window starts another fade and returns true again.
     */
    private boolean hideModeRow() {
        if (modeRow != null && modeRow.getVisibility() == VISIBLE) {
            AnimationHelper.fadeView(modeRow, 200, 0, 1F, 0F, false, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    modeRow.setVisibility(GONE);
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
     * Fills the photo row with the flash, countdown and camera-switch icons, separated by two
     * weight-1 spacers so they spread across the row with equal gaps. Each icon starts at the
     * current rotation so it matches icons that have already turned. The switch icon gets no image
     * here; updateCameraSwitchIcons sets it right after, in buildSettingsPanel.
     */
    private void buildTopOptionRow() {
        // 添加闪光灯选项按钮
        flashIcon = new ImageView(context);
        flashIcon.setId(R.id.iv_set_flash);
        flashIcon.setImageResource(R.drawable.ic_flash_off);
        flashIcon.setRotation(rotation);
        flashIcon.setPadding(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(70), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(70));
        flashIcon.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        topOptionRow.addView(flashIcon, params1);

        // 添加间隔
        Space space1 = new Space(context);
        // A Space 0 wide and 1 high with weight 1 takes an equal share of the row's spare width.
        // The same pattern separates the choices in every row this class builds.
        LinearLayout.LayoutParams spaceParams1 = new LinearLayout.LayoutParams(0, 1);
        spaceParams1.weight = 1;
        topOptionRow.addView(space1, spaceParams1);

        // 添加倒计时按钮
        countdownIcon = new ImageView(context);
        countdownIcon.setId(R.id.iv_set_timeIng_takePic);
        countdownIcon.setImageResource(R.drawable.ic_timeing_takepic_0);
        countdownIcon.setRotation(rotation);
        countdownIcon.setPadding(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(70), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(70));
        countdownIcon.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        topOptionRow.addView(countdownIcon, params2);

        // 添加间隔
        Space space2 = new Space(context);
        LinearLayout.LayoutParams spaceParams2 = new LinearLayout.LayoutParams(0, 1);
        spaceParams2.weight = 1;
        topOptionRow.addView(space2, spaceParams2);

        // 添加相机切换按钮
        cameraSwitchIcon = new ImageView(context);
        cameraSwitchIcon.setId(R.id.iv_set_touch_takePic);
        cameraSwitchIcon.setRotation(rotation);
        cameraSwitchIcon.setPadding(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(70), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(70));
        cameraSwitchIcon.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        topOptionRow.addView(cameraSwitchIcon, params3);
    }

    /**
     * Builds the reduced row shown instead of the photo row when flash is unsupported or the
     * camera mode is 1. Both icons reuse the photo row's ids, so touchListener sends their taps to
     * toggleCountdownPanel and toggleCameraFacing, just as it does for the photo icons.
     */
    private void buildVideoRow() {
        videoCountdownIcon = new ImageView(context);
        videoCountdownIcon.setId(R.id.iv_set_timeIng_takePic);
        videoCountdownIcon.setImageResource(R.drawable.ic_timeing_takepic_0);
        videoCountdownIcon.setRotation(rotation);
        videoCountdownIcon.setPadding(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(70), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(70));
        videoCountdownIcon.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fixed gap between the two video-row icons, since this row has no weighted spacer.
        params1.rightMargin = ScreenAdapter.adaptWidth1080(262);
        videoRow.addView(videoCountdownIcon, params1);

        videoCameraSwitchIcon = new ImageView(context);
        videoCameraSwitchIcon.setId(R.id.iv_set_touch_takePic);
        videoCameraSwitchIcon.setImageResource(R.drawable.ic_touch_takepic_off);
        videoCameraSwitchIcon.setRotation(rotation);
        videoCameraSwitchIcon.setPadding(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(70), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(70));
        videoCameraSwitchIcon.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        videoRow.addView(videoCameraSwitchIcon, params2);
    }

    /**
     * Adds the four flash choices in the order on, auto, off, torch, with weighted spacers between
     * them. touchListener maps their ids to selectFlashMode with the matching string. The row is
     * built on the first flash tap, and updateFlashIcons sets their alphas straight after.
     */
    private void buildFlashOptions() {
        // 添加闪光灯开启选项
        flashOnIcon = new ImageView(context);
        flashOnIcon.setId(R.id.iv_flash_on);
        flashOnIcon.setImageResource(R.drawable.ic_flash_on);
        flashOnIcon.setRotation(rotation);
        flashOnIcon.setPadding(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(70), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(70));
        flashOnIcon.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        flashOptionsRow.addView(flashOnIcon, params1);

        // 添加间隔
        Space space1 = new Space(context);
        LinearLayout.LayoutParams spaceParams1 = new LinearLayout.LayoutParams(0, 1);
        spaceParams1.weight = 1;
        flashOptionsRow.addView(space1, spaceParams1);

        flashAutoIcon = new ImageView(context);
        flashAutoIcon.setId(R.id.iv_flash_auto);
        flashAutoIcon.setImageResource(R.drawable.ic_flash_auto);
        flashAutoIcon.setRotation(rotation);
        flashAutoIcon.setPadding(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(70), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(70));
        flashAutoIcon.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        flashOptionsRow.addView(flashAutoIcon, params2);

        // 添加间隔
        Space space2 = new Space(context);
        LinearLayout.LayoutParams spaceParams2 = new LinearLayout.LayoutParams(0, 1);
        spaceParams2.weight = 1;
        flashOptionsRow.addView(space2, spaceParams2);

        flashOffIcon = new ImageView(context);
        flashOffIcon.setId(R.id.iv_flash_off);
        flashOffIcon.setImageResource(R.drawable.ic_flash_off);
        flashOffIcon.setRotation(rotation);
        flashOffIcon.setPadding(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(70), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(70));
        flashOffIcon.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        flashOptionsRow.addView(flashOffIcon, params3);

        // 添加间隔
        Space space3 = new Space(context);
        LinearLayout.LayoutParams spaceParams3 = new LinearLayout.LayoutParams(0, 1);
        spaceParams3.weight = 1;
        flashOptionsRow.addView(space3, spaceParams3);

        flashTorchIcon = new ImageView(context);
        flashTorchIcon.setId(R.id.iv_flash_torch);
        flashTorchIcon.setImageResource(R.drawable.ic_flash_torch);
        flashTorchIcon.setRotation(rotation);
        flashTorchIcon.setPadding(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(70), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(70));
        flashTorchIcon.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        flashOptionsRow.addView(flashTorchIcon, params4);
    }

    /**
     * Adds text choices for 0, 1, 2, 3 and 10 seconds, each starting in the dim colour. The outer
     * two get a wider outside padding so the row has matching end margins. Each is MATCH_PARENT
     * tall so it follows the row's animated height. setCountdownTaken, which toggleCountdownPanel
     * calls right after building, turns the selected one white.
     */
    private void buildCountdownOptions() {
        countdownZeroText = new TextView(context);
        countdownZeroText.setId(R.id.tv_timeIng_takePic_0);
        countdownZeroText.setGravity(Gravity.CENTER);
        countdownZeroText.setText(context.getString(R.string.camera_time_off));
        countdownZeroText.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_013a));
        countdownZeroText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        countdownZeroText.setRotation(rotation);
        countdownZeroText.setPadding(ScreenAdapter.adaptWidth1080(54), 0, ScreenAdapter.adaptWidth1080(30), 0);
        countdownZeroText.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        countdownRow.addView(countdownZeroText, params1);

        // 添加间隔
        Space space1 = new Space(context);
        LinearLayout.LayoutParams spaceParams1 = new LinearLayout.LayoutParams(0, 1);
        spaceParams1.weight = 1;
        countdownRow.addView(space1, spaceParams1);

        countdownOneText = new TextView(context);
        countdownOneText.setId(R.id.tv_timeIng_takePic_1);
        countdownOneText.setGravity(Gravity.CENTER);
        countdownOneText.setText(context.getString(R.string.camera_time_1));
        countdownOneText.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_013a));
        countdownOneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        countdownOneText.setRotation(rotation);
        countdownOneText.setPadding(ScreenAdapter.adaptWidth1080(30), 0, ScreenAdapter.adaptWidth1080(30), 0);
        countdownOneText.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        countdownRow.addView(countdownOneText, params2);

        // 添加间隔
        Space space2 = new Space(context);
        LinearLayout.LayoutParams spaceParams2 = new LinearLayout.LayoutParams(0, 1);
        spaceParams2.weight = 1;
        countdownRow.addView(space2, spaceParams2);

        countdownTwoText = new TextView(context);
        countdownTwoText.setId(R.id.tv_timeIng_takePic_2);
        countdownTwoText.setGravity(Gravity.CENTER);
        countdownTwoText.setText(context.getString(R.string.camera_time_2));
        countdownTwoText.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_013a));
        countdownTwoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        countdownTwoText.setRotation(rotation);
        countdownTwoText.setPadding(ScreenAdapter.adaptWidth1080(30), 0, ScreenAdapter.adaptWidth1080(30), 0);
        countdownTwoText.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        countdownRow.addView(countdownTwoText, params3);

        // 添加间隔
        Space space3 = new Space(context);
        LinearLayout.LayoutParams spaceParams3 = new LinearLayout.LayoutParams(0, 1);
        spaceParams3.weight = 1;
        countdownRow.addView(space3, spaceParams3);

        countdownThreeText = new TextView(context);
        countdownThreeText.setId(R.id.tv_timeIng_takePic_3);
        countdownThreeText.setGravity(Gravity.CENTER);
        countdownThreeText.setText(context.getString(R.string.camera_time_3));
        countdownThreeText.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_013a));
        countdownThreeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        countdownThreeText.setRotation(rotation);
        countdownThreeText.setPadding(ScreenAdapter.adaptWidth1080(30), 0, ScreenAdapter.adaptWidth1080(30), 0);
        countdownThreeText.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        countdownRow.addView(countdownThreeText, params4);

        // 添加间隔
        Space space4 = new Space(context);
        LinearLayout.LayoutParams spaceParams4 = new LinearLayout.LayoutParams(0, 1);
        spaceParams4.weight = 1;
        countdownRow.addView(space4, spaceParams4);

        countdownTenText = new TextView(context);
        countdownTenText.setId(R.id.tv_timeIng_takePic_10);
        countdownTenText.setGravity(Gravity.CENTER);
        countdownTenText.setText(context.getString(R.string.camera_time_10));
        countdownTenText.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_013a));
        countdownTenText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        countdownTenText.setPadding(ScreenAdapter.adaptWidth1080(30),0, ScreenAdapter.adaptWidth1080(54),0);
        countdownTenText.setRotation(rotation);
        countdownTenText.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        countdownRow.addView(countdownTenText, params5);
    }

    /**
     * Builds the panel below the bar with the panel and all its sub-rows GONE. Children in order:
     * photo row, video row, divider, flash options, countdown options, quick-shot container,
     * bottom divider; buildVideoPanel later appends its own panel after these. The flash and
     * countdown rows are left empty here and filled on first use. It needs topMargin and
     * cameraUIConfig to be set already.
     */
    private void buildSettingsPanel() {
        settingsPanel = new LinearLayout(context);
        settingsPanel.setOrientation(LinearLayout.VERTICAL);
        settingsPanel.setBackgroundColor(panelColor);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Starts right below the bar, over the same area as the mode row and zoom row. When
        // togglePanel opens this panel it hides the zoom row in mode 0 and the mode row in other
        // modes.
        params.topMargin = topMargin;
        addView(settingsPanel,params);
        settingsPanel.setVisibility(GONE);

        // 添加顶部行（闪光灯、倒计时、相机切换）
        topOptionRow = new LinearLayout(context);
        topOptionRow.setOrientation(LinearLayout.HORIZONTAL);
        topOptionRow.setGravity(Gravity.CENTER);
        // Fixed height equal to the fully open height of the flash and countdown rows, with scaled
        // side margins.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(224));
        params1.leftMargin = ScreenAdapter.adaptWidth1080(34);
        params1.rightMargin = ScreenAdapter.adaptWidth1080(34);
        settingsPanel.addView(topOptionRow, params1);
        topOptionRow.setVisibility(GONE);
        buildTopOptionRow();

        // 倒计时与相机切换行
        videoRow = new LinearLayout(context);
        videoRow.setOrientation(LinearLayout.HORIZONTAL);
        videoRow.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(224));
        settingsPanel.addView(videoRow, params6);
        videoRow.setVisibility(GONE);
        buildVideoRow();

        // 添加分隔线
        dividerLine = new View(context);
        dividerLine.setBackgroundColor(getResources().getColor(R.color.p2c_camera_head_view_0135));
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(952), ScreenAdapter.adaptWidth1920(2));
        params2.gravity = Gravity.CENTER_HORIZONTAL;
        settingsPanel.addView(dividerLine, params2);
        // The divider starts hidden and is shown by whichever option row or quick-shot row opens
        // beneath it.
        dividerLine.setVisibility(GONE);

        // 闪光灯选项容器（默认隐藏）
        flashOptionsRow = new LinearLayout(context);
        flashOptionsRow.setOrientation(LinearLayout.HORIZONTAL);
        flashOptionsRow.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.leftMargin = ScreenAdapter.adaptWidth1080(34);
        params3.rightMargin = ScreenAdapter.adaptWidth1080(34);
        settingsPanel.addView(flashOptionsRow, params3);
        flashOptionsRow.setVisibility(GONE);

        // 倒计时选项容器（默认隐藏）
        countdownRow = new LinearLayout(context);
        countdownRow.setOrientation(LinearLayout.HORIZONTAL);
        countdownRow.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        settingsPanel.addView(countdownRow, params4);
        countdownRow.setVisibility(GONE);

        // 添加滑动开关容器
        slideSwitchContainer = new FrameLayout(context);
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(224));
        settingsPanel.addView(slideSwitchContainer, params5);
        slideSwitchContainer.setVisibility(GONE);

        // The flash and countdown rows are still empty at this point, so these three calls only
        // set the main icons: the switch icons' images, the flash icon's image and the countdown
        // icon images. setCountdownTaken also skips its callback in this state, so building the
        // panel reports nothing to the host.
        frontCameraFlag = cameraUIConfig.isFrontCamera();
        updateCameraSwitchIcons();
        updateFlashIcons(cameraUIConfig.getFlashMode());
        setCountdownTaken(cameraUIConfig.getCountdown());

        // 添加底部分隔线
        bottomDivider = new View(context);
        bottomDivider.setBackgroundColor(getResources().getColor(R.color.p2c_camera_head_view_0135));
        LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(952), ScreenAdapter.adaptWidth1920(2));
        params7.gravity = Gravity.CENTER_HORIZONTAL;
        settingsPanel.addView(bottomDivider, params7);
        bottomDivider.setVisibility(GONE);
    }

    /**
     * Builds the size-mode row at topMargin, visible from the start. The full-size choice and its
     * spacer are added first, and only when the config reports hasSizeModeFour; otherwise
     * modeFourIcon stays null. Modes 0, 1 and 2 follow, with weighted spacers between them.
     * touchListener maps these ids to currentMode 0, 1, 2 and 4.
     */
    private void buildModeRow() {
        modeRow = new LinearLayout(context);
        modeRow.setOrientation(LinearLayout.HORIZONTAL);
        modeRow.setBackgroundColor(panelColor);
        modeRow.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ScreenAdapter.adaptWidth1920(224));
        params.topMargin = topMargin;
        modeRow.setPadding(ScreenAdapter.adaptWidth1280(80),0,ScreenAdapter.adaptWidth1280(80),0);
        addView(modeRow,params);

        if(cameraUIConfig.hasSizeModeFour()){
            modeFourIcon= new ImageView(context);
            modeFourIcon.setId(R.id.iv_set_camera_size_full);
            modeFourIcon.setImageResource(R.drawable.ic_camerasize_full);
            modeFourIcon.setRotation(rotation);
            modeFourIcon.setPadding(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(70), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(70));
            modeFourIcon.setOnTouchListener(touchListener);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            modeRow.addView(modeFourIcon, params2);
            Space space = new Space(context);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(0, 1);
            params3.weight = 1;
            modeRow.addView(space, params3);
        }

        modeZeroIcon= new ImageView(context);
        modeZeroIcon.setId(R.id.iv_set_camera_size_0);
        modeZeroIcon.setImageResource(R.drawable.ic_camerasize_9_16);
        modeZeroIcon.setRotation(rotation);
        modeZeroIcon.setPadding(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(70), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(70));
        modeZeroIcon.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        modeRow.addView(modeZeroIcon, params2);

        Space space = new Space(context);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(0, 1);
        params3.weight = 1;
        modeRow.addView(space, params3);

        modeOneIcon= new ImageView(context);
        modeOneIcon.setId(R.id.iv_set_camera_size_1);
        modeOneIcon.setImageResource(R.drawable.ic_camerasize_3_4);
        modeOneIcon.setRotation(rotation);
        modeOneIcon.setPadding(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(70), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(70));
        modeOneIcon.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        modeRow.addView(modeOneIcon, params4);

        space = new Space(context);
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(0, 1);
        params5.weight = 1;
        modeRow.addView(space, params5);

        modeTwoIcon= new ImageView(context);
        modeTwoIcon.setId(R.id.iv_set_camera_size_2);
        modeTwoIcon.setImageResource(R.drawable.ic_camerasize_1_1);
        modeTwoIcon.setRotation(rotation);
        modeTwoIcon.setPadding(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(70), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(70));
        modeTwoIcon.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        modeRow.addView(modeTwoIcon, params7);
    }

    /**
     * Fills the quick-shot container with a two-line title on the left and an EasySlideBtn on the
     * right. The switch takes its first state from isSlideSwitchOn before the listener is
     * attached. Each later change is forwarded to onSlideSwitched. Only the switch is included in
     * rotateIcons; the titles keep their angle.
     */
    private void buildSlidePanel() {
        // 添加标题区域
        LinearLayout titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.leftMargin = ScreenAdapter.adaptWidth1080(68);
        params1.gravity = Gravity.CENTER_VERTICAL;
        slideSwitchContainer.addView(titleContainer, params1);

        TextView mainTitle = new TextView(context);
        mainTitle.setGravity(Gravity.CENTER);
        mainTitle.setText(context.getString(R.string.camera_fast_take));
        mainTitle.setTextColor(context.getResources().getColor(R.color.white));
        mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        titleContainer.addView(mainTitle, params2);

        TextView subTitle = new TextView(context);
        subTitle.setGravity(Gravity.CENTER);
        subTitle.setText(context.getString(R.string.camera_fast_take_introduce));
        subTitle.setTextColor(context.getResources().getColor(R.color.face_edit_divider_color));
        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.topMargin = ScreenAdapter.adaptWidth1920(18);
        titleContainer.addView(subTitle, params3);

        slideSwitch = new EasySlideBtn(context);
        slideSwitch.setId(R.id.set_fast_taken);
        slideSwitch.setRotation(rotation);
        FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params4.rightMargin = ScreenAdapter.adaptWidth1080(68);
        params4.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        slideSwitchContainer.addView(slideSwitch, params4);
        slideSwitch.setSwitchStatusWithoutCB(cameraUIConfig.isSlideSwitchOn());
        slideSwitch.setOnSwitchListener(new EasySlideBtn.OnSwitchListener() {
            @Override
            public void onSwitch(View v, boolean newStatus) {
                callback.onSlideSwitched(newStatus);
            }
        });
    }

    /**
     * Builds the camera-mode-0 options: a record-countdown row with on and off texts, a divider,
     * and a torch row with on and off texts. The panel is appended at the end of the settings
     * panel, so it sits below the bottom divider. Taps then go through setVideoCountdown and
     * setVideoFlash. The torch texts reuse the countdown on and off strings.
     */
    private void buildVideoPanel() {
        videoOptionsPanel = new LinearLayout(context);
        videoOptionsPanel.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        settingsPanel.addView(videoOptionsPanel, params1);

        LinearLayout mediaOptionRow = new LinearLayout(context);
        mediaOptionRow.setOrientation(LinearLayout.HORIZONTAL);
        mediaOptionRow.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenAdapter.adaptWidth1920(184));
        params2.leftMargin = ScreenAdapter.adaptWidth1080(54);
        videoOptionsPanel.addView(mediaOptionRow, params2);

        TextView mainTitle = new TextView(context);
        mainTitle.setGravity(Gravity.CENTER);
        mainTitle.setText(context.getString(R.string.camera_record_countdown));
        mainTitle.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mediaOptionRow.addView(mainTitle, params3);

        Space space1 = new Space(context);
        LinearLayout.LayoutParams spaceParams1 = new LinearLayout.LayoutParams(0, 1);
        spaceParams1.weight = 1;
        mediaOptionRow.addView(space1, spaceParams1);

        videoCountdownOnText = new TextView(context);
        videoCountdownOnText.setId(R.id.tv_open_countdown);
        videoCountdownOnText.setGravity(Gravity.CENTER);
        videoCountdownOnText.setText(context.getString(R.string.camera_video_countdown_on));
        videoCountdownOnText.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        videoCountdownOnText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        videoCountdownOnText.setPadding(ScreenAdapter.adaptWidth1080(30),0, ScreenAdapter.adaptWidth1080(30),0);
        videoCountdownOnText.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        mediaOptionRow.addView(videoCountdownOnText, params4);

        videoCountdownOffText = new TextView(context);
        videoCountdownOffText.setId(R.id.tv_close_countdown);
        videoCountdownOffText.setGravity(Gravity.CENTER);
        videoCountdownOffText.setText(context.getString(R.string.camera_video_countdown_off));
        videoCountdownOffText.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        videoCountdownOffText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        videoCountdownOffText.setPadding(ScreenAdapter.adaptWidth1080(24),0, ScreenAdapter.adaptWidth1080(54),0);
        videoCountdownOffText.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mediaOptionRow.addView(videoCountdownOffText, params5);
        // Exactly one text in the pair starts white, chosen from isVideoCountdownOn; the other
        // keeps the dim colour set above.
        if (cameraUIConfig.isVideoCountdownOn()) {
            videoCountdownOnText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            videoCountdownOffText.setTextColor(context.getResources().getColor(R.color.white));
        }

        videoDivider = new View(context);
        videoDivider.setBackgroundColor(getResources().getColor(R.color.p2c_camera_head_view_0135));
        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(952), ScreenAdapter.adaptWidth1920(2));
        params6.gravity = Gravity.CENTER_HORIZONTAL;
        videoOptionsPanel.addView(videoDivider, params6);

        videoFlashRow = new LinearLayout(context);
        videoFlashRow.setOrientation(LinearLayout.HORIZONTAL);
        videoFlashRow.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenAdapter.adaptWidth1920(184));
        params7.leftMargin = ScreenAdapter.adaptWidth1080(54);
        videoOptionsPanel.addView(videoFlashRow, params7);

        TextView videoTitle2 = new TextView(context);
        videoTitle2.setGravity(Gravity.CENTER);
        videoTitle2.setText(context.getString(R.string.camera_torch));
        videoTitle2.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        videoTitle2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        videoFlashRow.addView(videoTitle2, params8);

        Space space = new Space(context);
        LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(0, 1);
        params9.weight = 1;
        videoFlashRow.addView(space, params9);

        videoTorchText = new TextView(context);
        videoTorchText.setId(R.id.tv_open_light);
        videoTorchText.setGravity(Gravity.CENTER);
        videoTorchText.setText(context.getString(R.string.camera_video_countdown_on));
        videoTorchText.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        videoTorchText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        videoTorchText.setPadding(ScreenAdapter.adaptWidth1080(30),0, ScreenAdapter.adaptWidth1080(30),0);
        videoTorchText.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams params10 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        videoFlashRow.addView(videoTorchText, params10);

        videoFlashOffText = new TextView(context);
        videoFlashOffText.setId(R.id.tv_close_light);
        videoFlashOffText.setGravity(Gravity.CENTER);
        videoFlashOffText.setText(context.getString(R.string.camera_video_countdown_off));
        videoFlashOffText.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        videoFlashOffText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        videoFlashOffText.setPadding(ScreenAdapter.adaptWidth1080(24),0, ScreenAdapter.adaptWidth1080(54),0);
        videoFlashOffText.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoFlashRow.addView(videoFlashOffText, params11);
        // Only the exact string off lights the off text; any other value, including torch, lights
        // the torch text. getVideoFlashMode must not return null here.
        if (cameraUIConfig.getVideoFlashMode().equals("off")) {
            videoFlashOffText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            videoTorchText.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    /**
     * Sets both switch icons from frontCameraFlag so the photo and video rows agree. Both icons
     * must exist, which holds once buildSettingsPanel has run.
     */
    private void updateCameraSwitchIcons() {
        if (frontCameraFlag) {
            cameraSwitchIcon.setImageResource(R.drawable.ic_touch_takepic_on);
            videoCameraSwitchIcon.setImageResource(R.drawable.ic_touch_takepic_on);
        } else {
            cameraSwitchIcon.setImageResource(R.drawable.ic_touch_takepic_off);
            videoCameraSwitchIcon.setImageResource(R.drawable.ic_touch_takepic_off);
        }
    }

    // 切换设置面板显示
    private void togglePanel() {
        // Opens the settings panel when it is not visible and closes it otherwise, recording
        // analytics on each tap in both cases.
        if (cameraUIConfig.getCameraMode() == 0) {
            AppStatistics.trackClick(R.string.p2s_camera_head_view_074b);

        } else {
            // Modes other than 0 send a StatService event. Its id is the integer resource's value
            // as text and its label is that resource's entry name. These modes also record a click
            // and a page start, while mode 0 records only one click.
            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.p2i_camera_head_view_00fb)), getResources().getResourceEntryName(R.integer.p2i_camera_head_view_00fb));

            AppStatistics.trackClick(R.string.p2s_camera_head_view_07ae);

            AppStatistics.trackPageStart(R.string.p2s_camera_head_view_056c);

        }
        // The panel is built on the first open only; later opens reuse it.
        if (settingsPanel == null) {
            buildSettingsPanel();
        }

        // Opening picks its contents by camera mode. Mode 0 hides the zoom row and shows the
        // video-options panel, building it on first use. Other modes close the mode row, make sure
        // the quick-shot row is set up, and show either the reduced video row (when flash is
        // unsupported or the mode is 1) or the full photo row. A tap while the panel is visible
        // closes it through dismissPanel.
        if (settingsPanel.getVisibility() != VISIBLE) {
            if (cameraUIConfig.getCameraMode() == 0) {
                toggleZoomRow(false);
                dividerLine.setVisibility(GONE);
                slideSwitchContainer.setVisibility(GONE);
                if (videoOptionsPanel == null) {
                    buildVideoPanel();
                }
                // When flash is unsupported the torch row and its divider are dropped, leaving
                // only the record-countdown row.
                if (cameraUIConfig.isFlashUnsupported()) {
                    videoDivider.setVisibility(GONE);
                    videoFlashRow.setVisibility(GONE);
                } else {
                    videoDivider.setVisibility(VISIBLE);
                    videoFlashRow.setVisibility(VISIBLE);
                }
                videoOptionsPanel.setVisibility(VISIBLE);
            } else {
                hideModeRow();
                buildSlidePanelIfNeeded();
                if (cameraUIConfig.isFlashUnsupported() || cameraUIConfig.getCameraMode() == 1) {
                    topOptionRow.setVisibility(GONE);
                    videoRow.setVisibility(VISIBLE);
                } else {
                    topOptionRow.setVisibility(VISIBLE);
                    videoRow.setVisibility(GONE);
                }
            }

            // VISIBLE is set before the fade so the 200 ms fade from alpha 0 to 1 is actually
            // drawn.
            settingsPanel.setVisibility(VISIBLE);
            AnimationHelper.fadeView(settingsPanel, 200, 0, 0F, 1F, false, null);
            callback.onPanelVisibilityChanged(true);
        } else {
            dismissPanel();
        }
    }

    /**
     * Because an empty container marks the switch as not yet built, it is created only once. When
     * the config says the switch should be shown, its row and the divider above it become visible.
     * Otherwise the row is hidden and the divider is left as it was.
     */
    private void buildSlidePanelIfNeeded() {
        if (slideSwitchContainer.getChildCount() == 0) {
            buildSlidePanel();
        }

        if (cameraUIConfig.isSlideSwitchShown()) {
            dividerLine.setVisibility(VISIBLE);
            slideSwitchContainer.setVisibility(VISIBLE);
        } else {
            slideSwitchContainer.setVisibility(GONE);
        }
    }

    // 切换倒计时显示
    private void toggleCountdownPanel() {
        // Builds the countdown choices on first use and highlights the config's value. Since the
        // row is then non-empty, that setCountdownTaken call also reports the unchanged countdown
        // through onCountdownChanged. With the quick-shot switch shown, the countdown row takes
        // its place: opening hides the switch row and any open flash row at once, and closing
        // brings the switch row back. The divider is set visible after hideCountdownPanel because
        // that call hides it.
        if (countdownRow.getChildCount() == 0) {
            buildCountdownOptions();
            setCountdownTaken(cameraUIConfig.getCountdown());
        }

        if (cameraUIConfig.isSlideSwitchShown()) {
            if (countdownRow.getVisibility() != VISIBLE) {
                slideSwitchContainer.setVisibility(GONE);
                showCountdownPanel(false);
                if (flashOptionsRow.getVisibility() == VISIBLE) {
                    hideFlashPanel(false);
                }
                dividerLine.setVisibility(VISIBLE);
            } else {
                hideCountdownPanel(false);
                dividerLine.setVisibility(VISIBLE);
                slideSwitchContainer.setVisibility(VISIBLE);
            }
        } else {
            // Without the quick-shot switch, an open flash row is swapped for the countdown row
            // instantly, with no animation. Otherwise the countdown row animates open or closed.
            if (flashOptionsRow.getVisibility() == VISIBLE) {
                hideFlashPanel(false);
                showCountdownPanel(false);
            } else if (countdownRow.getVisibility() == VISIBLE) {
                hideCountdownPanel(true);
            } else {
                showCountdownPanel(true);
            }
        }
    }

    // 切换前后置摄像头
    private void toggleCameraFacing() {

        // Closes whatever option row is open before switching. With the quick-shot switch shown,
        // it hides the flash and countdown rows instantly and restores the switch row; otherwise
        // it animates closed only the rows that are visible.
        AppStatistics.trackClick(R.string.p2s_camera_head_view_07cc);

        if (cameraUIConfig.isSlideSwitchShown()) {
            hideFlashPanel(false);
            hideCountdownPanel(false);

            dividerLine.setVisibility(VISIBLE);
            slideSwitchContainer.setVisibility(VISIBLE);
        } else {
            if (flashOptionsRow != null && flashOptionsRow.getVisibility() == VISIBLE) {
                hideFlashPanel(true);
            }
            if (countdownRow != null && countdownRow.getVisibility() == VISIBLE) {
                hideCountdownPanel(true);
            }
        }

        // The new facing is the opposite of the config's isFrontCamera, not of frontCameraFlag, so
        // repeated taps alternate only as that config value changes. The hint names the new
        // facing. The icons are redrawn even when no callback is set.
        frontCameraFlag = !cameraUIConfig.isFrontCamera();
        if (callback != null) {
            if (frontCameraFlag) {
                callback.onHintChanged(context.getString(R.string.camera_front_camera_hint));
            } else {
                callback.onHintChanged(context.getString(R.string.camera_back_camera_hint));
            }
            callback.onFrontCameraChanged(frontCameraFlag);
        }
        updateCameraSwitchIcons();
    }

    // 切换闪光灯选项显示
    private void toggleFlashPanel() {
        // Works like toggleCountdownPanel but for the flash row. On first use the row is built and
        // its alphas are set from the config's flash mode. When the quick-shot switch is shown,
        // the row opens in its place. Otherwise it swaps with an open countdown row, or animates
        // open or closed. Opening tints the flash icon, and closing clears the tint.
        if (flashOptionsRow.getChildCount() == 0) {
            buildFlashOptions();
            updateFlashIcons(cameraUIConfig.getFlashMode());
        }

        if (cameraUIConfig.isSlideSwitchShown()) {
            if (flashOptionsRow.getVisibility() != VISIBLE) {
                slideSwitchContainer.setVisibility(GONE);
                showFlashPanel(false);
                if (countdownRow.getVisibility() == VISIBLE) {
                    hideCountdownPanel(false);
                }
                dividerLine.setVisibility(VISIBLE);
            } else {
                hideFlashPanel(false);
                dividerLine.setVisibility(VISIBLE);
                slideSwitchContainer.setVisibility(VISIBLE);
            }
        } else {
            if (countdownRow.getVisibility() == VISIBLE) {
                hideCountdownPanel(false);
                showFlashPanel(false);
            } else if (flashOptionsRow.getVisibility() == VISIBLE) {
                hideFlashPanel(true);
            } else {
                showFlashPanel(true);
            }
        }
    }

    /**
     * The first call builds the row, which appears at once without a fade, and sets its alphas.
     * Later calls fade it in when it is GONE and fade it out otherwise. hideModeRow marks the row
     * GONE only when its fade ends, so a call during a fade-out starts another fade-out rather
     * than reopening the row.
     */
    public void toggleModeRow() {
        if (modeRow == null) {
            buildModeRow();
            updateModeIcons();
        } else if (modeRow.getVisibility() == GONE) {
            modeRow.setVisibility(VISIBLE);
            AnimationHelper.fadeView(modeRow, 200, 0, 0F, 1F, false, null);
        } else {
            hideModeRow();
        }
    }

    /**
     * Shows the divider, tints the flash icon and makes the row VISIBLE before sizing it. With
     * smooth, the height animates from 0 to the full scaled height over 150 ms. Without smooth,
     * the height is set to full whenever the laid-out height differs. This undoes the layout
     * height of 0 that a smooth hide leaves behind.
     */
    private void showFlashPanel(boolean smooth) {
        dividerLine.setVisibility(VISIBLE);
        BitmapUtils.tintImageView(getContext(), flashIcon, getResources().getColor(R.color.edit_activity_tip_view_color));
        flashOptionsRow.setVisibility(VISIBLE);
        if (smooth) {
            AnimationHelper.animateFloat(150, 0, (float) ScreenAdapter.adaptWidth1920(224),
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            flashOptionsRow.getLayoutParams().height = (int) value;
                            flashOptionsRow.requestLayout();
                        }
                    });

        } else {
            if (flashOptionsRow.getHeight() != ScreenAdapter.adaptWidth1920(224)) {
                flashOptionsRow.getLayoutParams().height = ScreenAdapter.adaptWidth1920(224);
            }
        }
    }

    /**
     * Closes one open layer and reports whether it did: first the settings panel, otherwise the
     * mode row, otherwise the zoom row. Because of the short-circuit OR, the zoom row is hidden
     * only when the mode row was not open. The host is told the panel is closing before the 200 ms
     * fade starts. Returns false when nothing was open.
     */
    public boolean dismissPanel() {
        if (settingsPanel != null && settingsPanel.getVisibility() == VISIBLE) {
            if (callback != null) {
                callback.onPanelVisibilityChanged(false);
            }
            AnimationHelper.fadeView(settingsPanel, 200, 0, 1F, 0F, false, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The sub-rows are reset only when the fade ends, so the next open starts with
                    // every row GONE and the icons untinted, whichever camera mode it uses.
                    settingsPanel.setVisibility(GONE);
                    topOptionRow.setVisibility(GONE);
                    videoRow.setVisibility(GONE);
                    if (flashOptionsRow != null) {
                        flashOptionsRow.setVisibility(GONE);
                        flashIcon.setColorFilter(null);
                    }

                    // The countdown icons are untinted only if the countdown row was open, which
                    // is the only time showCountdownPanel left a tint on them.
                    if (countdownRow != null && countdownRow.getVisibility() == VISIBLE) {
                        countdownRow.setVisibility(GONE);
                        countdownIcon.setColorFilter(null);
                        videoCountdownIcon.setColorFilter(null);
                    }
                    // The divider is hidden even when the quick-shot row was showing it;
                    // buildSlidePanelIfNeeded shows it again on the next open.
                    dividerLine.setVisibility(GONE);

                    if (videoOptionsPanel != null && videoOptionsPanel.getVisibility() == VISIBLE) {
                        videoOptionsPanel.setVisibility(GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            return true;
        }
        if (hideModeRow() || toggleZoomRow(false)) {
            return true;
        }
        return false;
    }

    /**
     * Must be the first builder called. It fixes topMargin, which is this bar's height and the
     * offset of every panel below, and it creates the size icon that updateModeIcons and
     * updateZoom draw into. Children in order: back, spacer, patch icon and its spacer (both GONE
     * until setPatchIcon), mode, spacer, size, spacer, basic settings. rotateIcons turns all these
     * children, spacers included.
     */
    public void buildTopBar(int height) {
        topMargin = height;
        // Being clickable lets this frame consume touches that fall on its empty areas instead of
        // passing them to views behind it.
        setClickable(true);
        topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topMargin);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        addView(topBar, params);

        backIcon = new ImageView(context);
        backIcon.setId(R.id.iv_close);
        backIcon.setImageResource(R.drawable.ic_back_camera);
        backIcon.setPadding(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24));
        backIcon.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        topBar.addView(backIcon, params1);

        Space space1 = new Space(context);
        LinearLayout.LayoutParams spaceParams1 = new LinearLayout.LayoutParams(0, 1);
        spaceParams1.weight = 1;
        topBar.addView(space1, spaceParams1);

        patchIcon = new ImageView(context);
        patchIcon.setId(R.id.iv_to_patch_camera);
        patchIcon.setImageResource(R.drawable.ic_to_patch_camera);
        patchIcon.setOnTouchListener(touchListener);
        patchIcon.setPadding(ScreenAdapter.adaptWidth1080(30),ScreenAdapter.adaptWidth1920(24), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24));
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        topBar.addView(patchIcon, params2);
        patchIcon.setVisibility(GONE);

        patchSpace = new Space(context);
        LinearLayout.LayoutParams spaceParams2 = new LinearLayout.LayoutParams(0, 1);
        spaceParams2.weight = 1;
        topBar.addView(patchSpace, spaceParams2);
        patchSpace.setVisibility(GONE);

        modeIcon = new ImageView(context);
        modeIcon.setId(R.id.iv_switch_camera);
        modeIcon.setImageResource(R.drawable.ic_switch_camera);
        modeIcon.setPadding(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24));
        modeIcon.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        topBar.addView(modeIcon, params3);

        Space space2 = new Space(context);
        LinearLayout.LayoutParams spaceParams3 = new LinearLayout.LayoutParams(0, 1);
        spaceParams3.weight = 1;
        topBar.addView(space2, spaceParams3);

        cameraSizeIcon = new ImageView(context);
        cameraSizeIcon.setId(R.id.iv_set_cameraSize);
        cameraSizeIcon.setImageResource(R.drawable.ic_camerasize_9_16);
        cameraSizeIcon.setPadding(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24));
        cameraSizeIcon.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        topBar.addView(cameraSizeIcon, params4);

        Space space3 = new Space(context);
        LinearLayout.LayoutParams spaceParams4 = new LinearLayout.LayoutParams(0, 1);
        spaceParams4.weight = 1;
        topBar.addView(space3, spaceParams4);

        // Runs once cameraSizeIcon exists, which is all it needs here since the mode row is still
        // null; it sets the size icon's image for the config's size mode.
        updateModeIcons();

        basicSetIcon = new ImageView(context);
        basicSetIcon.setId(R.id.iv_set_basic);
        basicSetIcon.setImageResource(R.drawable.ic_set_basic);
        basicSetIcon.setPadding(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24));
        basicSetIcon.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        topBar.addView(basicSetIcon, params5);
    }

    /**
     * Builds the 0.5x, 1x and 2x choices on a strip inset by a scaled 30 on the top and sides,
     * below the bar. It must follow buildTopBar because of topMargin and because updateZoom draws
     * into cameraSizeIcon.
     */
    public void buildZoomRow() {
        zoomRow = new LinearLayout(context);
        zoomRow.setOrientation(LinearLayout.HORIZONTAL);
        zoomRow.setBackgroundColor(panelColor);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ScreenAdapter.adaptWidth1920(184));
        params.topMargin = ScreenAdapter.adaptWidth1920(30) + topMargin;
        params.leftMargin = ScreenAdapter.adaptWidth1920(30);
        params.rightMargin = ScreenAdapter.adaptWidth1920(30);
        addView(zoomRow,params);

        zoomHalfText = new TextView(context);
        zoomHalfText.setId(R.id.tv_speed_slow);
        zoomHalfText.setGravity(Gravity.CENTER);
        zoomHalfText.setText(context.getResources().getString(R.string.camera_speed_half));
        zoomHalfText.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        zoomHalfText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        zoomHalfText.setPadding(ScreenAdapter.adaptWidth1080(122),0,ScreenAdapter.adaptWidth1080(122),0);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        zoomRow.addView(zoomHalfText,params1);
        zoomHalfText.setOnTouchListener(touchListener);

        zoomOneText = new TextView(context);
        zoomOneText.setId(R.id.tv_speed_nor);
        zoomOneText.setGravity(Gravity.CENTER);
        zoomOneText.setText(context.getResources().getString(R.string.camera_speed_1x));
        zoomOneText.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        zoomOneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        zoomOneText.setPadding(ScreenAdapter.adaptWidth1080(186),0,ScreenAdapter.adaptWidth1080(186),0);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        zoomRow.addView(zoomOneText,params2);
        zoomOneText.setOnTouchListener(touchListener);

        zoomTwoText = new TextView(context);
        zoomTwoText.setId(R.id.tv_speed_fast);
        zoomTwoText.setGravity(Gravity.CENTER);
        zoomTwoText.setText(context.getResources().getString(R.string.camera_speed_2x));
        zoomTwoText.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        zoomTwoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        zoomTwoText.setPadding(ScreenAdapter.adaptWidth1080(122),0,ScreenAdapter.adaptWidth1080(122),0);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        zoomRow.addView(zoomTwoText,params3);
        zoomTwoText.setOnTouchListener(touchListener);
        // The first highlight uses notify false, so building never fires onZoomChanged. It also
        // replaces the size icon's image with the zoom image, overriding the one updateModeIcons
        // set.
        updateZoom(cameraUIConfig.getZoom(), false, false);
    }

    /**
     * Shared by every tappable child. A press may begin only while the config's touched-view slot
     * is 0. The first view pressed claims the slot, so a press on another icon is refused until
     * the first press is released or its click is handled.
     */
    private PressScaleTouchListener touchListener = new PressScaleTouchListener() {
        @Override
        public boolean canPress(View v, MotionEvent ev) {
            if (cameraUIConfig.getTouchedViewId() == 0) {
                cameraUIConfig.setTouchedViewId(v.getId());
                return true;
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            // A click counts only for the view that claimed the slot; a view whose press was
            // refused cannot act. After a handled click the slot is cleared so the next press can
            // claim it.
            if (callback == null || cameraUIConfig.getTouchedViewId() != v.getId()) return;
            switch (v.getId()) {
                case R.id.iv_close: // back
                    callback.onBackPressed();
                    break;
                case R.id.iv_set_flash: // flash
                    AppStatistics.trackClick(R.string.p2s_camera_head_view_07cd);
                    toggleFlashPanel();
                    break;

                // The photo and video countdown icons share this id, so both open the same
                // countdown row.
                case R.id.iv_set_timeIng_takePic: // countdown
                    AppStatistics.trackClick(R.string.p2s_camera_head_view_07cb);
                    toggleCountdownPanel();
                    break;
                // The photo and video switch icons share this id.
                case R.id.iv_set_touch_takePic: // camera switch
                    toggleCameraFacing();
                    break;
                case R.id.iv_switch_camera: // mode
                    callback.onModeClick();
                    break;
                case R.id.iv_set_cameraSize: // camera size
                    callback.onSettingsClick();
                    break;
                case R.id.iv_set_basic: // basic settings
                    togglePanel();
                    break;
                case R.id.iv_to_patch_camera: // patch
                    callback.onPatchClick();
                    break;
                // Size choices only record currentMode and notify the host. The row highlight and
                // the bar icon change only when updateModeIcons next runs, and it reads the
                // config, not currentMode.
                case R.id.iv_set_camera_size_0: // size mode 0
                    currentMode = 0;
                    callback.onModeSelected();
                    break;
                case R.id.iv_set_camera_size_1: // size mode 1
                    currentMode = 1;
                    callback.onModeSelected();
                    break;
                case R.id.iv_set_camera_size_2: // size mode 2
                    currentMode = 2;
                    callback.onModeSelected();
                    break;
                case R.id.iv_set_camera_size_full: // size mode 4
                    currentMode = 4;
                    callback.onModeSelected();
                    break;
                // Zoom taps pass force false and notify true. They therefore highlight the chosen
                // text, swap the size icon's image and fire onZoomChanged.
                case R.id.tv_speed_slow: // zoom 0.5
                    updateZoom(0.5F, false, true);
                    break;
                case R.id.tv_speed_nor: // zoom 1
                    updateZoom(1.0F, false, true);
                    break;
                case R.id.tv_speed_fast: // zoom 2
                    updateZoom(2.0F, false, true);
                    break;
                // Each flash choice first redraws the icons and reports the mode string, then
                // sends the matching hint text.
                case R.id.iv_flash_auto: // flash auto
                    selectFlashMode("auto");
                    callback.onHintChanged(context.getString(R.string.camera_flash_auto_hint));
                    break;
                case R.id.iv_flash_off: // flash off
                    selectFlashMode("off");
                    callback.onHintChanged(context.getString(R.string.camera_flash_off_hint));
                    break;
                case R.id.iv_flash_on: // flash on
                    selectFlashMode("on");
                    callback.onHintChanged(context.getString(R.string.camera_flash_on_hint));
                    break;
                case R.id.iv_flash_torch: // flash torch
                    selectFlashMode("torch");
                    callback.onHintChanged(context.getString(R.string.camera_flash_torch_hint));
                    break;
                case R.id.tv_timeIng_takePic_0:
                case R.id.tv_timeIng_takePic_1:
                case R.id.tv_timeIng_takePic_2:
                case R.id.tv_timeIng_takePic_3:
                case R.id.tv_timeIng_takePic_10:
                    // The five countdown ids share one outer case and are split again here. Each
                    // sets the countdown, which also fires onCountdownChanged because the row is
                    // built, and then sends its hint.
                    switch (v.getId()) {
                        case R.id.tv_timeIng_takePic_0:
                            setCountdownTaken(0);
                            callback.onHintChanged(context.getString(R.string.camera_countdown_off_hint));
                            break;
                        case R.id.tv_timeIng_takePic_1:
                            setCountdownTaken(1);
                            callback.onHintChanged(context.getString(R.string.camera_countdown_1s_hint));
                            break;
                        case R.id.tv_timeIng_takePic_2:
                            setCountdownTaken(2);
                            callback.onHintChanged(context.getString(R.string.camera_countdown_2s_hint));
                            break;
                        case R.id.tv_timeIng_takePic_3:
                            setCountdownTaken(3);
                            callback.onHintChanged(context.getString(R.string.camera_countdown_3s_hint));
                            break;
                        case R.id.tv_timeIng_takePic_10:
                            setCountdownTaken(10);
                            callback.onHintChanged(context.getString(R.string.camera_countdown_10s_hint));
                            break;
                    }
                    break;
                case R.id.tv_open_countdown: // video countdown on
                    setVideoCountdown(true);
                    break;
                case R.id.tv_close_countdown: // video countdown off
                    setVideoCountdown(false);
                    break;
                case R.id.tv_open_light: // video flash torch
                    setVideoFlash("torch");
                    break;
                case R.id.tv_close_light: // video flash off
                    setVideoFlash("off");
                    break;
            }
            cameraUIConfig.setTouchedViewId(0);
        }

        @Override
        public void onTouchReleased(View v, MotionEvent ev) {
            // Clears the slot only if this view owns it, so releasing a view whose press was
            // refused does not free another view's claim.
            if (cameraUIConfig.getTouchedViewId() == v.getId()) {
                cameraUIConfig.setTouchedViewId(0);
            }
        }
    };

    /**
     * Moves the white highlight from the config's current countdown to taken, and sets both
     * countdown icons' images. Before the row's first opening it is empty and taken is ignored:
     * the icons show the config's value and no callback fires. Once built, the old text is dimmed,
     * taken becomes the value shown and onCountdownChanged reports it. Values other than 0, 1, 2,
     * 3 and 10 change no text or icon. Example: config 3 and taken 10 dims the 3s text, whitens
     * 10s and shows the 10 icon.
     */
    private void setCountdownTaken(int taken) {
        int lastCountdown=cameraUIConfig.getCountdown();
        if(countdownRow.getChildCount()!=0){
            if(lastCountdown==0){
                countdownZeroText.setTextColor(getResources().getColor(R.color.p2c_camera_head_view_013a));
            }else  if(lastCountdown==1){
                countdownOneText.setTextColor(getResources().getColor(R.color.p2c_camera_head_view_013a));
            }else  if(lastCountdown==2){
                countdownTwoText.setTextColor(getResources().getColor(R.color.p2c_camera_head_view_013a));
            }else  if(lastCountdown==3){
                countdownThreeText.setTextColor(getResources().getColor(R.color.p2c_camera_head_view_013a));
            }else  if(lastCountdown==10){
                countdownTenText.setTextColor(getResources().getColor(R.color.p2c_camera_head_view_013a));
            }
            // From here lastCountdown holds the value to display: taken once the row exists,
            // otherwise the config's current value.
            lastCountdown=taken;
            if(callback!=null)
                callback.onCountdownChanged(taken);
        }
        if(lastCountdown==0){
            if(countdownZeroText!=null)
            countdownZeroText.setTextColor(getResources().getColor(R.color.white));
            countdownIcon.setImageResource(R.drawable.ic_timeing_takepic_0);
            videoCountdownIcon.setImageResource(R.drawable.ic_timeing_takepic_0);
        }else  if(lastCountdown==1){
            if(countdownZeroText!=null)
            countdownOneText.setTextColor(getResources().getColor(R.color.white));
            countdownIcon.setImageResource(R.drawable.ic_timeing_takepic_1);
            videoCountdownIcon.setImageResource(R.drawable.ic_timeing_takepic_1);
        }else  if(lastCountdown==2){
            if(countdownTwoText!=null)
            countdownTwoText.setTextColor(getResources().getColor(R.color.white));
            countdownIcon.setImageResource(R.drawable.ic_timeing_takepic_2);
            videoCountdownIcon.setImageResource(R.drawable.ic_timeing_takepic_2);
        }else  if(lastCountdown==3){
            if(countdownThreeText!=null)
            countdownThreeText.setTextColor(getResources().getColor(R.color.white));
            countdownIcon.setImageResource(R.drawable.ic_timeing_takepic_3);
            videoCountdownIcon.setImageResource(R.drawable.ic_timeing_takepic_3);
        }else  if(lastCountdown==10){
            if(countdownTenText!=null)
            countdownTenText.setTextColor(getResources().getColor(R.color.white));
            countdownIcon.setImageResource(R.drawable.ic_timeing_takepic_10);
            videoCountdownIcon.setImageResource(R.drawable.ic_timeing_takepic_10);
        }
    }

    /**
     * Records the tap, whitens the chosen text, dims the other and reports the choice. Both texts
     * exist, because the only calls come from taps on them.
     */
    private void setVideoCountdown(boolean open) {
        AppStatistics.trackClick(R.string.p2s_camera_head_view_0742);

        if (open) {
            videoCountdownOnText.setTextColor(context.getResources().getColor(R.color.white));
            videoCountdownOffText.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        } else {
            videoCountdownOffText.setTextColor(context.getResources().getColor(R.color.white));
            videoCountdownOnText.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        }
        if (callback != null) {
            callback.onVideoCountdownChanged(open);
        }
    }

    /**
     * Only off lights the off text; any other string lights the torch text. The string is passed
     * to onVideoFlashChanged unchanged.
     */
    private void setVideoFlash(String flash) {
        if (flash.equals("off")) {
            videoTorchText.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            videoFlashOffText.setTextColor(context.getResources().getColor(R.color.white));

        } else {
            videoTorchText.setTextColor(context.getResources().getColor(R.color.white));
            videoFlashOffText.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        }
        if (callback != null) {
            callback.onVideoFlashChanged(flash);
        }
    }

    /**
     * Redraws the flash icons before notifying, so the view shows the mode even without a
     * callback. The mode string goes to the host as it is.
     */
    private void selectFlashMode(String mode) {
        updateFlashIcons(mode);
        if (callback != null) {
            callback.onFlashModeChanged(mode);
        }
    }

    /**
     * Tints the countdown icon in whichever row togglePanel made visible, using the same test:
     * flash unsupported or mode 1 means the video row. Then shows the divider and the row. It
     * either animates the height from 0 to full over 150 ms, or sets it to full at once when the
     * laid-out height differs. That undoes the height of 0 a smooth hide leaves.
     */
    private void showCountdownPanel(boolean smooth) {
        if (cameraUIConfig.isFlashUnsupported() || cameraUIConfig.getCameraMode() == 1) {
            BitmapUtils.tintImageView(getContext(), videoCountdownIcon, getResources().getColor(R.color.edit_activity_tip_view_color));
        } else {
            BitmapUtils.tintImageView(getContext(), countdownIcon, getResources().getColor(R.color.edit_activity_tip_view_color));
        }
        dividerLine.setVisibility(VISIBLE);
        countdownRow.setVisibility(VISIBLE);
        if (smooth) {
            AnimationHelper.animateFloat(150, 0, (float) ScreenAdapter.adaptWidth1920(224),
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            countdownRow.getLayoutParams().height=(int)value;
                            countdownRow.requestLayout();
                        }
                    });

        } else {
            if (countdownRow.getHeight() != ScreenAdapter.adaptWidth1920(224)) {
                countdownRow.getLayoutParams().height = ScreenAdapter.adaptWidth1920(224);
            }
        }
    }

    /**
     * Clears both countdown icons' tints right away, even while a smooth hide is still running.
     * The smooth path shrinks the row from the full scaled height to 0 over 150 ms and hides the
     * divider and the row on the last frame. The instant path hides both at once and keeps the
     * row's layout height. Callers that need the divider, such as the quick-shot branches, set it
     * visible again after this call.
     */
    private void hideCountdownPanel(boolean smooth) {
        if (smooth) {
            AnimationHelper.animateFloat(150, (float) ScreenAdapter.adaptWidth1920(224), 0,
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            countdownRow.getLayoutParams().height = (int) value;
                            countdownRow.requestLayout();
                            if (value == 0) {
                                dividerLine.setVisibility(GONE);
                                countdownRow.setVisibility(GONE);
                            }
                        }
                    });
        } else {
            dividerLine.setVisibility(GONE);
            countdownRow.setVisibility(GONE);
        }
        countdownIcon.setColorFilter(null);
        videoCountdownIcon.setColorFilter(null);
    }

    /**
     * Reloads currentMode from the config's getSizeMode, then sets the bar's size icon to that
     * mode's image. When the mode row exists it also gives the chosen icon alpha 1 and the others
     * 0.3. A mode other than 0, 1, 2 or 4 changes no image or highlight, except that the full-size
     * icon is dimmed. It needs cameraSizeIcon, so it can run only after buildTopBar.
     */
    public void updateModeIcons() {
        currentMode = cameraUIConfig.getSizeMode();
        if(currentMode==4){
            if(modeRow!=null){
                modeFourIcon.setAlpha(1.0f);
                modeZeroIcon.setAlpha(0.3f);
                modeOneIcon.setAlpha(0.3f);
                modeTwoIcon.setAlpha(0.3f);
            }
            cameraSizeIcon.setImageResource(R.drawable.ic_camerasize_full);
        }else{
            if(currentMode==0){
                if(modeRow!=null){
                    modeZeroIcon.setAlpha(1.0f);
                    modeOneIcon.setAlpha(0.3f);
                    modeTwoIcon.setAlpha(0.3f);
                }
                cameraSizeIcon.setImageResource(R.drawable.ic_camerasize_9_16);
            }else{
                if(currentMode==1){
                    if(modeRow!=null){
                        modeZeroIcon.setAlpha(0.3f);
                        modeOneIcon.setAlpha(1.0f);
                        modeTwoIcon.setAlpha(0.3f);
                    }
                    cameraSizeIcon.setImageResource(R.drawable.ic_camerasize_3_4);
                }
                else if(currentMode==2){
                    if(modeRow!=null){
                        modeZeroIcon.setAlpha(0.3f);
                        modeOneIcon.setAlpha(0.3f);
                        modeTwoIcon.setAlpha(1.0f);
                    }
                    cameraSizeIcon.setImageResource(R.drawable.ic_camerasize_1_1);
                }
            }
            // The full-size icon exists only when hasSizeModeFour was true when the row was built.
            if(modeFourIcon!=null){
                modeFourIcon.setAlpha(0.3f);
            }
        }

    }

    /**
     * Sets the flash icon's image for on, auto, off or torch. Once the options row is built, it
     * also gives the matching option alpha 1 and the rest 0.3. Any other string changes nothing,
     * and the mode must not be null. Before the first flash tap the row is empty, so only the main
     * icon changes.
     */
    private void updateFlashIcons(String flashMode) {
        if (flashMode.equals("on")) {
            if(flashOptionsRow.getChildCount()!=0){
                flashOnIcon.setAlpha(1f);
                flashAutoIcon.setAlpha(0.3f);
                flashOffIcon.setAlpha(0.3f);
                flashTorchIcon.setAlpha(0.3f);
            }
            flashIcon.setImageResource(R.drawable.ic_flash_on);
        } else if (flashMode.equals("auto")) {
            if(flashOptionsRow.getChildCount()!=0){
                flashOnIcon.setAlpha(0.3f);
                flashAutoIcon.setAlpha(1f);
                flashOffIcon.setAlpha(0.3f);
                flashTorchIcon.setAlpha(0.3f);
            }
            flashIcon.setImageResource(R.drawable.ic_flash_auto);
        } else if (flashMode.equals("off")) {
            if(flashOptionsRow.getChildCount()!=0){
                flashOnIcon.setAlpha(0.3f);
                flashAutoIcon.setAlpha(0.3f);
                flashOffIcon.setAlpha(1f);
                flashTorchIcon.setAlpha(0.3f);
            }
            flashIcon.setImageResource(R.drawable.ic_flash_off);
        } else if (flashMode.equals("torch")) {
            if(flashOptionsRow.getChildCount()!=0){
                flashOnIcon.setAlpha(0.3f);
                flashAutoIcon.setAlpha(0.3f);
                flashOffIcon.setAlpha(0.3f);
                flashTorchIcon.setAlpha(1f);
            }
            flashIcon.setImageResource(R.drawable.ic_flash_torch);
        }
    }

    /**
     * Handles exactly 0.5, 1 and 2, compared by float equality, and sets the bar's size icon to
     * that zoom's image. Unless force is true, it whitens the matching zoom text and dims the
     * other two; force skips only the text colours, and the icon still changes. notify decides
     * whether onZoomChanged fires, and it fires even for a value that matched none of the three. A
     * matched zoom with force false needs buildZoomRow to have run.
     */
    public void updateZoom(float zoom, boolean force, boolean notify) {
        if (zoom == 0.5F) {
            if (!force) {
                zoomHalfText.setTextColor(context.getResources().getColor(R.color.white));
                zoomOneText.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
                zoomTwoText.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            }
            cameraSizeIcon.setImageResource(R.drawable.p2d_camera_head_view_0426);
        } else if (zoom == 1F) {
            if (!force) {
                zoomOneText.setTextColor(context.getResources().getColor(R.color.white));
                zoomHalfText.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
                zoomTwoText.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            }
            cameraSizeIcon.setImageResource(R.drawable.p2d_camera_head_view_0425);
        } else if (zoom == 2F) {
            if (!force) {
                zoomTwoText.setTextColor(context.getResources().getColor(R.color.white));
                zoomHalfText.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
                zoomOneText.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            }
            cameraSizeIcon.setImageResource(R.drawable.p2d_camera_head_view_0424);
        }
        if (callback != null && notify) {
            callback.onZoomChanged(zoom);
        }
    }

    /**
     * Returns false if the zoom row was never built. Fades it in when asked to show it and it is
     * GONE, and fades it out when asked to hide it and it is VISIBLE. Returns true only when it
     * started a fade; a request that matches the current state returns false. The row is marked
     * GONE only when its fade-out ends.
     */
    public boolean toggleZoomRow(boolean visible) {
        if (zoomRow == null) {
            return false;
        }
        if (visible && zoomRow.getVisibility() == GONE) {
            zoomRow.setVisibility(VISIBLE);
            AnimationHelper.fadeView(zoomRow, 200, 0, 0F, 1F, false, null);
            return true;
        } else if (!visible && zoomRow.getVisibility() == VISIBLE) {
            AnimationHelper.fadeView(zoomRow, 200, 0, 1F, 0F, false, new Animation.AnimationListener() {
                @Override

                public void onAnimationStart(Animation animation) {

                }
                @Override
                 public void onAnimationEnd(Animation animation) {
                    zoomRow.setVisibility(GONE);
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
     * Stores newTo modulo 360; Java keeps the sign, so 450 becomes 90 and -450 becomes -90. Unless
     * a run is active, it animates every child of the bar, mode row, photo row, video row, flash
     * row and countdown row, plus the slide switch, from its current angle to that value, all
     * together over duration. A call made during a run only updates the stored angle, and the end
     * listener then starts a new run to it.
     */
    public void rotateIcons(float newTo, long duration) {
        this.rotation = newTo % 360;
        if (isRotating) return;
        rotationAnimators = new AnimatorSet();

        for (int i = 0; i < topBar.getChildCount(); i++) {
            // Before each animator is built, an icon at -90 heading to any non-zero angle is moved
            // to 270, which is the same orientation. An icon at 270 heading to 0 is moved to -90.
            // Example: going to 180, a turn from -90 sweeps 270 degrees but a turn from 270 sweeps
            // only 90; going to 0, a turn from 270 sweeps 270 degrees but a turn from -90 sweeps
            // only 90.
            if (topBar.getChildAt(i).getRotation() == -90 && rotation != 0) {//判断之前的方向和现在的方向不一致旋转不一样的角度，使图片方向保持不变
                topBar.getChildAt(i).setRotation(270);
            } else if (topBar.getChildAt(i).getRotation() == 270 && rotation == 0) {
                topBar.getChildAt(i).setRotation(-90);
            }
            ObjectAnimator animator = ObjectAnimator.ofFloat(
                    topBar.getChildAt(i), "rotation", topBar.getChildAt(i).getRotation(), rotation);
            rotationAnimators.playTogether(animator);
        }

        // Rows that were never built are skipped. Rows built later pick up the stored angle when
        // their icons are created.
        if (modeRow != null) {
            for (int j = 0; j < modeRow.getChildCount(); j++) {
                if (modeRow.getChildAt(j).getRotation() == -90 && rotation != 0) {
                    modeRow.getChildAt(j).setRotation(270);
                } else if (modeRow.getChildAt(j).getRotation() == 270 && rotation == 0) {
                    modeRow.getChildAt(j).setRotation(-90);
                }
                ObjectAnimator animator = ObjectAnimator.ofFloat(
                        modeRow.getChildAt(j), "rotation", modeRow.getChildAt(j).getRotation(), rotation);
                rotationAnimators.playTogether(animator);
            }
        }

        if (topOptionRow != null) {
            for (int i = 0; i < topOptionRow.getChildCount(); i++) {
                if (topOptionRow.getChildAt(i).getRotation() == -90 && rotation != 0) {
                    topOptionRow.getChildAt(i).setRotation(270);
                } else if (topOptionRow.getChildAt(i).getRotation() == 270 && rotation == 0) {
                    topOptionRow.getChildAt(i).setRotation(-90);
                }
                ObjectAnimator animator = ObjectAnimator.ofFloat(
                        topOptionRow.getChildAt(i), "rotation", topOptionRow.getChildAt(i).getRotation(), rotation);
                rotationAnimators.playTogether(animator);
            }
        }

        if (videoRow != null) {
            for (int i = 0; i < videoRow.getChildCount(); i++) {
                if (videoRow.getChildAt(i).getRotation() == -90 && rotation != 0) {
                    videoRow.getChildAt(i).setRotation(270);
                } else if (videoRow.getChildAt(i).getRotation() == 270 && rotation == 0) {
                    videoRow.getChildAt(i).setRotation(-90);
                }
                ObjectAnimator animator = ObjectAnimator.ofFloat(
                        videoRow.getChildAt(i), "rotation", videoRow.getChildAt(i).getRotation(), rotation);
                rotationAnimators.playTogether(animator);
            }
        }

        if (flashOptionsRow != null) {
            for (int i = 0; i < flashOptionsRow.getChildCount(); i++) {
                if (flashOptionsRow.getChildAt(i).getRotation() == -90 && rotation != 0) {
                    flashOptionsRow.getChildAt(i).setRotation(270);
                } else if (flashOptionsRow.getChildAt(i).getRotation() == 270 && rotation == 0) {
                    flashOptionsRow.getChildAt(i).setRotation(-90);
                }
                ObjectAnimator animator = ObjectAnimator.ofFloat(
                        flashOptionsRow.getChildAt(i), "rotation", flashOptionsRow.getChildAt(i).getRotation(), rotation);
                rotationAnimators.playTogether(animator);
            }
        }

        if (countdownRow != null) {
            for (int i = 0; i < countdownRow.getChildCount(); i++) {
                if (countdownRow.getChildAt(i).getRotation() == -90 && rotation != 0) {
                    countdownRow.getChildAt(i).setRotation(270);
                } else if (countdownRow.getChildAt(i).getRotation() == 270 && rotation == 0) {
                    countdownRow.getChildAt(i).setRotation(-90);
                }
                ObjectAnimator animator = ObjectAnimator.ofFloat(
                        countdownRow.getChildAt(i), "rotation", countdownRow.getChildAt(i).getRotation(), rotation);
                rotationAnimators.playTogether(animator);
            }
        }

        // The slide switch is rotated as a single view; the quick-shot titles beside it keep their
        // angle.
        if (slideSwitch != null) {
            if (slideSwitch.getRotation() == -90 && rotation != 0) {
                slideSwitch.setRotation(270);
            } else if (slideSwitch.getRotation() == 270 && rotation == 0) {
                slideSwitch.setRotation(-90);
            }
            ObjectAnimator animator = ObjectAnimator.ofFloat(
                    slideSwitch, "rotation", slideSwitch.getRotation(), rotation);
            rotationAnimators.playTogether(animator);
        }
        // The same listener is attached to each new set, so every run ends with the catch-up
        // check.
        rotationAnimators.addListener(rotationListener);
        rotationAnimators.setDuration(duration);
        rotationAnimators.start();
        isRotating = true;
    }
    /**
     * Enabling restores full alpha and the shared listener. Disabling dims the icon to 0.3 and
     * removes the listener, so taps on the settings icon do nothing. Before buildTopBar the icon
     * does not exist and the call is ignored.
     */
    public void setBasicSetEnable(boolean isEnable) {
        if (basicSetIcon == null) {
            return;
        }
        if (isEnable) {
            basicSetIcon.setAlpha(1.0f);
            basicSetIcon.setOnTouchListener(touchListener);
        } else {
            basicSetIcon.setAlpha(0.3F);
            basicSetIcon.setOnTouchListener(null);
        }
    }
    /**
     * Works like setBasicSetEnable but for the size icon, which is dimmed to 0.4 when disabled;
     * removing the listener stops it from opening size settings.
     */
    public void setCameraSizeSetEnable(boolean isEnable) {
        if (cameraSizeIcon == null) {
            return;
        }
        if (isEnable) {
            cameraSizeIcon.setAlpha(1.0f);
            cameraSizeIcon.setOnTouchListener(touchListener);
        } else {
            cameraSizeIcon.setAlpha(0.4F);
            cameraSizeIcon.setOnTouchListener(null);
        }
    }

    /**
     * Shows or hides the patch icon together with its weighted spacer, so the bar keeps one spacer
     * between each pair of visible icons. It acts only when the state actually changes, and
     * re-applies the icon's padding when showing it. It requires buildTopBar to have run first.
     */
    public void setPatchIcon(boolean enable) {
        if (patchIcon.getVisibility() != VISIBLE && enable) {
            patchIcon.setPadding(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24));
            patchIcon.setVisibility(VISIBLE);
            patchSpace.setVisibility(VISIBLE);
        } else if (patchIcon.getVisibility() != GONE && !enable) {
            patchIcon.setVisibility(GONE);
            patchSpace.setVisibility(GONE);
        }
    }
}
