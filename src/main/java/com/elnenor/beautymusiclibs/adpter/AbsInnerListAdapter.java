/*
 * Drives a RecyclerView of music rows: each row can be downloaded, played, paused or stopped, and
 * expanded into a scrollable waveform for choosing where a clip starts. Per-row state lives in
 * parallel sparse arrays keyed by adapter position: play state, download state, waveform display
 * state, clip start and waveform bytes. Click handlers and callbacks change those arrays and then
 * call notifyItemChanged, so onBindViewHolder redraws each row purely from them. Actions are
 * reported to a MusicEventListener, and an optional MusicPlayerCallback can override clip length,
 * download tasks and whether a finished clip is applied. Waveforms are decoded on a worker pool
 * and posted back through the supplied Handler. Snapshots of the active row go into a RestoreBean
 * published to a MusicInfoCallback; a bean can be fed back through the constructor, refreshData or
 * restoreState to rebuild that row.
 */
package com.elnenor.beautymusiclibs.adpter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymusiclibs.R;
import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.beautymusiclibs.bean.RestoreBean;
import com.elnenor.beautymusiclibs.controller.MusicPlayerController;
import com.elnenor.beautymusiclibs.controller.MusicUiHelper;
import com.elnenor.beautymusiclibs.imp.BaseViewHolder;
import com.elnenor.beautymusiclibs.imp.DebouncedClickListener;
import com.elnenor.beautymusiclibs.imp.RecyclableAnimatorListener;
import com.elnenor.beautymusiclibs.imp.ViewAnimationUtils;
import com.elnenor.beautymusiclibs.player.MusicEventListener;
import com.elnenor.beautymusiclibs.player.MusicInfoCallback;
import com.elnenor.beautymusiclibs.player.MusicLoadCallback;
import com.elnenor.beautymusiclibs.player.MusicPlayerCallback;
import com.elnenor.beautymusiclibs.player.MusicStateCallback;
import com.elnenor.beautymusiclibs.player.PlaybackStateProvider;
import com.elnenor.beautymusiclibs.utils.DensityUtils;
import com.elnenor.beautymusiclibs.utils.ItemStateHolder;
import com.elnenor.beautymusiclibs.utils.MusicAnnotation;
import com.elnenor.beautymusiclibs.utils.MusicFileUtils;
import com.elnenor.videologlibs.utils.NetworkUtils;
import com.elnenor.beautymusiclibs.widget.ContentView;
import com.elnenor.beautymusiclibs.widget.MusicCutScrollView;
import com.elnenor.beautymusiclibs.widget.MusicWaveView;
import com.elnenor.beautymusiclibs.widget.RoundRectProgress;
import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.media.AVWaveProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The constructor is package-private, so only subclasses in this package can be created.
 */
public abstract class AbsInnerListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    //当前播放位置
    private int playingPosition = RecyclerView.NO_POSITION;
    //当前选中位置
    private int selectedPosition = RecyclerView.NO_POSITION;

    /**
     * Holds the caller's list object itself, so outside changes to it show up here.
     * initRestoreState replaces null with an empty list, which lets getItemCount call size()
     * without a check.
     */
    private ArrayList<MusicAdapter> musicList;

    /**
     * Must be set before rows are tapped. dispatchStateAction, notifyPlayEvent and
     * ScrollCutListener call it without a null check, while applyCutSelection and onLabelClick do
     * check it.
     */
    private MusicEventListener musicEventsListener;

    //上下文
    private final Context context;
    //线程池
    private final ExecutorService executor;
    //显示的时间
    private final MusicUiHelper timeFormatter;
    //各个Item的状态Map
    private SparseIntArray playStates;
    //各个Item的下载状态Map
    private SparseIntArray downloadStates;
    //各个Item下截取片段的开始位置
    private SparseLongArray playPositions;
    //各个Item波纹数据的Map
    private SparseArray<byte[]> waveDataCache;
    //各个Item的波纹显示条件的Map
    private SparseIntArray waveShowStates;
    //点击事件
    private DebouncedClickListener itemClickListener = new DebouncedClickListener() {
        // Every view wired to this listener carries its row position in its tag, set in
        // onBindViewHolder. Label views instead carry a Pair of row and label index, set in
        // bindLabels. The view id selects the action.
        @Override
        public void onDebouncedClick(View v) {
            if (v.getId() == (R.id.music_label)) {
                onLabelClick(v);
            } else if (v.getId() == (R.id.music_complete_btn)) {
                // The tag is unboxed straight to int, so the view must have been bound with an
                // Integer tag.
                int tag = (int) v.getTag();
                applyCutSelection(v.getContext(), tag);
            } else if (v.getId() == (R.id.music_play_state_icon)) {
                onPlayStateIconClick(v);
            } else if (v.getId() == (R.id.music_bar)) {
                int tag = (int) v.getTag();
                onMusicBarClick(tag);
            } else if (v.getId() == (R.id.music_use_btn)) {
                int tag = (int) v.getTag();
                onUseClicked(v.getContext(), tag);

                // The "use" button also asks playCallback to hide, after onUseClicked has run its
                // download or clip flow.
                if (playCallback != null) {
                    playCallback.onHide(v.getContext());
                }
            }
        }
    };
    //是否显示外部标签
    private boolean showLabels;
    //还原数据对象
    private RestoreBean restoreBean;
    //是否正在恢复
    private boolean restoring;
    /**
     * Compared with the RestoreBean's music type to decide whether a saved state belongs to this
     * list. WaveProgressListener also compares it with customKey.
     */
    private String sourceKey;

    /**
     * Only consulted by WaveProgressListener.isCurrentPlaying, and only while labels are shown.
     */
    private String customKey;
    //外部监听事件
    private MusicInfoCallback stateListener;
    //当前状态对象
    private RestoreBean stateBean;
    /**
     * Receives UI-level notifications such as show, hide, enter, leave and stop; every use is
     * null-checked.
     */
    private MusicStateCallback playCallback;
    /**
     * Optional hook. It overrides clip length, supplies download tasks, decides whether a clip is
     * applied and reports whether the player is active. Each use falls back to default behaviour
     * when it is null.
     */
    private MusicPlayerCallback loaderFactory;
    /**
     * Waveform results from worker threads are posted here before they touch the state arrays or
     * call notifyItemChanged.
     */
    private Handler handler;

    /**
     * Fields must be assigned before initRestoreState, because that method reads musicList,
     * restoreBean and sourceKey. stateBean is created afterwards as a fresh snapshot object.
     */
    AbsInnerListAdapter(Context context, String sourceKey,
                        ArrayList<MusicAdapter> musicList,
                        RestoreBean stateBean, boolean enableLabel, Handler handler) {
        this.context = context;
        // A fixed pool of five threads runs the waveform decode jobs submitted by loadWaveData.
        this.executor = Executors.newFixedThreadPool(5);
        this.timeFormatter = new MusicUiHelper();
        this.restoreBean = stateBean;
        this.showLabels = enableLabel;
        this.sourceKey = sourceKey;
        this.musicList = musicList;
        this.handler = handler;
        initRestoreState();
        this.stateBean = new RestoreBean();
    }

    @Override
    public int getItemCount() {
        // Does not check for null; it relies on initRestoreState having replaced a null list with
        // an empty one.
        return musicList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 builds a ContentView row. Type 1 builds the centred "empty" TextView in
        // onCreateViewHolder.
        if (musicList != null && musicList.size() > 0) {
            return 0;
        }
        return 1;
    }

    public void setOnMusicEventsListener(MusicEventListener listener) {
        this.musicEventsListener = listener;
    }

    /**
     * Writes a row's cached waveform to local storage under the clip length and music id, the same
     * key pair that initRestoreState and restoreState load from. It then redraws the row. If the
     * position no longer exists in the list, the lookup exception is logged and nothing is saved.
     */
    private void cacheWaveData(final int position) {
        handler.post(() -> {
            MusicAdapter music;
            try {
                music = musicList.get(position);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            long musicId = music.getId();
            byte[] byteWave = waveDataCache.get(position);
            //保存到本地缓存
            MusicFileUtils.saveWaveData(String.valueOf(resolveSelectDuration(music)), String.valueOf(musicId), byteWave);
            //刷新界面
            notifyItemChanged(position);
        });
    }

    /**
     * 选择respectPosition音乐截取
     *
     * @param respectPosition 监听点位置
     */
    private void selectItem(int respectPosition) {
        // Expands the waveform of respectPosition (state 1) and collapses the previously selected
        // row (state 2, which animates out to 4). For example, with row 3 selected, selecting row
        // 5 puts row 3 at 2, row 5 at 1 and sets the selection to 5.
        int lastCutRespectPosition = selectedPosition;
        int cancelCutRespectPosition = selectedPosition;
        // Reselecting the same row is ignored, except right after restoreState has set restoring.
        // In that case the row is re-expanded, the old row is left alone, and the flag is cleared
        // so the bypass happens only once.
        if (respectPosition == lastCutRespectPosition && !restoring) {
            return;
        }
        if (lastCutRespectPosition != -1 && !restoring) {
            waveShowStates.put(lastCutRespectPosition, 2);
            notifyItemChanged(cancelCutRespectPosition);
        }
        restoring = false;
        waveShowStates.put(respectPosition, 1);
        notifyItemChanged(respectPosition);
        selectedPosition = respectPosition;
    }

    /**
     * 播放和暂停音频
     *
     * @param respectPosition 监听点位置
     */
    private void onMusicBarClick(int respectPosition) {
        //获取状态
        int playState = playStates.get(respectPosition);
        //如果要播放
        if (playState == 0 || playState == 3 || playState == 4) {
            // Only states 0, 3 and 4 start playback from the bar. Tapping the bar of a loading (1)
            // or playing (2) row does nothing; pausing happens through the play icon instead.
            startPlayback(respectPosition);
        }
    }

    /**
     * 进行状态切换操作
     */
    private void dispatchStateAction(int position) {
        // Out-of-range positions are ignored, because callers pass raw view tags and stale
        // positions.
        if (position < 0 || musicList == null || musicList.size() <= position) {
            return;
        }
        //获取当前点击的音乐
        MusicAdapter musicAdapter = musicList.get(position);
        //读取历史记录的音频地址
        String musicPath = musicAdapter.getFilePath();
        //判断下载状态
        boolean isDownload = musicAdapter.getSourceType() == 2 || musicAdapter.isDownloaded() && AVUtils.isFileExist(musicPath);
        // Transition table: 0 goes to 2 if local, or to 1 if it must be fetched (then to 2 once
        // prepared); 2 goes to 3 (pause); 3 goes to 2 (resume); 4 goes to 0 (stop); 1 is left
        // alone. A row with no stored entry reads as 0.
        int musicPlayState = playStates.get(position);
        switch (musicPlayState) {
            case 0:
                //如果已经下载过了
                if (isDownload) {
                    playStates.put(position, 2);
                    notifyItemChanged(position);
                    //回调播放事件
                    musicEventsListener.onPreparedWith(musicAdapter, null, waveShowStates.get(position), playStates.get(position));
                } else {
                    // Offline, the row stays at state 0. The listener receives onResumed with the
                    // unchanged states and a toast is shown; the toast call is guarded so a
                    // context that cannot show toasts does not crash the flow.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        musicEventsListener.onResumed(musicAdapter, waveShowStates.get(position), playStates.get(position));
                        try {
                            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    playStates.put(position, 1);
                    notifyItemChanged(position);
                    // Runs later, when the player reports that the network source is ready. It
                    // captures this position, moves the row from 1 to 2, publishes the restore
                    // snapshot and fires onComplete.
                    MusicPlayerController.NetPreparedListener preparedListener = () -> {
                        playStates.put(position, 2);
                        notifyItemChanged(position);
                        publishRestoreState(position);
                        musicEventsListener.onComplete(musicAdapter, waveShowStates.get(position), playStates.get(position));
                    };
                    musicEventsListener.onPreparedWith(musicAdapter, preparedListener, waveShowStates.get(position), playStates.get(position));
                }
                break;
            case 2:
                //暂停播放
                playStates.put(position, 3);
                notifyItemChanged(position);
                //回调暂停事件
                musicEventsListener.onPause(musicAdapter, waveShowStates.get(position), playStates.get(position));
                break;
            case 3:
                //恢复播放
                playStates.put(position, 2);
                notifyItemChanged(position);
                //回调恢复播放事件
                musicEventsListener.onPlay(musicAdapter, waveShowStates.get(position), playStates.get(position));
                break;
            case 1:
                break;
            case 4:
                //停止播放
                playStates.put(position, 0);
                notifyItemChanged(position);
                //回调停止播放事件
                musicEventsListener.onStopped(musicAdapter, waveShowStates.get(position), playStates.get(position));
                break;
        }
    }

    /**
     * 播放对应位置的音乐截取
     *
     * @param position 监听点位置
     */
    private void startPlayback(int position) {
        // First collapses any other selected row. Then it stops any other playing row, and finally
        // toggles the target row through dispatchStateAction. Tapping the row that is already
        // playing skips both checks, so its state 2 becomes 3 (paused).
        int selectedPosition = this.selectedPosition;
        int cancelSelectedPosition = selectedPosition;
        //之前有选中过的条目，则取消选中
        if (selectedPosition != -1 && selectedPosition != position) {
            waveShowStates.put(selectedPosition, 2);
            notifyItemChanged(cancelSelectedPosition);
            this.selectedPosition = -1;
        }
        // Stopping works by forcing state 4, so that dispatchStateAction's case 4 moves the row to
        // 0 and fires onStopped. For example, with row 2 playing and row 5 tapped, row 2 goes 4
        // then 0, while row 5 goes from 0 to 2 or 1. The old row's clip start is recomputed
        // between those steps.
        int playingPosition = this.playingPosition;
        int endPlayingPosition = playingPosition;
        //如果有上一个播放中的音频，则停止
        if (playingPosition != -1 && playingPosition != position) {
            //停止播放
            playStates.put(endPlayingPosition, 4);
            //修改记录的截取开始位置
            updatePlaybackPosition(endPlayingPosition);
            //进行状态切换操作
            dispatchStateAction(endPlayingPosition);
        }
        //进行状态切换操作
        dispatchStateAction(position);
        //记录正在播放的条目
        this.playingPosition = position;
        //发布恢复状态事件
        publishRestoreState(position);
    }

    /**
     * 修改播放截取的开始位置
     *
     * @param index 下标
     */
    private void updatePlaybackPosition(int index) {
        // Recomputes the clip start from the song's own start second, the clip length and the
        // total duration, which discards any position the user scrolled to.
        MusicAdapter music = musicList.get(index);
        boolean isDownloaded = music.isDownloaded();
        //历史记录的开始位置
        long startTime = music.getStartSecond();
        //音乐总时长
        long musicDuration = music.getDuration();
        //判断是否有缓存的时长
        long selectDuration = resolveSelectDuration(music);
        //裁剪的开始时间
        long startPosition = MusicFileUtils.calcStartPosition(startTime, selectDuration, musicDuration);

        // Rows that are not downloaded get -1. WaveProgressListener.onBufferCreated treats -1 as
        // "start not known yet" and fills it in once a waveform arrives.
        playPositions.put(index, !isDownloaded ? -1 : startPosition);
    }

    /**
     * 记录历史记录的音频状态
     *
     * @param position 监听点位置
     */
    private void publishRestoreState(int position) {
        // Copies the row's state into the single shared stateBean and hands it to stateListener.
        // The same bean object is passed on every call and later calls overwrite it.
        MusicAdapter clippedMusic;

        try {
            // The music is cloned so the bean does not hold the list's own item. If cloning or the
            // lookup fails, nothing is published.
            clippedMusic = (MusicAdapter) musicList.get(position).clone();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        RestoreBean stateBean = this.stateBean;
        stateBean.setPosition(position);
        stateBean.setStartDuration(playPositions.get(position));
        stateBean.setMusicPlayState(playStates.get(position));
        stateBean.setWaveShowState(waveShowStates.get(position));
        stateBean.applyMusic(clippedMusic);
        stateBean.setMusicType(clippedMusic.getResType());
        stateBean.setSelectDuration(resolveSelectDuration(clippedMusic));
        notifyStateBean();
    }

    /**
     * 播放进度回调
     *
     * @param position 监听点位置
     */
    private void notifyPlayEvent(int position) {
        // Reports the row's current states through onSeek. It is called after a row is expanded
        // for cutting, either by the "use" button or by auto-play after a download.
        MusicAdapter selectedMusic = musicList.get(position);
        int waveShowState = waveShowStates.get(position);
        int musicPlayState = playStates.get(position);
        musicEventsListener.onSeek(selectedMusic, waveShowState, musicPlayState);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The ContentView is built in code, matching parent width and wrapping content.
        // onBindViewHolder looks up its child views by id.
        if (viewType == 0) {
            //配置平布局
            ContentView parentView = new ContentView((parent.getContext()));
            parentView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

            return new BaseViewHolder(parentView);
        } else {
            //暂无数据
            TextView textView = new TextView(parent.getContext());
            textView.setText("空数据");
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            textView.setTextColor(Color.WHITE);
            textView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
            return new BaseViewHolder(textView);
        }
    }

    /**
     * 刷新状态
     *
     * @param position 需要刷新的下标
     */
    public void refreshItemState(int position) {
        // Re-syncs a row after outside changes, and only when its audio is available locally. A
        // non-playing row is set to 4; the playing row is set to 2 and the listener is asked to
        // prepare it again with no network listener.
        if (position < 0 || musicList == null || musicList.size() <= position) {
            return;
        }
        MusicAdapter music;
        try {
            //获取当前点击的音乐
            music = musicList.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            music = null;
        }
        if (music == null) {
            return;
        }
        //历史记录的音频地址
        String filePath = music.getFilePath();
        //是否下载过
        boolean isDownload = music.getSourceType() == 2 || music.isDownloaded() && AVUtils.isFileExist(filePath);
        if (isDownload) {
            if (playingPosition != position) {
                playStates.put(position, 4);
                notifyItemChanged(position);
            } else {
                playStates.put(position, 2);
                notifyItemChanged(position);
                //回调播放事件
                musicEventsListener.onPreparedWith(music, null, waveShowStates.get(position), playStates.get(position));
            }
        }
    }

    /**
     * 重置item状态
     *
     * @param position 需要重置的下标
     */
    public void resetItem(int position) {
        // Clears the selected and playing positions for the whole list, even when position is
        // neither of them.
        playingPosition = -1;
        selectedPosition = -1;

        //判断是否下载好
        int fetchSuccess = -1;
        int downloadState = downloadStates.get(position);
        // Collapses the download state to one of two values: 111 or 222 become 111, and 333, 444
        // or 555 become 555, so a fetch in progress returns to needing download. Any other value
        // becomes -1, which bindDownloadProgress does not handle.
        if (downloadState == 111 || downloadState == 222) {
            fetchSuccess = 111;
        } else if (downloadState == 333 || downloadState == 444 || downloadState == 555) {
            fetchSuccess = 555;
        }
        // State 4 hides the waveform at once without the fade, and play state 0 shows the play
        // icon.
        waveShowStates.put(position, 4);
        playStates.put(position, 0);
        downloadStates.put(position, fetchSuccess);
        notifyItemChanged(position);
    }

    /**
     * 播放图标的点击事件监听
     *
     * @param view 被点击的View
     */
    private void onPlayStateIconClick(View view) {
        int tag = (int) view.getTag();
        //接开始播放
        startPlayback(tag);
        // The play state is read after startPlayback has toggled the row, so onShowAnimated gets
        // true only when the row ended up playing (2).
        if (view.getId() == R.id.music_play_state_icon) {
            int playState = playStates.get(tag);
            if (playCallback != null) {
                playCallback.onShowAnimated(view.getContext(), playState == 2);
            }
        } else {
            if (playCallback != null) {
                playCallback.onEnter(view.getContext());
            }
        }
    }

    /**
     * @param musicAdapter 裁剪的音频
     * @return 裁剪的时长
     */
    public long resolveSelectDuration(MusicAdapter musicAdapter) {
        // The clip length comes from loaderFactory when one is set, and otherwise from the item.
        // Because this value is part of the waveform cache key, changing it makes later lookups
        // miss earlier cache files.
        if (loaderFactory != null) {
            return loaderFactory.getPositionFor(musicAdapter);
        }
        return musicAdapter.getSelectDuration();
    }


    /**
     * 完成裁剪选择
     *
     * @param context  上下文
     * @param position 监听点位置
     */
    private void applyCutSelection(Context context, int position) {
        // Sends the chosen range to the listener, with the end computed as the start plus the clip
        // length. For example, a start of 30000 and a clip length of 15000 give an end of 45000,
        // in the same unit as the stored positions.
        if (musicEventsListener != null) {
            MusicAdapter musicAdapter = musicList.get(position);
            long startPosition = playPositions.get(position);
            long endPosition = startPosition + resolveSelectDuration(musicAdapter);
            musicEventsListener.onPlaybackProgress(musicAdapter, startPosition, endPosition, waveShowStates.get(position), playStates.get(position));
            // When shouldPlay returns false, the row is reset to needing download, hidden and
            // stopped, and playCallback.onLeave is skipped.
            boolean shouldReload = loaderFactory == null || loaderFactory.shouldPlay(musicAdapter, position);
            if (!shouldReload) {
                downloadStates.put(position, 555);
                waveShowStates.put(position, 4);
                playStates.put(position, 4);
                notifyItemChanged(position);
                selectedPosition = -1;
                return;
            }
            // The factory receives the same start and end that were reported to the listener.
            if (loaderFactory != null) {
                loaderFactory.onProgress(musicAdapter, startPosition, endPosition);
            }
        }
        //外部引用的调用
        if (playCallback != null) {
            // Also runs when musicEventsListener is null, since it sits outside that block.
            playCallback.onLeave(context);
        }
    }

    /**
     * 初始化音频状态，用于恢复
     */
    private void initRestoreState() {
        // Rebuilds every row's state from the current list, taking saved values for a single row
        // from restoreBean. An empty list returns before the arrays are created.
        if (musicList == null) {
            musicList = new ArrayList<>();
        }
        if (musicList.isEmpty()) {
            return;
        }
        ensureArrays();
        int historicalPosition = -1;
        String historicalKey = "";
        long historicalDuration = -1;
        long historicalHighlightDuration = -1;
        int historicalPlayState = -1;
        int historicalWaveState = -1;
        boolean state = false;
        // Saved state is used only when the bean's music type is non-empty and equals sourceKey;
        // otherwise every row starts fresh.
        if (restoreBean != null) {
            Log.i("mRestoreBean", "initState: " + restoreBean.toString());
            historicalPosition = restoreBean.getPosition();
            historicalKey = restoreBean.getMusicType();
            historicalDuration = restoreBean.getStartDuration();
            historicalWaveState = restoreBean.getWaveShowState();
            historicalHighlightDuration = restoreBean.getSelectDuration();
            historicalPlayState = restoreBean.getMusicPlayState();
            restoreBean.getMusicDownloadState();
            state = (!TextUtils.isEmpty(historicalKey) && historicalKey.equals(sourceKey));
        }
        // Each row gets a download state of 111 or 555. The saved row takes its wave state, play
        // state and clip start from the bean. Every other row gets 0, 0 and a computed start, or
        // -1 when it is not downloaded.
        for (int i = 0; i < musicList.size(); i++) {
            MusicAdapter music = musicList.get(i);
            long musicId = music.getId();
            long musicDuration = music.getDuration();

            long startTime = music.getStartSecond();

            boolean isDownloaded = music.isDownloaded();
            //下载成功
            int fetchSuccess = isDownloaded ? 111 : 555;
            downloadStates.put(i, fetchSuccess);

            if (state && i == historicalPosition) {
                setWaveShowState(historicalWaveState, i);
                setPlayState(historicalPlayState, i);

                restorePlaybackPosition(historicalDuration, startTime, musicDuration, isDownloaded, historicalHighlightDuration, music, i);
            } else {
                long startPosition = calcStartPosition(startTime, musicDuration, resolveSelectDuration(music));
                waveShowStates.put(i, 0);
                playStates.put(i, 0);
                playPositions.put(i, isDownloaded ? startPosition : -1);
            }
            // A previously saved waveform is loaded from disk, keyed by clip length and id. It is
            // kept only when the duration is positive, so a row with unknown length is decoded
            // again on bind.
            byte[] byteWave = MusicFileUtils.loadWaveData(String.valueOf(resolveSelectDuration(music)), String.valueOf(musicId));
            if (musicDuration > 0) {
                waveDataCache.put(i, byteWave);
            } else {
                waveDataCache.remove(i);
            }
        }
    }

    /**
     * 保存音频状态，用于恢复
     *
     * @param position      需要恢复的下标
     * @param waveShowState 波纹条件
     */
    private void saveRestoreState(int position, int waveShowState) {
        // Does the same as publishRestoreState but takes the wave state to record explicitly.
        // WaveProgressListener passes 3 here while the row's stored state is still 1 and animating
        // in.
        stateBean.setPosition(position);
        stateBean.setStartDuration(playPositions.get(position));
        stateBean.setMusicPlayState(playStates.get(position));
        stateBean.setWaveShowState(waveShowState);
        MusicAdapter clone = (MusicAdapter) musicList.get(position).clone();
        stateBean.applyMusic(clone);
        stateBean.setMusicType(clone.getResType());
        stateBean.setSelectDuration(resolveSelectDuration(clone));
        notifyStateBean();
    }

    /**
     * 初始化状态集合
     */
    private void ensureArrays() {
        // The arrays are created once and reused by refreshData. initRestoreState overwrites
        // entries for every current row, but entries at indexes past the new list length stay in
        // place.
        if (waveShowStates == null) {
            waveShowStates = new SparseIntArray();
        }
        if (playStates == null) {
            playStates = new SparseIntArray();
        }
        if (downloadStates == null) {
            downloadStates = new SparseIntArray();
        }
        if (playPositions == null) {
            playPositions = new SparseLongArray();
        }
        if (waveDataCache == null) {
            waveDataCache = new SparseArray<>();
        }
    }

    /**
     * Must be set before a waveform finishes decoding for auto-play to compare against it.
     */
    public void setCustomKey(String key) {
        this.customKey = key;
        Log.i("看看执行顺序", "1111:" + key);
    }

    /**
     * 标签点击事件
     *
     * @param view 被点击的View
     */
    private void onLabelClick(View view) {
        // onShow fires before any validation, so it is sent even when the label turns out to have
        // no name.
        if (playCallback != null) {
            playCallback.onShow(view.getContext());
        }

        // The second value is an index into the full label list; bindLabels skips empty labels but
        // still uses the original index.
        Pair<Integer, Integer> labelInfo = (Pair<Integer, Integer>) view.getTag();
        int musicPosition = labelInfo.first;
        int labelPosition = labelInfo.second;

        MusicAdapter music = musicList.get(musicPosition);
        List<MusicAdapter.MusicLabelAdapter> musicLabels = music.getLabels();
        if (musicLabels == null || musicLabels.isEmpty()) {
            return;
        }
        MusicAdapter.MusicLabelAdapter musicLabel = musicLabels.get(labelPosition);
        String tagsName = musicLabel.getTagsName();
        if (TextUtils.isEmpty(tagsName)) {
            return;
        }
        //回调点击事件
        if (musicEventsListener != null) {
            // The label's tag name is what the listener receives, passed through onError.
            musicEventsListener.onError(tagsName);
        }
    }

    /**
     * 通知状态变化
     */
    private void notifyStateBean() {
        if (stateListener != null) {
            stateListener.onInfoLoaded(stateBean);
        }
    }

    /**
     * 下载音频
     *
     * @param context  上下文
     * @param position 监听点位置
     */
    private void downloadMusic(Context context, int position) {
        // Download flow: onProgress updates the stored progress, which is redrawn while the state
        // is 333; onLoaded sets 333; onFileReady probes the duration, marks the item downloaded
        // and sets 222; fail sets 444. Each callback captures this position.
        MusicAdapter music = musicList.get(position);
        MusicLoadCallback loadMusicCallback = new MusicLoadCallback() {
            @Override
            public void onFileReady(String musicPath) {
                Log.i("下载波纹数据", "下载成功 ");
                //计算音频时长
                long musicDuration = MusicFileUtils.probeDuration(context, music);
                music.setDuration(musicDuration);
                //设置下载状态
                music.setDownloaded(true);
                // State 222 is later turned into 111 by WaveProgressListener.startAutoPlay once
                // this row's waveform has been decoded.
                downloadStates.put(position, 222);
                //刷新状态
                notifyItemChanged(position);
                if (loaderFactory != null) {
                    loaderFactory.onPlayFile(music, musicPath);
                }
            }

            @Override
            public void fail() {
                downloadStates.put(position, 444);
                notifyItemChanged(position);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onProgress(int progress) {
                //设置进度
                music.setProgress(progress);
                //刷新状态
                notifyItemChanged(position);
            }

            @Override
            public void onLoaded(MusicAdapter musicAdapter) {
                downloadStates.put(position, 333);
                //刷新状态
                notifyItemChanged(position);
            }
        };
        //创建下载任务
        ItemStateHolder stateHolder = null;
        // The factory may supply its own task. A null result, or no factory at all, falls back to
        // the default holder with the same callback.
        if (loaderFactory != null) {
            stateHolder = loaderFactory.createDownloadTask(music,
                    position, loadMusicCallback);
        }
        if (stateHolder == null) {
            stateHolder = new ItemStateHolder.DefaultItemStateHolder(music,
                    position, loadMusicCallback);
        }
        //执行下载操作
        stateHolder.execute();
    }

    /**
     * 设置音频的播放状态
     *
     * @param respectState 列表状态
     * @param position     监听点位置
     */
    private void setPlayState(@MusicAnnotation.MusicPlayState int respectState, int position) {
        // 0xffffffff is the int -1, meaning no saved state, which maps to 0. Any other value also
        // marks this row as the playing row.
        if (respectState != 0xffffffff) {
            playingPosition = position;
            playStates.put(position, respectState);
        } else {
            playStates.put(position, 0);
        }
    }

    /**
     * 决定点击使用执行那个流程
     *
     * @param context  上下文
     * @param position 监听点位置
     */
    private void onUseClicked(Context context, int position) {
        // Download states 111 and 222 go into the cutting flow. States 444 and 555 start a
        // download. 333 (in progress) and anything else are ignored.
        int downloadState = downloadStates.get(position);
        if (downloadState == 111 || downloadState == 222) {
            PlaybackStateProvider provider = loaderFactory;
            // isStop is true when there is no factory or the factory reports it is active. In that
            // case the row is expanded for cutting; otherwise the clip is applied at once.
            boolean isStop = provider == null || provider.isActive();

            //条件不足，不进行下列操作
            if (waveDataCache.get(position) == null && isStop) {
                // Expanding needs a decoded waveform, so without one the tap is ignored until
                // decoding finishes.
                return;
            }
            //子布对应的下标，赋值给成员变量（用于播放截取）
            if (isStop) {
                selectItem(position);
                //发布恢复状态事件
                publishRestoreState(position);
                //播放进度回调
                notifyPlayEvent(position);
            } else {
                applyCutSelection(context, position);
            }
        } else if (downloadState == 444 || downloadState == 555) {
            // Network availability is checked with the adapter's context, while the toast uses the
            // clicked view's context.
            if (!NetworkUtils.isNetworkAvailable(this.context)) {
                Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                return;
            }
            //下载波纹和音频
            downloadMusic(context, position);
        }
    }

    /**
     * 刷新Item
     */
    public void refreshPlayingItems() {
        // Each row in state 2 is passed through startPlayback again. For the current playing row,
        // dispatchStateAction then moves 2 to 3 and fires onPause.
        int size = playStates.size();
        for (int i = 0; i < size; i++) {
            if (playStates.valueAt(i) == 2) {
                startPlayback(playStates.keyAt(i));
            }
        }
    }

    /**
     * Item动画
     *
     * @param holder       列表适配器对应的ViewHolder
     * @param childPosition 监听点位置
     * @param parent       父布局
     */
    private void animateItemIn(@NonNull BaseViewHolder holder, final int childPosition, View parent) {
        // When the fade-in ends, the state moves from 1 to 3, so later binds show the waveform
        // statically instead of animating again. No redraw is requested.
        ViewAnimationUtils.showWithFade(holder, childPosition, parent, new RecyclableAnimatorListener(holder) {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                waveShowStates.put(childPosition, 3);
            }
        });
    }

    /**
     * 刷新组件内部的数据
     *
     * @param key          外部传入与之配对，判断状态恢复
     * @param musics       音频数据集合
     * @param restoreBean  还原实体类
     * @param enableLabel  是否显示外部标签
     * @param handlerInner Handler
     */
    public void refreshData(String key, ArrayList<MusicAdapter> musics, RestoreBean restoreBean, boolean enableLabel, Handler handlerInner) {
        // Selection and playing positions are cleared before initRestoreState, because
        // setWaveShowState and setPlayState may set them again from the new bean.
        selectedPosition = -1;
        playingPosition = -1;
        showLabels = enableLabel;
        this.restoreBean = restoreBean;
        musicList = musics;
        sourceKey = key;
        this.handler = handlerInner;
        initRestoreState();
        notifyDataSetChanged();
        // A fresh snapshot object is created, so beans already handed to stateListener are no
        // longer written to.
        this.stateBean = new RestoreBean();
    }

    /**
     * 设置波纹剪切状态
     *
     * @param respectShowState 设置的状态值
     * @param position         监听点位置
     */
    private void setWaveShowState(@MusicAnnotation.WaveShowState int respectShowState, int position) {
        // States 0, 2 and 4 leave nothing selected, while 1 and 3 make this row the selected one.
        // -1 (0xffffffff) is stored as 0.
        if (respectShowState != 0xffffffff) {
            if (respectShowState == 0 || respectShowState == 4 || respectShowState == 2) {
                selectedPosition = -1;
            } else {
                selectedPosition = position;
            }
            waveShowStates.put(position, respectShowState);
        } else {
            waveShowStates.put(position, 0);
        }
    }

    /**
     * 恢复音频剪切情况
     *
     * @param restoreBean 还原实体类
     */
    public void restoreState(RestoreBean restoreBean) {
        // Applies a bean directly to its one row and marks that row as both selected and playing.
        // The position is not bounds-checked before musicList.get.
        this.restoreBean = restoreBean;
        int playPosition = this.restoreBean.getPosition();
        int musicPlayState = this.restoreBean.getMusicPlayState();
        long startDuration = this.restoreBean.getStartDuration();
        int waveShowState = this.restoreBean.getWaveShowState();
        int downloadState = this.restoreBean.getMusicDownloadState();
        // When the saved download state is 111, the item is marked downloaded and its waveform is
        // loaded from disk if the cache has no bytes for it.
        if (downloadState == 111) {
            MusicAdapter music = musicList.get(playPosition);
            if (!music.isDownloaded()) {
                music.setDownloaded(true);
            }
            //设置波纹数据
            byte[] byteWave = waveDataCache.get(playPosition);
            if (byteWave == null || byteWave.length <= 0) {
                byteWave = MusicFileUtils.loadWaveData(String.valueOf(resolveSelectDuration(music)), String.valueOf(music.getId()));
                waveDataCache.put(playPosition, byteWave);
            }
        }
        downloadStates.put(playPosition, downloadState);
        playPositions.put(playPosition, startDuration);
        waveShowStates.put(playPosition, waveShowState);
        playStates.put(playPosition, musicPlayState);
        notifyItemChanged(playPosition);

        // Lets the next selectItem call on this row re-expand it even though it is already the
        // selected position.
        restoring = true;
        selectedPosition = playPosition;
        playingPosition = playPosition;
    }

    /**
     * 恢复播放
     *
     * @param historicalDuration          历史记录状态的开始时间
     * @param initStartTime           初始开始时间
     * @param musicDuration           音乐时长
     * @param isDownloaded            是否已经下载
     * @param historicalHighlightDuration 历史记录截取时长
     * @param music                   音频
     * @param position                监听点位置
     */
    private void restorePlaybackPosition(long historicalDuration, long initStartTime, long musicDuration, boolean isDownloaded,
                                         long historicalHighlightDuration, MusicAdapter music, int position) {
        // The saved start wins unless it is -1, in which case the start is computed like any fresh
        // row.
        if (historicalDuration != -1) {
            playPositions.put(position, historicalDuration);
        } else {
            long startPosition = calcStartPosition(initStartTime, musicDuration, resolveSelectDuration(music));
            playPositions.put(position, isDownloaded ? startPosition : -1);
        }
        //判断是否有截取时长的存储
        if (historicalHighlightDuration != -1 && historicalHighlightDuration != resolveSelectDuration(music)) {
            long startPosition = calcStartPosition(playPositions.get(position), musicDuration, resolveSelectDuration(music));
            playPositions.put(position, isDownloaded ? startPosition : -1);
        }
    }

    /**
     * 计算音频截取的开始位置
     *
     * @param startTime  音乐开始时间
     * @param musicDutation  音乐总时长
     * @param selectDuration 音乐需要截取的时长
     * @return 返回截取的开始位置
     */
    private long calcStartPosition(long startTime, long musicDutation, long selectDuration) {
        // This wrapper takes the total duration before the clip length, while
        // MusicFileUtils.calcStartPosition takes them the other way round, so arguments are
        // swapped here.
        return MusicFileUtils.calcStartPosition(startTime, selectDuration, musicDutation);
    }

    public void setStateListener(MusicInfoCallback listener) {
        this.stateListener = listener;
    }

    public void setPlayCallback(MusicStateCallback listener) {
        this.playCallback = listener;
    }

    public void setLoaderFactory(MusicPlayerCallback listener) {
        this.loaderFactory = listener;
    }

    protected String normalizeAuthor(String author) {
        String unknownAuthor = "<unknown>";
        // The literal "<unknown>" becomes empty, so bindLabels then shows only the duration with
        // no separator.
        if (author.equals(unknownAuthor)) {
            return "";
        } else {
            return author;
        }
    }

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int childPosition) {
        // All views are driven from the state arrays, so any change made elsewhere only appears
        // after notifyItemChanged triggers this method.
        MusicAdapter music = musicList.get(childPosition);
        if (music == null) {
            return;
        }
        //播放状态
        int musicPlayState = playStates.get(childPosition);
        //波纹数据
        byte[] byteWave = waveDataCache.get(childPosition);
        //剪切状态
        int waveShowState = waveShowStates.get(childPosition);
        //截取片段的开始时间
        long startPosition = playPositions.get(childPosition);
        //下载状态
        int musicDownloadState = downloadStates.get(childPosition);
        //波纹布局
        View musicMaveZone = holder.findView(R.id.music_mave_zone);
        //裁剪时间
        TextView musicEndTime = holder.getTextView(R.id.music_end_time);
        TextView musicStartTime = holder.getTextView(R.id.music_start_time);
        //获取波纹
        MusicWaveView waveView = (MusicWaveView) holder.findView(R.id.music_wave_view);
        //获取滑动控件
        MusicCutScrollView musicWaveScroll = (MusicCutScrollView) holder.getView(R.id.music_wave_scroll);
        //音乐封面
        ImageView musicRoundCover = holder.getImageView(R.id.music_round_cover);
        //播放状态载体
        ImageView musicPlayStateIcon = holder.getImageView(R.id.music_play_state_icon);
        musicPlayStateIcon.setTag(childPosition);
        musicPlayStateIcon.setOnClickListener(itemClickListener);
        // Without waveform bytes, a background decode is started and the waveform views are left
        // as they are; cacheWaveData redraws the row when decoding ends.
        if (byteWave == null || byteWave.length == 0) {
            loadWaveData(waveView.getContext(), music, childPosition);
        } else {
            bindWave(music, waveShowState, startPosition, byteWave, waveView, musicStartTime, musicEndTime, musicWaveScroll);
        }

        //设置滑动控件的监听事件
        ScrollCutListener scrollCutListener = new ScrollCutListener(musicWaveScroll, waveView, musicStartTime, musicEndTime, music,
                childPosition, musicRoundCover, musicPlayStateIcon);
        musicWaveScroll.setOnScrollStateChangedListener(scrollCutListener);
        //设置标签
        bindLabels(holder, music, childPosition);

        holder.getTextView(R.id.music_name).setText(music.getName());
        //判断是否显示网络着色块
        boolean isOnline = childPosition == getItemCount() - 1;
        holder.getLinearLayout(R.id.music_http).setVisibility(isOnline ? View.VISIBLE : View.GONE);

        //下方黑色区域控件
        RelativeLayout musicBar = holder.getRelativeLayout(R.id.music_bar);
        musicBar.setTag(childPosition);
        musicBar.setOnClickListener(itemClickListener);
        //完成剪切控件
        TextView musicCompleteBtn = holder.getTextView(R.id.music_complete_btn);
        musicCompleteBtn.setTag(childPosition);
        musicCompleteBtn.setOnClickListener(itemClickListener);
        FrameLayout musicProgressRoot = holder.getFrameLayout(R.id.music_progress_root);
        RoundRectProgress musicProgress = (RoundRectProgress) holder.findView(R.id.music_progress);
        TextView musicProgressTv = holder.getTextView(R.id.music_progress_tv);
        //使用此曲控件
        TextView musicUseBtn = holder.getTextView(R.id.music_use_btn);
        musicUseBtn.setTag(childPosition);
        musicUseBtn.setOnClickListener(itemClickListener);


        // All three binders touch the "use" button, and later calls win. Play state 2 shows it,
        // but wave state 1 or 3 hides it again, and download state 333 hides it too.
        bindPlayIcon(musicPlayState, musicUseBtn, musicPlayStateIcon, musicRoundCover);
        //自适应播放截取控件的显示
        applyPlayVisibility(holder, childPosition, waveShowState, musicMaveZone, musicUseBtn, musicCompleteBtn);
        //绑定下载过程
        bindDownloadProgress(musicDownloadState, musicUseBtn, musicProgressRoot, musicProgress, musicProgressTv, music);
    }

    @SuppressLint("SetTextI18n")
    private void bindWave(MusicAdapter music, int waveShowState, long startPosition, byte[] byteWave, MusicWaveView waveView,
                          TextView musicStartTime, TextView musicEndTime, MusicCutScrollView musicWaveScroll) {
        // The waveform is laid out only while it is expanding (1) or expanded (3).
        if (waveShowState == 3 || waveShowState == 1) {
            //配置波纹等布局的展示
            waveView.setWave(byteWave);
            int rate = timeFormatter.calcDataRate(byteWave);
            // The wave view's pixel width comes from calcDataRate, so the scroll range grows with
            // the number of samples.
            waveView.setLayoutParams(new LinearLayout.LayoutParams(rate, LinearLayout.LayoutParams.MATCH_PARENT));
            waveView.invalidate();
            //开始时间的更改
            long musicDuration = music.getDuration();
            musicStartTime.setText(timeFormatter.formatTime(startPosition) + "开始");
            long endPosition = MusicFileUtils.calcEndPosition(startPosition, resolveSelectDuration(music), musicDuration);
            musicEndTime.setText(timeFormatter.formatTime(endPosition));

            // The scroll offset is the clip start's share of the duration applied to that width.
            // For example, a start of 30000 in a 120000 song gives 0.25, and with a width of 800
            // the offset is 200.
            float startRate = startPosition * 1.f / musicDuration;

            int scrollStartLength = (int) (timeFormatter.calcDataRate(byteWave) * startRate);
            //设置波纹利的移行距离
            waveView.setLeftLength(scrollStartLength);

            // The scroll is posted so it runs after the new layout params have been laid out;
            // scrolling straight away could be clamped to the old width.
            musicWaveScroll.post(() -> {
                musicWaveScroll.setScrollX(scrollStartLength);
            });
        }
    }

    /**
     * Rebuilds the row's label strip on every bind. All label views in the row share one
     * rounded-outline background.
     */
    @SuppressLint("SetTextI18n")
    public void bindLabels(@NonNull BaseViewHolder holder, MusicAdapter music, int respectPosition) {
        //标签父布局
        LinearLayout musicLabelRoot = holder.getLinearLayout(R.id.music_label_root);
        //移除之前的标签布局
        musicLabelRoot.removeAllViews();
        //配置标签背景
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setStroke(DensityUtils.dpToPx(2), 0x66FFFFFF);
        shape.setCornerRadius(DensityUtils.dpToPx(6));
        // Labels are added only when enabled. Null labels and labels without names are skipped,
        // but each keeps its original index in its tag.
        if (showLabels) {
            //获取标签属性
            List<MusicAdapter.MusicLabelAdapter> labels = music.getLabels();
            if (labels != null && !labels.isEmpty()) {
                for (int i = 0; i < labels.size(); i++) {
                    MusicAdapter.MusicLabelAdapter musicLabel = labels.get(i);
                    if (musicLabel == null) continue;
                    String tagsName = musicLabel.getTagsName();
                    if (TextUtils.isEmpty(tagsName)) {
                        continue;
                    }
                    //创建控件并赋值
                    TextView view = new TextView(musicLabelRoot.getContext());
                    // Shares the debounced listener; the music_label id set below routes clicks to
                    // onLabelClick.
                    view.setOnClickListener(itemClickListener);
                    view.setPadding(DensityUtils.dpToPx(6), DensityUtils.dpToPx(2)
                            , DensityUtils.dpToPx(6), DensityUtils.dpToPx(2));
                    view.setBackground(shape);
                    view.setText(tagsName);
                    view.setId(R.id.music_label);
                    view.setTag(Pair.create(respectPosition, i));
                    view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
                    view.setTextColor(Color.WHITE);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = DensityUtils.dpToPx(16);
                    musicLabelRoot.addView(view, params);
                }
            }
        }
        //更具作者和时长的添加
        TextView source = new TextView(musicLabelRoot.getContext());
        //获取作者
        String author = music.getAuthor();
        //获取音乐时长
        long duration = music.getDuration();

        String formatDuration = timeFormatter.formatTime(duration);
        String musicAuthor = normalizeAuthor(author);
        // The result is either "author·duration" or, with no author, just the formatted duration.
        if (TextUtils.isEmpty(musicAuthor)) {
            musicAuthor = "";
        } else {
            musicAuthor = musicAuthor + "·";
        }

        source.setText(musicAuthor + formatDuration);

        source.setId(R.id.music_source);
        source.setSingleLine(true);
        source.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 scrolls the marquee indefinitely. It only runs while the view is
        // selected, hence setSelected(true).
        source.setMarqueeRepeatLimit(-1);
        source.setSelected(true);
        source.setTextColor(0x66FFFFFF);
        source.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        musicLabelRoot.addView(source, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void applyPlayVisibility(@NonNull BaseViewHolder holder, final int childPosition, int waveShowState, View musicMaveZone,
                                     TextView musicUseBtn, TextView musicCompleteBtn) {
        // Wave states: 0 hides the waveform and finish button; 1 fades in (ending at 3); 2 fades
        // out (ending at 4); 3 and 4 are the settled shown and hidden states. Visibility is
        // compared first to avoid redundant layout passes.
        switch (waveShowState) {
            case 0:
                //未展开波纹
                if (musicMaveZone.getVisibility() != View.GONE) {
                    musicMaveZone.setVisibility(View.GONE);
                }
                if (musicCompleteBtn.getVisibility() != View.GONE) {
                    musicCompleteBtn.setVisibility(View.GONE);
                }
                break;
            case 1:
                //展开波纹等待裁剪
                animateItemIn(holder, childPosition, musicMaveZone);
                if (musicUseBtn.getVisibility() != View.GONE) {
                    musicUseBtn.setVisibility(View.GONE);
                }
                if (musicCompleteBtn.getVisibility() != View.VISIBLE) {
                    musicCompleteBtn.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                animateItemOut(holder, childPosition, musicMaveZone);
                if (musicCompleteBtn.getVisibility() != View.GONE) {
                    musicCompleteBtn.setVisibility(View.GONE);
                }
                break;
            case 4:
                if (musicMaveZone.getVisibility() != View.GONE) {
                    musicMaveZone.setVisibility(View.GONE);
                }
                // Alpha is reset as well because a fade may have left the view partly transparent;
                // the same applies in case 3.
                musicMaveZone.setAlpha(0);
                if (musicCompleteBtn.getVisibility() != View.GONE) {
                    musicCompleteBtn.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (musicMaveZone.getVisibility() != View.VISIBLE) {
                    musicMaveZone.setVisibility(View.VISIBLE);
                }
                musicMaveZone.setAlpha(1);
                if (musicUseBtn.getVisibility() != View.GONE) {
                    musicUseBtn.setVisibility(View.GONE);
                }
                if (musicCompleteBtn.getVisibility() != View.VISIBLE) {
                    musicCompleteBtn.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindDownloadProgress(int musicDownloadState, TextView musicUseBtn, FrameLayout musicProgressRoot, RoundRectProgress musicProgress, TextView musicProgressTv, MusicAdapter music) {
        // Only 333 shows the progress ring, with the item's stored percentage. 111, 222, 444 and
        // 555 hide it, and any other value, such as -1 from resetItem, leaves the views as they
        // were.
        switch (musicDownloadState) {
            case 555:
            case 444:
                if (musicProgressRoot.getVisibility() != View.GONE) {
                    musicProgressRoot.setVisibility(View.GONE);
                }
                break;
            case 333:
                if (musicUseBtn.getVisibility() != View.GONE) {
                    musicUseBtn.setVisibility(View.GONE);
                }
                if (musicProgressRoot.getVisibility() != View.VISIBLE) {
                    musicProgressRoot.setVisibility(View.VISIBLE);
                }

                int progress = music.getProgress();
                musicProgress.setProgress(progress);
                musicProgressTv.setText(progress + "%");
                break;
            case 111:
            case 222:
                if (musicProgressRoot.getVisibility() != View.GONE) {
                    musicProgressRoot.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * States 0, 3 and 4 show the play icon without animation; 1 spins a loading icon; 2 shows the
     * pause icon, spins the cover and reveals the "use" button.
     */
    private void bindPlayIcon(int musicPlayState, TextView musicUseBtn, ImageView musicPlayStateIcon, ImageView musicRoundCover) {
        switch (musicPlayState) {
            case 4:
            case 3:
            case 0:
                timeFormatter.cancelAnimation(musicRoundCover);
                timeFormatter.cancelAnimation(musicPlayStateIcon);
                musicPlayStateIcon.setImageResource(R.drawable.music_play_icon);
                //隐藏使用此曲
                if (musicUseBtn.getVisibility() != View.GONE) {
                    musicUseBtn.setVisibility(View.GONE);
                }
                break;
            case 1:
                //取消动画
                timeFormatter.cancelAnimation(musicRoundCover);
                //隐藏使用此曲
                if (musicUseBtn.getVisibility() != View.GONE) {
                    musicUseBtn.setVisibility(View.GONE);
                }
                musicPlayStateIcon.setImageResource(R.drawable.music_loading);
                timeFormatter.startAnimation(musicPlayStateIcon, R.anim.music_loading_rotate_anim);
                break;
            case 2:
                timeFormatter.cancelAnimation(musicPlayStateIcon);
                musicPlayStateIcon.setImageResource(R.drawable.music_play_pause);
                //显示使用此曲
                if (musicUseBtn.getVisibility() != View.VISIBLE) {
                    musicUseBtn.setVisibility(View.VISIBLE);
                }
                //设置圆形封面动画
                timeFormatter.startAnimation(musicRoundCover, R.anim.music_cover_rotate_anim);
                break;
        }
    }

    /**
     * Decodes a waveform only when the file exists and its duration is non-zero. A missing
     * duration is probed from the file first. Otherwise nothing happens and the next bind tries
     * again.
     */
    private void loadWaveData(Context context, MusicAdapter respectBean, final int respectPosition) {
        String musicPath = respectBean.getFilePath();
        long musicDuration = respectBean.getDuration();
        String name = respectBean.getName();
        int waveShowState = waveShowStates.get(respectPosition);
        int downloadState = downloadStates.get(respectPosition);
        //文件存在且没有获取到时长的情况下，获取文件时长
        if (AVUtils.isFileExist(musicPath) && musicDuration <= 0) {
            musicDuration = MusicFileUtils.probeDuration(context, respectBean);
            respectBean.setDuration(musicDuration);
        }
        //有音频文件，且音频文件时长不为0
        if (AVUtils.isFileExist(musicPath) && musicDuration != 0) {
            //根据所需时长计算当前条件下打点数量
            final float samplePerSecond = timeFormatter.calcPlaybackRate(resolveSelectDuration(respectBean), respectBean);
            // The asset manager is set before the decode job is submitted.
            AVUtils.setAssetManager(context.getAssets());
            // The decode runs on the worker pool. AVUtils.avAudioWave reports buffers to
            // WaveProgressListener, and once it returns, cacheWaveData saves and redraws the row.
            executor.submit(() -> {
                AVInfo avInfo = new AVInfo();
                //初始化监听器
                WaveProgressListener waveProgressListener = new WaveProgressListener(respectPosition);
                Log.i("波纹信息", "musicPath: " + musicPath + ",samplePerSecond:" + samplePerSecond);
                //调用底层开始解析
                AVUtils.avAudioWave(musicPath, samplePerSecond, avInfo, waveProgressListener);
                //缓存波纹数据到本地
                cacheWaveData(respectPosition);
            });
        }
    }

    /**
     * 隐藏动画
     *
     * @param holder         列表适配器对应的ViewHolder
     * @param childPosition   监听点位置
     * @param musicMaveZone 波纹布局
     */
    private void animateItemOut(@NonNull BaseViewHolder holder, final int childPosition, View musicMaveZone) {
        // Both a finished and a cancelled fade apply the hidden state, so the zone ends hidden and
        // the row reaches state 4 even if the animation is interrupted.
        ViewAnimationUtils.hideWithFade(holder, childPosition, musicMaveZone, new AnimatorListenerAdapter() {
            private void applyHiddenState() {
                musicMaveZone.setVisibility(View.GONE);
                musicMaveZone.setAlpha(0.f);
                waveShowStates.put(childPosition, 4);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                applyHiddenState();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                applyHiddenState();
            }
        });
    }

    /**
     * Receives decoded waveform buffers for one fixed row index and, when conditions hold, expands
     * that row automatically.
     */
    private class WaveProgressListener implements AVWaveProgress {
        private final int position;

        WaveProgressListener(int position) {
            this.position = position;
        }

        private void startAutoPlay() {
            // Runs only when this row has just finished downloading (222) and is the current
            // playing row. Switching to 111 makes it run once. The row is then expanded (1),
            // selected, saved with state 3 and reported through onSeek.
            boolean isRefresh = downloadStates.get(position) == 222;
            if (this.isCurrentPlaying() && isRefresh) {
                downloadStates.put(position, 111);
                //自动展开波纹，传递展开事件及播放进度回调
                waveShowStates.put(position, 1);
                //刷新状态
                notifyItemChanged(position);

                selectedPosition = position;
                saveRestoreState(position, 3);
                //播放进度回调
                notifyPlayEvent(position);
            }
        }

        @Override
        public void onBufferCreated(final byte[] byteWave) {
            // Posted to the handler so the state arrays and notifyItemChanged are touched there
            // rather than on the decode thread. A row that no longer exists is skipped.
            handler.post(() -> {
                MusicAdapter music;
                try {
                    music = musicList.get(position);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                //记录波纹数据
                waveDataCache.put(position, byteWave);

                long startPosition = playPositions.get(position);
                //判断是否需要刷新Item，以显示波纹
                if (startPosition != -1) {
                    notifyItemChanged(position);
                } else {
                    long startTime = music.getStartSecond();
                    long musicDuration = music.getDuration();
                    startPosition = calcStartPosition(startTime, musicDuration, resolveSelectDuration(music));
                    //更新当前音乐开始时间
                    playPositions.put(position, startPosition);
                }
                //如果源相同，则开始播放
                startAutoPlay();
            });
        }

        @Override
        public void onBufferUpdated(int percent) {

        }

        /**
         * The row must be the playing position. The key compared with sourceKey is customKey only
         * when labels are shown and customKey is non-empty. For example, with labels on, a source
         * key of "a" and a custom key of "b", auto-play is skipped; with labels off, it always
         * passes.
         */
        private boolean isCurrentPlaying() {
            boolean isPlaying = playingPosition == position;
            String customKeyOut = showLabels ?
                    TextUtils.isEmpty(customKey) ? sourceKey : customKey : sourceKey;
            boolean isPlayingSource = sourceKey.equals(customKeyOut);
            return isPlaying && isPlayingSource;
        }
    }

    /**
     * Turns waveform scrolling into clip-start changes for one bound row, using the views and
     * position captured at bind time.
     */
    private class ScrollCutListener implements MusicCutScrollView.ScrollStateListener {
        private MusicCutScrollView scrollView;
        private MusicWaveView waveView;
        private TextView startTimeView;
        private TextView endTimeView;
        private MusicAdapter music;
        private int position;
        private ImageView coverView;
        private ImageView playStateIcon;
        /**
         * Keeps the pause action to once per drag: the first non-idle event pauses, and IDLE
         * clears the flag.
         */
        private boolean scrolling;

        ScrollCutListener(MusicCutScrollView scrollView, MusicWaveView waveView, TextView startTimeView, TextView endTimeView,
                          MusicAdapter music, int position, ImageView coverView, ImageView playStateIcon) {
            this.scrollView = scrollView;
            this.waveView = waveView;
            this.startTimeView = startTimeView;
            this.endTimeView = endTimeView;
            this.music = music;
            this.position = position;
            this.coverView = coverView;
            this.playStateIcon = playStateIcon;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onScrollStateChanged(MusicCutScrollView.ScrollType scrollType) {
            // Every event updates the time labels from the scroll share of the wave width. For
            // example, a scroll of 200 on an 800-wide wave in a 120000 song gives a start of
            // 30000.
            int scrollX = scrollView.getScrollX();
            waveView.setLeftLength(scrollX);
            float scrollRate = scrollX * 1.f / waveView.getWidth();
            long musicDuration = music.getDuration();
            long currentTime = (long) (scrollRate * musicDuration);
            long endTimes = MusicFileUtils.calcEndPosition(currentTime, resolveSelectDuration(music), musicDuration);
            startTimeView.setText(timeFormatter.formatTime(currentTime) + "开始");
            endTimeView.setText(timeFormatter.formatTime(endTimes));


            // When scrolling stops, the row resumes (state 2) without a redraw; the icon and cover
            // are updated directly. The new range goes to onClipChanged, cast to int, and the
            // start is stored and published.
            if (scrollType == MusicCutScrollView.ScrollType.IDLE) {
                timeFormatter.startAnimation(coverView, R.anim.music_cover_rotate_anim);
                playStateIcon.setImageResource(R.drawable.music_play_pause);
                playStates.put(position, 2);
                musicEventsListener.onClipChanged(music, (int) currentTime, (int) endTimes, waveShowStates.get(position), playStates.get(position));
                playPositions.put(position, currentTime);
                publishRestoreState(position);

                scrolling = false;

                if (playCallback != null) {
                    playCallback.onStop(coverView.getContext());
                }
            } else {
                // During a drag, only the first movement sets state 3 and fires onPause; later
                // movements just update the labels.
                if (scrolling) {
                    return;
                }
                scrolling = true;
                timeFormatter.cancelAnimation(coverView);
                playStateIcon.setImageResource(R.drawable.music_play_icon);
                playStates.put(position, 3);
                musicEventsListener.onPause(music, waveShowStates.get(position), playStates.get(position));
            }
        }
    }

}
