/*
 * Builds a music panel entirely in code as a vertical stack of three sections. The first is a
 * 160dp bar holding a cover disc with a play icon, a name column and a right-hand button slot. The
 * second is a wave-cutting zone, and the third is a share/URL footer. initViews creates each
 * section container and then calls the init method that fills it, so those methods rely on the
 * container fields already being assigned. The wave zone, footer, progress frame and both buttons
 * start GONE, so callers show them through the protected fields. Every pressable view shares
 * touchScaleListener, which only animates scale and never consumes the touch.
 */
package com.elnenor.beautymusiclibs.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.beautymusiclibs.R;
import com.elnenor.beautymusiclibs.bean.StyleConfig;
import com.elnenor.beautymusiclibs.utils.DensityUtils;

public class ContentView extends RelativeLayout {

    /**
     * Protected references assigned once during initViews; they are the only handles for changing
     * text, images and visibility after construction, since no setters exist here.
     */
    protected View leftSpacer;
    protected View rightSpacer;
    protected MusicCutScrollView waveScroll;
    protected FrameLayout coverZone;
    protected LinearLayout labelRoot;
    protected RelativeLayout waveZone;
    protected LinearLayout waveContainer;
    protected LinearLayout httpLayout;
    protected RelativeLayout barLayout;
    protected LinearLayout nameContainer;
    protected ImageView coverImage;
    protected TextView nameText;
    protected ImageView playStateIcon;
    protected RoundRectProgress progressView;
    protected TextView progressText;
    protected TextView useButton;
    protected TextView completeButton;
    protected FrameLayout progressRoot;
    protected TextView shareText;
    protected TextView urlText;

    /**
     * Views of the wave zone. waveView sits between leftSpacer and rightSpacer inside waveScroll,
     * while cutRegion and the two time labels sit directly in waveZone.
     */
    protected MusicWaveView waveView;
    protected ImageView cutRegion;
    protected TextView startTimeText;
    protected TextView endTimeText;
    public ContentView(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end in initViews, so the whole hierarchy exists as soon as the view is
     * built. touchScaleListener is already assigned by then, because field initializers run right
     * after super returns and before initViews.
     */
    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @SuppressLint("SetTextI18n")
    public void initViews() {
        // A vertical LinearLayout stacks the bar, wave zone and footer top to bottom in the order
        // they are added below.
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(linearLayout, layoutParams);

        barLayout = new RelativeLayout(getContext());
        // barLayout must exist before the three init calls that follow, since each of them adds
        // its views into it.
        barLayout.setId(R.id.music_bar);
        // Fixed 160dp height; the cover, name column and button slot inside it all use
        // CENTER_VERTICAL, so they line up on the bar's middle.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.toPx(160));
        linearLayout.addView(barLayout, linearLayoutParams);
        //左侧封面部分
        initCoverZone();
        //控制面板
        initNameViews();
        //进度与按钮
        initProgressViews();

        waveZone = new RelativeLayout(getContext());
        // Hidden until a caller shows it; when visible it takes 122dp plus a 31dp bottom margin in
        // the stack.
        waveZone.setVisibility(GONE);
        waveZone.setId(R.id.music_mave_zone);
        LinearLayout.LayoutParams zoneParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.toPx(122));
        zoneParams.bottomMargin = DensityUtils.toPx(31);
        // waveZone is added before initWaveViews runs, because that method adds its views into
        // this field.
        linearLayout.addView(waveZone, zoneParams);
        //波形控制面板
        initWaveViews();

        httpLayout = new LinearLayout(getContext());
        // The footer also starts GONE. initShareViews fills it, so it must be assigned first.
        httpLayout.setVisibility(GONE);
        httpLayout.setId(R.id.music_http);
        httpLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams httpParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        httpParams.bottomMargin = DensityUtils.toPx(40);
        httpParams.topMargin = DensityUtils.toPx(10);
        httpParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(httpLayout, httpParams);
        //url部分
        initShareViews();
    }

    /**
     * 左侧封面区域
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initCoverZone() {
        // Square 112dp frame, 28dp from the bar's left edge. Its id is the anchor that
        // initNameViews uses to place the name column to its right.
        coverZone = new FrameLayout(getContext());
        coverZone.setId(R.id.music_round_cover_zone);
        RelativeLayout.LayoutParams zoneParams = new RelativeLayout.LayoutParams(DensityUtils.toPx(112), DensityUtils.toPx(112));
        zoneParams.leftMargin = DensityUtils.toPx(28);
        zoneParams.addRule(RelativeLayout.CENTER_VERTICAL);
        barLayout.addView(coverZone, zoneParams);

        // The disc image is set as a background and playStateIcon is added after it at full size,
        // so the icon draws on top of the disc.
        coverImage = new ImageView(getContext());
        coverImage.setId(R.id.music_round_cover);
        coverImage.setBackgroundResource(R.drawable.music_vinyl_icon);
        FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        coverZone.addView(coverImage, coverParams);

        playStateIcon = new ImageView(getContext());
        playStateIcon.setId(R.id.music_play_state_icon);
        // Press feedback only. The listener returns false, so any click handling has to be
        // attached to the icon separately.
        playStateIcon.setOnTouchListener(touchScaleListener);
        playStateIcon.setImageResource(R.drawable.music_play_icon);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        coverZone.addView(playStateIcon, iconParams);
    }

    /**
     * 初始化名称
     */
    @SuppressLint("SetTextI18n")
    public void initNameViews() {
        nameContainer = new LinearLayout(getContext());
        nameContainer.setOrientation(LinearLayout.VERTICAL);
        // Fixed 392dp wide column placed right of the cover and 16dp away from it. Long names stay
        // on one line and scroll as a marquee instead of wrapping.
        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(DensityUtils.toPx(392), RelativeLayout.LayoutParams.WRAP_CONTENT);
        nameParams.addRule(RelativeLayout.RIGHT_OF, R.id.music_round_cover_zone);
        nameParams.leftMargin = DensityUtils.toPx(16);
        nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
        barLayout.addView(nameContainer, nameParams);

        nameText = new TextView(getContext());
        nameText.setSingleLine();
        nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE); //设置marquee类型
        nameText.setSingleLine(true);
        // A limit of -1 repeats the marquee indefinitely. setSelected(true) below is what starts
        // it, because a TextView marquee only runs while the view is selected or focused.
        nameText.setMarqueeRepeatLimit(-1);
        nameText.setText("歌名");
        nameText.setSelected(true);
        nameText.setId(R.id.music_name);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // 0x66FFFFFF is white at 40% alpha, dimmer than the fully opaque white used for the other
        // texts.
        nameText.setTextColor(0x66FFFFFF);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        nameContainer.addView(nameText, textParams);

        // A horizontal row 8dp under the name. It is left empty here and is reachable only through
        // the protected field and its id.
        labelRoot = new LinearLayout(getContext());
        labelRoot.setId(R.id.music_label_root);
        labelRoot.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rootParams.topMargin = DensityUtils.toPx(8);
        nameContainer.addView(labelRoot, rootParams);
    }

    /**
     * 进度视图
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initProgressViews() {
        // progressRoot, useButton and completeButton each get the same 118x66dp box, right-aligned
        // with a 30dp margin and vertically centred, so the three overlap in one slot. All start
        // GONE, so which one shows depends entirely on later visibility changes.
        progressRoot = new FrameLayout(getContext());
        progressRoot.setId(R.id.music_progress_root);
        progressRoot.setVisibility(GONE);
        RelativeLayout.LayoutParams progressRootParams = new RelativeLayout.LayoutParams(DensityUtils.toPx(118), DensityUtils.toPx(66));
        progressRootParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        progressRootParams.addRule(RelativeLayout.CENTER_VERTICAL);
        progressRootParams.rightMargin = DensityUtils.toPx(30);
        barLayout.addView(progressRoot, progressRootParams);

        // The progress drawing and progressText share one FrameLayout; the text is added second
        // and centred, so it draws over the progress view.
        progressView = new RoundRectProgress(getContext());
        progressView.setId(R.id.music_progress);
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        progressRoot.addView(progressView, progressParams);
        progressText = new TextView(getContext());
        progressText.setOnTouchListener(touchScaleListener);
        progressText.setGravity(Gravity.CENTER);
        progressText.setId(R.id.music_progress_tv);
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        progressText.setTextColor(0xFFFFFFFF);
        FrameLayout.LayoutParams progressTextParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressTextParams.gravity = Gravity.CENTER;
        progressRoot.addView(progressText, progressTextParams);
        useButton = new TextView(getContext());
        useButton.setOnTouchListener(touchScaleListener);
        useButton.setVisibility(GONE);
        useButton.setBackgroundColor(0xFF1F2EB6);
        useButton.setGravity(Gravity.CENTER);
        useButton.setText(R.string.music_view_use);
        useButton.setId(R.id.music_use_btn);
        useButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        useButton.setTextColor(0xFFFFFFFF);
        RelativeLayout.LayoutParams useButtonParams = new RelativeLayout.LayoutParams(DensityUtils.toPx(118), DensityUtils.toPx(66));
        useButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        useButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        useButtonParams.rightMargin = DensityUtils.toPx(30);
        barLayout.addView(useButton, useButtonParams);
        completeButton = new TextView(getContext());
        completeButton.setOnTouchListener(touchScaleListener);
        completeButton.setBackgroundColor(0xFF1F2EB6);
        completeButton.setGravity(Gravity.CENTER);
        completeButton.setVisibility(GONE);
        completeButton.setText(R.string.music_view_finish);
        completeButton.setId(R.id.music_complete_btn);
        completeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        completeButton.setTextColor(0xFFFFFFFF);
        RelativeLayout.LayoutParams completeButtonParams = new RelativeLayout.LayoutParams(DensityUtils.toPx(118), DensityUtils.toPx(66));
        completeButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        completeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        completeButtonParams.rightMargin = DensityUtils.toPx(30);
        barLayout.addView(completeButton, completeButtonParams);

    }

    /**
     * 波形视图
     */
    @SuppressLint("SetTextI18n")
    public void initWaveViews() {
        // A fresh default StyleConfig supplies two sizes here: getItemWidth becomes the scroll
        // height and getHeight becomes the width of the cut marker.
        StyleConfig styleConfig = StyleConfig.Defaults.createDefault();
        waveScroll = new MusicCutScrollView(getContext());
        waveScroll.setId(R.id.music_wave_scroll);
        // fillViewport stretches the scroll content to the viewport when the wave is shorter, and
        // the hidden scrollbar keeps the strip free of a bar overlay.
        waveScroll.setFillViewport(true);
        waveScroll.setHorizontalScrollBarEnabled(false);
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, styleConfig.getItemWidth());
        scrollParams.topMargin = DensityUtils.toPx(8);
        waveZone.addView(waveScroll, scrollParams);

        waveContainer = new LinearLayout(getContext());
        waveContainer.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets waveContainer grow with the spacers and the wave, and that total
        // width sets how far waveScroll can scroll.
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        waveScroll.addView(waveContainer, containerParams);

        // 156dp spacers pad both sides of the wave, so even at either scroll end the wave starts
        // or ends 156dp in from the viewport edge.
        leftSpacer = new View(getContext());
        LinearLayout.LayoutParams leftSpacerParams = new LinearLayout.LayoutParams(DensityUtils.toPx(156), RelativeLayout.LayoutParams.MATCH_PARENT);
        waveContainer.addView(leftSpacer, leftSpacerParams);

        waveView = new MusicWaveView(getContext());
        waveView.setId(R.id.music_wave_view);
        LinearLayout.LayoutParams waveParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        waveContainer.addView(waveView, waveParams);

        rightSpacer = new View(getContext());
        LinearLayout.LayoutParams rightSpacerParams = new LinearLayout.LayoutParams(DensityUtils.toPx(156), RelativeLayout.LayoutParams.MATCH_PARENT);
        waveContainer.addView(rightSpacer, rightSpacerParams);

        // cutRegion is added to waveZone rather than to the scroll content, so it stays fixed at
        // the horizontal centre while the wave scrolls. Being added after waveScroll, it draws on
        // top.
        cutRegion = new ImageView(getContext());
        cutRegion.setImageResource(R.drawable.music_cut_region);
        RelativeLayout.LayoutParams cutRegionParams = new RelativeLayout.LayoutParams(styleConfig.getHeight(), DensityUtils.toPx(84));
        cutRegionParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        waveZone.addView(cutRegion, cutRegionParams);

        // The initial text is fixed here. A 167dp margin pins this label at the bottom-left, and
        // endTimeText mirrors it at the bottom-right.
        startTimeText = new TextView(getContext());
        startTimeText.setText("0:00" + "开始");
        startTimeText.setId(R.id.music_start_time);
        startTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        startTimeText.setTextColor(0xFFFFFFFF);
        RelativeLayout.LayoutParams startTimeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        startTimeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        startTimeParams.leftMargin = DensityUtils.toPx(167);
        waveZone.addView(startTimeText, startTimeParams);
        endTimeText = new TextView(getContext());
        endTimeText.setText("0:09" + "结束");
        endTimeText.setId(R.id.music_end_time);
        endTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        endTimeText.setTextColor(0xFFFFFFFF);
        RelativeLayout.LayoutParams endTimeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        endTimeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        endTimeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        endTimeParams.rightMargin = DensityUtils.toPx(167);
        waveZone.addView(endTimeText, endTimeParams);
    }

    /**
     * 分享文字部分
     */
    @SuppressLint("SetTextI18n")
    public void initShareViews() {

        // Two stacked lines, the share string resource and a fixed URL text, each centred
        // horizontally inside the vertical footer.
        shareText = new TextView(getContext());
        shareText.setText(R.string.music_view_share);
        shareText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        shareText.setTextColor(0xFF444444);
        LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        shareParams.gravity = Gravity.CENTER_HORIZONTAL;
        httpLayout.addView(shareText, shareParams);

        urlText = new TextView(getContext());
        urlText.setText("http://www.music.example/music/");
        urlText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        urlText.setTextColor(0xFF444444);
        LinearLayout.LayoutParams urlParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        urlParams.gravity = Gravity.CENTER_HORIZONTAL;
        httpLayout.addView(urlText, urlParams);
    }

    /**
     * Shrinks a pressed view to 85% on ACTION_DOWN and restores full size on ACTION_UP or
     * ACTION_CANCEL, so an aborted press also returns it to normal. Returning false lets the
     * view's own click handling still receive the events.
     */
    @SuppressLint("ClickableViewAccessibility")
    View.OnTouchListener touchScaleListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v == null) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setScaleX(0.85f);
                    v.setScaleY(0.85f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setScaleX(1f);
                    v.setScaleY(1f);
                    break;
            }
            return false;
        }
    };
}
