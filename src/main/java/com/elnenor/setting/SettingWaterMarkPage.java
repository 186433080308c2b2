/*
 * Shows a watermark settings page: a heading, a square preview image and a horizontal list of
 * watermark options. SetData builds the views, then starts a worker HandlerThread whose
 * ImageWorkHandler is given uiHandler and sent message 1. A Bitmap arriving at uiHandler as
 * message 2 replaces the preview. Picking an option records statistics, updates the shared
 * ScrollPosition.selectedIndex, and either queues another message 1 or, for position 0, cancels
 * pending work and shows the placeholder. Leaving notifies a slider listener or reopens through
 * SettingSite with whether the selection changed; onClose stops the worker thread.
 */
package com.elnenor.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.SlideClosePage;
import com.elnenor.account.commonView.TopBarView;
import com.elnenor.album.AlbumHelper;
import com.elnenor.album.customview.ScrollPosition;
import com.elnenor.album.tool.ImageWorkHandler;
import com.elnenor.mancamera2017.R;
import com.elnenor.setting.CustomView.CommonItemDecoration;
import com.elnenor.setting.adapter.WaterMarkRecyclerAdapter;
import com.elnenor.setting.site.SettingSite;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.baidu.mobstat.StatService;

import java.util.HashMap;

public class SettingWaterMarkPage extends SlideClosePage implements View.OnClickListener {

    private RelativeLayout contentLayout;
    private SettingSite site;
    private Context context;
    private WaterMarkRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    private ImageView previewImage;
    /**
     * Set to true once any option is picked and never reset. exitPage reports it as
     * key_have_selected.
     */
    private boolean selectionChanged;
    /**
     * Chooses which statistics ids are tracked on selection and on exit ("from edit" or "from
     * setting").
     */
    private boolean fromSelect;

    /**
     * Chooses the exit path in exitPage: the slider listener when true, the site otherwise.
     */
    private boolean fromSlider;
    private SettingPage.PageDataListener sliderBackListener;

    /**
     * The worker handler and its thread are created together in startProcessThread and stopped in
     * onClose.
     */
    private ImageWorkHandler processHandler;
    private HandlerThread workThread;

    private TopBarView topBar;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the page. It handles
     * only message 2 and ignores a null Bitmap, so the preview keeps its current image.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Bitmap dst = (Bitmap) msg.obj;
                    if (dst != null) {
                        previewImage.setImageBitmap(dst);
                    }
                    break;
            }

        }
    };


    /**
     * The site is cast to SettingSite because exitPage calls its openPage when the page was not
     * opened from a slider.
     */
    public SettingWaterMarkPage(Context context, BaseSite site) {
        super(context, site);
        this.site = (SettingSite) site;
        this.context = context;
        initPage();
    }

    public SettingWaterMarkPage(Context context) {
        super(context, null);
        this.context = context;
        initPage();
    }

    /**
     * Both constructors run this. It starts page tracking with two statistics services; onClose
     * ends the StatService page under the same resource entry name.
     */
    private void initPage() {
        this.setBackgroundColor(Color.parseColor("#000000"));
        //百度统计
        StatService.onPageStart(context, getResources().getResourceEntryName(R.integer.setting_watermark_page));
        AppStatistics.trackPageStart(R.string.stat_page_watermark);
    }

    /**
     * start() must come before getLooper(), which returns null for a thread that is not yet alive.
     * setup is called before the first message so the handler already holds the context and
     * uiHandler when it handles message 1.
     */
    private void startProcessThread() {
        workThread = new HandlerThread("process_water_mark");
        workThread.start();
        processHandler = new ImageWorkHandler(workThread.getLooper());
        processHandler.setup(context, uiHandler);
        processHandler.sendEmptyMessage(1);
    }

    private ScaleTouchListener touchListener = new ScaleTouchListener() {
        @Override
        public void onRelease(View v, MotionEvent event) {
            // Only the back button's id leads to exitPage; other ids on the top bar are ignored
            // here.
            if (v.getId() == R.id.setting_back_btn) {
                exitPage();
            }
        }

        @Override
        public void onPress(View v, MotionEvent event) {

        }

        @Override
        public void onMove(View v, MotionEvent event) {

        }

        @Override
        public void onCancel(View v, MotionEvent event) {

        }
    };

    /**
     * Nests the views: the top bar, then contentLayout below it holding the heading, the preview
     * below the heading, and a black list strip below the preview reaching the bottom.
     */
    private void buildLayout() {
        RelativeLayout contentView = new RelativeLayout(context);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (ShareData.m_HasNotch) {
            contentParams.topMargin = ShareData.m_realStatusBarHeight + ScreenAdapter.adaptWidth1920(32);
        }
        this.addView(contentView, contentParams);
        // The clickable container consumes touches so they do not pass through to views beneath
        // the page.
        contentView.setClickable(true);
        RelativeLayout.LayoutParams topBarLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(132));
        topBarLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topBar = new TopBarView(context);
        topBar.setId(R.id.settings_titlebar);
        topBar.setTouchListener(touchListener);
        contentView.addView(topBar, topBarLP);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.settings_titlebar);
        contentLayout = new RelativeLayout(context);
        contentView.addView(contentLayout, layoutParams);

        RelativeLayout.LayoutParams textLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLP.setMargins(ShareData.PxToDpi_xxhdpi(40), ShareData.PxToDpi_xxhdpi(10), 0, ShareData.PxToDpi_xxhdpi(150));
        textLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        TextView hot_icon_title = new TextView(context);
        hot_icon_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        hot_icon_title.setId(R.id.item_title_id);
        hot_icon_title.setText(context.getString(R.string.setting_water_mark_title));
        hot_icon_title.setTextColor(Color.argb(255, 255, 255, 255));
        contentLayout.addView(hot_icon_title, textLP);

        // The preview height equals the screen width, which gives a square preview on a full-width
        // page.
        RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ShareData.getScreenW());
        previewParams.setMargins(0, 0, 0, 0);
        previewParams.addRule(RelativeLayout.BELOW, R.id.item_title_id);
        previewImage = new ImageView(context);
        previewImage.setId(R.id.setting_top_image_view);
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        previewImage.setImageResource(R.drawable.setting_place_place);
        contentLayout.addView(previewImage, previewParams);

        RelativeLayout listContainer = new RelativeLayout(context);
        listContainer.setClickable(true);
        // 背景颜色是纯黑色
        listContainer.setBackgroundColor(Color.BLACK);
        // The list strip is 450 xxhdpi pixels converted by ShareData. It is placed below the
        // preview and aligned to the parent bottom.
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xxhdpi(450));
        llp.addRule(RelativeLayout.BELOW, R.id.setting_top_image_view);
        llp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentLayout.addView(listContainer, llp);

        recyclerView = new RecyclerView(context);
        RelativeLayout.LayoutParams rvLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rvLP.addRule(RelativeLayout.CENTER_VERTICAL);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.addItemDecoration(new CommonItemDecoration(1));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Restores the selection from the stored "cmr_watermark" value, mapped to a list position.
        // An empty value keeps the static selectedIndex from earlier use. A non-numeric value
        // makes Integer.parseInt throw.
        String val = SettingCache.getValue(context, "cmr_watermark");
        if (!TextUtils.isEmpty(val)) {
            ScrollPosition.selectedIndex = WaterMarkRecyclerAdapter.mapStoredValue(context, Integer.parseInt(val));
        }
        // Scrolls so the restored selection is in view when the list is first laid out.
        layoutManager.scrollToPosition(ScrollPosition.selectedIndex);
        adapter = new WaterMarkRecyclerAdapter(context, false);
        adapter.setWaterSelectListener(new WaterMarkRecyclerAdapter.OnWaterSelectListener() {
            @Override
            public void onWaterSelected(int pos) {
                if (fromSelect) {
                    AppStatistics.trackClick(R.string.stat_watermark_item_from_edit);
                } else {
                    AppStatistics.trackClick(R.string.stat_watermark_item_from_setting);
                }
                AppStatistics.trackWatermark(AlbumHelper.getWatermarkLogoType(context));
                // Position 0 shows the static placeholder. A queued message 1 is removed first so
                // it does not start another render.
                if (pos == 0) {
                    if (processHandler.hasMessages(1)) {
                        processHandler.removeMessages(1);
                    }
                    previewImage.setImageResource(R.drawable.setting_place_place);
                } else {
                    // Any other position queues a new render, whose Bitmap reaches the preview
                    // through uiHandler.
                    processHandler.sendEmptyMessage(1);
                }
                selectionChanged = true;
                // The static index outlives this page, so the next build starts from it when no
                // stored value is present.
                ScrollPosition.selectedIndex = pos;
            }
        });
        recyclerView.setAdapter(adapter);
        listContainer.addView(recyclerView, rvLP);
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        // Only the presence of the key matters; its value is not read.
        if (params != null && params.containsKey("key_from_select")) {
            fromSelect = true;
        }
        // The layout is built before the thread starts because uiHandler writes into previewImage,
        // which must already exist.
        buildLayout();
        startProcessThread();
    }

    @Override
    protected void onSlideClose() {
        exitPage();
    }

    @Override
    public void onBack() {
        exitPage();
    }

    /**
     * Tracks the exit click, then returns through the listener or the site, depending on
     * fromSlider.
     */
    private void exitPage() {
        if (fromSelect) {
            AppStatistics.trackClick(R.string.stat_watermark_select_from_edit);
        } else {
            AppStatistics.trackClick(R.string.stat_watermark_back_from_setting);
        }
        if (fromSlider) {
            if (sliderBackListener != null) {
                // The slider listener is told only that the page is done; no selection data is
                // passed.
                sliderBackListener.onDataLoaded(null);
            }
        } else {
            HashMap<String, Object> result = new HashMap<>();
            // Tells the site whether any option was picked while the page was open.
            result.put("key_have_selected", selectionChanged);
            site.openPage(context, result);
        }
    }

    @Override
    public void onClose() {
        // Drops any queued render and quits the worker looper. This expects SetData to have
        // started the thread.
        processHandler.removeMessages(1);
        workThread.quit();
        //百度统计
        StatService.onPageEnd(context, getResources().getResourceEntryName(R.integer.setting_watermark_page));
    }

    /**
     * Must be set before the user leaves, because exitPage reads it at that moment.
     */
    public void setIsFromSlider(boolean fromSlider) {
        this.fromSlider = fromSlider;
    }

    public void setSliderBackListener(SettingPage.PageDataListener sliderBackListener) {
        this.sliderBackListener = sliderBackListener;
    }

    @Override
    public void onClick(View v) {
    }
}
