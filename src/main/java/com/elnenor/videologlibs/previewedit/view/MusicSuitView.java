/*
 * Shows music items in a horizontal RecyclerView, routes taps to a MusicSuitViewCallback, and
 * downloads missing music before it can be chosen. Tapping an item that needs downloading queues a
 * task with ResDownloadHelper, records the task id and the item, and marks the item as the
 * auto-select target. The listener registered with BackgroundDownloadMgr then starts a per-item
 * ValueAnimator that shows progress from 0 to 96, and the shared animator listener reconciles that
 * animation with the real success or failure status. On success the item returns to Normal and, if
 * it is still the auto-select target, is flagged auto-selected; on failure it returns to
 * Need_download. currentSelectId suppresses repeated selection of the same item, and release()
 * unregisters from the global download manager and cancels outstanding tasks.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Pair;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.ListItemDecoration;
import cn.garmevio.resource.IDownload;

import com.elnenor.videologlibs.previewedit.base.PairImpl;
import com.elnenor.videologlibs.recyclerview.AbsBaseAdapter;
import com.elnenor.videologlibs.recyclerview.AbsBaseAdapter.AbsItemInfo.ValueAnimatorImpl;
import com.elnenor.videologlibs.recyclerview.AnimatorListenerBase;
import com.elnenor.videologlibs.recyclerview.musicsuit.MusicSuitAdapter;
import com.elnenor.videologlibs.recyclerview.musicsuit.MusicSuitItemConfig;
import com.elnenor.videologlibs.resource.AbsBaseRes;
import com.elnenor.videologlibs.resource.BackgroundDownloadMgr;
import com.elnenor.videologlibs.resource.BackgroundDownloadMgr.DownloadCallback;
import com.elnenor.videologlibs.resource.BackgroundDownloadMgr.DownloadListener2;
import com.elnenor.videologlibs.resource.MusicRes;
import com.elnenor.videologlibs.resource.ResDownloadHelper;
import com.elnenor.videologlibs.resource.ResType;
import com.elnenor.videologlibs.resource.Type;
import com.elnenor.videologlibs.resource.LoadCallback;
import com.elnenor.videologlibs.utils.NetworkUtils;
import com.elnenor.videologlibs.utils.ResourceUtils;
import com.elnenor.videotemplatelibs.template.bean.OrderType;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The only constructor takes a MusicSuitItemConfig, so this view is built in code rather than
 * inflated from XML. Padding, item spacing and the horizontal layout all come from that config.
 */
@SuppressLint("ViewConstructor")
public class MusicSuitView extends RecyclerView {

    /**
     * Set once by release(). It is volatile because animator and download callbacks check it so
     * they tear down instead of updating rows.
     */
    private volatile boolean released = false;
    /**
     * Download task ids queued by this view, stored with the key equal to the value, so a repeated
     * id is kept once. cancelAllDownloads cancels each of them.
     */
    protected SparseIntArray pendingIds;// 用于取消任务
    /**
     * Items whose download was started by a tap. An item is dropped on completion or failure, and
     * whatever remains is reset to Need_download by cancelAllDownloads.
     */
    protected ArrayList<MusicSuitAdapter.ItemInfo> downloadingItems;
    protected MusicSuitItemConfig config;
    protected MusicSuitAdapter adapter;
    protected DownloadListener2 downloadListener;
    private @Nullable MusicSuitViewCallback viewCallback;
    private boolean uiEnabled = true;
    private boolean clickEnabled = true;// 点击有效
    private AnimatorListenerBase animatorListener;
    private ItemClickHandler itemClickListener;
    /**
     * -1 means no target. It is cleared on failure, or when the item finishes, at which point the
     * item is flagged auto-selected.
     */
    protected volatile int autoSelectedId = -1;// 当前自动选中的id
    /**
     * Id last reported to the callback, -1 when nothing is selected. For the library row it holds
     * the MusicRes id rather than m_uri. Taps matching it are ignored unless forced.
     */
    private volatile int currentSelectId = -1;

    public MusicSuitView(@NonNull Context context, @NonNull MusicSuitItemConfig config) {
        super(context);
        this.config = config;
        // Must run before the adapter is built, because it creates itemClickListener, which is
        // handed to the adapter below. It also registers the download listener.
        initListeners();
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
        setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        addItemDecoration(new ListItemDecoration(this.config.def_item_l, 1));
        setPadding(this.config.def_parent_left_padding, this.config.def_parent_top_padding, this.config.def_parent_right_padding, this.config.def_parent_bottom_padding);
        setClipToPadding(false);

        // Change animations are turned off so the frequent notifyItemChanged calls from progress
        // animations redraw rows in place rather than cross-fading them.
        final RecyclerView.ItemAnimator itemAnimator = getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        adapter = new MusicSuitAdapter(this.config);
        adapter.setOnItemClickListener(itemClickListener);
        setAdapter(adapter);
    }

    private void initListeners() {
        pendingIds = new SparseIntArray();
        downloadingItems = new ArrayList<>();
        // Download events for all categories arrive through the shared manager. Each handler acts
        // only on music events that carry both a callback and data, and it uses
        // callback.getProgress() as the adapter index of the row.
        downloadListener = new DownloadListener2() {
            @Override
            public void onProgress(int cat_id, DownloadCallback callback, IDownload data, int percent) {
                if (callback != null && data != null && cat_id == ResType.V_Music.GetValue()) {
                    AbsBaseAdapter theAdapter = adapter;
                    if (theAdapter != null) {
                        MusicSuitAdapter.ItemInfo info = (MusicSuitAdapter.ItemInfo) theAdapter.getItemAt(callback.getProgress());
                        if (info != null) {
                            // Only a progress event for an idle item starts the animation. Later
                            // events find status ing and are ignored while the download runs, so
                            // one download drives one animation from 0 to 96 over 10000 ms, which
                            // then waits at 96 for the result.
                            if (info.getDownloadStatus() == Type.DownloadStatus.idle) {
                                info.setState(Type.State.Downloading);
                                info.setDownloadStatus(Type.DownloadStatus.ing);
                                info.setDownloadAnimStatus(Type.DownloadAnimStatus.start);
                                animateProgress(info, callback.getProgress(), new Pair<>(0f, 96f), 10000);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(int cat_id, DownloadCallback callback, IDownload data) {
                if (callback != null && data != null && cat_id == ResType.V_Music.GetValue()) {
                    AbsBaseAdapter theAdapter = adapter;
                    if (theAdapter != null) {
                        MusicSuitAdapter.ItemInfo info = (MusicSuitAdapter.ItemInfo) theAdapter.getItemAt(callback.getProgress());
                        if (info != null) {
                            // Dropped from the tracked list so cancelAllDownloads does not reset
                            // it again.
                            removeDownloadingItem(info);
                            if (autoSelectedId == info.m_uri && ((MusicRes) data).getId() == info.m_uri) {// 同一个element才需要还原
                                autoSelectedId = -1;
                            }
                            info.setDownloadStatus(Type.DownloadStatus.failed);
                            Type.DownloadAnimStatus downloadAnimStatus = info.getDownloadAnimStatus();
                            // If the progress animation is still running, only the failed status
                            // is set, and onAnimationUpdate performs the reset on its next frame.
                            // Otherwise nothing else would, so the row is reset here.
                            if (downloadAnimStatus == Type.DownloadAnimStatus.end || downloadAnimStatus == Type.DownloadAnimStatus.idle) {
                                info.setProgress(-1);
                                info.setState(Type.State.Need_download);
                                info.setDownloadStatus(Type.DownloadStatus.idle);
                                info.setDownloadAnimStatus(Type.DownloadAnimStatus.idle);
                                refreshItem(callback.getProgress());
                            }
                            Toast.makeText(getContext().getApplicationContext(), "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onComplete(int cat_id, DownloadCallback callback, IDownload data) {
                if (callback != null && data != null && cat_id == ResType.V_Music.GetValue()) {
                    AbsBaseAdapter theAdapter = adapter;
                    if (theAdapter != null) {
                        MusicSuitAdapter.ItemInfo info = (MusicSuitAdapter.ItemInfo) theAdapter.getItemAt(callback.getProgress());
                        if (info != null) {
                            removeDownloadingItem(info);
                            info.setDownloadStatus(Type.DownloadStatus.succeed);
                            Type.DownloadAnimStatus downloadAnimStatus = info.getDownloadAnimStatus();
                            // As with failure, a running animation is left to pick up the succeed
                            // status in onAnimationUpdate, which plays a tail to 100 before the
                            // row turns Normal.
                            if (downloadAnimStatus == Type.DownloadAnimStatus.end || downloadAnimStatus == Type.DownloadAnimStatus.idle) {
                                info.setProgress(-1);
                                info.setState(Type.State.Normal);
                                info.setDownloadStatus(Type.DownloadStatus.idle);
                                info.setDownloadAnimStatus(Type.DownloadAnimStatus.idle);
                                //情况1：同一个element，且为自动选中,直接选中
                                //情况2：用户已经点击了其他的素材，不自动选中，只改变状态
                                if (autoSelectedId == info.m_uri && info.m_uri == ((MusicRes) data).getId()) {
                                    autoSelectedId = -1;
                                    info.setAutoSelected(true);// 设置当前项自动选中
                                }
                                refreshItem(callback.getProgress());
                            }
                        }
                    }
                }
            }
        };
        // Registered with a process-wide singleton, which keeps this listener, and through it the
        // view, until release() removes it.
        BackgroundDownloadMgr.getInstance().addListener(downloadListener);
        animatorListener = new AnimatorListenerBase() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Handlers in this listener remove listeners before calling cancel(), so a cancel
                // does not re-enter this method.
                if (animation instanceof ValueAnimatorImpl) {
                    ValueAnimatorImpl animatorImpl = (ValueAnimatorImpl) animation;
                    MusicSuitAdapter.ItemInfo itemInfo = (MusicSuitAdapter.ItemInfo) animatorImpl.getItemInfo();
                    if (itemInfo == null) {// 已经动画结束了
                        return;
                    }
                    // After release, the animator is detached and cancelled and no row state is
                    // touched.
                    if (released) {
                        ValueAnimatorImpl animatorToUse = itemInfo.getAnimator();
                        itemInfo.setAnimator(null);
                        if (animatorToUse != null) {
                            animatorToUse.setItemInfo(null);
                            animatorToUse.removeAllListeners();
                            animatorToUse.removeAllUpdateListeners();
                            animatorToUse.cancel();
                        }
                        return;
                    }
                    // The animator and item are unlinked in both directions, so any late callback
                    // finds a null itemInfo and returns early.
                    itemInfo.setDownloadAnimStatus(Type.DownloadAnimStatus.end);
                    itemInfo.getAnimator().removeAllListeners();
                    itemInfo.getAnimator().removeAllUpdateListeners();
                    itemInfo.getAnimator().setItemInfo(null);
                    itemInfo.setAnimator(null);
                    Type.DownloadStatus downloadStatus = itemInfo.getDownloadStatus();
                    // Status idle here means the tail animation started in onAnimationUpdate has
                    // finished after success; succeed means onComplete set it after the last
                    // update frame. Both end as a Normal row. Unlike onComplete, this auto-select
                    // test does not compare the downloaded resource id.
                    if (downloadStatus == Type.DownloadStatus.idle || downloadStatus == Type.DownloadStatus.succeed) {
                        itemInfo.setProgress(-1);
                        itemInfo.setState(Type.State.Normal);
                        // 成功也要清除下载状态
                        itemInfo.setDownloadStatus(Type.DownloadStatus.idle);
                        itemInfo.setDownloadAnimStatus(Type.DownloadAnimStatus.idle);
                        if (autoSelectedId == itemInfo.m_uri) {
                            autoSelectedId = -1;
                            itemInfo.setAutoSelected(true);// 设置当前项自动选中
                        }
                    } else if (downloadStatus == Type.DownloadStatus.failed) {
                        itemInfo.setProgress(-1);
                        itemInfo.setState(Type.State.Need_download);
                        itemInfo.setDownloadStatus(Type.DownloadStatus.idle);
                        itemInfo.setDownloadAnimStatus(Type.DownloadAnimStatus.idle);
                    }
                    refreshItem(animatorImpl.getPosition());
                }
            }

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation instanceof ValueAnimatorImpl) {
                    ValueAnimatorImpl animatorImpl = (ValueAnimatorImpl) animation;
                    MusicSuitAdapter.ItemInfo itemInfo = (MusicSuitAdapter.ItemInfo) animatorImpl.getItemInfo();
                    if (itemInfo == null) {// 已经动画结束了
                        return;
                    }
                    if (released) {
                        ValueAnimatorImpl animatorToUse = itemInfo.getAnimator();
                        itemInfo.setAnimator(null);
                        if (animatorToUse != null) {
                            animatorToUse.setItemInfo(null);
                            animatorToUse.removeAllListeners();
                            animatorToUse.removeAllUpdateListeners();
                            animatorToUse.cancel();
                        }
                        return;
                    }
                    // The current value within the animator's range: 0 to 96 while downloading, or
                    // the tail range after success.
                    float progress = (Float) animation.getAnimatedValue();
                    Type.DownloadStatus downloadStatus = itemInfo.getDownloadStatus();
                    // Success while animating stops this animator and starts a tail from the
                    // current value to 100 at 15 ms per remaining percent. For example, at 60 the
                    // tail lasts (100 - 60) * 15 = 600 ms. Status goes back to idle so the tail's
                    // end handler treats the download as finished, and the tail refreshes the row.
                    if (downloadStatus == Type.DownloadStatus.succeed) {
                        ValueAnimatorImpl animatorToUse = itemInfo.getAnimator();
                        if (animatorToUse != null) {
                            itemInfo.setAnimator(null);
                            animatorToUse.setItemInfo(null);
                            itemInfo.setDownloadStatus(Type.DownloadStatus.idle);
                            animatorToUse.removeAllListeners();
                            animatorToUse.removeAllUpdateListeners();
                            animatorToUse.cancel();
                            animateProgress(itemInfo, animatorToUse.getPosition(), new Pair<>(progress, 100f), (long)((100 - progress) * 15f));
                            return;
                        }
                    } else if (downloadStatus == Type.DownloadStatus.failed) {
                        // Failure while animating resets the row at once and cancels this
                        // animation. Listeners are removed first so the cancel does not run
                        // onAnimationEnd.
                        ValueAnimatorImpl animatorToUse = itemInfo.getAnimator();
                        if (animatorToUse != null) {
                            itemInfo.setAnimator(null);
                            animatorToUse.setItemInfo(null);
                            itemInfo.setProgress(-1);
                            itemInfo.setState(Type.State.Need_download);
                            itemInfo.setDownloadStatus(Type.DownloadStatus.idle);
                            itemInfo.setDownloadAnimStatus(Type.DownloadAnimStatus.idle);
                            animatorToUse.removeAllListeners();
                            animatorToUse.removeAllUpdateListeners();
                            //取消
                            animation.cancel();
                        }
                    } else {
                        // Still downloading, so the animated value is shown truncated to an int;
                        // for example, 47.8 shows as 47.
                        itemInfo.setProgress((int) progress);
                    }
                    refreshItem(animatorImpl.getPosition());
                }
            }
        };
        // OnItemClick forwards to onItemSelected with activeSelected false, so a repeated tap on
        // the current selection is ignored.
        itemClickListener = new ItemClickHandler() {
            @Override
            public void OnItemDown(AbsAdapter.ItemInfo info, int index) {
            }

            @Override
            public void OnItemUp(AbsAdapter.ItemInfo info, int position) {

            }

            @Override
            public void OnItemClick(AbsAdapter.ItemInfo info, int index) {
                onItemSelected(info, index, false);
            }

            @Override
            public void onItemSelected(AbsAdapter.ItemInfo info, int position, boolean activeSelected) {

                // Disabled clicks are dropped before any state changes.
                if (!clickEnabled) {
                    return;
                }
                if (info instanceof MusicSuitAdapter.ItemInfo) {
                    MusicSuitAdapter.ItemInfo musicInfo = (MusicSuitAdapter.ItemInfo) info;
                    // m_uri 0 is reported to the callback as uri 0. The other special rows report
                    // -13 for the more item and -12 for the music library.
                    if (musicInfo.m_uri == 0) {
                        if (!activeSelected) {
                            if (currentSelectId == musicInfo.m_uri) {
                                return;
                            }
                        }
                        currentSelectId = musicInfo.m_uri;
                        if (viewCallback != null) {
                            viewCallback.onItemSelect(0, position, musicInfo);
                        }
                    } else if (musicInfo.m_uri == MusicSuitAdapter.MoreItemInfo.MORE_ITEM_URI) {
                        if (viewCallback != null) {  // 点击解锁
                            viewCallback.onItemSelect(-13, position, musicInfo);
                        }
                    } else if (musicInfo.m_uri == MusicSuitAdapter.LibItemInfo.LIB_ITEM_URI) {
                        // For the library row the selection key is the id of the MusicRes it
                        // holds, so picking a different library track is not treated as a repeat.
                        // Without a MusicRes, currentSelectId stays unchanged and the callback
                        // still fires.
                        if (musicInfo.m_ex instanceof MusicRes) {
                            int resId = ((MusicRes) musicInfo.m_ex).getId();
                            if (!activeSelected) {
                                if (currentSelectId == resId) {
                                    return;
                                }
                            }
                            currentSelectId = resId;
                        }
                        if (viewCallback != null) {  // 点击音乐库
                            viewCallback.onItemSelect(-12, position, musicInfo);
                        }
                    } else {
                        Type.State state = musicInfo.getState();
                        if (state == Type.State.Need_download) { // 点击未下载
                            if (musicInfo.m_ex instanceof MusicRes) {
                                // A download starts only when a network is available. The task id
                                // and item are recorded for cancelAllDownloads, the item becomes
                                // the auto-select target, and an initial 1 percent progress is
                                // reported right away.
                                if (NetworkUtils.isNetworkAvailable(getContext())) {
                                    AbsBaseRes iDownload = (MusicRes) musicInfo.m_ex;
                                    DownloadCallback downloadCallback = DownloadCallback.create(ResType.V_Music.GetValue(), iDownload.getId(), position, -1);
                                    int task_id = ResDownloadHelper.downloadIfNeeded(iDownload, downloadCallback);
                                    recordPendingId(task_id);
                                    addDownloadingItem(musicInfo);// 记录任务，用于取消
                                    setAutoSelectedId(musicInfo.m_uri);
                                    downloadCallback.OnProgress(task_id, iDownload, 1);
                                } else {
                                    Toast.makeText(getContext().getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                                    removeDownloadingItem(musicInfo);
                                }
                            }
                        } else if (state == Type.State.Downloading || state == Type.State.Wait) {
                            // 正在下载或等待中，不处理
                        } else if (state == Type.State.Normal || state == Type.State.New) {
                            // Only Normal and New rows reach selection; Downloading and Wait rows
                            // ignore taps.
                            if (!activeSelected) {
                                // 判断是否跟当前选中的id一样
                                if (currentSelectId == musicInfo.m_uri) {
                                    return;
                                }
                            }
                            if (musicInfo.m_ex instanceof MusicRes) {
                                // 数据缺失时(如用户手动删除文件)，点击后判断数据是否存在，不存在则重新下载
                                MusicRes musicRes = (MusicRes) musicInfo.m_ex;
                                String downloadRes = musicRes.getDownloadRes();
                                // Asset paths are not checked on disk. Any other path whose file
                                // is gone sends the row back to Need_download.
                                boolean assetPath = ResourceUtils.isAssetPath(downloadRes);
                                // 判断数据是否存在
                                if (!assetPath && !ResourceUtils.fileExists(downloadRes)) {
                                    // 数据不存在，需重新下载
                                    musicInfo.setState(Type.State.Need_download);
                                    musicInfo.setDownloadStatus(Type.DownloadStatus.idle);
                                    musicInfo.setDownloadAnimStatus(Type.DownloadAnimStatus.idle);
                                    // The selection is cancelled and the tap replayed. The replay
                                    // now takes the Need_download branch and starts a fresh
                                    // download instead of reporting the row.
                                    if (adapter != null) {
                                        adapter.CancelSelect();
                                    }
                                    OnItemClick(musicInfo, position);// 需重新下载
                                    return;
                                }
                            }
                            // Only a row whose resource is present becomes current and is reported
                            // with its own m_uri.
                            currentSelectId = musicInfo.m_uri;
                            if (viewCallback != null) {
                                viewCallback.onItemSelect(musicInfo.m_uri, position, musicInfo);
                            }
                        }
                    }
                }
            }

            @Override
            public boolean isClickEnabled() {
                // Clicks count only when the view allows them and a callback is set and enabled.
                // With no callback this returns false.
                boolean callbackEnabled = viewCallback != null && viewCallback.isCallbackEnabled();
                return clickEnabled && callbackEnabled;
            }

            @Override
            public OrderType getOrderType2() {
                return getOrderType();
            }

            @Override
            public void onItemSelected(MusicSuitAdapter.ItemInfo info, int position) {
                if (!clickEnabled) {
                    return;
                }
                if (viewCallback != null) {
                    viewCallback.onItemClick(info.m_uri, position, info);
                }
            }
        };
    }

    /**
     * 释放资源
     */
    public void release() {
        // The flag is raised first so animator callbacks running during teardown detach
        // themselves. Dropping the callback makes later taps report nothing and makes getOrderType
        // fall back to RANDOM.
        released = true;
        viewCallback = null;
        BackgroundDownloadMgr.getInstance().removeListener(downloadListener);
        cancelAllDownloads();
    }

    /**
     * 刷新界面
     */
    public void refreshAdapter() {
        // Rebinds every row. refreshItem is the per-row form used by download and animation
        // updates.
        RecyclerView.Adapter<?> theAdapter = adapter;
        if (theAdapter != null) {
            theAdapter.notifyDataSetChanged();
        }
    }


    public MusicSuitAdapter.ItemInfo getCurrentItemInfo() {
        // Returns the adapter's selected row cast to MusicSuitAdapter.ItemInfo.
        return (MusicSuitAdapter.ItemInfo) adapter.GetSelectedItemInfo();
    }

    public int getCurrentSelectId() {
        return currentSelectId;
    }

    @Nullable
    public MusicSuitAdapter getMusicSuitAdapter() {
        return adapter;
    }

    public OrderType getOrderType() {
        // Read into a local so the null check and the call use the same reference. RANDOM is the
        // fallback when no callback is set.
        MusicSuitViewCallback callback = viewCallback;
        return callback != null ? callback.getOrderType() : OrderType.RANDOM;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // While UI is disabled, the list never intercepts touches, so drags do not scroll it,
        // though child rows still receive events.
        return uiEnabled && super.onInterceptTouchEvent(e);
    }

    public void setAutoSelectedId(int autoSelectedId) {
        this.autoSelectedId = autoSelectedId;
    }

    public void setClickEnable(boolean enable) {
        this.clickEnabled = enable;
    }

    public void setMusicSuitViewCB(MusicSuitViewCallback cb) {
        this.viewCallback = cb;
    }

    public void setUIEnable(boolean enable) {
        this.uiEnabled = enable;
    }

    public void recordPendingId(int id) {
        if (pendingIds != null) {
            // Because the key and the value are both the id, recording the same task twice keeps
            // one entry.
            pendingIds.put(id, id);
        }
    }

    public void refreshItem(int position) {
        RecyclerView.Adapter<?> theAdapter = adapter;
        if (theAdapter != null) {
            theAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Each tracked item is reset to Need_download with no progress, its row is found by m_uri and
     * refreshed, and it is removed through the iterator so the list can shrink while being walked.
     * Null entries are skipped. Every recorded task id is then passed to the manager for
     * cancellation.
     */
    public void cancelAllDownloads() {
        if (downloadingItems != null) {
            Iterator<MusicSuitAdapter.ItemInfo> itemIt = downloadingItems.iterator();
            while (itemIt.hasNext()) {
                MusicSuitAdapter.ItemInfo info = itemIt.next();
                if (info != null) {
                    info.setState(Type.State.Need_download);
                    info.setProgress(-1);
                    if (adapter != null) {
                        refreshItem(adapter.GetIndex(info.m_uri));
                    }
                    itemIt.remove();
                }
            }
        }
        if (pendingIds != null) {
            for (int i = 0; i < pendingIds.size(); i++) {
                BackgroundDownloadMgr.getInstance().CancelDownload(pendingIds.valueAt(i));
            }
        }
    }


    public void removeDownloadingItem(MusicSuitAdapter.ItemInfo itemInfo) {
        if (downloadingItems != null) {
            downloadingItems.remove(itemInfo);
        }
    }

    /**
     * The animator and item reference each other. The item keeps the animator so handlers can stop
     * it, and the animator keeps the item and row position so the shared animatorListener,
     * attached for both end and update, knows which row to change. DecelerateInterpolator makes
     * progress move fast at first and slow toward the target.
     */
    private void animateProgress(MusicSuitAdapter.ItemInfo itemInfo, int position, @NonNull Pair<Float, Float> range, long duration) {
        if (itemInfo != null) {
            ValueAnimatorImpl animator = new ValueAnimatorImpl();
            itemInfo.setAnimator(animator);
            animator.setItemInfo(itemInfo);
            animator.setPosition(position);
            animator.setDuration(duration);
            animator.setFloatValues(range.first, range.second);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(animatorListener);
            animator.addUpdateListener(animatorListener);
            animator.start();
        }
    }


    public void clearSelection() {
        // currentSelectId is reset only when an adapter is present, so the next tap on the
        // previously selected item is reported again.
        if (adapter != null) {
            adapter.CancelSelect();
            currentSelectId = -1;
        }
    }

    public void updatePlayStatus(Type.PlayStatus status) {
        MusicSuitAdapter.ItemInfo currentItemInfo = getCurrentItemInfo();
        // Play status applies only when the selected row is the library item.
        if (currentItemInfo instanceof MusicSuitAdapter.LibItemInfo) {
            ((MusicSuitAdapter.LibItemInfo) currentItemInfo).setPlayStatus(status);
            if (adapter != null) {
                adapter.notifyItemChanged(adapter.GetSelectIndex());
            }
        }
    }

    public void postDelayedTask(@NonNull Runnable task, long delay) {
        // Used by updateLibItem to delay the library selection until after the row change.
        postDelayed(task, delay);
    }

    /**
     * 设置为Loading模式
     *
     * @param position 下标
     * @param loading  Loading模式
     */
    @UiThread
    public void setItemLoading(int position, boolean loading) {
        if (adapter == null) {
            return;
        }
        AbsBaseAdapter.AbsItemInfo absItemInfo = adapter.getItemAt(position);
        // Rows that are not MusicSuitAdapter.ItemInfo are left unchanged.
        if (absItemInfo instanceof MusicSuitAdapter.ItemInfo) {
            MusicSuitAdapter.ItemInfo itemInfo = (MusicSuitAdapter.ItemInfo) absItemInfo;
            itemInfo.setMode(loading ? Type.MusicSuitMode.loading : Type.MusicSuitMode.normal);
            adapter.notifyItemChanged(position);
        }
    }


    /**
     * 音乐选中
     *
     * @param uri         uri
     * @param showLoading 是否显示Loading
     * @param callback    回调
     */
    public void selectItem(int uri, boolean showLoading, boolean trimUpdate, boolean selected, @Nullable LoadCallback<Pair<Integer, MusicSuitAdapter.ItemInfo>> callback) {
        // Looks up uri among the rows. If it is absent, the library row (uri -12) is used when its
        // MusicRes has that id. For example, uri 57 with library MusicRes 57 selects the library
        // row and records 57. In that case the library row is switched to loading whatever
        // showLoading says. With no match, selectedUri becomes -1 and the lookup's index is still
        // passed to SetSelectByIndex.
        if (adapter != null) {
            int selectedUri = uri;
            Pair<Integer, MusicSuitAdapter.ItemInfo> itemPair = adapter.getItemPair(uri);
            if (itemPair.first < 0 || itemPair.second == null) {// 查找是否是音乐库的唯一id
                // 音乐库的Uri也是唯一的-12
                Pair<Integer, MusicSuitAdapter.ItemInfo> libPair = adapter.getItemPair(-12);
                if (libPair.first >= 0 && libPair.second != null) {
                    // 如果是音乐库的唯一标记
                    MusicSuitAdapter.LibItemInfo libItemInfo = (MusicSuitAdapter.LibItemInfo) libPair.second;
                    if (libItemInfo.m_ex instanceof MusicRes) {
                        MusicRes musicRes = (MusicRes) libItemInfo.m_ex;
                        if (musicRes.getId() == uri) {
                            libItemInfo.setMode(Type.MusicSuitMode.loading);
                            itemPair = new Pair<>(libPair.first, libPair.second);
                            selectedUri = musicRes.getId();
                        } else {
                            selectedUri = -1;
                        }
                    } else {
                        selectedUri = -1;
                    }
                } else {
                    selectedUri = -1;
                }
            } else if (showLoading) {
                itemPair.second.setMode(Type.MusicSuitMode.loading);
            }
            // currentSelectId is updated only when selected is false. The callback runs only when
            // the adapter returns a non-negative index; a failed selection is not reported.
            int select = adapter.SetSelectByIndex(itemPair.first, trimUpdate, selected);
            if (select >= 0) {
                if (!selected) {
                    currentSelectId = selectedUri;
                }
                if (callback != null) {
                    callback.onResult(true, itemPair);
                }
            }
        }
    }


    /**
     * 记录下载中的素材
     *
     * @param itemInfo 素材item
     */
    public void addDownloadingItem(MusicSuitAdapter.ItemInfo itemInfo) {
        if (downloadingItems != null) {
            downloadingItems.add(itemInfo);
        }
    }


    /**
     * 处理音乐库
     *
     * @param musicRes   音乐资源
     * @param timeRange  剪切时间段
     * @param libDefault 是否延迟选中音乐库项
     */
    public void updateLibItem(@Nullable MusicRes musicRes, @NonNull PairImpl<Long, Long> timeRange, boolean libDefault) {
        // Does nothing without an adapter or a resource.
        if (adapter == null) {
            return;
        }
        if (musicRes == null) {
            return;
        }
        boolean isLocalMusic = musicRes.isLocalMusic();
        // The list size is read before any insert, and a new library row goes at size - 1. For
        // example, with 8 rows it lands at index 7 and the former last row moves to 8.
        int index = adapter.getInfoList().size();
        AbsBaseAdapter.AbsItemInfo libItemInfo = (MusicSuitAdapter.ItemInfo) adapter.GetItemInfoByUri(-12);
        if (libItemInfo instanceof MusicSuitAdapter.LibItemInfo) {// 说明是由音乐库进行缓存的
            // An existing library row is refilled in place and the whole list rebound. Local music
            // trims in ORDER; other music uses the callback's order type.
            libItemInfo.setMode(Type.MusicSuitMode.loading);
            libItemInfo.setData(musicRes.getCover(), musicRes.getName(), musicRes);
            ((MusicSuitAdapter.LibItemInfo) libItemInfo).setTimeTrim(timeRange.first, timeRange.second);
            // 本地音乐
            ((MusicSuitAdapter.LibItemInfo) libItemInfo).setTimeType(isLocalMusic ? OrderType.ORDER : getOrderType());// 本地音乐按顺序剪切
            ((MusicSuitAdapter.LibItemInfo) libItemInfo).setLocalMusic(isLocalMusic);
            adapter.notifyDataSetChanged();
        } else {
            // Otherwise a new library row is built with the same fields and inserted, which
            // notifies only through AddItem.
            MusicSuitAdapter.LibItemInfo itemInfo = new MusicSuitAdapter.LibItemInfo();
            itemInfo.setMode(Type.MusicSuitMode.loading);
            itemInfo.setData(musicRes.getCover(), musicRes.getName(), musicRes);
            itemInfo.setTimeTrim(timeRange.first, timeRange.second);
            // 本地音乐
            itemInfo.setTimeType(isLocalMusic ? OrderType.ORDER : getOrderType());// 本地音乐按顺序剪切
            itemInfo.setLocalMusic(isLocalMusic);
            adapter.AddItem(index - 1, itemInfo);// 插入到最后一项之前
        }
        if (libDefault) {
            // After 100 ms the library row is selected by uri -12 and dispatched with
            // activeSelected true, so it is reported even if its resource id already equals
            // currentSelectId.
            postDelayedTask(() -> {
                if (adapter != null) {
                    int select = adapter.SetSelectByUri(-12, true, false);
                    if (select >= 0) {
                        if (adapter.getInfoList().size() > select) {
                            itemClickListener.onItemSelected(adapter.getInfoList().get(select), select, true);
                        }
                    }
                }
            }, 100L);
        }
    }

    /**
     * onItemSelect receives 0, -13, -12 or the row's m_uri according to the click routing.
     * onItemClick comes from the adapter's two-argument onItemSelected, isCallbackEnabled gates
     * clicks, and getOrderType picks the trim order for non-local library music.
     */
    public interface MusicSuitViewCallback {

        void onItemSelect(int uri, int idx, MusicSuitAdapter.ItemInfo info);

        void onItemClick(int uri, int idx, MusicSuitAdapter.ItemInfo info);

        boolean isCallbackEnabled();

        OrderType getOrderType();
    }

    /**
     * 点击处理
     */
    public abstract class ItemClickHandler implements MusicSuitAdapter.MusicSuitClickListener {

        /**
         * When true, the third flag forces selection even if the row matches currentSelectId;
         * OnItemClick passes false.
         */
        public abstract void onItemSelected(AbsAdapter.ItemInfo info, int position, boolean due);
    }
}
