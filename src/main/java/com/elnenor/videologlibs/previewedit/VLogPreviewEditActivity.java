/*
 * Drives the preview-and-edit page for a music-rhythm video. It reads the template, paragraph and
 * images from the intent and plays them through one AVPluginPlayer whose PlayController it
 * switches between a rhythm preview, a single-clip editor and a cover controller that starts the
 * save. A music pick is queued as a pending task, run when playback has paused, and posted to a
 * worker handler; MusicSuitHandler on the main looper turns the same message codes into
 * startMusicLoad calls, whose data setup runs on a single-thread executor. Shared flags such as
 * playState, isLoading, isEditingClip and the pending booleans decide which step may run next, and
 * player callbacks clear them. A debug path packs the template and its files into an encrypted
 * zip.
 */
package com.elnenor.videologlibs.previewedit;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.RecyclerView;

import export.ExportTask;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.zip.Zip;

import lib.media.video.render.frame.compose.AspectRatios;
import lib.media.video.render.frame.compose.RenderPipeline;

import com.elnenor.beautymusiclibs.utils.MusicFileUtils;
import com.elnenor.media.AVInfo;
import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.album.MediaActivity;
import com.elnenor.videologlibs.camera.widget.filter.SuitItemInfoBuilder;
import com.elnenor.videologlibs.config.StatConfig;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.framework.ResultCode;
import com.elnenor.videologlibs.previewedit.base.MusicSuitImpl;
import com.elnenor.videologlibs.previewedit.forvlogtool.filter.FilterActivity;
import com.elnenor.videologlibs.previewedit.forvlogtool.header.HeaderActivity;
import com.elnenor.videologlibs.previewedit.forvlogtool.speed.SpeedActivity;
import com.elnenor.videologlibs.previewedit.forvlogtool.transitionV2.TransitionV2Activity;
import com.elnenor.videologlibs.previewedit.forvlogtool.view.ToolsView;
import com.elnenor.videologlibs.previewedit.tool.crypto.AesDesCipher;
import com.elnenor.videologlibs.previewedit.view.CropView;
import com.elnenor.videologlibs.previewedit.view.MusicSuitView;
import com.elnenor.videologlibs.previewedit.view.PreviewEditMainLayout;
import com.elnenor.videologlibs.recyclerview.musicsuit.MusicSuitAdapter;
import com.elnenor.videologlibs.resource.LoadCallback;
import com.elnenor.videologlibs.resource.MusicRes;
import com.elnenor.videologlibs.utils.AudioFocusManager;
import com.elnenor.videologlibs.utils.CircularFifoQueue;
import com.elnenor.videologlibs.utils.MediaFileUtils;
import com.elnenor.videologlibs.utils.PrefCache;
import com.elnenor.videologlibs.utils.ShareUtils;
import com.elnenor.videologlibs.utils.WHView;
import com.elnenor.videologlibs.vlog.base.VLogBaseActivity;
import com.elnenor.videologlibs.vlog.bean.ParagraphBean;
import com.elnenor.videotemplatelibs.player.AVPluginPlayer;
import com.elnenor.videotemplatelibs.player.FrameAnimUtil;
import com.elnenor.videotemplatelibs.player.audio.AudioDecoderSource;
import com.elnenor.videotemplatelibs.player.module.control.PlayController;
import com.elnenor.videotemplatelibs.player.output.AudioTrackOutput;
import com.elnenor.videotemplatelibs.player.output.FrameRenderer;
import com.elnenor.videotemplatelibs.player.output.MultiAudioTrackOutput;
import com.elnenor.videotemplatelibs.player.port.Playable;
import com.elnenor.videotemplatelibs.player.source.ImageParams;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.rhythm.player2.ImagePlayer;
import com.elnenor.videotemplatelibs.rhythm.player2.MusicPlayer;
import com.elnenor.videotemplatelibs.rhythm.player2.MusicRhythmPlayer;
import com.elnenor.videotemplatelibs.rhythm.player2.RhythmRenderer;
import com.elnenor.videotemplatelibs.rhythm.provider.RenderController;
import com.elnenor.videotemplatelibs.rhythm.provider.data.TimelineItem;
import com.elnenor.videotemplatelibs.template.bean.FrameScaleType;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.MusicTemplateBean;
import com.elnenor.videotemplatelibs.template.bean.OrderType;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;
import com.elnenor.videotemplatelibs.template.bean.info.Foreground;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;
import com.elnenor.videotemplatelibs.template.utils.MusicTemplateLoader;
import com.elnenor.videotemplatelibs.template.utils.SceneListUtils;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;

public class VLogPreviewEditActivity extends VLogBaseActivity {


    // blocks key input while the preview animates
    private volatile boolean inputLocked = false;


    /**
     * Values held in playState: Prepare after onPrepared, Start once resumePlayback plays, Pause
     * from the pause callback or a controller switch, Error from the error listener. Error makes
     * resumePlayback do nothing and requestPause skip the pause until the next onPrepared sets
     * Prepare again.
     */
    @interface status {
        int Error = 4;
        int Pause = 3;
        int Prepare = 1;
        int Start = 2;
    }


    PreviewEditMainLayout mainLayout;
    private AVPluginPlayer player;


    private MusicSuitHandler uiHandler;
    private MusicSuitWorkerHandler musicWorkerHandler;
    private ExecutorService executor;
    /**
     * The three controllers the player is switched between: cover (starts the save), player
     * (single clip editing) and rhythm (normal preview).
     */
    private PlayController coverController;
    private PlayController playerController;
    private ImagePlayer playerImageSource;
    private AudioTrackOutput playerModuleA;
    private AudioDecoderSource playerModuleB;
    private PlayController rhythmController;
    private MusicPlayer rhythmDataSource;
    private MusicRhythmPlayer rhythmModuleA;
    private RhythmRenderer rhythmModuleB;
    private MultiAudioTrackOutput rhythmModuleC;
    private FrameRenderer frameView;

    private RelativeLayout.LayoutParams layoutParams;
    private RelativeLayout rootLayout;


    /**
     * Static, so the value is shared by every instance; isDebugMode enables the stub paragraph,
     * the opening toast and the cover page after a save.
     */
    public static boolean isDebugMode;
    public static boolean isOrderSceneMode;

    private HandlerThread musicThread;
    private ArrayList<MusicSuitAdapter.ItemInfo> suitItems;

    /**
     * wholeMusic, wholeMusicPath, rhythmInfo, musicPath and sourcePath are written by
     * SaveVideoTask during a save, and values from one save stay for the next.
     */
    MusicTemplateBean.MusicInfo wholeMusic;
    String wholeMusicPath;
    private float progressRatio;
    private volatile long playTimeMs;
    TimelineItem rhythmInfo;
    String musicPath;
    String sourcePath;
    @Nullable MusicRhythmData musicData;
    @Nullable
    private ParagraphBean paragraph;

    /**
     * Created with capacity 1 and used only through the synchronized offerTask and
     * pollPendingTask; it holds the latest music pick until handlePendingPause runs it.
     */
    private volatile CircularFifoQueue<Runnable> pendingTasks = new CircularFifoQueue<>(1);
    private volatile int playState = status.Prepare;
    private volatile boolean isLoading = false;
    private boolean isPauseHandled = false;
    private boolean pendingResume = false;
    /**
     * pendingClipMode, pendingResetMode and pendingReplay are set when the player's controller is
     * switched and consumed by playerCompleteListener.
     */
    private boolean pendingClipMode = false;
    private boolean pendingResetMode = false;
    private boolean pendingReplay = false;
    /**
     * Reason given to the last requestPause; handlePendingPause reads it and clears it.
     */
    private volatile String pendingPauseReason = null;


    /**
     * Stays empty until SaveDoneTask stores the exported path.
     */
    String savePath = "";
    long saveLength = 0;
    /**
     * -1 means not yet counted; computeImageDuration fills it and getMaterialDurationMs reports
     * it.
     */
    private long totalImageDuration = -1;
    /**
     * Set from the rhythm module in onPrepared; positions are divided by it for the progress bar
     * and ratios are multiplied by it for seeks.
     */
    long totalDuration = 0;


    /**
     * The user's ratio: replaced by detection in setMusicAndParagraph and by onRatioChanged, and
     * the fallback mergeRhythmData applies.
     */
    private PictureRatio pictureRatio = PictureRatio.RATIO_WH_9_16;
    ExportTask exporter;
    OrderType orderType = OrderType.RANDOM;
    /**
     * Cleared for paragraphs with id 0 or local music; startMusicLoad overwrites it on every load.
     */
    boolean isTemplateOrder = true;
    boolean isLocalMusic = false;
    boolean isSourceMusic = false;
    /**
     * Set by enterClipEdit and cleared by restartPlayback; while true startMusicLoad refuses, and
     * startImageClip and the frame animations require it.
     */
    private boolean isEditingClip = false;

    /**
     * Set by startCoverCapture and cleared by SaveDoneTask or by the failed-export path in
     * SaveVideoCallback.
     */
    boolean isSaving = false;

    /**
     * The single-thread executor runs the data setup of each load one at a time, in the order
     * loads are started.
     */
    @Override
    public void parseIntent(Intent intent) {

        VlogStatMgr.getInstance().onPageStart(this, 3);
        executor = Executors.newSingleThreadExecutor();
        ShareData.InitData(this);

    }

    /**
     * Needs mainLayout, which initData creates. Starts the worker handler thread and the
     * main-looper handler that receive music messages, restores the lists goBack handed over, then
     * loads the intent data.
     */
    @Override
    public void applyIntent(Intent intent) {
        if (mainLayout != null) {
            mainLayout.setIntercept(true);
        }
        uiHandler = new MusicSuitHandler(Looper.getMainLooper());
        musicThread = new HandlerThread("music_suit_handler_thread");
        musicThread.start();
        musicWorkerHandler = new MusicSuitWorkerHandler(musicThread.getLooper(), this, uiHandler);
        mainLayout.setOrderType(false);
        // extra_data is removed from the intent so it is read only once.
        Serializable param = intent.getSerializableExtra("extra_data");
        intent.removeExtra("extra_data");
        HashMap<String, Object> map = (param instanceof HashMap) ? (HashMap<String, Object>) param : null;
        Object suitObj = map != null ? map.remove("music_suit_item_infos") : null;
        MusicSuitAdapter suitAdapter = mainLayout.getMusicSuitAdapter();
        if (suitAdapter != null) {
            // The handed-over list is reused only when it is non-empty and its first element is a
            // MusicSuitAdapter.ItemInfo; otherwise a fresh list is built.
            if (suitObj instanceof ArrayList && ((ArrayList) suitObj).size() > 0 && ((ArrayList) suitObj).get(0) instanceof MusicSuitAdapter.ItemInfo) {
                suitItems = (ArrayList<MusicSuitAdapter.ItemInfo>) suitObj;
            } else {
                suitItems = SuitItemInfoBuilder.getMusicSuitItemInfos(this);
            }
            suitAdapter.SetData(suitItems);
            suitAdapter.notifyDataSetChanged();
        }
        Object musicObj = map != null ? map.remove("music_lib_item_infos") : null;
        if (musicObj instanceof MusicAdapterHelper && mainLayout != null) {
            mainLayout.setMusicAdapterHelper((MusicAdapterHelper) musicObj);
        }
        loadIntentData(intent);
    }

    /**
     * Chooses the starting template. Intent data with a paragraph is used as is, and in debug mode
     * intent data without a paragraph gets a stub paragraph (id -2, zero range). Otherwise the
     * suit id remembered in preferences is loaded asynchronously with the intent images, and
     * initWithImages is the fallback if that fails.
     */
    @Nullable
    private void loadIntentData(Intent intent) {
        MusicRhythmData musicRhythmData = null;
        ArrayList<Image> images = null;
        if (intent != null) {
            musicRhythmData = (MusicRhythmData) intent.getSerializableExtra("musicTemplate");
            this.paragraph = (ParagraphBean) intent.getSerializableExtra("music_aragraphBean");
            images = (ArrayList<Image>) intent.getSerializableExtra("music_images");
        }

        // A paragraph with id 0 or marked local makes the page non-template from the start.
        if (this.paragraph != null) {
            if (this.paragraph.id == 0 || this.paragraph.isLocal) {
                this.isTemplateOrder = false;
            }
        }


        if (musicRhythmData != null && this.paragraph != null) {
            musicRhythmData.images = images;
            setMusicAndParagraph(musicRhythmData, this.paragraph);
        } else {

            if (isDebugMode && this.paragraph == null && musicRhythmData != null) {
                ParagraphBean bean = new ParagraphBean();
                bean.id = -2;
                bean.ex = null;
                bean.defaultDuration.first = 0L;
                bean.defaultDuration.second = 0L;
                setMusicAndParagraph(musicRhythmData, bean);
            } else {
                // last_select_id is written by onItemClick, so the page reopens on the suit picked
                // last.
                int id = PrefCache.getInt(this, "last_select_id", 70632);
                ParagraphBean bean = new ParagraphBean();
                bean.id = id;
                bean.ex = null;
                bean.defaultDuration.first = 0L;
                bean.defaultDuration.second = 0L;
                final ArrayList<Image> imageList = images;
                MusicSuitImpl.AsyncSuitInit(this, bean, new LoadCallback<ParagraphBean>() {
                    @Override
                    public void onPreRequest() {

                    }

                    @Override
                    public void onResult(boolean success, @Nullable ParagraphBean data) {
                        if(success && data != null && data.ex != null){
                            data.ex.images = imageList;
                            setMusicAndParagraph(data.ex, data);
                        }else{
                            initWithImages(imageList);
                        }

                    }


                    @Override
                    public void onProgress(int progress) {

                    }

                });
            }

        }
    }

    @Override
    public void setupListeners() {
        if(isDebugMode){
            Toast.makeText(this,"素材工具开发模式下，请勿点击音乐套装和音乐列表，否则会导致输出zip包错误",Toast.LENGTH_SHORT).show();
        }

    }

    private void setIntercept(boolean intercept){
        if(mainLayout != null){
            mainLayout.setIntercept(intercept);
        }
    }

    /**
     * Assigns the editor and player listener fields; initRhythmControllers and
     * initPlayerControllers register the values these fields hold at that time, so this must run
     * first.
     */
    @Override
    public void initViews() {
        {
            // Maps each layout event to one activity method. The tool buttons all follow one
            // pattern: pass musicData and the paragraph to a tool page, then close this page and
            // replace its exit transition.
            editListener = new PreviewEditMainLayout.PreviewEditListener() {

                @Override
                public void onBackClick() {
                    VLogPreviewEditActivity.this.goBack();
                }

                @Override
                public void onVolumeDrag(float musicVolume) {
                    // onVolumeDrag passes -1 for the source level and onVolumeChanged passes -1
                    // for the music level; saveVolumes treats -1 as leave unchanged.
                    VLogPreviewEditActivity.this.saveVolumes(musicVolume, -1.0F);
                }

                @Override
                public void onMusicSuitToggle(boolean isEdit) {
                    VLogPreviewEditActivity.this.restoreRhythmPreview();
                }

                @Override
                public OrderType getOrderType() {
                    return VLogPreviewEditActivity.this.orderType;
                }

                @Override
                public void onToolsSecondary() {
                    Intent intent = new Intent(VLogPreviewEditActivity.this, HeaderActivity.class);
                    intent.putExtra("musicTemplate", VLogPreviewEditActivity.this.musicData);
                    intent.putExtra("music_aragraphBean", VLogPreviewEditActivity.this.getParagraph());
                    VLogPreviewEditActivity.this.startActivity(intent);
                    VLogPreviewEditActivity.this.exitPage(false);
                    VLogPreviewEditActivity.this.overridePendingTransition(R.anim.translation_right_in, R.anim.translation_left_out);
                }

                @Override
                public void onPrevious() {
                    VLogPreviewEditActivity.this.seekToProgress();
                }

                @Override
                public long getMaterialDurationMs() {
                    return VLogPreviewEditActivity.this.getImageDuration();
                }

                @Override
                public void onToolsAction() {
                    Intent intent = new Intent(VLogPreviewEditActivity.this, SpeedActivity.class);
                    intent.putExtra("musicTemplate", VLogPreviewEditActivity.this.musicData);
                    intent.putExtra("music_aragraphBean", VLogPreviewEditActivity.this.getParagraph());
                    VLogPreviewEditActivity.this.startActivity(intent);
                    VLogPreviewEditActivity.this.exitPage(false);
                    VLogPreviewEditActivity.this.overridePendingTransition(R.anim.translation_right_in, R.anim.translation_left_out);
                }

                @Override
                public void onToolsClose() {
                    VLogPreviewEditActivity.this.exportProjectZip();
                }

                @Override
                public void onMusicSuitAction() {
                    Intent intent = new Intent(VLogPreviewEditActivity.this, TransitionV2Activity.class);
                    intent.putExtra("musicTemplate", VLogPreviewEditActivity.this.musicData);
                    intent.putExtra("music_aragraphBean", VLogPreviewEditActivity.this.getParagraph());
                    VLogPreviewEditActivity.this.startActivity(intent);
                    VLogPreviewEditActivity.this.exitPage(false);
                    VLogPreviewEditActivity.this.overridePendingTransition(R.anim.translation_right_in, R.anim.translation_left_out);

                }

                @Override
                public void onFrameBack() {
                    VLogPreviewEditActivity.this.animateFrameOut();
                }

                @Override
                public void onToolsItem() {
                    Intent intent = new Intent(VLogPreviewEditActivity.this, FilterActivity.class);
                    intent.putExtra("musicTemplate", VLogPreviewEditActivity.this.musicData);
                    intent.putExtra("music_aragraphBean", VLogPreviewEditActivity.this.getParagraph());
                    VLogPreviewEditActivity.this.startActivity(intent);
                    VLogPreviewEditActivity.this.exitPage(false);
                    VLogPreviewEditActivity.this.overridePendingTransition(R.anim.translation_right_in, R.anim.translation_left_out);
                }

                @Override
                public void onSaveConfirm() {
                    // A result code 1 is posted on the EventBus before the page closes with its
                    // slide-out animation.
                    EventBus.getDefault().post(new ResultCode(1, null));
                    VLogPreviewEditActivity.this.exitPage(true);
                }

                @Override
                public void onClipSelectClick() {
                    VLogPreviewEditActivity.this.applyRandomMode();
                }

                @Override
                public void onPause() {
                    VLogPreviewEditActivity.this.requestPause("pause_from_control");
                }

                @Override
                public void onSaveClick() {
                    VLogPreviewEditActivity.this.openMediaPicker();
                }

                @Override
                public void onClipAddClick() {
                    VLogPreviewEditActivity.this.applyOrderMode();
                }

                @Override
                public void onCropStart() {
                    VLogPreviewEditActivity.this.switchToPlayerMode();
                }

                @Override
                public void onMusicClick() {
                    VLogPreviewEditActivity.this.startCoverCapture();
                }

                @Override
                public void onPlayClick() {
                    VLogPreviewEditActivity.this.pauseWhenPlaying();
                }

                @Override
                public MusicRhythmData getMusicRhythmData() {
                    return VLogPreviewEditActivity.this.musicData;
                }

                @Override
                public void onFrameAdjustEnd() {
                    VLogPreviewEditActivity.this.switchToRhythmMode();
                }

                @Override
                public long getVideoDuration2() {
                    return VLogPreviewEditActivity.this.getTotalDuration();
                }

                @Override
                public void onRatioChanged(PictureRatio ratio) {
                    VLogPreviewEditActivity.this.pictureRatio = ratio;
                    VLogPreviewEditActivity.this.updateRatio(ratio);
                }

                @Override
                public void onTabSelected(int visibility) {
                    VLogPreviewEditActivity.this.setPreviewVisibility(visibility);
                }

                @Override
                public void onSeek(float ratio) {
                    VLogPreviewEditActivity.this.seekToRatio(ratio);
                }

                @Override
                public void onPlay() {
                    VLogPreviewEditActivity.this.resumePlayback();
                }

                @Override
                public void onVolumeChanged(float sourceMusicVolume){
                    VLogPreviewEditActivity.this.saveVolumes(-1.0F, sourceMusicVolume);
                }

                @Override
                public void onMusicPanelToggle(boolean hasChange) {
                    VLogPreviewEditActivity.this.resumeIfPending(hasChange);
                }

                @Override
                public void onVolumePanelToggle(boolean showTagList, boolean isVip) {
                    VLogPreviewEditActivity.this.animatePreviewTop(showTagList, isVip);
                }

                @Override
                public void onItemClick(int event, int position, MusicSuitAdapter.ItemInfo itemInfo) {
                    // Event -13 is ignored. Event 0 applies suit music, and event -12 applies
                    // library music with the item's own time range. Any other event applies suit
                    // music and also stores the item's uri as last_select_id for loadIntentData.
                    if (event != -13) {
                        switch (event) {
                            case 0:
                                VLogPreviewEditActivity.this.scrollSuitTo(position, true);
                                VLogPreviewEditActivity.this.applySuitMusic((MusicRes) itemInfo.m_ex);
                                VlogStatMgr.getInstance().onClick(VLogPreviewEditActivity.this, 95);
                                break;
                            case -12:
                                VLogPreviewEditActivity.this.scrollSuitTo(position, true);
                                MusicSuitAdapter.LibItemInfo itemInfo1 = (MusicSuitAdapter.LibItemInfo) itemInfo;

                                VLogPreviewEditActivity.this.applyLibMusic((MusicRes) itemInfo1.m_ex, itemInfo1.getTimeType(), itemInfo1.getStartDuration(), itemInfo1.getEndDuration());
                                break;
                            default:
                                VLogPreviewEditActivity.this.scrollSuitTo(position, true);
                                VLogPreviewEditActivity.this.applySuitMusic((MusicRes) itemInfo.m_ex);
                                PrefCache.put(VLogPreviewEditActivity.this, "last_select_id", String.valueOf(itemInfo.m_uri));
                                PrefCache.flush(VLogPreviewEditActivity.this);
                                VlogStatMgr.getInstance().onClick(VLogPreviewEditActivity.this, 96);
                                break;
                        }
                    }


                }

                @Override
                public void onRhythmChanged(MusicRhythmData musicRhythmData) {
                    // isSuit true makes computeImageDuration recount the clips for the new data.
                    VLogPreviewEditActivity.this.startMusicLoad(musicRhythmData, VLogPreviewEditActivity.this.isTemplateOrder, true, true);
                }

                @Override
                public void onImagePicked(Image imagePath) {
                    VLogPreviewEditActivity.this.startImageClip(imagePath);
                }

                @Override
                public void onFrameToggle(boolean zoomIn) {
                    VLogPreviewEditActivity.this.animateFrameZoom(zoomIn);
                }

                @Override
                public void onSaveStatusChanged(int type) {
                    VLogPreviewEditActivity.this.previewSavedVideo(type);
                }

                @Override
                public void onItemSelect(int event, int position, MusicSuitAdapter.ItemInfo itemInfo) {
                    // Here only event -12 counts as library music; scrollSuitToWithEnable keeps
                    // the list clickable while the item shows loading.
                    boolean libMusic = event == -12;
                    VLogPreviewEditActivity.this.scrollSuitToWithEnable(position, true, true);
                    VLogPreviewEditActivity.this.applyMusicRes((MusicRes) itemInfo.m_ex, libMusic);
                    VlogStatMgr.getInstance().onClick(VLogPreviewEditActivity.this, 97);
                }

                @Override
                public boolean isCallbackEnabled() {
                    return true;
                }

                @Override
                public void onNext() {
                }

            };
            // onStarted shows the position as play time and divides it by totalDuration for the
            // progress bar, e.g. 7500 of 30000 gives 0.25. The division is in float, so a zero
            // totalDuration yields infinity or NaN rather than throwing.
            playProgressListener = new AVPluginPlayer.PlaybackListener() {
                @Override
                public void onStarted(int progress) {
                    VLogPreviewEditActivity.this.playTimeMs = progress;
                    VLogPreviewEditActivity.this.mainLayout.setPlayTime(progress);
                    if (mainLayout != null) {
                        mainLayout.setProgress((float) progress / totalDuration);
                    }
                    // Once no load is in progress, the adjuster's startLoading and the clip unlock
                    // run and input is reopened; during a load this waits until onPrepared has
                    // cleared isLoading.
                    if(isLoading == false){
                        if (mainLayout != null && mainLayout.frameAdjustmentView != null) {
                            mainLayout.frameAdjustmentView.startLoading();
                        }
                        if (mainLayout != null && mainLayout.clipSelectView != null) {
                            mainLayout.clipSelectView.unlock();
                        }
                        setIntercept(false);
                    }
                }

                // Records Pause and updates the controls, then finishes the pending pause request
                // with forceResume true, which is where a queued music pick actually runs.
                // isPauseHandled is cleared last so the next requestPause can pause again.
                @Override
                public void onPause() {

                    playState = status.Pause;
                    setPlayingStatus(false);
                    mainLayout.pausePlayback();
                    handlePendingPause(true);
                    isPauseHandled = false;
                }

                // At the end input is blocked and the same controller plays again, so the preview
                // loops; onStarted reopens input on the next start.
                @Override
                public void onEnd(Playable controller) {
                    setIntercept(true);
                    controller.play();
                }

                // Returns the state to Prepare, which also clears Error, reads the total length
                // from the rhythm module, and reapplies volumes and ratio to the new source before
                // playing. isLoading is cleared last, so startMusicLoad and startImageClip stay
                // refused until playback has been started.
                @Override
                public void onPrepared(Playable controller) {
                    playState = status.Prepare;
                    totalDuration = rhythmModuleA.getDuration();
                    mainLayout.setTotalMusicDuration(totalDuration);
                    refreshSuitSelection(false);
                    //音量保存
                    VLogPreviewEditActivity.this.saveVolumes(mainLayout.volumeAdjustmentView.getCurMusicVolume(), mainLayout.volumeAdjustmentView.getCurAudioVolume());
                    //画面比例
                    if (musicData != null) {
                        applyPictureRatio(musicData.getRatio());
                    }

                    resumePlayback();
                    isLoading = false;
                }
            };

            // After a seek the suit list is unlocked. If the state was Start the controller plays
            // again and onStarted later reopens input; in any other state input is reopened here.
            playerResumeListener = controller -> {
                refreshSuitSelection(false);
                if (playState == status.Start) {
                    controller.play();
                } else {
                    setIntercept(false);
                }
            };

            // Error makes resumePlayback do nothing and requestPause skip the pause; the clip and
            // adjuster locks are released and the suit selection cleared so another pick can be
            // made.
            playerErrorListener = (controller, msg) -> {
                playState = status.Error;
                setIntercept(false);
                if (mainLayout != null && mainLayout.frameAdjustmentView != null) {
                    mainLayout.frameAdjustmentView.startLoading();
                }
                if (mainLayout != null && mainLayout.clipSelectView != null) {
                    mainLayout.clipSelectView.unlock();
                }
                refreshMusicSuitView();
                refreshSuitSelection(false);
                runOnUiThread(() -> {
                    Toast.makeText(VLogPreviewEditActivity.this, "播放器出现未知错误", Toast.LENGTH_SHORT).show();
                });

            };

            // The flags are checked in a fixed order: replay, then clip mode, then reset. The
            // first one set decides the follow-up and only it is cleared, so a second flag set at
            // the same time waits for the next call.
            playerCompleteListener = () -> {
                if (pendingReplay) {
                    startMusicLoad(musicData, isTemplateOrder, false, false);
                    pendingReplay = false;
                } else if (pendingClipMode) {
                    enterClipEdit();
                    pendingClipMode = false;
                } else if (pendingResetMode) {
                    restartPlayback();
                    pendingResetMode = false;
                }
            };
            // Attached to the frame renderer built in initPlayerControllers; mirrors its zoom
            // state onto the adjust icon.
            gestureListener = zoomed -> {
                mainLayout.frameAdjustmentView.setAdjustIconStatus(zoomed);
            };

        }


    }

    // -------------------------- Listeners --------------------------
    private RenderPipeline.GestureListener gestureListener;

    private AVPluginPlayer.ConnectListener playerCompleteListener;

    private AVPluginPlayer.ErrorListener playerErrorListener;

    private AVPluginPlayer.SeekListener playerResumeListener;

    private AVPluginPlayer.PlaybackListener playProgressListener;
    private PreviewEditMainLayout.PreviewEditListener editListener;



    /**
     * Builds the view tree: a black root, the player, and the main layout added last.
     * initRhythmControllers runs before mainLayout exists and does not touch it.
     */
    @Override
    public void initData() {
        {
            rootLayout = new RelativeLayout(this);
            rootLayout.setBackgroundColor(Color.BLACK);
            layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            // On notched screens the whole root is pushed below the status bar.
            if (ShareData.m_HasNotch) layoutParams.topMargin = ShareData.GetStatusBarHeight(this);
            addContentView(this.rootLayout, this.layoutParams);

            player = new AVPluginPlayer(this);
            // The preview height is the view height minus 87 and 456 units scaled by
            // getRealPixel_720P; the same 87 is the top margin that animatePreviewTop moves
            // between that value and 0.
            int previewHeight = (int) (WHView.getViewHeight(this) - ShareData.getRealPixel_720P(87) - ShareData.getRealPixel_720P(456));
            layoutParams = new RelativeLayout.LayoutParams(ShareData.m_screenWidth, previewHeight);
            layoutParams.topMargin = ShareData.getRealPixel_720P(87);
            this.rootLayout.addView(player, layoutParams);
            
            //播放器
            initRhythmControllers();

            // Added after the player, so it lies above it in the RelativeLayout; it takes
            // editListener, which initViews must already have set.
            mainLayout = new PreviewEditMainLayout(this);
            mainLayout.setPreviewEditListen(this.editListener);
            layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            rootLayout.addView(mainLayout, layoutParams);
        }


    }

    @Override
    protected void onDestroy() {
        VlogStatMgr.getInstance().onPageEnd(this, 3);
        super.onDestroy();
    }

    /**
     * While a preview animation holds inputLocked every key is consumed. Back is always consumed
     * too, but leaves the page only when the layout reports no visible panel.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (inputLocked) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mainLayout.hasVisiblePanel()) {
                goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Screen-on and audio focus follow the page: dropped here and taken back in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mainLayout != null) {
            mainLayout.pauseViews();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AudioFocusManager.getInstance(this).abandonFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mainLayout != null) {
            mainLayout.resume();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AudioFocusManager.getInstance(this).requestFocus();
    }

    /**
     * The rhythm controller and its four modules are built once and reused, while the player
     * itself goes through releaseIfIdle and init on every call before the controller is attached.
     */
    private void initRhythmControllers() {
        if(rhythmController == null) {
            rhythmDataSource = new MusicPlayer(this);
            rhythmModuleA = new MusicRhythmPlayer(this);
            rhythmModuleB = new RhythmRenderer(this);
            rhythmModuleC = new MultiAudioTrackOutput();
            rhythmController = new PlayController();

            rhythmController.addModule(rhythmModuleA);
            rhythmController.addModule(rhythmDataSource);
            rhythmController.addModule(rhythmModuleB);
            rhythmController.addModule(rhythmModuleC);

            rhythmController.addListener(playProgressListener);//播放进度
            rhythmController.addListener(playerResumeListener);
            rhythmController.addListener(playerErrorListener);//播放失败
            rhythmController.addListener(playerCompleteListener);//切换模式后需要

        }
        player.releaseIfIdle();
        player.setDebugMode(false);
        player.init();
        player.setController(rhythmController);
    }

    /**
     * Built lazily on the first switch to clip mode; the frame renderer starts with the ratio
     * musicData has then, and later changes reach it through applyPictureRatio and updateRatio.
     */
    private void initPlayerControllers() {
        if(playerController == null) {
            playerImageSource = new ImagePlayer(this);
            playerModuleA = new AudioTrackOutput();
            playerModuleB = new AudioDecoderSource();
            frameView = new FrameRenderer(this);
            if (musicData != null) {
                frameView.setScaleLevel(AspectRatios.getRatioType(musicData.getRatio()));
            }
            frameView.getFrameListener().setOnGestureListener(gestureListener);
            playerController = new PlayController();
            playerController.addModule(playerImageSource);
            playerController.addModule(playerModuleA);
            playerController.addModule(playerModuleB);
            playerController.addModule(frameView);


            playerController.addListener(playProgressListener);//播放进度
            playerController.addListener(playerResumeListener);
            playerController.addListener(playerErrorListener);//播放失败
            playerController.addListener(playerCompleteListener);//切换模式后需要

        }
    }

    /**
     * The cover controller has no modules; its only listener starts the save with musicData and
     * the rhythm data source's provider.
     */
    private void initCoverController() {
        if (coverController == null) {
            coverController = new PlayController();
            coverController.addListener(() -> startSaveTask(musicData, rhythmDataSource.getProvider()));
        }
    }

    /**
     * Pushes one ratio to the rhythm renderer, the clip frame renderer and the layout frame,
     * skipping any not yet created; null leaves all three unchanged.
     */
    private void applyPictureRatio(PictureRatio ratio) {
        if (ratio == null) {
            return;
        }
        if (rhythmModuleB != null) {
            rhythmModuleB.setPictureRatio(ratio);
        }
        if (frameView != null) {
            frameView.setScaleLevel(AspectRatios.getRatioType(ratio));
        }
        if (mainLayout != null) {
            mainLayout.setFrame(ratio);
        }
    }

    /**
     * Handles music messages on the main looper with the codes sendMusicMessage uses: 1 from
     * applySuitMusic, 8 from applyLibMusic, 4 from applyMusicRes. Codes 1 and 8 merge the picked
     * rhythm data with the current images and ratio and record the pick in the paragraph; code 4
     * reloads the current data.
     */
    private class MusicSuitHandler extends Handler {

        MusicSuitHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            MusicSuitImpl data = (MusicSuitImpl) msg.obj;
            // Cleared so the Message no longer holds the pick once it is handled.
            msg.obj = null;
            switch (msg.what) {
                case 1:
                    // Id 0 is the case loadRhythmData flags as isSourceMusic; it loads in plain
                    // order as a non-template and keeps the user's ratio.
                    if (data.musicRes.getId() == 0) {
                        MusicRhythmData musicRhythmData1 = prepareSuitData(data, OrderType.ORDER, false);
                        if (musicRhythmData1 != null) {
                            startMusicLoad(musicRhythmData1, false, true, false);
                        }
                    } else {
                        MusicRhythmData musicRhythmData1 = prepareSuitData(data, orderType, true);
                        if (musicRhythmData1 != null) {
                            startMusicLoad(musicRhythmData1, true, true, false);
                        } else {
                            // If the pick carried no rhythm data, the current data is reloaded as
                            // a template so playback comes back after the pause.
                            MusicRhythmData current = VLogPreviewEditActivity.this.getMusicData();
                            startMusicLoad(current, true, false, false);
                        }
                    }
                    break;
                case 8:
                    // Local music always loads in plain order as a non-template; other library
                    // music keeps the page's order type and loads as a template. The ratio is not
                    // merged, so the user's pictureRatio is kept.
                    MusicRhythmData musicRhythmData4 = prepareSuitData(data, data.musicRes.isLocalMusic() ? OrderType.ORDER : orderType, false);
                    if (musicRhythmData4 != null) {
                        if (data.musicRes.isLocalMusic()) {
                            startMusicLoad(musicRhythmData4, false, true, false);
                        } else {
                            startMusicLoad(musicRhythmData4, true, true, false);
                        }
                    }

                    break;
                case 4:
                    MusicRhythmData musicRhythmData5 = VLogPreviewEditActivity.this.getMusicData();
                    // Keeps the current rhythm data and only sets the template flag: true unless
                    // the music is local or has id 0.
                    boolean isTemplate1 = !data.musicRes.isLocalMusic() && data.musicRes.getId() != 0;
                    startMusicLoad(musicRhythmData5, isTemplate1, true, false);
                    break;
                default:
                    break;
            }

        }

        /**
         * Merges only when both the picked and the current data exist, but records the pick in the
         * paragraph either way, and returns the picked data, which may be null.
         */
        private MusicRhythmData prepareSuitData(MusicSuitImpl data, OrderType order, boolean mergeRatio) {
            MusicRhythmData musicRhythmData = data.musicRhythmData;
            MusicRhythmData musicData = VLogPreviewEditActivity.this.getMusicData();
            if (musicData != null && musicRhythmData != null) {
                VLogPreviewEditActivity.this.mergeRhythmData(musicRhythmData, musicData, order, mergeRatio);
            }
            VLogPreviewEditActivity.this.applyMusicSuit(data);

            return musicRhythmData;
        }
    }

    public Class getMediaActivityClass() {
        return MediaActivity.class;
    }

    /**
     * Releases resources before finishing; callers that open another page call this after
     * startActivity.
     */
    public void exitPage(boolean animate) {
        releaseResources();
        finish();
        if (animate) {
            overridePendingTransition(R.anim.translation_left_in, R.anim.translation_right_out);
        }
    }




    /**
     * Finishes a pause request. forceResume is true when playback is paused (from onPause or
     * requestPause in Pause) and false for the error or not-playing paths.
     */
    @WorkerThread
    private void handlePendingPause(boolean forceResume) {
        if (pendingPauseReason == null) {
            return;
        }
        // Clearing isPauseHandled lets a later requestPause call player.pause again.
        isPauseHandled = false;
        String reason = pendingPauseReason;
        // The hash test and equals give i: 0 for pause_from_control, 1 for pause_from_suit, -1 for
        // any other reason.
        int i = -1;
        int hashCode = reason.hashCode();
        if (hashCode != -972977287) {
            if (hashCode == -714277519 && reason.equals("pause_from_control")) {
                i = 0;
            }
        } else if (reason.equals("pause_from_suit")) {
            i = 1;
        }
        // Only pause_from_suit enters here. With forceResume and a queued task the music pick
        // runs; otherwise input is blocked and the suit list is either set back to idle
        // (forceResume) or has its selection cleared.
        if (i != 0 && i == 1) {
            Runnable pendingTask = pollPendingTask();
            if (forceResume && pendingTask != null) {
                pendingTask.run();
            } else {
                setIntercept(true);
                if (forceResume) {
                    refreshSuitSelection(false);
                } else {
                    refreshMusicSuitView();
                }
            }
        }
        pendingPauseReason = null;
    }
    /**
     * Clearing is posted, so it runs through the view's message queue rather than inside this
     * call.
     */
    private void refreshMusicSuitView() {
        MusicSuitView view = mainLayout.getMusicSuitRecycleView();
        if (view != null) {
            view.post(view::clearSelection);
        }
    }

    /**
     * savePath stays empty until a successful save, so sharing before then only shows the error
     * toast.
     */
    public void previewSavedVideo(int type) {
        if (savePath == null || savePath.isEmpty()) {
            Toast.makeText(this, "视频异常", Toast.LENGTH_SHORT).show();
            return;
        }
        ShareUtils.share(this, type, savePath);
    }

    /**
     * Copies the suit adapter's items for goBack; returns null when there is no list view or its
     * adapter is not a MusicSuitAdapter, and an empty list when the adapter holds no items.
     */
    private ArrayList<MusicSuitAdapter.ItemInfo> collectSuitItemInfos() {
        RecyclerView view = mainLayout.getMusicSuitRecycleView();
        if (view != null) {
            RecyclerView.Adapter adapter = view.getAdapter();
            if (adapter instanceof MusicSuitAdapter) {
                ArrayList<AbsAdapter.ItemInfo> infoList = ((MusicSuitAdapter) adapter).getInfoList();
                ArrayList<MusicSuitAdapter.ItemInfo> list = new ArrayList<>();
                if (infoList != null) {
                    for (AbsAdapter.ItemInfo info : infoList) {
                        list.add((MusicSuitAdapter.ItemInfo) info);
                    }
                }
                return list;
            }
        }
        return null;
    }

    @Nullable
    private MusicRhythmData getMusicData() {
        return musicData;
    }

    /**
     * Hands the current edit back to the media page. Crop paths are written into the images first,
     * the paragraph carries musicData in ex, and the suit items and music helper travel under
     * extra_data with the keys applyIntent reads, so returning restores the same lists.
     */
    private void goBack() {
        if (mainLayout != null) {
            CropView cropView = mainLayout.cropView;
            if (cropView != null && musicData != null) {
                cropView.applyCropPaths(musicData.images);
            }
        }
        ParagraphBean bean = getParagraph();
        if (bean == null) {
            bean = new ParagraphBean();
        }
        bean.ex = musicData;
        Intent intent = new Intent(this, getMediaActivityClass());
        intent.putExtra("musicTemplate", musicData);
        intent.putExtra("music_aragraphBean", bean);
        HashMap<String, Object> map = new HashMap<>();
        map.put("music_suit_item_infos", collectSuitItemInfos());
        map.put("music_lib_item_infos", getMusicAdapterHelper());
        intent.putExtra("extra_data", map);
        startActivity(intent);
        overridePendingTransition(R.anim.translation_left_in, R.anim.translation_right_out);
        exitPage(false);
    }

    /**
     * Starts a save; refused without data or while one is already running.
     */
    private void startCoverCapture() {
        if (musicData == null) {
            return;
        }
        if (isSaving) {
            return;
        }
        isSaving = true;
        requestPause(null);
        // Cleared at once, so a later requestPause while still in Start calls player.pause again.
        isPauseHandled = false;
        mainLayout.saveView.setPictureRatio(musicData.getRatio());
        // The current preview frame becomes the save page's cover, and the live preview is hidden
        // while saving.
        mainLayout.saveView.setPlayCover(player.getTextureBitmap());
        setPreviewVisibility(View.INVISIBLE);
        initCoverController();
        mainLayout.setContentAlpha(true);
        if (player != null) {
            // The cover controller's listener is what calls startSaveTask and starts
            // SaveVideoTask.
            player.setController(coverController);
        }
    }

    /**
     * Error blocks playback until onPrepared resets the state. Prepare and Pause both start the
     * player; in Start the player is left alone, but the play button and layout are still set to
     * playing.
     */
    private void resumePlayback() {
        if (playState == status.Error) {
            return;
        }
        if (playState == status.Prepare) {
            player.play();
            playState = status.Start;
        } else if (playState == status.Pause) {
            player.play();
            playState = status.Start;
        }
        mainLayout.playerControlView.setPlayStatus(true);
        mainLayout.startPlayback();
    }

    /**
     * Puts the rhythm controller back and sets pendingResetMode, so the completion listener calls
     * restartPlayback; Pause lets resumePlayback play again after the reload.
     */
    private void switchToRhythmMode() {
        player.setGestureDetectorStatus(false);
        player.setController(rhythmController);
        pendingResetMode = true;
        playState = status.Pause;
    }

    private void restartPlayback() {
        isEditingClip = false;
        player.setGestureDetectorStatus(false);
        // isEditingClip was cleared first because startMusicLoad refuses to load while clip
        // editing is on.
        startMusicLoad(musicData, isTemplateOrder, false, false);
    }

    /**
     * Moves the player to the clip controller; pendingClipMode makes the completion listener call
     * enterClipEdit.
     */
    private void switchToPlayerMode() {
        initPlayerControllers();
        player.setController(playerController);
        pendingClipMode = true;
        playState = status.Pause;
    }

    /**
     * Turns on gestures and opens the first image; with no images the clip editor stays empty.
     */
    private void enterClipEdit() {
        isEditingClip = true;
        player.setGestureDetectorStatus(true);
        if (musicData != null) {
            ArrayList<Image> images = musicData.images;
            if (images != null && images.size() > 0) {
                startImageClip(musicData.images.get(0));
            }
        }
    }

    /**
     * pendingResume marks a pause from the play button, so resumeIfPending can restart playback
     * when the music panel closes with a change.
     */
    private void pauseWhenPlaying() {
        if (playState == status.Start) {
            requestPause(null);
            pendingResume = true;
        }
    }

    /**
     * Seeks to progressRatio from the last seekToRatio call; before any seek it is 0, so this goes
     * to the start.
     */
    private void seekToProgress() {
        setIntercept(true);
        refreshSuitSelection(true);
        player.seekTo((int) (totalDuration * progressRatio));
    }

    private void setPlayingStatus(boolean playing) {
        if (mainLayout != null) {
            mainLayout.playerControlView.setPlayStatus(playing);
        }
    }

    public long getImageDuration() {
        return totalImageDuration;
    }

    /**
     * Never returns null: without a paragraph a fresh bean with id -2 is returned and not stored,
     * so changes made to it are not kept.
     */
    @Nullable
    protected ParagraphBean getParagraph() {
        if (paragraph != null) {
            return paragraph;
        }
        ParagraphBean bean = new ParagraphBean();
        bean.id = -2;
        return bean;
    }

    public long getTotalDuration() {
        return totalDuration;
    }
    /**
     * Opens the media page without handing over the current data, unlike goBack.
     */
    public void openMediaPicker() {
        startActivity(new Intent(this, getMediaActivityClass()));
        overridePendingTransition(R.anim.translation_right_in, R.anim.translation_left_out);
        exitPage(false);
    }

    /**
     * Quits the music thread, drops its queued messages and shuts the executor down; submitTask
     * creates a new executor if a load starts afterwards.
     */
    public void releaseResources() {
        if (mainLayout != null) {
            mainLayout.release();
        }
        if (musicThread != null) {
            musicThread.quitSafely();
            musicThread = null;
        }
        if (musicWorkerHandler != null) {
            musicWorkerHandler.removeCallbacksAndMessages(null);
            musicWorkerHandler = null;
        }
        if(executor != null && !executor.isShutdown()){
            executor.shutdown();
            executor = null;
        }
        MusicFileUtils.release();
    }

    /**
     * Debug export of the current template. On a background thread it copies the music and every
     * referenced file into a date-named data folder on external storage and swaps those paths in
     * musicData for bare file names, so data.json points at files beside it. It then zips the
     * folder, encrypts the zip to data.zip and puts the original paths back. Input stays blocked
     * until the thread ends, on success or failure.
     */
    public void exportProjectZip(){
        setIntercept(true);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> fgs1 = new ArrayList<>();
                ArrayList<String> fgs2 = new ArrayList<>();
                String musicUrl = null;
                String entranceUrl = null;
                String bgUrl = null;
                String tailUrl = null;
                try {
                    String sdcardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String rootOutputPath =  sdcardRoot + "/VLogVideoOutput/";
                    SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss");
                    String output = rootOutputPath + format.format(new Date()) + "/";
                    String zipFilePath = output + "data";
                    String zipFolder = output + "data";
                    CommonUtils.MakeFolder(zipFilePath);
                    FileUtils2.deletePath(zipFolder,false);
                    // The full path is kept in musicUrl before the name is swapped, so
                    // restoreExportPaths can undo it even if a later copy throws; the other parts
                    // follow the same keep-then-swap order.
                    String srcMusicPath = musicData.templateData.music;
                    musicUrl = musicData.templateData.music;
                    musicData.templateData.music = AbsDownloadMgr.GetFileName(srcMusicPath);
                    String outputMusicPath = zipFilePath + File.separator + AbsDownloadMgr.GetFileName(srcMusicPath);
                    FileUtils.copyFile(new File(srcMusicPath),new File(outputMusicPath));
                    // Entrance, background and tail are copied only when their path is not empty;
                    // each foreground has its file and its reference copied separately when set.
                    if(musicData.templateData.entrance != null && !musicData.templateData.entrance.file.equals("")) {
                        String srcEntrancePath = musicData.templateData.entrance.file;
                        String outputEntrancePath = zipFilePath + File.separator + AbsDownloadMgr.GetFileName(musicData.templateData.entrance.file);
                        FileUtils.copyFile(new File(srcEntrancePath), new File(outputEntrancePath));
                        entranceUrl = musicData.templateData.entrance.file;
                        musicData.templateData.entrance.file = AbsDownloadMgr.GetFileName(musicData.templateData.entrance.file);
                    }
                    if(musicData.templateData.fg != null) {
                        for (Foreground fg : musicData.templateData.fg.foregroundList) {
                            if(fg.file != null) {
                                String srcFgPath = fg.file;
                                String outputFgPath = zipFilePath + File.separator + AbsDownloadMgr.GetFileName(fg.file);
                                FileUtils.copyFile(new File(srcFgPath), new File(outputFgPath));
                                fgs1.add(fg.file);
                                fg.file = AbsDownloadMgr.GetFileName(fg.file);
                            }
                            if(fg.reference != null) {
                                String srcReferencePath = fg.reference;
                                String outputReference = zipFilePath + File.separator + AbsDownloadMgr.GetFileName(fg.reference);
                                FileUtils.copyFile(new File(srcReferencePath), new File(outputReference));
                                fgs2.add(fg.reference);
                                fg.reference = AbsDownloadMgr.GetFileName(fg.reference);
                            }

                        }
                    }
                    if(musicData.templateData.bg != null && !musicData.templateData.bg.file.equals("")) {
                        String srcBgPath = musicData.templateData.bg.file;
                        String outputBgPath = zipFilePath + File.separator + AbsDownloadMgr.GetFileName(musicData.templateData.bg.file);
                        FileUtils.copyFile(new File(srcBgPath), new File(outputBgPath));
                        bgUrl = musicData.templateData.bg.file;
                        musicData.templateData.bg.file = AbsDownloadMgr.GetFileName(musicData.templateData.bg.file);
                    }
                    if(musicData.templateData.tail != null) {
                        if(!musicData.templateData.tail.file.equals("")) {
                            String srcTailPath = musicData.templateData.tail.file;
                            String outputTailPath = zipFilePath + File.separator + AbsDownloadMgr.GetFileName(musicData.templateData.tail.file);
                            FileUtils.copyFile(new File(srcTailPath), new File(outputTailPath));
                            tailUrl = musicData.templateData.tail.file;
                            musicData.templateData.tail.file = AbsDownloadMgr.GetFileName(musicData.templateData.tail.file);
                        }
                    }
                    //判断标签列表是否为空
                    if(ToolsView.label != null) {
                        // When the tools page has set a label, that template's scene list is
                        // merged with the current scenes at the paragraph's default start and
                        // replaces the scene list that gets exported.
                        MusicRhythmData musicRhythmData = MusicTemplateLoader.getInstance().loadTemplateToTemp(VLogPreviewEditActivity.this, ToolsView.label);
                        MusicTemplateBean musicTemplateBean = musicData.templateData;
                        ArrayList<Scene> sceneListTemp = musicRhythmData.templateData.sceneList;
                        int duration = getParagraph().defaultDuration.first.intValue();
                        SceneListUtils.mergeSceneList(sceneListTemp, musicData.templateData.sceneList, duration);
                        musicTemplateBean.sceneList = (ArrayList) sceneListTemp;
                    }
                    // Built after every path swap, so the json holds bare file names.
                    String json = musicData.templateData.toJson();
                    Log.d("输入的json", "run: \n" + json);
                    CommonUtils.SaveFile(zipFilePath + File.separator + "data.json", json.getBytes());
                    String zipOutput = output + "data_temp.zip";
                    FileUtils2.deletePath(zipOutput,false);
                    Zip.ZipFiles(zipFilePath, zipOutput);
                    // The plain zip goes to data_temp.zip and only the encrypted copy is kept as
                    // data.zip; the temporary zip is deleted after both streams are closed.
                    String encryptPath = output + "data.zip";
                    FileUtils2.deletePath(encryptPath,false);
                    FileInputStream inputStream = new FileInputStream(zipOutput);
                    FileOutputStream outputStream = new FileOutputStream(encryptPath);
                    AesDesCipher.encryptStream(inputStream, outputStream);
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    //还原
                    FileUtils2.deletePath(zipOutput,false);
                    // Restoring runs on success and in both catch blocks, so musicData holds full
                    // paths again whichever way the export ends.
                    restoreExportPaths(musicUrl, entranceUrl, bgUrl, tailUrl, fgs1, fgs2);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(VLogPreviewEditActivity.this,"保存成功",Toast.LENGTH_SHORT).show();
                            setIntercept(false);
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                    restoreExportPaths(musicUrl, entranceUrl, bgUrl, tailUrl, fgs1, fgs2);
                    runOnUiThread(() -> setIntercept(false));
                }catch (Exception e){
                    e.printStackTrace();
                    restoreExportPaths(musicUrl, entranceUrl, bgUrl, tailUrl, fgs1, fgs2);
                    runOnUiThread(() -> setIntercept(false));
                }
            }
        });
        thread.start();
    }

    /** Puts back the paths that the export swapped for bare file names; foreground paths go in list order. */
    private void restoreExportPaths(String musicUrl, String entranceUrl, String bgUrl, String tailUrl, ArrayList<String> fgs1, ArrayList<String> fgs2) {
        if (musicUrl != null) {
            musicData.templateData.music = musicUrl;
        }
        if (entranceUrl != null) {
            musicData.templateData.entrance.file = entranceUrl;
        }
        if (bgUrl != null) {
            musicData.templateData.bg.file = bgUrl;
        }
        if (tailUrl != null) {
            musicData.templateData.tail.file = tailUrl;
        }
        for (int i = 0; i < fgs1.size(); i++) {
            musicData.templateData.fg.foregroundList.get(i).file = fgs1.get(i);
        }
        for (int i = 0; i < fgs2.size(); i++) {
            musicData.templateData.fg.foregroundList.get(i).reference = fgs2.get(i);
        }
    }



    /**
     * Reconnects the rhythm controller and shows the preview; pendingReplay makes the completion
     * listener reload musicData through startMusicLoad.
     */
    public void restoreRhythmPreview() {
        pendingReplay = true;
        setPreviewVisibility(View.VISIBLE);
        player.setController(rhythmController);
    }

    /**
     * Only in clip editing. The frame adjuster is stopped for the 250 ms animation and restarted
     * in onEnd; without a frame renderer it stays stopped.
     */
    private void animateFrameZoom(boolean zoomIn) {
        if(!isEditingClip){
            return;
        }
        mainLayout.stopFrameAdjustment();
        if (zoomIn) {
            if (frameView != null) {
                frameView.drawFrameAnim(0.0F, FrameScaleType.scale_full_in.getValue(), 250L, new FrameAnimUtil.AnimListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onEnd() {
                        mainLayout.startFrameAdjustment();
                    }
                });
            }
        } else if (frameView != null) {
            frameView.drawFrameAnim(0.0F, FrameScaleType.scale_not_full_in.getValue(), 250L, new FrameAnimUtil.AnimListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onEnd() {
                    mainLayout.startFrameAdjustment();
                }
            });
        }
    }

    /**
     * Runs drawFrameAnim with -90 and 0 over 250 ms; the adjuster is stopped when the animation
     * starts and restarted when it ends.
     */
    private void animateFrameOut() {
        if (!isEditingClip) {
            return;
        }
        if (frameView != null) {
            frameView.drawFrameAnim(-90.0F, 0, 250L, new FrameAnimUtil.AnimListener() {
                @Override
                public void onStart() {
                    mainLayout.stopFrameAdjustment();
                }

                @Override
                public void onEnd() {
                    mainLayout.startFrameAdjustment();
                }
            });
        }
    }

    /**
     * pendingResume is cleared whether or not playback resumes, so one button pause allows at most
     * one resume here.
     */
    private void resumeIfPending(boolean resume) {
        if (resume && pendingResume) {
            resumePlayback();
        }
        pendingResume = false;
    }



    /**
     * Copies the pick into the paragraph, creating one if needed: id, stat id, both duration
     * ranges, order type, local flag and its rhythm data in ex. loadRhythmData later reads these
     * ranges to set the music start and length.
     */
    private void applyMusicSuit(MusicSuitImpl data) {
        if(paragraph == null) paragraph = new ParagraphBean();
        paragraph.id = data.musicRes.getId();
        paragraph.tjId = data.musicRes.getTjId();
        paragraph.defaultDuration.first = data.defaultDuration.first;
        paragraph.defaultDuration.second = data.defaultDuration.second;
        paragraph.orderDuration.first = data.orderDuration.first;
        paragraph.orderDuration.second = data.orderDuration.second;
        paragraph.orderType = data.orderType;
        paragraph.isLocal = data.musicRes.isLocalMusic();
        paragraph.ex = data.musicRhythmData;

        // Caches the pick's source scene list under its id; loadRhythmData asks
        // MusicSuitImpl.clipScenes4Cache for scenes by the same id.
        MusicSuitImplHelper.putCached(1, data.musicRes.getId(), data.getSourceScenesList());
    }
    /**
     * Shares the activity's monitor with offerTask and startMusicLoad; a failing poll is logged
     * and treated as no task.
     */
    @Nullable
    private synchronized Runnable pollPendingTask() {
        try {
            return pendingTasks.poll();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Gives the new rhythm data the current images and the chosen order. With mergeRatio, a
     * template whose ratio equals USER_RATIO takes the user's pictureRatio and any other template
     * keeps its own ratio; without it the user's pictureRatio is applied.
     */
    private void mergeRhythmData(@NonNull MusicRhythmData rhythmData, @NonNull MusicRhythmData data, OrderType order, boolean mergeRatio) {
        rhythmData.images = data.images;
        rhythmData.orderType = order;
        if (mergeRatio) {
            if (rhythmData.templateData.ratio == PictureRatio.USER_RATIO.getValue()) {
                rhythmData.setRatio(pictureRatio);
            } else if (rhythmData.templateData != null) {
                rhythmData.setRatio(PictureRatio.getRatio(rhythmData.templateData.ratio));
            }
        } else {
            rhythmData.setRatio(pictureRatio);
        }
    }
    /**
     * true disables clicks and marks the selected suit item as loading; false undoes both. The
     * change is posted, so it applies after the current call returns.
     */
    private void refreshSuitSelection(boolean loading) {
        MusicSuitView view = mainLayout.getMusicSuitRecycleView();
        if (view == null) {
            return;
        }
        view.post(() -> {
            view.setClickEnable(!loading);
            if (view.getAdapter() != null) {
                view.setItemLoading(((MusicSuitAdapter) view.getAdapter()).GetSelectIndex(), loading);
            }
        });
    }
    private void setMusicAndParagraph(MusicRhythmData data, ParagraphBean paragraph) {
        this.paragraph = paragraph;
        musicData = data;
        if (this.paragraph != null) {
            setParagraph(this.paragraph);
        }
        mainLayout.toolsView.setData(musicData);
        // pictureRatio is replaced by the ratio detected from the first image, so later merges
        // fall back to this detected value.
        pictureRatio = detectPictureRatio(musicData);
        // The template's own ratio wins only when it is set (not -1) and the paragraph is a
        // non-local template with id other than 0; otherwise the detected ratio is used.
        if ((musicData != null)&&(musicData.templateData != null)&&(musicData.templateData.ratio != -1)
                &&(this.paragraph != null)&&(this.paragraph.id != 0)&&(!this.paragraph.isLocal)) {
            musicData.setRatio(PictureRatio.getRatio(musicData.templateData.ratio));
        } else {
            if(musicData != null){
                musicData.setRatio(pictureRatio);
            }else{
                exitPage(true);
            }

        }

        startMusicLoad(musicData, isTemplateOrder, true, true);
    }

    /**
     * Used when the remembered suit could not load: tries a fixed default suit id with the same
     * images, and if that also fails shows a data error and goes back to the media page.
     */
    private void initWithImages(ArrayList<Image> images) {
        ParagraphBean bean = new ParagraphBean();
        bean.id = 70632;
        bean.ex = null;
        bean.defaultDuration.first = 0L;
        bean.defaultDuration.second = 0L;
        MusicSuitImpl.AsyncSuitInit(this, bean, new LoadCallback<ParagraphBean>() {
            @Override
            public void onResult(boolean success, @Nullable ParagraphBean data) {
                if (success && data != null && data.ex != null) {
                    data.ex.images = images;
                    setMusicAndParagraph(data.ex, data);
                    return;
                }
                Toast.makeText(VLogPreviewEditActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
                goBack();
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onPreRequest() {
            }
        });
    }

    /**
     * Chooses the ratio from the first image's width over height, swapping the two for 90 or 270
     * rotation. Example: 1080x1920 unrotated gives 0.5625, below 0.75, so 9:16; 1440x1080 gives
     * 1.333, within (1, 1.7777778], so 16:9. Exactly 1.0, and an empty list, give 1:1.
     */
    public PictureRatio detectPictureRatio(MusicRhythmData data) {
        PictureRatio ratio = PictureRatio.RATIO_WH_1_1;
        ArrayList<Image> images = data.images;
        if (images.size() > 0) {
            int videoHeight;
            int videoWidth;
            if (images.get(0).getRotate() == 90 || images.get(0).getRotate() == 270) {
                videoHeight = images.get(0).getWidth();
                videoWidth = images.get(0).getHeight();
            } else {
                videoHeight = images.get(0).getHeight();
                videoWidth = images.get(0).getWidth();
            }
            float videoRatio = ((float) videoWidth) / ((float) videoHeight);
            // With height 0 the float division gives infinity, which lands in the 2.35:1 branch; 0
            // by 0 gives NaN, which passes this check but fails every comparison and ends at 1:1.
            if (videoRatio != 0.0F) {
                if (videoRatio < 1.0f && videoRatio >= 0.75F) {
                    ratio = PictureRatio.RATIO_WH_3_4;
                } else if (videoRatio < 0.75F) {
                    ratio = PictureRatio.RATIO_WH_9_16;
                } else if (videoRatio > 1.0f && videoRatio <= 1.7777778F) {
                    ratio = PictureRatio.RATIO_WH_16_9;
                } else if (videoRatio > 1.7777778F) {
                    ratio = PictureRatio.RATIO_WH_235_1;
                } else {
                    ratio = PictureRatio.RATIO_WH_1_1;
                }
            }
        }
        return ratio;
    }

    /**
     * Also posts a selection on the suit list, passing paragraph.id as the index.
     */
    public void setParagraph(ParagraphBean paragraph) {
        this.paragraph = paragraph;
        if (this.paragraph != null) {
            VLogPreviewEditActivity.this.scrollSuitToWithCallback(this.paragraph.id, true, false, null);
        }
    }

    private MusicAdapterHelper getMusicAdapterHelper() {
        return mainLayout != null ? mainLayout.getMusicAdapterHelper() : null;
    }

    /**
     * Asks for a pause on behalf of reason. Playing: the first request calls player.pause and
     * onPause completes it. Paused: it completes at once with forceResume true. Error: no pause is
     * sent, and whatever reason is already pending is processed without running a queued task.
     */
    private void requestPause(String reason) {
        if (playState == status.Error) {
            handlePendingPause(false);
            return;
        }
        pendingPauseReason = reason;
        // A second request while a pause is still outstanding falls to the last branch, which
        // clears the reason, so onPause then finds nothing to do.
        if (playState == status.Start && !isPauseHandled) {
            player.pause();
            isPauseHandled = true;
        } else if (playState == status.Pause) {
            handlePendingPause(true);
        } else {
            // In Prepare the reason is dropped first, so handlePendingPause returns at once and a
            // task offered just before stays queued for a later suit-reason pause.
            pendingPauseReason = null;
            handlePendingPause(false);
        }
    }

    /**
     * Same queue-then-pause flow as applySuitMusic, but the task sends code 4, which reloads the
     * current rhythm data and only sets the template flag from the resource.
     */
    private void applyMusicRes(MusicRes musicRes, boolean isLibMusic) {
        setIntercept(true);
        offerTask(() -> {
            MusicSuitImpl data = new MusicSuitImpl();
            data.musicRes = musicRes;
            data.orderType = orderType;
            data.isSuit = false;
            sendMusicMessage(4, data);
        });
        requestPause("pause_from_suit");
    }

    /**
     * A shut-down executor, as left by releaseResources, is replaced by a fresh single-thread one,
     * so loads keep running one after another.
     */
    private void submitTask(@NonNull Runnable runnable) {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
            executor.submit(runnable);
        } else {
            executor.submit(runnable);
        }
    }

    /**
     * Clicks are turned off at once when fromSelf is true; the loading mark on the item is posted.
     */
    private void scrollSuitTo(int index, boolean fromSelf) {
        MusicSuitView view = mainLayout.getMusicSuitRecycleView();
        if (view != null) {
            view.setClickEnable(!fromSelf);
            view.post(() -> view.setItemLoading(index, fromSelf));
        }
    }

    private void scrollSuitToWithCallback(int index, boolean fromSelf, boolean isFromUser, @Nullable LoadCallback<Pair<Integer, MusicSuitAdapter.ItemInfo>> c) {
        MusicSuitView view = mainLayout.getMusicSuitRecycleView();
        if (view != null) {
            view.post(() -> view.selectItem(index, fromSelf, true, isFromUser, c));
        }
    }

    private void scrollSuitToWithEnable(int index, boolean fromSelf, boolean enable) {
        MusicSuitView view = mainLayout.getMusicSuitRecycleView();
        if (view != null) {
            view.setClickEnable(enable);
            view.post(() -> view.setItemLoading(index, fromSelf));
        }
    }

    /**
     * Queues a suit pick as a pending task and asks for a pause with the suit reason; the task
     * runs in handlePendingPause once playback is paused and sends code 1 to the worker handler.
     * Input stays blocked until playback callbacks reopen it.
     */
    private void applySuitMusic(MusicRes musicRes) {
        setIntercept(true);
        offerTask(() -> {
            MusicSuitImpl data = new MusicSuitImpl();
            data.musicRes = musicRes;
            // Id 0 is always clipped in plain order; other suits use the page's order type, and
            // the resource's own range serves as both the chosen and the resource range.
            data.orderType = musicRes.getId() == 0 ? OrderType.ORDER : orderType;
            data.isSuit = true;
            long start = musicRes.getStartDuration();
            long end = musicRes.getEndDuration();
            data.setClipDuration(data.orderType, new long[]{start, end}, new long[]{start, end}, true, musicRes.getId() == 0,musicRes.isLocalMusic());
            sendMusicMessage(1, data);
        });
        requestPause("pause_from_suit");
    }

    /**
     * start and end are the user's chosen range; resStart and resEnd are the resource's own range.
     */
    private void applyLibMusic(MusicRes musicRes, OrderType type, long start, long end) {
        setIntercept(true);
        offerTask(() -> {
            MusicSuitImpl data = new MusicSuitImpl();
            data.musicRes = musicRes;
            data.orderType = musicRes.isLocalMusic() ? OrderType.ORDER : orderType;
            data.isSuit = false;
            long resStart = musicRes.getStartDuration();
            long resEnd = musicRes.getEndDuration();
            // Local music always goes in plain order; the item's time type is passed as the clip
            // order, and code 8 goes to the worker handler.
            data.setClipDuration(type, new long[]{start, end}, new long[]{resStart, resEnd}, false, musicRes.getId() == 0,musicRes.isLocalMusic());
            sendMusicMessage(8, data);
        });
        requestPause("pause_from_suit");
    }

    /**
     * Does nothing once releaseResources has cleared the worker handler, so a pick made while
     * closing is dropped.
     */
    private void sendMusicMessage(int type, @NonNull MusicSuitImpl data) {
        if (musicWorkerHandler != null) {
            final Message msg = musicWorkerHandler.obtainMessage();
            msg.obj = data;
            msg.what = type;
            msg.sendToTarget();
        }
    }

    /**
     * Synchronized with pollPendingTask on the activity's monitor; a failing offer is logged and
     * reported as false.
     */
    private synchronized boolean offerTask(@NonNull Runnable runnable) {
        boolean ret = false;
        try {
            ret = pendingTasks.offer(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Switches the page to random order and reloads. When startMusicLoad refuses (loading, clip
     * editing or no data), the locks set here are undone so the page stays usable.
     */
    private void applyRandomMode() {
        setIntercept(true);
        orderType = OrderType.RANDOM;
        setPlayingStatus(false);
        refreshSuitSelection(true);
        if (!startMusicLoad(musicData, isTemplateOrder, false, false)) {
            setIntercept(false);
            refreshSuitSelection(false);
            if (mainLayout != null) {
                if (mainLayout.clipSelectView != null) {
                    mainLayout.clipSelectView.unlock();
                }
            }
        }
    }

    /**
     * Same flow as applyRandomMode, with ORDER.
     */
    private void applyOrderMode() {
        setIntercept(true);
        orderType = OrderType.ORDER;
        setPlayingStatus(false);
        refreshSuitSelection(true);
        if (!startMusicLoad(musicData, isTemplateOrder, false, false)) {
            setIntercept(false);
            refreshSuitSelection(false);
            if (mainLayout != null) {
                if (mainLayout.clipSelectView != null) {
                    mainLayout.clipSelectView.unlock();
                }
            }
        }
    }

    /**
     * Non-template music is always placed in order; templates take the page's orderType.
     * Order-scene mode then turns ORDER into ORDER_SCENE, so a non-template pick in that mode ends
     * as ORDER_SCENE while a RANDOM template stays RANDOM.
     */
    private MusicRhythmData applyOrderType(MusicRhythmData data) {
        if (isTemplateOrder) {
            data.orderType = orderType;
        } else {
            data.orderType = OrderType.ORDER;
        }
        if (isOrderSceneMode && data.orderType == OrderType.ORDER) {
            data.orderType = OrderType.ORDER_SCENE;
        }
        return data;
    }

    public void setPreviewVisibility(int visibility) {
        if (player != null) {
            player.setVisibility(visibility);
        }
    }

    /**
     * Unlike applyPictureRatio, this touches only the clip renderer and musicData, not the rhythm
     * renderer or the layout frame; onRatioChanged has already stored the ratio in pictureRatio.
     */
    private void updateRatio(PictureRatio ratio) {
        if (ratio == null) {
            return;
        }
        if (frameView != null) {
            frameView.setScaleLevel(AspectRatios.getRatioType(ratio));
        }
        if (musicData != null) {
            musicData.setRatio(ratio);
        }
    }


    /**
     * Entry point for every rhythm reload, synchronized on the activity. The suit list is set to
     * loading first, even when the call is refused. It refuses, returning false, while a load is
     * in progress or clip editing is on; otherwise it blocks input, stores the template flag,
     * marks loading and hands off to loadRhythmData.
     */
    private synchronized boolean startMusicLoad(MusicRhythmData data, boolean isTemplate, boolean forceReGenerate, boolean isSuit) {
        refreshSuitSelection(true);
        if(isLoading || isEditingClip) {
            return false;
        }
        setIntercept(true);
        isTemplateOrder = isTemplate;
        isLoading = true;
        return loadRhythmData(data, isSuit);
    }


    /**
     * Null data undoes the loading state and returns false. Otherwise the order type, musicData
     * and music flags are set on the calling thread and the timing and source setup goes to the
     * executor, so true is returned before that work runs.
     */
    private boolean loadRhythmData(@Nullable MusicRhythmData data, boolean isSuit) {
        if (data == null) {
            setIntercept(false);
            isLoading = false;
            refreshSuitSelection(false);
            return false;
        }
        applyOrderType(data);
        this.musicData = data;
        isLocalMusic = false;
        isSourceMusic = false;
        // getParagraph never returns null, so one volume layout is always chosen: local music 1,
        // id 0 (isSourceMusic) 2, random order 3, anything else 4. The field orderType decides
        // between 3 and 4, not musicData.orderType.
        ParagraphBean paragraph = getParagraph();
        if (paragraph != null) {
            if (paragraph.isLocal) {
                isLocalMusic = true;
                mainLayout.setVolumeStatus(1);
            } else if (paragraph.id == 0) {
                isSourceMusic = true;
                mainLayout.setVolumeStatus(2);
            } else if(orderType == OrderType.RANDOM){
                mainLayout.setVolumeStatus(3);
            }else{
                mainLayout.setVolumeStatus(4);
            }
        }
        // Clip selection is offered only for template music.
        mainLayout.setClipSelectViewAble(isTemplateOrder);
        submitTask(new Runnable() {
            @Override
            public void run() {
                // isSuit forces a recount of clip durations; otherwise the first count is kept.
                computeImageDuration(isSuit);
                HashMap<String, String> params = new HashMap<>();

                int musicStart;
                int musicEnd;
                // Only exact ORDER takes the order range; RANDOM and ORDER_SCENE both use the
                // default range.
                if (musicData.orderType == OrderType.ORDER) {
                    //-------输出模式为,顺序播放-----
                    ParagraphBean paragraph = getParagraph();
                    musicStart = paragraph != null ? paragraph.orderDuration.first.intValue() : 0;
                    musicData.musicStartTime = musicStart;
                    // In order mode musicDuration is 0 and only the start comes from
                    // orderDuration; scenes are cut to the order range.
                    musicData.musicDuration = 0;
                    if (paragraph != null) {
                        ArrayList<Scene> sceneList = (ArrayList<Scene>) MusicSuitImpl.clipScenes4Cache(paragraph.id, paragraph.orderDuration.first.longValue(), paragraph.orderDuration.second.longValue());
                        if (sceneList != null) {
                            musicData.templateData.sceneList = sceneList;
                        }
                    }
                } else {
                    ParagraphBean paragraph = getParagraph();
                    musicStart = paragraph != null ? paragraph.defaultDuration.first.intValue() : 0;
                    musicEnd = paragraph != null ? paragraph.defaultDuration.second.intValue() : 15000;
                    musicData.musicStartTime = musicStart;
                    // Example: defaultDuration (5000, 20000) gives musicStartTime 5000 and
                    // musicDuration 15000, with scenes cut to that same range.
                    musicData.musicDuration = musicEnd - musicStart;
                    if (paragraph != null) {
                        ArrayList<Scene> sceneList = (ArrayList<Scene>) MusicSuitImpl.clipScenes4Cache(paragraph.id, paragraph.defaultDuration.first.longValue(), paragraph.defaultDuration.second.longValue());
                        if (sceneList != null) {
                            musicData.templateData.sceneList = sceneList;
                        }
                    }
                }
                // isLoading stays set until onPrepared clears it for this source.
                player.setDataSources(musicData, musicData);
                player.seekToStart();
            }
        });
        return true;
    }


    /**
     * Sums clip lengths into totalImageDuration: the probed length for each video and 2000 for
     * each photo. Example: two photos and one video probed at 5300 give 9300; a video that cannot
     * be probed adds nothing. Counting happens once, while the value is -1, unless isSuit asks for
     * a recount.
     */
    @WorkerThread
    public void computeImageDuration(boolean isSuit) {
        if (totalImageDuration == -1 || isSuit) {
            totalImageDuration = 0;
            if (musicData != null && musicData.images.size() > 0) {
                for (Image clip : musicData.images) {
                    if (clip.isVideo()) {
                        try {
                            AVInfo info = MediaFileUtils.probeAVInfo(clip.getPath(), false);
                            if (info != null) {
                                totalImageDuration += (long) info.duration;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        totalImageDuration += 2000;
                    }
                }
            }
        }
    }

    /**
     * -1 means keep that level. Local music sets both the source and template tags, and id-0
     * source music sets only the source. Other music sets the template level in random order and
     * both levels in order mode; e.g. onVolumeDrag(0.6) in random order sets template to 0.6 and
     * leaves source alone.
     */
    private void saveVolumes(float musicVolume,float audioVolume) {
        if (isLocalMusic) {
            if(audioVolume != -1) {
                rhythmModuleC.setVolumeByTag("source", audioVolume);
            }
            if(musicVolume != -1) {
                rhythmModuleC.setVolumeByTag("template", musicVolume);
            }
        } else if (isSourceMusic && audioVolume != -1) {
            rhythmModuleC.setVolumeByTag("source", audioVolume);
        } else {
            // Source music with audioVolume -1, as onVolumeDrag sends, also arrives here, so its
            // template level follows the random or order rule below.
            if (orderType == OrderType.RANDOM && musicVolume != -1) {
                rhythmModuleC.setVolumeByTag("template", musicVolume);
            } else if (orderType == OrderType.ORDER) {
                if(musicVolume != -1) {
                    rhythmModuleC.setVolumeByTag("template", musicVolume);
                }
                if(audioVolume != -1) {
                    rhythmModuleC.setVolumeByTag("source", audioVolume);
                }
            }
        }
    }

    /**
     * Runs only in clip editing with no load in progress; marks loading until onPrepared clears
     * it, shows the adjuster's loading state, and shows the play button only for videos.
     */
    private boolean startImageClip(Image data) {
        if (isLoading || !isEditingClip) {
            return false;
        }
        if (mainLayout != null) {
            mainLayout.frameAdjustmentView.showLoading();
            mainLayout.playerControlView.setPlayButtonVisible(data.isVideo());
        }
        isLoading = true;
        return showImageClip(data);
    }
    private boolean showImageClip(Image data) {
        // The image is set first with null as the first source; videos then get a second call with
        // ImageParams for the same path.
        player.setDataSources(null, data);
        if (data.isVideo()) {
            ImageParams imageParams = new ImageParams();
            imageParams.path = data.getPath();
            imageParams.ratio = 0.5f;
            player.setDataSources(imageParams, data);
        }
        player.seekToStart();
        return true;
    }

    /**
     * Stores the ratio for seekToProgress and seeks to it; e.g. 0.4 of a total of 30000 seeks to
     * 12000 and shows that as play time.
     */
    private void seekToRatio(float ratio) {
        this.progressRatio = ratio;
        player.seek((int) (totalDuration * progressRatio), false);
        mainLayout.setPlayTime((long) (totalDuration * progressRatio));
    }



    /**
     * For VIP the player's top margin animates over 180 ms, from the 87-unit offset to 0 when
     * showing and back when hiding, and inputLocked swallows keys until the animation ends.
     * Without VIP only the margin value in the current layout params is changed.
     */
    public void animatePreviewTop(boolean show,boolean isVip) {
        if (show) {
            if(isVip) {
                VLogPreviewEditActivity.this.inputLocked = true;
                ValueAnimator va = ObjectAnimator.ofInt(ShareData.getRealPixel_720P(87), 0);
                va.setDuration(180);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = ((Integer) animation.getAnimatedValue()).intValue();
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) player.getLayoutParams();
                        lp.topMargin = value;
                        player.setLayoutParams(lp);
                    }
                });
                va.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        VLogPreviewEditActivity.this.inputLocked = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
                va.start();
            } else{
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) player.getLayoutParams();
                lp.topMargin = 0;
            }
        } else if (isVip){
            VLogPreviewEditActivity.this.inputLocked = true;
            ValueAnimator va = ObjectAnimator.ofInt(0, ShareData.getRealPixel_720P(87));
            va.setDuration(180);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = ((Integer) animation.getAnimatedValue()).intValue();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) player.getLayoutParams();
                    lp.topMargin = value;
                    player.setLayoutParams(lp);
                }
            });
            va.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    VLogPreviewEditActivity.this.inputLocked = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            va.start();
        }else{
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) player.getLayoutParams();
            lp.topMargin = ShareData.getRealPixel_720P(87);
        }
    }

    /**
     * Does nothing without data or a controller. The renderer is reset before the controller is
     * handed to the new save thread, and each save gets its own thread.
     */
    public void startSaveTask(MusicRhythmData data, RenderController controller) {
        if (data == null) {
            return;
        }
        if (controller == null) {
            return;
        }
        controller.resetRenderer();
        Thread task = new Thread(new SaveVideoTask(this, data, controller));
        task.start();
    }

    /**
     * Non-template music is always reported as ORDER; for templates RANDOM maps to RANDOM and
     * every other type, ORDER_SCENE included, to ORDER.
     */
    public StatConfig.VlogCutStyle toCutStyle(OrderType orderType){
        if(!isTemplateOrder){
            return StatConfig.VlogCutStyle.ORDER;
        }
        switch (orderType) {
            case ORDER:
                return StatConfig.VlogCutStyle.ORDER;
            case RANDOM:
                return StatConfig.VlogCutStyle.RANDOM;
            default:
                return StatConfig.VlogCutStyle.ORDER;
        }
    }
    /**
     * Maps each of the five ratios to its stat value; any other ratio is reported as 1:1.
     */
    public StatConfig.VideoRatio toVideoRatio(PictureRatio ratio) {
        switch (ratio) {
            case RATIO_WH_1_1:
                return StatConfig.VideoRatio.VIDEO_RATIO_1_1;
            case RATIO_WH_3_4:
                return StatConfig.VideoRatio.VIDEO_RATIO_3_4;
            case RATIO_WH_16_9:
                return StatConfig.VideoRatio.VIDEO_RATIO_16_9;
            case RATIO_WH_9_16:
                return StatConfig.VideoRatio.VIDEO_RATIO_9_16;
            case RATIO_WH_235_1:
                return StatConfig.VideoRatio.VIDEO_RATIO_235_100;
            default:
                return StatConfig.VideoRatio.VIDEO_RATIO_1_1;
        }
    }
}
