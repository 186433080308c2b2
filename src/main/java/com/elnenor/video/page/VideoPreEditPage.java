/*
 * Runs the pre-edit screen for one video: the user trims a range, picks a filter, beauty, canvas
 * ratio and speed, and the range is then cut to a temp file and handed on to the camera site.
 * SetData takes the incoming EditParams and VideoInfo, builds the views, sets the ratio and
 * applies the clip-length rules. Once the GL surface exists, playback is bound and the selector
 * callbacks start feeding leftProgress and rightProgress, fractions of the clip duration.
 * seekRunnable and autoPlayRunnable use those fractions to loop the selected range through the
 * shared handler. On confirm, a VideoClipTask runs on TaskExecutor, and its finish callback writes
 * the result and the current transform into videoBean before navigating away.
 */
package com.elnenor.video.page;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.camera.bean.BeautyShapeBean;
import com.elnenor.camera.filter.FilterListHelper;
import com.elnenor.camera.widget.FilterIntroduce;
import com.elnenor.camera.widget.FilterView;
import com.elnenor.framework.PageNavigator;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.ResType;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.strategy.widget.LoadingView;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.RoundRectDrawableFactory;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.StoragePaths;
import com.elnenor.utils.TraceLog;
import com.elnenor.video.Speed.SpeedChanger;
import com.elnenor.video.Speed.VideoSpeedInfo;
import com.elnenor.video.editor.PlaybackController;
import com.elnenor.video.media.VideoInfo2;
import com.elnenor.video.params.EditParams;
import com.elnenor.video.reverse.ProcessListener;
import com.elnenor.video.reverse.TaskExecutor;
import com.elnenor.video.reverse.VideoClipTask;
import com.elnenor.video.render2.view.GLVideoView;
import com.elnenor.video.sequenceMosaics.VideoInfo;
import com.elnenor.video.site.VideoPreEditSite;
import com.elnenor.video.utils.FileUtils;
import com.elnenor.video.utils.VideoEditHelper;
import com.elnenor.video.utils.VideoTrimUtils;
import com.elnenor.video.videoEdit.view.FrameNinePalacesView;
import com.elnenor.video.view.VideoPreEditBottomView;
import com.elnenor.video.view.videoselectedlayout.VideoSelectedLayout;
import com.elnenor.videolibs.R;
import com.elnenor.videosupportlibs.ProcessMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

/**
 * A page view that owns the GL player, the bottom tool panel and the range selector. Its views
 * exist only after SetData has called initViews, so most methods expect SetData to have run first.
 */
@SuppressLint("ViewConstructor")
public class VideoPreEditPage extends IPage {
    /**
     * The message code that PageHandler reacts to. PageHandler is the handler passed to the bottom
     * view, and a message with this code carries a BeautyShapeBean in obj.
     */
    private static final int MESSAGE_FILTER = 11;

    /**
     * Renders the clip and holds its per-clip transform. Index 0 of getVideoInfos() is read for
     * scale and angle when the clip is finished.
     */
    protected GLVideoView videoView;
    /**
     * The play icon, centred horizontally; bindPlayerViews hands it to the player as pauseIcon.
     */
    protected ImageView overlayImage;
    /**
     * Created lazily by showLoading and hidden again when loading ends.
     */
    FrameLayout loadingContainer;
    private LoadingView loadingView;
    protected Context context;
    protected VideoPreEditBottomView bottomView;
    /**
     * Drives playback. bindPlayerViews wires its view and main info, and the surface callback
     * later sets subVideoInfo to that same main info.
     */
    private PlaybackController player = new PlaybackController();
    protected VideoPreEditSite site;
    /**
     * Bound to the looper of the thread that built the page. It carries only the two loop
     * runnables, which removePendingCallbacks and onClose cancel.
     */
    private Handler handler = new Handler();
    /**
     * The height of the video area, copied from the player's view width in initPlayer. It also
     * positions the play icon and the random-filter button.
     */
    protected int videoHeight;

    /**
     * Copied from EditParams.enabled. It chooses the preset clip rules in applyClipLimits and
     * applySpeedVideo, changes the loop-length maths, and is passed on to openCamera.
     */
    private boolean fromPreset = false;
    /**
     * The canvas ratio code, which stays -1 until setFrame runs. The statistics in setMode map 1
     * to 9:16, 2 to 16:9, 3 to 2.35:1 and 4 to 1:1, and the 3:4 button sets 5. The value is
     * written back into videoBean.threadCount on finish.
     */
    private int frameType = -1;
    /**
     * The speed of the video currently shown. changeSpeed returns at once when asked for this same
     * value.
     */
    private float playSpeed = 1;
    /**
     * Both flags are set when a filter or beauty change is applied. onBack clears them after
     * reporting the change.
     */
    private boolean filterApplied = false;
    private boolean beautyApplied = false;
    /**
     * The last filter and beauty shape applied. They are copied into videoBean on finish only if
     * they are non-null.
     */
    private FilterRes currentFilter;
    private BeautyShapeBean beautyShape;

    private FilterIntroduce filterIntroduce;
    /**
     * Routes filter-panel events. The store entry opens the filter site, a locked item opens the
     * introduce panel, the recommend entry opens the art page, and selection, strength and head
     * changes all reapply the filter through applyFilter.
     */
    private FilterView.FilterCallback filterCallback = new FilterView.FilterCallback() {
        @Override
        public void onMoreClick() {                   //Store商店
            openFilterPage();
        }

        @Override
        public void onLockedItemClick(FilterRes res) {      //FilterIntroduce
            showFilterIntroduce(res);
        }

        @Override
        public void onFilterSelected(FilterRes res) {      //滤镜
            applyFilter(res);
        }

        @Override
        public void onAlphaChanged(FilterRes res) {
            applyFilter(res);
        }

        @Override
        public void onRecommendClick(int artId) {
            openArtPage(artId);             //ART艺术滤镜
        }

        @Override
        public void onHeadSelected(FilterRes resData) {
            applyFilter(resData);
        }

        @Override
        public void onRateTouch(int filterId) {

        }
    };

    /**
     * Tapping the video toggles between pause and resume. onClose sets this field to null.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == videoView) {
                if (player.isVideoPlaying()) {
                    player.pause();
                } else {
                    player.resumeWithState(false);
                }
            }
        }
    };

    /**
     * Views are not built here; initViews runs from SetData. The constructor only prepares the
     * player, audio and message handler.
     */
    public VideoPreEditPage(Context context, BaseSite site) {
        super(context, site);
        this.site = (VideoPreEditSite) site;
        this.context = context;

        // Must run before SetData, because SetData's requestAudioFocus uses audioManager and
        // initViews gives messageHandler to the bottom view.
        initPlayer();//设置播放
        setBackgroundColor(0xff000000);
        VideoEditHelper.init();
        AppStatistics.trackPageStart(R.string.stat_page_video_preedit);
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        if (params != null) {
            if (params.containsKey("key_videoBean")) {
                int frame;
                if (params.get("key_videoBean") != null && params.get("key_videoBean") instanceof EditParams) {
                    EditParams bean = (EditParams) params.get("key_videoBean");
                    fromPreset = bean.enabled;
                    videoBean = bean;
                    ArrayList<EditParams> beans = new ArrayList<>();
                    beans.add(videoBean);
                    frame = bean.threadCount;
                } else if (params.get("key_videoBean") != null && params.get("key_videoBean") instanceof ArrayList) {
                    ArrayList<EditParams> list = (ArrayList<EditParams>) params.get("key_videoBean");
                    videoBean = list.get(0);
                    frame = list.get(0).threadCount;
                    fromPreset = list.get(0).enabled;
                } else {
                    frame = -1;
                }

                // videoInfo is only assigned when this key is present, yet the lines after it
                // dereference videoInfo.
                if (params.containsKey("video_info")) {
                    videoInfo = ((ArrayList<VideoInfo>) params.get("video_info")).get(0);
                }

                requestAudioFocus();
                videoBean.sourceInfo = videoInfo.transferToVideoBaseInfo(false);
                // Must come before setVideoInfos and setFrame, since both use videoView and
                // bottomView, which are created here.
                initViews();
                videoView.setVideoInfos(videoBean.sourceInfo);
                // frameType starts at -1, so any other value from the params changes the play
                // ratio. A -1 leaves the ratio untouched.
                setFrame(frame);
            }
            keepScreenAwake(true);
            selectedLayout.setVideoInfo(videoInfo);
            // Sets the default range on the selector and loads leftProgress, rightProgress and
            // selectStart from it.
            applyClipLimits();
            // Empties the caller's map after use.
            params.clear();
        }
    }

    /**
     * Runs seekRunnable at once on the calling thread. This restarts the range loop from the left
     * edge.
     */
    private void seekToSelection() {
        long from = System.currentTimeMillis();
        seekRunnable.run();
    }

    /**
     * Picks a random filter without repeats. The pool is refilled from the unlocked filters only
     * when it is empty, and each pick removes its entry. With three unlocked filters, three
     * presses use each filter once, and the fourth press refills the pool.
     */
    private void applyRandomFilter() {
        if (filterList.size() == 0) {
            if (bottomView != null && bottomView.getFilterView() != null) {
                filterList = FilterListHelper.collectUnlockedFilters(bottomView.getFilterView().items, context);
            }
        }
        int count = filterList.size();
        // Returns when no unlocked filter exists, so the random button then does nothing.
        if (count <= 0) return;
        Random random = new Random();
        int index = random.nextInt(count);
        int filterIndex = filterList.get(index).m_id;
        filterList.remove(index);
        bottomView.getFilterView().selectUri(filterIndex, true);
    }

    /**
     * Pauses playback before leaving. The filter site's result comes back through onPageResult,
     * where need_refresh reloads the filter list.
     */
    private void openFilterPage() {
        onPause();
        HashMap<String, Object> params = new HashMap<>();
        params.put("resType", ResType.FILTER);
        params.put("typeOnly", true);
        site.openFilterSite(context, params);
    }

    /**
     * True while the loading panel shows. It blocks the back key and makes the page intercept
     * every touch.
     */
    private boolean loading;

    @Override
    public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!loading) {
                    onBack();
                }
                return true;
        }
        return super.onActivityKeyDown(keyCode, event);
    }

    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        return super.onActivityResult_2(requestCode, resultCode, data);
    }

    @Override
    public void onBack() {
        if (filterIntroduce != null && filterIntroduce.getVisibility() == VISIBLE) {
            hideFilterIntroduce();
            return;
        }
        if (bottomView != null && bottomView.processMode != ProcessMode.CLIP) {
            switch (bottomView.processMode) {
                case BEAUTY:
                    AppStatistics.trackClick(R.string.stat_video_beauty_confirm);
                    if (beautyApplied) {
                        beautyApplied = false;
                        AppStatistics.trackClick(R.string.stat_video_beauty_changed);
                    }
                    break;
                case CANVASADJUST:
                    AppStatistics.trackClick(R.string.stat_video_canvas_confirm);
                    // The canvas counts as changed when the chosen frameType differs from the
                    // threadCount that arrived in SetData. That field is only overwritten on
                    // finish.
                    if (frameType != videoBean.threadCount) {
                        AppStatistics.trackClick(R.string.stat_video_canvas_changed);
                    }
                    break;
                case Fileter:
                    AppStatistics.trackClick(R.string.stat_video_preedit_filter_confirm);
                    if (filterApplied) {
                        filterApplied = false;
                        AppStatistics.trackClick(R.string.stat_video_preedit_filter_changed);
                    }
                    break;
                default:
                    break;
            }

            setMode(ProcessMode.CLIP);
            if (filterIntroduce != null && filterIntroduce.getVisibility() == VISIBLE) {
                hideFilterIntroduce();
            }
            bottomView.processMode = ProcessMode.CLIP;
        } else {
            site.openPreEdit(context);
        }
    }

    /**
     * Mirrors whether FLAG_KEEP_SCREEN_ON is set, so keepScreenAwake adds or clears the flag only
     * on a real change.
     */
    private boolean keepScreenOn;

    @Override
    public void onClose() {
        VideoTrimUtils.cleanUp(getContext());
        keepScreenAwake(false);
        AppStatistics.trackClick(R.string.stat_video_preedit_close);
        AppStatistics.trackPageEnd(R.string.stat_page_video_preedit);
        player.videoView.removeOnPlayListener(player.playListener);
        handler.removeCallbacks(seekRunnable);
        handler.removeCallbacks(autoPlayRunnable);
        player.release();
        TaskExecutor.getInstance().shutdown();
        releaseAudioFocus();
        if (videoView != null) {
            videoView.release();
        }
        clickListener = null;
        selectedLayout.refreshTimeLine();
        VideoEditHelper.release();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (loading) return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onPageResult(int siteID, HashMap<String, Object> params) {
        if (!player.isVideoPlaying()) {
            onResume();
        }
        if (params != null) {
            if (params.containsKey("need_refresh")
                    && (boolean) params.get("need_refresh")) {
                if (bottomView.getFilterView() != null) {
                    bottomView.getFilterView().refreshWithSelection();
                }
            }

            if (bottomView != null && bottomView.getFilterView() != null) {
                if (params.containsKey("art_id")) {
                    int artId = (int) params.get("art_id");
                    bottomView.getFilterView().setSelbyGroUri(artId);
                }
            }
        }
    }

    @Override
    public void onPause() {
        releaseAudioFocus();
        player.onPause();
        keepScreenAwake(false);
    }

    @Override
    public void onResume() {
        requestAudioFocus();
        if ((filterIntroduce == null || filterIntroduce.getVisibility() != VISIBLE)
                && PageNavigator.getCurrentPage(context) instanceof VideoPreEditPage) {
            player.resumeWithState(false);
        }
        keepScreenAwake(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Works in two passes. The first switch reports leaving the old processMode, which is still
     * stored at that point. Then the new mode is stored and the header controls and panels are set
     * up for it.
     */
    public void setMode(ProcessMode mode) {
        switch (bottomView.processMode) {
            case CANVASADJUST:
                // Canvas statistics fire only when the ratio differs from the one that came in.
                // The ratio is reported by its code, and code 5 has no case.
                if (videoBean.threadCount != frameType) {
                    AppStatistics.trackPageEnd(R.string.stat_page_video_canvas);
                    switch (frameType) {
                        case 1:
                            AppStatistics.trackClick(R.string.stat_video_canvas_9_16);
                            break;
                        case 2:
                            AppStatistics.trackClick(R.string.stat_video_canvas_16_9);
                            break;
                        case 3:
                            AppStatistics.trackClick(R.string.stat_video_canvas_235_1);
                            break;
                        case 4:
                            AppStatistics.trackClick(R.string.stat_video_canvas_1_1);
                            break;
                    }
                }
                break;
            case Fileter:
                AppStatistics.trackPageEnd(R.string.stat_page_video_filter);
                break;
            case BEAUTY:
                AppStatistics.trackPageEnd(R.string.stat_page_video_beauty);
                break;
            default:
                break;
        }

        bottomView.processMode = mode;
        //初始化各个view
        switch (mode) {
            case BEAUTY:
                bottomView.getTv_title().setVisibility(VISIBLE);
                bottomView.getTv_title().setText(R.string.edit_tool_tool_label_022d);
                bottomView.getIv_return().setVisibility(VISIBLE);
                bottomView.getTv_cancel().setVisibility(GONE);
                bottomView.getTv_confirm().setVisibility(GONE);
                // Beauty, filter and canvas modes all call slideFadeIn with these values, while
                // CLIP mode in updateModeView calls it with the offset pair reversed.
                AnimationHelper.slideFadeIn(selectedLayout, 150, 0, 1, 0, ScreenAdapter.adaptWidth1920(800), null);
                updateModeView(mode);
                break;
            case Fileter:
                filterButton.setVisibility(VISIBLE);
                bottomView.getTv_title().setVisibility(VISIBLE);
                bottomView.getTv_title().setText(R.string.filter);
                bottomView.getIv_return().setVisibility(VISIBLE);
                bottomView.getTv_cancel().setVisibility(GONE);
                bottomView.getTv_confirm().setVisibility(GONE);
                AnimationHelper.slideFadeIn(selectedLayout, 150, 0, 1, 0, ScreenAdapter.adaptWidth1920(800), null);
                updateModeView(mode);
                break;
            case SPEEDRATE:
                // speedInfo is created once, on first entry, and seeded with the current clip path
                // under the current speed. That gives SpeedVideoTask a known source for that
                // speed, for example the 1x file when playSpeed is 1.
                if (speedInfo == null) {
                    speedInfo = new VideoSpeedInfo(player.mainVideoInfo);
                    speedInfo.putVideoPath(videoInfo.mIsReverse, playSpeed, videoInfo.mClipPath);
                }
                bottomView.getTv_title().setVisibility(GONE);
                bottomView.getIv_return().setVisibility(GONE);
                bottomView.getTv_cancel().setVisibility(VISIBLE);
                bottomView.getTv_confirm().setVisibility(VISIBLE);
                this.filterButton.setVisibility(GONE);
                updateModeView(mode);
                break;
            case CANVASADJUST:
                bottomView.getTv_title().setVisibility(VISIBLE);
                bottomView.getTv_title().setText(R.string.video_canvas_title);
                bottomView.getIv_return().setVisibility(VISIBLE);
                bottomView.getTv_cancel().setVisibility(GONE);
                bottomView.getTv_confirm().setVisibility(GONE);
                updateModeView(mode);
                // Canvas mode shows the mask and the nine-grid overlay, which lets the user move
                // and scale the clip inside the frame.
                this.videoView.fadeMaskIn();
                AnimationHelper.slideFadeIn(selectedLayout, 150, 0, 1, 0, ScreenAdapter.adaptWidth1920(800), null);
                showNinePalacesFrame();
                break;
            case CLIP:
                bottomView.getTv_title().setVisibility(GONE);
                bottomView.getIv_return().setVisibility(GONE);
                bottomView.getTv_cancel().setVisibility(VISIBLE);
                bottomView.getTv_confirm().setVisibility(VISIBLE);
                filterButton.setVisibility(GONE);
                updateModeView(mode);
                // Re-entering CLIP starts the pre-edit page timer again, matching the page-end
                // calls made when a tool mode is left.
                AppStatistics.trackPageStart(R.string.stat_page_video_preedit);
                break;
            default:
                break;
        }
    }

    /**
     * Must run after initViews has created the views and SetData has filled videoInfo. The
     * player's mainVideoInfo is still null after initPlayer.
     */
    private void bindPlayerViews() {
        player.videoView = videoView;
        player.pauseIcon = overlayImage;
        player.mainVideoInfo = videoInfo;
    }


    FrameLayout.LayoutParams frameLayoutParams;
    private ObjectAnimator loadingAnimator;

    /**
     * Builds the panel once, with a spinner and label. Each show starts a new endless rotation,
     * kept in loadingAnimator. Hiding it makes the container gone, cancels the animator, resets
     * the rotation and sets loadingView to null, so the next show builds and adds a fresh
     * container.
     */
    private void showLoading(boolean show) {
        if (show) {
            loading = true;
            if (loadingView == null) {
                loadingContainer = new FrameLayout(context);
                loadingContainer.setBackground(RoundRectDrawableFactory.roundRectDrawable(getResources().getColor(R.color.edit_color_0061), ScreenAdapter.adaptWidth1080(15)));
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenAdapter.adaptWidth1080(370), ScreenAdapter.adaptWidth1920(210));
                lp.gravity = Gravity.CENTER;
                addView(loadingContainer, lp);
                loadingView = new LoadingView(context, ScreenAdapter.adaptWidth1080(40), Color.parseColor("#196eff"), ScreenAdapter.adaptWidth1080(5));
                FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp1.gravity = Gravity.CENTER_HORIZONTAL;
                lp1.topMargin = ScreenAdapter.adaptWidth1920(40);
                loadingContainer.addView(loadingView, lp1);

                TextView t = new TextView(context);
                t.setText(R.string.video_clip_loading);
                t.setTextColor(getResources().getColor(com.elnenor.communityplayer.R.color.white));
                t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp2.gravity = Gravity.CENTER_HORIZONTAL;
                lp2.topMargin = ScreenAdapter.adaptWidth1920(124);
                loadingContainer.addView(t, lp2);
            }
            // Turns 0 to -45 to -90 degrees every 500 ms and repeats without end until hide
            // cancels it.
            ObjectAnimator rotation = ObjectAnimator.ofFloat(loadingView, "rotation", 0, -45, -90);
            rotation.setRepeatCount(ObjectAnimator.INFINITE);
            rotation.setDuration(500);
            rotation.start();
            loadingAnimator = rotation;
        } else {
            loading = false;
            if (loadingContainer != null) {
                loadingContainer.setVisibility(GONE);
                if (loadingAnimator != null) {
                    loadingAnimator.cancel();
                }
                loadingView.clearAnimation();
                loadingView.setRotation(0);
                loadingView = null;
            }
        }

    }

    /**
     * The temp file that startClipProcess writes to. onFinish makes it the new source of both
     * videoInfo and videoBean.
     */
    private String outputPath;

    /**
     * A null process mode hides the loading panel and goes back. Otherwise the player is marked
     * ready, and only CLIP starts a cut.
     */
    private void confirmEdit() {
        if (player.getProcessMode() == null) {
            showLoading(false);
            onBack();
            return;
        }
        player.ready = true;
        switch (player.getProcessMode()) {
            case CLIP:
                startClipProcess();
                break;
            default:
                break;
        }
    }

    /**
     * Turns the range fractions into milliseconds of the clip. For example, with mDuration 30000,
     * leftProgress 0.2 and rightProgress 0.5, the start is 6000 and the end is 15000.
     */
    private void startClipProcess() {
        long startTime;
        long endTime;
        if (!fromPreset) {
            startTime = (long) (leftProgress * videoInfo.mDuration);
            endTime = (long) (rightProgress * videoInfo.mDuration);
            if (startTime > endTime) {
                endTime += startTime;
            }
        } else {
            startTime = (long) (leftProgress * videoInfo.mDuration);
            endTime = (long) (rightProgress * videoInfo.mDuration);
            if (startTime > endTime) {
                endTime += startTime;
            }
        }

        // If clip time plus start passes the end, the start moves back to end minus clip time.
        // With clip time 10000, start 6000 and end 15000: 16000 is greater than 15000, so
        // clipStart becomes 5000 and the cut lasts 10000 ms.
        long clipStart = videoInfo.GetClipTime() + startTime > endTime ? endTime - videoInfo.GetClipTime() : startTime;
        player.pause();
        // A random UUID plus the current milliseconds gives each cut its own file in the temp
        // folder.
        outputPath = StoragePaths.getTempFolder()
                + File.separator + UUID.randomUUID() + new Date().getTime() + ".mp4";
        // The selection is stored on videoInfo so that onFinish can derive the new duration from
        // it.
        videoInfo.mSelectStartTime = clipStart;
        videoInfo.mSelectEndTime = endTime;

        // The source is the player's sub info, which the surface callback set to the main
        // VideoInfo.
        processTask = new VideoClipTask(context, player.subVideoInfo.mClipPath, outputPath, clipStart, endTime);
        processTask.setOnProcessListener(processListener);
        TaskExecutor.getInstance().execute(processTask);
    }

    /**
     * Callbacks for the clip cut. An error hides the loading panel and shows a toast. On finish,
     * videoInfo is repointed at the output file and videoBean is filled with everything the next
     * site needs.
     */
    private ProcessListener processListener = new ProcessListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onError(String error) {
            showLoading(false);
            Toast.makeText(getContext(), R.string.video_clip_failed, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {

            videoInfo.mClipPath = outputPath;
            videoInfo.mPath = outputPath;
            videoInfo.mParentPath = outputPath;
            // The new duration is the selected span. A selection from 5000 to 15000 gives 10000
            // ms.
            videoInfo.mDuration = (videoInfo.mSelectEndTime - videoInfo.mSelectStartTime);

            videoBean.outputPath = outputPath;
            videoBean.endTime = videoInfo.mDuration;
            if (currentFilter != null) {
                videoBean.filter = currentFilter;
                videoBean.filterId = currentFilter.m_id;
                videoBean.intensity = currentFilter.m_filterAlpha;
            }
            if (beautyShape != null) {
                videoBean.beautyShape = beautyShape;
            }

            // Clip matrix, texture matrix, angle and scale are taken from the GL view's first
            // clip, so moves and zooms made in canvas mode carry over.
            videoBean.matrix = videoView.getClipMatrix(0);
            videoBean.transform = videoView.getVideoInfos().get(0).texMatrix;
            videoBean.sourceInfo.path = videoBean.outputPath;
            videoBean.delay = videoView.getVideoInfos().get(0).curAngle;//当前角度
            videoBean.volume = videoView.getVideoInfos().get(0).curScale;//当前缩放
            videoBean.sourceInfo.duration = videoBean.endTime;
            // The chosen canvas ratio replaces the incoming threadCount.
            videoBean.threadCount = frameType;

            HashMap<String, Object> params = new HashMap<>();
            params.put("key_videoBean", videoBean);

            site.openCamera(params, fromPreset);


        }

    };

    // Audio focus
    private AudioManager audioManager;
    /**
     * Passed to request and abandon so that both calls name the same listener. It ignores focus
     * changes.
     */
    private AudioFocusListener audioFocusListener;
    /**
     * True only if other music was playing when focus was last requested. releaseAudioFocus
     * abandons focus only in that case.
     */
    private boolean audioFocusHeld;
    private VideoInfo videoInfo;
    private EditParams videoBean;
    /**
     * Fractions in 0..1 of videoInfo.mDuration for the selector's left handle, right handle and
     * the loop's start point.
     */
    private float leftProgress, rightProgress, fromProgress;
    /**
     * Milliseconds until autoPlayRunnable restarts the loop, computed by seekRunnable.
     */
    private long playDelay;
    /**
     * Milliseconds. It starts as videoBean.timeOffset, becomes the right-handle time when a drag
     * stops, and is the base onSeek adds to.
     */
    long selectStart;

    private PageHandler messageHandler;
    private VideoClipTask processTask;

    private ObjectAnimator alphaAnimator;

    /**
     * Loops the selected range. It seeks to the left edge, resumes, and posts autoPlayRunnable
     * after the range length. With fullDuration 20000, leftProgress 0.25 and rightProgress 0.75,
     * it seeks to 5000 and posts after 10000 ms.
     */
    private Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            fromProgress = leftProgress;
            long fullDuration = videoInfo.getVideoTime(player.getProcessMode());
            if (fromPreset) {
                // The preset branch multiplies the fraction difference once. The other branch
                // truncates each edge to milliseconds first, so the two results can differ by 1
                // ms.
                playDelay = (long) ((rightProgress - fromProgress) * fullDuration);
            } else
                playDelay = (long) (rightProgress * fullDuration) - (long) (fromProgress * fullDuration);
            player.seekTo(0, (long) (fullDuration * leftProgress));
            player.resumeWithState(false);
            handler.postDelayed(autoPlayRunnable, playDelay);
        }
    };

    /**
     * Starts the next loop only if the video is still playing. If the user paused, the loop stops
     * until something calls seekToSelection again.
     */
    private Runnable autoPlayRunnable = () -> {
        if (player.isVideoPlaying()) {
            seekToSelection();
        }
    };

    /**
     * Registered only when the GL surface is created, so selector events before that point have no
     * effect here.
     */
    private VideoSelectedLayout.VideoSelectedCallback selectListener = new VideoSelectedLayout.VideoSelectedCallback() {
        @Override
        public boolean isDragEnabled() {
            // Drag and freeze are both allowed only while the range fits within maxClipDuration.
            return canExtendClip();
        }

        @Override
        public boolean isFreezeActive() {
            return canExtendClip();
        }

        @Override
        public void onLeftHandleMoved(float x) {
            leftProgress = x;
            VideoInfo videoInfo = VideoPreEditPage.this.videoInfo;
            // Moves the right edge to the left edge plus the clip time. With mDuration 30000, clip
            // time 10000 and x 0.2, right is (6000 + 10000) / 30000, about 0.533.
            float right = (x * videoInfo.mDuration + videoInfo.GetClipTime()) * 1.0f / videoInfo.mDuration * 1.0f;
            onRangeChanged(x, right);
        }

        @Override
        public void onRangeChanged(float left, float right) {
            fromProgress = left;
            rightProgress = right;

            rightProgress = rightProgress > 1 ? 1 : rightProgress;

            clampRightProgress();
            player.setDragging(false);
            seekToSelection();
        }

        @Override
        public void onRangeDragging(float left, float right, boolean is) {
            player.setDragging(true);
            removePendingCallbacks();
            leftProgress = left;
            rightProgress = right;

            if (is) {
                float cut = rightProgress - leftProgress;
                selectedLayout.applyClipTime(cut, videoInfo.mDuration);
            }

            long pos = (long) (videoInfo.mDuration * left);
            if (player.isVideoPlaying()) {
                player.pause();
            }
            player.seekIfOverlay(pos);

            selectedLayout.setProgress(left);

        }

        @Override
        public void onRangeStopped(float left, float right) {
            player.setDragging(true);
            removePendingCallbacks();

            leftProgress = left;
            rightProgress = right;
            float cut = rightProgress - leftProgress;
            selectedLayout.applyClipTime(cut, videoInfo.mDuration);
            selectStart = (long) (right * videoInfo.mDuration);
            if (player.isVideoPlaying()) {
                player.pause();
            }
            player.seekIfOverlay(selectStart);
        }

        @Override
        public void onSeek(float x) {
            player.setDragging(true);
            removePendingCallbacks();
            long duration = (player.subVideoInfo.mSelectEndTime - player.subVideoInfo.mSelectStartTime) / 100 * 100;
            long seek = (long) (duration * x);
            player.seekIfOverlay(seek);
            if (videoInfo.mDuration > videoBean.timeOffset) {
                rightProgress = (seek + selectStart) * 1.0f / videoInfo.mDuration * 1.0f;
            } else {
                rightProgress = (seek + videoBean.timeOffset) * 1.0f / videoInfo.mDuration * 1.0f;
            }

            rightProgress = rightProgress > 1 ? 1 : rightProgress;

            if (player.isVideoPlaying()) {
                player.pause();
            }
        }
    };
    /**
     * Dispatches taps from the bottom panel by comparing the released view with each known
     * control. Each branch uses its own view, so one release triggers at most one action group.
     */
    VideoPreEditBottomView.TouchCallback bottomListener = new VideoPreEditBottomView.TouchCallback() {
        @Override
        public void onSkinColorSelected() {
            // Restarts the grid's fade animation. alphaAnimator is created only by
            // showNinePalacesFrame, so this relies on canvas mode having been entered first.
            alphaAnimator.cancel();
            alphaAnimator.start();
            // When the current scale is above the minimum, it stops the preview effect and shows
            // the "on" icon. Otherwise it updates the current info and shows the plain icon.
            if (videoView.getVideoInfos().get(0).curScale > videoView.getVideoInfos().get(0).minScale) {
                videoView.stopPreviewEffect();
                AppStatistics.trackClick(R.string.stat_video_preedit_scale_reset);
                bottomView.getIv_skincolor().setImageResource(R.drawable.video_beauty_skin_color_on);
            } else {
                videoView.updateCurrentInfo();
                AppStatistics.trackClick(R.string.stat_video_preedit_scale_update);
                bottomView.getIv_skincolor().setImageResource(R.drawable.video_beauty_skin_color);
            }
            TraceLog.debug("视频美化页", "rotateframe: " + videoView.getVideoInfos().get(0).curScale + " " + videoView.getVideoInfos().get(0).minScale);
        }

        @Override
        public void onCleanFaceSelected() {
            alphaAnimator.cancel();
            alphaAnimator.start();
            // Fades the current clip and shows the plain icon whenever the scale still differs
            // from the minimum.
            videoView.fadeCurrent(false);
            AppStatistics.trackClick(R.string.stat_video_preedit_scale_reset);
            TraceLog.debug("视频美化页", "rotateframe: " + videoView.getVideoInfos().get(0).curScale + " " + videoView.getVideoInfos().get(0).minScale);
            if (videoView.getVideoInfos().get(0).curScale != videoView.getVideoInfos().get(0).minScale) {
                bottomView.getIv_skincolor().setImageResource(R.drawable.video_beauty_skin_color);
            }
        }

        @Override
        public void onTouchDown(View v, MotionEvent ev) {

        }

        @Override
        public void onTouchUp(View v, MotionEvent ev) {
            // Loading shows and the edit starts only once the surface exists.
            if (v == bottomView.getTv_confirm()) {
                if (surfaceReady) {
                    showLoading(true);
                    player.pause();
                    confirmEdit();
                }
            }
            if (v == bottomView.getIv_return() || v == bottomView.getTv_cancel()) {
                onBack();
            }

            if (v == bottomView.getIv_faceclean()) {
                AppStatistics.trackClick(R.string.stat_video_preedit_beauty);
                AppStatistics.trackPageStart(R.string.stat_page_video_beauty);
                setMode(ProcessMode.BEAUTY);

            }

            if (v == bottomView.getIv_filter()) {
                AppStatistics.trackClick(R.string.stat_video_preedit_filter);
                AppStatistics.trackPageStart(R.string.stat_page_video_filter);
                setMode(ProcessMode.Fileter);
            }
            if (v == bottomView.getIv_canvas()) {
                AppStatistics.trackClick(R.string.stat_video_preedit_canvas);
                AppStatistics.trackPageStart(R.string.stat_page_video_canvas);
                setMode(ProcessMode.CANVASADJUST);
            }
            if (v == bottomView.getIv_speed()) {
                AppStatistics.trackClick(R.string.stat_video_preedit_canvas);
                AppStatistics.trackPageStart(R.string.stat_page_video_canvas);
                setMode(ProcessMode.SPEEDRATE);
            }

            if (v == bottomView.getLl_skincolor()) {
                bottomView.onGroupClicked((ViewGroup) v);
            }

            if (v == bottomView.getLl_cleanface()) {
                bottomView.onGroupClicked((ViewGroup) v);
            }

            if (v == bottomView.getLl_picture()) {
                bottomView.onGroupClicked((ViewGroup) v);
            }

            // Each ratio button acts only when it is not already selected. It updates the current
            // info, resets the icon and calls setFrame: 1:1 gives 4, 9:16 gives 1, 2.35:1 gives 3,
            // 16:9 gives 2 and 3:4 gives 5.
            if (v == bottomView.getFrame1_1() && frameType != 4) {
                videoView.updateCurrentInfo();
                bottomView.getIv_skincolor().setImageResource(R.drawable.video_beauty_skin_color);
                setFrame(4);
            }
            if (v == bottomView.getFrame9_16() && frameType != 1) {
                videoView.updateCurrentInfo();
                bottomView.getIv_skincolor().setImageResource(R.drawable.video_beauty_skin_color);
                setFrame(1);
            }
            if (v == bottomView.getFrame235_1() && frameType != 3) {
                videoView.updateCurrentInfo();
                bottomView.getIv_skincolor().setImageResource(R.drawable.video_beauty_skin_color);
                setFrame(3);
            }
            if (v == bottomView.getFrame16_9() && frameType != 2) {
                videoView.updateCurrentInfo();
                bottomView.getIv_skincolor().setImageResource(R.drawable.video_beauty_skin_color);
                setFrame(2);
            }
            if (v == bottomView.getFrame3_4() && frameType != 5) {
                videoView.updateCurrentInfo();
                bottomView.getIv_skincolor().setImageResource(R.drawable.video_beauty_skin_color);
                setFrame(5);
            }
            // The three speed buttons ask for 0.5x, 1x and 2x. highlightSpeedButton only knows
            // these three values.
            if (v == bottomView.getTv_speedSlow()) {
                changeSpeed(0.5f);
            }
            if (v == bottomView.getTv_speedNormal()) {
                changeSpeed(1.0f);
            }
            if (v == bottomView.getTv_speedFast()) {
                changeSpeed(2.0f);
            }
        }
    };
    /**
     * Unlocked filters not yet picked by the random button. applyRandomFilter refills it when it
     * is empty.
     */
    private ArrayList<FilterRes> filterList = new ArrayList<>();
    /**
     * Set by the surface-created callback; until then the confirm tap is ignored.
     */
    private boolean surfaceReady;
    /**
     * Caches a video path per reverse flag and speed. It is created on the first entry into
     * SPEEDRATE mode.
     */
    private VideoSpeedInfo speedInfo;
    private FrameLayout frameContainer;
    /**
     * 179 seconds in milliseconds. canExtendClip and clampRightProgress measure the range against
     * it.
     */
    private long maxClipDuration = 179 * 1000;

    /**
     * Abandons focus only if requestAudioFocus actually requested it.
     */
    private void releaseAudioFocus() {
        if (audioFocusHeld) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    private void requestAudioFocus() {
        // Transient focus is requested only when music is already playing. The flag records that
        // choice for releaseAudioFocus.
        audioFocusHeld = audioManager.isMusicActive();
        if (audioFocusHeld) {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /**
     * Slides the panel out if it shows, then resumes through onResume.
     */
    private void hideFilterIntroduce() {
        if (filterIntroduce != null && filterIntroduce.getVisibility() == VISIBLE) {
            filterIntroduce.slide(false);
        }
        onResume();
    }

    private void initPlayer() {
        // videoInfo is still null here, since SetData has not run. bindPlayerViews sets
        // mainVideoInfo again later.
        videoHeight = player.viewWidth;
        player.mainVideoInfo = videoInfo;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioFocusListener = new AudioFocusListener();
        messageHandler = new PageHandler();
        VideoEditHelper.init();
    }

    // true while the selected range stays within the maximum clip duration
    public boolean canExtendClip() {
        long videoDuration = player.getCappedDuration();
        long leftTime = videoInfo.GetClipTime();
        long rightTime = (long) ((rightProgress - leftProgress) * videoInfo.mDuration);
        return maxClipDuration - (videoDuration - leftTime + rightTime) >= 0;
    }


    /**
     * Limits the right edge to the left edge plus the room left under maxClipDuration. With capped
     * 60000, clip time 10000 and mDuration 200000, the room is 129000 / 200000 = 0.645. With
     * leftProgress 0.1, the right edge may not pass 0.745.
     */
    public void clampRightProgress() {
        long videoDuration = player.getCappedDuration();
        long leftTime = videoInfo.GetClipTime();
        float max = (float) (maxClipDuration - videoDuration + leftTime) / videoInfo.mDuration;
        float right = max + leftProgress;
        rightProgress = rightProgress >= right ? right : rightProgress;
    }


    /**
     * Cancels any pending loop step and starts the loop again from the left edge at once.
     * refreshSeek does the same.
     */
    public void restartSeek() {
        removePendingCallbacks();
        seekToSelection();
    }

    public void refreshSeek() {
        removePendingCallbacks();
        seekToSelection();
    }

    /**
     * Both runnables must go, or the pending one would restart the loop after a drag or mode
     * change.
     */
    private void removePendingCallbacks() {
        handler.removeCallbacks(seekRunnable);
        handler.removeCallbacks(autoPlayRunnable);
    }


    /**
     * Adds the children in this order: video, frame container, play icon, bottom panel (which
     * holds the range selector) and the random-filter button.
     */
    protected void initViews() {
        videoView = new GLVideoView(context);
        // Both screen dimensions are set to the screen width.
        videoView.setScreenSize(ShareData.m_screenWidth, ShareData.m_screenWidth);
        {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, videoHeight);
            // On notched screens, or screens narrower than 9:16 (ratio below 0.5625), the video
            // sits below the status bar plus extra space. Other screens use only the fixed 72
            // margin.
            if (ShareData.m_HasNotch) {
                lp.topMargin = ShareData.m_realStatusBarHeight + ScreenAdapter.adaptWidth1920(32) + ScreenAdapter.adaptWidth1920(72);
            } else if (ShareData.m_ratio < 0.5625F) {
                lp.topMargin = ShareData.m_realStatusBarHeight + ScreenAdapter.adaptWidth1920(32) + ScreenAdapter.adaptWidth1920(72);
            } else {
                lp.topMargin = ScreenAdapter.adaptWidth1920(72);
            }
            addView(videoView, lp);
        }

        {
            videoView.setOnClickListener(clickListener);
        }

        {
            frameContainer = new FrameLayout(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(frameContainer, lp);
        }

        {
            overlayImage = new ImageView(context);
            overlayImage.setImageResource(R.drawable.video_play_icon);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
            // The play icon starts half the video height down.
            lp.topMargin = videoHeight / 2;
            addView(overlayImage, lp);
            overlayImage.setVisibility(INVISIBLE);
        }

        {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
            lp.topMargin = player.topMargin + player.viewWidth - ShareData.PxToDpi_xhdpi(60);
        }

        {//绑定数据
            //glVideoView controllers
            bindPlayerViews();
        }

        {
            // Playback setup waits for the GL surface. Until then surfaceReady stays false and
            // confirm does nothing.
            videoView.setonCreateSurfaceListener(() -> {
                // From here confirm is allowed and selector events reach selectListener.
                surfaceReady = true;
                selectedLayout.setVideoSelectedCallback(selectListener);
                VideoEditHelper.runAsync(() -> {
                    // The clip cut reads its source from subVideoInfo, which now shares the main
                    // info.
                    player.subVideoInfo = player.mainVideoInfo;
                    player.videoView.addOnPlayListener(player.playListener);
                    player.videoView.setLooping(true);

                    // Sets the selector up for CLIP, reads the initial range back, and passes it
                    // through onRangeChanged, which clamps it and starts the loop.
                    selectedLayout.applyVideoMode(false, videoInfo, ProcessMode.CLIP);
                    leftProgress = selectedLayout.getLeftProgress();
                    rightProgress = selectedLayout.getRightProgress();
                    selectListener.onRangeChanged(leftProgress, rightProgress);
                });
            });

        }

        {
            // The bottom panel receives messageHandler, the PageHandler that applies beauty
            // messages.
            bottomView = new VideoPreEditBottomView(context, messageHandler);
            bottomView.setBackgroundColor(0xff000000);
            bottomView.setGravity(Gravity.BOTTOM);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(707), Gravity.BOTTOM | Gravity.LEFT);
            addView(bottomView, lp);

            bottomView.setManTouchListener(bottomListener);
            bottomView.getFilterView().setFilterCallback(filterCallback);

            {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = ScreenAdapter.adaptWidth1920(175);
                // The range selector lives inside the bottom panel, 175 scaled units from its top.
                selectedLayout = new VideoSelectedLayout(context);
                selectedLayout.setLayoutParams(layoutParams);
                bottomView.addView(selectedLayout);
            }

            {

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = ScreenAdapter.adaptWidth1920(274);

                bottomView.setManTouchListener(bottomListener);
            }

            {
                // The random-filter button sits at the right edge, just above the bottom of the
                // video, with the same notch and tall-screen offset as the video. It stays hidden
                // outside filter mode, and its release goes to touchListener.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.RIGHT;
                layoutParams.rightMargin = ScreenAdapter.adaptWidth1080(36);
                if (ShareData.m_HasNotch) {
                    layoutParams.topMargin = ShareData.m_realStatusBarHeight + ScreenAdapter.adaptWidth1920(32) + videoHeight - ScreenAdapter.adaptWidth1920(44);
                } else if (ShareData.m_ratio < 0.5625F) {
                    layoutParams.topMargin = ShareData.m_realStatusBarHeight + ScreenAdapter.adaptWidth1920(32) + videoHeight - ScreenAdapter.adaptWidth1920(44);
                } else {
                    layoutParams.topMargin = videoHeight - ScreenAdapter.adaptWidth1920(44);
                }
                this.filterButton = new ImageView(context);
                this.filterButton.setImageResource(R.drawable.ic_random);
                this.filterButton.setOnTouchListener(this.touchListener);
                this.filterButton.setVisibility(GONE);
                addView(this.filterButton, layoutParams);
            }
        }


    }

    /**
     * Sets the allowed and default clip length. For a preset with step other than 1, max and min
     * equal timeOffset and the selector is frozen. For a preset with step 1, the range is centred
     * and fixed. Otherwise a clip over 60 s gets a fixed centred 60 s window, and a shorter one
     * gets a left-aligned default of min(10 s, duration).
     */
    public void applyClipLimits() {
        if (fromPreset) {
            if (videoBean.step != 1) {
                videoInfo.setMaxClipTime(videoBean.timeOffset);
                // The default is the smaller of the clip and timeOffset. A 20000 ms clip with a
                // timeOffset of 15000 defaults to 15000.
                if (videoInfo.mDuration > videoBean.timeOffset) {
                    videoInfo.setDefaultTime(videoBean.timeOffset);
                } else {
                    videoInfo.setDefaultTime(videoInfo.mDuration);
                }
                selectedLayout.setMinClipTime(videoBean.timeOffset);
                selectedLayout.setProcessMode(ProcessMode.CLIP, VideoSelectedLayout.Mode.Freeze);
            } else {
                videoInfo.setMaxClipTime(videoBean.timeOffset);
                if (videoInfo.mDuration > videoBean.timeOffset) {
                    videoInfo.setDefaultTime(videoBean.timeOffset);
                } else {
                    videoInfo.setDefaultTime(videoInfo.mDuration);
                }
                selectedLayout.setProcessMode(ProcessMode.CLIP, VideoSelectedLayout.Mode.alignCenter);
                selectedLayout.setCanDrag(false);
            }
            leftProgress = 0.0F;
        } else {
            // A 90 s clip gets 60000 as both its max and default, and timeOffset is rewritten to
            // 60000. A 25 s clip defaults to 10000, and a 6 s clip to the whole 6000.
            if (videoInfo.mDuration > 60 * 1000) {
                videoInfo.setMaxClipTime(60 * 1000);
                videoInfo.setDefaultTime(60 * 1000);
                videoBean.timeOffset = 60 * 1000;
                selectedLayout.setProcessMode(ProcessMode.CLIP, VideoSelectedLayout.Mode.alignCenter);
                selectedLayout.setCanDrag(false);
            } else {
                if (videoInfo.mDuration > 10 * 1000) {
                    videoInfo.setDefaultTime(10 * 1000);
                } else {
                    videoInfo.setDefaultTime(videoInfo.mDuration);
                }
                selectedLayout.setProcessMode(ProcessMode.CLIP, VideoSelectedLayout.Mode.alignLeft);
                selectedLayout.setCanDrag(false);
            }
        }
        // The selector computes the actual fractions from the limits set above.
        leftProgress = selectedLayout.getLeftProgress();
        rightProgress = selectedLayout.getRightProgress();
        selectStart = videoBean.timeOffset;
    }

    /**
     * Casts the context to Activity, so the page must be hosted directly by an Activity context.
     */
    private void keepScreenAwake(boolean on) {
        if (on && !keepScreenOn) {
            ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            keepScreenOn = true;
        } else if (!on && keepScreenOn) {
            ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            keepScreenOn = false;
        }
    }


    /**
     * Pauses playback, then creates the panel once, parked off-screen to the right, or reuses it
     * with new data. The slide-in is posted to messageHandler, so it runs after the current
     * message, when the panel has been added.
     */
    private void showFilterIntroduce(FilterRes res) {
        if (res == null) return;
        onPause();
        if (filterIntroduce == null) {
            filterIntroduce = new FilterIntroduce(context, res);
            filterIntroduce.setTranslationX(ShareData.getScreenW());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(filterIntroduce, lp);
            filterIntroduce.setFilterCallback(new FilterIntroduce.FilterCallback() {
                @Override
                public void onUnlocked() {
                    if (bottomView != null && bottomView.getFilterView() != null) {
                        filterIntroduce.setVisibility(GONE);
                        bottomView.getFilterView().refresh();
                    }
                }

                @Override
                public void onClosed() {
                    hideFilterIntroduce();
                }
            });
        } else {
            filterIntroduce.setData(res);
            filterIntroduce.setVisibility(VISIBLE);
        }
        messageHandler.post(() -> filterIntroduce.slide(true));
    }

    private ImageView filterButton;

    /**
     * Resets the bottom selection every time. Only a real change stores the type, sets
     * videoBean.quality to 0 and updates the icon and play ratio. The grid padding is always
     * refreshed to the surface's current offsets, because they can move with the ratio.
     */
    private void setFrame(int frameType) {
        bottomView.resetSelection();
        if (this.frameType != frameType) {
            this.frameType = frameType;
            this.videoBean.quality = 0;
            this.bottomView.setSelectFrame(frameType); //根据frame来显示文字 改变图标
            this.videoView.setPlayRatio(frameType);
        }
        if (frameView != null) {
            frameView.setPadding(videoView.getSurfaceLeft(), videoView.getSurfaceTop(), videoView.getSurfaceLeft(), videoView.getSurfaceTop());
        }
    }

    private VideoSelectedLayout selectedLayout;

    /**
     * Ignores null filters and calls made before the views exist. The filter goes to clip 0, the
     * only clip.
     */
    private void applyFilter(FilterRes res) {
        if (res != null && videoView != null) {
            currentFilter = res;
            filterApplied = true;
            videoView.applyFilterAt(0, res);
        }
    }

    /**
     * Shows loading and pauses. A video already cached for this speed and reverse flag is applied
     * at once. Otherwise SpeedVideoTask builds it on TaskExecutor, and its callbacks either apply
     * the new path or hide loading and show the error.
     */
    private void changeSpeed(float newSpeed) {
        if (newSpeed == playSpeed) return;
        showLoading(true);
        final String oldVideo = speedInfo.getVideoPath(videoInfo.mIsReverse, newSpeed);
        player.pause();
        if (FileUtils.exists(oldVideo)) {
            applySpeedVideo(oldVideo, newSpeed);
        } else {
            SpeedVideoTask task = new SpeedVideoTask(newSpeed, new ProcessListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onError(String error) {
                    showLoading(false);
                    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    String videoPath = speedInfo.getVideoPath(videoInfo.mIsReverse, newSpeed);
                    applySpeedVideo(videoPath, newSpeed);
                }
            });
            TaskExecutor.getInstance().execute(task);
        }
    }

    /**
     * Exact float comparison works because only the literals 0.5, 1.0 and 2.0 are passed, and all
     * three are exact in binary.
     */
    private void highlightSpeedButton(float speed) {
        bottomView.resetSelection();
        if (speed == 2.0f) {
            bottomView.getTv_speedFast().setTextColor(Color.parseColor("#196eff"));
        } else if (speed == 0.5f) {
            bottomView.getTv_speedSlow().setTextColor(Color.parseColor("#196eff"));
        } else if (speed == 1.0f) {
            bottomView.getTv_speedNormal().setTextColor(Color.parseColor("#196eff"));
        }
    }

    /**
     * Shows the tool panel for every mode except CLIP and restarts the range loop in every handled
     * mode. In preset flow, canvas mode hides the picture group. CLIP also hides the grid and
     * fades the mask out.
     */
    private void updateModeView(ProcessMode mode) {
        switch (mode) {
            case BEAUTY:
                bottomView.setPanelVisible(true);
                refreshSeek();
                break;
            case Fileter:
                bottomView.setPanelVisible(true);
                refreshSeek();
                break;
            case CANVASADJUST:
                bottomView.setPanelVisible(true);
                if (fromPreset) {
                    bottomView.getLl_picture().setVisibility(INVISIBLE);
                }
                bottomView.setSelectFrame(frameType);
                refreshSeek();
                break;
            case CLIP:
                AnimationHelper.slideFadeIn(selectedLayout, 150, 0, 1, ScreenAdapter.adaptWidth1920(500), 0, null);
                bottomView.setPanelVisible(false);
                if (frameView != null && frameView.getVisibility() == VISIBLE) {
                    frameView.setVisibility(GONE);
                    videoView.fadeMaskOut();
                }
                restartSeek();
                break;
            case SPEEDRATE:
                bottomView.setPanelVisible(true);
                if (frameView != null && frameView.getVisibility() == VISIBLE) {
                    frameView.setVisibility(GONE);
                }
                restartSeek();
                break;
            default:
                break;
        }
    }

    /**
     * Pauses before opening the shop. The chosen art_id returns through onPageResult.
     */
    private void openArtPage(int artId) {
        AppStatistics.trackClick(R.string.stat_video_preedit_art_filter);
        onPause();
        HashMap<String, Object> params = new HashMap<>();
        params.put("art_id", artId);
        site.openResourceShop(context, params);
    }

    /**
     * Swaps in the speed-changed video. Its duration is the source duration divided by the speed,
     * so a 30000 ms source becomes 15000 ms at 2x or 60000 ms at 0.5x. The selector timeline is
     * rebuilt, and the same length rules as applyClipLimits are applied under SPEEDRATE.
     */
    private void applySpeedVideo(String videoPath, float newSpeed) {
        playSpeed = newSpeed;
        highlightSpeedButton(newSpeed);
        VideoInfo2 newVideo = videoInfo.transferToVideoBaseInfo();
        if (newVideo != null) {
            newVideo.path = videoPath;
            newVideo.duration = (long) ((this.videoBean.sourceInfo.duration * 1.f) / newSpeed);
        }
        newVideo.path = videoPath;
        videoView.replaceCurrent(newVideo);
        videoInfo.mDuration = newVideo.duration;
        videoInfo.initPath(videoPath);
        videoInfo.mSelectEndTime = newVideo.duration;
        selectedLayout.setVideoInfo(videoInfo);
        selectedLayout.timeLine.reset();
        if (fromPreset) {
            if (videoBean.step != 1) {
                videoInfo.setMaxClipTime(videoBean.timeOffset);
                if (videoInfo.mDuration > videoBean.timeOffset) {
                    videoInfo.setDefaultTime(videoBean.timeOffset);
                } else {
                    videoInfo.setDefaultTime(videoInfo.mDuration);
                }
                selectedLayout.setMinClipTime(videoBean.timeOffset);
                selectedLayout.setProcessMode(ProcessMode.SPEEDRATE, VideoSelectedLayout.Mode.Freeze);
            } else {
                videoInfo.setMaxClipTime(videoBean.timeOffset);
                if (videoInfo.mDuration > videoBean.timeOffset) {
                    videoInfo.setDefaultTime(videoBean.timeOffset);
                } else {
                    videoInfo.setDefaultTime(videoInfo.mDuration);
                }
                selectedLayout.setProcessMode(ProcessMode.SPEEDRATE, VideoSelectedLayout.Mode.alignCenter);
                selectedLayout.setCanDrag(false);
            }
        } else {
            if (videoInfo.mDuration > 60 * 1000) {
                videoInfo.setMaxClipTime(60 * 1000);
                videoInfo.setDefaultTime(60 * 1000);
                videoBean.timeOffset = 60 * 1000;
                selectedLayout.setCanDrag(false);
                selectedLayout.setProcessMode(ProcessMode.SPEEDRATE, VideoSelectedLayout.Mode.alignCenter);
            } else {
                if (videoInfo.mDuration > 10 * 1000) {
                    videoInfo.setDefaultTime(10 * 1000);
                } else {
                    videoInfo.setDefaultTime(videoInfo.mDuration);
                }
                selectedLayout.setCanDrag(false);
                selectedLayout.setProcessMode(ProcessMode.SPEEDRATE, VideoSelectedLayout.Mode.alignLeft);

            }
        }
        // Loading ends only after the selector has been reconfigured. The new fractions are then
        // read back.
        showLoading(false);
        leftProgress = selectedLayout.getLeftProgress();
        rightProgress = selectedLayout.getRightProgress();
    }

    /**
     * Runs on TaskExecutor. Each callback is posted through the page's view queue, so the listener
     * runs on the UI thread.
     */
    class SpeedVideoTask implements Runnable {
        private float speed;
        private ProcessListener callback;

        public SpeedVideoTask(float speed, ProcessListener callback) {
            this.speed = speed;
            this.callback = callback;
        }

        private void notifyStarted() {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onStart();
                }
            });
        }

        private void notifyFailed() {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null);
                }
            });
        }

        private void notifyFinished() {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }

        @Override
        public void run() {
            // Looks for a file at the target speed first. If none exists, it uses the cached 1x
            // file as source. For a reversed clip without a 1x file, it uses the clip path at a
            // relative speed: a clip already at 2x, asked for 1x, is converted by 0.5.
            notifyStarted();
            String videoPath = speedInfo.getVideoPath(videoInfo.mIsReverse, speed);
            if (!FileUtils.exists(videoPath)) {
                String c = speedInfo.getVideoPath(videoInfo.mIsReverse, 1.f);
                float s = speed;
                if (videoInfo.mIsReverse && !FileUtils.exists(c)) {
                    c = videoInfo.mClipPath;
                    s = speed / videoInfo.mCurSpeed;
                }

                String dst = FileUtils.createTempPath(".mp4");
                SpeedChanger changer = new SpeedChanger(getContext(), c, s, dst);
                // SpeedChanger runs synchronously on this worker. The job counts as failed when no
                // output file exists.
                changer.run();
                if (!FileUtils.exists(dst)) {
                    notifyFailed();
                    return;
                }
                videoPath = dst;
                speedInfo.putVideoPath(videoInfo.mIsReverse, speed, videoPath);
            }

            //cut
            String dst = FileUtils.createTempPath(".mp4");
            // Cuts the range scaled to the new speed. A selection starting at 4000 with a source
            // duration of 20000 becomes 2000 to 10000 at 2x.
            long start = (long) ((videoInfo.mSelectStartTime) / speed);
            long end = (long) ((videoBean.sourceInfo.duration) / speed);
            VideoClipTask clip = new VideoClipTask(getContext(), videoPath, dst, start, end);
            clip.run();
            if (FileUtils.exists(dst)) {
                // The cut file replaces the cache entry for this speed, and that is the path
                // changeSpeed then applies.
                speedInfo.putVideoPath(videoInfo.mIsReverse, speed, dst);
                notifyFinished();
            } else {
                notifyFailed();
            }
        }
    }

    private static class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    }

    /**
     * Receives messages on the page's thread. A beauty message stores the shape, marks beauty as
     * changed and applies it to clip 0.
     */
    private class PageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_FILTER) {
                if (videoView != null) {
                    beautyShape = (BeautyShapeBean) msg.obj;
                    beautyApplied = true;
                    videoView.applyBeautyAt(0, beautyShape);
                }
            }
        }
    }

    /**
     * Only release matters: releasing the random button picks the next random filter.
     */
    ScaleTouchListener touchListener = new ScaleTouchListener() {
        @Override
        public void onPress(View v, MotionEvent ev) {

        }

        @Override
        public void onMove(View v, MotionEvent ev) {

        }

        @Override
        public void onRelease(View v, MotionEvent ev) {
            if (v == filterButton) {
                applyRandomFilter();
            }

        }

        @Override
        public void onCancel(View v, MotionEvent ev) {

        }
    };
    /**
     * The nine-grid overlay added inside the video view in canvas mode. It is hidden again by CLIP
     * and SPEEDRATE modes.
     */
    private FrameNinePalacesView frameView;

    /**
     * Builds the grid once, transparent, and padded to the surface's offsets. Dragging moves the
     * clip and pinching zooms it, with the grid fully shown while the finger is down and cleared
     * on release. A tap toggles playback as tapping the video does. Every call rebuilds
     * alphaAnimator as a one-second 0 to 1 to 0 fade without starting it.
     */
    private void showNinePalacesFrame() {
        if (frameView == null) {
            frameView = new FrameNinePalacesView(getContext());
            frameView.setAlpha(0);
            frameView.setPadding(videoView.getSurfaceLeft(), videoView.getSurfaceTop(), videoView.getSurfaceLeft(), videoView.getSurfaceTop());
            // -1 is MATCH_PARENT for both dimensions.
            frameLayoutParams = new FrameLayout.LayoutParams(-1, -1);
            frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            videoView.addView(frameView, frameLayoutParams);
            frameView.setOnViewDragListener(new FrameNinePalacesView.ViewDragListener() {

                @Override
                public void onMove(float dx, float dy) {

                }

                @Override
                public void onDrag(float dx, float dy) {
                    videoView.moveCurrent(dx, dy);
                    alphaAnimator.cancel();
                    frameView.setAlpha(1);
                }

                @Override
                public void onTouchRelease() {
                    frameView.setAlpha(0);
                }

                @Override
                public void onClick() {
                    frameView.setAlpha(0);
                    if (player.isVideoPlaying()) {
                        player.pause();
                    } else {
                        player.resumeWithState(false);
                    }
                }

                @Override
                public void onScaleStart() {
                    videoView.startPreviewEffect();
                }

                @Override
                public void onScale(float scale, float dx, float dy) {
                    videoView.zoomCurrent(dx, dy, scale);
                    alphaAnimator.cancel();
                    frameView.setAlpha(1);
                    if (videoView.getVideoInfos().get(0).curScale != videoView.getVideoInfos().get(0).minScale) {
                        bottomView.getIv_skincolor().setImageResource(R.drawable.video_beauty_skin_color);
                    }
                }
            });
        } else {
            frameView.setVisibility(VISIBLE);
        }
        alphaAnimator = ObjectAnimator.ofFloat(frameView, View.ALPHA, 0, 1, 0);
        alphaAnimator.setDuration(1000);

    }
}
