/*
 * Builds, entirely in code, the black bottom panel of a video pre-edit screen: a
 * cancel/confirm/title header, a row of four tool icons, and a hidden adjustment area that holds a
 * beauty slider, a filter list and a canvas-ratio picker, plus a separate speed row. Every
 * touchable child shares one ScaleTouchListener that forwards press and release to a TouchCallback
 * set by the owner, which decides what each tap means. The owner sets the public processMode and
 * then calls setPanelVisible(true) to show the matching sub-panel; onGroupClicked and
 * resetSelection also branch on that mode. Beauty slider changes are written into one
 * BeautyShapeBean and posted to the constructor's Handler as message 11.
 */
package com.elnenor.video.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.camera.R;
import com.elnenor.camera.bean.BeautyShapeBean;
import com.elnenor.camera.filter.FilterListHelper;
import com.elnenor.camera.recyclerView.FilterAdapter;
import com.elnenor.camera.widget.FilterView;
import com.elnenor.camera.widget.RateView;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.BitmapUtils;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.videosupportlibs.ProcessMode;

import java.util.ArrayList;

/**
 * The class has only a (Context, Handler) constructor, so it can't be inflated from XML; the lint
 * annotation silences the warning about that.
 */
@SuppressLint("ViewConstructor")
public class VideoPreEditBottomView extends RelativeLayout
{
    /**
     * Must be an Activity, because loadFilterItems casts it to one; any other Context throws
     * ClassCastException during construction.
     */
    private final Context context;
    /**
     * Bottom-aligned area 554 reference units tall, added after bottomLayout so it is drawn over
     * the icon row; it stays GONE until setPanelVisible(true) shows it for BEAUTY, CANVASADJUST or
     * the filter mode.
     */
    private RelativeLayout adjustLayout;
    private LinearLayout bottomLayout;
    private RateView rateView;
    /**
     * Read by setPanelVisible, onGroupClicked and resetSelection; the default CLIP matches no case
     * in setPanelVisible's switch, so entering with it changes nothing.
     */
    public ProcessMode processMode = ProcessMode.CLIP;

    //美颜
    private ImageView ivCleanFace, ivSkinColor, iv_return, iv_faceclean, iv_filter, iv_speed, iv_canvas;
    private TextView tv_cancel, tv_confirm, tv_title, tvCleanFace, tvSkinColor, tv_speedSlowest, tv_speedSlow, tv_speedNormal, tv_speedFast;
    /**
     * Chooses which value the slider listener writes and which range refreshRateView loads; only
     * onGroupClicked changes it.
     */
    private int beautyMode = 0;//0:清洁,1:肤色
    /**
     * Receives message 11 with the BeautyShapeBean as obj on every slider change.
     */
    private Handler handler;
    /**
     * Created on the first slider change and then reused, so each posted message carries both the
     * latest clean and color values.
     */
    private BeautyShapeBean beautyShape;
    private LinearLayout llCleanFace, llSkinColor, speedLayout;
    /**
     * Stays null until setManTouchListener is called; the touch listener skips forwarding while it
     * is null.
     */
    private TouchCallback touchCallback;

    //滤镜
    private FilterView filterView;
    /**
     * Built once in loadFilterItems before buildLayout hands it to filterView.setData.
     */
    public ArrayList<FilterAdapter.ItemInfo> filterItems;
    private TextView tvCanvasHint;
    private LinearLayout llPicture;
    private ImageView frame9_16, frame3_4, frame16_9, frame235_1, frame1_1;
    private RateView.RateChangeListener rateChangeListener = new RateView.RateChangeListener()
    {
        @Override
        public void onValueChanged(int progress, int value)
        {
            // Lazy creation, so no message is sent until the user actually moves the slider.
            if (beautyShape == null)
                beautyShape = new BeautyShapeBean();
            if (beautyMode == 0)
            {
                // Scales the slider value to a fraction of 8; a value of 4 gives clean = 0.5.
                beautyShape.clean = value * 1.0f / 8.0f;
                // The raw progress is kept per mode so refreshRateView can put the slider back
                // where it was when the user switches between clean and color.
                cleanProgress = progress;
            } else if (beautyMode == 1)
            {
                colorProgress = progress;
                // Scales by 6; the default colorRateValue of 6 gives 1.0, and a value of 3 gives
                // 0.5.
                beautyShape.color = value * 1.0f / 6.0f;
            }
            // The same bean instance is sent every time, so the receiver sees the current value of
            // the mode not being edited as well.
            handler.obtainMessage(11, beautyShape).sendToTarget();
        }

        @Override
        public void onAction(int value)
        {

        }
    };
    /**
     * Slider settings per beauty mode, passed to rateView.setRate as (max, value, progress); color
     * starts at value and progress 6, clean at 0.
     */
    private int cleanMaxRate = 9;
    private int cleanRateValue = 0;
    private int cleanProgress = 0;
    private int colorMaxRate = 13;
    private int colorRateValue = 6;
    private int colorProgress = colorRateValue;
    /**
     * Shared by every touchable child; only press and release reach the callback, while moves and
     * cancels are dropped, so a cancelled gesture produces no onTouchUp.
     */
    private ScaleTouchListener touchListener = new ScaleTouchListener()
    {
        @Override
        public void onRelease(View v, MotionEvent event)
        {
            if (touchCallback != null)
                touchCallback.onTouchUp(v, event);
        }

        @Override
        public void onPress(View v, MotionEvent event)
        {
            if (touchCallback != null)
                touchCallback.onTouchDown(v, event);
        }

        @Override
        public void onMove(View v, MotionEvent event)
        {

        }

        @Override
        public void onCancel(View v, MotionEvent event)
        {

        }
    };

    /**
     * The order matters: loadFilterItems must run before buildLayout, which passes filterItems to
     * filterView.setData.
     */
    public VideoPreEditBottomView(Context context, Handler handler)
    {
        super(context);
        this.context = context;
        this.handler = handler;
        this.setBackgroundColor(Color.BLACK);
        loadFilterItems();
        buildLayout();
    }

    /**
     * Sizes go through ScreenAdapter, scaled from 1080-wide and 1920-tall reference values; -1 and
     * -2 in the layout params are MATCH_PARENT and WRAP_CONTENT.
     */
    private void buildLayout()
    {
        // Cancel sits at the top-left in a 150 by 130 box; the header line below is placed at 132
        // so it sits just under this row.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(150), ScreenAdapter.adaptWidth1920(130));
        tv_cancel = new TextView(context);
        tv_cancel.setText(this.getResources().getString(R.string.cancel));
        tv_cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv_cancel.setTextColor(Color.parseColor("#5b5b5b"));
        tv_cancel.setGravity(Gravity.CENTER);
        tv_cancel.setOnTouchListener(touchListener);
        addView(tv_cancel, params);

        //返回键
        params = new RelativeLayout.LayoutParams(-2, -2);
        // Shares the top-left corner with tv_cancel and starts GONE; only the speed mode shows it,
        // in place of cancel and confirm.
        iv_return = new ImageView(context);
        iv_return.setImageResource(R.drawable.edit_hint);
        iv_return.setPadding(ScreenAdapter.adaptWidth1080(20), ScreenAdapter.adaptWidth1080(10), ScreenAdapter.adaptWidth1080(20), ScreenAdapter.adaptWidth1080(10));
        iv_return.setVisibility(GONE);
        iv_return.setOnTouchListener(touchListener);
        addView(iv_return, params);


        // Same size as cancel but aligned to the right edge.
        params = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(150), ScreenAdapter.adaptWidth1920(130));
        params.addRule(ALIGN_PARENT_RIGHT);
        tv_confirm = new TextView(context);
        tv_confirm.setText(this.getResources().getString(R.string.confirm));
        tv_confirm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv_confirm.setTextColor(Color.parseColor("#196eff"));
        tv_confirm.setGravity(Gravity.CENTER);
        tv_confirm.setOnTouchListener(touchListener);
        addView(tv_confirm, params);


        // The title gets no text here; the owner sets it through getTv_title.
        params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(CENTER_HORIZONTAL);
        params.topMargin = ScreenAdapter.adaptWidth1920(45);
        tv_title = new TextView(context);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv_title.setTextColor(Color.parseColor("#4d4d4d"));
        addView(tv_title, params);
        //线
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(-1, ScreenAdapter.adaptWidth1920(1));
        // A 1-unit divider drawn just below the 130-tall header buttons.
        lineParams.topMargin = ScreenAdapter.adaptWidth1920(132);
        View line = new View(getContext());
        line.setBackgroundColor(Color.parseColor("#0e0e0e"));

        addView(line, lineParams);

        // Tool icon row, 76 units above the bottom; setPanelVisible slides it out whenever a
        // sub-panel opens and back in on exit.
        params = new RelativeLayout.LayoutParams(-1, -2);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.bottomMargin = ScreenAdapter.adaptWidth1920(76);
        bottomLayout = new LinearLayout(context);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(bottomLayout, params);
        // Icons run face-clean, filter, speed, canvas; the first gets a 45 left margin and each
        // later one 186.
        LinearLayout.LayoutParams pam_spa = new LinearLayout.LayoutParams(-2, -2);
        pam_spa.leftMargin = ScreenAdapter.adaptWidth1080(45);
        iv_faceclean = new ImageView(context);
        iv_faceclean.setOnTouchListener(touchListener);
        iv_faceclean.setImageResource(R.drawable.clean_face2);

        bottomLayout.addView(iv_faceclean, pam_spa);
        LinearLayout.LayoutParams pam_filter = new LinearLayout.LayoutParams(-2, -2);
        pam_filter.leftMargin = ScreenAdapter.adaptWidth1080(186);
        iv_filter = new ImageView(context);
        iv_filter.setOnTouchListener(touchListener);
        iv_filter.setImageResource(R.drawable.filter2);
        bottomLayout.addView(iv_filter, pam_filter);

        LinearLayout.LayoutParams pam_speed = new LinearLayout.LayoutParams(-2, -2);
        pam_speed.leftMargin = ScreenAdapter.adaptWidth1080(186);
        iv_speed = new ImageView(context);
        iv_speed.setOnTouchListener(touchListener);
        iv_speed.setImageResource(R.drawable.speed_rate);
        bottomLayout.addView(iv_speed, pam_speed);

        LinearLayout.LayoutParams pam_canvas = new LinearLayout.LayoutParams(-2, -2);
        pam_canvas.leftMargin = ScreenAdapter.adaptWidth1080(186);
        iv_canvas = new ImageView(context);
        iv_canvas.setOnTouchListener(touchListener);
        iv_canvas.setImageResource(R.drawable.pre_canvas2);
        bottomLayout.addView(iv_canvas, pam_canvas);

        //调节布局
        RelativeLayout.LayoutParams pam_mater = new RelativeLayout.LayoutParams(-1, ScreenAdapter.adaptWidth1920(554));
        // Bottom-aligned like bottomLayout but taller, so while visible it covers the icon row.
        pam_mater.addRule(ALIGN_PARENT_BOTTOM);
        adjustLayout = new RelativeLayout(context);
        adjustLayout.setVisibility(GONE);
        addView(adjustLayout, pam_mater);

        //比率view
        RelativeLayout.LayoutParams pam_rate = new RelativeLayout.LayoutParams(-2, -2);
        pam_rate.addRule(CENTER_HORIZONTAL);
        pam_rate.topMargin = ScreenAdapter.adaptHeight1920(91);
        // Starts with the clean range (max cleanMaxRate, value 0, progress 0) since beautyMode
        // starts at 0; refreshRateView switches range later.
        rateView = new RateView(context, ShareData.m_screenRealWidth
                , ScreenAdapter.adaptWidth1920(185)
                , ScreenAdapter.adaptWidth1080(45)
                , ScreenAdapter.adaptWidth1080(45)
                , cleanMaxRate, 0, 0);
        rateView.setOnChangeListener(rateChangeListener);
        rateView.setIsMoveCallback(true);
        adjustLayout.addView(rateView, pam_rate);

        //画布提示
        RelativeLayout.LayoutParams pam_canvasText = new RelativeLayout.LayoutParams(-2, -2);
        pam_canvasText.addRule(CENTER_HORIZONTAL);
        pam_canvasText.topMargin = ScreenAdapter.adaptHeight1920(78);
        tvCanvasHint = new TextView(context);
        tvCanvasHint.setTextColor(Color.parseColor("#333333"));
        tvCanvasHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tvCanvasHint.setText(R.string.canvas_adjust_hint);
        tvCanvasHint.setVisibility(GONE);
        adjustLayout.addView(tvCanvasHint, pam_canvasText);

        //选择图幅
        RelativeLayout.LayoutParams pam_selRate = new RelativeLayout.LayoutParams(-2, ScreenAdapter.adaptHeight1920(160));
        pam_selRate.leftMargin = ScreenAdapter.adaptWidth1080(42);
        pam_selRate.topMargin = ScreenAdapter.adaptWidth1920(140);
        llPicture = new LinearLayout(context);
        llPicture.setOrientation(LinearLayout.HORIZONTAL);
        // Starts INVISIBLE so it keeps its space; setPanelVisible later switches it between
        // VISIBLE and GONE.
        llPicture.setVisibility(INVISIBLE);
        adjustLayout.addView(llPicture, pam_selRate);

        LinearLayout.LayoutParams pam_selhint = new LinearLayout.LayoutParams(-2, -2);
        pam_selhint.gravity = Gravity.CENTER_VERTICAL;
        TextView tvRate = new TextView(context);
        tvRate.setGravity(Gravity.CENTER);
        tvRate.setText(R.string.canvas_adjust);
        tvRate.setTextColor(Color.parseColor("#333333"));
        tvRate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        llPicture.addView(tvRate, pam_selhint);

        LinearLayout.LayoutParams pam_selBg = new LinearLayout.LayoutParams(-2, -2);
        pam_selBg.gravity = Gravity.CENTER_VERTICAL;
        pam_selBg.leftMargin = ScreenAdapter.adaptWidth1080(100);
        LinearLayout bg = new LinearLayout(context);
        bg.setOrientation(LinearLayout.HORIZONTAL);
        llPicture.addView(bg, pam_selBg);

        // One LayoutParams instance is shared by all five frames, so changing its margins changes
        // all of them; give a frame its own params if it needs different spacing.
        LinearLayout.LayoutParams pam_sel1 = new LinearLayout.LayoutParams(-2, -2);
        pam_sel1.leftMargin = ScreenAdapter.adaptWidth1080(10);
        pam_sel1.rightMargin = ScreenAdapter.adaptWidth1080(10);

        frame1_1 = new ImageView(context);
        frame1_1.setOnTouchListener(touchListener);
        frame1_1.setImageResource(R.drawable.frame_1_1_off_pic);
        frame3_4 = new ImageView(context);
        frame3_4.setOnTouchListener(touchListener);
        frame3_4.setImageResource(R.drawable.frame_3_4_off_pic);
        frame16_9 = new ImageView(context);
        frame16_9.setOnTouchListener(touchListener);
        frame16_9.setImageResource(R.drawable.frame_16_9_off_pic);
        frame235_1 = new ImageView(context);
        frame235_1.setOnTouchListener(touchListener);
        frame235_1.setImageResource(R.drawable.frame_235_1_off_pic);
        frame9_16 = new ImageView(context);
        frame9_16.setOnTouchListener(touchListener);
        frame9_16.setImageResource(R.drawable.frame_9_16_off_pic);

        //底部画幅顺序：9:16, 3:4, 16:9, 2.35:1, 1:1
        bg.addView(frame9_16, pam_sel1);
        // Add order here sets the on-screen order from left to right.
        bg.addView(frame3_4, pam_sel1);
        bg.addView(frame16_9, pam_sel1);
        bg.addView(frame235_1, pam_sel1);
        bg.addView(frame1_1, pam_sel1);




        // 清洁面部与肤色调整按钮
        RelativeLayout.LayoutParams pam_beauty = new RelativeLayout.LayoutParams(-1, -2);
        pam_beauty.topMargin = ScreenAdapter.adaptWidth1920(356);
        LinearLayout adjustBeauty = new LinearLayout(context);
        adjustBeauty.setOrientation(LinearLayout.HORIZONTAL);
        adjustLayout.addView(adjustBeauty, pam_beauty);

        LinearLayout.LayoutParams pam_cleanFace = new LinearLayout.LayoutParams(-2, -2);
        pam_cleanFace.leftMargin = ScreenAdapter.adaptWidth1080(307);
        pam_cleanFace.rightMargin = ScreenAdapter.adaptWidth1080(113);
        // Bottom margin keeps the labels off the bottom edge of adjustLayout.
        pam_cleanFace.bottomMargin = ScreenAdapter.adaptWidth1920(40);


        llCleanFace = new LinearLayout(context);
        llCleanFace.setOrientation(LinearLayout.VERTICAL);
        adjustBeauty.addView(llCleanFace, pam_cleanFace);

        LinearLayout.LayoutParams pam_item = new LinearLayout.LayoutParams(-2, -2);
        pam_item.gravity = Gravity.CENTER;
        ivCleanFace = new ImageView(context);
        ivCleanFace.setImageResource(R.drawable.skin_clean2);
        llCleanFace.addView(ivCleanFace, pam_item);
        // The listener is on the whole group, so the View handed to TouchCallback is llCleanFace
        // itself, which onGroupClicked compares by reference.
        llCleanFace.setOnTouchListener(touchListener);
        tvCleanFace = new TextView(context);
        tvCleanFace.setText(R.string.clean_face);
        tvCleanFace.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        llCleanFace.addView(tvCleanFace, pam_item);

        LinearLayout.LayoutParams pam_skinColor = new LinearLayout.LayoutParams(-2, -2);
        pam_skinColor.leftMargin = ScreenAdapter.adaptWidth1080(113);
        pam_skinColor.rightMargin = ScreenAdapter.adaptWidth1080(307);
        pam_skinColor.bottomMargin = ScreenAdapter.adaptWidth1920(40);

        llSkinColor = new LinearLayout(context);
        llSkinColor.setOrientation(LinearLayout.VERTICAL);
        adjustBeauty.addView(llSkinColor, pam_skinColor);

        // A fresh params object for the second group's children.
        pam_item = new LinearLayout.LayoutParams(-2, -2);
        pam_item.gravity = Gravity.CENTER;
        ivSkinColor = new ImageView(context);
        ivSkinColor.setImageResource(R.drawable.skin_color2);
        llSkinColor.addView(ivSkinColor, pam_item);

        tvSkinColor = new TextView(context);
        tvSkinColor.setText(R.string.skin_color);
        tvSkinColor.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        llSkinColor.addView(tvSkinColor, pam_item);

        // As with llCleanFace, taps on the icon or label reach the callback as llSkinColor.
        llSkinColor.setOnTouchListener(touchListener);


        //滤镜
        filterView = new FilterView(context, true, 0);
        // The filter list fills adjustLayout and, being added last, is drawn over the slider and
        // beauty groups when visible.
        pam_mater = new RelativeLayout.LayoutParams(-1, -1);
        filterView.setVisibility(GONE);
        adjustLayout.addView(filterView, pam_mater);
        filterView.setMoveRateView(true);
        // Existing flags: blur and dark adjustments off, special-effect filters on.
        filterView.setIsNeedBlurDark(false);//不需要模糊和暗度
        filterView.setIsNeedSpecialEffectFilter(true);
        //初始化滤镜
        filterView.setData(filterItems);

        //调速
        RelativeLayout.LayoutParams pam_speedLine = new RelativeLayout.LayoutParams(-1, ScreenAdapter.adaptWidth1920(132));
        // The speed row is a child of this view, not of adjustLayout, so it can be shown while
        // adjustLayout stays hidden; its 132 height matches the header.
        pam_speedLine.addRule(ALIGN_PARENT_BOTTOM);
        speedLayout = new LinearLayout(context);
        speedLayout.setOrientation(LinearLayout.HORIZONTAL);
        speedLayout.setVisibility(GONE);
        addView(speedLayout, pam_speedLine);

        LinearLayout.LayoutParams pam_sts = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(132), ScreenAdapter.adaptWidth1920(132));
        pam_sts.leftMargin = ScreenAdapter.adaptWidth1080(20);
        // The slowest label has no touch listener, so it reports no taps; its color comes from a
        // resource and resetSelection never changes it.
        tv_speedSlowest = new TextView(context);
        tv_speedSlowest.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv_speedSlowest.setGravity(Gravity.CENTER);
        tv_speedSlowest.setTextColor(getResources().getColor(R.color.video_speed_slowest_text));
        tv_speedSlowest.setText(R.string.speed_slowest);//超慢
        speedLayout.addView(tv_speedSlowest, pam_sts);

        LinearLayout.LayoutParams pam_stss = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(132), ScreenAdapter.adaptWidth1920(132));
        pam_stss.leftMargin = ScreenAdapter.adaptWidth1080(250);
        tv_speedSlow = new TextView(context);
        tv_speedSlow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv_speedSlow.setGravity(Gravity.CENTER);
        tv_speedSlow.setText(R.string.speed_slow);//慢
        tv_speedSlow.setOnTouchListener(touchListener);
        speedLayout.addView(tv_speedSlow, pam_stss);

        LinearLayout.LayoutParams pam_stn = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(132), ScreenAdapter.adaptWidth1920(132));
        pam_stn.leftMargin = ScreenAdapter.adaptWidth1080(120);
        tv_speedNormal = new TextView(context);
        tv_speedNormal.setGravity(Gravity.CENTER);
        tv_speedNormal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Normal starts in the highlight blue as the initial speed.
        tv_speedNormal.setTextColor(Color.parseColor("#196eff"));
        tv_speedNormal.setText(R.string.speed_normal);//正常
        tv_speedNormal.setOnTouchListener(touchListener);
        speedLayout.addView(tv_speedNormal, pam_stn);

        LinearLayout.LayoutParams pam_tl = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(132), ScreenAdapter.adaptWidth1920(132));
        pam_tl.leftMargin = ScreenAdapter.adaptWidth1080(120);
        tv_speedFast = new TextView(context);
        tv_speedFast.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv_speedFast.setGravity(Gravity.CENTER);
        tv_speedFast.setText(R.string.speed_fast);//快
        tv_speedFast.setOnTouchListener(touchListener);
        speedLayout.addView(tv_speedFast, pam_tl);
    }

    /**
     * Loads the current mode's max, value and saved progress into the slider; called after
     * beautyMode changes so a switch from clean (max 9) to color (max 13) also switches the range.
     */
    private void refreshRateView()
    {
        if (beautyMode == 0)
        {
            rateView.setRate(cleanMaxRate, cleanRateValue, cleanProgress);
        } else
        {
            rateView.setRate(colorMaxRate, colorRateValue, colorProgress);
        }
        // Forces a redraw so the new range shows at once.
        rateView.invalidate();
    }

    private void loadFilterItems()
    {
        // The null check means the list is built only once even if this is called again.
        if (filterItems == null)
        {
            filterItems = FilterListHelper.buildFilterItems((Activity) context,
                    false, false, true);
        }
    }

    /**
     * true opens the sub-panel for processMode with slide-fade animations; false returns to the
     * icon row and the cancel/confirm header whatever the mode.
     */
    public void setPanelVisible(boolean isEnter)
    {
        if (isEnter)
        {
            switch (processMode)
            {
                case BEAUTY:
                    // The same helper is called with the two 200-unit offsets swapped:
                    // bottomLayout gets 0 then 200, adjustLayout 200 then 0, and the exit branch
                    // reverses both.
                    AnimationHelper.slideFadeIn(bottomLayout, 150, 0f, 1f, 0f, ScreenAdapter.adaptWidth1920(200), null);
                    adjustLayout.setVisibility(VISIBLE);
                    AnimationHelper.slideFadeIn(adjustLayout, 150, 0f, 1f, ScreenAdapter.adaptWidth1920(200), 0f, null);

                    rateView.setVisibility(VISIBLE);
                    filterView.setVisibility(GONE);
                    tvCanvasHint.setVisibility(GONE);
                    llPicture.setVisibility(GONE);


                    //添加美肤图标
                    ivCleanFace.setImageResource(R.drawable.skin_clean2);//清洁面部
                    ivSkinColor.setImageResource(R.drawable.skin_color2);//肤色调整
                    tvSkinColor.setVisibility(VISIBLE);//肤色调整
                    tvCleanFace.setVisibility(VISIBLE);
                    llCleanFace.setVisibility(VISIBLE);
                    llSkinColor.setVisibility(VISIBLE);
                    // Selecting clean face on every entry resets beautyMode to 0 and highlights
                    // that group, so the slider always opens on the clean range.
                    onGroupClicked(llCleanFace);
                    break;
                // Canvas mode reuses the two beauty groups as plain icons with other images and no
                // labels; their taps are forwarded to the callback in onGroupClicked.
                case CANVASADJUST:
                    AnimationHelper.slideFadeIn(bottomLayout, 150, 0f, 1f, 0f, ScreenAdapter.adaptWidth1920(200), null);
                    adjustLayout.setVisibility(VISIBLE);
                    AnimationHelper.slideFadeIn(adjustLayout, 150, 0f, 1f, ScreenAdapter.adaptWidth1920(200), 0f, null);

                    rateView.setVisibility(GONE);
                    filterView.setVisibility(GONE);
                    tvCanvasHint.setVisibility(VISIBLE);

                    ivCleanFace.setImageResource(R.drawable.video_beauty_clean_face);
                    ivSkinColor.setImageResource(R.drawable.video_beauty_skin_color);
                    tvSkinColor.setVisibility(GONE);//肤色调整
                    tvCleanFace.setVisibility(GONE);
                    llPicture.setVisibility(VISIBLE);
                    llCleanFace.setVisibility(VISIBLE);
                    llSkinColor.setVisibility(VISIBLE);
                    // Clears any tint left from beauty mode so both icons show their own colors.
                    ivCleanFace.setColorFilter(null);
                    ivSkinColor.setColorFilter(null);
                    break;
                case Fileter:
                    // The row is hidden before its slide animation, so it disappears at once
                    // instead of only animating.
                    bottomLayout.setVisibility(GONE);
                    AnimationHelper.slideFadeIn(bottomLayout, 150, 0f, 1f, 0f, ScreenAdapter.adaptWidth1920(200), null);
                    adjustLayout.setVisibility(VISIBLE);
                    AnimationHelper.slideFadeIn(adjustLayout, 150, 0f, 1f, ScreenAdapter.adaptWidth1920(200), 0f, null);

                    filterView.setVisibility(VISIBLE);
                    rateView.setVisibility(GONE);
                    llPicture.setVisibility(GONE);
                    llCleanFace.setVisibility(GONE);
                    llSkinColor.setVisibility(GONE);
                    tvCanvasHint.setVisibility(View.GONE);
                    break;
                // The speed mode shows speedLayout instead of adjustLayout and swaps the
                // cancel/confirm pair for iv_return.
                case SPEEDRATE:
                    bottomLayout.setVisibility(GONE);
                    AnimationHelper.slideFadeIn(bottomLayout, 150, 0f, 1f, 0f, ScreenAdapter.adaptWidth1920(200), null);
                    speedLayout.setVisibility(VISIBLE);
                    AnimationHelper.slideFadeIn(speedLayout, 150, 0f, 1f, ScreenAdapter.adaptWidth1920(200), 0f, null);
                    filterView.setVisibility(VISIBLE);
                    rateView.setVisibility(GONE);
                    llPicture.setVisibility(GONE);
                    llCleanFace.setVisibility(GONE);
                    llSkinColor.setVisibility(GONE);
                    tvCanvasHint.setVisibility(View.GONE);
                    tv_cancel.setVisibility(GONE);
                    tv_confirm.setVisibility(GONE);
                    iv_return.setVisibility(VISIBLE);
                    break;
            }

        } else
        {
            // Exit shows the icon row and hides the speed row and adjustLayout, then restores
            // cancel and confirm, undoing what any mode changed.
            AnimationHelper.slideFadeIn(bottomLayout, 150, 0f, 1f, ScreenAdapter.adaptWidth1920(200), 0f, null);
            bottomLayout.setVisibility(VISIBLE);

            speedLayout.setVisibility(GONE);

            AnimationHelper.slideFadeIn(adjustLayout, 150, 0f, 1f, 0f, ScreenAdapter.adaptWidth1920(200), null);
            adjustLayout.setVisibility(GONE);

            tv_cancel.setVisibility(VISIBLE);
            tv_confirm.setVisibility(VISIBLE);
            iv_return.setVisibility(GONE);//调速确认返回箭头
        }
    }

    /**
     * In BEAUTY mode, highlights the tapped group in the theme color, turns the other white, sets
     * beautyMode, records the click and reloads the slider; in CANVASADJUST the tap is passed to
     * the callback instead. Other modes and other views do nothing.
     */
    public void onGroupClicked(ViewGroup item)
    {
        if (processMode == ProcessMode.BEAUTY)
        {
            if (item == llCleanFace)
            {
                BitmapUtils.tintImageView(context, ivCleanFace, context.getResources().getColor(R.color.theme_color));
                tvCleanFace.setTextColor(context.getResources().getColor(R.color.theme_color));
                ivSkinColor.setColorFilter(null);
                tvSkinColor.setTextColor(Color.WHITE);
                beautyMode = 0;
                AppStatistics.trackClick(R.string.stat_video_beauty_clean_face);
            } else if (item == llSkinColor)
            {
                BitmapUtils.tintImageView(context, ivSkinColor, context.getResources().getColor(R.color.theme_color));
                tvSkinColor.setTextColor(context.getResources().getColor(R.color.theme_color));
                ivCleanFace.setColorFilter(null);
                tvCleanFace.setTextColor(Color.WHITE);
                beautyMode = 1;
                AppStatistics.trackClick(R.string.stat_video_beauty_skin_color);
            }
            // Runs for any group in beauty mode; after a change to beautyMode it loads that mode's
            // range and saved progress.
            refreshRateView();
        }
        // 选择画幅
        if (processMode == ProcessMode.CANVASADJUST)
        {
            // In canvas mode these groups stand for actions the owner handles, so touchCallback
            // must be set before a tap arrives.
            if (item == llSkinColor)
            {
                touchCallback.onSkinColorSelected();
            } else if (item == llCleanFace)
            {
                touchCallback.onCleanFaceSelected();
            }
        }
    }

    /**
     * Implemented by the owner: the two select methods come from canvas-mode group taps, and the
     * touch methods receive press and release from every touchable child.
     */
    public interface TouchCallback
    {
        void onSkinColorSelected();

        void onCleanFaceSelected();

        void onTouchDown(View v, MotionEvent event);

        void onTouchUp(View v, MotionEvent event);
    }

    /**
     * Stores the callback used by the shared touch listener and by onGroupClicked; passing null
     * stops touch forwarding.
     */
    public void setManTouchListener(TouchCallback touchCallback)
    {
        this.touchCallback = touchCallback;
    }

    /**
     * 设置选中画幅
     *
     * @param frame 1:9:16  2:16:9  3:2.35:1  4:1:1  5:3:4
     */
    public void setSelectFrame(int frame)
    {
        // Marks and tints only the given frame and records the click; earlier picks stay marked,
        // and resetSelection in CANVASADJUST mode is what clears them. Numbers outside 1 to 5 do
        // nothing.
        switch (frame)
        {
            case 3:
                frame235_1.setSelected(true);
                BitmapUtils.tintImageView(context, frame235_1, context.getResources().getColor(R.color.theme_color));
                AppStatistics.trackClick(R.string.stat_video_canvas_235_1);
                break;
            case 4:
                frame1_1.setSelected(true);
                BitmapUtils.tintImageView(context, frame1_1, context.getResources().getColor(R.color.theme_color));
                AppStatistics.trackClick(R.string.stat_video_canvas_1_1);
                break;
            case 5:
                frame3_4.setSelected(true);
                BitmapUtils.tintImageView(context, frame3_4, context.getResources().getColor(R.color.theme_color));
                AppStatistics.trackClick(R.string.stat_video_canvas_1_1);
                break;
            case 1:
                frame9_16.setSelected(true);
                BitmapUtils.tintImageView(context, frame9_16, context.getResources().getColor(R.color.theme_color));
                AppStatistics.trackClick(R.string.stat_video_canvas_9_16);
                break;
            case 2:
                frame16_9.setSelected(true);
                BitmapUtils.tintImageView(context, frame16_9, context.getResources().getColor(R.color.theme_color));
                AppStatistics.trackClick(R.string.stat_video_canvas_16_9);
                break;
            default:
                break;
        }
    }

    public void resetSelection()
    {
        // Clears only what belongs to the current mode: selected state and tint on all five frames
        // in canvas mode, or white text on the speed labels in speed mode; other modes change
        // nothing.
        if (processMode == ProcessMode.CANVASADJUST)
        {
            frame9_16.setSelected(false);
            frame16_9.setSelected(false);
            frame235_1.setSelected(false);
            frame1_1.setSelected(false);
            frame3_4.setSelected(false);
            frame9_16.setColorFilter(null);
            frame16_9.setColorFilter(null);
            frame235_1.setColorFilter(null);
            frame1_1.setColorFilter(null);
            frame3_4.setColorFilter(null);
        } else if (processMode == ProcessMode.SPEEDRATE)
        {
            // White is the unselected color; tv_speedSlowest is left as it is.
            tv_speedFast.setTextColor(Color.parseColor("#ffffff"));
            tv_speedFast.setTextColor(Color.parseColor("#ffffff"));
            tv_speedSlow.setTextColor(Color.parseColor("#ffffff"));
            tv_speedNormal.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * These getters let the owner compare the View passed to TouchCallback with its children and
     * change them, such as setting the title or highlighting a speed label.
     */
    public ImageView getFrame9_16()
    {
        return frame9_16;
    }

    public ImageView getFrame3_4()
    {
        return frame3_4;
    }

    public ImageView getFrame16_9()
    {
        return frame16_9;
    }

    public ImageView getFrame235_1()
    {
        return frame235_1;
    }

    public ImageView getFrame1_1()
    {
        return frame1_1;
    }

    public LinearLayout getLl_cleanface()
    {
        return llCleanFace;
    }

    public LinearLayout getLl_skincolor()
    {
        return llSkinColor;
    }

    public LinearLayout getLl_picture()
    {
        return llPicture;
    }

    public ImageView getIv_faceclean()
    {
        return iv_faceclean;
    }

    public ImageView getIv_skincolor()
    {
        return ivSkinColor;
    }

    public ImageView getIv_filter()
    {
        return iv_filter;
    }

    public ImageView getIv_canvas()
    {
        return iv_canvas;
    }

    public ImageView getIv_speed()
    {
        return iv_speed;
    }

    public ImageView getIv_return()//调速
    {
        return iv_return;
    }

    public TextView getTv_cancel()
    {
        return tv_cancel;
    }

    public TextView getTv_confirm()
    {
        return tv_confirm;
    }

    public TextView getTv_title()
    {
        return tv_title;
    }

    public TextView getTv_speedSlow()
    {
        return tv_speedSlow;
    }

    public TextView getTv_speedNormal()
    {
        return tv_speedNormal;
    }

    public TextView getTv_speedFast()
    {
        return tv_speedFast;
    }

    public FilterView getFilterView()
    {
        return filterView;
    }
}
