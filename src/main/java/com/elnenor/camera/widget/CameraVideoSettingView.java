/*
 * Builds, entirely in code, a camera video settings overlay made of a panel, hidden at first, with
 * three rows of choices (mode icons, duration limits and section counts) and a bar that shows the
 * current section label, duration and mode icon, and opens or closes the panel when tapped. Every
 * tappable choice shares one touch listener, which dispatches by view id to setModeIcon,
 * setDurationLimit or setSection. Each of these colours the chosen item white and the rest in
 * another colour, updates the bar, and, when asked, posts a message to the Handler given to the
 * constructor. setState applies values from outside without posting, setDuration reports a
 * recorded duration and trims the fixed duration choices, and animateRotation turns the row and
 * bar children to a given angle. The state fields start at -1, so the first setter call for each
 * value is never skipped by the early returns.
 */
package com.elnenor.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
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
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.communityplayer.R;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.BitmapUtils;
import com.elnenor.utils.ScreenAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Has only a code constructor, so it cannot be inflated from XML. Its two direct children are
 * panelLayout, added first, and bottomBar, added second.
 */
public class CameraVideoSettingView extends FrameLayout {

    /**
     * Kept for building views, reading resources and colours, and tinting icons, both during
     * construction and in every later setter.
     */
    private Context context;
    /**
     * One instance is attached to every tappable view: the five mode icons, the six duration
     * labels, the four section labels and the bottom bar.
     */
    private PressScaleTouchListener clickListener = new PressScaleTouchListener() {
        @Override
        public boolean canPress(View v, MotionEvent event) {
            // Passes 0.9 to setPressScale for the larger bottom bar and 0.8 for every other view,
            // and returns true for every view.
            if (v == bottomBar) {
                setPressScale(0.9f);
            } else {
                setPressScale(0.8f);
            }
            return true;
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the view id assigned during construction. Ids that no case matches,
            // such as the section music label, are ignored.
            switch (v.getId()) {
                // Each duration tap passes a VideoDuration constant with sendMsg true. Tapping the
                // limit that is already selected does nothing, because setDurationLimit returns
                // early.
                case R.id.video_setting_duration5:
                    AppStatistics.trackClick(R.string.p2s_camera_video_setting_view_075b);
                    setDurationLimit(VideoDuration.duration_5S, true);
                    break;
                case R.id.video_setting_duration10:
                    AppStatistics.trackClick(R.string.p2s_camera_video_setting_view_0753);
                    setDurationLimit(VideoDuration.duration_10S, true);
                    break;
                case R.id.video_setting_duration15:
                    AppStatistics.trackClick(R.string.p2s_camera_video_setting_view_0754);
                    setDurationLimit(VideoDuration.duration_15S, true);
                    break;
                case R.id.video_setting_duration30:
                    AppStatistics.trackClick(R.string.p2s_camera_video_setting_view_0759);
                    setDurationLimit(VideoDuration.duration_30S, true);
                    break;
                // Neither the 60s label nor the current-duration label passes a string to
                // AppStatistics.trackClick before changing the limit.
                case R.id.video_setting_duration60:
                    setDurationLimit(VideoDuration.duration_60S, true);
                    break;
                // The label showing the reported duration selects duration_music (0) as the limit,
                // so the bar then shows the reported duration instead of a fixed one.
                case R.id.video_setting_duration_current:
                    setDurationLimit(VideoDuration.duration_music, true);
                    break;
                // Section taps pass VideoSection constants, so the field ends up as 2, 4, 6 or 1
                // (free). The music section cannot be chosen here.
                case R.id.video_setting_section2:
                    AppStatistics.trackClick(R.string.p2s_camera_video_setting_view_0758);
                    setSection(VideoSection.section_2, true);
                    break;
                case R.id.video_setting_section4:
                    AppStatistics.trackClick(R.string.p2s_camera_video_setting_view_075a);
                    setSection(VideoSection.section_4, true);
                    break;
                case R.id.video_setting_section6:
                    AppStatistics.trackClick(R.string.p2s_camera_video_setting_view_075a);
                    setSection(VideoSection.section_6, true);
                    break;
                case R.id.video_setting_section_free:
                    AppStatistics.trackClick(R.string.p2s_camera_video_setting_view_075d);
                    setSection(VideoSection.section_free, true);
                    break;
                // Mode taps pass plain numbers 1 to 5, which match the numbered icon fields, not
                // their order on screen.
                case R.id.video_setting_mode1:
                    AppStatistics.trackClick(R.string.p2s_camera_video_setting_view_075c);
                    setModeIcon(1, true);
                    break;
                case R.id.video_setting_mode2:
                    AppStatistics.trackClick(R.string.p2s_camera_video_setting_view_0755);
                    setModeIcon(2, true);
                    break;
                case R.id.video_setting_mode3:
                    AppStatistics.trackClick(R.string.p2s_camera_video_setting_view_0757);
                    setModeIcon(3, true);
                    break;
                case R.id.video_setting_mode4:
                    AppStatistics.trackClick(R.string.p2s_camera_video_setting_view_0756);
                    setModeIcon(4, true);
                    break;
                case R.id.video_setting_mode5:
                    setModeIcon(5, true);
                    break;
                // This id belongs to bottomBar, so a tap on the bar shows or hides the panel at
                // once, without a fade.
                case R.id.video_setting_layout:
                    AppStatistics.trackClick(R.string.p2s_camera_video_setting_view_074a);
                    if (panelLayout.getVisibility() == VISIBLE) {
                        panelLayout.setVisibility(GONE);
                        // Message 44 carries the new visibility constant in both arg1 and arg2, so
                        // the receiver can follow the panel's state.
                        handler.obtainMessage(44, View.GONE, View.GONE).sendToTarget();
                    } else {
                        panelLayout.setVisibility(VISIBLE);
                        handler.obtainMessage(44, View.VISIBLE, View.VISIBLE).sendToTarget();
                    }
                    break;
            }
        }
    };
    /**
     * Exposed directly along with several other views, so outside code may change them.
     * animateRotation rotates every child of this row and of the other two rows.
     */
    public LinearLayout modeRow;
    private TextView modeTitle;
    private ImageView mode1Icon;
    private ImageView mode2Icon;
    private ImageView mode3Icon;
    private ImageView mode4Icon;
    private ImageView mode5Icon;
    public LinearLayout durationRow;
    private TextView durationTitle;
    private TextView duration5View;
    private TextView duration10View;
    private TextView duration15View;
    private TextView duration30View;
    private TextView duration60View;
    /**
     * Stays GONE until setDuration reports a duration. It is tappable and maps to the
     * duration_music limit.
     */
    public TextView durationCurrentView;
    public LinearLayout sectionRow;
    private TextView sectionTitle;
    private TextView section2View;
    private TextView section4View;
    private TextView section6View;
    private TextView sectionFreeView;
    /**
     * Gets no touch listener and no click case, so it can only become visible and selected through
     * setSection or setState with section_music.
     */
    public TextView sectionMusicView;
    /**
     * Holds the three rows and two divider lines at fixed top offsets. It is toggled by the bar
     * and faded out by hidePanel.
     */
    public FrameLayout panelLayout;
    private LinearLayout bottomBar;
    private TextView bottomBarText;
    private TextView bottomBarDuration;
    public ImageView bottomBarIcon;
    /**
     * The reported recording duration in seconds, or -1 when none has been reported. setSection
     * and setDurationLimit read it to decide whether to restore the fixed choices and what the bar
     * shows.
     */
    private int duration = -1;
    /**
     * Reused for the bar's section label. setSection clears it with setLength(0) before appending,
     * so labels never pile up.
     */
    private StringBuilder barTextBuilder = new StringBuilder();
    /**
     * The selected VideoSection value, or -1 before any section is applied.
     */
    public int section = -1;
    /**
     * The selected VideoDuration value in seconds, or -1 before any limit is applied. Zero means
     * duration_music.
     */
    private int durationLimit = -1;
    /**
     * The selected mode number from 1 to 5, or -1 before any mode is applied. reset does not
     * change it.
     */
    private int mode = -1;
    /**
     * A new set is built on each animateRotation call that is not skipped by the animating guard.
     */
    private AnimatorSet rotationAnimatorSet;
    /**
     * True from start until end or cancel. While it is set, animateRotation only records the new
     * target.
     */
    private boolean animating = false;
    /**
     * The latest requested angle, already reduced modulo 360. It is read again when an animation
     * ends to decide whether to chase it.
     */
    private float currentRotation;
    /**
     * Receives messages 41 to 44. It must be non-null before the first tap or setter call that
     * sends a message.
     */
    private Handler handler;

    /**
     * The whole view tree is built here. Every setter dereferences the child views, so none of
     * them may run before init finishes.
     */
    public CameraVideoSettingView(@NonNull Context context, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
        init();
    }

    private void init() {
        initViews();
    }

    private void initViews() {
        // The panel is built before the bar, so the bar is drawn above the panel where the two
        // overlap.
        initPanel();
        initBar();
    }

    /**
     * Recolours the mode row so the selected icon keeps its own colours and the other four are
     * tinted, and sets the matching drawable on the bar icon.
     */
    private void setModeIcon(int mode, boolean sendMsg) {
        // Skips repeated selections, so the same mode never posts a second message 41. A value
        // other than 1 to 5 is still stored and posted, but changes nothing on screen.
        if (this.mode == mode) {
            return;
        }
        this.mode = mode;

        // Each branch clears the colour filter on the chosen icon and tints the other four, so
        // exactly one icon shows untinted. Example: mode 3 clears mode3Icon and tints icons 1, 2,
        // 4 and 5.
        if (this.mode == 1) {
            bottomBarIcon.setImageResource(R.drawable.p2d_camera_video_setting_view_0410);
            mode1Icon.clearColorFilter();

            BitmapUtils.tintImageView(context, mode2Icon, context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            BitmapUtils.tintImageView(context, mode3Icon, context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            BitmapUtils.tintImageView(context, mode4Icon, context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            BitmapUtils.tintImageView(context, mode5Icon, context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        } else if (this.mode == 2) {
            bottomBarIcon.setImageResource(R.drawable.p2d_camera_video_setting_view_040c);
            mode2Icon.clearColorFilter();

            BitmapUtils.tintImageView(context, mode1Icon, context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            BitmapUtils.tintImageView(context, mode3Icon, context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            BitmapUtils.tintImageView(context, mode4Icon, context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            BitmapUtils.tintImageView(context, mode5Icon, context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        } else if (this.mode == 3) {
            bottomBarIcon.setImageResource(R.drawable.p2d_camera_video_setting_view_040e);
            mode3Icon.clearColorFilter();

            BitmapUtils.tintImageView(context, mode1Icon, context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            BitmapUtils.tintImageView(context, mode2Icon, context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            BitmapUtils.tintImageView(context, mode4Icon, context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            BitmapUtils.tintImageView(context, mode5Icon, context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        } else if (this.mode == 4) {
            bottomBarIcon.setImageResource(R.drawable.p2d_camera_video_setting_view_040d);
            mode4Icon.clearColorFilter();

            BitmapUtils.tintImageView(context, mode1Icon, context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            BitmapUtils.tintImageView(context, mode2Icon, context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            BitmapUtils.tintImageView(context, mode3Icon, context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            BitmapUtils.tintImageView(context, mode5Icon, context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        } else if (this.mode == 5) {
            bottomBarIcon.setImageResource(R.drawable.p2d_camera_video_setting_view_040f);
            mode5Icon.clearColorFilter();

            BitmapUtils.tintImageView(context, mode1Icon, context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            BitmapUtils.tintImageView(context, mode2Icon, context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            BitmapUtils.tintImageView(context, mode3Icon, context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            BitmapUtils.tintImageView(context, mode4Icon, context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        }
        // The two-argument obtainMessage matches the (int what, Object obj) overload, so the mode
        // travels boxed as an Integer in msg.obj, not in arg1.
        if (sendMsg) {
            handler.obtainMessage(41, this.mode).sendToTarget();
        }
    }

    /**
     * The bar is a horizontal row: section label, a dot, duration text, a dot and the mode icon.
     * Its texts and icon stay empty until the setters fill them.
     */
    private void initBar() {
        bottomBar = new LinearLayout(context);
        bottomBar.setId(R.id.video_setting_layout);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setBackground(context.getResources().getDrawable(R.drawable.p2d_camera_video_setting_view_054d));

        // Height and margins go through ScreenAdapter, which scales values given for a 1080x1920
        // layout. Right gravity with a top margin of 581 pins the bar near the right edge.
        LayoutParams bottomBarParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenAdapter.adaptHeight1920(80));
        bottomBarParams.gravity = Gravity.RIGHT;
        bottomBarParams.rightMargin = ScreenAdapter.adaptWidth1080(30);
        bottomBarParams.topMargin = ScreenAdapter.adaptHeight1920(581);
        addView(bottomBar, bottomBarParams);
        // The id given to the bar above is what routes its taps to the panel toggle in onClick.
        bottomBar.setOnTouchListener(clickListener);

        bottomBarText = new TextView(context);
        // The builder is empty at this point, so the label stays blank until setSection appends a
        // section name.
        bottomBarText.setText(barTextBuilder.toString());
        bottomBarText.setTextColor(context.getResources().getColor(R.color.white));
        bottomBarText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        bottomBarText.setRotation(currentRotation);
        LinearLayout.LayoutParams bottomBarParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bottomBarParams2.gravity = Gravity.CENTER_VERTICAL;
        bottomBarParams2.leftMargin = ScreenAdapter.adaptWidth1080(33);
        bottomBar.addView(bottomBarText, bottomBarParams2);

        // A 4x4 white square used as a separator. animateRotation rotates it along with the other
        // bar children.
        View v1 = new View(context);
        v1.setBackgroundColor(context.getResources().getColor(R.color.white));
        LinearLayout.LayoutParams v1P = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(4), ScreenAdapter.adaptWidth1080(4));
        v1P.gravity = Gravity.CENTER_VERTICAL;
        v1P.leftMargin = ScreenAdapter.adaptWidth1080(18);
        bottomBar.addView(v1, v1P);

        bottomBarDuration = new TextView(context);
        bottomBarDuration.setTextColor(context.getResources().getColor(R.color.white));
        bottomBarDuration.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        bottomBarDuration.setRotation(currentRotation);
        LinearLayout.LayoutParams bottomBarDurationP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bottomBarDurationP.leftMargin = ScreenAdapter.adaptWidth1080(18);
        bottomBarDurationP.gravity = Gravity.CENTER_VERTICAL;
        bottomBar.addView(bottomBarDuration, bottomBarDurationP);

        View v2 = new View(context);
        v2.setBackgroundColor(context.getResources().getColor(R.color.white));
        LinearLayout.LayoutParams v2P = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(4), ScreenAdapter.adaptWidth1080(4));
        v2P.gravity = Gravity.CENTER_VERTICAL;
        v2P.leftMargin = ScreenAdapter.adaptWidth1080(18);
        bottomBar.addView(v2, v2P);

        // FIT_XY stretches whatever drawable setModeIcon or reset sets into the 36x36 box. No
        // image is set here.
        bottomBarIcon = new ImageView(context);
        bottomBarIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        bottomBarIcon.setRotation(currentRotation);
        LinearLayout.LayoutParams bottomBarIconP = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(36), ScreenAdapter.adaptWidth1080(36));
        bottomBarIconP.gravity = Gravity.CENTER_VERTICAL;
        bottomBarIconP.leftMargin = ScreenAdapter.adaptWidth1080(18);
        bottomBarIconP.rightMargin = ScreenAdapter.adaptWidth1080(33);
        bottomBar.addView(bottomBarIcon, bottomBarIconP);
    }

    /**
     * Rows are stacked by top margins of 0, 184 and 368 inside a FrameLayout rather than by a
     * vertical LinearLayout, with 2-pixel divider lines drawn at the row boundaries.
     */
    private void initPanel() {
        panelLayout = new FrameLayout(context);
        panelLayout.setBackgroundColor(context.getResources().getColor(R.color.graffiti_background_color));
        LayoutParams panelLayoutP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        panelLayoutP.leftMargin = ScreenAdapter.adaptWidth1080(30);
        panelLayoutP.rightMargin = ScreenAdapter.adaptWidth1080(30);
        addView(panelLayout, panelLayoutP);
        // Being clickable, the panel consumes touches on its empty areas, so they do not reach
        // views below it.
        panelLayout.setClickable(true);
        // Hidden at first. Only a bar tap or hidePanel changes its visibility.
        panelLayout.setVisibility(GONE);

        // Sits at the top of the panel. Its children, the title, spacer and icons, are what
        // animateRotation turns.
        modeRow = new LinearLayout(context);
        modeRow.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams modeRowP = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(184));
        modeRowP.leftMargin = ScreenAdapter.adaptWidth1080(70);
        modeRowP.rightMargin = ScreenAdapter.adaptWidth1080(24);
        panelLayout.addView(modeRow, modeRowP);

        modeTitle = new TextView(context);
        // A full-width space is appended to the title text, which widens the title label slightly.
        String modeTitleT = context.getString(R.string.camera_set_radio) + "　";
        modeTitle.setText(modeTitleT);
        modeTitle.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        modeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        modeTitle.setRotation(currentRotation);
        LinearLayout.LayoutParams modeTitleP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        modeTitleP.gravity = Gravity.CENTER_VERTICAL;
        modeRow.addView(modeTitle, modeTitleP);

        // The weighted spacer takes all the free width, which pushes the choices that follow to
        // the right end of the row.
        Space space1 = new Space(context);
        LinearLayout.LayoutParams space1P = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        space1P.gravity = Gravity.CENTER_VERTICAL;
        space1P.weight = 1;
        modeRow.addView(space1, space1P);

        mode1Icon = new ImageView(context);
        mode1Icon.setImageResource(R.drawable.p2d_camera_video_setting_view_03fc);
        mode1Icon.setId(R.id.video_setting_mode1);
        mode1Icon.setRotation(currentRotation);
        LinearLayout.LayoutParams mode1P = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(156), ScreenAdapter.adaptHeight1920(186));
        mode1P.gravity = Gravity.CENTER_VERTICAL;
        modeRow.addView(mode1Icon, mode1P);
        mode1Icon.setOnTouchListener(clickListener);

        mode2Icon = new ImageView(context);
        mode2Icon.setImageResource(R.drawable.p2d_camera_video_setting_view_03f8);
        mode2Icon.setId(R.id.video_setting_mode2);
        mode2Icon.setRotation(currentRotation);
        LinearLayout.LayoutParams mode2P = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(156), ScreenAdapter.adaptHeight1920(186));
        mode2P.gravity = Gravity.CENTER_VERTICAL;
        modeRow.addView(mode2Icon, mode2P);
        mode2Icon.setOnTouchListener(clickListener);

        // The fifth mode icon is added third, so on screen the order is 1, 2, 5, 3, 4, while click
        // ids and setModeIcon still use the numbers in the field names.
        mode5Icon = new ImageView(context);
        mode5Icon.setImageResource(R.drawable.p2d_camera_video_setting_view_03fb);
        mode5Icon.setId(R.id.video_setting_mode5);
        mode5Icon.setRotation(currentRotation);
        LinearLayout.LayoutParams mode5P = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(156), ScreenAdapter.adaptHeight1920(186));
        mode5P.gravity = Gravity.CENTER_VERTICAL;
        modeRow.addView(mode5Icon, mode5P);
        mode5Icon.setOnTouchListener(clickListener);

        mode3Icon = new ImageView(context);
        mode3Icon.setImageResource(R.drawable.p2d_camera_video_setting_view_03fa);
        mode3Icon.setId(R.id.video_setting_mode3);
        mode3Icon.setRotation(currentRotation);
        LinearLayout.LayoutParams mode3P = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(156), ScreenAdapter.adaptHeight1920(186));
        mode3P.gravity = Gravity.CENTER_VERTICAL;
        modeRow.addView(mode3Icon, mode3P);
        mode3Icon.setOnTouchListener(clickListener);

        mode4Icon = new ImageView(context);
        mode4Icon.setImageResource(R.drawable.p2d_camera_video_setting_view_03f9);
        mode4Icon.setId(R.id.video_setting_mode4);
        mode4Icon.setRotation(currentRotation);
        LinearLayout.LayoutParams mode4P = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(156), ScreenAdapter.adaptHeight1920(186));
        mode4P.gravity = Gravity.CENTER_VERTICAL;
        modeRow.addView(mode4Icon, mode4P);
        mode4Icon.setOnTouchListener(clickListener);

        View line = new View(context);
        line.setBackgroundColor(context.getResources().getColor(R.color.p2c_camera_head_view_0135));
        LayoutParams lineP = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(2));
        lineP.leftMargin = ScreenAdapter.adaptWidth1080(34);
        lineP.rightMargin = ScreenAdapter.adaptWidth1080(34);
        // Places the first divider at the bottom edge of the mode row, which is 184 tall.
        lineP.topMargin = ScreenAdapter.adaptWidth1080(184);
        panelLayout.addView(line, lineP);

        durationRow = new LinearLayout(context);
        durationRow.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams durationRowP = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(184));
        durationRowP.leftMargin = ScreenAdapter.adaptWidth1080(70);
        durationRowP.rightMargin = ScreenAdapter.adaptWidth1080(24);
        // The duration row starts where the mode row ends. The row's children include the title
        // and spacer, so they are rotated too.
        durationRowP.topMargin = ScreenAdapter.adaptWidth1080(184);
        panelLayout.addView(durationRow, durationRowP);

        durationTitle = new TextView(context);
        durationTitle.setText(context.getString(R.string.camera_set_duration));
        durationTitle.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        durationTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        durationTitle.setRotation(currentRotation);
        LinearLayout.LayoutParams durationTitleP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        durationTitleP.gravity = Gravity.CENTER_VERTICAL;
        durationRow.addView(durationTitle, durationTitleP);

        Space space2 = new Space(context);
        LinearLayout.LayoutParams space2P = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        space2P.gravity = Gravity.CENTER_VERTICAL;
        space2P.weight = 1;
        durationRow.addView(space2, space2P);

        duration5View = new TextView(context);
        duration5View.setId(R.id.video_setting_duration5);
        duration5View.setText("5s");
        duration5View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        duration5View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        duration5View.setGravity(Gravity.CENTER);
        duration5View.setRotation(currentRotation);
        LinearLayout.LayoutParams duration5P = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(156), LayoutParams.MATCH_PARENT);
        duration5P.gravity = Gravity.CENTER_VERTICAL;
        durationRow.addView(duration5View, duration5P);
        duration5View.setOnTouchListener(clickListener);

        duration10View = new TextView(context);
        duration10View.setId(R.id.video_setting_duration10);
        duration10View.setText("10s");
        duration10View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        duration10View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        duration10View.setGravity(Gravity.CENTER);
        duration10View.setRotation(currentRotation);
        LinearLayout.LayoutParams duration10P = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(156), LayoutParams.MATCH_PARENT);
        duration10P.gravity = Gravity.CENTER_VERTICAL;
        durationRow.addView(duration10View, duration10P);
        duration10View.setOnTouchListener(clickListener);

        duration15View = new TextView(context);
        duration15View.setId(R.id.video_setting_duration15);
        duration15View.setText("15s");
        duration15View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        duration15View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        duration15View.setGravity(Gravity.CENTER);
        duration15View.setRotation(currentRotation);
        LinearLayout.LayoutParams duration15P = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(156), LayoutParams.MATCH_PARENT);
        duration15P.gravity = Gravity.CENTER_VERTICAL;
        durationRow.addView(duration15View, duration15P);
        duration15View.setOnTouchListener(clickListener);

        duration30View = new TextView(context);
        duration30View.setId(R.id.video_setting_duration30);
        duration30View.setText("30s");
        duration30View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        duration30View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        duration30View.setGravity(Gravity.CENTER);
        duration30View.setRotation(currentRotation);
        LinearLayout.LayoutParams duration30P = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(156), LayoutParams.MATCH_PARENT);
        duration30P.gravity = Gravity.CENTER_VERTICAL;
        durationRow.addView(duration30View, duration30P);
        duration30View.setOnTouchListener(clickListener);

        duration60View = new TextView(context);
        duration60View.setId(R.id.video_setting_duration60);
        duration60View.setText("60s");
        duration60View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        duration60View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        duration60View.setGravity(Gravity.CENTER);
        duration60View.setRotation(currentRotation);
        LinearLayout.LayoutParams duration60P = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(156), LayoutParams.MATCH_PARENT);
        duration60P.gravity = Gravity.CENTER_VERTICAL;
        durationRow.addView(duration60View, duration60P);
        duration60View.setOnTouchListener(clickListener);

        // Starts white and GONE. setDuration shows it with the reported duration, and
        // setDurationLimit turns it white only when the limit is duration_music.
        durationCurrentView = new TextView(context);
        durationCurrentView.setId(R.id.video_setting_duration_current);
        durationCurrentView.setTextColor(context.getResources().getColor(R.color.white));
        durationCurrentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        durationCurrentView.setGravity(Gravity.CENTER);
        durationCurrentView.setRotation(currentRotation);
        LinearLayout.LayoutParams durationCurrentP = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(156), LayoutParams.MATCH_PARENT);
        durationCurrentP.gravity = Gravity.CENTER_VERTICAL;
        durationRow.addView(durationCurrentView, durationCurrentP);
        durationCurrentView.setVisibility(View.GONE);
        durationCurrentView.setOnTouchListener(clickListener);

        // The second divider sits at 368, the boundary between the duration and section rows.
        View line2 = new View(context);
        line2.setBackgroundColor(context.getResources().getColor(R.color.p2c_camera_head_view_0135));
        LayoutParams lineP2 = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(2));
        lineP2.leftMargin = ScreenAdapter.adaptWidth1080(34);
        lineP2.rightMargin = ScreenAdapter.adaptWidth1080(34);
        lineP2.topMargin = ScreenAdapter.adaptWidth1080(368);
        panelLayout.addView(line2, lineP2);

        sectionRow = new LinearLayout(context);
        sectionRow.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams sectionRowP = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(184));
        sectionRowP.leftMargin = ScreenAdapter.adaptWidth1080(70);
        sectionRowP.rightMargin = ScreenAdapter.adaptWidth1080(24);
        sectionRowP.topMargin = ScreenAdapter.adaptWidth1080(368);
        panelLayout.addView(sectionRow, sectionRowP);

        sectionTitle = new TextView(context);
        sectionTitle.setText(context.getString(R.string.camera_set_section));
        sectionTitle.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        sectionTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        sectionTitle.setRotation(currentRotation);
        LinearLayout.LayoutParams sectionTitleP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sectionTitleP.gravity = Gravity.CENTER_VERTICAL;
        sectionRow.addView(sectionTitle, sectionTitleP);

        Space space3 = new Space(context);
        LinearLayout.LayoutParams space3P = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        space3P.gravity = Gravity.CENTER_VERTICAL;
        space3P.weight = 1;
        sectionRow.addView(space3, space3P);

        section2View = new TextView(context);
        section2View.setId(R.id.video_setting_section2);
        section2View.setText(context.getString(R.string.camera_set_section_2));
        section2View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        section2View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        section2View.setGravity(Gravity.CENTER);
        section2View.setRotation(currentRotation);
        LinearLayout.LayoutParams section2P = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(156), LayoutParams.MATCH_PARENT);
        section2P.gravity = Gravity.CENTER_VERTICAL;
        sectionRow.addView(section2View, section2P);
        section2View.setOnTouchListener(clickListener);

        section4View = new TextView(context);
        section4View.setId(R.id.video_setting_section4);
        section4View.setText(context.getString(R.string.camera_set_section_4));
        section4View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        section4View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        section4View.setGravity(Gravity.CENTER);
        section4View.setRotation(currentRotation);
        LinearLayout.LayoutParams section4P = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(156), LayoutParams.MATCH_PARENT);
        section4P.gravity = Gravity.CENTER_VERTICAL;
        sectionRow.addView(section4View, section4P);
        section4View.setOnTouchListener(clickListener);

        section6View = new TextView(context);
        section6View.setId(R.id.video_setting_section6);
        section6View.setText(context.getString(R.string.camera_set_section_6));
        section6View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        section6View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        section6View.setGravity(Gravity.CENTER);
        section6View.setRotation(currentRotation);
        LinearLayout.LayoutParams section6P = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(156), LayoutParams.MATCH_PARENT);
        section6P.gravity = Gravity.CENTER_VERTICAL;
        sectionRow.addView(section6View, section6P);
        section6View.setOnTouchListener(clickListener);

        sectionFreeView = new TextView(context);
        sectionFreeView.setId(R.id.video_setting_section_free);
        sectionFreeView.setText(context.getString(R.string.camera_set_section_free));
        sectionFreeView.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        sectionFreeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        sectionFreeView.setGravity(Gravity.CENTER);
        sectionFreeView.setRotation(currentRotation);
        LinearLayout.LayoutParams sectionFreeP = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(156), LayoutParams.MATCH_PARENT);
        sectionFreeP.gravity = Gravity.CENTER_VERTICAL;
        sectionRow.addView(sectionFreeView, sectionFreeP);
        sectionFreeView.setOnTouchListener(clickListener);

        // Added last so it sits after the free option when shown. setSection swaps it in for the
        // four regular section labels.
        sectionMusicView = new TextView(context);
        sectionMusicView.setId(R.id.video_setting_section_music);
        sectionMusicView.setText(context.getString(R.string.camera_set_section_music));
        sectionMusicView.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        sectionMusicView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        sectionMusicView.setGravity(Gravity.CENTER);
        sectionMusicView.setRotation(currentRotation);
        LinearLayout.LayoutParams sectionMusicP = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(156), LayoutParams.MATCH_PARENT);
        sectionMusicP.gravity = Gravity.CENTER_VERTICAL;
        sectionRow.addView(sectionMusicView, sectionMusicP);
        // INVISIBLE, unlike GONE, keeps its slot, so the row layout does not shift before the
        // first setSection call.
        sectionMusicView.setVisibility(View.INVISIBLE);
    }

    /**
     * Applies state from outside with sendMsg false, so the Handler gets no messages. Each part is
     * skipped if it equals the current value. Example: setState(2, 10, 4) on a fresh view applies
     * all three, and calling it again does nothing.
     */
    public void setState(int mode, int durationLimit, int section) {
        setModeIcon(mode, false);
        setSection(section, false);
        setDurationLimit(durationLimit, false);
    }

    /**
     * Rotates every child of the bar and of the three panel rows, but not the panel, the rows
     * themselves or the divider lines, so the layout stays put and only labels and icons turn.
     */
    public void animateRotation(float rotation, long duration) {
        // Java's remainder keeps the sign, so 450 becomes 90 and -90 stays -90. The comparisons
        // below rely on -90 and 270 being the two forms of the same angle.
        rotation = rotation % 360;
        // The target is recorded before the guard, so a call made during an animation is not lost.
        // The end listener reads it and chases it.
        currentRotation = rotation;
        if (animating) return;
        rotationAnimatorSet = new AnimatorSet();
        for (int i = 0; i < bottomBar.getChildCount(); i++) {
            // Switches a child between -90 and 270 so the turn takes the shorter way. Example:
            // going to 180 from -90 would turn 270 degrees, but from 270 it turns 90. Going to 0
            // from 270 is switched to -90 for the same reason.
            if (bottomBar.getChildAt(i).getRotation() == -90 && currentRotation != 0) {
                bottomBar.getChildAt(i).setRotation(270);
            } else if (bottomBar.getChildAt(i).getRotation() == 270 && currentRotation == 0) {
                bottomBar.getChildAt(i).setRotation(-90);
            }
            // Starts from each child's current angle, after the swap above, so an interrupted or
            // chained turn continues from where the child is.
            ObjectAnimator rotation1 = ObjectAnimator.ofFloat(bottomBar.getChildAt(i), "rotation", bottomBar.getChildAt(i).getRotation(), rotation);
            // Each playTogether call adds the new animator to the same set, so all children of all
            // four containers turn at the same time.
            rotationAnimatorSet.playTogether(rotation1);
        }
        for (int i = 0; i < modeRow.getChildCount(); i++) {
            if (modeRow.getChildAt(i).getRotation() == -90 && currentRotation != 0) {
                modeRow.getChildAt(i).setRotation(270);
            } else if (modeRow.getChildAt(i).getRotation() == 270 && currentRotation == 0) {
                modeRow.getChildAt(i).setRotation(-90);
            }
            ObjectAnimator rotation1 = ObjectAnimator.ofFloat(modeRow.getChildAt(i), "rotation", modeRow.getChildAt(i).getRotation(), rotation);
            rotationAnimatorSet.playTogether(rotation1);
        }

        for (int i = 0; i < durationRow.getChildCount(); i++) {
            if (durationRow.getChildAt(i).getRotation() == -90 && currentRotation != 0) {
                durationRow.getChildAt(i).setRotation(270);
            } else if (durationRow.getChildAt(i).getRotation() == 270 && currentRotation == 0) {
                durationRow.getChildAt(i).setRotation(-90);
            }
            ObjectAnimator rotation1 = ObjectAnimator.ofFloat(durationRow.getChildAt(i), "rotation", durationRow.getChildAt(i).getRotation(), rotation);
            rotationAnimatorSet.playTogether(rotation1);
        }

        for (int i = 0; i < sectionRow.getChildCount(); i++) {
            if (sectionRow.getChildAt(i).getRotation() == -90 && currentRotation != 0) {
                sectionRow.getChildAt(i).setRotation(270);
            } else if (sectionRow.getChildAt(i).getRotation() == 270 && currentRotation == 0) {
                sectionRow.getChildAt(i).setRotation(-90);
            }
            ObjectAnimator rotation1 = ObjectAnimator.ofFloat(sectionRow.getChildAt(i), "rotation", sectionRow.getChildAt(i).getRotation(), rotation);
            rotationAnimatorSet.playTogether(rotation1);
        }

        // The shared listener is attached to each new set, and the duration given here is reused
        // when the listener chases a newer target.
        rotationAnimatorSet.addListener(rotationListener);
        rotationAnimatorSet.setDuration(duration);
        rotationAnimatorSet.start();
        // Set after start(). Calls that arrive before the set ends only update currentRotation.
        animating = true;
    }

    /**
     * Ends and cancels both clear the guard, but only a normal end checks for a newer target.
     */
    private Animator.AnimatorListener rotationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
            // The bar's first child, the section label, stands in for every child. If it is
            // neither at the target nor at target+360, the latest target is animated with the same
            // duration. Example: a call for 90 runs, a call for 180 arrives midway, and at the end
            // 90 != 180, so 90 to 180 runs next.
            if (currentRotation != bottomBar.getChildAt(0).getRotation() && currentRotation + 360 != bottomBar.getChildAt(0).getRotation()) {
                animateRotation(currentRotation, animation.getDuration());
            }
        }

        // A cancelled animation is not resumed, so the children stay at their last angle until the
        // next animateRotation call.
        @Override
        public void onAnimationCancel(Animator animation) {
            animating = false;
        }
    };

    /**
     * Reports a recorded duration in seconds. With selected false, it also hides the fixed choices
     * it makes pointless. Unlike the other setters, it has no early return and posts no message.
     */
    public void setDuration(int duration, boolean selected) {
        this.duration = duration;
        // -1 means no duration, so every fixed choice comes back, the current label is hidden and
        // the bar falls back to the limit.
        if (duration == -1) {
            duration5View.setVisibility(VISIBLE);
            duration10View.setVisibility(VISIBLE);
            duration15View.setVisibility(VISIBLE);
            duration30View.setVisibility(VISIBLE);
            duration60View.setVisibility(VISIBLE);
            durationCurrentView.setVisibility(GONE);
            bottomBarDuration.setText(durationLimit + "s");
            return;
        }
        // The selected path shows the duration on both the current label and the bar and hides no
        // fixed choice.
        if (selected) {
            durationCurrentView.setVisibility(VISIBLE);
            durationCurrentView.setTextColor(context.getResources().getColor(R.color.white));
            durationCurrentView.setText(duration + "s");
            bottomBarDuration.setText(duration + "s");
        } else {
            // hide the fixed durations that are not shorter than the current one
            if (duration <= 5) {
                duration5View.setVisibility(GONE);
                duration10View.setVisibility(GONE);
                duration15View.setVisibility(GONE);
                duration30View.setVisibility(GONE);
                duration60View.setVisibility(GONE);
            } else if (duration <= 10) {
                duration10View.setVisibility(GONE);
                duration15View.setVisibility(GONE);
                duration30View.setVisibility(GONE);
                duration60View.setVisibility(GONE);
            } else if (duration <= 15) {
                duration15View.setVisibility(GONE);
                duration30View.setVisibility(GONE);
                duration60View.setVisibility(GONE);
            } else if (duration <= 30) {
                duration30View.setVisibility(GONE);
                duration60View.setVisibility(GONE);
            } else if (duration <= 60) {
                duration60View.setVisibility(GONE);
            }
            // Example: duration 12 hides 15s, 30s and 60s and leaves 5s and 10s. Any duration over
            // 60 hides none, and 5 or less hides all five.
            durationCurrentView.setVisibility(VISIBLE);
            durationCurrentView.setText(duration + "s");
            // The bar shows whichever is smaller. With limit 10, duration 12 shows "10s", and
            // duration 8 shows "8s" and turns the current label white. A limit of 0 (music) or -1
            // always takes the second branch.
            if (durationLimit > 0 && duration >= durationLimit) {
                bottomBarDuration.setText(durationLimit + "s");
            } else {
                durationCurrentView.setTextColor(context.getResources().getColor(R.color.white));
                bottomBarDuration.setText(duration + "s");
            }
        }
    }

    /**
     * Stores the limit, updates the bar text, and colours the matching label white and the rest in
     * the other colour. Repeating the current value returns before anything changes or is posted.
     */
    public void setDurationLimit(int durationLimit, boolean sendMsg) {
        if (this.durationLimit == durationLimit) {
            return;
        }
        this.durationLimit = durationLimit;

        // For duration_music the bar shows the reported duration rather than "0s". If none has
        // been reported, the field is still -1 and is printed as it is.
        if (durationLimit == VideoDuration.duration_music) {
            bottomBarDuration.setText(duration + "s");
        } else {
            bottomBarDuration.setText(this.durationLimit + "s");
        }

        // Exactly one of the six labels is white in each branch. A value outside the VideoDuration
        // constants updates the bar text but leaves the colours as they were.
        if (this.durationLimit == VideoDuration.duration_5S) {
            duration5View.setTextColor(context.getResources().getColor(R.color.white));
            duration10View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            duration15View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            duration30View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            duration60View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            durationCurrentView.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        } else if (this.durationLimit == VideoDuration.duration_10S) {
            duration10View.setTextColor(context.getResources().getColor(R.color.white));
            duration5View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            duration15View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            duration30View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            duration60View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            durationCurrentView.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        } else if (this.durationLimit == VideoDuration.duration_15S) {
            duration15View.setTextColor(context.getResources().getColor(R.color.white));
            duration5View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            duration10View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            duration30View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            duration60View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            durationCurrentView.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        } else if (this.durationLimit == VideoDuration.duration_30S) {
            duration30View.setTextColor(context.getResources().getColor(R.color.white));
            duration5View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            duration10View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            duration15View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            duration60View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            durationCurrentView.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        } else if (this.durationLimit == VideoDuration.duration_60S) {
            duration60View.setTextColor(context.getResources().getColor(R.color.white));
            duration5View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            duration10View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            duration15View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            duration30View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            durationCurrentView.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        } else if (this.durationLimit == VideoDuration.duration_music) {
            duration60View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            duration5View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            duration10View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            duration15View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            duration30View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            durationCurrentView.setTextColor(context.getResources().getColor(R.color.white));
        }

        // Like message 41, the limit goes into msg.obj as a boxed Integer.
        if (sendMsg) {
            handler.obtainMessage(42, this.durationLimit).sendToTarget();
        }
    }

    /**
     * Switches between the music layout, where only the music label shows and no fixed duration
     * choice does, and the normal layout with the four section choices. It then highlights the
     * chosen label and rewrites the bar's section text.
     */
    public void setSection(int section, boolean sendMsg) {
        if (this.section == section) {
            return;
        }
        CameraVideoSettingView.this.section = section;
        // Cleared before each append below, so the bar shows only the new section. A value that
        // matches no branch leaves the bar label empty.
        barTextBuilder.setLength(0);
        // In music mode, all five fixed duration choices are hidden, while durationCurrentView is
        // left as setDuration last set it.
        if (section == VideoSection.section_music) {
            duration5View.setVisibility(GONE);
            duration10View.setVisibility(GONE);
            duration15View.setVisibility(GONE);
            duration30View.setVisibility(GONE);
            duration60View.setVisibility(GONE);
            sectionMusicView.setVisibility(VISIBLE);
            section2View.setVisibility(GONE);
            section4View.setVisibility(GONE);
            section6View.setVisibility(GONE);
            sectionFreeView.setVisibility(GONE);
        } else {
            sectionMusicView.setVisibility(GONE);
            section2View.setVisibility(VISIBLE);
            section4View.setVisibility(VISIBLE);
            section4View.setVisibility(VISIBLE);
            section6View.setVisibility(VISIBLE);
            sectionFreeView.setVisibility(VISIBLE);
            // The fixed durations are restored only if no duration has been reported. Otherwise,
            // the choices that setDuration trimmed stay hidden.
            if (duration == -1) {
                duration5View.setVisibility(VISIBLE);
                duration10View.setVisibility(VISIBLE);
                duration15View.setVisibility(VISIBLE);
                duration30View.setVisibility(VISIBLE);
                duration60View.setVisibility(VISIBLE);
            }
        }

        // The music label's visibility is checked again before it is coloured, so it is visible
        // whenever it is selected.
        if (section == VideoSection.section_music) {
            barTextBuilder.append(context.getString(R.string.camera_set_section_music));
            if (sectionMusicView.getVisibility() != VISIBLE) {
                sectionMusicView.setVisibility(VISIBLE);
            }
            sectionMusicView.setTextColor(context.getResources().getColor(R.color.white));
            section2View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            section4View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            section6View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            sectionFreeView.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        } else if (section == VideoSection.section_2) {
            barTextBuilder.append(context.getString(R.string.camera_set_section_2));
            section2View.setTextColor(context.getResources().getColor(R.color.white));
            sectionMusicView.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            section4View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            section6View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            sectionFreeView.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        } else if (section == VideoSection.section_4) {
            barTextBuilder.append(context.getString(R.string.camera_set_section_4));
            section4View.setTextColor(context.getResources().getColor(R.color.white));
            sectionMusicView.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            section2View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            section6View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            sectionFreeView.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        } else if (section == VideoSection.section_6) {
            barTextBuilder.append(context.getString(R.string.camera_set_section_6));
            section6View.setTextColor(context.getResources().getColor(R.color.white));
            sectionMusicView.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            section2View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            section4View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            sectionFreeView.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        } else if (section == VideoSection.section_free) {
            barTextBuilder.append(context.getString(R.string.camera_set_section_free));
            sectionFreeView.setTextColor(context.getResources().getColor(R.color.white));
            sectionMusicView.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            section2View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            section4View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            section6View.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
        }
        // The bar text is refreshed on every change that gets past the early return, even when the
        // section matches no branch.
        bottomBarText.setText(barTextBuilder.toString());

        // The section is posted as a boxed Integer in msg.obj, the same as messages 41 and 42.
        if (sendMsg) {
            handler.obtainMessage(43, this.section).sendToTarget();
        }
    }

    /**
     * Drops the mode row to the first icon, untinted and no longer tappable, and puts that icon's
     * drawable on the bar. The mode field and the Handler are left untouched.
     */
    public void reset() {
        bottomBarIcon.setImageResource(R.drawable.p2d_camera_video_setting_view_0410);
        //只保留第一个模式，其他隐藏
        mode1Icon.setVisibility(VISIBLE);
        // With the listener removed, taps on this icon no longer reach onClick, so message 41
        // cannot be posted from the mode row after a reset.
        mode1Icon.setOnTouchListener(null);
        mode1Icon.clearColorFilter();
        mode3Icon.setVisibility(View.GONE);
        mode2Icon.setVisibility(View.GONE);
        mode5Icon.setVisibility(View.GONE);
        mode4Icon.setVisibility(View.GONE);
    }

    /**
     * Unlike a bar tap, this fades the panel out and posts no message 44.
     */
    public void hidePanel() {
        // Returns at once if the panel is already hidden, so a second call does not start another
        // fade.
        if (panelLayout.getVisibility() != VISIBLE) return;
        AnimationHelper.fadeView(panelLayout, 200, 0, 1f, 0, false, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility changes only once the fade ends, so the panel stays VISIBLE while it
                // fades.
                panelLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * SOURCE retention means the annotation is dropped at compile time. Only its int constants,
     * which are implicitly public static final, are used as plain values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoRotate {
        int rotate_0 = 0;
        int rotate_90 = 90;
        int rotate_180 = 180;
        int rotate_270 = 270;
    }

    /**
     * Limits in seconds. duration_music (0) means the limit follows the reported duration and
     * highlights the current-duration label.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoDuration {
        int duration_music = 0;
        int duration_5S = 5;
        int duration_10S = 10;
        int duration_15S = 15;
        int duration_30S = 30;
        int duration_60S = 60;
    }

    /**
     * Section values passed to setSection and posted in message 43. Music is 0 and free is 1, and
     * the others are the number of sections.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoSection {
        int section_music = 0;
        int section_free = 1;
        int section_2 = 2;
        int section_4 = 4;
        int section_6 = 6;
    }
}
