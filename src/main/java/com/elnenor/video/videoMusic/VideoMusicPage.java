/*
 * Runs the music step of the video editor as a page laid over the host editor. On it the user
 * picks background music from a built-in list or a local picker, mutes or restores the video's own
 * sound, trims the music start and volume in an edit sub-page, then finishes with cancel or done.
 * Every change goes to a working clone of the host's saved music info, which is also published as
 * the host's current info, and the original is kept so that cancelling can restore the player,
 * start time and video volume. The select and edit child pages are created on demand, and while
 * one exists it takes over back handling and some pause, resume and volume handling. A bottom
 * panel with a spinning CD image, the title and edit/remove buttons is visible only while music is
 * set, and the spin follows play events from the host's video view and from the event center.
 */
package com.elnenor.video.videoMusic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.IDownload;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.resource.MusicDao;
import com.elnenor.resource.MusicRes;
import com.elnenor.resource.ResType;
import com.elnenor.resource.ResourceDownloadMgr;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.statistics.StatEnumUtils;
import com.elnenor.utils.BitmapUtils;
import com.elnenor.utils.DefaultLongClickListener;
import com.elnenor.utils.FileUtils2;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.video.editor.VideoEditor;
import com.elnenor.video.page.VideoPage;
import com.elnenor.video.render2.view.PlayCallbacks;
import com.elnenor.video.utils.FileUtils;
import com.elnenor.video.utils.MediaUtils;
import com.elnenor.video.videoMusic.site.MusicEditSite;
import com.elnenor.video.videoMusic.site.MusicPickSite;
import com.elnenor.video.videoMusic.site.MusicPreviewSite;
import com.elnenor.video.videoMusic.view.BottomMusicViewV2;
import com.elnenor.video.view.ActionBar;

import com.elnenor.videolibs.R;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * 音乐选择
 */

@SuppressLint("ViewConstructor")
public class VideoMusicPage extends VideoPage {
    /**
     * Host editor that owns the music player, video view, action bar, volume view and both saved
     * music infos; every playback change on this page goes through it.
     */
    private VideoEditor pageHost;
    private MusicPreviewSite site;

    /**
     * Host's saved info as it was when the page opened; it is read on cancel to restore the player
     * and volume, and it is cleared only when its music file no longer exists.
     */
    private MusicSaveInfo originalInfo;
    /**
     * Working copy that every selection, trim and volume change writes into; it becomes the host's
     * saved info only when the page closes with confirmed set.
     */
    private MusicSaveInfo musicInfo;

    private FrameLayout contentLayer;
    /**
     * Non-null exactly while the music picker overlay is attached; its presence routes back,
     * pause, resume and volume handling to the picker.
     */
    protected SelectMusicPage selectPage;
    private BottomMusicViewV2 musicView;
    private LinearLayout silenceButton;
    private ImageView silenceIcon;
    private TextView silenceText;

    private FrameLayout musicPanel;
    /**
     * Height of the bottom music panel; initEvents sets it, and initViews needs it before building
     * the panel.
     */
    private int panelHeight;
    private ImageView removeButton;
    private TextView musicName;
    private ImageView editButton;
    /**
     * Music length in milliseconds, taken from MediaUtils, the prepared player or the picked item;
     * openEditPage refuses to open while it is zero.
     */
    private long musicDuration;
    private CDImageView cdImage;

    /**
     * Created on the first openEditPage, reused while it exists, and set back to null after its
     * close animation ends.
     */
    private VideoMusicEditPage editPage;

    /**
     * Shared touch handler for the edit, silence and remove buttons, which tells them apart by the
     * view that was tapped.
     */
    private DefaultLongClickListener clickListener = new DefaultLongClickListener() {
        @Override
        public void onAnimationClick(View target) {
            // Taps are ignored while the host reports itself paused.
            if (pageHost.isPaused()) {
                return;
            }
            if (target == editButton) {
                openEditPage();
            } else if (target == silenceButton) {
                // Silence toggles: when the video is silent, its sound comes back at full volume
                // 1; otherwise it goes to zero through setSilenceState.
                if (videoSilent) {
                    applyVolumeState(false, 1f);
                } else {
                    setSilenceState(true);
                }
            } else if (target == removeButton) {
                clearMusic();
            }
        }
    };

    /**
     * The site must be a MusicPreviewSite because onBack calls its initView.
     */
    public VideoMusicPage(@NonNull Context context, BaseSite site, VideoEditor host) {
        super(context, site);
        this.site = (MusicPreviewSite) site;
        pageHost = host;
        originalInfo = pageHost.musicSaveInfo;
        // The clone is assigned to both the host's current info and musicInfo, so the host sees
        // live edits while originalInfo stays untouched.
        musicInfo = pageHost.currentMusicSaveInfo = originalInfo.Clone();

        // initEvents has to run before initViews because it sets panelHeight, which the bottom
        // panel's layout uses.
        initEvents();

        initViews();

        AppStatistics.trackPageStart(R.string.stat_page_video_music);
    }

    /**
     * Becomes true only when the action bar's position 1 is pressed with no select or edit page
     * open; onBack reads it to choose between commit and rollback.
     */
    private boolean confirmed = false;

    @Override
    public int getBottomPartHeight() {
        // The reserved bottom height is 300 units of a 1920-pixel design height, scaled to the
        // screen.
        return ScreenAdapter.adaptHeight1920(300);
    }

    @Override
    public void onBack() {
        // Back is ignored while the page's UI is disabled.
        if (!uiEnabled) {
            return;
        }
        // An open picker or edit page handles back first, so this page closes only when neither is
        // present.
        if (selectPage != null) {
            selectPage.onBack();
            return;
        }

        if (editPage != null) {
            editPage.onBack();
            return;
        }

        silenceButton.setVisibility(GONE);
        // Commit path: the working info is cloned into the host's saved info and the host is
        // marked as able to save and already saved.
        if (confirmed) {
            AppStatistics.trackClick(R.string.stat_video_music_confirm);
            pageHost.canSave = true;
            pageHost.hasSaved = true;
            pageHost.musicSaveInfo = musicInfo.Clone();
        } else {
            AppStatistics.trackClick(R.string.stat_video_music_cancel);
            boolean pause = false;
            // Rollback path: if the original music file is gone, the original info is cleared and
            // the player is stopped, so nothing stale keeps playing.
            if (originalInfo.mMusicPath == null || !new File(originalInfo.mMusicPath).exists()) {
                originalInfo.clearMusicInfo();
                pageHost.musicPlayer.pause();
                pageHost.musicPlayer.reset();
            } else {
                // The original track is reloaded when the working copy has no music or a different
                // file; any other case keeps the prepared player as it is.
                if (musicInfo.mMusicPath == null || (musicInfo.mMusicPath != null && !originalInfo.mMusicPath.equals(musicInfo.mMusicPath))) {

                    try {
                        pageHost.musicPlayer.reset();
                        pageHost.musicPlayer.setDataSource(originalInfo.mMusicPath);
                        pageHost.musicPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    pause = true;
                }
            }

            // A changed trim start also needs the playback restarted, even when the file is the
            // same.
            if (musicInfo.mMusicStartTime != originalInfo.mMusicStartTime) {
                pause = true;
            }

            // The video volume returns to the original value, or to zero when the original was
            // silent.
            if (originalInfo.mIsVideoSilence) {
                pageHost.videoView.setVolume(0);
            } else {
                pageHost.videoView.setVolume(originalInfo.mVideoVolume);
            }

            // Restarting the playback happens only when the file or the start time changed during
            // this visit.
            if (pause) {
                pageHost.setPlaybackState(true);
            }
        }
        // On confirm this points current info at the new clone, and on cancel at the untouched
        // original, so later host code never sees the discarded working copy.
        pageHost.currentMusicSaveInfo = pageHost.musicSaveInfo;
        site.initView(getContext());
    }

    @Override
    public void onClose() {
        if (selectPage != null) {
            selectPage.onClose();
        }
        // Hiding the CD player also unregisters playListener from the video view; the explicit
        // removal after it covers the case where the panel was already hidden.
        showCdPlayer(false, null);
        // Removes every listener added in initEvents and showCdPlayer, so the host does not keep
        // calling into a closed page.
        ResourceDownloadMgr.getInstance().RemoveDownloadListener(downloadListener);
        EventCenter.removeListener(eventListener);
        pageHost.videoView.removeOnPlayListener(playListener);
    }

    /**
     * 应用后台
     */
    @Override
    public void onPause() {
        // With no picker open, going to the background stops playback and pauses the CD spin
        // through setPlaying(true).
        if (selectPage != null) {
            selectPage.onPause();
        } else {
            setPlaying(true);
        }
    }

    /**
     * 应用前台
     */
    @Override
    public void onResume() {
        // With no picker open, the host resumes its own playback.
        if (selectPage != null) {
            selectPage.onResume();
        } else {
            pageHost.resume();
        }
    }

    /**
     * True when the video view's volume was exactly 0 as the page was built; it picks the first
     * silence state.
     */
    private boolean muted;

    /**
     * Playback and the CD spin stop before the picker covers the page.
     */
    private void showSelectPage() {
        pageHost.stopPlayback();
        cdImage.pauseSpinning();
        // The picker is built only once per opening; it stays attached until selectListener
        // removes it.
        if (selectPage == null) {
            selectPage = new SelectMusicPage(getContext(), selectListener);
            HashMap<String, Object> data = new HashMap<>();
            // The total video duration is passed under "key_music_limit_time" for the picker to
            // use.
            data.put("key_music_limit_time", pageHost.getTotalDuration());
            selectPage.SetData(data);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            addView(selectPage, params);
        }
    }

    /**
     * Crossfades between this page's content and the edit page over the host's action bar; opening
     * hides the content after its fade, and closing shows it before its fade.
     */
    private void toggleEditPage(boolean open) {
        if (open) {
            fadeOut(pageHost.actionBar, contentLayer, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // GONE is set only after the fade ends so the fade-out stays visible.
                    contentLayer.setVisibility(View.GONE);
                }
            });
            editPage.fadeIn(pageHost.actionBar, editPage, true, null);
        } else {
            fadeIn(pageHost.actionBar, contentLayer, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The content has to be visible before its fade-in starts, otherwise the
                    // animation would run on a hidden view.
                    contentLayer.setVisibility(View.VISIBLE);
                }
            });
            editPage.fadeOut(pageHost.actionBar, editPage, true, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Checked for null because the field may already be cleared by the time the
                    // fade-out ends; the view is removed and closed only once.
                    if (editPage != null) {
                        removeView(editPage);
                        editPage.onClose();
                        editPage = null;
                    }
                    contentLayer.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void initEvents() {
        // 158 pixels on an xxhdpi design, converted for this screen.
        panelHeight = ShareData.PxToDpi_xxhdpi(158);
        EventCenter.addListener(eventListener);
        ResourceDownloadMgr.getInstance().AddDownloadListener(downloadListener);
    }

    private void initViews() {
        contentLayer = new FrameLayout(getContext());
        {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            addView(contentLayer, params);
        }

        // The music list gets the host's capped duration; its top margin below is 606 design
        // height units plus 128 design width units, plus the real status bar height on notched
        // screens.
        musicView = new BottomMusicViewV2(getContext(), pageHost.getCappedDuration());
        {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            if (ShareData.m_HasNotch) {
                lp.topMargin = ScreenAdapter.adaptHeight1920(606) + ShareData.m_realStatusBarHeight + ScreenAdapter.adaptWidth1080(128);
            } else {
                lp.topMargin = ScreenAdapter.adaptHeight1920(606) + ScreenAdapter.adaptWidth1080(128);
            }
            contentLayer.addView(musicView, lp);
            musicView.setmOnResSelectedLisenner(new BottomMusicViewV2.ResSelectedListener() {
                @Override
                public void onResSelected(MusicResUtils.MusicTheme theme, MusicResUtils.MusicItem item) {
                    // Choosing the item that is already active toggles playback instead of
                    // reloading it.
                    if (musicInfo.mMusicUri != item.type) {
                        // Type -1 is the entry that opens the local music picker; any other type
                        // is a built-in resource applied at once.
                        if (item.type != -1) {
                            AppStatistics.trackClick(R.string.stat_video_music_pick);
                            AppStatistics.trackMaterialChoose(
                                    StatEnumUtils.ResourceType.MusiceRes,
                                    String.valueOf(theme.tjId),
                                    String.valueOf(((MusicRes) item.musicRes).m_tjId)
                            );
                            applyMusic((MusicRes) item.musicRes, item.type);
                        } else {
                            showSelectPage();
                        }
                    } else {
                        // Passes the host's current state, so if it is playing, setPlaying(true)
                        // stops it, and if it is stopped, setPlaying(false) resumes it.
                        setPlaying(pageHost.isPlaying());
                    }
                }
            });
        }

        silenceButton = new LinearLayout(getContext());
        {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // The original-sound toggle sits at the top right, pushed down by the status bar on
            // notched screens.
            params.gravity = Gravity.RIGHT | Gravity.TOP;
            if (ShareData.m_HasNotch) {
                params.setMargins(0, ScreenAdapter.adaptHeight1920(40) + ShareData.m_realStatusBarHeight, ScreenAdapter.adaptWidth1080(60), 0);
            } else {
                params.setMargins(0, ScreenAdapter.adaptHeight1920(40), ScreenAdapter.adaptWidth1080(60), 0);
            }
            silenceButton.setOrientation(LinearLayout.HORIZONTAL);
            silenceButton.setGravity(Gravity.CENTER);
            silenceButton.setLayoutParams(params);
            silenceButton.setOnTouchListener(clickListener);
            contentLayer.addView(silenceButton);
        }

        silenceIcon = new ImageView(getContext());
        {
            silenceIcon.setImageResource(R.drawable.video_music_sound_on);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            silenceIcon.setLayoutParams(params);
            silenceButton.addView(silenceIcon);
        }
        silenceText = new TextView(getContext());
        {
            silenceText.getPaint().setFakeBoldText(true);
            silenceText.setText(R.string.video_music_original_sound_label);
            silenceText.setTextColor(0x66ffffff);
            silenceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.leftMargin = ScreenAdapter.adaptWidth1080(10);
            silenceText.setLayoutParams(params);
            silenceButton.addView(silenceText);
        }

        // Decides the starting silence state from the live video volume rather than the saved
        // flag, while the saved mVideoVolume is kept as the level for the unmuted case.
        muted = pageHost.videoView.getVolume() == 0;
        applyVolumeState(muted, musicInfo.mVideoVolume);
        // Music recorded with the camera forces the video silent and locks the toggle so the user
        // cannot bring the original sound back.
        if (pageHost.currentMusicSaveInfo.mIsCamerMusic) {
            setSilenceState(true);
            silenceButton.setEnabled(false);
        }

        musicPanel = new FrameLayout(getContext());
        {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    panelHeight
            );
            params.gravity = Gravity.BOTTOM;
            musicPanel.setBackgroundColor(Color.parseColor("#F32f2f2f"));
            // Passing a null click listener still makes the panel clickable, so taps on it are
            // consumed instead of reaching the views underneath.
            musicPanel.setOnClickListener(null);
            contentLayer.addView(musicPanel, params);
        }

        cdImage = new CDImageView(getContext());
        {
            cdImage.setImageResource(R.drawable.video_music_cd);
            // The CD starts disabled and is enabled by showCdPlayer(true).
            cdImage.setEnabled(false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ScreenAdapter.adaptWidth1080(108),
                    ScreenAdapter.adaptWidth1080(108)
            );
            params.gravity = Gravity.CENTER_VERTICAL;
            params.leftMargin = ScreenAdapter.adaptWidth1080(44);
            musicPanel.addView(cdImage, params);
        }

        // The enabled state doubles as "music selected": disabling swaps in the none-selected
        // label in a dim color, and enabling only restores white text and leaves the text to the
        // caller.
        musicName = new AppCompatTextView(getContext()) {
            @Override
            public void setEnabled(boolean enabled) {
                super.setEnabled(enabled);
                if (enabled) {
                    musicName.setTextColor(0xFFFFFFFF);
                } else {
                    musicName.setText(R.string.video_music_none_selected);
                    musicName.setTextColor(0x2Fffffff);
                }
            }
        };
        {
            musicName.setEnabled(false);
            musicName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // The title can use the full 1080 design width minus 548 units taken by the CD and the
            // buttons.
            musicName.setMaxWidth(ScreenAdapter.adaptWidth1080(1080) - ScreenAdapter.adaptWidth1080(548));
            musicName.setSingleLine();
            musicName.setMarqueeRepeatLimit(Integer.MAX_VALUE);
            musicName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            // A marquee only scrolls while the view is selected, so it is selected here and again
            // in showCdPlayer.
            musicName.setSelected(true);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            params.gravity = Gravity.CENTER_VERTICAL;
            params.leftMargin = ScreenAdapter.adaptWidth1080(196);
            musicPanel.addView(musicName, params);
        }


        // Enabled and visible are tied together, so the edit button shows only while music is set.
        editButton = new AppCompatImageView(getContext()) {
            @Override
            public void setEnabled(boolean enabled) {
                super.setEnabled(enabled);
                if (enabled) {
                    editButton.setVisibility(View.VISIBLE);
                } else {
                    editButton.setVisibility(View.GONE);
                }
            }
        };
        {
            editButton.setImageResource(R.drawable.video_music_edit_btn);
            editButton.setEnabled(false);
            editButton.setOnTouchListener(clickListener);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );

            params.setMargins(0, 0, ScreenAdapter.adaptWidth1080(192), 0);
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            musicPanel.addView(editButton, params);
        }

        removeButton = new ImageView(getContext());
        {
            removeButton.setImageResource(R.drawable.video_music_remove_btn);
            removeButton.setOnTouchListener(clickListener);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            params.setMargins(0, 0, ScreenAdapter.adaptWidth1080(32), 0);

            musicPanel.addView(removeButton, params);
        }

        // Restores the panel for music that already existed when the page opened, but only if its
        // file is still on disk; otherwise the panel stays hidden.
        if (musicInfo.mMusicPath != null && FileUtils.exists(musicInfo.mMusicPath)) {
            musicDuration = MediaUtils.getDuration(musicInfo.mMusicPath);

            // A built-in track (nonzero uri) with no stored thumbnail gets its resource and
            // thumbnail from MusicDao; a failed lookup leaves both unchanged.
            if (TextUtils.isEmpty(musicInfo.mThumb)) {
                if (musicInfo != null && musicInfo.mMusicUri != 0) {
                    MusicRes res = MusicDao.getMusicById(getContext(), musicInfo.mMusicUri);
                    if (res != null) {
                        musicInfo.mMusicRes = res;
                        musicInfo.mThumb = (String) res.m_thumb;
                    }
                }
            }

            showCdPlayer(true, musicInfo.mThumb);

            // A nonzero uri marks a built-in track, so the bottom list highlights it under its
            // theme; uri 0 is used for picked local files.
            if (musicInfo.mMusicUri != 0) {
                musicView.playMusic(musicInfo.mMusicUri, musicInfo.mMusicRes.m_theme_id, pageHost.isPlaying());
            }

            // When the host is not playing, this calls setPlaying(true), which stops playback and
            // pauses the CD so they match.
            if (!pageHost.isPlaying()) {
                setPlaying(!pageHost.isPlaying());
            }

            if (musicInfo.mMusicName != null) {
                musicName.setText(musicInfo.mMusicName);
            }
        } else {
            showCdPlayer(false, null);
        }
    }

    /**
     * Removes the music from the working copy only, so cancel can still bring back the original in
     * onBack.
     */
    public void clearMusic() {
        AppStatistics.trackClick(R.string.stat_video_music_clear);
        pageHost.musicPlayer.pause();
        pageHost.musicPlayer.reset();
        musicInfo.clearMusicInfo();
        musicView.reset();
        showCdPlayer(false, null);
    }

    private void openEditPage() {
        // The editor opens only for existing music with a known positive duration.
        if (!TextUtils.isEmpty(musicInfo.mMusicPath) && musicDuration > 0 && FileUtils2.exists(musicInfo.mMusicPath)) {
            AppStatistics.trackClick(R.string.stat_video_music_edit);
            VideoMusicEditPage.ClipInfo info = new VideoMusicEditPage.ClipInfo();
            info.path = musicInfo.mMusicPath;
            // Lengths go to the editor in whole seconds, with the remainder dropped: 95800 ms
            // gives 95.
            info.sourceLength = ((int) musicDuration) / 1000;
            // The clip length is the video length in seconds with a minimum of 1, so 800 ms gives
            // 1 and 12500 ms gives 12.
            if (pageHost.getTotalDuration() < 1000) {
                info.clipDuration = 1;
            } else {
                info.clipDuration = (int) (pageHost.getTotalDuration() / 1000);
            }
            // The start time is kept in milliseconds and sent in seconds; setSelectedIndex
            // converts it back.
            info.startTime = musicInfo.mMusicStartTime / 1000;
            // The editor's musicVolume is seeded from the video view's current volume, and
            // effectVolume from mMaxVolume.
            info.musicVolume = pageHost.videoView.getVolume();
            info.effectVolume = musicInfo.mMaxVolume;


            // Built once and added full screen over the content; every later opening only
            // refreshes its data.
            if (editPage == null) {
                editPage = new VideoMusicEditPage(getContext(), editListener, pageHost);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                );
                lp.gravity = Gravity.BOTTOM;
                addView(editPage, lp);
            }

            HashMap<String, Object> map = new HashMap<>();
            map.put("info", info);
            editPage.SetData(map);
            toggleEditPage(true);
        }
    }

    /**
     * Registered with the resource download manager in initEvents and removed in onClose; only the
     * array overload looks at its argument, reading the type of the first element.
     */
    private AbsDownloadMgr.DownloadListener downloadListener = new AbsDownloadMgr.DownloadListener() {
        @Override
        public void OnDataChange(int key, int res_type, IDownload[] res) {
            if (res != null && ((BaseRes) res[0]).m_type == 2) {
                ResType.MUSIC.GetValue();
            }
        }

        @Override
        public void OnDataChange(int key, int res_type, IDownload res) {
        }
    };

    /**
     * true stops the host playback and freezes the CD at its angle; false resumes the CD from that
     * angle and calls setPlaybackState(false) on the host.
     */
    public void setPlaying(boolean playing) {
        if (playing) {
            cdImage.pauseSpinning();
            musicView.setPlay(playing);
            pageHost.stopPlayback();
        } else {
            cdImage.stopSpinning();
            musicView.setPlay(playing);
            pageHost.setPlaybackState(false);
        }
    }

    /**
     * Rebuilds the host action bar for this page: image buttons hidden, a title, and text buttons
     * on the left and right.
     */
    @Override
    public void onFadeStart() {
        pageHost.actionBar.clear();
        pageHost.actionBar.setLeftImageBtnVisibility(View.GONE);
        pageHost.actionBar.setRightImageBtnVisibility(View.GONE);
        pageHost.actionBar.setTitleText(getContext().getString(R.string.video_music_title),
                Color.parseColor("#78ffffff"), 14);
        pageHost.actionBar.setLeftTextBtn(getResources().getString(R.string.cancel),
                Color.parseColor("#78ffffff"), 14, ScreenAdapter.adaptWidth1080(40));
        pageHost.actionBar.setRightTextBtn(getResources().getString(R.string.video_music_done),
                Color.parseColor("#196eff"), 14, ScreenAdapter.adaptWidth1080(40));

        pageHost.actionBar.setOnActionbarMenuItemClick(new ActionBar.MenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position) {
                super.onMenuItemClick(position);
                // Position 0 leaves confirmed unchanged and goes back; onBack forwards to an open
                // sub-page, or else rolls back unless confirmed was already set.
                if (position == 0) {
                    VideoMusicEditPage edit = editPage;
                    if (edit != null) {
                        AppStatistics.trackClick(R.string.stat_video_music_edit_confirm);
                    }
                    if (musicView != null) {
                        musicView.clearDownloadListener();
                    }
                    onBack();
                } else if (position == 1) {
                    // Position 1 commits only when no sub-page is open; with one open, confirmed
                    // stays false and onBack just closes that sub-page.
                    confirmed = true;
                    if (selectPage != null) {
                        confirmed = false;
                    }
                    if (editPage != null) {
                        confirmed = false;
                        AppStatistics.trackClick(R.string.stat_video_music_edit_cancel);
                        if (pageHost.currentMusicSaveInfo != null) {
                            // Volumes are reported as whole percentages, so 0.5 becomes 50; music
                            // without a resource is reported as "local".
                            AppStatistics.trackMusicEdit(
                                    pageHost.currentMusicSaveInfo.mMusicRes != null ? String.valueOf(pageHost.currentMusicSaveInfo.mMusicRes.m_tjId) : "local",
                                    (int) (pageHost.currentMusicSaveInfo.mVideoVolume * 100),
                                    (int) (pageHost.currentMusicSaveInfo.mMaxVolume * 100));
                        }
                    }
                    onBack();
                }
            }
        });
        // The action bar is pinned 606 design height units from the top, just above the music
        // list, which starts 128 width units lower.
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) pageHost.actionBar.getLayoutParams();
        layoutParams.gravity = Gravity.TOP;
        if (ShareData.m_HasNotch) {

            layoutParams.setMargins(0, ScreenAdapter.adaptHeight1920(606), 0, 0);
        } else {
            layoutParams.setMargins(0, ScreenAdapter.adaptHeight1920(606), 0, 0);
        }
        pageHost.actionBar.invalidate();
    }

    /**
     * Silencing resets the stored video volume to 1, which is used if the sound is later turned
     * back on.
     */
    private void setSilenceState(boolean enable) {
        applyVolumeState(enable, 1f);
    }

    /**
     * Writes the silence flag and volume to the working info and the video view together, so the
     * saved state always matches what is heard.
     */
    private void applyVolumeState(boolean enable, float volume) {
        videoSilent = enable;
        musicInfo.mIsVideoSilence = enable;
        if (enable) {
            musicInfo.mVideoVolume = 0;
            pageHost.videoView.setVolume(0);
            silenceIcon.setImageResource(R.drawable.video_music_sound_off);
            silenceText.setText(R.string.video_music_original_sound);
        } else {

            musicInfo.mVideoVolume = volume;
            pageHost.videoView.setVolume(volume);
            silenceIcon.setImageResource(R.drawable.video_music_sound_on);
            silenceText.setText(R.string.video_music_original_sound);
        }
    }

    /**
     * Shows or hides the bottom panel and switches the CD, title and edit button with it;
     * playListener is attached only while the panel is visible.
     */
    public void showCdPlayer(boolean show, String path) {
        if (show) {
            musicPanel.setVisibility(View.VISIBLE);

            // A loaded thumbnail is cropped to a circle and drawn over the CD artwork; with no
            // image, the plain CD drawable is used.
            Bitmap bitmap = BitmapUtils.loadImageFromPath(getContext(), path);
            if (bitmap != null) {
                bitmap = BitmapUtils.createCircleBitmap(bitmap, 0, 0);
                cdImage.setBackgroundResource(R.drawable.video_music_cd);
                cdImage.setImageBitmap(bitmap);
            } else {
                cdImage.setBackground(null);
                cdImage.setImageResource(R.drawable.video_music_cd);
            }

            pageHost.videoView.addOnPlayListener(playListener);
            cdImage.setSpinning(true);
            cdImage.setEnabled(true);
            musicName.setEnabled(true);
            musicName.setSelected(true);
            editButton.setEnabled(true);
        } else {
            // Hiding also resets the CD rotation to 0 so the next track starts upright.
            musicPanel.setVisibility(GONE);
            pageHost.videoView.removeOnPlayListener(playListener);
            cdImage.setBackground(null);
            cdImage.pauseSpinning();
            cdImage.setRotation(0);
            cdImage.setImageResource(R.drawable.video_music_cd);
            cdImage.setEnabled(false);
            musicName.setEnabled(false);
            editButton.setEnabled(false);
        }
    }

    /**
     * Mirror of the working info's silence flag; the silence button reads it to decide which way
     * to toggle.
     */
    private boolean videoSilent;

    /**
     * Only event type 0 is handled: it resumes the CD spin from its paused angle.
     */
    PlayCallbacks.EventListener playListener = new PlayCallbacks.EventListener() {
        @Override
        public void onEvent(int type) {
            if (type == 0) {
                cdImage.stopSpinning();
            }
        }

        @Override
        public void onEventAt(int type, long pos) {

        }

        @Override
        public void onEventEnd(int type) {

        }
    };

    /**
     * A resource without a file path is ignored; otherwise the working info takes the new track
     * with its start reset to 0, and the player is reloaded.
     */
    private void applyMusic(MusicRes res, int type) {
        String resPath = res.m_res;
        if (!TextUtils.isEmpty(resPath)) {
            musicInfo.mMusicPath = resPath;
            musicInfo.mMusicStartTime = 0;
            musicInfo.mMusicUri = type;
            musicInfo.mMusicName = res.m_name;
            musicInfo.mMusicRes = res;
            musicInfo.mThumb = (String) res.m_thumb;

            try {
                pageHost.musicPlayer.pause();
                pageHost.musicPlayer.reset();
                pageHost.musicPlayer.setDataSource(resPath);
                pageHost.musicPlayer.prepare();
                musicName.setText(res.m_name);
                // The duration comes from the prepared player in milliseconds, which openEditPage
                // later requires to be positive.
                musicDuration = pageHost.musicPlayer.getDuration();
                showCdPlayer(true, (String) res.m_thumb);
                pageHost.setPlaybackState(true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onVolumeChanged(float volume) {
        // Returning false while the picker is open leaves the volume change unhandled; otherwise
        // the host's volume indicator is updated.
        if (selectPage != null) {
            return false;
        }
        pageHost.volumeProgressView.setVolumeProgress(volume);
        return true;
    }

    /**
     * Receives the picker's result; the picker is always removed first, whether or not a track
     * came back.
     */
    protected MusicPickSite selectListener = new MusicPickSite() {
        @Override
        public void applyParams(HashMap<String, Object> params, Context context) {
            if (selectPage != null) {
                removeView(selectPage);
                selectPage.onClose();
                selectPage = null;
            }
            // No track returned: host playback resumes and the CD keeps spinning from its paused
            // angle.
            if (params == null || params.get("music") == null) {
                pageHost.setPlaybackState(false);
                cdImage.stopSpinning();
                return;
            }

            boolean setupSuccess = true;

            // An item without a path removes the picker and changes nothing else.
            MusicLibrary.MusicItem item = (MusicLibrary.MusicItem) params.get("music");
            if (item != null && item.getPath() != null) {
                try {
                    pageHost.musicPlayer.pause();
                    pageHost.musicPlayer.reset();
                    pageHost.musicPlayer.setDataSource(item.getPath());
                    pageHost.musicPlayer.prepare();
                    setupSuccess = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    setupSuccess = false;
                } finally {
                    // If preparing fails, a toast is shown and the previous track, if any, is
                    // loaded again, so the player never stays empty while the working info still
                    // names a file.
                    if (!setupSuccess) {
                        Toast.makeText(context, R.string.tip, Toast.LENGTH_SHORT).show();

                        if (musicInfo.mMusicPath != null) {
                            try {
                                pageHost.musicPlayer.pause();
                                pageHost.musicPlayer.reset();
                                pageHost.musicPlayer.setDataSource(musicInfo.mMusicPath);
                                pageHost.musicPlayer.prepare();
                                cdImage.setSpinning(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // A picked file is stored with uri 0, so the bottom list shows no built-in
                        // track as selected.
                        musicDuration = item.getDuration();
                        musicInfo.mMusicPath = item.getPath();
                        musicInfo.mMusicUri = 0;
                        musicInfo.mMusicStartTime = 0;
                        musicInfo.mMusicName = item.getTitle();
                        musicInfo.mThumb = item.getAlbumArt();
                        musicName.setText(item.getTitle());
                        showCdPlayer(true, item.getAlbumArt());
                        musicView.reset();
                        cdImage.setSpinning(true);
                    }
                    // Runs after both success and fallback, so host playback always restarts once
                    // a track was tried.
                    pageHost.setPlaybackState(true);
                }
            }
        }
    };

    /**
     * Event code 17 stops playback through setPlaying(true), and 18 resumes it through
     * setPlaying(false).
     */
    private EventCenter.OnEventListener eventListener = new EventCenter.OnEventListener() {
        @Override
        public void onEvent(int i, Object[] objects) {
            if (i == 17) {
                setPlaying(true);
            } else if (i == 18) {
                setPlaying(false);
            }
        }
    };

    @Override
    public void SetData(HashMap<String, Object> params) {
    }

    @Override
    public void onPageResult(int i, HashMap<String, Object> hashMap) {

    }

    /**
     * Returns false, so activity results are never handled by this page.
     */
    @Override
    public boolean onActivityResult_2(int i, int i1, Intent intent) {
        return false;
    }

    /**
     * Receives callbacks from the music edit page and applies each one live to the working info
     * and the host.
     */
    private MusicEditSite editListener = new MusicEditSite() {
        @Override
        public void setSelectedIndex(int selectedIndex) {
            // Whole seconds become milliseconds, so index 7 becomes 7000; an unchanged value does
            // nothing, which avoids restarting playback.
            if (musicInfo.mMusicStartTime != selectedIndex * 1000) {
                musicInfo.mMusicStartTime = selectedIndex * 1000;
                pageHost.setPlaybackState(true);
                setPlaying(false);
            }
        }

        @Override
        public void applyParams(HashMap<String, Object> params) {
            super.applyParams(params);
            AppStatistics.trackClick(R.string.stat_video_music_edit_confirm);
            // Slides the preview back to the 606-unit offset, then rebuilds this page's action bar
            // once the slide ends, because the edit page had replaced it.
            pageHost.animatePreviewSlide(ScreenAdapter.adaptHeight1920(606), new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    onFadeStart();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {

                }
            });
            toggleEditPage(false);
        }

        @Override
        public void setStartTime(float durationMS) {
            // The value received here is stored as mMaxVolume, which openEditPage passes back as
            // effectVolume and which is reported as the second edit percentage.
            super.setStartTime(durationMS);
            musicInfo.mMaxVolume = durationMS;
        }

        @Override
        public void setEndTime(float durationMS) {
            // A value at or below zero silences the video's sound; any positive value becomes its
            // volume without silence.
            if (durationMS <= 0) {
                setSilenceState(true);
            } else {
                applyVolumeState(false, durationMS);
            }
        }
    };

    /**
     * Image view that spins a full turn every 6 seconds while not paused, by setting its rotation
     * on each draw and invalidating again.
     */
    class CDImageView extends AppCompatImageView {

        /**
         * Starts out paused; setSpinning makes it spin and pauseSpinning stops it.
         */
        private boolean paused;
        /**
         * Time the rotation is measured from; moving it forward on resume keeps the angle
         * continuous.
         */
        private long startTime = 0;
        /**
         * Time pauseSpinning was called, used to skip the paused interval when spinning resumes.
         */
        private long pausedTime;

        public CDImageView(Context context) {
            super(context);
            paused = true;
        }

        /**
         * true restarts the angle from 0; false resumes from the paused angle, and only a view
         * that was paused is changed and redrawn.
         */
        public void setSpinning(boolean start) {
            if (start) {
                startTime = System.currentTimeMillis();
            }
            if (paused) {
                paused = false;
                if (!start) {
                    // The paused gap is added to the start time: start 1000, paused at 4000 (180
                    // degrees), resumed at 10000 gives 7000, so the angle is still 180 degrees.
                    startTime = startTime - pausedTime + System.currentTimeMillis();
                }
                invalidate();
            }
        }

        /**
         * Despite the name, this resumes the spin from its paused angle.
         */
        public void stopSpinning() {
            setSpinning(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (!paused) {
                // Elapsed milliseconds modulo 6000, scaled to degrees in long arithmetic: 1500 ms
                // gives 90 degrees and 7500 ms gives 90 degrees again.
                setRotation((System.currentTimeMillis() - startTime) % 6000L * 360L / 6000L);
                invalidate();
            }
        }

        /**
         * Stops the redraw loop at the next frame and records when that happened, so
         * setSpinning(false) can continue from the same angle.
         */
        public void pauseSpinning() {
            paused = true;
            pausedTime = System.currentTimeMillis();
        }
    }
}
