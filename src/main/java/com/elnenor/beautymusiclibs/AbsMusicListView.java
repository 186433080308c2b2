/*
 * Builds a music picker panel entirely in code: a cancel and a filter button, a horizontal tab
 * strip of music types, and a ViewPager with one list per type, plus overlay panels for label
 * filtering and for a single label's list. showLoading creates the player and starts a background
 * loader that calls the subclass data hooks, then posts to the main thread to build the tab
 * adapter, the initial RestoreBean and the pager. Events from the inner lists and the label list
 * arrive through anonymous listeners that drive the shared MusicPlayerController and replace
 * playState, the bean given to the pager and list adapters. The player wrappers and the listener
 * callbacks depend on showLoading having run first.
 */
package com.elnenor.beautymusiclibs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.viewpager.widget.ViewPager;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.beautymusiclibs.adpter.AbsInnerListAdapter;
import com.elnenor.beautymusiclibs.adpter.InnerListAdapter;
import com.elnenor.beautymusiclibs.adpter.OuterPagerAdapter;
import com.elnenor.beautymusiclibs.adpter.TabAdapter;
import com.elnenor.beautymusiclibs.bean.AnimatorConfig;
import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.beautymusiclibs.bean.PageTypeTabConfig;
import com.elnenor.beautymusiclibs.bean.RestoreBean;
import com.elnenor.beautymusiclibs.controller.MusicPlayerController;
import com.elnenor.beautymusiclibs.decoration.TabItemDecoration;
import com.elnenor.beautymusiclibs.imp.DebouncedClickListener;
import com.elnenor.beautymusiclibs.imp.OnPageChangeListenerAdapter;
import com.elnenor.beautymusiclibs.player.MusicEventListener;
import com.elnenor.beautymusiclibs.player.MusicInfoCallback;
import com.elnenor.beautymusiclibs.player.MusicLoadCallback;
import com.elnenor.beautymusiclibs.player.MusicPlayerCallback;
import com.elnenor.beautymusiclibs.player.MusicStateCallback;
import com.elnenor.beautymusiclibs.player.MusicThemeProvider;
import com.elnenor.beautymusiclibs.player.MusicViewActions;
import com.elnenor.beautymusiclibs.player.PlaybackStateProvider;
import com.elnenor.beautymusiclibs.utils.DensityUtils;
import com.elnenor.beautymusiclibs.utils.ItemStateHolder;
import com.elnenor.beautymusiclibs.utils.ObjectAnimatorAssist;
import com.elnenor.beautymusiclibs.utils.RecyclerUtils;
import com.elnenor.beautymusiclibs.widget.LabelFlowLayout;
import com.elnenor.beautymusiclibs.widget.MusicLabelListView;
import com.elnenor.media.AVUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implements the player, state and theme callback interfaces itself. The anonymous forwarders
 * below pass their calls to these methods, so a subclass override reaches the adapters and the
 * label list too.
 */
public abstract class AbsMusicListView extends ConstraintLayout implements MusicViewActions, MusicStateCallback, MusicPlayerCallback, MusicThemeProvider {

    /**
     * The spinner view and its drawable are only created in showLoading and stay null until then;
     * the loader's posted task stops the drawable and hides the view.
     */
    public AppCompatImageView loadingImage;
    public CircularProgressDrawable loadingDrawable;
    /**
     * Rounded rectangle built in initView with a fixed colour and a 33 dp corner radius.
     */
    public GradientDrawable gradientBg;
    public ImageView filterButton;
    /**
     * Tab strip created in addTypeBar. Tab i and pager page i both stand for musicTypes.get(i), so
     * the two are kept in step by index.
     */
    public RecyclerView typeBar;
    public ViewPager pager;
    public ImageView cancelButton;
    public LabelFlowLayout labelFlowLayout;
    public MusicLabelListView labelListView;
    public OuterPagerAdapter outerAdapter;
    public TabAdapter tabAdapter;
    /**
     * Bound to the main looper. It carries the loader's UI work and the delayed scroll to the
     * playing item, is shared with the pager and label-list adapters, and is emptied in
     * onDetachedFromWindow.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Tab names in display order. It is written on the loader thread and read on the main thread,
     * and stays null until getMusicTypeList returns a non-null list.
     */
    public ArrayList<String> musicTypes;
    public AnimatorListenerAdapter hideAnimatorListener;
    /**
     * Created in showLoading. The listener callbacks call it without a null check, so they rely on
     * showLoading having run.
     */
    public MusicPlayerController player;
    /**
     * The current play and restore state, and null when there is nothing to restore. saveState and
     * createPlayState replace it with a new object, refreshTabByTag clears it, and it is re-sent
     * to outerAdapter after each change so the adapter holds the same bean.
     */
    public RestoreBean playState;
    /**
     * Set on the main thread from the loader's result; onPageChanged reads it to decide whether
     * the local-music page shows the empty view.
     */
    ArrayList<MusicAdapter> localMusics;
    private Thread loadThread;
    private TextView emptyView;
    /**
     * Set on detach so that a pending scrollToPlaying task does not load music into a released
     * player.
     */
    boolean released;
    /**
     * May be null; it is only handed to the TabAdapter when the tabs are built.
     */
    @Nullable
    public PageTypeTabConfig tabConfig;

    /**
     * The pager adapter reports a loaded RestoreBean here; the view adopts it and hands it back to
     * outerAdapter so both refer to one object.
     */
    MusicInfoCallback playStateListener = new MusicInfoCallback() {
        @Override
        public void onInfoLoaded(RestoreBean restoreBean) {
            playState = restoreBean;
            if (outerAdapter != null) {
                outerAdapter.setRestoreBean(playState);
            }
        }
    };

    /**
     * Passed to the pager adapter, the label list and the player's progress provider. It routes
     * every call through this view's overridable methods rather than fixed defaults.
     */
    MusicPlayerCallback adapterCallback = new MusicPlayerCallback() {

        @Override
        public long getPositionFor(MusicAdapter musicAdapter) {
            return AbsMusicListView.this.getPositionFor(musicAdapter);
        }

        @Override
        public boolean isActive() {
            return AbsMusicListView.this.isActive();
        }

        @Override
        public ItemStateHolder createDownloadTask(MusicAdapter musicAdapter, int position, MusicLoadCallback loadCallback) {
            return AbsMusicListView.this.createDownloadTask(musicAdapter, position, loadCallback);
        }

        @Override
        public void onPlayFile(MusicAdapter musicAdapter, String filePath) {
            AbsMusicListView.this.onPlayFile(musicAdapter, filePath);
        }

        @Override
        public void onProgress(MusicAdapter musicAdapter, long progress, long duration) {
            AbsMusicListView.this.onProgress(musicAdapter, progress, duration);
        }

        @Override
        public boolean shouldPlay(MusicAdapter musicAdapter, int position) {
            return AbsMusicListView.this.shouldPlay(musicAdapter, position);
        }
    };

    /**
     * Forwards the lifecycle callbacks from the pager adapter and the label list to this view's
     * MusicStateCallback methods.
     */
    MusicStateCallback lifecycleListener = new MusicStateCallback() {
        @Override
        public void onShow(Context context) {
            AbsMusicListView.this.onShow(context);
        }

        @Override
        public void onHide(Context context) {
            AbsMusicListView.this.onHide(context);
        }

        @Override
        public void onEnter(Context context) {
            AbsMusicListView.this.onEnter(context);
        }

        @Override
        public void onStop(Context context) {
            AbsMusicListView.this.onStop(context);
        }

        @Override
        public void onLeave(Context context) {
            AbsMusicListView.this.onLeave(context);
        }

        @Override
        public void onShowAnimated(Context context, boolean animate) {
            AbsMusicListView.this.onShowAnimated(context, animate);
        }
    };

    /**
     * Receives events from the lists inside the pager. Unlike labelMusicListener, these callbacks
     * do not rebuild playState themselves.
     */
    MusicEventListener innerMusicListener = new MusicEventListener() {

        @Override
        public void onPreparedWith(MusicAdapter selected, MusicPlayerController.NetPreparedListener listener, int position, int type) {
            // Runs before player.setMusic, so it compares the new item's type with the type still
            // saved in playState and resets the old tab's item when they differ.
            changeTab(selected.getResType());
            player.setNetPlayerOnPreparedListener(listener);
            player.setMusic(selected);
            bindMusic(selected);
        }

        @Override
        public void onPlay(MusicAdapter selected, int position, int type) {
            player.startPlayback();
        }

        @Override
        public void onPause(MusicAdapter selected, int position, int type) {
            player.pauseByUser();
        }

        @Override
        public void onStopped(MusicAdapter selected, int position, int type) {
            player.stopPlayback();
        }

        @Override
        public void onClipChanged(MusicAdapter selected, int minProgress, int maxProgress, int position, int type) {
            // Plays the selected range, then reports it to the onMusicProgress hook; the int
            // bounds widen to long.
            player.playClip(minProgress, maxProgress);
            onMusicProgress(selected, minProgress, maxProgress);
        }

        @Override
        public void onPlaybackProgress(MusicAdapter selected, long progress, long duration, int position, int type) {

        }

        // The event string is used as a type key. When getTypeMusics returns a list for it, the
        // label list opens for that key; showLabelList still ignores an empty list or one that is
        // already open.
        @Override
        public void onError(String event) {
            if (TextUtils.isEmpty(event)) {
                return;
            }
            ArrayList<MusicAdapter> musicAdapters = getTypeMusics(event);
            if (musicAdapters == null) {
                return;
            }
            showLabelList(event, musicAdapters);
        }

        @Override
        public void onSeek(MusicAdapter selected, int position, int type) {

        }

        @Override
        public void onResumed(MusicAdapter selected, int position, int type) {

        }

        @Override
        public void onComplete(MusicAdapter selected, int position, int type) {

        }
    };

    /**
     * Receives events from the label-list overlay. Each playback change rebuilds playState and
     * pushes it into the pager through notifyPlayChanged, so the pager's lists mirror what plays
     * in the overlay.
     */
    MusicEventListener labelMusicListener = new MusicEventListener() {

        @Override
        public void onPreparedWith(MusicAdapter selected, MusicPlayerController.NetPreparedListener listener, int position, int type) {
            player.setNetPlayerOnPreparedListener(listener);
            player.setMusic(selected);
            bindMusic(selected);
            // With no saved state, onItemPlay builds one and switches the pager to the item's
            // type; otherwise onAdapterSelected first resets the previously playing item.
            if (playState == null) {
                onItemPlay(selected, position, type);

            } else {
                onAdapterSelected(selected, position, type);
            }
        }

        @Override
        public void onPlay(MusicAdapter selected, int position, int type) {
            player.startPlayback();
            notifyPlayChanged(selected, position, type);

        }

        @Override
        public void onPause(MusicAdapter selected, int position, int type) {
            player.pauseByUser();
            notifyPlayChanged(selected, position, type);
        }

        @Override
        public void onStopped(MusicAdapter selected, int position, int type) {
            player.stopPlayback();
            notifyPlayChanged(selected, position, type);
        }

        @Override
        public void onResumed(MusicAdapter selected, int position, int type) {
            onAdapterSelected(selected, position, type);

        }

        @Override
        public void onComplete(MusicAdapter selected, int position, int type) {
            notifyPlayChanged(selected, position, type);
        }

        @Override
        public void onClipChanged(MusicAdapter selected, int minProgress, int maxProgress, int position, int type) {
            player.playClip(minProgress, maxProgress);
            notifyPlayChanged(selected, position, type);
        }

        @Override
        public void onSeek(MusicAdapter selected, int position, int type) {
            notifyPlayChanged(selected, position, type);

        }

        @Override
        public void onPlaybackProgress(MusicAdapter selected, long progress, long duration, int position, int type) {

        }

        @Override
        public void onError(String event) {

        }
    };

    /**
     * Centres the tapped tab and switches the page. ViewPager calls pageChangeListener when the
     * selected page changes, and that listener selects the tab.
     */
    TabAdapter.OnItemClickListener tabClickListener = new TabAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(int position, String tag) {
            RecyclerUtils.centerItem(typeBar, position, true, true);
            pager.setCurrentItem(position);
            onTypeClick(getContext());
        }
    };

    /**
     * Keeps the tab strip in step with swipes, reloads the current page, hands the page's tag to
     * its adapter and toggles the empty view.
     */
    OnPageChangeListenerAdapter pageChangeListener = new OnPageChangeListenerAdapter() {
        @Override
        public void onPageSelected(int position) {
            RecyclerUtils.centerItem(typeBar, position, true, true);
            tabAdapter.selectTab(position);
            Log.i("onPageSelected", "onPageSelected: ");
            outerAdapter.reloadCurrentPage();
            // Looks up the pager child at the same index as the page. The casts require pager
            // children to be RecyclerViews with String tags and InnerListAdapter adapters;
            // anything else throws ClassCastException.
            RecyclerView page = (RecyclerView) pager.getChildAt(position);
            if (page != null) {
                Log.i("bbb", "1: ");
                String tag = (String) page.getTag();
                AbsInnerListAdapter infinitePagerAdapter = (InnerListAdapter) page.getAdapter();
                if (infinitePagerAdapter != null) {
                    infinitePagerAdapter.setCustomKey(tag);
                    Log.i("bbb", "2: ");
                }
            }
            onPageChanged(position);
        }
    };

    /**
     * Choosing a label opens that label's list over the panel. Cancelling goes through
     * removeLabelFlowLayout, which also resumes playback paused when the flow opened.
     */
    LabelFlowLayout.LabelSelectListener labelClickListener = new LabelFlowLayout.LabelSelectListener() {
        @Override
        public void onLabelSelected(String label) {
            showLabelList(label, getTypeMusics(label));
            onLabelClick(getContext());
        }

        @Override
        public void cancel() {
            removeLabelFlowLayout();
            onLabelFlowCancel();
        }
    };

    /**
     * Each panel counts as shown while its field is non-null; the remove methods null the fields.
     */
    public boolean isLabelListShown() {
        return labelListView != null;
    }

    public boolean isLabelFlowShown() {
        return labelFlowLayout != null;
    }

    /**
     * The back arrow slides the list out and removes it when the animation ends. The filter arrow
     * removes the list at once, pauses the player and opens the label flow if it is not already
     * open.
     */
    MusicLabelListView.OnTopBarListener topBarListener = new MusicLabelListView.OnTopBarListener() {
        @Override
        public void onLeftClick() {
            hideLabelListView();
            onLabelListBack();
        }

        @Override
        public void onRightClick() {
            removeLabelListView();
            if (player != null) {
                player.pauseTemporarily();
            }
            if (labelFlowLayout == null) {
                showLabelFlowLayout();
            }
            onLabelListFilter();
        }
    };

    /**
     * Debounced, so repeated taps are filtered before reaching this method. The root layout uses
     * this listener too, but a click on it matches neither button and does nothing.
     */
    DebouncedClickListener viewClickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (v == null) {
                return;
            }
            if (v == cancelButton) {
                // Closes the topmost layer (label list, else label flow, else the whole panel),
                // then calls the onLoadStart callback.
                closeLabelOrList();
                onLoadStart();
            }
            if (v == filterButton) {
                // Opens the label flow only when none is shown, then calls onError with the
                // context.
                if (labelFlowLayout == null) {
                    showLabelFlowLayout();
                    onError(getContext());
                }
            }
        }
    };

    /**
     * Shrinks the touched view to 85% on press and restores it on release, then calls performClick
     * on this layout. It returns false so the view's own click listener still receives the tap.
     */
    View.OnTouchListener touchScaleListener = (v, event) -> {
        if (v == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setScaleX(0.85f);
                v.setScaleY(0.85f);
                break;
            case MotionEvent.ACTION_UP:
                v.setScaleX(1.0f);
                v.setScaleY(1.0f);
                performClick();
                break;
        }
        return false;
    };

    /**
     * The config must be non-null. initView calls overridable methods (onLoadEnd and the
     * background getters), which run before the subclass's field initialisers, so a subclass
     * override cannot use its own fields there.
     */
    public AbsMusicListView(Context context, AnimatorConfig config) {
        super(context, null);
        config.getHideListener();
        hideAnimatorListener = config.getHideListener();
        tabConfig = config.getTabConfig();
        initView();
    }

    /**
     * These wrappers do nothing before showLoading has created the player.
     */
    public void resumePlayer() {
        if (player != null) {
            player.resume();
        }
    }

    public void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Stops by the user-pause path, not by a full stop.
     */
    public void stopPlayer() {
        if (player != null) {
            player.pauseByUser();
        }
    }

    /**
     * Only suspends playback; the player is released in onDetachedFromWindow.
     */
    public void releasePlayer() {
        if (player != null) {
            player.suspendPlayback();
        }
    }

    /**
     * Refreshes the playing row on whichever loaded page is tagged with the saved type. If no
     * loaded page has that tag, playback is suspended. Every RecyclerView child must carry a
     * non-null tag, since getTag().equals is called directly.
     */
    public void refreshCurrentTab() {
        if (playState == null) {
            return;
        }
        String musicType = playState.getMusicType();
        if (TextUtils.isEmpty(musicType)) {
            return;
        }
        // A saved download state of 2 is rewritten to play state 3 before the page redraws its
        // items.
        if (playState.getMusicDownloadState() == 2) {
            playState.setMusicPlayState(3);
        }
        boolean found = false;
        int childCount = pager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = pager.getChildAt(i);
            if (child instanceof RecyclerView) {
                if (child.getTag().equals(musicType)) {
                    found = true;
                    RecyclerView recyclerView = (RecyclerView) child;
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter instanceof InnerListAdapter) {
                        InnerListAdapter infiniteInnerListAdapter = (InnerListAdapter) adapter;
                        infiniteInnerListAdapter.refreshPlayingItems();
                    }
                    break;
                }
            }
        }
        if (!found) {
            releasePlayer();
        }
    }

    /**
     * Restores only when the saved play state is 3 or 1. Each matching tab scrolls the strip, sets
     * the page and scrolls the current list to the saved position. musicTypes must be non-null
     * here.
     */
    protected void restorePlaying() {
        if (playState == null) {
            return;
        }
        String musicType = playState.getMusicType();
        int position = playState.getPosition();
        if (TextUtils.isEmpty(musicType)) {
            return;
        }
        int musicPlayState = playState.getMusicPlayState();
        if ((musicPlayState != 3 && musicPlayState != 1)) {
            return;
        }
        // The loop does not stop at a match, so with duplicate names the last one wins: for types
        // [A, B, A] and saved type A, the pager ends on index 2.
        for (int i = 0; i < musicTypes.size(); i++) {
            String tabName = musicTypes.get(i);
            if (TextUtils.isEmpty(tabName)) {
                continue;
            }
            if (musicType.equals(tabName)) {
                RecyclerUtils.scrollToCenter(typeBar, i);
                pager.setCurrentItem(i);
                if (outerAdapter != null) {
                    RecyclerView primaryView = (RecyclerView) outerAdapter.getCurrentView();
                    RecyclerUtils.scrollToItem(primaryView, position);
                }
            }
        }
    }

    public void removeLabelListView() {
        if (labelListView != null) {
            removeView(labelListView);
            labelListView = null;
        }
    }

    /**
     * The flow layout pauses the player when it opens (showLabelFlowLayout), so this removal
     * resumes any pending playback.
     */
    public void removeLabelFlowLayout() {
        if (labelFlowLayout != null) {
            removeView(labelFlowLayout);
            labelFlowLayout = null;
            if (player != null) {
                player.resumeIfPending();
            }
        }
    }

    /**
     * saveState runs first so that the adapter and the current list receive the new bean, not the
     * previous one.
     */
    private void notifyPlayChanged(MusicAdapter musicAdapter, int type, int position) {
        saveState(musicAdapter, type, position);
        notifyOuterAdapter();
        bindInnerAdapter(musicAdapter);
    }

    private void notifyOuterAdapter() {
        if (outerAdapter == null) {
            return;
        }
        outerAdapter.setRestoreBean(playState);
    }

    /**
     * Builds a new bean on each call; adapters still holding the old one see the change only when
     * setRestoreBean or restoreState is called afterwards. The download state is stored as 111 or
     * 555, and the select duration goes through adapterCallback so a subclass getPositionFor
     * applies.
     */
    private void saveState(MusicAdapter selected, int type, int position) {
        playState = new RestoreBean();
        playState.setStartDuration(selected.getStartSecond());
        playState.setWaveShowState(type);
        playState.setMusicType(selected.getResType());
        playState.setPosition(selected.getPosition());
        playState.setMusicPlayState(position);
        playState.applyMusic((MusicAdapter) selected.clone());
        playState.setMusicDownloadState(selected.isDownloaded() ? 111 : 555);
        playState.setSelectDuration(adapterCallback.getPositionFor(selected));
    }

    /**
     * Returns when nothing is saved, the type is empty, or the type is unchanged. Otherwise it
     * resets the old item: with saved type A and selected type B, it calls refreshTabByTag("A").
     */
    private void changeTab(String resType) {
        if (playState == null) {
            return;
        }
        if (TextUtils.isEmpty(resType)) {
            return;
        }
        String musicType = playState.getMusicType();
        if (resType.equals(musicType)) {
            return;
        }
        refreshTabByTag(musicType);
    }

    /**
     * Works on the pager's current page, whatever type it shows. It scrolls that list to the
     * music's position and restores playState into its adapter.
     */
    private void bindInnerAdapter(MusicAdapter musicAdapter) {
        if (outerAdapter == null) {
            return;
        }
        RecyclerView primaryView = (RecyclerView) outerAdapter.getCurrentView();
        if (primaryView == null) {
            return;
        }
        int position = musicAdapter.getPosition();
        RecyclerUtils.scrollToItem(primaryView, position);
        AbsInnerListAdapter adapter = (InnerListAdapter) primaryView.getAdapter();
        if (adapter == null) {
            return;
        }
        adapter.restoreState(playState);
    }

    /**
     * If the type is not in musicTypes, indexOf returns -1, and any exception from the scroll or
     * page change is caught and printed.
     */
    private void scrollToType(MusicAdapter musicAdapter) {
        if (musicTypes == null || musicTypes.isEmpty()) {
            return;
        }
        try {
            String resType = musicAdapter.getResType();
            int index = musicTypes.indexOf(resType);
            RecyclerUtils.scrollToCenter(typeBar, index);
            pager.setCurrentItem(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Default select duration. saveState, and the player's progress provider set in showLoading,
     * both go through this method.
     */
    @Override
    public long getPositionFor(MusicAdapter musicAdapter) {
        return musicAdapter.getSelectDuration();
    }

    /**
     * By default the callbacks always report active.
     */
    @Override
    public boolean isActive() {
        return true;
    }

    /**
     * By default an item plays only when it has a non-empty local file path.
     */
    @Override
    public boolean shouldPlay(MusicAdapter musicAdapter, int position) {
        String localPath = musicAdapter.getFilePath();
        return !TextUtils.isEmpty(localPath);
    }

    /**
     * Like notifyPlayChanged, but switches the pager to the item's type before binding, because
     * bindInnerAdapter works on the current page.
     */
    private void onItemPlay(MusicAdapter selected, int type, int position) {
        saveState(selected, type, position);
        notifyOuterAdapter();
        scrollToType(selected);
        bindInnerAdapter(selected);
    }

    @Nullable
    @Override
    public ItemStateHolder createDownloadTask(MusicAdapter musicAdapter, int position, MusicLoadCallback loadStateChanged) {
        return new ItemStateHolder.DefaultItemStateHolder(musicAdapter, position, loadStateChanged);
    }

    /**
     * Needs a non-null playState with a non-null type. When the saved slot differs, the old item
     * is reset first: saved (A, 3) and chosen (A, 5) reset item 3 on page A, then the new state is
     * saved.
     */
    private void onAdapterSelected(MusicAdapter music, int position, int type) {
        int position1 = music.getPosition();
        String resType = music.getResType();
        int position2 = playState.getPosition();
        String musicType = playState.getMusicType();
        if ((position2 != position1) || !(musicType.equals(resType))) {
            refreshTabByTag(musicType);
        }
        onItemPlay(music, position, type);
    }

    /**
     * findViewWithTag only finds pages currently attached to the pager. A missing page clears
     * playState in this view and the pager adapter and suspends the player, which must exist.
     * Otherwise the item at the saved position is reset.
     */
    private void refreshTabByTag(String resType) {
        RecyclerView tagList = (RecyclerView) pager.findViewWithTag(resType);
        if (tagList == null) {
            playState = null;
            if (outerAdapter != null) {
                outerAdapter.setRestoreBean(playState);
            }
            player.suspendPlayback();
            return;
        }
        AbsInnerListAdapter adapter = (InnerListAdapter) tagList.getAdapter();
        if (adapter == null) {
            return;
        }
        adapter.resetItem(playState.getPosition());
    }

    /**
     * Ignores a null or empty list and any call while a list is already open. The 0 × 0 size with
     * all four parent constraints stretches the list over the whole panel; it is placed at screen
     * width, then translationX is animated from 0 to screen width over 300 ms.
     */
    public void showLabelList(String resType, ArrayList<MusicAdapter> musicAdapters) {
        if (musicAdapters == null || musicAdapters.isEmpty()) {
            return;
        }
        if (labelListView != null) {
            return;
        }
        labelListView = new MusicLabelListView(getContext());
        labelListView.setTranslationX(ShareData.getScreenW());
        labelListView.setOnTopBarListener(topBarListener);
        LayoutParams layoutParams = new LayoutParams(0, 0);
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        addView(labelListView, layoutParams);
        Drawable musicLabelListBg = getMusicLabelListBg();
        if (musicLabelListBg != null) {
            labelListView.setBackground(musicLabelListBg);
        }
        onLabelListShown();
        // onLabelListShown runs before the data is set. The list shares this view's listeners,
        // callbacks and handler.
        labelListView.setLabelData(resType, musicAdapters, labelMusicListener, lifecycleListener, adapterCallback, handler);
        ObjectAnimatorAssist.Builder builder = new ObjectAnimatorAssist.Builder();
        builder.setTarget(labelListView);
        builder.setDuration(300);
        builder.setFrom(0);
        builder.setTo(ShareData.getScreenW());
        builder.setProperty("translationX");
        builder.build().start();
    }

    /**
     * Uses musicTypes and the current playState as they stand, so the loader builds playState just
     * before this call. All four listeners are attached before the adapter is set on the pager.
     */
    public void setupPager(LinkedHashMap<String, ArrayList<MusicAdapter>> musicMap) {
        outerAdapter = new OuterPagerAdapter(musicTypes, musicMap, playState, handler);
        outerAdapter.setMusicActionListener(playStateListener);
        outerAdapter.setOnMusicEventsListener(innerMusicListener);
        outerAdapter.setItemAnimationConfig(lifecycleListener);
        outerAdapter.setDurationProvider(adapterCallback);
        pager.setAdapter(outerAdapter);
    }

    /**
     * Does no scrolling itself; it only asks the list's adapter to refresh the item state at the
     * position.
     */
    public void scrollInnerTo(RecyclerView recyclerView, int position) {
        if (recyclerView == null) {
            return;
        }
        AbsInnerListAdapter adapter = (InnerListAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        adapter.refreshItemState(position);
    }

    /**
     * Creates at most one empty view, placed at the pager's 172 dp top margin so it covers the
     * page area.
     */
    public void showEmpty() {
        if (emptyView != null) {
            return;
        }
        emptyView = new TextView(getContext());
        emptyView.setText("空");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        emptyView.setTextColor(0xFF444444);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.topToTop = LayoutParams.PARENT_ID;
        layoutParams.topMargin = DensityUtils.dp(172);
        addView(emptyView, layoutParams);
    }

    private void removeEmptyView() {
        if (emptyView == null) {
            return;
        }
        removeView(emptyView);
        emptyView = null;
    }

    /**
     * An out-of-range position falls back to an empty type, which removes the empty view. The
     * local-music tab comes from getMusicTypeList, so it can exist with no local data, and it then
     * shows the empty view.
     */
    private void onPageChanged(int position) {
        if (musicTypes == null || musicTypes.isEmpty()) {
            return;
        }
        String type;
        try {
            type = musicTypes.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            type = "";
        }
        if (type.equals("本地音乐")) {
            if (localMusics == null || localMusics.isEmpty()) { //无本地音乐
                showEmpty();
            } else {
                removeEmptyView();
            }
        } else {
            removeEmptyView();
        }
    }

    /**
     * Hooks for subclasses, called as the label panels open and close; they do nothing here.
     */
    protected void onLabelListShown() {
    }

    protected void onLabelListBack() {
    }

    protected void onLabelListFilter() {
    }

    protected void onLabelFlowShown() {
    }

    protected void onLabelFlowCancel() {
    }

    /**
     * A label was chosen; does nothing here.
     */
    public void onLabelClick(Context context) {
    }

    /**
     * A music type's tab was tapped; does nothing here.
     */
    public void onTypeClick(Context context) {
    }

    /**
     * Null is accepted; showLabelList ignores a null list, and onError returns early.
     */
    public abstract ArrayList<MusicAdapter> getTypeMusics(String resType);

    public void onMusicProgress(MusicAdapter musicAdapter, long min, long max) {
    }

    /**
     * Queried each time the label flow opens.
     */
    public abstract List<MusicAdapter.MusicLabelAdapter> getLabelList();

    /**
     * Runs on the loader thread. An empty list stops loading and leaves the spinner running; a
     * null list keeps the previous musicTypes.
     */
    @WorkerThread
    public abstract List<String> getMusicTypeList();

    /**
     * Called on the main thread by createPlayState and again by scrollToPlaying.
     */
    public abstract MusicAdapter getCurrentMusic();

    /**
     * Null is treated as an empty map.
     */
    @WorkerThread
    public abstract LinkedHashMap<String, ArrayList<MusicAdapter>> loadMusicMap();

    /**
     * A non-empty result is put under the local-music key, replacing any entry loadMusicMap
     * returned for that key.
     */
    @WorkerThread
    public abstract ArrayList<MusicAdapter> loadLocalMusics();

    /**
     * Animates translationY from screen height to 0 over 300 ms; the config's hide listener
     * receives the animation events.
     */
    public void hideView() {
        ObjectAnimatorAssist.Builder builder = new ObjectAnimatorAssist.Builder();
        builder.setTarget(this);
        builder.setDuration(300);
        builder.setFrom(ShareData.getScreenH());
        builder.setTo(0);
        builder.setProperty("translationY");
        builder.setListener(hideAnimatorListener);
        builder.build().start();
    }

    /**
     * The onLoadEnd callback runs first, before any child view exists.
     */
    public void initView() {
        onLoadEnd();
        gradientBg = new GradientDrawable();
        gradientBg.setShape(GradientDrawable.RECTANGLE);
        gradientBg.setColor(0xFFF5808E);
        gradientBg.setCornerRadius(DensityUtils.dp(33));
        initLayout();
    }

    /**
     * Adds a full-screen spinner, creates the player, and starts the loader. Each call makes a new
     * player and thread and replaces both fields.
     */
    public void showLoading() {
        loadingDrawable = new CircularProgressDrawable(getContext());
        loadingDrawable.setArrowEnabled(false);
        loadingDrawable.setCenterRadius(DensityUtils.dp(40));
        loadingDrawable.setStrokeWidth(DensityUtils.dp(4));
        loadingDrawable.setStrokeCap(Paint.Cap.ROUND);
        loadingDrawable.setColorSchemeColors(0xFFFFFFFF);
        loadingImage = new AppCompatImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.topToTop = LayoutParams.PARENT_ID;
        layoutParams.leftToLeft = LayoutParams.PARENT_ID;
        layoutParams.rightToRight = LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = LayoutParams.PARENT_ID;
        loadingImage.setImageDrawable(loadingDrawable);
        addView(loadingImage, layoutParams);
        loadingDrawable.start();
        player = new MusicPlayerController(getContext());
        // The player reads position and activity through adapterCallback, so subclass overrides
        // reach the player as well.
        player.setProgressProvider(new PlaybackStateProvider() {
            @Override
            public long getPositionFor(MusicAdapter musicAdapter) {
                return adapterCallback.getPositionFor(musicAdapter);
            }

            @Override
            public boolean isActive() {
                return adapterCallback.isActive();
            }
        });
        loadThread = new Thread(new MusicLoader());
        loadThread.start();
    }

    // Loads the music lists off the main thread, then builds the tabs and pages on the main thread.
    private class MusicLoader implements Runnable {
        /**
         * Runs on the background thread. Only the posted block touches views; returning early
         * before the post leaves the spinner visible.
         */
        @Override
        public void run() {
            final LinkedHashMap<String, ArrayList<MusicAdapter>> musicMap = loadMusicMap();
            LinkedHashMap<String, ArrayList<MusicAdapter>> finalMusicMap = musicMap == null ? new LinkedHashMap<>() : musicMap;
            final ArrayList<MusicAdapter> localMusics = loadLocalMusics();
            if (localMusics != null && !localMusics.isEmpty()) {
                finalMusicMap.put("本地音乐", localMusics);
            }
            List<String> musicTypeList = getMusicTypeList();
            if (musicTypeList != null) {
                musicTypes = new ArrayList<>(musicTypeList);
            }
            // Loading stops when the type list is empty or no music was found at all.
            if (musicTypes != null && musicTypes.isEmpty()) {
                return;
            }
            if (finalMusicMap.isEmpty()) {
                return;
            }
            LinkedHashMap<String, ArrayList<MusicAdapter>> finalMusicMap1 = finalMusicMap;
            // The UI work is posted to the main thread; onDetachedFromWindow removes it if it has
            // not run yet.
            handler.post(() -> {
                AbsMusicListView.this.localMusics = localMusics;

                loadingDrawable.stop();
                loadingImage.setVisibility(GONE);
                tabAdapter = new TabAdapter(musicTypes, tabConfig);
                tabAdapter.setOnItemClickListener(tabClickListener);
                typeBar.setAdapter(tabAdapter);

                // createPlayState must come before setupPager, which hands playState to the
                // adapter, and scrollToPlaying comes after, once the pager has an adapter.
                createPlayState();
                setupPager(finalMusicMap1);
                scrollToPlaying();
            });
        }
    }

    /**
     * Leaves playState unchanged when there is no current music; otherwise it builds a bean with
     * play state 0 from the music's own fields.
     */
    private void createPlayState() {
        MusicAdapter musicAdapter = getCurrentMusic();
        if (musicAdapter == null) {
            return;
        }
        playState = new RestoreBean();
        playState.setStartDuration(musicAdapter.getStartSecond());
        playState.setWaveShowState(musicAdapter.getWaveShowState());
        playState.setMusicType(musicAdapter.getResType());
        playState.setPosition(musicAdapter.getPosition());
        playState.setSelectDuration(musicAdapter.getSelectDuration());
        playState.setMusicPlayState(0);
    }

    /**
     * Runs 50 ms later on the main thread. It moves the tab strip, the pager and the current list
     * to the current music, then loads it into the player unless the view was detached meanwhile.
     */
    private void scrollToPlaying() {
        MusicAdapter musicAdapter = getCurrentMusic();
        if (musicAdapter == null) {
            return;
        }
        handler.postDelayed(() -> {
            if (!musicTypes.contains(musicAdapter.getResType())) {
                return;
            }
            int index = musicTypes.indexOf(musicAdapter.getResType());
            RecyclerUtils.scrollToCenter(typeBar, index);
            pager.setCurrentItem(index);
            if (outerAdapter != null) {
                RecyclerUtils.scrollToItem((RecyclerView) outerAdapter.getCurrentView(), musicAdapter.getPosition());
            }
            if (!released) {
                player.loadMusic(musicAdapter, false);
            }
        }, 50L);
    }

    /**
     * The bar sits in a full-width RelativeLayout 98 dp below the top; it is 50 dp tall, has a 38
     * dp left margin and is placed right of the music_null id.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void addTypeBar() {
        RelativeLayout singleArea = new RelativeLayout(getContext());
        ConstraintLayout.LayoutParams layoutParams0 = new ConstraintLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParams0.leftToLeft = LayoutParams.PARENT_ID;
        layoutParams0.rightToRight = LayoutParams.PARENT_ID;
        layoutParams0.topToTop = LayoutParams.PARENT_ID;
        layoutParams0.topMargin = DensityUtils.dp(98);
        addView(singleArea, layoutParams0);

        typeBar = new RecyclerView(getContext());
        typeBar.setId(R.id.music_type_bar);
        typeBar.setItemAnimator(null);
        typeBar.setOverScrollMode(View.OVER_SCROLL_NEVER);
        typeBar.addItemDecoration(new TabItemDecoration());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        typeBar.setLayoutManager(layoutManager);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp(50));
        layoutParams.leftMargin = DensityUtils.dp(38);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.music_null);
        singleArea.addView(typeBar, layoutParams);
    }

    /**
     * Both buttons are 80 dp squares. The cancel button is centred horizontally with a 3 dp top
     * margin, and the filter button is pinned to the right edge with 20 and 19 dp padding around
     * its icon.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void addButtons() {
        cancelButton = new ImageView(getContext());
        cancelButton.setOnClickListener(viewClickListener);
        cancelButton.setOnTouchListener(touchScaleListener);
        cancelButton.setImageResource(R.drawable.music_ic_tab_cancel);
        LayoutParams layoutParams = new LayoutParams(DensityUtils.dp(80), DensityUtils.dp(80));
        layoutParams.leftToLeft = LayoutParams.PARENT_ID;
        layoutParams.rightToRight = LayoutParams.PARENT_ID;
        layoutParams.topMargin = DensityUtils.dp(3);
        addView(cancelButton, layoutParams);

        int px = DensityUtils.dp(20);
        int top = DensityUtils.dp(19);
        filterButton = new ImageView(getContext());
        filterButton.setPadding(px, top, px, top);
        filterButton.setOnClickListener(viewClickListener);
        filterButton.setOnTouchListener(touchScaleListener);
        filterButton.setImageResource(R.drawable.music_label_filter);
        LayoutParams layoutParams1 = new LayoutParams(DensityUtils.dp(80), DensityUtils.dp(80));
        layoutParams1.rightToRight = LayoutParams.PARENT_ID;
        layoutParams1.leftMargin = DensityUtils.dp(20);
        addView(filterButton, layoutParams1);
    }

    /**
     * Views added later draw above earlier ones, so the overlays added after these (label panels,
     * empty view) cover them.
     */
    public void initLayout() {
        setOnClickListener(viewClickListener);
        Drawable musicTypeListViewBg = getMusicTypeListViewBg();
        if (musicTypeListViewBg != null) {
            setBackground(musicTypeListViewBg);
        }

        addButtons();
        addTypeBar();
        addPager();
    }

    /**
     * Releases the player and interrupts the loader thread, which only has an effect if it blocks
     * interruptibly or checks its interrupt flag. Clearing the handler cancels the posted UI setup
     * and the delayed scroll.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        released = true;
        if (player != null) {
            player.release();
        }
        if (loadThread != null && loadThread.isAlive()) {
            loadThread.interrupt();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Fills the panel below a 172 dp top margin, under the tab strip.
     */
    public void addPager() {
        pager = new ViewPager(getContext());
        pager.addOnPageChangeListener(pageChangeListener);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.topToTop = LayoutParams.PARENT_ID;
        layoutParams.topMargin = DensityUtils.dp(172);
        addView(pager, layoutParams);
    }

    /**
     * Has no guard of its own; callers check labelFlowLayout is null first. The player is paused
     * temporarily here and resumed in removeLabelFlowLayout.
     */
    public void showLabelFlowLayout() {
        labelFlowLayout = new LabelFlowLayout(getContext(), getLabelList());
        labelFlowLayout.setLableViewListener(labelClickListener);
        LayoutParams layoutParams1 = new LayoutParams(0, 0);
        layoutParams1.topToTop = LayoutParams.PARENT_ID;
        layoutParams1.leftToLeft = LayoutParams.PARENT_ID;
        layoutParams1.rightToRight = LayoutParams.PARENT_ID;
        layoutParams1.bottomToBottom = LayoutParams.PARENT_ID;
        addView(labelFlowLayout, layoutParams1);
        Drawable musicLabelViewBg = getMusicLabelViewBg();
        if (musicLabelViewBg != null) {
            labelFlowLayout.setBackground(musicLabelViewBg);
        }
        onLabelFlowShown();
        if (player != null) {
            player.pauseTemporarily();
        }
    }

    /**
     * Closes one layer per call: the label list if open, else the label flow, else the whole panel
     * via hideView.
     */
    private void closeLabelOrList() {
        if (labelListView != null) {
            hideLabelListView();
        } else {
            if (labelFlowLayout != null) {
                removeView(labelFlowLayout);
                labelFlowLayout = null;
            } else {
                hideView();
            }
        }
    }

    /**
     * Needs a non-null labelListView. Until the 300 ms animation ends and removes it,
     * isLabelListShown stays true and showLabelList refuses to open another.
     */
    private void hideLabelListView() {
        ObjectAnimatorAssist.Builder builder = new ObjectAnimatorAssist.Builder();
        builder.setTarget(labelListView);
        builder.setDuration(300);
        builder.setFrom(ShareData.getScreenW());
        builder.setTo(0);
        builder.setProperty("translationX");
        builder.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeLabelListView();
            }
        });
        builder.build().start();
    }
}
