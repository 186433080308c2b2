/*
 * Builds a camera video-setting control entirely in code: a top body panel that slides in with the
 * recording modes (free, 7-second, section) and two pickers for segment duration and segment
 * count, plus a bottom bar with a horizontal segment strip, a mode button and a delete button.
 * Per-mode duration and section values live in modeConfigs. Only the MODE_SECTION entry is edited,
 * by setDuration and setSection, and setMode reads these values to update check boxes, the strip's
 * slot count, the mode icon and the info text. Mode items, picker values, the mode button and the
 * delete button share one TouchListener, which acts when no callback is set or when the touched
 * view holds the callback's focus, and then reports changes through BottomControlCallback. The
 * constructor runs initListeners, initData and then initViews, because the views are built with
 * those listeners, label maps and heights.
 */
package com.elnenor.videologlibs.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.ui.BottomControlCallback;
import com.elnenor.videologlibs.listener.TouchListener;
import com.elnenor.videologlibs.camera.adapter.VideoSegmentRecyclerViewAdapter;
import com.elnenor.videologlibs.utils.AnimUtils;
import com.elnenor.videologlibs.utils.DimenUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class CameraVideoSettingView extends FrameLayout {
    /**
     * Mode ids are also the keys into modeConfigs and the value passed to onSettingModeChange;
     * mode starts at -1, so the first setMode with any of them runs its body.
     */
    public static final int MODE_SECTION = 0;
    public static final int MODE_FREE = 1;
    public static final int MODE_7S = 2;

    private Context context;

    private TouchListener touchListener;
    private OnClickListener itemClickListener;
    private VideoSegmentRecyclerViewAdapter.OnItemClickListener segmentClickListener;

    /**
     * Each map goes from display label to view id, and setDuration and setSection look up by label
     * text; a value with no entry (music -1, or an unlisted number) finds no id and skips the
     * highlight.
     */
    private HashMap<String, Integer> durationItems, sectionItems;

    private int mode;
    /**
     * Starts as 7S (7, 0), FREE (180, 0) and SECTION (-1, -1); a duration of -1 means music and a
     * section of 0 means unlimited, as in durationLabel and sectionLabel.
     */
    private SparseArray<ModeConfig> modeConfigs;

    /**
     * Used both as the body container's height and as the slide distance in toggleBody.
     */
    private int bodyHeight;

    private VideoSettingItemView freeModeItem, sevenSecondModeItem, sectionModeItem;
    private VideoSettingItemView durationItem, sectionItem;
    private FrameLayout bodyLayout;

    private FrameLayout bottomLayout;
    private RecyclerView segmentRecycler;
    private VideoSegmentRecyclerViewAdapter segmentAdapter;
    private LinearLayout modeLayout;
    private ImageView modeIcon;
    private ImageView deleteIcon;
    private TextView modeText, infoText;

    private BottomControlCallback callback;
    /**
     * rotating is true while rotateAnimatorSet runs; targetRotation holds the latest requested
     * angle, so a request that arrives mid-animation is kept and replayed by animatorListener.
     */
    private boolean rotating;
    private float targetRotation;
    private AnimatorSet rotateAnimatorSet;
    /**
     * A cancel only clears the flag, while a normal end checks the first duration group child
     * against the stored target and starts a new rotation with the same duration if they differ.
     */
    private Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationCancel(Animator animation) {
            rotating = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            rotating = false;
            if (null != durationItem.getGroupView()) {
                float currentRotation = durationItem.getGroupView().getChildAt(0).getRotation();
                // The +360 check covers children that rotateIcons moved to 270: with target -90
                // and a child at 270, 270 == -90 + 360, so no extra rotation starts.
                if (targetRotation != currentRotation && targetRotation + 360 != currentRotation) {
                    rotateIcons(targetRotation, animation.getDuration());
                }
            }
        }
    };

    /**
     * Mutable holder for one mode's duration and segment count; setDuration and setSection write
     * the MODE_SECTION instance in place.
     */
    protected class ModeConfig {
        public int duration;
        public int section;

        public ModeConfig(int duration, int section) {
            this.duration = duration;
            this.section = section;
        }
    }

    public CameraVideoSettingView(@NonNull Context context) {
        super(context);

        this.context = context;

        // init builds the listeners, data and child views, so the view is ready to use as soon as
        // the constructor returns.
        init();
    }

    private void initListeners() {
        // The callback's focused view id acts as a lock: onDown takes focus when none is held (id
        // 0), onClick acts only for the focused view and then releases it, and onUp releases focus
        // if the touched view still holds it.
        touchListener = new TouchListener() {
            @Override
            public void onClick(View view) {
                // With no callback set, any click acts; with one, a click from a view that does
                // not hold focus is ignored.
                if (null == callback || callback.getFocusedViewId() == view.getId()) {
                    int id = view.getId();

                    if (id == R.id.tv_duration_10) {
                        setDuration(10, true);
                    } else if (id == R.id.tv_duration_15) {
                        setDuration(15, true);
                    } else if (id == R.id.tv_duration_30) {
                        setDuration(30, true);
                    } else if (id == R.id.tv_duration_60) {
                        setDuration(60, true);
                    } else if (id == R.id.tv_duration_120) {
                        setDuration(120, true);
                    } else if (id == R.id.tv_duration_180) {
                        setDuration(180, true);
                    } else if (id == R.id.tv_duration_music) {
                        setDuration(-1, true);
                    } else if (id == R.id.tv_section_2) {
                        setSection(2, true);
                    } else if (id == R.id.tv_section_3) {
                        setSection(3, true);
                    } else if (id == R.id.tv_section_4) {
                        setSection(4, true);
                    } else if (id == R.id.tv_section_5) {
                        setSection(5, true);
                    } else if (id == R.id.tv_section_6) {
                        setSection(6, true);
                    } else if (id == R.id.tv_section_free) {
                        setSection(0, true);
                    } else if (id == R.id.tv_section_music) {
                        setSection(-1, true);
                    } else if (id == R.id.fl_7s_mode) {
                        setMode(MODE_7S, true);
                    } else if (id == R.id.fl_free_mode) {
                        setMode(MODE_FREE, true);
                    } else if (id == R.id.fl_section_mode) {
                        // Choosing section mode from another mode resets duration to 180 and count
                        // to 0 without callbacks before switching, so the reported mode change
                        // starts from those defaults; tapping it while already in section mode
                        // does nothing.
                        if (mode != MODE_SECTION) {
                            setDuration(180, false);
                            setSection(0, false);

                            setMode(MODE_SECTION, true);
                        }
                    } else if (id == R.id.ll_set_mode) {
                        // The mode button toggles the body and tells the callback the body's new
                        // shown state.
                        if (isBodyShown()) {
                            toggleBody(false);
                            if (null != callback) callback.onMoreClick(false);
                        } else {
                            toggleBody(true);
                            if (null != callback) callback.onMoreClick(true);
                        }
                    } else if (id == R.id.iv_set_delete) {
                        if (null != callback) callback.onDeleteClick();
                    }

                    // Every click that passes the focus check ends by releasing focus, even for
                    // ids that matched no branch.
                    if (null != callback) callback.onFocusChange(view, false);
                }
            }

            @Override
            public boolean onDown(View v, MotionEvent event) {
                // Returns true only when this touch took focus; a second finger on another view
                // while one is focused gets false.
                if (null != callback && callback.getFocusedViewId() == 0) {
                    callback.onFocusChange(v, true);

                    return true;
                }

                return false;
            }

            @Override
            public void onUp(View v, MotionEvent event) {
                if (null != callback && callback.getFocusedViewId() == v.getId()) {
                    callback.onFocusChange(v, false);
                }
            }
        };

        // The two picker rows use a plain click listener that opens or closes their own value
        // panels.
        itemClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == durationItem) {
                    toggleDurationPanel();

                } else if (v == sectionItem) {
                    toggleSectionPanel();

                }
            }
        };

        segmentClickListener = new VideoSegmentRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull VideoSegmentRecyclerViewAdapter.SegmentViewHolder holder, View view, int position) {
                if (null != callback) callback.onSegmentClick(position);
            }
        };
    }

    private void initViews() {
        // 创建主体设置面板
        buildBody();
        // 创建底部控制面板
        buildBottomBar();
    }

    /**
     * Keeps at most one picker panel open: if the section panel is open it is closed with
     * animation first, and the duration panel toggles only when that animation ends.
     */
    private void toggleDurationPanel() {
        if (null != sectionItem && sectionItem.isGroupShown()) {
            sectionItem.animateGroupShown(false, true, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (null != durationItem) {
                        durationItem.setGroupShown(!durationItem.isGroupShown());
                    }
                }
            });

        } else {
            if (null != durationItem) {
                durationItem.setGroupShown(!durationItem.isGroupShown());
            }
        }
    }

    /**
     * Mirror of toggleDurationPanel with the two pickers swapped.
     */
    private void toggleSectionPanel() {
        if (null != durationItem && durationItem.isGroupShown()) {
            durationItem.animateGroupShown(false, true, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (null != sectionItem) {
                        sectionItem.setGroupShown(!sectionItem.isGroupShown());
                    }
                }
            });

        } else {
            if (null != sectionItem) {
                sectionItem.setGroupShown(!sectionItem.isGroupShown());
            }
        }
    }

    /**
     * Reads the current mode's config: 7 in 7S mode, 180 in free mode, the picked value in section
     * mode, and -1 while mode is still -1.
     */
    public int getDuration() {
        return durationOf(mode);
    }

    public int getMode() {
        return mode;
    }

    public int getSection() {
        return sectionOf(mode);
    }

    /**
     * Fades the body with a 200 ms alpha animation; a call made while a previous view animation on
     * bodyLayout is still running is ignored, so fades do not stack.
     */
    public void setBodyVisible(boolean visible) {
        if (null == bodyLayout) return;

        if (null == bodyLayout.getAnimation() || bodyLayout.getAnimation().hasEnded()) {
            if (visible) {
                bodyLayout.setVisibility(View.VISIBLE);
                AnimUtils.fadeView(bodyLayout, 200, 0, 0, 1, false, null);

            } else {
                // Visibility becomes GONE only when the fade ends, so the panel stays visible
                // while it fades out.
                AnimUtils.fadeView(bodyLayout, 200, 0, 1, 0, false, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bodyLayout.setVisibility(GONE);
                    }
                });
            }
        }
    }

    public void setCallback(BottomControlCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns -1 when there is no config for the mode, matching the music value.
     */
    private int durationOf(int mode) {
        if (null != modeConfigs) {
            ModeConfig config = modeConfigs.get(mode);
            if (null != config) {
                return config.duration;
            }
        }

        return -1;
    }

    /**
     * Does nothing, callback included, when the mode is unchanged; the boolean parameter shadows
     * the field, so this.callback is the listener and callback is the flag.
     */
    private void setMode(int mode, boolean callback) {
        if (this.mode != mode) {
            this.mode = mode;

            // Section mode enables both pickers and sizes the strip to the stored count; free and
            // 7S modes disable them, snap any open panel shut without animation and empty the
            // strip.
            if (mode == MODE_SECTION) {
                sevenSecondModeItem.setCheckBoxStatus(false);
                freeModeItem.setCheckBoxStatus(false);
                sectionModeItem.setCheckBoxStatus(true);

                durationItem.setClickEnable(true);
                sectionItem.setClickEnable(true);

                // For example, with section 4 stored the strip gets four slots; with 0 (unlimited)
                // it starts empty and grows as segments are added.
                segmentAdapter.setSegmentCount(sectionOf(mode));

            } else if (mode == MODE_FREE) {
                sevenSecondModeItem.setCheckBoxStatus(false);
                freeModeItem.setCheckBoxStatus(true);
                sectionModeItem.setCheckBoxStatus(false);

                durationItem.setClickEnable(false);
                sectionItem.setClickEnable(false);
                closeDurationPanel(false);
                closeSectionPanel(false);

                segmentAdapter.setSegmentCount(0);

            } else if (mode == MODE_7S) {
                sevenSecondModeItem.setCheckBoxStatus(true);
                freeModeItem.setCheckBoxStatus(false);
                sectionModeItem.setCheckBoxStatus(false);

                durationItem.setClickEnable(false);
                sectionItem.setClickEnable(false);
                closeDurationPanel(false);
                closeSectionPanel(false);

                segmentAdapter.setSegmentCount(0);
            }

            // Passing true shows the "up" icon; updateInfoText reads the mode field, so both calls
            // must follow the assignment above.
            updateModeIcon(mode, true);
            updateInfoText(durationOf(mode), sectionOf(mode));

            if (callback && null != this.callback) this.callback.onSettingModeChange(mode);
        }
    }

    /**
     * -1 gives the music label, 0 the unlimited label, and any other value the formatted count,
     * e.g. 3 fills camera_set_section_num with 3.
     */
    private String sectionLabel(int section) {
        String label = null;

        if (section == -1) {
            label = context.getString(R.string.camera_set_section_music);

        } else if (section == 0) {
            label = context.getString(R.string.camera_set_section_unlimited);

        } else {
            label = context.getString(R.string.camera_set_section_num, section);
        }

        return label;
    }

    private int sectionOf(int mode) {
        if (null != modeConfigs) {
            ModeConfig config = modeConfigs.get(mode);
            if (null != config) {
                return config.section;
            }
        }

        return -1;
    }

    /**
     * The order matters: buildBody uses touchListener, itemClickListener, the label maps and
     * bodyHeight, which would still be null or 0 if initViews ran first.
     */
    private void init() {
        // 事件初始化
        initListeners();
        // 数据初始化
        initData();
        // 视图创建
        initViews();
    }

    /**
     * Rows are stacked by top margin in 16x9-scaled units: 7s item at 0, a 2-unit divider at 195,
     * section mode at 197, duration picker at 392 and count picker at 587 with a 30 bottom margin,
     * so 587 + 195 + 30 = 812, the value used for bodyHeight.
     */
    private void buildBody() {
        FrameLayout layout = new FrameLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, bodyHeight);
        lp.gravity = Gravity.TOP;
        addView(layout, lp);

        // 1、背景视图
        bodyLayout = new FrameLayout(context);
        // Being clickable, the panel consumes touches on its empty areas instead of passing them
        // to views beneath it.
        bodyLayout.setClickable(true);
        bodyLayout.setVisibility(GONE);
        bodyLayout.setBackgroundColor(context.getResources().getColor(R.color.bg_popup));
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.addView(bodyLayout, lp);

        // 3.1、自由模式
        freeModeItem = new VideoSettingItemView(context);
        // The free-mode item is GONE and shares the 7s item's slot at top margin 0.
        freeModeItem.setVisibility(GONE);
        freeModeItem.setId(R.id.fl_free_mode);
        freeModeItem.setCheckBoxStatus(false);
        freeModeItem.setTitleView(context.getString(R.string.camera_free_mode));
        freeModeItem.setSubTitleView(context.getString(R.string.camera_free_mode_tips));
        freeModeItem.setContentViewVisible(false);
        freeModeItem.setOnTouchListener(touchListener);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.scaleWidth16x9(195));
        bodyLayout.addView(freeModeItem, lp);

        // 3.1.1、7秒模式
        sevenSecondModeItem = new VideoSettingItemView(context);
        sevenSecondModeItem.setId(R.id.fl_7s_mode);
        sevenSecondModeItem.setCheckBoxStatus(false);
        sevenSecondModeItem.setTitleView(context.getString(R.string.camera_7s_mode));
        sevenSecondModeItem.setSubTitleView(context.getString(R.string.camera_7s_mode_tips));
        sevenSecondModeItem.setContentViewVisible(false);
        sevenSecondModeItem.setOnTouchListener(touchListener);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.scaleWidth16x9(195));
        bodyLayout.addView(sevenSecondModeItem, lp);

        // 分隔线
        View view = new View(context);
        view.setBackgroundColor(context.getResources().getColor(R.color.white_5));
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.scaleWidth16x9(2));
        lp.topMargin = DimenUtils.scaleWidth16x9(195);
        bodyLayout.addView(view, lp);

        // 3.2、切片模式
        sectionModeItem = new VideoSettingItemView(context);
        sectionModeItem.setId(R.id.fl_section_mode);
        sectionModeItem.setCheckBoxStatus(true);
        sectionModeItem.setTitleView(context.getString(R.string.camera_section_mode));
        sectionModeItem.setContentViewVisible(false);
        sectionModeItem.setOnTouchListener(touchListener);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.scaleWidth16x9(195));
        lp.topMargin = DimenUtils.scaleWidth16x9(195 + 2);
        bodyLayout.addView(sectionModeItem, lp);

        // 3.2.1.1、设置片段时长
        durationItem = new VideoSettingItemView(context);
        durationItem.setCheckBoxStatus(false);
        durationItem.setCheckBoxVisible(false);
        durationItem.setTitleView(context.getString(R.string.camera_set_duration));
        // Value items in the group report through touchListener, while a tap on the row itself
        // goes to itemClickListener to open or close its panel.
        durationItem.setGroupItems(durationItems, touchListener);
        durationItem.setOnClickListener(itemClickListener);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.scaleWidth16x9(195));
        lp.topMargin = DimenUtils.scaleWidth16x9(195 + 197);
        bodyLayout.addView(durationItem, lp);

        // 3.2.1.2、设置片段数量
        sectionItem = new VideoSettingItemView(context);
        sectionItem.setCheckBoxStatus(false);
        sectionItem.setCheckBoxVisible(false);
        sectionItem.setTitleView(context.getString(R.string.camera_set_section));
        sectionItem.setGroupItems(sectionItems, touchListener);
        sectionItem.setOnClickListener(itemClickListener);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.scaleWidth16x9(195));
        lp.topMargin = DimenUtils.scaleWidth16x9(195 + 197 + 195);
        lp.bottomMargin = DimenUtils.scaleWidth16x9(30);
        bodyLayout.addView(sectionItem, lp);
    }

    /**
     * Lays out the info text at the top, then a row 90 units lower holding the segment strip (680
     * wide, 135 from the left), the mode button (27 from the right) and the delete button (75 from
     * the right), which showDeleteMode shows in place of the mode button.
     */
    private void buildBottomBar() {
        bottomLayout = new FrameLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        addView(bottomLayout, lp);


        infoText = new TextView(getContext());
        infoText.setVisibility(GONE);
        infoText.setGravity(Gravity.CENTER);
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        infoText.setTextColor(getResources().getColor(R.color.white_30));
        FrameLayout.LayoutParams infoTextLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        infoTextLp.gravity = Gravity.CENTER_HORIZONTAL;
        bottomLayout.addView(infoText, infoTextLp);

        FrameLayout listLayout = new FrameLayout(getContext());
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = DimenUtils.scaleWidth16x9(90);
        bottomLayout.addView(listLayout, lp);

        // 2、片段列表
        FrameLayout _ll = new FrameLayout(getContext());
        lp = new LayoutParams(DimenUtils.scaleWidth1080(680), DimenUtils.scaleWidth16x9(117));
        lp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        lp.leftMargin = DimenUtils.scaleWidth1080(135);
        listLayout.addView(_ll, lp);
        segmentRecycler = new RecyclerView(context);
        segmentRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        segmentRecycler.setClipToPadding(false);
        // The 130 left padding with clipToPadding off lets items scroll into the padded area
        // instead of being cut at its edge.
        segmentRecycler.setPadding(DimenUtils.scaleWidth1080(130), 0, 0, 0);
        segmentRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        segmentRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int offset = DimenUtils.scaleWidth1080(12);
                // Adapter position 0 gets no left gap and each later item gets a 12-unit gap, so
                // spacing falls only between items.
                outRect.set(parent.getChildAdapterPosition(view) == 0 ? 0 : offset, 0, 0, 0);
            }
        });
        // Shortens the change animation that updateItem calls trigger; the item animator can be
        // null, hence the check.
        if (null != segmentRecycler.getItemAnimator()) segmentRecycler.getItemAnimator().setChangeDuration(120);
        segmentAdapter = new VideoSegmentRecyclerViewAdapter(context);
        segmentAdapter.setOnItemClickListener(segmentClickListener);
        segmentRecycler.setAdapter(segmentAdapter);
        FrameLayout.LayoutParams _lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        _lp.gravity = Gravity.CENTER;
        _ll.addView(segmentRecycler, _lp);

        // 3、模式按钮
        modeLayout = new LinearLayout(context);
        modeLayout.setId(R.id.ll_set_mode);
        modeLayout.setOrientation(LinearLayout.VERTICAL);
        modeLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        modeLayout.setOnTouchListener(touchListener);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        lp.rightMargin = DimenUtils.scaleWidth1080(27);
        listLayout.addView(modeLayout, lp);
        {
            modeIcon = new ImageView(context);
            modeIcon.setId(R.id.iv_set_mode);
            modeIcon.setImageResource(R.drawable.ic_section_mode_up);
            LinearLayout.LayoutParams _wlp = new LinearLayout.LayoutParams(DimenUtils.scaleWidth1080(201), DimenUtils.scaleWidth16x9(75));
            modeLayout.addView(modeIcon, _wlp);

            modeText = new TextView(getContext());
            modeText.setGravity(Gravity.CENTER);
            modeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            modeText.setTextColor(getResources().getColor(R.color.white_60));
            _wlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            modeLayout.addView(modeText, _wlp);
        }

        // 删除按钮
        deleteIcon = new ImageView(context);
        deleteIcon.setId(R.id.iv_set_delete);
        deleteIcon.setVisibility(GONE);
        deleteIcon.setImageResource(R.drawable.ic_delect_video);
        deleteIcon.setOnTouchListener(touchListener);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        lp.rightMargin = DimenUtils.scaleWidth1080(75);
        listLayout.addView(deleteIcon, lp);
    }

    /**
     * durationLabel and sectionLabel read context, which the constructor assigns before init calls
     * this; neither map has a music entry, so a music value finds no id in setDuration or
     * setSection.
     */
    private void initData() {
        durationItems = new LinkedHashMap<>();
        durationItems.put(durationLabel(10), R.id.tv_duration_10);
        durationItems.put(durationLabel(15), R.id.tv_duration_15);
        durationItems.put(durationLabel(30), R.id.tv_duration_30);
        durationItems.put(durationLabel(60), R.id.tv_duration_60);
        durationItems.put(durationLabel(120), R.id.tv_duration_120);
        durationItems.put(durationLabel(180), R.id.tv_duration_180);

        sectionItems = new LinkedHashMap<>();
        sectionItems.put(sectionLabel(2), R.id.tv_section_2);
        sectionItems.put(sectionLabel(3), R.id.tv_section_3);
        sectionItems.put(sectionLabel(4), R.id.tv_section_4);
        sectionItems.put(sectionLabel(5), R.id.tv_section_5);
        sectionItems.put(sectionLabel(6), R.id.tv_section_6);
        sectionItems.put(sectionLabel(0), R.id.tv_section_free);

        // -1 matches no mode constant, so the first setMode, as from restoreState, applies its
        // full update.
        mode = -1;
        bodyHeight = DimenUtils.scaleWidth16x9(812);

        modeConfigs = new SparseArray<>();
        modeConfigs.put(MODE_7S, new ModeConfig(7, 0));
        modeConfigs.put(MODE_FREE, new ModeConfig(180, 0));
        // Starting at -1/-1 makes the first setDuration or setSection with a real value differ
        // from the stored one, so labels and highlights are set on first use.
        modeConfigs.put(MODE_SECTION, new ModeConfig(-1, -1));
    }

    /**
     * Writes only the section-mode config, whatever the current mode is; the strip is resized here
     * too, and setMode then resizes it again for its own mode.
     */
    public void setSection(int section, boolean callback) {
        ModeConfig config = modeConfigs.get(MODE_SECTION);
        if (config.section != section) {
            config.section = section;

            updateInfoText(config.duration, section);

            // Picks the item by label text, so 2-6 and 0 highlight an item and fill the row's
            // content text, while -1 changes only the stored value and the info text.
            Integer id = sectionItems.get(sectionLabel(section));
            if (null != id) {
                sectionItem.highlightGroupItem(id);
                sectionItem.setContentView(sectionLabel(section));
            }

            if (section == 0) segmentAdapter.setSegmentCount(0);
            else segmentAdapter.setSegmentCount(section);

            if (callback && null != this.callback) this.callback.onSectionChange(section);
        }

        // Runs even when the value is unchanged, so tapping the current value still closes the
        // panel.
        closeSectionPanel();
    }

    /**
     * Drops the callback and releases the shared touch listener, so later clicks that reach
     * onClick act as if no callback were set.
     */
    public void release() {
        callback = null;
        if (null != touchListener) {
            touchListener.release();
            touchListener = null;
        }
        segmentClickListener = null;
    }

    /**
     * The no-argument closers animate; setMode uses the false form to close instantly.
     */
    private void closeDurationPanel() {
        closeDurationPanel(true);
    }

    private void closeSectionPanel() {
        closeSectionPanel(true);
    }

    /**
     * With unlimited sections the slot is removed; with a fixed count and callback set, the slot
     * is removed and a blank one appended, e.g. clearing slot 1 of four moves slots 2 and 3 up and
     * leaves slot 3 blank; without callback the slot is blanked in place.
     */
    public void clearSegment(int position, boolean callback) {
        if (getSection() == 0) {
            segmentAdapter.removeItem(position);
        } else {
            if (callback) {
                VideoSegmentRecyclerViewAdapter.Segment segment = new VideoSegmentRecyclerViewAdapter.Segment();
                segment.thumbnail = null;
                segment.duration = 0;
                segment.playing = false;

                segmentAdapter.removeItem(position);
                segmentAdapter.addSegment(segment);

            } else {
                VideoSegmentRecyclerViewAdapter.Segment segment = segmentAdapter.getItem(position);
                segment.thumbnail = null;
                segment.duration = 0;
                segment.playing = false;
                segmentAdapter.updateItem(position, segment);
            }
        }
    }

    /**
     * open selects the "up" icon; any mode other than 7S and FREE, including -1, gets the section
     * icon.
     */
    private void updateModeIcon(int mode, boolean open) {
        if (mode == MODE_7S) {
            modeIcon.setImageResource(open ? R.drawable.ic_7s_mode_up : R.drawable.ic_7s_mode_down);

        } else if (mode == MODE_FREE) {
            modeIcon.setImageResource(open ? R.drawable.ic_free_mode_up: R.drawable.ic_free_mode_down);

        } else {
            modeIcon.setImageResource(open ? R.drawable.ic_section_mode_up : R.drawable.ic_section_mode_down);
        }
    }

    /**
     * Non-section modes reset the section config to 180 and 0, so a later switch to section mode
     * starts from those defaults; callbacks are suppressed, and setMode runs last so the strip and
     * text match the restored mode.
     */
    public void restoreState(int mode, int duration, int section) {
        if (mode == MODE_SECTION) {
            setDuration(duration, false);
            setSection(section, false);

        } else {
            setDuration(180, false);
            setSection(0, false);
        }

        setMode(mode, false);
    }

    /**
     * Same pattern as setSection on the duration half of the section-mode config; a music duration
     * of -1 has no label entry, so nothing is highlighted for it.
     */
    public void setDuration(int duration, boolean callback) {
        ModeConfig config = modeConfigs.get(MODE_SECTION);
        if (config.duration != duration) {
            config.duration = duration;

            // updateInfoText reads the mode field, so in free or 7S mode the text keeps that
            // mode's label even though the section config changed.
            updateInfoText(duration, config.section);

            Integer id = durationItems.get(durationLabel(duration));
            if (null != id) {
                durationItem.highlightGroupItem(id);
                durationItem.setContentView(durationLabel(duration));
            }

            if (callback && null != this.callback) this.callback.onDurationChange(duration);
        }

        closeDurationPanel();
    }

    /**
     * Delete mode hides the mode button and shows the delete button and info text in the same row;
     * turning it off reverses all three.
     */
    public void showDeleteMode(boolean enabled) {
        if (enabled) {
            modeLayout.setVisibility(GONE);
            deleteIcon.setVisibility(VISIBLE);
            infoText.setVisibility(VISIBLE);

        } else {
            modeLayout.setVisibility(VISIBLE);
            deleteIcon.setVisibility(GONE);
            infoText.setVisibility(GONE);
        }
    }

    /**
     * Does nothing when the picker is missing or its panel is already closed.
     */
    private void closeDurationPanel(boolean animate) {
        if (null != durationItem && durationItem.isGroupShown()) {
            durationItem.animateGroupShown(false, animate, null);
        }
    }

    /**
     * Based on visibility alone: a show sets VISIBLE when its slide starts, and a hide sets GONE
     * only when its slide ends.
     */
    public boolean isBodyShown() {
        return null != bodyLayout && bodyLayout.getVisibility() == VISIBLE;
    }

    /**
     * Returns whether a hide was started, letting a caller know the touch or key was used.
     */
    public boolean hideBodyIfShown() {
        if (null != bodyLayout && bodyLayout.getVisibility() == VISIBLE) {
            toggleBody(false);
            return true;
        }

        return false;
    }

    /**
     * Skips the scroll for positions the adapter reports as invalid.
     */
    public void scrollToSegment(int position) {
        if (null != segmentRecycler && null != segmentAdapter && segmentAdapter.isValidPosition(position)) {
            segmentRecycler.smoothScrollToPosition(position);
        }
    }

    /**
     * Reads the field mode, not a parameter. Section mode gives "<duration label>·<section
     * label>", or only the section label for music duration, and the same text goes to both the
     * info text and the mode button.
     */
    private void updateInfoText(int duration, int section) {
        StringBuilder builder = new StringBuilder();

        if (mode == MODE_7S)
            builder.append(getContext().getString(R.string.camera_7s_mode_setting));
        else if (mode == MODE_FREE)
            builder.append(getContext().getString(R.string.camera_free_mode_setting));
        else {
            String durationText = durationLabel(duration);
            if (null != durationText) {
                builder.append(durationText);
                builder.append("·");
            }
            builder.append(sectionLabel(section));
        }
        infoText.setText(builder);
        modeText.setText(builder);
    }

    /**
     * Returns null for -1 so updateInfoText leaves out the duration and separator; e.g. 30 fills
     * camera_set_duration_num with 30.
     */
    private String durationLabel(int duration) {
        String label = null;

        // -1 (music duration) has no label
        if (duration != -1) {
            label = context.getString(R.string.camera_set_duration_num, duration);
        }

        return label;
    }

    /**
     * Null or recycled bitmaps are ignored; with unlimited sections the segment is appended and
     * the strip scrolls to the end.
     */
    public void addSegment(Bitmap thumbnail, long duration) {
        if (null != thumbnail && !thumbnail.isRecycled()) {
            int section = getSection();

            if (section == 0) {
                VideoSegmentRecyclerViewAdapter.Segment segment = new VideoSegmentRecyclerViewAdapter.Segment();
                segment.thumbnail = thumbnail;
                segment.duration = duration;
                segmentAdapter.addSegment(segment);
                scrollToSegment(segmentAdapter.getItemCount() - 1);

            } else {
                // When slots already exceed the count, the segment is appended like in unlimited
                // mode.
                if (segmentAdapter.getItemCount() > section) {
                    VideoSegmentRecyclerViewAdapter.Segment segment = new VideoSegmentRecyclerViewAdapter.Segment();
                    segment.thumbnail = thumbnail;
                    segment.duration = duration;
                    segmentAdapter.addSegment(segment);
                    scrollToSegment(segmentAdapter.getItemCount() - 1);

                } else {
                    // A negative index means no slot is missing a thumbnail; otherwise the first
                    // empty slot is filled, e.g. with three slots [A, empty, empty] the new
                    // segment goes into slot 1 and the strip scrolls there.
                    int nullIndex = segmentAdapter.findFirstMissingThumbnail();
                    if (nullIndex >= 0) {
                        VideoSegmentRecyclerViewAdapter.Segment segment = segmentAdapter.getItem(nullIndex);
                        if (null != segment) {
                            segment.thumbnail = thumbnail;
                            segment.duration = duration;
                            segmentAdapter.updateItem(nullIndex, segment);
                        }

                        scrollToSegment(nullIndex);

                    } else {
                        VideoSegmentRecyclerViewAdapter.Segment segment = new VideoSegmentRecyclerViewAdapter.Segment();
                        segment.thumbnail = thumbnail;
                        segment.duration = duration;
                        segmentAdapter.addSegment(segment);
                        scrollToSegment(segmentAdapter.getItemCount() - 1);
                    }
                }
            }
        }
    }

    /**
     * For a fixed count, slots are blanked from index 0 and the walk stops at the first slot that
     * is null or has no live thumbnail; a single notifyDataSetChanged then redraws them all. For
     * unlimited sections the strip is emptied.
     */
    public void clearSegments() {
        if (getSection() != 0) {
            for (int i = 0; i < segmentAdapter.getItemCount(); i++) {
                VideoSegmentRecyclerViewAdapter.Segment segment = segmentAdapter.getItem(i);
                if (null != segment) {
                    if (null != segment.thumbnail && !segment.thumbnail.isRecycled()) {
                        segment.thumbnail = null;
                        segment.duration = 0;
                        segment.playing = false;

                        continue;
                    }
                }

                break;
            }

            segmentAdapter.notifyDataSetChanged();

        } else {
            segmentAdapter.setSegmentCount(0);
        }
    }

    private void closeSectionPanel(boolean animate) {
        if (null != sectionItem && sectionItem.isGroupShown()) {
            sectionItem.animateGroupShown(false, animate, null);
        }
    }

    /**
     * Ignored when there is no segment at the position; with unlimited sections or more slots than
     * the count the slot is removed, otherwise it is blanked in place so the count stays fixed.
     */
    public void removeSegment(int position) {
        VideoSegmentRecyclerViewAdapter.Segment segment = segmentAdapter.getItem(position);

        if (null != segment) {
            int section = getSection();

            if (section == 0) {
                segmentAdapter.removeItem(position);

            } else {
                if (segmentAdapter.getItemCount() > section) {
                    segmentAdapter.removeItem(position);

                } else {
                    // e.g. with four slots and count 4, removing slot 2 leaves it blank, and the
                    // next addSegment fills slot 2 first.
                    segment.thumbnail = null;
                    segment.duration = 0;
                    segment.playing = false;

                    segmentAdapter.updateItem(position, segment);
                }
            }
        }
    }

    /**
     * Slides bodyLayout by translationY over 200 ms: showing moves it from bodyHeight down to 0,
     * hiding from 0 to bodyHeight.
     */
    public void toggleBody(boolean show) {
        if (null != bodyLayout) {
            float fromY = show ? bodyHeight : 0;
            float toY = !show ? bodyHeight : 0;

            ObjectAnimator animator = ObjectAnimator.ofFloat(bodyLayout, "translationY", fromY, toY);
            animator.setDuration(200);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Showing sets VISIBLE at the start so the slide is seen; hiding flips the
                    // icon and closes any open picker panel before sliding, and sets GONE only at
                    // the end.
                    if (show) {
                        bodyLayout.setVisibility(VISIBLE);
                        updateModeIcon(mode, true);

                    } else {
                        updateModeIcon(mode, false);
                        closeDurationPanel();
                        closeSectionPanel();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!show) bodyLayout.setVisibility(GONE);
                }
            });
            animator.start();
        }
    }

    /**
     * The angle is reduced with %, so 450 becomes 90 and -90 stays -90; the target is always
     * stored, but while a rotation runs no new set starts and animatorListener picks up the stored
     * target at the end.
     */
    public void rotateIcons(float targetRotation, long duration) {
        targetRotation %= 360;

        this.targetRotation = targetRotation;
        if (rotating) return;

        rotateAnimatorSet = new AnimatorSet();
        if (null != durationItem.getGroupView()) {
            for (int i = 0; i < durationItem.getGroupView().getChildCount(); i++) {
                View child = durationItem.getGroupView().getChildAt(i);

                // Swapping -90 and 270 keeps each turn short: from -90 to 180 the child is first
                // set to 270 and turns 90 degrees, and from 270 to 0 it is first set to -90.
                if (child.getRotation() == -90 && this.targetRotation != 0) {
                    child.setRotation(270);

                } else if (child.getRotation() == 270 && this.targetRotation == 0) {
                    child.setRotation(-90);
                }

                ObjectAnimator animator1 = ObjectAnimator.ofFloat(child, "rotation", child.getRotation(), targetRotation);
                // Each call adds this child's animator to the set, so all picker children turn
                // together.
                rotateAnimatorSet.playTogether(animator1);
            }
        }

        if (null != sectionItem.getGroupView()) {
            for (int i = 0; i < sectionItem.getGroupView().getChildCount(); i++) {
                View child = sectionItem.getGroupView().getChildAt(i);

                if (child.getRotation() == -90 && this.targetRotation != 0) {
                    child.setRotation(270);

                } else if (child.getRotation() == 270 && this.targetRotation == 0) {
                    child.setRotation(-90);
                }

                ObjectAnimator animator1 = ObjectAnimator.ofFloat(child, "rotation", child.getRotation(), targetRotation);
                rotateAnimatorSet.playTogether(animator1);
            }
        }

        rotateAnimatorSet.addListener(animatorListener);
        // The set's duration is applied to every child animator and is reused if animatorListener
        // replays a newer target.
        rotateAnimatorSet.setDuration(duration);
        rotateAnimatorSet.start();

        // Set after start and cleared by animatorListener on end or cancel.
        rotating = true;
    }
}
