/*
 * Runs the advanced video-edit screen, which sits over a shared VideoEditor and lays out a clip
 * strip (VideoProgressLayout), a feature menu, a transition tip and a play-all button. Menu picks
 * and strip callbacks open sub-pages (clip, canvas adjust, detail adjust, transition) into
 * currentSubPage. While a sub-page is set, back, pause, resume, close and result calls are passed
 * to it. Each sub-page reports back through its site callback's reset(), which leads to
 * enterEditMode: the sub-page fades out, is removed and the strip selection is synced again.
 * editor.eventMode is shared state: 0 is normal editing and any other value is play-all, where 1
 * and 2 alternate on button clicks. Play-all start and end are signalled by delayed
 * EventDispatcher events 46 and 47, which playerListener receives.
 */
package com.elnenor.video.videoEdit;

import com.elnenor.videolibs.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.album.ui.MessageDialog;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.DefaultLongClickListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.SimpleScaleTouchListener;
import com.elnenor.video.common.EventDispatcher;
import com.elnenor.video.editor.VideoEditor;
import com.elnenor.video.page.VideoPage;
import com.elnenor.video.sequenceMosaics.TransitionDataInfo;
import com.elnenor.video.sequenceMosaics.VideoInfo;
import com.elnenor.video.videoEdit.site.AdjustSite;
import com.elnenor.video.videoEdit.site.AdvanceSite;
import com.elnenor.video.videoEdit.site.ClipSite;
import com.elnenor.video.videoEdit.site.FrameAdjustSite;
import com.elnenor.video.videoEdit.site.TransitionSite;
import com.elnenor.video.videoEdit.site.ReversePlaySite;
import com.elnenor.video.videoEdit.view.FeatureMenuList;
import com.elnenor.video.videoEdit.view.VideoProgressLayout;
import com.elnenor.video.videoFilter.site.VideoFilterSite;
import com.elnenor.video.view.ActionBar;
import com.elnenor.video.view.LoadingDialog;
import com.elnenor.videosupportlibs.ProcessMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoAdvancePage extends VideoPage {
    /**
     * Used only as the distance the strip scrolls once, after its first layout pass.
     */
    private static final int BUTTON_SIZE = ShareData.PxToDpi_xxhdpi(48);
    private Dialog dialog;
    private LoadingDialog progressDialog;
    private AdvanceSite site;
    private RelativeLayout rootLayout;
    private Context context;
    private VideoEditor editor;
    private VideoInfo mCurrentVideo;
    /**
     * When non-null, onBack, onPause, onResume, onClose and onPageResult pass to this page instead
     * of acting here. It is cleared in the fade-out end callback of animateSwitchPage.
     */
    private VideoPage currentSubPage;
    /**
     * Becomes true once a back (end) transition has been handled, so later back-transition clicks
     * return early in showTransitionPage. It is cleared by the transition reset and by a clip tap.
     */
    private boolean transitionPending;
    private VideoProgressLayout progressLayout;
    private FeatureMenuList featureMenu;
    private int kTransitionBottomMargin = ScreenAdapter.adaptWidth720(88);
    private int progressTopMargin = ScreenAdapter.adaptWidth1080(197);
    private int menuBottomMargin = ScreenAdapter.adaptWidth1080(151);
    private TextView transitionTip;
    /**
     * Index of the last front transition applied, or -1 for none. A second click on the same front
     * index is ignored.
     */
    private int lastTransitionIndex = -1;
    protected LinearLayout playAllLayout;
    private ImageView playAllIcon;
    private TextView playAllText;
    private List<VideoInfo> videoList = new ArrayList<>();

    /**
     * Registered with EventCenter in the constructor and removed only on the final branch of
     * onBack.
     */
    private EventCenter.OnEventListener eventListener = new EventCenter.OnEventListener() {
        @Override
        public void onEvent(int msgType, Object[] data) {
            // 43: play-all button clicked
            if(msgType == 43) {
                dispatchPlayAllClick();
            }
        }
    };

    /**
     * Registered with the EventDispatcher singleton, which also carries the 46 and 47 events this
     * page posts itself.
     */
    private EventCenter.OnEventListener playerListener = new EventCenter.OnEventListener() {
        @Override
        public void onEvent(int eventID, Object[] data) {
            // 45: playback position, 46: play-all started, 47: play-all ended
            if(eventID == 45) {
                // Progress is applied only in mode 1, so after a stop click sets mode 2 the strip
                // holds its position.
                if (editor.eventMode == 1) {
                    // The event data must carry an Integer and then a Float, or the casts throw.
                    progressLayout.setProgress((Integer) data[0], (Float) data[1]);
                }
            } else if(eventID == 46) {
                // Arrives 100 ms after startPlayAll posts it, so until then eventMode is still 0.
                editor.eventMode = 1;
            } else if(eventID == 47) {
                // Posted by leaveTransitionAt(-1) after editor.restorePosition(). It reselects
                // editor.currentClipIndex and brings mCurrentVideo and the reverse button in line
                // with it.
                progressLayout.setSelectedVideo(editor.currentClipIndex);
                mCurrentVideo = editor.videoList.get(editor.currentClipIndex);
                refreshReverseButton();
            }
        }
    };

    private FeatureMenuList.FeatureMenuCallback featureCallback = new FeatureMenuList.FeatureMenuCallback() {
        @Override
        public void onFeatureSelected(ProcessMode mode, Object param) {
            // DELETE only opens a confirm dialog and stays on this page, so the play-all button
            // stays visible for it.
            if(mode != ProcessMode.DELETE) {
                setPlayAllVisibility(false);
            }
            VideoAdvancePage.this.onFeatureSelected(mode, param);
        }
    };

    private DefaultLongClickListener menuClickListener = new DefaultLongClickListener() {

        @Override
        public void onAnimationClick(View view) {

        }
    };

    private VideoProgressLayout.VideoProgressCallback progressCallback = new VideoProgressLayout.VideoProgressCallback() {

        @Override
        public void onIndexSelected(int index) {
            // Tapping a clip while the transition page is open confirms the pending transition
            // before playback stops.
            if(currentSubPage instanceof VideoTransitionPage) {
                ((VideoTransitionPage) currentSubPage).onConfirm();
            }
            editor.stopPlayback();
        }

        @Override
        public void onRefreshed(boolean visible) {

        }

        @Override
        public void onItemMoved(int fromPosition, int endPosition) {
            Log.w("lala", "fromPosition: " + fromPosition + " endPosition: " + endPosition);
            progressLayout.refreshList(false, false);
        }

        @Override
        public void onItemMovedWithSelection(int fromPosition, int endPosition, int endSelectIndex) {
            // Sets hasSaved, just as the delete confirm path does. The strip is then reloaded from
            // the editor's reordered list with endSelectIndex selected.
            editor.hasSaved = true;
            editor.moveClip(fromPosition, endPosition, endSelectIndex);
            progressLayout.setVideosAt(endSelectIndex, editor.videoList, false);
        }

        @Override
        public boolean canDrag() {
            // Clips can be dragged only outside play-all mode.
            return editor.eventMode == 0;
        }

        @Override
        public void onLastItemSelected(int index, boolean fromDrag) {
            // Any clip tap clears transition tracking, so the next front or back transition click
            // is handled afresh.
            transitionPending = false;
            lastTransitionIndex = -1;
            if(currentSubPage instanceof VideoTransitionPage) {
                int selectIndex = progressLayout.getSelectVideoIndex();
                // onConfirm runs only when the strip's selection is below the clip count. The
                // preview request below runs in either case.
                if (selectIndex < editor.videoList.size()) {
                    ((VideoTransitionPage) currentSubPage).onConfirm();
                }
                editor.videoView.previewClip(selectIndex);
            } else {
                // In play-all mode the tap leaves play-all and selects the tapped clip directly,
                // with no 47 event.
                if(editor.eventMode != 0) {
                    leaveTransitionAt(index);
                } else {
                    // In edit mode the tapped clip becomes current, is selected in the editor and
                    // loops on its own.
                    mCurrentVideo = editor.videoList.get(index);
                    refreshReverseButton();
                    editor.selectClipAt(index);
                    editor.videoView.setLooping(true);
                    progressLayout.refreshList(false, false);
                }
            }
        }

        @Override
        public void onFrontTransitionClick(int index, TransitionDataInfo dataInfo) {
            // In play-all mode a transition tap only leaves play-all (restoring position via event
            // 47) and does not open the transition page.
            if(editor.eventMode != 0) {
                leaveTransitionAt(-1);
            } else {
                showTransitionPage(true, index, dataInfo);
            }
        }

        @Override
        public void onBackTransitionClick(int index, TransitionDataInfo dataInfo) {
            if(editor.eventMode != 0) {
                leaveTransitionAt(-1);
            } else {
                showTransitionPage(false, index, dataInfo);
            }
        }
    };

    /**
     * One-shot listener: after the strip's first global layout it scrolls by BUTTON_SIZE and
     * unregisters itself through this field.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            progressLayout.scrollByOffset(BUTTON_SIZE);
            progressLayout.getViewTreeObserver().removeOnGlobalLayoutListener(VideoAdvancePage.this.layoutListener);
        }
    };

    /**
     * Called when the transition sub-page finishes. It clears transition tracking and returns to
     * edit mode.
     */
    private TransitionSite transitionCallback = new TransitionSite() {
        @Override
        public void reset() {
            lastTransitionIndex = -1;
            transitionPending = false;
            // If play-all is still active, the tip is shown again and becomes the view faded back
            // in, in place of the menu.
            if(editor.eventMode != 0 && transitionTip.getVisibility() != View.VISIBLE) {
                transitionTip.setVisibility(View.VISIBLE);
            }
            resetTransitionSelection();
            View v = editor.eventMode != 0? transitionTip : featureMenu;
            enterEditMode(v);
        }
    };

    /**
     * DELETE is disabled when exactly one clip remains, matching the size() > 1 check in the
     * DELETE case.
     */
    private void refreshDeleteButton() {
        if(editor.videoList.size() == 1) {
            featureMenu.updateFeatureState(ProcessMode.DELETE, false);
        } else {
            featureMenu.updateFeatureState(ProcessMode.DELETE, true);
        }
    }

    /**
     * The reverse feature's state follows mCurrentVideo.mIsReverse, so mCurrentVideo must be set
     * before this is called.
     */
    private void refreshReverseButton() {
        if(mCurrentVideo.mIsReverse) {
            featureMenu.updateFeatureState(ProcessMode.REVERSEPLAY,true);
        }else {
            featureMenu.updateFeatureState(ProcessMode.REVERSEPLAY,false);
        }
    }

    /**
     * Finds the current clip by identity in editor.videoList and does nothing if it is absent.
     * removeVideo returns the index to select next, which then gives the new current clip. Both
     * buttons are refreshed because the clip count and the current clip have changed.
     */
    private void deleteCurrentVideo(){
        int index = editor.videoList.indexOf(mCurrentVideo);
        if(index != -1) {
            editor.selectClip(index);
            index = progressLayout.removeVideo(index);
            mCurrentVideo = editor.videoList.get(index);
            refreshDeleteButton();
            refreshReverseButton();
            enterEditMode(featureMenu);
        }
    }

    /**
     * Returns from the detail adjust page. Like the transition reset, it clears transition flags
     * and reselects the strip's clip before going back to the menu.
     */
    private AdjustSite adjustCallback = new AdjustSite() {

        @Override
        public void reset() {
            lastTransitionIndex = -1;
            resetTransitionSelection();
            enterEditMode(featureMenu);
        }
    };

    /**
     * Returns from the clip page. It reloads the strip from editor.videoList first, since clipping
     * can change the clips it shows.
     */
    private ClipSite clipCallback = new ClipSite() {

        @Override
        public void reset() {
            progressLayout.setVideos(editor.videoList);
            enterEditMode(featureMenu);
        }
    };

    private FrameAdjustSite frameAdjustCallback =  new FrameAdjustSite() {
        @Override
        public void reset() {
            enterEditMode(featureMenu);
        }
    };

    private VideoFilterSite filterCallback = new VideoFilterSite() {
        @Override
        public void reset() {
            enterEditMode(featureMenu);
        }
    };

    /**
     * Called back from the reverse page. enterEditMode sees that the process mode is still
     * REVERSEPLAY and passes true to setPlaybackState.
     */
    private ReversePlaySite reverseCallback = new ReversePlaySite(){
        @Override
        public void prepare(Context context) {
            refreshReverseButton();
            enterEditMode(featureMenu);
        }
    };

    /**
     * Builds the view tree: a full-size RelativeLayout with the menu at the bottom, the tip above
     * it and the strip anchored above the menu. The play-all bar is placed from
     * editor.previewHeight. featureMenu must exist before refreshDeleteButton runs, and initPlayer
     * depends on everything built here.
     */
    private void initViews() {
        rootLayout = new RelativeLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(layoutParams);
        addView(rootLayout);
        RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(-1, -2);
        menuParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        menuParams.bottomMargin = ScreenAdapter.adaptWidth1080(114);
        featureMenu = new FeatureMenuList(context);
        // The strip's ABOVE rule refers to this id, so the menu needs it before layout.
        featureMenu.setId(R.id.video_menu_view);
        featureMenu.setLayoutParams(menuParams);
        featureMenu.setFeatureMenuCallback(featureCallback);
        rootLayout.addView(featureMenu);

        transitionTip = new TextView(context);
        transitionTip.setTextColor(context.getResources().getColor(R.color.white));
        transitionTip.setText(R.string.videoedit_edit_transition);
        transitionTip.setVisibility(View.GONE);
        RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tipParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tipParams.bottomMargin = ScreenAdapter.adaptWidth1080(162);
        rootLayout.addView(transitionTip, tipParams);

        progressLayout = new VideoProgressLayout(context);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        progressParams.addRule(RelativeLayout.ABOVE, R.id.video_menu_view);
        progressParams.bottomMargin = ScreenAdapter.adaptWidth1080(120);
        progressLayout.setLayoutParams(progressParams);
        rootLayout.addView(progressLayout);
        // The editor keeps its own reference to the strip.
        editor.progressLayout = progressLayout;
        initPlayAllBar(editor.previewHeight);
        refreshDeleteButton();

        progressDialog = new LoadingDialog(context, R.style.Loading);
        progressDialog.setMessage(getResources().getString(R.string.video_process_msg));

    }

    /**
     * Click state machine for play-all, driven by a button release or EventCenter message 43. In
     * mode 0 the click starts play-all, and mode 1 follows after event 46. In mode 1 it stops
     * playback, shows the stop label and sets 2. In mode 2 it hides the label, calls
     * setPlaybackState(false) and sets 1. Any other value does nothing.
     */
    private void dispatchPlayAllClick() {
        switch (editor.eventMode) {
            case 0:
                startPlayAll();
                break;
            case 1:
                showPlayingState();
                break;
            case 2:
                showPausedState();
                break;
        }
    }

    private void showPlayingState() {
        playAllText.setVisibility(View.VISIBLE);
        playAllText.setText(R.string.videoedit_stopplayall);
        playAllIcon.setImageResource(R.drawable.videoedit_playall_press);
        AppStatistics.trackClick(R.string.video_feature_stop);
        editor.stopPlayback();
        editor.eventMode = 2;
    }

    private void showPausedState() {
        playAllText.setVisibility(View.GONE);
        playAllIcon.setImageResource(R.drawable.videoedit_playall_play);
        editor.setPlaybackState(false);
        editor.eventMode = 1;
    }

    /**
     * Clears the front and back transition flags on every clip. Only the strip's selected index is
     * marked selected and previewed, so an index outside the list marks nothing.
     */
    private void resetTransitionSelection() {
        int index = progressLayout.getSelectVideoIndex();
        for (int i = 0; i < editor.videoList.size(); i++) {
            VideoInfo videoInfo = editor.videoList.get(i);
            videoInfo.setFrontTransitionSelected(false);
            videoInfo.setBackTransitionSelected(false);
            if(i == index) {
                editor.videoList.get(index).mIsSelected = true;
                editor.videoView.previewClip(index);
            }
        }
        progressLayout.refreshList(false, false);
    }

    private void setPlayAllVisibility(boolean visible) {
        if(visible) {
            if(playAllLayout.getVisibility() != View.VISIBLE) {
                playAllLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if(playAllLayout.getVisibility() != View.GONE) {
                playAllLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the tip in place of the menu, resets the editor to the start and posts event 46 100 ms
     * later. Clicks inside that window still see eventMode 0 and call this again.
     */
    private void startPlayAll() {
        playAllText.setVisibility(View.GONE);
        playAllText.setText(R.string.videoedit_playall);
        playAllIcon.setImageResource(R.drawable.videoedit_playall_play);
        AppStatistics.trackClick(R.string.video_feature_playall);
        progressLayout.refreshAll();
        editor.resetToStart();
        switchProgressMode(true);
        EventDispatcher.getInstance().postEventDelayed(46, 100, new Object[]{});
    }

    @Override
    public int getBottomPartHeight() {
        // Screen height below the preview. The clip and detail sub-pages use it as their height.
        return ShareData.m_screenHeight - editor.previewHeight;
    }

    @Override
    public void onBack() {
        // uiEnabled is switched off during page-switch animations, so back presses mid-fade are
        // dropped.
        if(!uiEnabled) return;
        // Order of priority: leave play-all first, then let an open sub-page handle back, and only
        // then unregister listeners and hand back to the site.
        if(editor.eventMode != 0) {
            leaveTransitionAt(-1);
        } else if(currentSubPage != null) {
            currentSubPage.onBack();
        } else {
            EventCenter.removeListener(eventListener);
            EventDispatcher.getInstance().removeListener(playerListener);
            editor.resetSelection();
            site.reset();
        }
    }

    @Override
    public void onClose() {
        if(currentSubPage != null) {
            currentSubPage.onClose();
        } else {
            // Callbacks are dropped only when no sub-page is open; otherwise the close goes to the
            // sub-page alone.
            progressCallback = null;
            featureCallback = null;
            layoutListener = null;
            if (transitionCallback != null) {
                transitionCallback = null;
            }
            if(filterCallback != null) {
                filterCallback = null;
            }
            if (dialog != null) {
                dialog.dismiss();
            }
            editor.deselectAll();
            // Resets the editor's current video to the first clip when any clips remain.
            if(editor.videoList.size() >= 1) {
                editor.currentVideo = editor.videoList.get(0);
            }
        }
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
    }

    @Override
    public void onPageResult(int backPageID, HashMap<String, Object> params) {
        if(currentSubPage != null) {
            currentSubPage.onPageResult(backPageID, params);
        }
    }

    /**
     * The site must be an AdvanceSite or the cast throws. initViews must come before initPlayer,
     * which uses progressLayout and featureMenu.
     */
    public VideoAdvancePage(Context context, BaseSite site, VideoEditor editor) {
        super(context, site);
        this.context = context;
        this.site = (AdvanceSite) site;
        this.editor = editor;
        initViews();
        initPlayer();
        AppStatistics.trackPageStart(R.string.page_id_videoedit_advance);
        EventCenter.addListener(eventListener);
        EventDispatcher.getInstance().addListener(playerListener);
    }

    @Override
    public void onPause() {
        if(currentSubPage != null) {
            currentSubPage.onPause();
        } else {
            // Pausing sets mode 2, so the next play-all click takes the mode 2 branch.
            editor.eventMode = 2;
            editor.pause();
        }
    }

    @Override
    public void onResume() {
        if(currentSubPage != null) {
            currentSubPage.onResume();
        } else {
            // On resume the stop label and pressed icon are shown again before the editor resumes.
            playAllText.setVisibility(View.VISIBLE);
            playAllText.setText(R.string.videoedit_stopplayall);
            playAllIcon.setImageResource(R.drawable.videoedit_playall_press);
            editor.resume();
        }
    }

    /**
     * Pins the play-all bar to the top-right with topMargin = previewBottom -
     * adaptHeight1920(126), so it sits inside the bottom of the preview. For example, a
     * previewHeight of 1000 with an adapted value of 126 gives a top margin of 874.
     */
    private void initPlayAllBar(int previewBottom) {
        int topMargin = previewBottom - ScreenAdapter.adaptHeight1920(126);
        playAllLayout = new LinearLayout(getContext());

        playAllLayout.setOrientation(LinearLayout.HORIZONTAL);
        playAllLayout.setGravity(Gravity.CENTER_VERTICAL);
        playAllLayout.setBackgroundResource(R.drawable.videoedit_stop_playall_bg);

        RelativeLayout.LayoutParams allParams = new RelativeLayout.LayoutParams(-2, -2);

        allParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        allParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        allParams.topMargin = topMargin;
        allParams.rightMargin = ScreenAdapter.adaptWidth1080(40);

        rootLayout.addView(playAllLayout, allParams);

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(-2, -2);

        playAllIcon = new ImageView(getContext());
        playAllIcon.setImageResource(R.drawable.videoedit_playall_press);
        playAllLayout.addView(playAllIcon, iconParams);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
        textParams.rightMargin = ScreenAdapter.adaptWidth1080(19);

        playAllText = new TextView(getContext());

        playAllText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        playAllText.setText(R.string.videoedit_playall);
        playAllText.setTextColor(getResources().getColor(R.color.videoedit_advance_playall_text));
        playAllLayout.addView(playAllText, textParams);

        // A button release goes through the same dispatcher as EventCenter message 43.
        playAllLayout.setOnTouchListener(new SimpleScaleTouchListener() {
            @Override
            public void onRelease(View v, MotionEvent event) {
                dispatchPlayAllClick();
            }
        });
    }

    /**
     * true shows the tip and hides the menu with INVISIBLE, which keeps its space so the strip
     * anchored above it does not move. false reverses this.
     */
    private void switchProgressMode(boolean isTransition) {
        if(isTransition) {
            transitionTip.setVisibility(View.VISIBLE);
            featureMenu.setVisibility(View.INVISIBLE);
        } else {
            transitionTip.setVisibility(View.GONE);
            featureMenu.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFadeStart() {
        // Both action bar text buttons (position 0 and 1) call onBack; position 1 also records a
        // save click.
        editor.actionBar.reset();
        editor.actionBar.setTitle(context.getString(R.string.videoedit_home_desc), Color.parseColor("#78ffffff"), 14);

        editor.actionBar.setLeftImageBtnVisibility(View.GONE);
        editor.actionBar.setRightImageBtnVisibility(View.GONE);
        editor.actionBar.setLeftText(context.getString(R.string.cancl), Color.parseColor("#78ffffff"), 14, ScreenAdapter.adaptWidth1080(40));
        editor.actionBar.setRightText(context.getString(R.string.create_video), Color.parseColor("#196eff"), 14, ScreenAdapter.adaptWidth1080(40));

        editor.actionBar.setOnActionbarMenuItemClick(new ActionBar.MenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if(position == 0) {
                    onBack();
                } else if(position == 1) {
                    AppStatistics.trackClick(R.string.video_feature_save);
                    onBack();
                }
            }
        });
    }

    @Override
    public boolean onVolumeChanged(float volume) {
        // Returns true after forwarding the volume to the editor's volume view.
        editor.volumeProgressView.setVolumeProgress(volume);
        return true;
    }

    /**
     * Puts the editor in Edit mode and resets the timeline. It then makes the clip at
     * findSelectedIndex current and looping, which must be a valid list index. The strip gets its
     * data, the progress callback and the one-shot layout listener.
     */
    protected void initPlayer() {
        editor.setProcessMode(ProcessMode.Edit);
        editor.timeline.reset();
        int selectedIndex = editor.findSelectedIndex();

        mCurrentVideo = editor.videoList.get(selectedIndex);
        editor.currentVideo = mCurrentVideo;
        refreshReverseButton();
        editor.selectClipAt(selectedIndex);
        editor.videoView.setLooping(true);
        progressLayout.setData(editor.videoList);
        progressLayout.setVideoProgressLayoutCallback(progressCallback);
        progressLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

    }

    /**
     * Leaves play-all. With -1 it restores the editor position and lets event 47 reselect
     * editor.currentClipIndex 100 ms later. With a real index it selects that clip at once. Either
     * way the menu returns and eventMode becomes 0.
     */
    private void leaveTransitionAt(int index) {
        playAllText.setVisibility(View.VISIBLE);
        playAllText.setText(R.string.videoedit_playall);
        playAllIcon.setImageResource(R.drawable.videoedit_playall_press);
        if(index == -1) {
            editor.restorePosition();
            EventDispatcher.getInstance().postEventDelayed(47, 100, new Object[]{});
        } else {
            mCurrentVideo = editor.videoList.get(index);
            refreshReverseButton();
            editor.selectClipAt(index);
        }
        switchProgressMode(false);
        editor.eventMode = 0;
    }

    /**
     * Features other than DELETE and REVERSEPLAY first set their process mode and select the
     * strip's clip. Each case then builds its sub-page. After the switch, any currentSubPage is
     * faded in from alpha 0 while the menu side fades out.
     */
    private void onFeatureSelected(ProcessMode mode, Object param) {
        if(mode != ProcessMode.DELETE && mode != ProcessMode.REVERSEPLAY) {
            editor.setProcessMode(mode);
            int index = progressLayout.getSelectVideoIndex();
            editor.selectClipAt(index);
            editor.hideVideoText();
        }
        HashMap<String, Object> params = new HashMap<>();
        switch(mode) {
            case CLIP:
                editor.setProcessMode(ProcessMode.CLIP);
                params.put("videoIndex", progressLayout.getSelectVideoIndex());
                // The clip page fills the bottom part below the preview.
                currentSubPage = new VideoClipPage(context, clipCallback, editor);

                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(-1, getBottomPartHeight(), Gravity.BOTTOM);
                currentSubPage.setLayoutParams(params1);
                // A View can have only one parent, so it is detached first or addView would throw.
                if(currentSubPage.getParent() != null) {
                    ((ViewGroup) currentSubPage.getParent()).removeView(currentSubPage);
                }
                addView(currentSubPage);
                AppStatistics.trackClick(R.string.videoedit_advance_feature_clip);
                currentSubPage.SetData(params);
                break;
            case REVERSEPLAY:
                AppStatistics.trackClick(R.string.videoedit_advance_reverse_play);
                if(mCurrentVideo != null){
                    editor.setProcessMode(ProcessMode.REVERSEPLAY);
                    // The reverse page is not stored in currentSubPage, so it does not take part
                    // in the final fade. It reports back through reverseCallback.prepare.
                    new VideoReversePage(context,reverseCallback,editor,mCurrentVideo);
                }
                break;
            case CANVASADJUST:
                currentSubPage = new VideoFrameAdjustPage(getContext(), frameAdjustCallback, editor);
                // The canvas adjust page fills the whole page height.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1, Gravity.BOTTOM);
                params.put("videoIndex", progressLayout.getSelectVideoIndex());
                currentSubPage.setLayoutParams(layoutParams);
                if(currentSubPage.getParent() != null) {
                    ((ViewGroup) currentSubPage.getParent()).removeView(currentSubPage);
                }
                addView(currentSubPage);
                AppStatistics.trackClick(R.string.videoedit_advance_videoadjust);
                currentSubPage.SetData(params);


                AppStatistics.trackClick(R.string.videoedit_advance_videoadjust);
                break;
            case DETAIL:
                editor.setProcessMode(ProcessMode.DETAIL);
                int index = progressLayout.getSelectVideoIndex();
                editor.videoView.previewClip(index);
                params.put("videoIndex", index);
                currentSubPage = new VideoAdjustPage(context, adjustCallback, editor);
                currentSubPage.setLayoutParams(new FrameLayout.LayoutParams(-1, getBottomPartHeight(), Gravity.BOTTOM));
                if(currentSubPage.getParent() != null) {
                    ((ViewGroup) currentSubPage.getParent()).removeView(currentSubPage);
                }
                addView(currentSubPage);
                AppStatistics.trackClick(R.string.videoedit_advance_detail);
                currentSubPage.SetData(params);
                break;
            case DELETE:
                // Acts only when more than one clip exists. Deletion runs from the dialog's
                // onCancel callback, while onConfirm only records a click.
                if(editor.videoList.size() > 1) {
                    if (editor.isPlaying()) {
                        editor.stopPlayback();
                    }
                    MessageDialog msgDialog = MessageDialog.create(context, 1);
                    msgDialog.setRetryTexts();
                    msgDialog.setListener(new MessageDialog.DialogListener() {

                        @Override
                        public void onConfirm(MessageDialog dialog) {
                            AppStatistics.trackClick(R.string.videoedit_delete_cancel);
                        }

                        @Override
                        public void onCancel(MessageDialog dialog) {
                            editor.hasSaved = true;
                            deleteCurrentVideo();
                            AppStatistics.trackClick(R.string.videoedit_delete_confirm);
                        }
                    });
                    AppStatistics.trackClick(R.string.videoedit_advance_feature_delete);
                    msgDialog.show();
                }
                break;
            default:
                break;
        }
        if(currentSubPage != null) {
            currentSubPage.setAlpha(0);
            animateSwitchPage(true, currentSubPage, featureMenu);
        }
    }

    /**
     * Shows play-all, fades fadeInView in and the sub-page out, and then resyncs mCurrentVideo
     * with the strip's selection. The process mode is read before being reset to Edit, because
     * REVERSEPLAY alone passes true to setPlaybackState.
     */
    private void enterEditMode(View fadeInView) {
        setPlayAllVisibility(true);
        if(currentSubPage != null) {
            animateSwitchPage(false, fadeInView, currentSubPage);
        }
        int index = progressLayout.getSelectVideoIndex();
        progressLayout.setSelectedVideo(index);
        editor.currentVideo = mCurrentVideo = editor.videoList.get(index);
        if(editor.getProcessMode() == ProcessMode.REVERSEPLAY){
            editor.setPlaybackState(true);
        }else {
            editor.setPlaybackState(false);
        }
        editor.videoView.setLooping(true);
        editor.setProcessMode(ProcessMode.Edit);
    }

    /**
     * Creates and fades in the transition page only if none is open; later calls reuse it.
     * Example: a front click at index 2 sets lastTransitionIndex to 2, and a second front click at
     * 2 returns early. A back click returns early while transitionPending is set. A back
     * transition is applied only for the last clip, at index + 1. Mode is STARTOREND for index 0
     * or any back click, and NORMAL otherwise.
     */
    private void showTransitionPage(boolean forFront, int index, TransitionDataInfo info) {
        if(currentSubPage instanceof VideoTransitionPage) {
            Log.w("lala", "VideoTransitionPage 已存在");
        } else {
            if(transitionTip.getVisibility() != View.GONE) {
                transitionTip.setVisibility(View.GONE);
            }
            setPlayAllVisibility(false);
            AppStatistics.trackClick(R.string.videoedit_advance_feature_transition);
            editor.stopPlayback();
            editor.setProcessMode(ProcessMode.Transition);
            editor.hidePauseIcon();
            currentSubPage = new VideoTransitionPage(context, transitionCallback, editor);

            HashMap<String, Object> params = new HashMap<>();
            currentSubPage.SetData(params);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, ScreenAdapter.adaptWidth1080(380), Gravity.BOTTOM);
            currentSubPage.setLayoutParams(layoutParams);
            if(currentSubPage.getParent() != null) {
                ((ViewGroup) currentSubPage.getParent()).removeView(currentSubPage);
            }
            addView(currentSubPage);
            animateSwitchPage(true, currentSubPage, featureMenu);
        }
        if(forFront) {
            if(lastTransitionIndex == index) return;
            transitionPending = false;
        } else {
            if(transitionPending) return;
            lastTransitionIndex = -1;
            transitionPending = true;
        }
        if(forFront) {
            if (index >= 0 && index < editor.videoList.size()) {
                editor.videoView.changeTransition(index, info.mID);
            }
        } else {
            if(index == editor.videoList.size() - 1) {
                editor.videoView.changeTransition(index + 1, info.mID);
            }
        }
        editor.hidePauseIcon();
        VideoTransitionPage transitionPage = (VideoTransitionPage) currentSubPage;
        if(index == 0 || !forFront) {
            transitionPage.setMode(VideoTransitionPage.Mode.STARTOREND);
        } else {
            transitionPage.setMode(VideoTransitionPage.Mode.NORMAL);
        }
        transitionPage.selectPosition(forFront, index);
        if(forFront) {
            lastTransitionIndex = index;
        }
    }

    /**
     * true fades the sub-page in and toView out: the whole rootLayout, or only the menu in
     * Transition mode. false fades fromView in (rootLayout unless in Transition mode) and the
     * sub-page out, and then closes and removes it. UI input stays off until the fade-in finishes.
     */
    private void animateSwitchPage(boolean fadeOrUnfade, View fromView, View toView) {
        if(fadeOrUnfade) {
            if(editor.getProcessMode() != ProcessMode.Transition) {
                toView = rootLayout;
            }
            final View target = toView;
            fadeOut(editor.actionBar, toView, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if(target != null) {
                        // The menu is made INVISIBLE rather than GONE so the strip anchored above
                        // it keeps its place.
                        if(target == featureMenu) {
                            featureMenu.setVisibility(View.INVISIBLE);
                        } else {
                            target.setVisibility(View.GONE);
                        }
                    }
                }
            });
            if(currentSubPage != null) {
                setUiEnable(false);
                currentSubPage.fadeIn(editor.actionBar, currentSubPage, currentSubPage instanceof VideoTransitionPage? false : true, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setUiEnable(true);
                    }
                });
            }
        } else {
            if(editor.getProcessMode() != ProcessMode.Transition) {
                fromView = rootLayout;
            }
            setUiEnable(false);
            final View target = fromView;
            // Captures the sub-page being closed at call time; the end callback then clears the
            // currentSubPage field.
            VideoPage animateTarget = currentSubPage;
            fadeIn(editor.actionBar, fromView, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setUiEnable(true);
                }
                @Override
                public void onAnimationStart(Animator animation) {
                    target.setVisibility(View.VISIBLE);
                }
            });
            if(animateTarget != null) {
                animateTarget.fadeOut(editor.actionBar, animateTarget, animateTarget instanceof VideoTransitionPage? false : true, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(currentSubPage != null) {
                            currentSubPage.setVisibility(View.GONE);
                            currentSubPage.onClose();
                            if (currentSubPage.getParent() != null) {
                                removeView(currentSubPage);
                            }
                            currentSubPage = null;
                        }
                    }
                });
            }
        }
    }
}
