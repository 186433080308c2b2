/*
 * Builds the camera screen's view tree in code and turns taps on its controls into calls on a
 * CameraUICallback. A host passes in a CameraPanel config, a Handler and a callback through the
 * setters, then calls initViews. initViews stacks a preview area, a top layer and a root layer
 * that holds the head, bottom, content, tips and shutter views; the other show and init methods
 * add panels to those layers later. The CameraPanel's pressed id acts as a shared
 * one-press-at-a-time lock for every button wired to the common touch listener, and each accepted
 * click is routed by view id. The floating preview frame can be dragged, snapped to its nearest
 * edge, or tapped to hand its position and a scale to the callback; the reset button later sends
 * that position back. Hints and the volume bar appear through fade helpers whose end callbacks
 * hide them again.
 */
package com.elnenor.camera;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.album.AlbumHelper;
import com.elnenor.camera.bean.BeautyShapeBean;
import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.camera.widget.BrightnessBar;
import com.elnenor.camera.widget.CameraBottomView;
import com.elnenor.camera.widget.CameraFilterView;
import com.elnenor.camera.widget.CameraHeadView;
import com.elnenor.camera.widget.CameraLineViewV2;
import com.elnenor.camera.widget.CameraMaskView;
import com.elnenor.camera.widget.CameraVideoSettingView;
import com.elnenor.camera.widget.LineProgress;
import com.elnenor.camera.widget.ModifiedFaceView;
import com.elnenor.camera.widget.MusicScriptDetailsView;
import com.elnenor.camera.widget.MusicView;
import com.elnenor.camera.widget.ShutterView;
import com.elnenor.camera.widget.VideoProgressView;
import com.elnenor.camera.widget.controlTextView;
import com.elnenor.resource.MusicRes;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.RoundRectDrawableFactory;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.videologlibs.config.VlogGlobalConfig;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraUIController extends FrameLayout {
    /**
     * Supplies settings, screen flags and the shared pressed-view id. initViews does nothing while
     * this is null, so setCameraUIConfig has to be called first.
     */
    private CameraPanel uiConfig;
    /**
     * Passed into several child views and used to post the close click. It must be set with
     * setPageHandler before initVideoTip, showMusicView, showLineView or showBeautyShape build
     * children that receive it.
     */
    public Handler pageHandler;
    /**
     * Top margin of rootLayer. It stays 0 unless ShareData reports a notch; then initViews sets it
     * to the real status bar height, and showVolumeBar adds it to the bar's top margin.
     */
    public int statusBarOffset = 0;
    public int extraOffset = 0;
    public CameraHeadView headView;
    /**
     * Computed once in the constructor and handed to the head view's top bar builder.
     */
    public int headHeight;
    /**
     * Added after the preview area and the top layer, so it draws above both. It holds the head,
     * bottom, content and shutter views and several panels added later.
     */
    public FrameLayout rootLayer;
    public FrameLayout contentLayer;
    public FrameLayout topLayer;
    public FrameLayout buttonLayer;
    private int navBarHeight;
    /**
     * Also used as the brightness bar's height.
     */
    public int menuHeight;
    public CameraBottomView bottomView;
    public ImageView menuButton;
    public ImageView resetButton;
    public ImageView musicButton;
    /**
     * Only created when the settings enable the filter tip, so it stays null otherwise.
     */
    public ImageView patchIcon;
    private Context context;
    public ShutterView shutterView;
    /**
     * Opened in the constructor to read the first-guide flag. It is kept until dismissFilterGuide
     * writes the flag back, releases it and sets it to null.
     */
    private com.elnenor.videologlibs.camera.config.CameraConfig cameraConfig;
    /**
     * True while the first-time filter guide is still pending. Only dismissFilterGuide clears it.
     */
    protected boolean firstGuideShown;
    public CameraLineViewV2 lineView;
    public CameraMaskView maskView;
    public ImageView previewBackground;
    public FrameLayout previewLayout;
    public FrameLayout previewFrame;
    public ImageView previewContent;
    public ImageView previewCorner;
    public ImageView previewImage;
    public controlTextView centerToast;
    public controlTextView bottomHintText;
    public controlTextView largeLabel;
    public LinearLayout musicLayout;
    public ImageView musicCloseIcon;
    public TextView musicNameText;
    public ImageView lightIcon, flashIcon;
    public BrightnessBar brightnessBar;
    public RelativeLayout errorLayout;
    public MusicView musicView;
    public CameraFilterView filterView;
    public ModifiedFaceView faceView;
    public ImageView menuAButton, menuBButton;
    private LineProgress volumeProgress;
    public MusicScriptDetailsView musicScriptView;
    public RelativeLayout tipLayout;
    public TextView tipText;
    public ImageView tipIcon;
    public VideoProgressView videoProgressView;
    public CameraVideoSettingView videoSettingView;
    public LinearLayout photoPanel;
    public TextView photoButton;
    public TextView videoButton;
    public LinearLayout tipsLayout;
    public ImageView tipsIcon;
    public TextView tipsText;
    public LinearLayout menuLayout;
    /**
     * Ratio of the real screen width to the floating frame's width, both taken from the same 210
     * basis. It is evaluated when the field is initialised and sent with every drag-start and
     * reset callback. For example, a 1080 px screen with a 315 px frame gives about 3.43.
     */
    float screenScale = (float) ShareData.m_screenRealWidth / ScreenAdapter.adaptWidth720(210);
    /**
     * Set when a tap hands the floating frame to the callback. While it is set, the frame ignores
     * move and release events. Only the reset button's click clears it again.
     */
    public boolean isDragging = false;

    /**
     * All sizes derived from ShareData and ScreenAdapter are fixed here once; the view tree itself
     * is not built until initViews.
     */
    public CameraUIController(Context context) {
        super(context);
        headHeight = ScreenAdapter.adaptWidth1920(132);
        navBarHeight = ShareData.getNavigationBarHeight(context);
        menuHeight = ScreenAdapter.adaptWidth1920(550);
        this.context = context;
        cameraConfig = VlogGlobalConfig.getCameraConfig().getCameraConfig(context);
        // The stored flag seeds firstGuideShown, so the guide counts as pending until
        // dismissFilterGuide persists false.
        firstGuideShown = cameraConfig.getBoolean("firstShowFilterGuide");
    }


    /**
     * Uses headView and rootLayer, so initViews calls it after initHeadView. The tips, menu,
     * filter, music, face and setting panels are all added to the layer created here.
     */
    private void initContentLayer() {
        contentLayer = new FrameLayout(context);
        layoutParams = new FrameLayout.LayoutParams(-1, -1);
        rootLayer.addView(contentLayer, layoutParams);
        //补丁
        if (uiConfig.getSettings().showFilterTip) {
            // With the filter tip setting on, the head view is switched to its patch state and a
            // patch icon is placed at a fixed offset over the content.
            headView.setPatchIcon(true);
            patchIcon = new ImageView(context);
            patchIcon.setImageResource(R.drawable.camera_ui_main_patch);
            layoutParams = new FrameLayout.LayoutParams(-2, -2);
            layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(200);
            layoutParams.topMargin = ScreenAdapter.adaptWidth1920(106);
            contentLayer.addView(patchIcon, layoutParams);
        }
    }


    /**
     * The bottom view gets its config, is attached to rootLayer and only then runs initViews, so
     * it already has a parent and layout params when it builds its children.
     */
    private void initBottomView() {
        bottomView = new CameraBottomView(context);
        bottomView.setCameraUIConfig(uiConfig);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(960));
        layoutParams.gravity = Gravity.BOTTOM;
        rootLayer.addView(bottomView, layoutParams);
        bottomView.initViews();
        // INVISIBLE rather than GONE keeps the album icon's space in the bottom bar's layout.
        if (uiConfig.isSlotBarHidden()) {
            bottomView.albumIcon.setVisibility(INVISIBLE);
        }
        // In any pick mode other than 0, the album icon shows the currently selected photo through
        // Glide: centre-cropped, requested at a small fixed size, with a placeholder until it
        // loads.
        if (uiConfig.getPickMode() != 0) {
            ImageView imageView = bottomView.albumIcon.getImageView();
            Glide.with(context).load(AlbumHelper.getSelectedPhotoPath(context)).placeholder(R.drawable.square_default).centerCrop().override(ScreenAdapter.adaptWidth720(72), ScreenAdapter.adaptWidth1280(72)).into(imageView);
        }
    }

    /**
     * Added straight to the controller after rootLayer, so it draws above the root layer. It
     * starts hidden through its own setBarVisibility.
     */
    private void initBrightnessBar() {
        brightnessBar = new BrightnessBar(context, ScreenAdapter.adaptWidth1080(350), menuHeight);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT;
        addView(brightnessBar, layoutParams);
        brightnessBar.setBarVisibility(GONE);
    }


    /**
     * Builds the full-screen touch area with the mask, and the preview layout with its image,
     * floating frame, buttons and text overlays. It runs first in initViews, while the controller
     * has no children yet.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initPreviewArea() {
        FrameLayout touchArea = new FrameLayout(context);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Inserted at index 0 so it sits beneath every child added later, except that initTopLayer
        // later inserts at index 0 again and goes beneath this one.
        addView(touchArea, 0, layoutParams);
        maskView = new CameraMaskView(context, ShareData.m_screenRealWidth, ShareData.m_screenRealHeight);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        touchArea.addView(maskView, layoutParams);
        previewLayout = new FrameLayout(context);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        touchArea.addView(previewLayout, layoutParams);
        previewImage = new ImageView(context);
        previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        previewLayout.addView(previewImage, layoutParams);
        previewFrame = new FrameLayout(context);
        // The frame's width and height come from the same 210 basis that screenScale divides by.
        layoutParams = new FrameLayout.LayoutParams(ScreenAdapter.adaptWidth720(210),
                ScreenAdapter.adaptWidth1280(210));
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.leftMargin = ScreenAdapter.adaptWidth720(8);
        // Places the frame's bottom edge one small margin above y = screen width. That is the
        // bottom-left corner of a square region as tall as the screen is wide.
        layoutParams.topMargin = ShareData.m_screenRealWidth - ScreenAdapter.adaptWidth1280(210) -
                ScreenAdapter.adaptWidth1280(8);
        previewLayout.addView(previewFrame, layoutParams);
        // Starts hidden; nothing in this class makes it visible.
        previewFrame.setVisibility(View.GONE);
        // The gesture works in three steps: ACTION_DOWN records the start, ACTION_MOVE drags the
        // frame by rewriting its margins, and ACTION_UP either treats the gesture as a tap or
        // snaps the frame to an edge.
        previewFrame.setOnTouchListener(new OnTouchListener() {
            // Per-gesture state, overwritten on every ACTION_DOWN and read by the move and up
            // branches.
            long startTime;
            int startLeft, startTop, startRawX, startRawY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Left and top are captured as laid out, so each move is measured from
                        // where the frame sat when the finger went down.
                        startLeft = v.getLeft();
                        startTop = v.getTop();
                        startRawX = (int) event.getRawX();
                        startRawY = (int) event.getRawY();
                        startTime = System.currentTimeMillis();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // While the frame is handed to the callback, it stays where it is.
                        if (isDragging) {
                            break;
                        }
                        // Small movements are ignored. The test takes the absolute value of the x
                        // travel plus the y travel; for example, dx 5 and dy -1 give 4, which is
                        // then compared with the threshold.
                        if ((Math.abs(event.getRawX() - startRawX + event.getRawY() - startRawY) < ScreenAdapter.adaptWidth1280(2))) {
                            break;
                        }
                        // The new margin is the start offset plus the raw finger travel. For
                        // example, a start left of 16 and a finger moved 120 px right give
                        // leftMargin 136.
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
                        lp.leftMargin = startLeft + Math.round(event.getRawX() - startRawX);
                        lp.topMargin = startTop + Math.round(event.getRawY() - startRawY);
                        v.setLayoutParams(lp);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Same guard as for moves: a release while handed over neither snaps nor
                        // re-triggers the tap.
                        if (isDragging) {
                            break;
                        }
                        // A release counts as a tap only when the summed travel is under the
                        // threshold and the press lasted under 200 ms. Anything else is treated as
                        // the end of a drag.
                        if (Math.abs((event.getRawX() - startRawX + event.getRawY() - startRawY)) < ScreenAdapter.adaptWidth1280(2) && System.currentTimeMillis() - startTime < 200) {
                            //轻点小窗
                            isDragging = true;
                            // Remembers where the frame sat, so the reset button can pass the same
                            // position back through onPreviewReset.
                            savedX = previewFrame.getX();
                            savedY = previewFrame.getY();
                            // Called without a null check, so the callback must be set before the
                            // floating frame can be touched.
                            callback.onPreviewDragStart(savedX, savedY, screenScale);
                        } else {
                            AppStatistics.trackClick(R.string.p2s_camera_u_i_controller_07b3);
                            // getX and getY already reflect the margins written during the drag,
                            // so the snap starts from where the finger left the frame.
                            snapPreview(v.getX(), v.getY());
                        }
                    }
                }
                // Returning true for every action keeps the move and up events of the gesture
                // coming to this listener.
                return true;
            }
        });
        previewContent = new ImageView(context);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        previewFrame.addView(previewContent, layoutParams);
        previewCorner = new ImageView(context);
        previewCorner.setImageResource(R.drawable.camera_ui_preview_zoom_icon);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        previewFrame.addView(previewCorner, layoutParams);
        // Strip along the bottom of previewLayout that holds the three preview buttons.
        buttonLayer = new FrameLayout(context);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        previewLayout.addView(buttonLayer, layoutParams);
        // All three preview buttons start hidden and use touchListener, which dispatches on their
        // ids. This one's id maps to onCaptureMenuTouch.
        menuButton = new ImageView(context);
        menuButton.setId(R.id.iv_line_flip);
        menuButton.setImageResource(R.drawable.camera_ui_preview_main_icon);
        menuButton.setPadding(ScreenAdapter.adaptWidth720(10), ScreenAdapter.adaptWidth1280(10), ScreenAdapter.adaptWidth720(10), ScreenAdapter.adaptWidth1280(10));
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        buttonLayer.addView(menuButton, layoutParams);
        menuButton.setVisibility(GONE);
        menuButton.setOnTouchListener(touchListener);

        musicButton = new ImageView(context);
        musicButton.setId(R.id.play_list);
        musicButton.setImageResource(R.drawable.camera_ui_preview_music_icon);
        musicButton.setPadding(ScreenAdapter.adaptWidth720(10), ScreenAdapter.adaptWidth1280(10), ScreenAdapter.adaptWidth720(10), ScreenAdapter.adaptWidth1280(10));
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // Shares the menu button's bottom-right corner, raised by a bottom margin so it stacks
        // above it. Its id maps to onMusicClick.
        layoutParams.bottomMargin = ScreenAdapter.adaptWidth1920(160);
        buttonLayer.addView(musicButton, layoutParams);
        musicButton.setVisibility(GONE);
        musicButton.setOnTouchListener(touchListener);
        // Bottom-left button whose id maps to onPreviewReset, which also clears isDragging.
        resetButton = new ImageView(context);
        resetButton.setId(R.id.iv_line_zoom_out);
        resetButton.setImageResource(R.drawable.camera_ui_preview_resume_icon);
        resetButton.setPadding(ScreenAdapter.adaptWidth720(10), ScreenAdapter.adaptWidth1280(10), ScreenAdapter.adaptWidth720(10), ScreenAdapter.adaptWidth1280(10));
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        buttonLayer.addView(resetButton, layoutParams);
        resetButton.setVisibility(GONE);
        resetButton.setOnTouchListener(touchListener);
        // Added after the frame and the button layer, so it draws over them inside previewLayout.
        previewBackground = new ImageView(context);
        previewBackground.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        previewLayout.addView(previewBackground, layoutParams);
        // The three text overlays share previewLayout. The large label and the bottom hint fill it
        // centred; centerToast sits at the left middle and starts hidden.
        largeLabel = new controlTextView(context);
        largeLabel.setTextColor(context.getResources().getColor(com.elnenor.communityplayer.R.color.white));
        largeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
        largeLabel.setGravity(Gravity.CENTER);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        previewLayout.addView(largeLabel, layoutParams);
        bottomHintText = new controlTextView(context);
        bottomHintText.setTextColor(context.getResources().getColor(com.elnenor.communityplayer.R.color.white));
        bottomHintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        bottomHintText.setGravity(Gravity.CENTER);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        previewLayout.addView(bottomHintText, layoutParams);
        centerToast = new controlTextView(context);
        centerToast.setVisibility(View.GONE);
        centerToast.setTextColor(context.getResources().getColor(com.elnenor.communityplayer.R.color.white));
        centerToast.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(40);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        previewLayout.addView(centerToast, layoutParams);


    }

    /**
     * Inserted at index 0, so it goes beneath the touch area added earlier by initPreviewArea.
     */
    private void initTopLayer() {
        topLayer = new FrameLayout(context);
        topLayer.setId(R.id.play_zoom_button);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(topLayer, 0, layoutParams);
        lightIcon = new ImageView(context);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lightIcon.setImageResource(R.drawable.camera_ui_head_off_icon);
        topLayer.addView(lightIcon, layoutParams);
        // INVISIBLE rather than GONE, so both icons keep their measured size while hidden.
        lightIcon.setVisibility(INVISIBLE);
        flashIcon = new ImageView(context);
        flashIcon.setImageResource(R.drawable.camera_ui_head_flash_icon);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topLayer.addView(flashIcon, layoutParams);
        flashIcon.setVisibility(INVISIBLE);
        // Building the brightness bar here means it is added to the controller after rootLayer and
        // draws above it.
        initBrightnessBar();
    }

    /**
     * Must run before initContentLayer and refreshCameraState, which both use headView.
     */
    private void initHeadView() {
        headView = new CameraHeadView(context);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayer.addView(headView, layoutParams);
        headView.setCameraUIConfig(uiConfig);
        headView.buildTopBar(headHeight);
    }

    /**
     * Starts hidden. setVideoTipMode later positions the layout and toggles its icon, and calls
     * this method itself if the layout is still missing; that needs contentLayer.
     */
    private void initTipsView() {
        tipsLayout = new LinearLayout(context);
        tipsLayout.setId(R.id.producing_retry);
        tipsLayout.setOrientation(LinearLayout.HORIZONTAL);
        tipsLayout.setVisibility(GONE);
        layoutParams = new FrameLayout.LayoutParams(ScreenAdapter.adaptWidth1080(250),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayer.addView(tipsLayout, layoutParams);
        tipsIcon = new ImageView(context);
        tipsIcon.setId(R.id.modified_face_stage_title);
        tipsIcon.setImageResource(R.drawable.p2d_camera_u_i_controller_035f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(0, 0, ScreenAdapter.adaptWidth1080(10), 0);
        tipsLayout.addView(tipsIcon, params);
        tipsText = new TextView(context);
        tipsText.setId(R.id.producing_retry);
        tipsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipsText.setTextColor(getResources().getColor(com.elnenor.communityplayer.R.color.white));
        tipsText.setShadowLayer(ScreenAdapter.adaptWidth720(5), 0, 0, getResources().getColor(R.color.black08));
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        tipsLayout.addView(tipsText, params);
    }

    /**
     * Builds a new mode-selection panel on every call and adds it to the bottom of rootLayer.
     * Clicks on photoButton and videoButton are left to callers through the public fields.
     */
    public void showPhotoPanel() {
        photoPanel = new LinearLayout(context);
        photoPanel.setId(R.id.ll_camera_patch);
        photoPanel.setOrientation(LinearLayout.VERTICAL);
        photoPanel.setBackgroundColor(getResources().getColor(R.color.black14));
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(348));
        layoutParams.gravity = Gravity.BOTTOM;
        rootLayer.addView(photoPanel, layoutParams);
        TextView hint = new TextView(context);
        hint.setText(R.string.capture_ui_mode_select_tip);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        hint.setTextColor(getResources().getColor(com.elnenor.communityplayer.R.color.white));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, ScreenAdapter.adaptWidth1920(38), 0, 0);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        photoPanel.addView(hint, params);
        TextView annex = new TextView(context);
        annex.setText(R.string.capture_ui_mode_select_sub_tip);
        annex.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        annex.setTextColor(Color.parseColor("#999999"));
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, ScreenAdapter.adaptWidth1920(20), 0, 0);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        photoPanel.addView(annex, params);
        FrameLayout buttonParent = new FrameLayout(context);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        photoPanel.addView(buttonParent, params);
        LinearLayout buttonLayout = new LinearLayout(context);
        // A weight sum of 2 with weight 1 on each button splits the row in half; for example, a
        // 1080 px row gives each button 540 px.
        buttonLayout.setWeightSum(2);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(130));
        buttonLayoutParams.gravity = Gravity.BOTTOM;
        buttonParent.addView(buttonLayout, buttonLayoutParams);
        photoButton = new TextView(context);
        photoButton.setId(R.id.text_view);
        photoButton.setText(R.string.capture_ui_mode_select_photo);
        photoButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        photoButton.setTextColor(getResources().getColor(com.elnenor.communityplayer.R.color.white));
        photoButton.setBackground(getResources().getDrawable(R.drawable.camera_ui_mode_select_photo_bg));
        photoButton.setGravity(Gravity.CENTER);
        params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        buttonLayout.addView(photoButton, params);
        videoButton = new TextView(context);
        videoButton.setId(R.id.tv_patch_ok);
        videoButton.setText(R.string.capture_ui_mode_select_video);
        videoButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        videoButton.setTextColor(getResources().getColor(com.elnenor.communityplayer.R.color.white));
        videoButton.setBackground(getResources().getDrawable(R.drawable.camera_ui_mode_select_video_bg));
        videoButton.setGravity(Gravity.CENTER);
        params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        buttonLayout.addView(videoButton, params);
    }

    /**
     * Adds a hidden full-size overlay to contentLayer, with the guide rows near the top and the
     * two buttons near the bottom. Callers toggle it through menuLayout's visibility.
     */
    public void showCaptureMenu() {
        menuLayout = new LinearLayout(context);
        menuLayout.setId(R.id.producing_save_deposit);
        menuLayout.setBackgroundColor(getResources().getColor(R.color.black08));
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.setVisibility(GONE);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayer.addView(menuLayout, layoutParams);
        LinearLayout guideLayout = new LinearLayout(context);
        guideLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Tall screens push the guide rows further down.
        if (uiConfig.isTallScreen()) {
            params.topMargin = ScreenAdapter.adaptWidth1920(780);
        } else {
            params.topMargin = ScreenAdapter.adaptWidth1920(648);
        }
        params.gravity = Gravity.CENTER_HORIZONTAL;
        menuLayout.addView(guideLayout, params);
        LinearLayout guideA = new LinearLayout(context);
        guideA.setOrientation(LinearLayout.HORIZONTAL);
        guideA.setGravity(Gravity.CENTER);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        guideLayout.addView(guideA, params);
        ImageView imageA = new ImageView(context);
        imageA.setImageResource(R.drawable.camera_ui_guide_a_icon);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, ScreenAdapter.adaptWidth1080(38), 0);
        guideA.addView(imageA, params);
        TextView tipA = new TextView(context);
        tipA.setText(R.string.capture_ui_same_frame_tip);
        tipA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipA.setTextColor(getResources().getColor(com.elnenor.communityplayer.R.color.white));
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        guideA.addView(tipA, params);
        LinearLayout guideB = new LinearLayout(context);
        guideB.setOrientation(LinearLayout.HORIZONTAL);
        guideB.setGravity(Gravity.CENTER);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, ScreenAdapter.adaptWidth1920(8), 0, 0);
        guideLayout.addView(guideB, params);
        ImageView imageB = new ImageView(context);
        imageB.setImageResource(R.drawable.p2d_camera_u_i_controller_0412);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, ScreenAdapter.adaptWidth1080(38), 0);
        guideB.addView(imageB, params);
        TextView tipB = new TextView(context);
        tipB.setText(R.string.capture_ui_mirror_reverse_tip);
        tipB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipB.setTextColor(getResources().getColor(com.elnenor.communityplayer.R.color.white));
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        guideB.addView(tipB, params);
        //弹簧
        Space space = new Space(context);
        // Zero height with weight 1 lets the spacer take all leftover height, which pushes the
        // button row to the bottom margin of the menu.
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        menuLayout.addView(space, params);
        RelativeLayout saveOrDiscard;
        saveOrDiscard = new RelativeLayout(context);
        saveOrDiscard.setId(R.id.blur);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, ScreenAdapter.adaptWidth1920(158));
        menuLayout.addView(saveOrDiscard, params);
        // touchListener maps this button's id to onRetakeClick. The centred button below maps to
        // onHelpClick.
        menuAButton = new ImageView(context);
        menuAButton.setId(R.id.iv_delete_video);
        menuAButton.setImageResource(R.drawable.camera_ui_guide_a_icon_small);
        menuAButton.setOnTouchListener(touchListener);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        rlp.setMargins(ScreenAdapter.adaptWidth1080(232), 0, 0, 0);
        saveOrDiscard.addView(menuAButton, rlp);
        menuBButton = new ImageView(context);
        menuBButton.setId(R.id.iv_next_video);
        menuBButton.setImageResource(R.drawable.camera_ui_guide_b_icon);
        menuBButton.setOnTouchListener(touchListener);
        RelativeLayout.LayoutParams rlpDiscard = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlpDiscard.addRule(RelativeLayout.CENTER_IN_PARENT);
        saveOrDiscard.addView(menuBButton, rlpDiscard);
    }

    /**
     * Needs initViews to have run, because it adds to contentLayer and rootLayer. It also needs
     * pageHandler, which the progress and setting views receive.
     */
    public void initVideoTip() {
        tipLayout = new RelativeLayout(context);
        tipLayout.setId(R.id.producing_image);
        // The whole tip acts as a button; touchListener maps its id to onTipClick.
        tipLayout.setOnTouchListener(touchListener);
        tipLayout.setPadding(0, ScreenAdapter.adaptWidth1920(46),
                0, ScreenAdapter.adaptWidth1920(46));
        tipLayout.setVisibility(GONE);
        layoutParams = new FrameLayout.LayoutParams(ScreenAdapter.adaptWidth1080(250),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        contentLayer.addView(tipLayout, layoutParams);
        tipText = new TextView(context);
        tipText.setId(R.id.test_add_music);
        tipText.setText(R.string.capture_ui_mirror_reverse_tip);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipText.setTextColor(getResources().getColor(com.elnenor.communityplayer.R.color.white));
        tipText.setGravity(Gravity.CENTER);
        tipText.setVisibility(View.VISIBLE);
        tipText.setShadowLayer(ScreenAdapter.adaptWidth720(5), 0, 0,
                getResources().getColor(R.color.black08));
        tipText.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tipLayout.addView(tipText, rlp);

        tipIcon = new ImageView(context);
        tipIcon.setId(R.id.interval_seekbar);
        tipIcon.setImageResource(R.drawable.p2d_camera_u_i_controller_035d);
        tipIcon.setVisibility(View.GONE);
        RelativeLayout.LayoutParams rlip = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // RIGHT_OF refers to tipText through its id, so the icon's placement depends on tipText
        // keeping that id.
        rlip.addRule(RelativeLayout.RIGHT_OF, R.id.test_add_music);
        rlip.setMargins(ScreenAdapter.adaptWidth1080(2), 0, 0, 0);
        tipLayout.addView(tipIcon, rlip);
        //视频录制进度条
        videoProgressView = new VideoProgressView(context, pageHandler, ShareData.m_screenRealWidth,
                ScreenAdapter.adaptWidth1920(60));
        // The progress bar is as wide as the screen, sits above the bottom panels and starts
        // hidden.
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = ScreenAdapter.adaptWidth1920(406);
        rootLayer.addView(videoProgressView, layoutParams);
        videoProgressView.setVisibility(View.GONE);
        //视频基础参数控制面板
        initVideoSettingView();
    }
    /**
     * Written when a tap hands the frame over and read back when the reset button is clicked.
     */
    private float savedX, savedY;
    /**
     * Shared by every button in this class. The pressed id in uiConfig works as a lock: canPress
     * claims it, onClick acts only for the holder, and a release or a handled click frees it.
     */
    private PressScaleTouchListener touchListener = new PressScaleTouchListener() {

        @Override
        public void onClick(View view) {
            // Only the view that currently holds the lock acts. A click reported by any other view
            // is ignored.
            if (view.getId() == uiConfig.getPressedId()) {
                // With no callback set, this returns before the pressed id is reset below.
                if (callback == null) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.iv_authority_close: {
                        // The close callback is posted to pageHandler, so it runs after the
                        // current touch dispatch returns instead of inside it.
                        pageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCloseClick();
                            }
                        });
                        break;
                    }
                    case R.id.iv_delete_video: {
                        callback.onRetakeClick();
                        break;
                    }
                    case R.id.play_list: {
                        callback.onMusicClick();
                        break;
                    }
                    case R.id.iv_line_flip: {
                        // The boolean that onCaptureMenuTouch returns is not used here.
                        callback.onCaptureMenuTouch();
                        break;
                    }
                    case R.id.iv_line_zoom_out: {
                        // Clearing the flag lets the floating frame take drags and taps again. The
                        // position saved at tap time and the same scale go back to the callback.
                        isDragging = false;
                        callback.onPreviewReset(savedX, savedY, screenScale);
                        break;
                    }
                    case R.id.iv_next_video: {
                        callback.onHelpClick();
                        break;
                    }
                    // Both the choose-music text and its icon carry this id, so either one leads
                    // to onMusicEditClick.
                    case R.id.iv_show_music_script: {
                        callback.onMusicEditClick();
                        break;
                    }
                    case R.id.iv_show_music_tip: {
                        callback.onMenuClick();
                        break;
                    }
                    case R.id.producing_image: {
                        callback.onTipClick();
                        break;
                    }
                    case R.id.tv_authority_goto_helper: {
                        callback.onRetryClick();
                        break;
                    }
                }
                // Frees the lock after a handled click, so the next press on any button can claim
                // it.
                uiConfig.setPressedId(0);
            }
        }

        @Override
        public boolean canPress(View view, MotionEvent event) {
            if (uiConfig.getPressedId() == 0) {
                uiConfig.setPressedId(view.getId());
            } else {
                return false;
            }
            return true;
        }

        @Override
        public void onTouchReleased(View view, MotionEvent event) {
            // Clears the lock only when the releasing view is the holder, so a refused press
            // cannot free another view's claim.
            if (view.getId() == uiConfig.getPressedId()) {
                uiConfig.setPressedId(0);
            }
        }
    };
    /**
     * Only created by showMusicPanel when the filter tip setting is on.
     */
    public TextView filterGuideText;

    private void initShutterView() {
        shutterView = new ShutterView(context, ScreenAdapter.adaptWidth1920(262), ScreenAdapter.adaptWidth1920(262));
        shutterView.setId(R.id.iv_shutter);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // A bottom margin equal to the navigation bar height keeps the shutter above that bar.
        layoutParams.bottomMargin = navBarHeight;
        rootLayer.addView(shutterView, layoutParams);
    }

    /**
     * Called from initVideoTip. It adds the panel to contentLayer above the bottom views and
     * leaves it hidden.
     */
    private void initVideoSettingView() {
        videoSettingView = new CameraVideoSettingView(context, pageHandler);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = ScreenAdapter.adaptWidth1920(498);
        contentLayer.addView(videoSettingView, layoutParams);
        videoSettingView.setVisibility(View.GONE);
    }

    /**
     * Set through setCameraUICallback. onClick checks it for null, but the preview tap path calls
     * it directly.
     */
    private CameraUIController.CameraUICallback callback;

    /**
     * Entry point, and a no-op until setCameraUIConfig has been called. The order matters: the
     * preview area goes in first at index 0, rootLayer comes next, the head view precedes the
     * content layer that uses it, the tips view needs the content layer, and refreshCameraState
     * needs headView and centerToast.
     */
    public void initViews() {
        if (uiConfig == null) {
            return;
        }
        //预览区
        initPreviewArea();
        //安全区域适配
        if (ShareData.m_HasNotch) {
            // On notched devices, rootLayer is pushed below the real status bar height.
            statusBarOffset = ShareData.m_realStatusBarHeight;
        }
        rootLayer = new FrameLayout(context);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = statusBarOffset;
        addView(rootLayer, layoutParams);
        //顶部头部视图
        initHeadView();
        //底部视图
        initBottomView();
        //摄影区（补丁）
        initContentLayer();
        // the hints that a touch on the preview pulses and hides (hideIconsAnimated)
        initTipsView();
        //快门区
        initShutterView();
        //顶部操作区
        initTopLayer();
        //更新状态
        refreshCameraState();
    }

    /**
     * Scratch params reused by almost every builder. Each builder assigns a fresh instance here
     * before adding its view.
     */
    private LayoutParams layoutParams;

    /**
     * Built by the first showHintToast and reused on later calls.
     */
    private FrameLayout toastLayout;

    /**
     * Adds to previewLayout, so initViews must have run. Later calls only make the existing toast
     * visible again before the fade restarts.
     */
    public void showHintToast() {
        if (toastLayout == null) {
            toastLayout = new FrameLayout(context);
            toastLayout.setBackground(RoundRectDrawableFactory.roundRectDrawable(getResources().getColor(R.color.black10), ScreenAdapter.adaptWidth1080(16)));
            layoutParams = new FrameLayout.LayoutParams(ScreenAdapter.adaptWidth1080(526),
                    ScreenAdapter.adaptWidth1920(168));
            layoutParams.gravity = Gravity.CENTER;
            previewLayout.addView(toastLayout, layoutParams);
            TextView text = new TextView(context);
            text.setText(context.getResources().getString(R.string.canvas_trimming_hint));
            text.setTextColor(getResources().getColor(com.elnenor.communityplayer.R.color.white));
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            text.getPaint().setFakeBoldText(true);
            text.setLineSpacing(ScreenAdapter.adaptWidth1080(10), 1f);
            text.setGravity(Gravity.CENTER);
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            toastLayout.addView(text, layoutParams);
        } else {
            toastLayout.setVisibility(VISIBLE);
        }
        // The fade's end callback sets the toast to GONE, and the next call makes it visible
        // again.
        AnimationHelper.fadeView(toastLayout, 500, 2500, 1, 0, false, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                toastLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Only switches things off. With the centre hint disabled, the toast is hidden and its enabled
     * flag cleared; nothing here turns them back on.
     */
    public void refreshCameraState() {
        headView.setCameraSizeSetEnable(uiConfig.isCameraSizeSetEnable());
        if (!uiConfig.isCenterHintEnabled()) {
            centerToast.setVisibility(GONE);
            centerToast.enabled = false;
        }
    }

    public void setCameraUICallback(CameraUICallback callback) {
        this.callback = callback;
    }

    public void setCameraUIConfig(CameraPanel config) {
        this.uiConfig = config;
    }

    public void setPageHandler(Handler pageHandler) {
        this.pageHandler = pageHandler;
    }

    /**
     * While the config marks touches as intercepted, children get no events for the gesture; they
     * go to this controller's own onTouchEvent instead.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (uiConfig != null && uiConfig.isTouchIntercepted()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Each part is null-checked, so this can be called before those views exist. All three parts
     * rotate with the same 400 duration.
     */
    public void setViewRotateANM(float rotate) {
        //顶部
        if (headView != null) {
            headView.rotateIcons(rotate, 400);
        }
        //底部
        if (bottomView != null) {
            bottomView.rotateIcons(rotate, 400);
        }
        if (videoSettingView != null) {
            videoSettingView.animateRotation(rotate, 400);
        }
    }

    /**
     * Builds a new error overlay in rootLayer on each call. It is clickable, so touches do not
     * reach views beneath it. Its close and retry buttons go through touchListener, which maps
     * them to a posted onCloseClick and to onRetryClick.
     */
    public void showErrorPage() {
        errorLayout = new RelativeLayout(context);
        errorLayout.setClickable(true);
        errorLayout.setBackgroundColor(getResources().getColor(R.color.black2F));
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayer.addView(errorLayout, rlp);
        //关闭
        ImageView close = new ImageView(context);
        close.setId(R.id.iv_authority_close);
        close.setImageResource(R.drawable.camera_ui_error_close_icon);
        RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        closeLp.leftMargin = ScreenAdapter.adaptWidth1080(30);
        closeLp.topMargin = ScreenAdapter.adaptWidth1920(30);
        close.setOnTouchListener(touchListener);
        errorLayout.addView(close, closeLp);
        //图片
        ImageView errorImage = new ImageView(context);
        errorImage.setId(R.id.ok_img_btn);
        errorImage.setImageResource(R.drawable.camera_ui_error_logo_icon);
        RelativeLayout.LayoutParams errorImageLP =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The overlay is laid out as a vertical chain of BELOW rules keyed on ids: the image under
        // the close button, the text under the image, and retry under the text.
        errorImageLP.addRule(RelativeLayout.BELOW, R.id.iv_authority_close);
        errorImageLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        errorImageLP.topMargin = ScreenAdapter.adaptWidth1920(418);
        errorLayout.addView(errorImage, errorImageLP);
        //提示文本
        TextView elasticCover = new TextView(context);
        elasticCover.setId(R.id.ok_tv);
        RelativeLayout.LayoutParams lpinfo = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpinfo.addRule(RelativeLayout.BELOW, R.id.ok_img_btn);
        lpinfo.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpinfo.topMargin = ScreenAdapter.adaptWidth1920(68);
        elasticCover.setGravity(Gravity.CENTER_HORIZONTAL);
        elasticCover.setLineSpacing(ShareData.PxToDpi_xxhdpi(25), 1f);
        elasticCover.setText(R.string.ok_error_des_lineone);
        elasticCover.setTextColor(Color.WHITE);
        elasticCover.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        errorLayout.addView(elasticCover, lpinfo);
        //重试按钮
        TextView retry = new TextView(context);
        retry.setId(R.id.tv_authority_goto_helper);
        RelativeLayout.LayoutParams retryLP = new RelativeLayout.LayoutParams(
                ScreenAdapter.adaptWidth1080(420),
                ScreenAdapter.adaptWidth1920(150));
        retryLP.addRule(RelativeLayout.BELOW, R.id.ok_tv);
        retryLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        retryLP.topMargin = ScreenAdapter.adaptWidth1920(94);
        retry.setGravity(Gravity.CENTER);
        retry.setTextColor(Color.parseColor("#196EFF"));
        retry.setText(getResources().getText(R.string.ok_try_again));
        retry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        retry.setOnTouchListener(touchListener);
        errorLayout.addView(retry, retryLP);
    }

    /**
     * Built once. The mask alpha is read from headView.currentMode at that moment: black at alpha
     * 204 in mode 0 and fully opaque otherwise. Later mode changes do not update it.
     */
    public void showFilter() {
        if (filterView == null) {
            filterView = new CameraFilterView(getContext());
            filterView.setBackgroundViewMaskColor(ColorUtils.setAlphaComponent(0xFF000000, headView.currentMode == 0 ? 204 : 255));
            FrameLayout.LayoutParams filterParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            filterParams.gravity = Gravity.BOTTOM;
            contentLayer.addView(filterView, filterParams);
        }
    }

    /**
     * Adds a new full-size music view on top of the controller on every call, passing pageHandler.
     */
    public void showMusicView() {
        musicView = new MusicView(context, pageHandler);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(musicView, layoutParams);
    }

    /**
     * Adds a new line view to rootLayer on each call, passing tag and pageHandler straight
     * through.
     */
    public void showLineView(int tag) {
        lineView = new CameraLineViewV2(context, pageHandler, tag);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootLayer.addView(lineView, layoutParams);
    }

    /**
     * The musicLayout guard means only the first call builds the panel; later calls return at
     * once.
     */
    public void showMusicPanel() {
        if (musicLayout != null) {
            return;
        }
        musicLayout = new LinearLayout(context);
        musicLayout.setId(R.id.play_alpha_to_vacant);
        musicLayout.setOrientation(LinearLayout.VERTICAL);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = ScreenAdapter.adaptWidth1920(208);
        contentLayer.addView(musicLayout, layoutParams);
        LinearLayout musicChooseLayout = new LinearLayout(context);
        musicChooseLayout.setOrientation(LinearLayout.HORIZONTAL);
        musicChooseLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(460), ScreenAdapter.adaptWidth1920(90));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        musicLayout.addView(musicChooseLayout, params);
        //选择音乐按钮
        TextView musicChooseButton = new TextView(context);
        musicChooseButton.setId(R.id.iv_show_music_script);
        // The text and its icon sit side by side in a fixed-size row centred under the panel's top
        // margin.
        musicChooseButton.setBackground(RoundRectDrawableFactory.roundRectDrawable(0xB2383838, ScreenAdapter.adaptWidth1080(36)));
        musicChooseButton.setText(context.getString(R.string.ok_choosemusic));
        musicChooseButton.setTextColor(context.getResources().getColor(com.elnenor.communityplayer.R.color.white));
        musicChooseButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        musicChooseButton.setGravity(Gravity.CENTER);
        params = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(210), ScreenAdapter.adaptWidth1920(72));
        musicChooseLayout.addView(musicChooseButton, params);
        musicChooseButton.setOnTouchListener(touchListener);
        //音乐选择图标
        ImageView musicChooseIcon = new ImageView(context);
        musicChooseIcon.setId(R.id.iv_show_music_script);
        musicChooseIcon.setPadding(ScreenAdapter.adaptWidth1080(8), 0, 0, 0);
        musicChooseIcon.setImageResource(R.drawable.camera_ui_btn_edit_pitch);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        musicChooseLayout.addView(musicChooseIcon, params);
        musicChooseIcon.setOnTouchListener(touchListener);
        //音乐名称
        musicNameText = new TextView(context);
        musicNameText.setId(R.id.ll_study_course_judge_right);
        musicNameText.setGravity(Gravity.CENTER);
        musicNameText.setMaxWidth(ScreenAdapter.adaptWidth1080(1000));
        musicNameText.setTextColor(context.getResources().getColor(com.elnenor.communityplayer.R.color.white));
        musicNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        musicNameText.getPaint().setFakeBoldText(true);
        musicNameText.setShadowLayer(5, 0, 0, context.getResources().getColor(R.color.black06));
        musicNameText.setLineSpacing(ScreenAdapter.adaptWidth1920(16), 1f);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = ScreenAdapter.adaptWidth1920(8);
        musicLayout.addView(musicNameText, params);
        // The close icon sits at the bottom-left of contentLayer rather than inside the panel.
        // touchListener maps its id to onMenuClick.
        musicCloseIcon = new ImageView(context);
        musicCloseIcon.setId(R.id.iv_show_music_tip);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = ScreenAdapter.adaptWidth1920(469);
        layoutParams.leftMargin = ScreenAdapter.adaptWidth1920(31);
        musicCloseIcon.setPadding(ScreenAdapter.adaptWidth1080(9), ScreenAdapter.adaptWidth1920(9),
                ScreenAdapter.adaptWidth1080(9), ScreenAdapter.adaptWidth1920(9));
        musicCloseIcon.setImageResource(R.drawable.camera_ui_btn_mus_edit);
        contentLayer.addView(musicCloseIcon, layoutParams);
        musicCloseIcon.setOnTouchListener(touchListener);

        // The guide text is only built when the filter tip setting is on; otherwise
        // filterGuideText stays null.
        if (uiConfig.getSettings().showFilterTip) {
            filterGuideText = new TextView(context);
            filterGuideText.setText(context.getString(R.string.show_guide_hint));
            filterGuideText.setTextColor(context.getResources().getColor(com.elnenor.communityplayer.R.color.white));
            filterGuideText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            filterGuideText.setBackgroundResource(R.drawable.bg_toast_with_corner);
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.leftMargin = ScreenAdapter.adaptWidth1920(40);
            layoutParams.bottomMargin = ScreenAdapter.adaptWidth1920(620);
            filterGuideText.setGravity(Gravity.CENTER_HORIZONTAL);
            filterGuideText.setPadding(0, ScreenAdapter.adaptWidth1920(28), 0, 0);
            contentLayer.addView(filterGuideText, layoutParams);
        }
    }

    // 小窗吸附到离中心最近的边
    private void snapPreview(float x, float y) {
        // 0 serves as the "leave this axis" value: a target coordinate still at 0 after the case
        // analysis starts no animation.
        float position = 0f;
        float left = previewFrame.getWidth();
        float top = previewFrame.getHeight();
        float padding = ScreenAdapter.adaptWidth720(8);
        float paddingHeight = ScreenAdapter.adaptWidth1280(8);
        float startX = x, startY = y;
        // Moves to the frame's centre and measures its distance to each edge of previewLayout: x
        // to the left, max to the right, y to the top and min to the bottom.
        x += left / 2;
        float max = previewLayout.getWidth() - x;
        y += top / 2;
        float min = previewLayout.getHeight() - y;
        // After sorting, axis[0] is the nearest edge distance and axis[1] the next. Which edge
        // each belongs to is recovered by comparing values with the named distances.
        float[] axis = {x, max, y, min};
        Arrays.sort(axis);
        float snapX = 0, snapY = 0;
        // A tie between the two nearest distances snaps to the matching corner. A tie between
        // opposite sides, such as a horizontally centred frame with left equal to right, falls to
        // the top-left corner.
        if (axis[0] == axis[1]) {
            if (axis[0] == x && x == y) {
                snapX = padding;
                snapY = paddingHeight;
            } else if (axis[0] == x && x == min) {
                snapX = padding;
                snapY = previewLayout.getHeight() - top - paddingHeight;
            } else if (axis[0] == max && max == y) {
                snapX = previewLayout.getWidth() - left - padding;
                snapY = paddingHeight;
            } else if (axis[0] == max && max == min) {
                snapX = previewLayout.getWidth() - left - padding;
                snapY = previewLayout.getHeight() - top - paddingHeight;
            } else {
                snapX = padding;
                snapY = paddingHeight;
            }
        } else if (axis[0] == x || axis[0] == max) {
            if (axis[0] == x) snapX = padding;
            else snapX = previewLayout.getWidth() - left - padding;
            if (startY <= paddingHeight) snapY = paddingHeight;
            else if (startY >= previewLayout.getHeight() - top - paddingHeight) snapY =
                    previewLayout.getHeight() - top - paddingHeight;
        } else if (axis[0] == y || axis[0] == min) {
            if (axis[0] == y) snapY = paddingHeight;
            else snapY = previewLayout.getHeight() - top - paddingHeight;
            if (startX <= padding) snapX = padding;
            else if (startX >= previewLayout.getWidth() - left - padding) snapX =
                    previewLayout.getWidth() - left - padding;
        }
        // Each axis is animated on its own for 100 ms, from the position at release to its target.
        if (snapX != position) {
            ObjectAnimator.ofFloat(previewFrame, "x", startX, snapX).setDuration(100).start();
        }
        if (snapY != position) {
            ObjectAnimator.ofFloat(previewFrame, "y", startY, snapY).setDuration(100).start();
        }
    }

    /**
     * Null or empty text is ignored. Otherwise the toast shows until the scale-and-fade helper's
     * end callback sets it to GONE.
     */
    public void showCenterHint(String hint) {
        if (hint == null || hint.equals("")) return;
        centerToast.setText(hint);
        centerToast.setVisibility(View.VISIBLE);
        AnimationHelper.scaleAndFadeView(centerToast, 150, 1.3f,
                1f, 250, 1000, 1, 0, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        centerToast.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
    }

    /**
     * Acts at most once, and only when the guide is pending and the filter view exists. It
     * restores the shutter and the random button, removes the guide, persists false, and releases
     * the config; once the config is null, later calls skip the write.
     */
    public void dismissFilterGuide() {
        if (firstGuideShown && filterView != null) {
            firstGuideShown = false;
            shutterView.setVisibility(VISIBLE);
            filterView.setRandomBtnVisibility(VISIBLE);
            filterView.removeGuide();
            if (cameraConfig != null) {
                cameraConfig.put("firstShowFilterGuide", false);
                cameraConfig.release();
                cameraConfig = null;
            }
        }
    }

    /**
     * Adds a new face view to the bottom of contentLayer on each call, passing pageHandler and the
     * bean straight through.
     */
    public void showBeautyShape(BeautyShapeBean bean) {
        faceView = new ModifiedFaceView(context, pageHandler, bean);
        faceView.setBackgroundColor(context.getResources().getColor(R.color.black05));
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(480));
        layoutParams.gravity = Gravity.BOTTOM;
        contentLayer.addView(faceView, layoutParams);
    }

    /**
     * The first call builds the bar and sets its range to the maximum STREAM_MUSIC volume. Later
     * calls only update its progress; the range is not read again.
     */
    public void showVolumeBar(AudioManager audioManager) {
        if (volumeProgress == null) {
            volumeProgress = new LineProgress(context,
                    ScreenAdapter.adaptWidth1080(1036), ScreenAdapter.adaptWidth1920(4));
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            // Added to the controller itself rather than rootLayer, so on notched devices the
            // status bar offset is added by hand.
            if (ShareData.m_HasNotch) {
                layoutParams.topMargin = statusBarOffset
                        + ScreenAdapter.adaptWidth1920(14);
            } else layoutParams.topMargin = ScreenAdapter.adaptWidth1920(14);
            addView(volumeProgress, layoutParams);
            volumeProgress.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeProgress.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), false);
        } else {
            // Keeps the bar drawn on top. If the last child is no longer a LineProgress, for
            // example after showMusicView added a view, the bar is removed and added again at the
            // end, keeping its existing layout params.
            View middle = getChildAt(getChildCount() - 1);
            if (!(middle instanceof LineProgress)) {
                removeView(volumeProgress);
                addView(volumeProgress);
            }
            volumeProgress.setVisibility(VISIBLE);
            volumeProgress.setProgress(audioManager.getStreamVolume(
                    AudioManager.STREAM_MUSIC), true);
        }
        // The fade's end callback sets the bar to GONE, and the next call makes it visible again.
        AnimationHelper.fadeView(volumeProgress, 500, 1500, 1, 0, false, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                volumeProgress.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void showMusicScript(MusicRes musicResc) {
        // Built once at the real screen size and made clickable, so touches stop at it while it is
        // shown.
        if (musicScriptView == null) {
            layoutParams = new LayoutParams(ShareData.m_screenRealWidth,
                    ShareData.m_screenRealHeight);
            musicScriptView = new MusicScriptDetailsView(context);
            musicScriptView.setClickable(true);
            addView(musicScriptView, layoutParams);
        }
        String temp;
        ArrayList<MusicRes.MusicNode> nodeArrayList = musicResc.m_Nodes;
        List<String> zimu = new ArrayList<>();
        // Only the first node's points are read, in order, one text per line. A missing or empty
        // node list, a null first node or missing points leave the list empty, and setContent
        // still receives it.
        if (nodeArrayList != null && nodeArrayList.size() > 0) {
            MusicRes.MusicNode node = nodeArrayList.get(0);
            if (node != null) {
                ArrayList<MusicRes.MusicNode.NodePoint> arrayList = node.points;
                if (arrayList != null && arrayList.size() > 0) {
                    for (int i = 0; i < arrayList.size(); i++) {
                        temp = arrayList.get(i).text;

                        zimu.add(temp);
                    }
                }
            }

        }
        musicScriptView.setContent(zimu);
        musicScriptView.setVisibility(VISIBLE);
        // Shows the view and fades it in. Nothing here hides it again.
        AnimationHelper.fadeView(musicScriptView, 250, 0
                , 0, 1, false, null);

    }

    /**
     * Mode 1 uses wrap-content height, a higher bottom margin and a visible icon. Every other mode
     * uses a fixed height, a lower margin and a hidden icon. If the tips view is missing it is
     * built first, which needs contentLayer.
     */
    public void setVideoTipMode(int mode) {
        if (tipsLayout == null) {
            initTipsView();
        }
        if (mode == 1) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            layoutParams.bottomMargin = ScreenAdapter.adaptWidth1920(465);
            tipsIcon.setVisibility(View.VISIBLE);
        } else {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenAdapter.adaptWidth1920(262));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            layoutParams.bottomMargin = ScreenAdapter.adaptWidth1920(139);
            tipsIcon.setVisibility(View.GONE);
        }
        tipsLayout.setLayoutParams(layoutParams);
    }

    public void hideBottomHint() {
        // Only acts while the hint is visible. clearAnimation stops any running fade before the
        // hint is hidden at once.
        if (bottomHintText.getVisibility() == View.VISIBLE) {
            bottomHintText.clearAnimation();
            bottomHintText.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty text is ignored. This works like showCenterHint, but both scale values are 1f,
     * so the hint fades without the scale effect; the helper's end callback hides it.
     */
    public void showBottomHint(String hint) {
        if (hint == null || hint.equals("")) return;
        bottomHintText.setText(hint);
        bottomHintText.setVisibility(View.VISIBLE);
        AnimationHelper.scaleAndFadeView(bottomHintText, 150, 1f,
                1f, 250, 1000, 1, 0, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bottomHintText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
    }

    /**
     * Receives the actions that touchListener dispatches by view id, plus the floating frame's
     * tap, which reports its position and screenScale.
     */
    public interface CameraUICallback {

        void onCloseClick();

        void onPreviewDragStart(float x, float y, float scale);

        void onPreviewReset(float x, float y, float scale);

        void onRetakeClick();

        void onMenuClick();

        boolean onCaptureMenuTouch();

        void onMusicClick();

        void onTipClick();

        void onRetryClick();

        void onMusicEditClick();

        void onHelpClick();
    }
}
