/*
 * Builds the whole preview-edit screen in code as one FrameLayout: top bar, player control, music
 * strip with its suit list, tool buttons, full-size overlay panels and a music picker created on
 * first use. The constructor builds every child callback first, then creates and stacks the
 * children so each child gets its callback when it is made. Child events leave through one
 * PreviewEditListener, checked for null before each call, and the host pushes state back through
 * setters that post to the UI thread. Opening an overlay hides the main panels with
 * setPanelsVisible(false, ...), and that overlay's close callback shows them again.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.garmevio.tianutils.ShareData;
import cn.garmevio.utils.OnAnimationClickListener;

import com.elnenor.beautymusiclibs.bean.AnimatorConfig;
import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.previewedit.MusicAdapterHelper;
import com.elnenor.videologlibs.previewedit.VLogPreviewEditActivity;
import com.elnenor.videologlibs.previewedit.base.PairImpl;
import com.elnenor.videologlibs.previewedit.base.PreviewEditMarker;
import com.elnenor.videologlibs.previewedit.forvlogtool.view.ToolsButton;
import com.elnenor.videologlibs.previewedit.forvlogtool.view.ToolsView;
import com.elnenor.videologlibs.recyclerview.musicsuit.MusicSuitAdapter;
import com.elnenor.videologlibs.recyclerview.musicsuit.MusicSuitItemConfig;
import com.elnenor.videologlibs.resource.MusicRes;
import com.elnenor.videologlibs.resource.Type;
import com.elnenor.videologlibs.utils.TimeFormatUtils;
import com.elnenor.videologlibs.utils.WHView;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.OrderType;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

/**
 * Suppresses the lint check for custom views without the (Context, AttributeSet) constructor. Only
 * the Context constructor exists, so this layout can be created in code but not inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class PreviewEditMainLayout extends FrameLayout implements PreviewEditMarker {


    /**
     * Public so the host can drive it directly. setProgress, setFrame and the frame listener also
     * reach it, and setPanelsVisible moves its top margin between 0 and the top-bar height.
     */
    public VLogPlayerControlView playerControlView;
    private RelativeLayout topBar;
    private ImageView backButton;
    private TextView titleText;
    private RelativeLayout saveButton;
    private FrameLayout musicContainer;
    private MusicSuitView musicSuitView;
    public VolumeAdjustmentView volumeAdjustmentView;
    private TextView totalDurationText;
    private TextView playTimeText;
    private ToolsButton toolsButton;
    private LinearLayout clipHintLayout;
    public ClipSelectView clipSelectView;
    private View divider;
    private GrayBgImageView volumeButton;
    private GrayBgImageView cropButton;
    private GrayBgImageView ratioButton;
    public FrameAdjustmentView frameAdjustmentView;
    private ClipHelperView clipHelperView;
    public CropView cropView;
    public SaveView saveView;
    /**
     * The single outward channel for every child event. It may be null until setPreviewEditListen
     * is called, and each use is guarded. Events before that point are therefore dropped, and the
     * duration and order getters return their defaults.
     */
    private PreviewEditListener listener;
    /**
     * Scratch layout-param holders used while initViews builds the children. Each child gets a
     * freshly constructed instance, so after construction these fields only hold the last params
     * created, and nothing outside initViews reads them.
     */
    private FrameLayout.LayoutParams frameParams;
    private RelativeLayout.LayoutParams relativeParams;
    private LinearLayout.LayoutParams linearParams;
    /**
     * A transparent, clickable, full-size view added last in initViews, so it sits above every
     * child added before it and takes their taps while visible. It is toggled by setIntercept and
     * by the music view's onVisibilityChanged callback.
     */
    private View interceptView;
    private MusicSuitView.MusicSuitViewCallback musicSuitListener;
    /**
     * Created on demand in ensureMusicView, or supplied through setMusicAdapterHelper, and shared
     * by every music view that ensureMusicView builds. release() releases it and sets it to null.
     */
    @Nullable
    private MusicAdapterHelper musicAdapterHelper;
    /**
     * Built only when the picker is first shown, rebuilt when the order type changes, and set to
     * null by release(). Every use checks it for null.
     */
    @Nullable
    private MusicView musicView;
    public ToolsView toolsView;
    private ClipSelectView.ClipSelectListener clipSelectListener;
    private VolumeAdjustmentView.VolumeAdjustListener volumeListener;
    private FrameAdjustmentView.FrameAdjustmentListener frameListener;
    private CropView.CropViewListener cropListener;
    private OnAnimationClickListener clickListener;
    private SaveView.SaveViewListener saveListener;
    private VLogPlayerControlView.PlayerControlListener playerControlListener;
    private ClipHelperView.CloseListener clipHelperListener;
    private ToolsView.ToolsViewListener toolsListener;
    /**
     * True while a setPanelsVisible or setContentAlpha animation runs. hasVisiblePanel reports
     * true during that time, so a call made mid-transition never reaches any panel.
     */
    private volatile boolean animating = false;

    /**
     * initListeners must run before initViews, because initViews passes the callback fields to
     * each child as it creates it. Run the other way round, every child would receive null.
     */
    public PreviewEditMainLayout(Context context) {
        super(context);
        initListeners();
        initViews();
    }

    /**
     * Falls back to 15000 when no host listener is attached.
     */
    private long getVideoDuration() {
        return listener != null ? listener.getVideoDuration2() : 15000L;
    }

    /**
     * Falls back to 15000 without a listener. The value feeds updateAdapter in updateMusicView and
     * the music view's getDuration callback.
     */
    private long getMaterialDuration() {
        //素材时长
        return listener != null ? listener.getMaterialDurationMs() : 15000L;
    }

    /**
     * Falls back to ORDER when no listener is set. ensureMusicView compares the music view's
     * current type with this value to decide whether to rebuild the view.
     */
    private OrderType getOrderType() {
        return listener != null ? listener.getOrderType() : OrderType.ORDER;
    }

    /**
     * Builds the AnimatorConfig given to each new MusicView. Its show and hide listeners are empty
     * adapters, so the config adds no behaviour from this layout.
     */
    private AnimatorConfig getPageBuilder() {
        AnimatorConfig builder = new AnimatorConfig();
        builder.setHideListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

        builder.setShowListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        return builder;
    }


    @Nullable
    public MusicAdapterHelper getMusicAdapterHelper() {
        return musicAdapterHelper;
    }

    /**
     * Delegates to the suit view and returns null once release() has cleared musicSuitView.
     */
    @Nullable
    public MusicSuitAdapter getMusicSuitAdapter() {
        return musicSuitView != null ? musicSuitView.getMusicSuitAdapter() : null;
    }

    @Nullable
    public MusicSuitView getMusicSuitRecycleView() {
        return musicSuitView;
    }

    /**
     * While the music view is visible, a touch whose y lies above the music view's top is
     * intercepted, so children above it never see the gesture and it goes to this layout's own
     * onTouchEvent. Touches at or below that edge, and all touches when the picker is missing or
     * hidden, get default handling. Example: with the picker's top at 400 px, y 120 is intercepted
     * and y 400 is not.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (musicView != null && musicView.getVisibility() == View.VISIBLE) {
            if (ev.getY() >= musicView.getTop()) {
                return super.onInterceptTouchEvent(ev);
            } else {
                return true;
            }
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * Posted so the caller can be on any thread. The change runs on the UI thread after the
     * current message, and it is skipped if clipSelectView is null at that moment.
     */
    public void setClipSelectViewAble(final boolean clipSelectViewAble) {
        post(new Runnable() {
            @Override
            public void run() {
                if (clipSelectView != null) {
                    clipSelectView.setAlphaAndClickable(clipSelectViewAble);
                }
            }
        });
    }

    /**
     * Keeps the ratio icon, the frame adjustment panel and the player control in step with a ratio
     * chosen by the host. The frame listener's onRatioSelected does the same for a ratio chosen in
     * the panel, and also notifies the host.
     */
    public void setFrame(final PictureRatio pictureRatio) {
        post(() -> {
            if (ratioButton != null) {
                int icon = getRatioIcon(pictureRatio);
                ratioButton.setImageResource(icon);
            }
            if (frameAdjustmentView != null) {
                frameAdjustmentView.setFrameOutSide(pictureRatio);
            }
            if (playerControlView != null) {
                playerControlView.setPictureRatio(pictureRatio);
            }
        });
    }

    /**
     * Shows or removes the touch-blocking layer on the UI thread. It shares interceptView with the
     * music view's onVisibilityChanged, so whichever call runs last decides its visibility.
     */
    public void setIntercept(final boolean intercept) {
        post(new Runnable() {
            @Override
            public void run() {
                interceptView.setVisibility(intercept ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void setMusicAdapterHelper(MusicAdapterHelper musicAdapterHelper) {
        this.musicAdapterHelper = musicAdapterHelper;
    }

    /**
     * Forwards the flag to the clip selector on the UI thread, skipping the call if the selector
     * is missing.
     */
    public void setOrderType(final boolean boo) {
        post(new Runnable() {
            @Override
            public void run() {
                if (clipSelectView != null) {
                    clipSelectView.setOrderType(boo);
                }
            }
        });
    }

    /**
     * The time is formatted by TimeFormatUtils.formatMinSecTenths inside the posted Runnable, so
     * the text changes on the UI thread.
     */
    public void setPlayTime(final long playTime) {
        post(new Runnable() {
            @Override
            public void run() {
                playTimeText.setText(TimeFormatUtils.formatMinSecTenths(playTime));
            }
        });
    }

    public void setPreviewEditListen(PreviewEditListener previewEditListen) {
        this.listener = previewEditListen;
    }

    /**
     * 设置播放控制区的播放进度
     */
    public void setProgress(float progress) {
        // Not posted, unlike the setters around it, so the update happens on the calling thread.
        playerControlView.setProgress(progress);
    }

    /**
     * Fills the vlog_prreview_edit_music_time string with the formatted duration for the
     * right-hand label above the music strip.
     */
    public void setTotalMusicDuration(final long totalMusicDuration) {
        post(new Runnable() {
            @Override
            public void run() {
                totalDurationText.setText(getContext().getString(R.string.vlog_prreview_edit_music_time,
                        TimeFormatUtils.formatMinSecTenths(totalMusicDuration)));
            }
        });
    }

    /**
     * The null check runs before posting rather than inside the Runnable, so the status is dropped
     * only if the volume view is missing at call time.
     */
    public void setVolumeStatus(final int volumeStatus) {
        if (volumeAdjustmentView != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    volumeAdjustmentView.setCurStatus(volumeStatus);
                }
            });
        }
    }

    /**
     * Creates every callback that initViews attaches. The fields are assigned only here, and each
     * callback forwards to listener only when it is non-null.
     */
    private void initListeners() {
        musicSuitListener = new MusicSuitView.MusicSuitViewCallback() {

            /**
             * 监听MusicSuitView中item选中回调
             */
            @Override
            public void onItemClick(int libType, int libId, MusicSuitAdapter.ItemInfo itemInfo) {
                // Forwards to the host's onItemSelect with the same three arguments. The
                // onItemSelect callback below forwards to the host's onItemClick.
                if (listener != null) {
                    listener.onItemSelect(libType, libId, itemInfo);
                }
            }

            /**
             * 监听MusicSuitView中item点击事件回调
             */
            @Override
            public void onItemSelect(int libType, int libId, MusicSuitAdapter.ItemInfo itemInfo) {
                // Type -13 opens the music picker with animation and turns off clicks on the suit
                // list. Clicks come back in the picker's onMusicSelected callback. Every other
                // type, including -12 and 0, reaches the host's onItemClick through three
                // identical branches.
                if (libType == -13) {//音乐库
                    updateMusicView(true, true);
                    if (musicSuitView != null) {
                        musicSuitView.setClickEnable(false);
                    }
                    VlogStatMgr.getInstance().onClick(getContext(), 101);
                } else if (libType == -12) {
                    if (listener != null) {
                        listener.onItemClick(libType, libId, itemInfo);
                    }
                } else if (libType == 0) {
                    if (listener != null) {
                        listener.onItemClick(libType, libId, itemInfo);
                    }
                } else {
                    if (listener != null) {
                        listener.onItemClick(libType, libId, itemInfo);
                    }
                }
            }

            /**
             * 是否响应item的选中
             */
            @Override
            public boolean isCallbackEnabled() {
                // Returns false whenever any of the five overlays checked by isOverlayShowing is
                // visible.
                return !isOverlayShowing();
            }

            /**
             * 获取播放规则
             *
             * @return 播放规则
             */
            @Override
            public OrderType getOrderType() {
                // Falls back to RANDOM when no listener is set.
                return listener != null ? listener.getOrderType() : OrderType.RANDOM;
            }
        };

        clipSelectListener = new ClipSelectView.ClipSelectListener() {
            @Override
            public void onOrderSelected() {
                // Both choices log a stat event and tell the host first, then refresh the suit
                // adapter, so the refresh comes after the host has handled the change.
                VlogStatMgr.getInstance().onClick(getContext(), 99);
                if (listener != null) {
                    listener.onClipAddClick();
                }
                if (musicSuitView != null)
                    musicSuitView.refreshAdapter();
            }

            @Override
            public void onRandomSelected() {
                VlogStatMgr.getInstance().onClick(getContext(), 98);
                if (listener != null) {
                    listener.onClipSelectClick();
                }
                if (musicSuitView != null)
                    musicSuitView.refreshAdapter();
            }
        };
        volumeListener = new VolumeAdjustmentView.VolumeAdjustListener() {

            @Override
            public void onAudioVolumeChange(float v) {
                // Audio-volume changes go to the host's onVolumeChanged, and music-volume changes
                // go to onVolumeDrag.
                if (listener != null) {
                    listener.onVolumeChanged(v);
                }
            }

            @Override
            public void onMusicVolumeChange(float v) {
                if (listener != null) {
                    listener.onVolumeDrag(v);
                }
            }

            @Override
            public void onClose() {
                // Restores the main panels with animation and sends onVolumePanelToggle(false,
                // true), reversing the volume-button branch that hid them and sent (true, true).
                setPanelsVisible(true, true);
                if (listener != null) {
                    listener.onVolumePanelToggle(false, true);
                }
            }
        };
        frameListener = new FrameAdjustmentView.FrameAdjustmentListener() {
            @Override
            public void onRatioSelected(PictureRatio pictureRatio) {
                // The same three updates as setFrame, done directly because this callback comes
                // from the panel on the UI thread; the host is told as well.
                if (ratioButton != null) {
                    int icon = getRatioIcon(pictureRatio);
                    ratioButton.setImageResource(icon);
                }
                if (listener != null) {
                    listener.onRatioChanged(pictureRatio);
                }
                if (playerControlView != null) {
                    playerControlView.setPictureRatio(pictureRatio);
                }
            }

            @Override
            public void onRotateClick() {
                if (listener != null) {
                    listener.onFrameBack();
                }
            }

            @Override
            public void onAdjustShow() {
                // The player leaves edit mode before the host hears onCropStart. onAdjustHide
                // re-enters edit mode before onFrameAdjustEnd, so in both cases the player state
                // changes before the host reacts.
                playerControlView.exitEditMode();
                if (listener != null) {
                    listener.onCropStart();
                }
            }

            @Override
            public void onAdjustHide() {
                playerControlView.enterEditMode();
                if (listener != null) {
                    listener.onFrameAdjustEnd();
                }
            }

            @Override
            public void onClose() {
                // Same close sequence as the volume panel. It ends with onVolumePanelToggle(false,
                // true), matching the (true, true) sent when the ratio button opened this panel.
                setPanelsVisible(true, true);
                if (listener != null) {
                    listener.onVolumePanelToggle(false, true);
                }
            }

            @Override
            public void onImageSelected(Image image) {
                if (listener != null) {
                    listener.onImagePicked(image);
                }
            }

            @Override
            public void onExpandToggled(boolean b) {
                if (listener != null) {
                    listener.onFrameToggle(b);
                }
            }
        };
        cropListener = new CropView.CropViewListener() {

            @Override
            public void onCropStateChanged(boolean b) {
                // Hides the crop view and restores the main panels at once. After 180 ms it
                // selects tab 0, passes the inverted flag to onMusicPanelToggle and shows the
                // player control again. The delay equals the top-bar slide and player-margin
                // animation in setPanelsVisible; the 360 ms fade is still running when it fires.
                cropView.setCropViewVisible(false, true);
                setPanelsVisible(true, true);
                //动画结束后回调
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onTabSelected(0);
                            listener.onMusicPanelToggle(!b);
                        }
                        if (playerControlView != null) {
                            playerControlView.setVisibility(View.VISIBLE);
                        }
                    }
                }, 180);
            }

            @Override
            public void onMusicDataReady(MusicRhythmData musicRhythmData) {
                // Rhythm data produced by the crop view is passed to the host's onRhythmChanged
                // unchanged.
                if (listener != null) {
                    listener.onRhythmChanged(musicRhythmData);
                }
            }
        };
        // One touch-driven click handler shared by the back, save, clip-hint, volume, crop, ratio
        // and tools buttons. It tells them apart by view reference, so a view given this listener
        // without a branch here does nothing. Every branch except the tools one logs a stat event
        // first.
        clickListener = new OnAnimationClickListener() {

            @Override
            public void onAnimationClick(View animationView) {
                // The save button calls the host's onMusicClick. Nothing in this branch shows
                // saveView.
                if (animationView == saveButton) {
                    //保存
                    VlogStatMgr.getInstance().onClick(getContext(), 105);
                    if (listener != null) {
                        listener.onMusicClick();
                    }
                } else if (animationView == clipHintLayout) {
                    VlogStatMgr.getInstance().onClick(getContext(), 100);
                    // Shows the clip helper overlay with animation, then calls onPlayClick. The
                    // helper's close callback answers with onMusicPanelToggle(true).
                    clipHelperView.setVisibleAnimated(true, true);
                    if (listener != null) {
                        listener.onPlayClick();
                    }
                } else if (animationView == backButton) {
                    //返回
                    VlogStatMgr.getInstance().onClick(getContext(), 91);
                    if (listener != null) {
                        listener.onBackClick();
                    }
                } else if (animationView == volumeButton) {
                    //音量
                    VlogStatMgr.getInstance().onClick(getContext(), 92);
                    // Order: hide the main panels, tell the host with onVolumePanelToggle(true,
                    // true), then show the volume panel. The volume listener's onClose reverses
                    // the first two steps.
                    setPanelsVisible(false, true);
                    if (listener != null) {
                        listener.onVolumePanelToggle(true, true);
                    }
                    volumeAdjustmentView.setPanelShown(true, true);

                } else if (animationView == cropButton) {
                    //裁剪
                    VlogStatMgr.getInstance().onClick(getContext(), 93);
                    // Selects tab 4 and hides the player control. onCropStateChanged reverses both after
                    // its delay. Images are only loaded when a listener is set.
                    setPanelsVisible(false, true);
                    if (listener != null) {
                        listener.onTabSelected(4);
                        listener.onPlayClick();
                    }
                    if (playerControlView != null) {
                        playerControlView.setVisibility(View.GONE);
                    }
                    cropView.setCropViewVisible(true, true);
                    if (listener != null) {
                        cropView.loadImages(listener.getMusicRhythmData());
                    }

                } else if (animationView == ratioButton) {
                    //画幅
                    VlogStatMgr.getInstance().onClick(getContext(), 94);
                    // The rhythm data reaches the frame panel only when a listener is set. Without
                    // one, the panel opens with whatever data it already holds.
                    setPanelsVisible(false, true);
                    if (listener != null) {
                        listener.onVolumePanelToggle(true, true);
                        frameAdjustmentView.setMusicRhythmData(listener.getMusicRhythmData());
                    }
                    frameAdjustmentView.setPanelVisible(true, true);
                } else if (animationView == toolsButton) {
                    //素材工具栏
                    if (toolsView != null) {
                        // Opens the tools panel without hiding the main panels. toolsButton starts
                        // GONE and is shown only under isDebugMode, so outside that mode this
                        // branch has no visible trigger.
                        toolsView.setPanelVisible(true, true);
                    }
                    if (listener != null) {
                        listener.onPlayClick();
                    }
                }
            }
        };
        saveListener = new SaveView.SaveViewListener() {
            @Override
            public void onGoToCreate() {
                if (listener != null) {
                    listener.onSaveClick();
                }
            }

            @Override
            public void onBackToHome() {
                if (listener != null) {
                    listener.onSaveConfirm();
                }
            }

            @Override
            public void onClose() {
                // Ends a stat page and snaps the main content back to full opacity, undoing a fade
                // started by setContentAlpha(true). It then sends onMusicSuitToggle(false).
                VlogStatMgr.getInstance().onPageEnd(getContext(), 5);
                setContentAlpha(false);
                if (listener != null) {
                    listener.onMusicSuitToggle(false);
                }
            }

            @Override
            public void onShare(int status) {
                if (listener != null) {
                    listener.onSaveStatusChanged(status);
                }
            }
        };
        playerControlListener = new VLogPlayerControlView.PlayerControlListener() {

            @Override
            public void onPlay() {
                VlogStatMgr.getInstance().onClick(getContext(), 102);
                if (listener != null) {
                    listener.onPlay();
                }
            }

            @Override
            public void onSeek(float v) {
                if (listener != null) {
                    listener.onSeek(v);
                }
            }

            @Override
            public void onSeekStart() {
                VlogStatMgr.getInstance().onClick(getContext(), 104);
                if (listener != null) {
                    // Seek start goes to the host's onNext and seek end goes to onPrevious. A
                    // PreviewEditListener implementation therefore receives the seek boundaries
                    // through those two methods, while the position arrives in onSeek.
                    listener.onNext();
                }
            }

            @Override
            public void onSeekEnd() {
                if (listener != null) {
                    listener.onPrevious();
                }
            }

            @Override
            public void onPause() {
                VlogStatMgr.getInstance().onClick(getContext(), 103);
                if (listener != null) {
                    listener.onPause();
                }
            }
        };

        clipHelperListener = new ClipHelperView.CloseListener() {
            @Override
            public void onClose() {
                if (listener != null) {
                    // Closing the clip helper and closing the tools panel both answer the host
                    // with onMusicPanelToggle(true).
                    listener.onMusicPanelToggle(true);
                }
            }
        };

        // Each tool entry calls a host method of a different name: transition calls
        // onMusicSuitAction, filter calls onToolsItem, speed calls onToolsAction, background calls
        // onToolsSecondary and export calls onToolsClose.
        toolsListener = new ToolsView.ToolsViewListener() {
            @Override
            public void onTransitionClick() {
                if (listener != null) {
                    listener.onMusicSuitAction();
                }
            }

            @Override
            public void onFilterClick() {
                if (listener != null) {
                    listener.onToolsItem();
                }
            }

            @Override
            public void onSpeedClick() {
                if (listener != null) {
                    listener.onToolsAction();
                }
            }

            @Override
            public void onBackgroundClick() {
                if (listener != null) {
                    listener.onToolsSecondary();
                }
            }

            @Override
            public void onExportClick() {
                if (listener != null) {
                    listener.onToolsClose();
                }
            }

            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onMusicPanelToggle(true);
                }
            }
        };
    }

    /**
     * Creates each child and adds it to this FrameLayout. The add order fixes drawing and touch
     * order, with later children on top. Bars, labels and buttons come first, then the full-size
     * overlays, then interceptView. Heights come from WHView.getViewHeight, a top bar of
     * getRealPixel_720P(87) and a music area of getRealPixel_720P(456).
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        topBar = new RelativeLayout(getContext());
        topBar.setBackgroundColor(0xff141414);
        // Clickable so taps on empty parts of the bar stop at the bar instead of reaching views
        // drawn beneath it.
        topBar.setClickable(true);
        frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                ShareData.getRealPixel_720P(87));
        addView(topBar, frameParams);

        backButton = new ImageView(getContext());
        backButton.setOnTouchListener(clickListener);
        backButton.setImageResource(R.drawable.ic_cam_back);
        relativeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        relativeParams.leftMargin = ShareData.getRealPixel_720P(30);
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        topBar.addView(backButton, relativeParams);

        titleText = new TextView(getContext());
        titleText.setText(R.string.vlog_preview_edit_title);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleText.setTextColor(0xffffffff);
        relativeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        topBar.addView(titleText, relativeParams);

        saveButton = new RelativeLayout(getContext());
        saveButton.setOnTouchListener(clickListener);
        saveButton.setBackgroundColor(0xff1f2db6);
        relativeParams = new RelativeLayout.LayoutParams(ShareData.getRealPixel_720P(116),
                ShareData.getRealPixel_720P(57));
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeParams.rightMargin = ShareData.getRealPixel_720P(28);
        topBar.addView(saveButton, relativeParams);

        TextView tempText = new TextView(getContext());
        tempText.setText(R.string.vlog_preview_edit_save);
        tempText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tempText.setTextColor(0xffffffff);
        relativeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        relativeParams.leftMargin = ShareData.getRealPixel_720P(23);
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        saveButton.addView(tempText, relativeParams);

        ImageView tempImage = new ImageView(getContext());
        tempImage.setImageResource(R.drawable.ic_preview_edit_save);
        tempImage.setScaleType(ImageView.ScaleType.FIT_XY);
        relativeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                ShareData.getRealPixel_720P(21));
        relativeParams.leftMargin = ShareData.getRealPixel_720P(82);
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        saveButton.addView(tempImage, relativeParams);


        musicContainer = new FrameLayout(getContext());
        musicContainer.setBackgroundColor(0xff141414);
        frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Anchors the music strip to the bottom 456 units of the view height. Counting in
        // getRealPixel_720P units with a height H of 1280, the strip starts at 824.
        frameParams.topMargin = (int) (WHView.getViewHeight(getContext()) - ShareData.getRealPixel_720P(456));
        addView(musicContainer, frameParams);

        MusicSuitItemConfig musicSuitItemConfig = new MusicSuitItemConfig(getContext());
        musicSuitItemConfig.InitData();
        musicSuitView = new MusicSuitView(getContext(), musicSuitItemConfig);
        musicSuitView.setMusicSuitViewCB(musicSuitListener);
        frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                musicSuitItemConfig.def_item_h);
        frameParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        frameParams.topMargin = ShareData.getRealPixel_720P(64);
        musicContainer.addView(musicSuitView, frameParams);

        volumeAdjustmentView = new VolumeAdjustmentView(getContext());
        volumeAdjustmentView.setVisibility(GONE);
        volumeAdjustmentView.setVolumeAdjustmentListen(volumeListener);
        frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(volumeAdjustmentView, frameParams);

        playerControlView = new VLogPlayerControlView(getContext());
        playerControlView.setVlogPlayerControlViewListen(playerControlListener);
        // Fills the space between the top bar and the music strip, plus 25 units more. With H 1280
        // the height is 1280 - 87 - 456 + 25 = 762, so the control spans 87 to 849 and overlaps
        // the strip, which starts at 824, by 25.
        int playerControlViewH = (int) (WHView.getViewHeight(getContext())
                - ShareData.getRealPixel_720P(87) - ShareData.getRealPixel_720P(456))
                + ShareData.getRealPixel_720P(25);
        frameParams = new FrameLayout.LayoutParams(ShareData.m_screenWidth,
                playerControlViewH);
        frameParams.topMargin = ShareData.getRealPixel_720P(87);
        addView(playerControlView, frameParams);

        totalDurationText = new TextView(getContext());
        totalDurationText.setTextColor(0x66ffffff);
        totalDurationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        frameParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Both duration labels sit 11 units below the strip's top; with H 1280 that is 835, inside
        // the strip. One is pinned right with a 28-unit margin, the other is centred.
        frameParams.topMargin = (int) (WHView.getViewHeight(getContext())
                - ShareData.getRealPixel_720P(456) + ShareData.getRealPixel_720P(11));
        frameParams.rightMargin = ShareData.getRealPixel_720P(28);
        frameParams.gravity = Gravity.RIGHT;
        addView(totalDurationText, frameParams);

        playTimeText = new TextView(getContext());
        playTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        playTimeText.setTextColor(0x66ffffff);
        frameParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        frameParams.topMargin = (int) (WHView.getViewHeight(getContext())
                - ShareData.getRealPixel_720P(456) + ShareData.getRealPixel_720P(11));
        frameParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(playTimeText, frameParams);

        toolsButton = new ToolsButton(getContext());
        toolsButton.setVisibility(GONE);
        toolsButton.setOnTouchListener(clickListener);
        // The button text is fixed in code rather than taken from a string resource.
        toolsButton.setText("素材工具专用（所有功能入口）");
        frameParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        frameParams.gravity = Gravity.BOTTOM;
        frameParams.bottomMargin = ShareData.getRealPixel_720P(150);
        frameParams.leftMargin = ShareData.getRealPixel_720P(20);
        addView(toolsButton, frameParams);
        // toolsButton stays GONE unless the activity's debug flag is set. setPanelsVisible and
        // setContentAlpha also touch it only under that flag, so outside debug mode it never
        // appears.
        if (VLogPreviewEditActivity.isDebugMode) {
            toolsButton.setVisibility(VISIBLE);
        }
        clipHintLayout = new LinearLayout(getContext());
        clipHintLayout.setOnTouchListener(clickListener);
        clipHintLayout.setOrientation(LinearLayout.HORIZONTAL);
        frameParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        frameParams.gravity = Gravity.BOTTOM;
        frameParams.leftMargin = ShareData.getRealPixel_720P(27);
        frameParams.bottomMargin = ShareData.getRealPixel_720P(49);
        addView(clipHintLayout, frameParams);

        tempText = new TextView(getContext());
        tempText.setText(R.string.vlog_preview_edit_what_is_clip);
        tempText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tempText.setTextColor(0x66ffffff);
        linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        clipHintLayout.addView(tempText, linearParams);

        tempImage = new ImageView(getContext());
        tempImage.setImageResource(R.drawable.ic_preview_edit_what_is_clip);
        linearParams = new LinearLayout.LayoutParams(ShareData.getRealPixel_720P(28),
                ShareData.getRealPixel_720P(28));
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        linearParams.leftMargin = ShareData.getRealPixel_720P(11);
        clipHintLayout.addView(tempImage, linearParams);

        clipSelectView = new ClipSelectView(getContext());
        // Pinned bottom-right, 32 units above the bottom edge and 368 by 70 units in size.
        clipSelectView.setClipSelectViewListen(clipSelectListener);
        frameParams = new FrameLayout.LayoutParams(ShareData.getRealPixel_720P(368),
                ShareData.getRealPixel_720P(70));
        frameParams.bottomMargin = ShareData.getRealPixel_720P(32);
        frameParams.rightMargin = ShareData.getRealPixel_720P(28);
        frameParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        addView(clipSelectView, frameParams);

        divider = new View(getContext());
        divider.setBackgroundColor(0x0affffff);
        frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                ShareData.getRealPixel_720P(1));
        frameParams.gravity = Gravity.BOTTOM;
        // The one-unit divider sits 131 units above the bottom edge, above the clip selector,
        // which ends 32 + 70 = 102 units up.
        frameParams.bottomMargin = ShareData.getRealPixel_720P(131);
        addView(divider, frameParams);

        volumeButton = new GrayBgImageView(getContext());
        volumeButton.setOnTouchListener(clickListener);
        volumeButton.setImageResource(R.drawable.ic_preview_edit_volume);
        volumeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        frameParams = new FrameLayout.LayoutParams(ShareData.getRealPixel_720P(64),
                ShareData.getRealPixel_720P(64));
        // The three 64-unit buttons start at H - 87 - 456 - 10, which is 727 for H 1280. They end
        // at 791, inside the player control area that runs to 849.
        frameParams.topMargin = (int) (WHView.getViewHeight(getContext()) - ShareData.getRealPixel_720P(87)
                - ShareData.getRealPixel_720P(456) - ShareData.getRealPixel_720P(10));
        frameParams.leftMargin = ShareData.getRealPixel_720P(28);
        addView(volumeButton, frameParams);

        cropButton = new GrayBgImageView(getContext());
        cropButton.setOnTouchListener(clickListener);
        cropButton.setScaleType(ImageView.ScaleType.FIT_XY);
        cropButton.setImageResource(R.drawable.ic_preview_edit_crop);
        frameParams = new FrameLayout.LayoutParams(ShareData.getRealPixel_720P(64),
                ShareData.getRealPixel_720P(64));
        frameParams.topMargin = (int) (WHView.getViewHeight(getContext()) - ShareData.getRealPixel_720P(87)
                - ShareData.getRealPixel_720P(456) - ShareData.getRealPixel_720P(10));
        frameParams.rightMargin = ShareData.getRealPixel_720P(28);
        frameParams.gravity = Gravity.RIGHT;
        addView(cropButton, frameParams);

        ratioButton = new GrayBgImageView(getContext());
        ratioButton.setOnTouchListener(clickListener);
        ratioButton.setScaleType(ImageView.ScaleType.FIT_XY);
        // The initial icon is the one getRatioIcon returns for RATIO_WH_16_9. It changes through
        // setFrame or a selection in the frame panel.
        ratioButton.setImageResource(R.drawable.ic_preview_edit_16_9);
        frameParams = new FrameLayout.LayoutParams(ShareData.getRealPixel_720P(64),
                ShareData.getRealPixel_720P(64));
        frameParams.topMargin = (int) (WHView.getViewHeight(getContext()) - ShareData.getRealPixel_720P(87)
                - ShareData.getRealPixel_720P(456) - ShareData.getRealPixel_720P(10));
        // A right margin of 120 puts the ratio button left of the crop button, which is 64 wide at
        // margin 28, leaving a 120 - 28 - 64 = 28 unit gap.
        frameParams.rightMargin = ShareData.getRealPixel_720P(120);
        frameParams.gravity = Gravity.RIGHT;
        addView(ratioButton, frameParams);

        frameAdjustmentView = new FrameAdjustmentView(getContext());
        // Every full-size overlay starts GONE, so isOverlayShowing is false right after
        // construction.
        frameAdjustmentView.setVisibility(GONE);
        frameAdjustmentView.setFrameAdjustmentListen(frameListener);
        frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(frameAdjustmentView, frameParams);

        clipHelperView = new ClipHelperView(getContext());
        clipHelperView.setClipHelperViewListen(clipHelperListener);
        clipHelperView.setVisibility(GONE);
        frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(clipHelperView, frameParams);

        cropView = new CropView(getContext());
        cropView.setVisibility(GONE);
        cropView.setCropViewListen(cropListener);
        frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(cropView, frameParams);

        saveView = new SaveView(getContext());
        saveView.setVisibility(GONE);
        saveView.setSaveViewListen(saveListener);
        frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(saveView, frameParams);

        toolsView = new ToolsView(getContext());
        toolsView.setVisibility(GONE);
        toolsView.setToolsViewListen(toolsListener);
        frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(toolsView, frameParams);

        interceptView = new View(getContext());
        interceptView.setVisibility(GONE);
        interceptView.setClickable(true);
        frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Added last so that, when visible, it lies above every earlier child and its click
        // handling takes their taps. A music view added later by ensureMusicView still sits above
        // it.
        addView(interceptView, frameParams);
    }

    /**
     * @return 本地音乐view是否第一次创建
     */
    public boolean ensureMusicView() {
        // Creates the helper on demand and keeps it across rebuilds of the music view. When the
        // existing view's order type differs from the current one, createPlayState runs on the old
        // view before it is removed. A new view starts GONE and is added on top. The method
        // returns true only when it builds a view, which updateMusicView uses to load data once.
        if (musicAdapterHelper == null) {
            musicAdapterHelper = new MusicAdapterHelper();
        }
        // Example: a view built while the host reported ORDER is dropped once the host reports
        // RANDOM, and the next block builds a fresh one.
        if (musicView != null && musicView.getOrderType() != getOrderType()) {
            //如果序列模式变换，则重新创建音乐view
            musicView.createPlayState();
            removeView(musicView);
            musicView = null;
        }

        boolean firstTime = false;
        if (musicView == null) {
            firstTime = true;
            musicView = new MusicView(getContext(), getPageBuilder(), musicAdapterHelper);
            musicView.setMusicListViewCB(new MusicView.MusicListener() {

                @Override
                public void onMusicSelected(MusicRes musicRes, PairImpl<Long, Long> rangePair, boolean needUpdate) {
                    // Closes the picker only if it is visible. It then turns suit clicks back on,
                    // which the -13 item turned off, and hands the chosen music and its range to
                    // the suit list.
                    if (musicView != null && musicView.getVisibility() == VISIBLE) {
                        updateMusicView(false, true);
                    }

                    if (musicSuitView != null) {
                        musicSuitView.setClickEnable(true);
                        musicSuitView.updateLibItem(musicRes, rangePair, true);
                    }
                }

                @Override
                public long getDuration() {
                    return getMaterialDuration();
                }

                @Override
                public void onVisibilityChanged(boolean isDownloading) {
                    // While the flag is true, the intercept layer blocks touches, the suit list is
                    // disabled, the host gets onPlayClick and a stat page starts. When the flag
                    // turns false, those steps are reversed, the host gets
                    // onMusicPanelToggle(false), and the page ends after a click event is logged.
                    interceptView.setVisibility(isDownloading ? View.VISIBLE : View.GONE);
                    if (musicSuitView != null) {
                        musicSuitView.setUIEnable(!isDownloading);
                        musicSuitView.setClickEnable(!isDownloading);
                    }
                    if (isDownloading) {
                        if (listener != null) {
                            listener.onPlayClick();
                        }
                    } else {
                        if (listener != null) {
                            listener.onMusicPanelToggle(false);
                        }
                    }
                    if (isDownloading) {
                        VlogStatMgr.getInstance().onPageStart(getContext(), 4);
                    } else {
                        VlogStatMgr.getInstance().onClick(getContext(), 135);
                        VlogStatMgr.getInstance().onPageEnd(getContext(), 4);
                    }
                }
            });
            musicView.setVisibility(GONE);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.BOTTOM;
            addView(musicView, lp);
        }
        // Applied on both the reuse and the rebuild path, so the view always holds the type that
        // was just compared.
        musicView.setOrderType(getOrderType());
        return firstTime;
    }


    /**
     * @return {@code true}: 有
     * {@code false}: 无
     */
    public boolean hasVisiblePanel() {
        // Checks in order: the music view's showEmptyView, a visible intercept layer, a running
        // animation, then each panel's back handler. The first true result stops the checks, so
        // later panels are not called at all. A false result means no check or handler returned
        // true.
        boolean hasVisible = false;
        if (musicView != null && musicView.showEmptyView()) {
            hasVisible = true;
        } else if (interceptView.getVisibility() == View.VISIBLE) {
            hasVisible = true;
        } else if (animating) {
            //动画中
            hasVisible = true;
        } else {
            if (volumeAdjustmentView.dismissIfShown()) {
                hasVisible = true;
            } else if (frameAdjustmentView.onBackPressed()) {
                hasVisible = true;
            } else if (clipHelperView.handleBackPressed()) {
                hasVisible = true;
            } else if (cropView.handleBack()) {
                hasVisible = true;
            } else if (saveView.onBackPressed()) {
                hasVisible = true;
            } else if (musicView != null && musicView.showEmptyView()) {
                hasVisible = true;
            } else if (toolsView.hideIfShowing()) {
                hasVisible = true;
            }
        }
        return hasVisible;
    }

    public void pauseViews() {

        // Pauses the three children that own players. resume() resumes the same three in the same
        // order. musicView is still null if the picker was never opened.
        if (cropView != null) {
            cropView.pausePlayer();
        }

        if (musicView != null) {
            musicView.pausePlayer();
        }

        if (saveView != null) {
            saveView.pausePlayer();
        }
    }

    public void pausePlayback() {
        // Both playback helpers only update the suit list through setPlayStatus. They do not call
        // the host or the player control.
        setPlayStatus(Type.PlayStatus.pause);
    }

    public void startPlayback() {
        setPlayStatus(Type.PlayStatus.start);
    }

    public void release() {
        // Lets the suit view, music view and helper clean up, then drops each reference, so the
        // getters return null afterwards and a later ensureMusicView builds the helper and view
        // anew. The save view is only paused, while the crop view's player is released.
        if (musicSuitView != null) {
            musicSuitView.release();
            musicSuitView = null;
        }
        if (musicView != null) {
            musicView.createPlayState();
            musicView = null;
        }

        if (musicAdapterHelper != null) {
            musicAdapterHelper.release();
            musicAdapterHelper = null;
        }
        if (saveView != null) {
            saveView.pausePlayer();
        }

        if (cropView != null) {
            cropView.releasePlayer();
        }
    }

    public void resume() {

        if (cropView != null) {
            cropView.resumePlayer();
        }

        if (musicView != null) {
            musicView.resumePlayer();
        }

        if (saveView != null) {
            saveView.resumePlayer();
        }
    }

    public void stopFrameAdjustment() {
        // stopFrameAdjustment shows the frame panel's mask, and startFrameAdjustment below hides
        // it.
        if (frameAdjustmentView != null) {
            frameAdjustmentView.showMask();
        }
    }

    public void startFrameAdjustment() {
        if (frameAdjustmentView != null) {
            frameAdjustmentView.hideMask();
        }
    }

    //在MusicSuitView之上的弹窗是否显示
    public boolean isOverlayShowing() {
        // Checks only the visibility of five overlays; the music view and the tools view are not
        // among them.
        return volumeAdjustmentView.getVisibility() == VISIBLE
                || frameAdjustmentView.getVisibility() == VISIBLE
                || clipHelperView.getVisibility() == VISIBLE
                || cropView.getVisibility() == VISIBLE
                || saveView.getVisibility() == VISIBLE;
    }

    private void setPlayStatus(Type.PlayStatus playStatus) {
        // Pushes the status to the suit list only. It does nothing after release() has cleared the
        // list.
        if (musicSuitView != null) {
            musicSuitView.updatePlayStatus(playStatus);
        }
    }

    public void setPanelsVisible(boolean visible, boolean animated) {
        // Shows or hides the main screen: the top bar slides, the player's top margin moves
        // between 0 and the bar height, and the strip, clip controls, buttons, divider and labels
        // fade. Animated calls set animating until the 360 ms fade ends or is cancelled, while the
        // slide and margin animations take 180 ms. Unanimated calls switch visibility at once.
        if (visible) {
            if (animated) {
                animating = true;
                // Slides the bar from one own-height above its place (-1) down to it (0) in 180
                // ms. It starts from the fade's onAnimationStart, so the slide and the fade begin
                // together.
                final TranslateAnimation translateDownAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
                translateDownAnim.setDuration(180);
                translateDownAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        topBar.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playerControlView.getLayoutParams();
                        // Scales the margin by the animated fraction. With a bar height of 87
                        // units, 0.5 gives (int) 43.5 = 43, and 1 gives 87, with the player just
                        // below the bar.
                        params.topMargin = (int) (ShareData.getRealPixel_720P(87) * value);
                        playerControlView.setLayoutParams(params);
                    }
                });
                animator.setDuration(180);
                animator.start();

                final ValueAnimator objAnimator2 = ValueAnimator.ofFloat(0f, 1f);
                objAnimator2.setDuration(360);
                objAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        musicContainer.setAlpha(value);
                        clipSelectView.setAlpha(value);
                        clipHintLayout.setAlpha(value);
                        cropButton.setAlpha(value);
                        volumeButton.setAlpha(value);
                        ratioButton.setAlpha(value);
                        if (VLogPreviewEditActivity.isDebugMode) {
                            toolsButton.setAlpha(value);
                        }
                        divider.setAlpha(value);
                        totalDurationText.setAlpha(value);
                        playTimeText.setAlpha(value);
                    }
                });

                objAnimator2.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Visibility is restored when the fade starts, so the views are on screen
                        // while their alpha rises from 0 to 1.
                        topBar.startAnimation(translateDownAnim);
                        topBar.setVisibility(VISIBLE);
                        musicContainer.setVisibility(VISIBLE);
                        clipSelectView.setVisibility(VISIBLE);
                        clipHintLayout.setVisibility(VISIBLE);
                        cropButton.setVisibility(VISIBLE);
                        volumeButton.setVisibility(VISIBLE);
                        ratioButton.setVisibility(VISIBLE);
                        if (VLogPreviewEditActivity.isDebugMode) {
                            toolsButton.setVisibility(VISIBLE);
                        }
                        divider.setVisibility(VISIBLE);
                        totalDurationText.setVisibility(VISIBLE);
                        playTimeText.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                objAnimator2.start();
            } else {
                // The same views the animated branch fades are switched on here without touching
                // their alpha, so they keep whatever alpha they last had.
                topBar.setVisibility(View.VISIBLE);
                musicContainer.setVisibility(VISIBLE);
                clipSelectView.setVisibility(VISIBLE);
                clipHintLayout.setVisibility(VISIBLE);
                cropButton.setVisibility(VISIBLE);
                volumeButton.setVisibility(VISIBLE);
                ratioButton.setVisibility(VISIBLE);
                if (VLogPreviewEditActivity.isDebugMode) {
                    toolsButton.setVisibility(VISIBLE);
                }
                divider.setVisibility(VISIBLE);
                totalDurationText.setVisibility(VISIBLE);
                playTimeText.setVisibility(VISIBLE);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playerControlView.getLayoutParams();
                params.topMargin = ShareData.getRealPixel_720P(87);
            }
        } else {
            if (animated) {
                animating = true;
                // Moves the bar from its place up by its own height. Its onAnimationEnd sets it
                // GONE so that, once it has slid out, it takes neither space nor touches.
                final TranslateAnimation translateUpAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
                translateUpAnim.setDuration(180);
                translateUpAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        topBar.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        topBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // The margin shrinks from 87 units to 0 over 180 ms, so the player control rises
                // into the space the bar leaves.
                final ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
                animator.setDuration(180);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playerControlView.getLayoutParams();
                        params.topMargin = (int) (ShareData.getRealPixel_720P(87) * value);
                        playerControlView.setLayoutParams(params);
                    }
                });
                animator.start();

                final ValueAnimator objAnimator3 = ValueAnimator.ofFloat(1f, 0f);
                objAnimator3.setDuration(360);
                objAnimator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        musicContainer.setAlpha(value);
                        clipSelectView.setAlpha(value);
                        clipHintLayout.setAlpha(value);
                        cropButton.setAlpha(value);
                        volumeButton.setAlpha(value);
                        ratioButton.setAlpha(value);
                        if (VLogPreviewEditActivity.isDebugMode) {
                            toolsButton.setAlpha(value);
                        }
                        divider.setAlpha(value);
                        totalDurationText.setAlpha(value);
                        playTimeText.setAlpha(value);
                    }
                });

                objAnimator3.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        topBar.startAnimation(translateUpAnim);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Views become GONE only after the full 360 ms fade. On cancel they keep
                        // their current alpha and visibility, and only animating is cleared.
                        topBar.setVisibility(View.GONE);
                        musicContainer.setVisibility(GONE);
                        clipSelectView.setVisibility(GONE);
                        clipHintLayout.setVisibility(GONE);
                        cropButton.setVisibility(GONE);
                        volumeButton.setVisibility(GONE);
                        ratioButton.setVisibility(GONE);
                        if (VLogPreviewEditActivity.isDebugMode) {
                            toolsButton.setVisibility(GONE);
                        }
                        divider.setVisibility(GONE);
                        totalDurationText.setVisibility(GONE);
                        playTimeText.setVisibility(GONE);
                        animating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                objAnimator3.start();
            } else {
                // Unanimated hide: the player margin goes to 0 and every main view becomes GONE at
                // once, leaving alpha untouched.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playerControlView.getLayoutParams();
                params.topMargin = 0;
                topBar.setVisibility(View.GONE);
                musicContainer.setVisibility(GONE);
                clipSelectView.setVisibility(GONE);
                clipHintLayout.setVisibility(GONE);
                cropButton.setVisibility(GONE);
                volumeButton.setVisibility(GONE);
                ratioButton.setVisibility(GONE);
                if (VLogPreviewEditActivity.isDebugMode) {
                    toolsButton.setVisibility(GONE);
                }
                divider.setVisibility(GONE);
                totalDurationText.setVisibility(GONE);
                playTimeText.setVisibility(GONE);
            }

        }

    }

    /**
     * 音乐view显示或隐藏
     *
     * @param isShown {@code true}: 显示 {@code false}: 隐藏
     */
    public void updateMusicView(boolean isShown, boolean isNeedAnim) {
        boolean first = false;
        // Showing first makes sure the view exists. Only on the call that built it are the adapter
        // data loaded for the current order type and material duration and the loading state
        // shown. Hiding never creates a view and does nothing when none exists. The first flag is
        // also passed to toggleVisibilityAnimated.
        if (isShown) {
            first = ensureMusicView();
            if (first && musicAdapterHelper != null) {
                musicAdapterHelper.updateMusicAdapterArr(getOrderType(), getMaterialDuration());
            }

            if (first && musicView != null) {
                musicView.showLoading();
            }
        }

        if (musicView != null) {
            musicView.toggleVisibilityAnimated(isShown, isNeedAnim, first);
        }
    }

    private int getRatioIcon(PictureRatio ratio) {
        // Maps each of the five ratios to its button icon. Any other value leaves -1, and a null
        // ratio throws NullPointerException at the enum switch.
        int icon = -1;
        switch (ratio) {
            case RATIO_WH_1_1:
                icon = R.drawable.ic_preview_edit_1_1;
                break;
            case RATIO_WH_3_4:

                icon = R.drawable.ic_preview_edit_3_4;
                break;
            case RATIO_WH_16_9:
                icon = R.drawable.ic_preview_edit_16_9;
                break;
            case RATIO_WH_235_1:
                icon = R.drawable.ic_preview_edit_2_35_1;
                break;
            case RATIO_WH_9_16:
                icon = R.drawable.ic_preview_edit_9_16;
                break;
        }
        return icon;
    }

    public void setContentAlpha(boolean contentAlpha) {
        // true fades the main content, top bar and player control included, from 1 to 0 over 240
        // ms and sets animating; visibility is unchanged. false snaps the same views back to alpha
        // 1 at once and does not touch animating.
        if (contentAlpha) {
            animating = true;
            // ObjectAnimator.ofFloat with only float arguments resolves to the inherited
            // ValueAnimator.ofFloat, so no target property is bound and the update listener
            // applies the value itself.
            final ValueAnimator animator = ObjectAnimator.ofFloat(1.0f, 0.0f);
            animator.setDuration(240);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    topBar.setAlpha(alpha);
                    musicContainer.setAlpha(alpha);
                    clipSelectView.setAlpha(alpha);
                    clipHintLayout.setAlpha(alpha);
                    cropButton.setAlpha(alpha);
                    volumeButton.setAlpha(alpha);
                    ratioButton.setAlpha(alpha);
                    playerControlView.setAlpha(alpha);
                    if (VLogPreviewEditActivity.isDebugMode) {
                        toolsButton.setAlpha(alpha);
                    }
                    divider.setAlpha(alpha);
                    totalDurationText.setAlpha(alpha);
                    playTimeText.setAlpha(alpha);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // animating is cleared only here, when the fade ends.
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        } else {

            topBar.setAlpha(1.0f);
            musicContainer.setAlpha(1.0f);
            clipSelectView.setAlpha(1.0f);
            clipHintLayout.setAlpha(1.0f);
            cropButton.setAlpha(1.0f);
            volumeButton.setAlpha(1.0f);
            ratioButton.setAlpha(1.0f);
            playerControlView.setAlpha(1.0f);
            if (VLogPreviewEditActivity.isDebugMode) {
                toolsButton.setAlpha(1.0f);
            }
            divider.setAlpha(1.0f);
            totalDurationText.setAlpha(1.0f);
            playTimeText.setAlpha(1.0f);
        }
    }

    /**
     * The host's side of this layout. It extends the suit view callback, so one object receives
     * both the suit events passed on by musicSuitListener and the rest of the screen's events. Its
     * getters supply durations, order type and rhythm data; without a host, the layout uses its
     * own defaults.
     */
    public interface PreviewEditListener extends MusicSuitView.MusicSuitViewCallback {
        long getVideoDuration2();

        long getMaterialDurationMs();

        @Override
        OrderType getOrderType();

        void onRatioChanged(PictureRatio ratio);

        void onImagePicked(Image image);

        void onSaveStatusChanged(int status);

        void onRhythmChanged(MusicRhythmData musicRhythmData);

        void onCropStart();

        void onFrameAdjustEnd();

        void onFrameBack();

        void onSaveConfirm();

        void onSaveClick();

        /**
         * Receives the player control's seek value unchanged.
         */
        void onSeek(float val);

        void onVolumeChanged(float volume);

        void onVolumeDrag(float progress);

        void onMusicSuitToggle(boolean visible);

        void onFrameToggle(boolean visible);

        /**
         * Called with true when the clip helper or the tools panel closes, with false when the
         * music view's flag turns false, and with the inverse of the crop flag after a crop.
         */
        void onMusicPanelToggle(boolean visible);

        /**
         * Called with (true, true) when the volume or ratio panel opens and with (false, true)
         * when either closes.
         */
        void onVolumePanelToggle(boolean visible, boolean showBg);

        /**
         * Receives 4 when the crop button opens the crop view, and 0 after the crop view reports
         * its state change.
         */
        void onTabSelected(int index);

        /**
         * Read when the crop view loads its images and when the ratio panel opens.
         */
        MusicRhythmData getMusicRhythmData();

        void onToolsAction();

        void onToolsItem();

        void onToolsSecondary();

        void onClipSelectClick();

        void onClipAddClick();

        void onMusicClick();

        void onPrevious();

        void onNext();

        void onPlay();

        void onPause();

        /**
         * Called by the clip-hint, crop and tools buttons, and when the music view's flag turns
         * true.
         */
        void onPlayClick();

        void onToolsClose();

        void onBackClick();

        void onMusicSuitAction();
    }
}
