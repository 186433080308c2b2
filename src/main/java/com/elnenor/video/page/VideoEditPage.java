/*
 * Runs the main video editing screen. It builds the preview, overlay and bottom-bar views, passes
 * them to one shared VideoEditor, and sends user actions either to that editor or to the feature
 * page (music, filter, text, advance) that is open. SetData turns the page arguments, either a
 * saved draft or capture parameters, into the editor's clip list, and then creates the overlays
 * and binds them to the editor. The field currentPage is this page when no feature is open and the
 * sub-page otherwise; back, pause, resume, volume and page results are forwarded to it. Saving
 * runs through startSave, VideoSaveTask and onSaveComplete, and a non-zero flag passes the
 * finished file on to shareVideo; a share slider, a theme tip panel shown at most once a day and
 * the exit and draft dialogs surround this flow.
 */
package com.elnenor.video.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import cn.garmevio.blogcore.Tools;
import cn.garmevio.character.videotext.VideoText;
import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.materialcenter.api.listener.ReqListener;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.shareTools.ShareResult;
import cn.garmevio.shareTools.ShareTools;
import cn.garmevio.shareTools.WXShareData;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.util.AccountHelper;
import com.elnenor.album.customview.SliderView;
import com.elnenor.album.site.RatioUtils;
import com.elnenor.album.ui.MessageDialog;
import com.elnenor.camera.VideoBeanConfig;
import com.elnenor.home.screenshot.JumpHandler;
import com.elnenor.image.BitmapEffects;
import com.elnenor.resource.MusicRes;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resource.ThemeResDao;
import com.elnenor.resourceShop.api.ResourceShopApi;
import com.elnenor.resourceShop.entity.ThemeDetailsEntity;
import com.elnenor.resourceShop.entity.ThemeDetailsEntityList;
import com.elnenor.setting.SettingCache;
import com.elnenor.setting.adapter.VideoWaterMarkAdapter;
import com.elnenor.share.ShareHelper;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.statistics.StatEnumUtils;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.FileUtils2;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;
import com.elnenor.video.quality.QualityUtils;
import com.elnenor.video.editor.VideoEditor;
import com.elnenor.video.media.VideoInfo2;
import com.elnenor.video.params.EditParams;
import com.elnenor.video.render2.view.GLVideoView;
import com.elnenor.video.render2.view.ProgressView;
import com.elnenor.video.save.VideoDraftsInfo;
import com.elnenor.video.save.VideoSaveParams;
import com.elnenor.video.save.VideoSaveTask;
import com.elnenor.video.sequenceMosaics.TransitionDataInfo;
import com.elnenor.video.sequenceMosaics.VideoInfo;
import com.elnenor.video.site.VideoEditSite;
import com.elnenor.video.utils.FileUtils;
import com.elnenor.video.utils.VideoFileUtils;
import com.elnenor.video.videoEdit.VideoAdvancePage;
import com.elnenor.video.videoEdit.site.AdvanceSite;
import com.elnenor.video.videoFilter.VideoFilterPage;
import com.elnenor.video.videoFilter.site.VideoFilterSite;
import com.elnenor.video.videoMusic.MusicSaveInfo;
import com.elnenor.video.videoMusic.VideoMusicPage;
import com.elnenor.video.videoMusic.site.MusicPreviewSite;
import com.elnenor.video.videotext.TextSaveInfo;
import com.elnenor.video.videotext.VideoTextPage;
import com.elnenor.video.videotext.data.VideoTextInitInfo;
import com.elnenor.video.videotext.site.TextEditSite;
import com.elnenor.video.videotext.view.VideoTextViewV2;
import com.elnenor.video.view.ActionBar;
import com.elnenor.video.view.RectProgressRemindView;
import com.elnenor.video.view.VideoBottomView;
import com.elnenor.video.view.VolumeProgressView;
import com.elnenor.videolibs.R;
import com.elnenor.videosupportlibs.ProcessMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import retrofit2.Call;

/**
 * A VideoPage that owns its child views directly: the share slider is its base child, and a
 * feature sub-page is added on top of it as another child while that feature is open.
 */
public class VideoEditPage extends VideoPage {
    /**
     * The one VideoEditor for this screen, passed to each feature page created in
     * setActiveFeature. The clip list, process mode, music and text save infos and playback state
     * therefore live in one place that every part of the screen reads.
     */
    private VideoEditor editor = new VideoEditor();
    private VideoEditSite site;
    private ArrayList<VideoInfo> videoInfos;
    /**
     * Taken from threadCount of the first EditParams and passed to editor.setVideoInfos together
     * with the clips.
     */
    private int videoMode;
    private VideoSaveTask saveTask;
    private MessageDialog clearDraftDialog;
    private MessageDialog exitDialog;
    private MessageDialog.DialogListener exitDialogListener;
    /**
     * Guards captureSnapshot so that the frozen frame under the share slider is grabbed once, not
     * again on every slider move.
     */
    private boolean snapshotTaken;
    private VideoSaveParams saveParam;
    private boolean musicActive;
    private ShareHelper shareManager = new ShareHelper(getContext());
    /**
     * Path of the last export that finished. handleShareTarget shares this file directly instead
     * of exporting again, unless the editor reports new edits.
     */
    private String savedPath = null;
    private Context context;
    private SliderView sliderView;
    private FrameLayout contentLayer;
    private ProgressView progressView;
    private TextView timeLabel;
    private ImageView playIcon;
    private GLVideoView videoView;
    private FrameLayout overlayLayer;
    private VideoTextViewV2 textOverlay;
    private ImageView snapshotView;
    private VideoBottomView bottomView;
    /**
     * Full-size layout for the feature sub-page. setActiveFeature assigns it before the page is
     * added.
     */
    private FrameLayout.LayoutParams featureLayoutParams;
    private ActionBar actionBar;
    private VolumeProgressView volumeView;
    /**
     * Copied from editor.previewHeight in initBottomView. Layout margins, the play icon position
     * and the guide panel scale are all computed from it.
     */
    private int videoAreaHeight;
    private int progressBarHeight;
    private RectProgressRemindView progressRemindView;
    /**
     * Bitmap currently shown in snapshotView. It is recycled when a new capture replaces it.
     */
    private Bitmap snapshot;
    /**
     * True from beginSave until the save finishes or is cancelled. While it is set, back presses
     * and the save button do nothing.
     */
    private boolean isSaving;
    private AudioManager audioManager;
    private AudioFocusListener audioFocusListener;
    private RelativeLayout backgroundLayer;
    /**
     * Set when SetData restored a draft. handleBack then offers the clear-draft dialog instead of
     * the plain exit dialog.
     */
    private boolean hasDraft;
    /**
     * Whether the theme tip panel is up. A back press closes the panel before anything else on the
     * main page.
     */
    private boolean guideShown = false;
    private FrameLayout guidePanel;
    private View circleButton;
    private View wechatTimelineButton;
    private View wechatFriendButton;
    private View weiboButton;
    private View instagramButton;
    private View closeSliderButton;
    /**
     * This page when no feature is open, otherwise the open feature page. handleBack, onPause,
     * onResume, onPageResult and onVolumeChanged compare it with this to decide where to forward.
     */
    private VideoPage currentPage;

    public VideoEditPage(Context context, BaseSite baseSite) {
        super(context, baseSite);
        new ShareHelper.ShareCallback() {
            @Override
            public void onResult(int type) {
                switch (type) {
                    case 0:
                        ToastUtil.showToast(VideoEditPage.this.context, VideoEditPage.this.context.getString(cn.garmevio.bloglibs.R.string.share_success));
                        break;
                    case 1:
                        ToastUtil.showToast(VideoEditPage.this.context, VideoEditPage.this.context.getString(R.string.preview_string_03f0));
                        break;
                    case 2:
                        ToastUtil.showToast(VideoEditPage.this.context, VideoEditPage.this.context.getString(R.string.preview_string_03f9));
                        break;
                    default:
                        break;
                }
            }
        };
        // Until an export finishes and sets this path, a share request starts a new export.
        this.savedPath = null;
        // In the exit dialog the cancel action discards the draft and leaves the page; confirm
        // runs no code here.
        this.exitDialogListener = new MessageDialog.DialogListener() {
            @Override
            public void onConfirm(MessageDialog dialog) {
            }

            @Override
            public void onCancel(MessageDialog dialog) {
                VideoEditPage.this.discardDraft();
            }
        };
        // context is stored before initAudio, which reads it to get the AudioManager.
        // requestAudioFocus needs that manager, and initView comes last so the views are built
        // after audio setup.
        this.context = context;
        this.site = (VideoEditSite) baseSite;
        AppStatistics.trackPageStart(R.string.stat_page_video_edit);
        initAudio();
        // The screen starts with no feature open.
        currentPage = VideoEditPage.this;
        requestAudioFocus();
        initView();
    }

    /**
     * Reads the installed version code of the package named below. If the package is missing, the
     * exception is caught and 0 is returned, which shareVideo treats as below the required 30.
     */
    private int getCircleVersionCode() {
        int versionCode = 0;
        String req = "com.garnefen.circle";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(req, 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 绑定编辑器事件监听
     */
    private void bindEditor() {
        // Hands the editor references to the views it drives. Views not created yet are passed as
        // null, which is why this runs again once initOverlays has made them.
        editor.volumeProgressView = volumeView;
        editor.actionBar = actionBar;
        editor.videoView = videoView;
        editor.contentLayout = backgroundLayer;
        editor.overlayView = overlayLayer;
        editor.videoTextView = textOverlay;
        editor.pauseIcon = playIcon;
        editor.timeText = timeLabel;
        editor.progressView = progressView;

        // Listeners are attached only to views that exist. The first call, from initBottomView,
        // runs before the overlays exist, so progressView is still null at that point.
        if (videoView != null) {
            videoView.addOnPlayListener(editor.playEventListener);
            videoView.addOnProgressListener(editor.playbackCallback);
            videoView.setOnTouchListener(editor.seekTouchListener);
        }

        if (progressView != null) {
            progressView.setOnSeekBarChangeListener(editor.progressTouchListener);
        }
    }

    /**
     * Sets the editor mode, creates the matching feature page and makes it currentPage, then adds
     * it on top of this page and gives it the clip list. Modes without a page here change only the
     * editor mode.
     */
    private void setActiveFeature(ProcessMode mode) {
        // The mode is stored in the editor even when no page matches, for example VideoRatio from
        // the frame-adjust button.
        editor.setProcessMode(mode);

        // itemId stays -1 only when no branch below matches. The method then returns before any
        // page is added or any data is set.
        int itemId = -1;

        if (mode == ProcessMode.Music) {
            itemId = 0;
            VideoMusicPage musicPage = new VideoMusicPage(context, musicCallback, editor);
            currentPage = musicPage;
            featureLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            // For music, the preview slides by a height scaled from 606 on a 1920-high design
            // before the page shows.
            int mHeight = ScreenAdapter.adaptHeight1920(606);
            editor.animatePreviewSlide(mHeight, null);
        } else if (mode == ProcessMode.Fileter) {
            itemId = 1;
            VideoFilterPage filterPage = new VideoFilterPage(context, filterCallback, editor);
            currentPage = filterPage;
            featureLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        } else if (mode == ProcessMode.Watermark) {
            itemId = 2;
            VideoTextPage textPage = new VideoTextPage(context, textCallback, editor);
            currentPage = textPage;
            featureLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        } else if (mode == ProcessMode.Edit) {
            itemId = 3;
            VideoAdvancePage advancePage = new VideoAdvancePage(context, advanceCallback, editor);
            currentPage = advancePage;
            featureLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }

        if (itemId == -1) {
            return;
        }

        if (featureLayoutParams != null){
            currentPage.setLayoutParams(featureLayoutParams);
        }

        // The page is removed from any earlier parent first, because addView throws
        // IllegalStateException for a view that already has a parent.
        ViewParent parent = currentPage.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(currentPage);
        }
        addView(currentPage);

        // The sub-page reads the clips from the "videos" key. The value is editor.videoList
        // itself.
        HashMap<String, Object> params = new HashMap<>();
        params.put("videos", editor.videoList);
        // The share slider is locked while a feature is open; each feature's close callback
        // unlocks it.
        sliderView.setIsCanSlide(false);
        currentPage.SetData(params);
    }

    /**
     * Shows the remind view with a save progress fraction, creating it and adding it full size on
     * first use. showProgressRemind uses the same view with the same lazy creation.
     */
    private void setProgress(float progress) {
        if (progressRemindView == null) {
            progressRemindView = new RectProgressRemindView(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(progressRemindView, params);
        }
        if (progressRemindView != null) {
            progressRemindView.setProgress(progress);
            progressRemindView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the view to 0 and hides it, so the next shared save starts from an empty bar.
     * handleBack checks its visibility to decide whether a back press only closes it.
     */
    private void hideProgressRemind() {
        if (progressRemindView != null) {
            progressRemindView.setProgress(0);
            progressRemindView.setVisibility(View.GONE);
        }
    }

    /**
     * Built once and reused on later back presses; exitDialogListener decides what its buttons do.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = MessageDialog.create(context, 1);
            String text = getResources().getString(R.string.video_exit_edit_title);
            exitDialog.setDialogTitle(text);
            exitDialog.setListener(exitDialogListener);
        }
        exitDialog.show();
    }

    /**
     * Same build-once pattern as showExitDialog. Here the cancel action also wipes the stored
     * draft before leaving.
     */
    private void showClearDraftDialog() {
        if (clearDraftDialog == null) {
            clearDraftDialog = MessageDialog.create(context, 1);
            String text = context.getString(R.string.camera_record_back_tip);
            clearDraftDialog.setDialogTitle(text);
            // The confirm button carries the cancel string and the cancel button carries the leave
            // string, which matches onCancel below being the action that leaves.
            clearDraftDialog.setConfirmText(context.getString(R.string.camera_record_cancel));
            clearDraftDialog.setCancelText(context.getString(R.string.camera_record_back_ok));
            clearDraftDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onConfirm(MessageDialog dialog) {
                }

                @Override
                public void onCancel(MessageDialog dialog) {
                    VideoDraftsInfo.getInstance().clear();
                    VideoEditPage.this.discardDraft();
                }
            });
        }
        clearDraftDialog.show();
    }

    /**
     * Starts the named package if it is installed, otherwise opens its store page through
     * JumpHandler. The context must be an Activity, because it is cast to one to start the intent.
     */
    private void openCamera() {
        String packageName = "com.elnenor.camera21";
        boolean result = JumpHandler.isPackageInstalled(context, packageName);
        if (result) {
            Intent startAppIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            ((Activity) context).startActivity(startAppIntent);
        } else {
            JumpHandler.openMarket(context, packageName);
        }
    }

    /**
     * Builds editor state from the page arguments. A "draft_info" entry restores a saved draft;
     * otherwise "key_videoBean" holds one EditParams or a list of them, which become VideoInfo
     * clips. Afterwards the draft record is saved, the overlays are made and bound, and the map is
     * cleared so the arguments are used once.
     */
    @Override
    public void SetData(HashMap<String, Object> map) {
        ProcessMode mode = ProcessMode.Normal;

        // A null map skips all setup here, including overlay creation and binding. Those then come
        // only from the layout listener set up in initBottomView.
        if (map != null) {
            Object draftData = map.get("draft_info");
            // Becomes true when a clip's theme supplies a video text; further down it opens the
            // text feature.
            boolean flag = false;
            if (draftData != null) {
                VideoDraftsInfo draftInfo = (VideoDraftsInfo) draftData;
                boolean success = editor.restoreDraft(context, draftInfo);
                // A failed restore shows a toast, leaves through the site and returns at once, so
                // in that case the map is not cleared.
                if (!success) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.video_draft_restore_failed));
                    site.openWithAnimation(getContext(), null);
                    return;
                }
                // Recorded so that back later offers the clear-draft dialog.
                hasDraft = true;
            } else {
                // A fresh clip list. It reaches the editor only when "key_videoBean" is present.
                videoInfos = new ArrayList<>();
                if (map.containsKey("key_videoBean")) {
                    Object videoBean = map.get("key_videoBean");
                    if (videoBean instanceof EditParams) {
                        EditParams videoParams = (EditParams) videoBean;
                        videoMode = videoParams.threadCount;
                        VideoInfo2 videoInfo = videoParams.sourceInfo;
                        // If the params carry no source info, metadata is parsed from the output
                        // file. If that also gives null, the clip keeps its default size and
                        // duration.
                        if (videoInfo == null) {
                            videoInfo = VideoInfo2.parse(videoParams.outputPath);
                        }
                        VideoInfo videoInfo3 = new VideoInfo();
                        videoInfo3.initPath(videoParams.outputPath);
                        if (videoInfo != null) {
                            videoInfo3.mWidth = videoInfo.width;
                            videoInfo3.mHeight = videoInfo.height;
                            videoInfo3.mDuration = videoInfo.duration;
                            videoInfo3.mRotation = videoInfo.rotation;
                            // The selection first spans the whole clip: start 0, set below, up to
                            // the full duration.
                            videoInfo3.mSelectEndTime = videoInfo.duration;
                        }
                        // Fields are copied as paired here: matrix into modelMatrix, delay into
                        // curAngle and volume into curScale.
                        videoInfo3.modelMatrix = videoParams.matrix;
                        videoInfo3.curAngle = videoParams.delay;
                        videoInfo3.curScale = videoParams.volume;

                        videoInfo3.mSelectStartTime = 0;
                        videoInfo3.mFilterRes = videoParams.filter;
                        // Filter theme, filter id and strength are filled only when a filter
                        // resource is set.
                        if (videoInfo3.mFilterRes != null) {
                            videoInfo3.mFilterThemeUri = videoInfo3.mFilterRes.themeId;
                            videoInfo3.mFilterUri = videoInfo3.mFilterRes.m_id;
                            videoInfo3.mFilterAlpha = videoInfo3.mFilterRes.m_filterAlpha;
                        }

                        // A non-empty name fills the editor's current music info from the params,
                        // sets mIsCamerMusic and sets the video volume to 0.
                        if (!TextUtils.isEmpty(videoParams.name)) {
                            editor.currentMusicSaveInfo.mMusicPath = videoParams.name;
                            editor.currentMusicSaveInfo.mMusicUri = videoParams.fps;
                            editor.currentMusicSaveInfo.mMusicName = videoParams.audioPath;
                            editor.currentMusicSaveInfo.mMusicStartTime = videoParams.width;
                            editor.currentMusicSaveInfo.mIsCamerMusic = true;
                            editor.currentMusicSaveInfo.mVideoVolume = 0.0F;

                        }
                        // A non-zero rotation is looked up as a theme id. If that theme lists
                        // video text ids, the first one becomes the current text and the Watermark
                        // feature is requested.
                        if (videoParams.rotation != 0) {
                            ThemeRes textRes = ThemeResDao.getThemeById(VideoEditPage.this.getContext(), videoParams.rotation);
                            if (textRes != null && textRes.m_videoTextIDArr != null && textRes.m_videoTextIDArr.length > 0) {
                                flag = true;
                                mode = ProcessMode.Watermark;
                                editor.currentTextSaveInfo.mUri = textRes.m_videoTextIDArr[0];
                            }
                        }
                        videoInfo3.mBeautyShapeBean = videoParams.beautyShape;
                        videoInfos.add(videoInfo3);
                    } else if (videoBean instanceof ArrayList) {
                        // Unchecked cast: the list is taken to hold EditParams.
                        ArrayList<EditParams> videoList = (ArrayList<EditParams>) videoBean;
                        if (videoList != null && videoList.size() > 0) {
                            // The first item decides videoMode for the whole list.
                            videoMode = videoList.get(0).threadCount;
                            for (int i = 0; i < videoList.size(); i++) {
                                EditParams item = videoList.get(i);
                                VideoInfo2 mi = item.sourceInfo;
                                if (null == mi) {
                                    mi = VideoInfo2.parse(item.outputPath);
                                }
                                VideoInfo info = new VideoInfo();
                                info.initPath(item.outputPath);
                                if (null != mi) {
                                    info.mWidth = mi.width;
                                    info.mHeight = mi.height;
                                    info.mDuration = mi.duration;
                                    info.mRotation = mi.rotation;
                                    info.mSelectEndTime = mi.duration;
                                }

                                info.modelMatrix = item.matrix;
                                info.curAngle = item.delay;
                                info.curScale = item.volume;

                                info.mSelectStartTime = 0;
                                info.mFilterRes = item.filter;
                                if (info.mFilterRes != null) {
                                    info.mFilterThemeUri = info.mFilterRes.themeId;
                                    info.mFilterUri = info.mFilterRes.m_id;
                                    info.mFilterAlpha = info.mFilterRes.m_filterAlpha;
                                }

                                info.mBeautyShapeBean = item.beautyShape;

                                // Transition rule by position and length. A clip after the first
                                // that is longer than 500 gets a front transition of type 4104,
                                // and any clip shorter than 500 cannot select one. So clip 0 of
                                // 800 gets neither, clip 1 of 800 gets the transition, clip 2 of
                                // 300 is locked, and a clip of exactly 500 gets neither.
                                if (i > 0 && info.mDuration > 500) {
                                    info.mFrontTransition = new TransitionDataInfo(4104);
                                } else if (info.mDuration < 500) {
                                    info.mIsEnableSelectedTransition = false;
                                }
                                videoInfos.add(info);

                                // Checked for each clip, so the last clip with a matching theme
                                // sets the text uri.
                                if (item.rotation != 0) {
                                    ThemeRes textRes = ThemeResDao.getThemeById(VideoEditPage.this.getContext(), item.rotation);
                                    if (textRes != null && textRes.m_videoTextIDArr != null && textRes.m_videoTextIDArr.length > 0) {
                                        flag = true;
                                        mode = ProcessMode.Watermark;
                                        editor.currentTextSaveInfo.mUri = textRes.m_videoTextIDArr[0];
                                    }
                                }
                            }
                            // Music comes from the first item only; the other items' music fields
                            // are ignored.
                            if (!TextUtils.isEmpty(videoList.get(0).name)) {
                                editor.currentMusicSaveInfo.mMusicPath = videoList.get(0).name;
                                editor.currentMusicSaveInfo.mMusicUri = videoList.get(0).fps;
                                editor.currentMusicSaveInfo.mMusicName = videoList.get(0).audioPath;
                                editor.currentMusicSaveInfo.mMusicStartTime = videoList.get(0).width;
                                editor.currentMusicSaveInfo.mIsCamerMusic = true;
                                editor.currentMusicSaveInfo.mVideoVolume = 0.0F;
                            }
                        }
                    }
                    // A "video_info" entry replaces the list built above entirely before it
                    // reaches the editor.
                    if (map.containsKey("video_info")) {
                        videoInfos = (ArrayList<VideoInfo>) map.get("video_info");
                    }
                    // The editor receives the clips, and the params file at
                    // VideoBeanConfig.videoBeanPath is deleted afterwards.
                    editor.setVideoInfos(VideoEditPage.this.context, videoInfos, videoMode);
                    FileUtils2.deleteFile(VideoBeanConfig.videoBeanPath);
                }
            }
            // Saved for both the draft path and the new-clip path, so the draft record starts from
            // the state just loaded.
            VideoDraftsInfo.getInstance().saveVideoRecord(editor);
            // initOverlays creates only the views that are still null, so its later call from the
            // layout listener adds nothing twice.
            initOverlays();
            bindEditor();

            editor.applyWatermark(getContext());

            // Only Watermark is acted on here; it opens the text page with animation.
            if (flag) {
                switch (mode) {
                    case Watermark:
                        switchFeature(mode, true);
                        break;

                }
            }

            editor.fadeOutProgressDelayed();
            editor.fadeOutTextDelayed();

            // Clearing the caller's map consumes the arguments.
            map.clear();
        }
    }

    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent baseIntent) {
        // The share helper receives the activity result before the base class handles it.
        shareManager.onActivityResult(requestCode, resultCode, baseIntent);
        return super.onActivityResult_2(requestCode, resultCode, baseIntent);
    }

    @Override
    public void onBack() {
        handleBack();
    }

    @Override
    public void onPageResult(int code, HashMap<String, Object> params) {
        // An open feature page also gets the result. The draft record is saved afterwards in
        // either case.
        super.onPageResult(code, params);
        if (currentPage != this) {
            currentPage.onPageResult(code, params);
        }
        VideoDraftsInfo.getInstance().saveVideoRecord(editor);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Draft info is written out on each pause, before playback is paused either in the open
        // feature page or in the editor.
        VideoDraftsInfo.getInstance().writeDraftsInfo();
        if (currentPage != this) {
            currentPage.onPause();
        } else {
            editor.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentPage != this) {
            currentPage.onResume();
        } else {
            editor.resume();
        }
    }

    /**
     * Closes the open feature and brings back the bottom bar. With animation,
     * toggleFeatureBar(false) fades the bar in and removes the page when its fade ends; without
     * it, the same teardown runs at once.
     */
    private void closeFeature(boolean isAnim) {
        if (isAnim) {
            toggleFeatureBar(false);
        } else {
            bottomView.setAlpha(1.0F);
            bottomView.setVisibility(View.VISIBLE);
            removeView(currentPage);
            currentPage.onClose();
            currentPage = VideoEditPage.this;
            // bottomView moves back into contentLayer. It is detached from its current parent
            // first so the add does not throw.
            ViewParent parent = bottomView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(bottomView);
            }
            contentLayer.addView(bottomView);
            requestLayout();
        }
        // These steps run immediately, even in the animated case, before the page has finished
        // fading out.
        VideoDraftsInfo.getInstance().saveVideoRecord(editor);
        editor.setProcessMode(ProcessMode.Normal);
        // When the editor still has hasSaved set, the save progress in the bottom bar is reset to
        // empty.
        if (editor.hasSaved) {
            bottomView.setSaveProgress(0.0F);
        }
    }

    /**
     * With true, the bottom bar fades out and the feature page fades in. With false, the reverse
     * happens, and when the page's fade-out ends it is removed and closed, currentPage returns to
     * this, and bottomView goes back to index 0 of contentLayer, so it is drawn beneath the views
     * added after it. The boolean passed to the page's fade is false only in Edit mode.
     */
    private void toggleFeatureBar(boolean animate) {
        if (animate) {
            fadeOut(actionBar, bottomView, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    bottomView.setVisibility(View.GONE);
                }
            });
            currentPage.fadeIn(actionBar, currentPage, editor.getProcessMode() != ProcessMode.Edit, null);
        } else {
            fadeIn(actionBar, bottomView, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    bottomView.setVisibility(View.VISIBLE);
                }
            });
            currentPage.fadeOut(actionBar, currentPage, editor.getProcessMode() != ProcessMode.Edit, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    removeView(currentPage);
                    currentPage.onClose();
                    currentPage = VideoEditPage.this;
                    ViewParent parent = bottomView.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(bottomView);
                    }
                    contentLayer.addView(bottomView, 0);
                }
            });
        }
    }

    /**
     * Must run after the context field is set, because it reads the audio service from it.
     */
    private void initAudio() {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioFocusListener = new AudioFocusListener();
    }

    /**
     * Grabs the current video frame, applies BitmapEffects.applyFakeGlass with the edit tint
     * color, and shows the result in snapshotView. The previous bitmap is recycled before the new
     * one is kept. Nothing happens when a frame was already taken or when captureFrame returns
     * null.
     */
    private void captureSnapshot() {
        if (!snapshotTaken) {
            Bitmap source = videoView.captureFrame(null);
            if (source != null) {
                BitmapEffects.applyFakeGlass(source, ResourceCompat.getColor(context, R.color.edit_color_0061));
                if (source != null) {
                    snapshotView.setImageBitmap(source);
                    if (snapshot != null && !snapshot.isRecycled()) {
                        snapshot.recycle();
                        snapshot = null;
                    }
                    snapshot = source;
                }
                snapshotTaken = true;
            }
        }
    }

    /**
     * Builds contentLayer's children in drawing order: bottom bar at index 0, then background, GL
     * video, overlay layer, action bar, volume bar and, on top, the snapshot. Sizes come from the
     * editor's preview and toolbar heights, so the editor must have them before this runs.
     */
    private void initBottomView() {
        // Depends on initView having found contentLayer in the slider layout; otherwise nothing is
        // built.
        if (null == contentLayer) {
            return;
        }

        videoAreaHeight = editor.previewHeight;
        progressBarHeight = editor.toolbarHeight;

        bottomView = new VideoBottomView(context);
        FrameLayout.LayoutParams params;
        // The bottom bar starts 24 design pixels (on a 1080-wide basis) below the preview area.
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.LEFT);
        if (ShareData.m_HasNotch) {
            params.topMargin = editor.previewHeight + ScreenAdapter.adaptWidth1080(24);
        } else {
            params.topMargin = editor.previewHeight + ScreenAdapter.adaptWidth1080(24);
        }
        bottomView.setLayoutParams(params);
        contentLayer.addView(bottomView, 0);

        bottomView.setCallback(new VideoBottomView.ButtonCallback() {
            @Override
            public boolean isClickable() {
                // Buttons are ignored while the editor's paused flag is set.
                return !editor.paused;
            }

            @Override
            public void onButtonClick(VideoBottomView.BUTTON btn) {
                ProcessMode mode = ProcessMode.Normal;
                if ((btn == VideoBottomView.BUTTON.BACK) || (btn == VideoBottomView.BUTTON.SAVE) || (btn == VideoBottomView.BUTTON.SHARE)) {
                    if (btn == VideoBottomView.BUTTON.BACK) {
                        onBack();
                    } else if (btn == VideoBottomView.BUTTON.SAVE) {
                        // SAVE exports with flag 0, meaning no share, only when editor.hasSaved is
                        // set; otherwise it acts like back. During a save, both branches are
                        // skipped.
                        if (!isSaving && editor.hasSaved) {
                            startSave(0);
                        } else if (!isSaving && !editor.hasSaved) {
                            handleBack();
                            AppStatistics.trackClick(R.string.stat_video_edit_save_new);
                        }
                    } else if (btn == VideoBottomView.BUTTON.SHARE) {
                        // SHARE opens the slider and stops playback; the slider's progress
                        // listener then captures and shows the snapshot.
                        AppStatistics.trackClick(R.string.stat_video_edit_share);
                        sliderView.setSliderOpenOrNot(true);
                        editor.stopPlayback();
                        AppStatistics.trackPageStart(R.string.stat_page_video_share);
                    }
                } else {
                    if (btn == VideoBottomView.BUTTON.MUSIC) {
                        mode = ProcessMode.Music;
                        // The music player is prepared before the music page opens.
                        editor.initMusicPlayer();
                        AppStatistics.trackClick(R.string.stat_video_edit_music);
                    } else if (btn == VideoBottomView.BUTTON.Filter) {
                        mode = ProcessMode.Fileter;
                        AppStatistics.trackClick(R.string.stat_video_edit_filter);
                    } else if (btn == VideoBottomView.BUTTON.TEXT) {
                        mode = ProcessMode.Watermark;
                        AppStatistics.trackClick(R.string.stat_video_edit_text);
                    } else if (btn == VideoBottomView.BUTTON.FRAMEADJUST) {
                        // VideoRatio has no page in setActiveFeature, so switchFeature only
                        // changes the editor mode for this button.
                        mode = ProcessMode.VideoRatio;
                    } else if (btn == VideoBottomView.BUTTON.ADVANCE) {
                        mode = ProcessMode.Edit;
                        AppStatistics.trackClick(R.string.stat_video_edit_advance);
                    }
                    switchFeature(mode, true);
                }
            }
        });

        // Dark backdrop behind the video, the same height as the preview area.
        backgroundLayer = new RelativeLayout(getContext());
        backgroundLayer.setBackgroundColor(Color.parseColor("#ff141414"));
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, videoAreaHeight);
        contentLayer.addView(backgroundLayer, params);

        videoView = new GLVideoView(context);
        // The GL view gets the screen width and the preview height. The surface bounds it reports
        // after layout are used to place the overlays.
        videoView.setScreenSize(ShareData.m_screenWidth, videoAreaHeight);
        videoView.setOnClickListener(videoClickListener);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, videoAreaHeight);
        contentLayer.addView(videoView, params);

        overlayLayer = new FrameLayout(getContext());
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayer.addView(overlayLayer, params);

        // The overlays need the surface position and size, which are known only after layout. The
        // listener removes itself so it runs once, then creates the overlays and binds the editor
        // to them.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        initOverlays();
                        bindEditor();
                    }
                });

        // The action bar sits directly under the preview and starts hidden; the music close
        // callback puts it back in this position.
        actionBar = new ActionBar(context, 0);
        actionBar.setClickable(true);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1080(128));
        params.topMargin = videoAreaHeight;
        contentLayer.addView(actionBar, params);
        actionBar.setVisibility(View.GONE);


        // The volume bar starts fully transparent. On notched screens its top is the real status
        // bar height instead of 18 design pixels.
        volumeView = new VolumeProgressView(getContext());
        volumeView.setAlpha(0.0f);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1080(6));
        params.topMargin = ScreenAdapter.adaptWidth1080(18);
        params.leftMargin = ScreenAdapter.adaptWidth1080(45);
        params.rightMargin = ScreenAdapter.adaptWidth1080(45);
        if (ShareData.m_HasNotch) {
            params.topMargin = ShareData.m_realStatusBarHeight;
        }
        contentLayer.addView(volumeView, params);

        // Full-screen frozen frame shown under the share slider. The empty click listener makes it
        // clickable, so it takes taps that would otherwise reach the views below.
        snapshotView = new ImageView(getContext());
        snapshotView.setScaleType(ImageView.ScaleType.FIT_XY);
        snapshotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        snapshotView.setVisibility(View.INVISIBLE);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayer.addView(snapshotView, params);

        // First bind, before the overlays exist; the layout listener binds again afterwards.
        bindEditor();
    }

    /**
     * Returns false only when the stored "show_filter_society_tips" value is non-empty and equals
     * today's date stamp, which showThemeTips writes whenever it shows the tip. A stamp from
     * yesterday or no stamp gives true, so the tip appears at most once per calendar day.
     */
    private boolean shouldShowTips() {
        String date = "yyyy年MM月dd日";
        String ts = new SimpleDateFormat(date).format(new Date(System.currentTimeMillis()));
        return (!TextUtils.isEmpty(SettingCache.getValue(VideoEditPage.this.getContext(), "show_filter_society_tips")))
                && ts
                .equals(SettingCache.getValue(VideoEditPage.this.getContext(), "show_filter_society_tips")) ? false : true;
    }

    /**
     * Leaves the editor: cancels a running save, clears the draft store, stops and releases the
     * editor, logs the page end and the back click, and returns through the site.
     */
    private void discardDraft() {
        if (saveTask != null) {
            saveTask.cancel();
        }
        VideoDraftsInfo.getInstance().clear();
        editor.stopPlayback();
        editor.release();
        AppStatistics.trackPageEnd(R.string.stat_page_video_edit);
        AppStatistics.trackClick(R.string.stat_video_edit_back);
        site.openWithAnimation(context, null);
    }

    /**
     * Back follows a fixed priority: disabled UI, an open feature page, a running save, a visible
     * remind view, an open slider, a visible guide. The first of these that applies consumes the
     * press. Only after all of them does the draft state choose between a dialog and leaving.
     */
    private void handleBack() {
        if (!uiEnabled) {
            return;
        }

        if (currentPage != this) {
            currentPage.onBack();
            return;
        }

        if (isSaving) {
            return;
        }

        if ((progressRemindView != null) && (progressRemindView.getVisibility() == View.VISIBLE)) {
            hideProgressRemind();
            return;
        }

        if (sliderView.getSliderStatus()) {
            sliderView.setSliderOpenOrNot(false);
            return;
        }

        if (guideShown) {
            showThemeTips(false, null, null);
            return;
        }

        // A dialog appears only when editor.hasSaved is set: the clear-draft dialog for a restored
        // draft, the exit dialog otherwise. Without hasSaved the page is left at once.
        if (hasDraft) {
            if (editor.hasSaved) {
                showClearDraftDialog();
            } else {
                discardDraft();
            }
        } else {
            if (editor.hasSaved) {
                showExitDialog();
            } else {
                discardDraft();
            }
        }
    }

    /**
     * Asks for transient focus on the music stream only when music is already playing when the
     * page opens; otherwise no request is made.
     */
    private void requestAudioFocus() {
        musicActive = audioManager.isMusicActive();
        if (musicActive) {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }


    /**
     * Creates each overlay view once inside overlayLayer, positioned from the GL surface bounds.
     * The surface must have been laid out before this runs.
     */
    protected void initOverlays() {
        if (textOverlay == null) {
            // The text overlay has the surface's size and position, shifted two pixels up.
            textOverlay = new VideoTextViewV2(getContext(), videoView.getSurfaceWidth(), videoView.getSurfaceHeight());

            textOverlay.def_edit_res = R.drawable.video_text_edit_btn;
            textOverlay.def_rotation_res = R.drawable.video_text_rotation_btn;
            textOverlay.def_delete_res = R.drawable.video_text_delete_btn;

            VideoTextInitInfo textInitInfo = new VideoTextInitInfo();
            textOverlay.InitData(textInitInfo);
            textOverlay.setClickable(false);
            textOverlay.SetOperateMode(2);

            textOverlay.CreateViewBuffer();

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(videoView.getSurfaceWidth(), videoView.getSurfaceHeight());
            lp.topMargin = videoView.getSurfaceTop() - 2;
            lp.leftMargin = videoView.getSurfaceLeft();
            requestLayout();
            textOverlay.setLayoutParams(lp);
            overlayLayer.addView(textOverlay);
        }

        if (playIcon == null) {
            playIcon = new ImageView(context);
            playIcon.setImageResource(R.drawable.video_play_icon);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
            // The play icon is centred horizontally, with its top 75 design pixels (1920-high
            // basis) above the middle of the preview area.
            layoutParams.topMargin = (videoAreaHeight / 2) - ScreenAdapter.adaptHeight1920(75);
            overlayLayer.addView(playIcon, layoutParams);
            playIcon.setVisibility(View.INVISIBLE);
        }

        if (progressView == null) {
            progressView = new ProgressView(context);
            progressView.setEnabled(false);
            // The progress bar is one bar height wider than the surface and centred on the
            // surface's bottom edge. With surface top 100, height 600 and bar 20, topMargin is 100
            // + 600 - 10 = 690.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(videoView.getSurfaceWidth() + progressBarHeight, progressBarHeight);
            lp.topMargin = videoView.getSurfaceTop() + videoView.getSurfaceHeight() - (progressBarHeight / 2);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            overlayLayer.addView(progressView, lp);
        }

        if (timeLabel == null) {
            timeLabel = new TextView(context);
            // White text at alpha 0x26, starting invisible.
            timeLabel.setTextColor(0x26ffffff);
            timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            timeLabel.setGravity(Gravity.CENTER);
            timeLabel.setVisibility(View.INVISIBLE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
            // The time label sits 14 design pixels below the surface's bottom edge.
            params.topMargin = videoView.getSurfaceTop() + videoView.getSurfaceHeight() + ScreenAdapter.adaptWidth1080(14);
            overlayLayer.addView(timeLabel, params);
        }
    }

    /**
     * Inflates the share slider as this page's first child and takes its normal-view container as
     * contentLayer. It then builds the editing views, binds the share buttons and listens to
     * slider progress.
     */
    protected void initView() {
        setBackgroundColor(Color.parseColor("#141414"));

        sliderView = (SliderView) LayoutInflater.from(context).inflate(R.layout.video_edit_share_slider, null, false);
        sliderView.setIsSliderInTop(false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // On notched screens the slider is padded down by the real status bar height.
        if (ShareData.m_HasNotch) {
            sliderView.setPadding(0, ShareData.m_realStatusBarHeight, 0, 0);
        }
        addView(sliderView, lp);

        contentLayer = sliderView.findViewById(R.id.rl_normal_view);
        contentLayer.setBackgroundColor(getResources().getColor(R.color.video_edit_content_bg));
        contentLayer.setClickable(true);

        initBottomView();

        bindShareButtons(sliderView);

        // Progress 0 hides the snapshot and 1 stops playback. Any positive value captures the
        // snapshot, if not yet taken, and fades it in with alpha equal to the progress, so 0.4
        // gives alpha 0.4.
        sliderView.setSliderListener(new SliderView.SliderListener() {
            @Override
            public void onProgress(float value) {
                if (value == 0.0F) {
                    if ((snapshotView != null) && (snapshotView.getVisibility() != View.INVISIBLE))
                        snapshotView.setVisibility(View.INVISIBLE);
                } else if (value == 1) {
                    editor.stopPlayback();
                }
                if ((value > 0.0F) && (snapshotView != null)) {
                    captureSnapshot();
                    if (snapshotView.getVisibility() != View.VISIBLE) {
                        snapshotView.setVisibility(View.VISIBLE);
                    }
                    snapshotView.setAlpha(value);
                }
            }
        });
    }

    /**
     * Without a saved file, the share target is passed as the save flag, and sharing follows in
     * onSaveComplete. Once saved, the file is reused until further edits are made.
     */
    private void handleShareTarget(int viewId) {
        if (TextUtils.isEmpty(savedPath) || editor.hasSaved) {
            startSave(viewId);
        } else {
            shareVideo(viewId, savedPath);
        }
    }

    /**
     * Marks the save as running. When a share follows, it shows the remind view at 0. It then
     * locks the slider and the video view and seeds the progress at 0.01.
     */
    private void beginSave(int flag) {
        AppStatistics.trackClick(R.string.stat_video_edit_save);
        isSaving = true;
        if (flag != 0) {
            setProgress(0);
        }
        sliderView.setIsCanSlide(false);
        updateSaveProgress(0.01F, flag);
        videoView.setEnabled(false);
    }

    /**
     * Handles a finished export: unlocks the UI, fills the bottom bar, passes the file to
     * BitmapUtils2.insertVideo and keeps the path for later shares. A non-zero flag shows the
     * remind view full and shares to that target. A theme id other than 0 or -1 then fetches theme
     * details for the tip when shouldShowTips allows it, or hides a tip already showing when it
     * does not.
     */
    private void onSaveComplete(int flag, String path, int themeId) {
        //保存视频之后删除草稿数据(缓存数据)
        VideoDraftsInfo.getInstance().deleteDraftsFile();
        isSaving = false;
        videoView.setEnabled(true);
        bottomView.setSaveProgress(1.0f);
        BitmapUtils2.insertVideo(context, path);

        savedPath = path;
        if (flag != 0) {
            setProgress(1);
            shareVideo(flag, path);
        }
        sliderView.setIsCanSlide(true);
        // The save button is hidden after a successful export.
        bottomView.setSaveBtnState(View.INVISIBLE);
        //取主题风格相关的标签
        if ((themeId != -1) && (themeId != 0)) {
            if (shouldShowTips()) {
                ResourceShopApi.initApiConfig(context);
                ResourceShopApi.getArticleInfoByKey(context, "" + themeId, "" + themeId, themeListener, ThemeDetailsEntityList.class);
            } else {
                if (guideShown) {
                    showThemeTips(false, null, null);
                }
            }
        }
    }

    /**
     * Maps result codes 0, 1 and 2 to success, cancel and failure toasts; any other code shows
     * nothing.
     */
    private void showShareResult(int type) {
        if (type == 0) {
            cn.garmevio.cloudalbumlibs.utils.T.showShort(context, cn.garmevio.bloglibs.R.string.share_success);
        } else if (type == 1) {
            cn.garmevio.cloudalbumlibs.utils.T.showShort(context, R.string.video_share_cancel);
        } else if (type == 2) {
            cn.garmevio.cloudalbumlibs.utils.T.showShort(context, R.string.video_share_fail);
        }
    }

    /**
     * One ScaleTouchListener serves the bound share views and acts when a touch is released. Each
     * view id maps to the target code passed to handleShareTarget, which is also the flag a new
     * export carries into onSaveComplete.
     */
    private void bindShareButtons(ViewGroup group) {
        ScaleTouchListener buttonListener = new ScaleTouchListener() {
            @Override
            public void onRelease(View view, MotionEvent evt) {
                switch (view.getId()) {
                    // The close button acts only when the slider is open.
                    case R.id.iv_pre_share_close:
                        if (sliderView.getSliderStatus()) {
                            sliderView.setSliderOpenOrNot(false);
                        }
                        break;
                    case R.id.ll_circle_area:
                        handleShareTarget(8);
                        break;
                    case R.id.ll_instagram_area:
                        handleShareTarget(6);
                        break;
                    case R.id.ll_qq_zone_area:
                        handleShareTarget(4);
                        break;
                    case R.id.ll_qqfriend_area:
                        handleShareTarget(5);
                        break;
                    case R.id.ll_twitter_area:
                        handleShareTarget(7);
                        break;
                    case R.id.ll_weibo_area:
                        handleShareTarget(3);
                        break;
                    case R.id.ll_weixin_area:
                        handleShareTarget(2);
                        break;
                    case R.id.ll_weixinfriend_area:
                        handleShareTarget(1);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onMove(View v, MotionEvent e) {
            }

            @Override
            public void onPress(View v, MotionEvent e) {
            }

            @Override
            public void onCancel(View v, MotionEvent e) {
            }
        };

        closeSliderButton = group.findViewById(R.id.iv_pre_share_close);
        closeSliderButton.setOnTouchListener(buttonListener);
        circleButton = group.findViewById(R.id.ll_circle_area);
        circleButton.setOnTouchListener(buttonListener);
        wechatTimelineButton = group.findViewById(R.id.ll_weixinfriend_area);
        wechatTimelineButton.setOnTouchListener(buttonListener);
        wechatFriendButton = group.findViewById(R.id.ll_weixin_area);
        wechatFriendButton.setOnTouchListener(buttonListener);
        weiboButton = group.findViewById(R.id.ll_weibo_area);
        weiboButton.setOnTouchListener(buttonListener);
        instagramButton = group.findViewById(R.id.ll_instagram_area);
        instagramButton.setOnTouchListener(buttonListener);
    }

    /**
     * Plain alert whose single OK button has no handler of its own.
     */
    private void showAlert(@StringRes int title, @StringRes int message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(title).setMessage(message)
                .setPositiveButton(R.string.ok, null);
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Only onSuccess acts here. Network, expiry, exception and failure callbacks do nothing, so in
     * those cases no tip appears.
     */
    private ReqListener themeListener = new ReqListener<ThemeDetailsEntityList>() {
        @Override
        public void networkInvalid() {
        }

        @Override
        public void onException(int code, String msg) {
        }

        @Override
        public void onExpire() {
        }

        @Override
        public void onFailure(Call call, Throwable t) {
        }

        @Override
        public void onPreRequest() {
        }

        @Override
        public void onSuccess(ThemeDetailsEntityList entity) {
            if (entity != null && entity.getList() != null && entity.getList().size() > 0) {
                ThemeDetailsEntity item = entity.getList().get(0);
                if (item != null) {
                    List<ThemeDetailsEntity.TagsBean> list = item.getTags();
                    if (list != null && list.size() > 0) {
                        String content = null;
                        // Two different random tags are joined with "、". The loop draws again
                        // until the second index differs: with tags A, B, C and a first draw of 1,
                        // it keeps drawing until it gets 0 or 2, giving "B、A" or "B、C". A single
                        // tag is used alone.
                        if (list.size() >= 2) {
                            Random random = new Random();
                            int lIdx = random.nextInt(list.size());
                            content = list.get(lIdx).getContent() + "、";
                            int rIdx = lIdx;
                            // 取另一个不同的标签
                            while (lIdx == rIdx) {
                                rIdx = random.nextInt(list.size());
                            }
                            content += list.get(rIdx).getContent();
                        } else {
                            content = list.get(0).getContent();
                        }
                        showThemeTips(true, item.getName(), content);
                    }
                }
            }
        }
    };

    /**
     * Stops playback, picks a theme id for the later tip, fills VideoSaveParams from the GL view
     * and the editor state, logs save statistics and starts VideoSaveTask. flag is the share
     * target code, 0 for a plain save.
     */
    private void startSave(int flag) {
        editor.stopPlayback();

        // 有风格
        int themeId = 0;
        // 从所有中随机取一个做视频的标签
        List<Integer> themeIDS = new ArrayList<>();

        // Theme ids 0 and -1 are skipped and one of the rest is chosen at random. With ids [12, 0,
        // 7] the pick is 12 or 7; with none, themeId stays 0 and onSaveComplete fetches no tip.
        if ((editor.videoList != null) && (editor.videoList.size() > 0)) {
            for (int i = 0; i < editor.videoList.size(); i++) {
                int id = editor.videoList.get(i).mFilterThemeUri;
                if ((id != 0) && (id != -1)) {
                    themeIDS.add(id);
                }
            }

            if (themeIDS.size() > 0) {
                int index = new Random().nextInt(themeIDS.size());
                if (index < themeIDS.size()) {
                    themeId = themeIDS.get(index);
                }
            }
        }
        // Base params come from the GL view, and a new output path is created for each save.
        saveParam = videoView.getSaveParam();
        saveParam.savePath = VideoFileUtils.createSavePath(VideoEditPage.this.getContext());

        TextSaveInfo textSaveInfo = editor.textSaveInfo;
        //水印
        if (textSaveInfo.mTextRes != null && textOverlay.getAllVideoText() != null && textOverlay.getAllVideoText().size() > 0) {
            saveParam.textTjId = String.valueOf(textSaveInfo.mTextRes.m_tjId);
            saveParam.textStartTime = (int) textSaveInfo.mStartTime;
            saveParam.videoText = (VideoText) textOverlay.getAllVideoText().get(0);
            //位移
            saveParam.shape = textOverlay.m_origin;
            saveParam.cappedDuration = (int) editor.getCappedDuration();
        }
        //音乐
        MusicSaveInfo musicSaveInfo = editor.musicSaveInfo;
        // Music is exported when a path is set; the statistics id is added only for a positive
        // music uri.
        if (musicSaveInfo.mMusicPath != null) {
            if (musicSaveInfo.mMusicUri > 0) {
                saveParam.musicTjId = String.valueOf(musicSaveInfo.mMusicRes.m_tjId);
            }
            saveParam.musicPath = musicSaveInfo.mMusicPath;
            saveParam.musicStartTime = musicSaveInfo.mMusicStartTime;
            //视频原声大小和配乐大小
            saveParam.musicVolume = musicSaveInfo.mMaxVolume;
            saveParam.videoVolume = musicSaveInfo.mVideoVolume;
        }
        String switchVideoMarks = SettingCache.getValue(context, "video_switch");
        // The logo is on unless the setting is exactly "0", so an empty or missing value counts as
        // on. A user logo file that exists is used instead of the selected built-in one.
        boolean isVideoLogoSwitchOn =
                !TextUtils.isEmpty(switchVideoMarks) && switchVideoMarks.equals("0") ? false : true;
        if (isVideoLogoSwitchOn) {
            String userETLogoPath = SettingCache.getValue(context, "video_logo_path");
            if (FileUtils2.isFileExists(userETLogoPath)) {
                saveParam.logoPath = userETLogoPath;
            } else {
                saveParam.logoResId = VideoWaterMarkAdapter.getSelectedPreviewId(
                        context);
            }
        }

        // 视频保存时长和数量
        List<VideoInfo> videoList = editor.videoList;
        if (videoList != null && videoList.size() > 0) {
            long cappedDuration = editor.getTotalDuration();
            int videoCount = editor.videoList.size();
            StatEnumUtils.VideoRatio videoRatio = null;
            StatEnumUtils.VideoSize videoSize = null;
            int ratio = 0;
            // Ratio codes 1 to 5 map to statistics ratios; any other code leaves videoRatio null.
            ratio = (int) RatioUtils.getRatio(editor.videoView.getSurfaceWidth(), editor.videoView.getSurfaceHeight());
            switch (ratio) {
                case 1:
                    videoRatio = StatEnumUtils.VideoRatio.VIDEO_RATIO_9_16;
                    break;
                case 2:
                    videoRatio = StatEnumUtils.VideoRatio.VIDEO_RATIO_16_9;
                    break;
                case 3:
                    videoRatio = StatEnumUtils.VideoRatio.VIDEO_RATIO_235_100;
                    break;
                case 4:
                    videoRatio = StatEnumUtils.VideoRatio.VIDEO_RATIO_1_1;
                    break;
                case 5:
                    videoRatio = StatEnumUtils.VideoRatio.VIDEO_RATIO_3_4;
                    break;
            }
            String filterThemeId = null;
            String musicThemeId = null;
            MusicRes musicRes = musicSaveInfo.mMusicRes;
            if (null != musicRes) {
                // filterThemeId is filled here from the theme of the chosen music.
                BaseRes themeRes = ThemeResDao.getThemeById(context, musicRes.m_theme_id);
                if (themeRes != null) {
                    filterThemeId = "" + themeRes.m_tjId;
                }
                musicThemeId = String.valueOf(musicSaveInfo.mMusicRes.m_tjId);
            }

            String value = SettingCache.getValue(context, "cmr_high_quality_video");
            // The high size is reported when the quality setting is missing or "1" and
            // QualityUtils reports support.
            if (((value == null || value.equals("1")) && QualityUtils.isHighQualitySupported())) {
                videoSize = StatEnumUtils.VideoSize.VIDEO_SIZE_HIGHT;
            } else {
                videoSize = StatEnumUtils.VideoSize.VIDEO_RSIZE_COMMON;
            }

            AppStatistics.trackSaveVideo(cappedDuration, videoCount, videoRatio, filterThemeId, musicThemeId, videoSize);
        }

        // The UI enters the saving state before the task starts, so the progress callbacks find it
        // ready.
        beginSave(flag);

        // Copied to a final local so the anonymous listener can use it.
        final int finalThemeId = themeId;
        VideoSaveTask.SaveListener l = new VideoSaveTask.SaveListener() {
            @Override
            public void onCancel() {
                // Cancel resets the UI and deletes the partial output at the save path.
                onSaveFinished(flag, saveParam.savePath);
            }

            @Override
            public void onFinish() {
                // After an export finishes, hasSaved is cleared and the draft file is removed and
                // blocked from being saved again.
                editor.hasSaved = false;
                onSaveComplete(flag, saveParam.savePath, finalThemeId);
                VideoDraftsInfo.getInstance().deleteDraftsFile();
                VideoDraftsInfo.getInstance().setDraftCanSave(false);
            }

            @Override
            public void onProgress(float progress) {
                // Zero progress reports are skipped, so the 0.01 seeded by beginSave stays shown.
                if (progress != 0.0F) {
                    updateSaveProgress(progress, flag);
                }
            }

            @Override
            public void onStart() {
            }
        };
        saveTask = VideoSaveTask.start(getContext(), saveParam, l);
    }

    /**
     * Checks for a network and that the file exists, then shares by target code. Each case handled
     * here first checks by package name that the target app is installed, shows an alert if it is
     * not, and hides the remind view at the end.
     */
    private void shareVideo(int target, String path) {
        // Without a network, an error dialog shows and the remind view, if it exists, switches to
        // the network error text and stays visible.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            AccountHelper.showErrorDialog(context);
            if (progressRemindView != null) {
                progressRemindView.setTexts(getResources().getString(R.string.video_share_network_error), null);
            }
            return;
        }
        // A missing file only shows a toast; the remind view is left as it was.
        if (!FileUtils.isFileExist(path)) {
            ToastUtil.showToast(context, getResources().getString(R.string.video_share_file_missing));
            return;
        }
        AppStatistics.trackClick(R.string.stat_video_edit_share_to);
        final ShareTools shareTool = new ShareTools(context);
        final WXShareData data = new WXShareData();
        switch (target) {
            // Target 1 first asks in a dialog. Its cancel action shares with direct sharing and
            // the session scene both off, and the result code is shown as a toast.
            case 1:
                String packageName = "com.tencent.mm";
                if (!Tools.checkApkExist(context, packageName)) {
                    showAlert(R.string.tip, R.string.share_weixin_error_client_no_install);
                } else {
                    final MessageDialog msgDialog = MessageDialog
                            .create(context, 1);
                    String message = getResources().getString(R.string.video_share_wechat_title);
                    msgDialog.setDialogTitle(message);
                    msgDialog.setConfirmText(getResources().getString(R.string.cancel));
                    msgDialog.setCancelText(getResources().getString(R.string.video_share_wechat_cancel));
                    msgDialog.setListener(new MessageDialog.DialogListener() {
                        @Override
                        public void onConfirm(MessageDialog dialog) {
                            msgDialog.dismiss();
                        }

                        @Override
                        public void onCancel(MessageDialog dialog) {
                            data.shareVideoDirect = false;
                            data.videoPath = path;
                            data.WXSceneSession = false;
                            shareTool.shareVideo(data, new ShareTools.SendCompletedListener() {
                                @Override
                                public void result(ShareResult shareResult) {
                                    showShareResult(shareResult.code);
                                }
                            });
                        }
                    });
                    msgDialog.show();
                }
                hideProgressRemind();
                break;
            case 2:
                String packageName2 = "com.tencent.mm";
                if (!Tools.checkApkExist(context, packageName2)) {
                    showAlert(R.string.tip, R.string.share_weixin_error_client_no_install);
                } else {
                    // Target 2 shares directly with the session scene on; the result is not shown.
                    data.shareVideoDirect = true;
                    data.videoPath = path;
                    data.WXSceneSession = true;
                    shareTool.shareVideo(data, new ShareTools.SendCompletedListener() {
                        @Override
                        public void result(ShareResult shareResult) {

                        }
                    });
                }
                hideProgressRemind();
                break;
            case 3:
                String packageName3 = "com.sina.weibo";
                if (!Tools.checkApkExist(context, packageName3)) {
                    showAlert(R.string.tip, cn.garmevio.bloglibs.R.string.installSinaTips);
                } else {
                    String text = context.getResources().getString(R.string.video_share_weibo_text);
                    shareManager.shareVideoToSina(text, path, new ShareHelper.ShareCallback() {
                        @Override
                        public void onResult(int type) {
                            showShareResult(type);
                        }
                    });
                }
                hideProgressRemind();
                break;
            // Target 6 passes the path to ShareHelper without a result callback.
            case 6:
                String packageName4 = "com.instagram.android";
                if (!Tools.checkApkExist(context, packageName4)) {
                    showAlert(R.string.tip, cn.garmevio.bloglibs.R.string.installInstagramTips);
                } else {
                    shareManager.shareVideoToInstagram(path);
                }
                hideProgressRemind();
                break;
            case 8:
                String packageName5 = "com.garnefen.circle";
                if (!Tools.checkApkExist(context, packageName5)) {
                    showAlert(R.string.tip, cn.garmevio.bloglibs.R.string.installCircleTips);
                } else {
                    // Target 8 needs version code 30 or higher (0 when the app is missing) and a
                    // duration of at least 2000 as returned by VideoFileUtils.getDuration; shorter
                    // files only show a toast.
                    int versionCode = getCircleVersionCode();
                    if (versionCode < 30) {
                        showAlert(R.string.tip, R.string.video_share_circle_update);
                    } else {
                        long duration = VideoFileUtils.getDuration(path);
                        if (duration >= 2000) {
                            shareManager.shareVideoToCircle(path, "", false, new ShareHelper.ShareCallback() {
                                @Override
                                public void onResult(int i) {
                                    showShareResult(i);
                                }
                            });
                        } else {
                            Toast.makeText(context, R.string.video_share_circle_too_short, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                hideProgressRemind();
                break;
        }
    }

    /**
     * Same lazy creation as setProgress, but this sets the title and subtitle texts instead of a
     * fraction.
     */
    private void showProgressRemind(String title, String subTitle) {
        if (progressRemindView == null) {
            progressRemindView = new RectProgressRemindView(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(progressRemindView, params);
        }
        if (progressRemindView != null) {
            progressRemindView.setTexts(title, subTitle);
            progressRemindView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancel path: clears the saving state, empties the bar, hides the remind view, deletes the
     * partial file at path and unlocks the slider and video view.
     */
    private void onSaveFinished(int flag, String path) {
        isSaving = false;
        bottomView.setSaveProgress(0.0f);
        hideProgressRemind();
        FileUtils.deleteFile(path);
        sliderView.setIsCanSlide(true);
        videoView.setEnabled(true);
    }

    /**
     * If setActiveFeature opened no page, nothing else happens. When animated, the page starts
     * transparent and toggleFeatureBar(true) fades it in while the bar fades out; otherwise the
     * bar is hidden and the page shown at once.
     */
    private void switchFeature(ProcessMode mode, boolean animate) {
        setActiveFeature(mode);
        if (currentPage == this) {
            return;
        }
        if (animate) {
            currentPage.setAlpha(0.0f);
            toggleFeatureBar(true);
        } else {
            bottomView.setVisibility(View.GONE);
            currentPage.setAlpha(1.0f);
        }
    }

    /**
     * Music page close: the animated teardown runs, the action bar is reset to the top at
     * videoAreaHeight and hidden, the editor's preview scale animation runs, and sliding is
     * unlocked again.
     */
    private MusicPreviewSite musicCallback = new MusicPreviewSite() {
        @Override
        public void initView(Context context) {
            closeFeature(true);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editor.actionBar
                    .getLayoutParams();
            params.gravity = Gravity.TOP;
            params.setMargins(0, videoAreaHeight, 0, 0);
            editor.actionBar.invalidate();
            editor.actionBar.setVisibility(View.GONE);
            editor.animatePreviewScale();
            sliderView.setIsCanSlide(true);
        }
    };

    /**
     * Filter page close: the animated teardown runs, the action bar is hidden and sliding is
     * unlocked, without the music page's layout reset or preview animation.
     */
    private VideoFilterSite filterCallback = new VideoFilterSite() {
        @Override
        public void reset() {
            closeFeature(true);
            editor.actionBar.setVisibility(View.GONE);
            sliderView.setIsCanSlide(true);
        }

    };

    /**
     * Text page close, with the same steps as the filter close.
     */
    private TextEditSite textCallback = new TextEditSite() {
        @Override
        public void onBack(Context context) {
            closeFeature(true);
            editor.actionBar.setVisibility(View.GONE);
            sliderView.setIsCanSlide(true);
        }
    };

    /**
     * Advance page close, with the same steps as the filter close.
     */
    private AdvanceSite advanceCallback = new AdvanceSite() {
        @Override
        public void reset() {
            closeFeature(true);
            editor.actionBar.setVisibility(View.GONE);
            sliderView.setIsCanSlide(true);
        }
    };

    /**
     * progress arrives as a percentage. The bottom bar gets progress / 100, except at exactly 100,
     * when it shows 0.98 until onSaveComplete sets 1. When a share follows, the remind view gets
     * (progress + 1) / 100, so 50 gives 0.51 and the seeded 0.01 gives 0.0101, again 0.98 at 100,
     * and its texts are set on every call.
     */
    private void updateSaveProgress(float progress, int flag) {
        isSaving = true;
        videoView.setEnabled(false);

        if (progress == 100.0F) {
            bottomView.setSaveProgress((progress - 2.0F) / 100.0F);
        } else {
            bottomView.setSaveProgress(progress / 100.0F);
        }
        if (flag != 0) {
            if (progress == 100.0F) {
                setProgress((progress - 2.0F) / 100.0F);
            } else {
                setProgress((progress + 1.0F) / 100.0F);
            }

            showProgressRemind(getResources().getString(R.string.camera_export_remind_title), getResources().getString(R.string.camera_export_remind_text));
        }
        sliderView.setIsCanSlide(false);
    }

    /**
     * Tap on the video. When editor.eventMode is non-zero, only event 43 is sent. Otherwise a
     * playing video stops with event 17, or event 18 is sent and, outside SPLIT mode,
     * setPlaybackState(false) is called.
     */
    private final View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if ((view == videoView)) {
                if (editor.eventMode != 0) {
                    EventCenter.sendEvent(43);
                } else {
                    if (editor.isPlaying()) {
                        EventCenter.sendEvent(17);
                        editor.stopPlayback();
                    } else {
                        EventCenter.sendEvent(18);
                        if (editor.getProcessMode() != ProcessMode.SPLIT) {
                            editor.setPlaybackState(false);
                        }
                    }
                }
            }
        }
    };

    /**
     * An open feature page handles volume changes first. Otherwise the volume bar shows the value
     * and the event counts as handled.
     */
    @Override
    public boolean onVolumeChanged(float value) {
        if ((currentPage != null) && (currentPage != this)) {
            return currentPage.onVolumeChanged(value);
        }
        volumeView.setVolumeProgress(value);
        return true;
    }

    /**
     * Shows or hides the theme tip panel. The panel, including its text built from theme, desc and
     * a random count, is created on the first call and reused afterwards. Showing stores today's
     * stamp, inserts the panel at index 1 of contentLayer, hides the feature buttons and shrinks
     * the three preview layers; hiding reverses this and restores the colors when the fade ends.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showThemeTips(boolean isShow, String theme, String desc) {
        FrameLayout.LayoutParams params;
        // The cast makes this a float division. If the adapted 892 stays 892 and the preview is
        // 1115 high, scaleH is 0.8, the scale the preview layers animate to from 1.
        final float scaleH = (float) ScreenAdapter.adaptWidth1920(892) / videoAreaHeight;
        final float radio = 0.5F;

        if (guidePanel == null) {
            guidePanel = new FrameLayout(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(450));


            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            guidePanel.addView(layout, params);

            ScrollView sv = new ScrollView(getContext());
            LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lllp.gravity = Gravity.CENTER_HORIZONTAL;
            layout.addView(sv, lllp);

            TextView textView = new TextView(getContext());
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            Random random = new Random();
            // nextInt(11) + 5 gives a number from 5 to 15.
            int count = random.nextInt(11) + 5;
            textView.setText(getContext().getString(R.string.preview_tip_tv_text) + theme +
                    getContext().getString(R.string.preview_string_0283) +
                    desc +
                    getContext().getString(R.string.preview_string_0284) + count
                    + getContext().getString(R.string.preview_string_0285));
            textView.setLineSpacing(2, 1.5F);
            textView.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            sv.addView(textView, fllp);

            TextView openCamera = new TextView(getContext());
            openCamera.setTextColor(Color.WHITE);
            openCamera.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            openCamera.setText(R.string.preview_tv_btn_text);
            openCamera.setGravity(Gravity.CENTER);
            openCamera.setBackgroundResource(R.drawable.preview_drawable_0522);
            LinearLayout.LayoutParams cameraLp = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(262), ScreenAdapter.adaptHeight1920(108));
            cameraLp.gravity = Gravity.CENTER_HORIZONTAL;
            cameraLp.topMargin = ScreenAdapter.adaptHeight1920(38);
            layout.addView(openCamera, cameraLp);
            openCamera.setOnTouchListener(new ScaleTouchListener() {

                @Override
                public void onCancel(View v, MotionEvent e) {

                }

                @Override
                public void onMove(View v, MotionEvent e) {

                }

                @Override
                public void onPress(View v, MotionEvent e) {

                }

                @Override
                public void onRelease(View v, MotionEvent e) {
                    openCamera();
                }
            });


            View bottomLine = new View(getContext());
            bottomLine.setBackgroundColor(getResources().getColor(R.color.p2c_camera_head_view_0135));
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(1));
            lp.gravity = Gravity.BOTTOM;
            guidePanel.addView(bottomLine, lp);


        }

        if (isShow) {
            // Today's stamp is stored so that shouldShowTips returns false for the rest of the
            // day.
            String date = "yyyy年MM月dd日";
            String ts = new SimpleDateFormat(date).format(new Date(System.currentTimeMillis()));
            SettingCache.putString(VideoEditPage.this.getContext(), "show_filter_society_tips", ts);
            SettingCache.save(VideoEditPage.this.getContext());
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(500));
            params.gravity = Gravity.BOTTOM;
            int h = ScreenAdapter.adaptWidth1920(400);
            params.bottomMargin = h;

            if (indexOfChild(guidePanel) == -1) {
                contentLayer.addView(guidePanel, 1, params);
            }
            if (bottomView != null) {
                bottomView.setFeatureBtnVisibility(View.GONE);
            }
            AnimationHelper.fadeView(guidePanel, 300, 0, 0, 1, true, null);

            // The three preview layers are animated with the same values to stay aligned. Only the
            // overlay layer's animation start switches the editor to GUIDE mode and turns the
            // backgrounds and the mask black.
            AnimationHelper.combinedAnimate(videoView, 300, 1.0F, scaleH, radio, 0, 0, 0, 0, 0, 0, ScreenAdapter
                    .adaptHeight1920(72), 0, 0, true, null);

            AnimationHelper.combinedAnimate(backgroundLayer, 300, 1.0F, scaleH, radio, 0, 0, 0, 0, 0, 0, ScreenAdapter
                    .adaptHeight1920(72), 0, 0, true, null);

            AnimationHelper.combinedAnimate(overlayLayer, 300, 1.0F, scaleH, radio, 0, 0, 0, 0, 0, 0, ScreenAdapter
                    .adaptHeight1920(72), 0, 0, true, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    editor.setProcessMode(ProcessMode.GUIDE);
                    contentLayer.setBackgroundColor(getResources().getColor(R.color.black));
                    backgroundLayer.setBackgroundColor(getResources().getColor(R.color.black));
                    videoView.maskView.setColor(getResources().getColor(R.color.black));
                    videoView.maskView.invalidate();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

        } else {
            // On hide, after the fade ends the mode returns to Normal, the panel is removed, and
            // the original colors and feature buttons come back.
            AnimationHelper.fadeView(guidePanel, 300, 0, 1, 0, true, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    editor.setProcessMode(ProcessMode.Normal);
                    contentLayer.removeView(guidePanel);
                    contentLayer.setBackgroundColor(getResources().getColor(R.color.video_edit_content_bg));
                    backgroundLayer.setBackgroundColor(Color.parseColor("#ff141414"));
                    videoView.maskView.setColor(Color.parseColor("#ff141414"));
                    videoView.maskView.invalidate();
                    if (bottomView != null) {
                        bottomView.setFeatureBtnVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

            });

            AnimationHelper.combinedAnimate(videoView, 300, scaleH, 1.0F, radio, 0, 0, 0, 0, 0, ScreenAdapter
                    .adaptHeight1920(72), 0, 0, 0, true, null);
            AnimationHelper.combinedAnimate(backgroundLayer, 300, scaleH, 1.0F, radio, 0, 0, 0, 0, 0, ScreenAdapter
                    .adaptHeight1920(72), 0, 0, 0, true, null);
            AnimationHelper.combinedAnimate(overlayLayer, 300, scaleH, 1.0F, radio, 0, 0, 0, 0, 0, ScreenAdapter
                    .adaptHeight1920(72), 0, 0, 0, true, null);
        }

        // Updated at once, before any animation ends, so a back press during the fade already sees
        // the new state.
        guideShown = isShow;
    }


    /**
     * Passed to requestAudioFocus; focus changes are received but trigger no action.
     */
    private static class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    }
}
