/*
 * Shows background resources in a horizontal list, downloads missing ones when tapped, and
 * animates each item's download progress. A tap on a Need_download item asks ResDownloadHelper to
 * download it. The shared BackgroundDownloadMgr then reports progress, completion or failure to
 * downloadListener. That listener drives a per-item ValueAnimatorImpl, whose animationListener
 * updates the item and refreshes its row. Each item carries State, DownloadStatus and
 * DownloadAnimStatus, which the download and animation callbacks hand back and forth. Usable items
 * go to uiCallback, uriMap backs random selection, and release unregisters from the manager.
 */
package com.elnenor.videologlibs.camera.widget.filter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.ListItemDecoration;
import cn.garmevio.resource.IDownload;

import com.elnenor.videologlibs.recyclerview.AbsBaseAdapter;
import com.elnenor.videologlibs.recyclerview.AnimatorListenerBase;
import com.elnenor.videologlibs.recyclerview.background.BackgroundAdapter;
import com.elnenor.videologlibs.recyclerview.background.BackgroundConfig;
import com.elnenor.videologlibs.resource.BackgroundDownloadMgr;
import com.elnenor.videologlibs.resource.ResDownloadHelper;
import com.elnenor.videologlibs.resource.ResType;
import com.elnenor.videologlibs.resource.Type;
import com.elnenor.videologlibs.resource.data.IBackgroundRes;
import com.elnenor.videologlibs.utils.NetworkUtils;
import com.elnenor.videologlibs.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Random;

public abstract class AbsBackgroundTabView extends BaseTabView {
    protected RecyclerView recyclerView;
    protected BackgroundAdapter adapter;

    protected BackgroundConfig config;
    /**
     * Maps consecutive indexes 0..n-1 to the uris of selectable items so selectRandom can pick by
     * index; rebuilt on each setData.
     */
    protected SparseIntArray uriMap = new SparseIntArray();

    // 为 false 时拦截列表触摸并禁用随机选择
    private boolean uiEnabled = true;

    /**
     * createConfig runs inside this constructor, before a subclass's own field initializers, so
     * overrides must not rely on subclass fields. setResTypeValue coming after initView is fine
     * because the listeners read getResTypeValue only when events arrive.
     */
    public AbsBackgroundTabView(@NonNull Context context) {
        super(context);
        initView(context);
        setResTypeValue(ResType.V_Background.GetValue());
    }

    /**
     * Shared by every item animator; it reaches the item only through the animator's item link.
     */
    private AnimatorListenerBase animationListener;
    private void initView(Context context) {
        animationListener = new AnimatorListenerBase() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!(animation instanceof AbsBaseAdapter.AbsItemInfo.ValueAnimatorImpl)) return;
                AbsBaseAdapter.AbsItemInfo.ValueAnimatorImpl animator = (AbsBaseAdapter.AbsItemInfo.ValueAnimatorImpl) animation;
                BackgroundAdapter.ItemInfo bindItemInfo = (BackgroundAdapter.ItemInfo) animator.getItemInfo();
                // A null item means the animator was already detached in onAnimationUpdate, so its
                // end must not touch any row.
                if (bindItemInfo == null) return;
                bindItemInfo.setDownloadAnimStatus(Type.DownloadAnimStatus.end);
                bindItemInfo.getAnimator().removeAllListeners();
                bindItemInfo.getAnimator().removeAllUpdateListeners();
                bindItemInfo.getAnimator().setItemInfo(null);
                bindItemInfo.setAnimator(null);
                // The download result decides the final state: succeed or idle becomes Normal and
                // failed becomes Need_download. A download still ing keeps Downloading with anim
                // status end, so a later onComplete or onFail resets the item directly.
                Type.DownloadStatus downloadStatus = bindItemInfo.getDownloadStatus();
                if (downloadStatus == Type.DownloadStatus.succeed || downloadStatus == Type.DownloadStatus.idle) {
                    bindItemInfo.setProgress(-1);
                    bindItemInfo.setState(Type.State.Normal);
                    bindItemInfo.setDownloadStatus(Type.DownloadStatus.idle);
                    bindItemInfo.setDownloadAnimStatus(Type.DownloadAnimStatus.idle);
                } else if (downloadStatus == Type.DownloadStatus.failed) {
                    bindItemInfo.setProgress(-1);
                    bindItemInfo.setState(Type.State.Need_download);
                    bindItemInfo.setDownloadStatus(Type.DownloadStatus.idle);
                    bindItemInfo.setDownloadAnimStatus(Type.DownloadAnimStatus.idle);
                }
                if (adapter != null) {
                    refreshItem(animator.getPosition());
                }
            }

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!(animation instanceof AbsBaseAdapter.AbsItemInfo.ValueAnimatorImpl)) return;
                AbsBaseAdapter.AbsItemInfo.ValueAnimatorImpl animator = (AbsBaseAdapter.AbsItemInfo.ValueAnimatorImpl) animation;
                BackgroundAdapter.ItemInfo bindItemInfo = (BackgroundAdapter.ItemInfo) animator.getItemInfo();
                if (bindItemInfo == null) return;
                float value = (float) animation.getAnimatedValue();
                Type.DownloadStatus downloadStatus = bindItemInfo.getDownloadStatus();
                // Once the download succeeds, the slow run is replaced by a finishing run from the
                // current value to 100 at 15 ms per percent; at value 60 that is 600 ms from 60 to
                // 100.
                if (downloadStatus == Type.DownloadStatus.succeed) {
                    AbsBaseAdapter.AbsItemInfo.ValueAnimatorImpl mAnimator = bindItemInfo.getAnimator();
                    if (mAnimator != null) {
                        // Status goes back to idle so the finishing run's end turns the item
                        // Normal. The item link and listeners are cleared before cancel so ending
                        // the old animator changes nothing.
                        bindItemInfo.setDownloadStatus(Type.DownloadStatus.idle);
                        bindItemInfo.setAnimator(null);
                        mAnimator.setItemInfo(null);
                        mAnimator.removeAllListeners();
                        mAnimator.removeAllUpdateListeners();
                        mAnimator.cancel();
                        startAnimation(bindItemInfo, mAnimator.getPosition(), new Pair<>(value, 100f), (long) ((100 - value) * 15));
                        // Returns without a refresh because the new animator refreshes the row on
                        // its own frames.
                        return;
                    }
                } else if (downloadStatus == Type.DownloadStatus.failed) {
                    AbsBaseAdapter.AbsItemInfo.ValueAnimatorImpl mAnimator = bindItemInfo.getAnimator();
                    if (mAnimator != null) {
                        // On failure the animation stops where it is and the item returns to
                        // Need_download at once, then falls through to the row refresh below.
                        bindItemInfo.setState(Type.State.Need_download);
                        bindItemInfo.setAnimator(null);
                        mAnimator.setItemInfo(null);
                        bindItemInfo.setProgress(-1);
                        bindItemInfo.setDownloadStatus(Type.DownloadStatus.idle);
                        bindItemInfo.setDownloadAnimStatus(Type.DownloadAnimStatus.idle);
                        mAnimator.removeAllListeners();
                        mAnimator.removeAllUpdateListeners();
                        animator.cancel();
                    }
                } else {
                    // Covers ing and the idle finishing run: the animated value becomes the shown
                    // progress.
                    bindItemInfo.setProgress((int) value);
                }
                // Runs on every frame, which is why change animations are turned off for the list.
                if (adapter != null) {
                    refreshItem(animator.getPosition());
                }
            }
        };

        // Registered on the shared singleton, so each event is filtered by resource type and by
        // the adapter still existing; callback.getProgress() is used as the item's list position.
        downloadListener = new BackgroundDownloadMgr.DownloadListener2() {
            @Override
            public void onProgress(int resType, BackgroundDownloadMgr.DownloadCallback callback, IDownload downloadRes, int progress) {
                if (callback == null || downloadRes == null) return;
                if(resType != getResTypeValue()) return;
                if (adapter == null) return;
                BackgroundAdapter.ItemInfo itemInfo = (BackgroundAdapter.ItemInfo) adapter.getItemAt(callback.getProgress());
                if (itemInfo == null) return;
                // Only an idle item starts the animation, so repeated progress reports during one
                // download don't restart it. The bar eases from 0 to 96 over 10 s and waits there
                // if the download is still running.
                if (itemInfo.getDownloadStatus() != Type.DownloadStatus.idle) return;
                itemInfo.setState(Type.State.Downloading);
                itemInfo.setDownloadStatus(Type.DownloadStatus.ing);
                itemInfo.setDownloadAnimStatus(Type.DownloadAnimStatus.start);
                startAnimation(itemInfo, callback.getProgress(), new Pair<>(0f, 96f), 1000 * 10);
            }

            @Override
            public void onFail(int resType, BackgroundDownloadMgr.DownloadCallback callback, IDownload downloadRes) {
                if (callback == null || downloadRes == null) return;
                if(resType != getResTypeValue()) return;
                if (adapter == null) return;
                AbsBaseAdapter.AbsItemInfo itemInfo = adapter.getItemAt(callback.getProgress());
                if (itemInfo == null) return;
                // The failure is recorded first. A running animation acts on it in its update
                // handler, otherwise the item is reset right here.
                itemInfo.setDownloadStatus(Type.DownloadStatus.failed);
                Type.DownloadAnimStatus downloadAnimStatus = itemInfo.getDownloadAnimStatus();
                if (downloadAnimStatus == Type.DownloadAnimStatus.end
                    || downloadAnimStatus == Type.DownloadAnimStatus.idle) {
                    itemInfo.setProgress(-1);
                    itemInfo.setState(Type.State.Need_download);
                    itemInfo.setDownloadStatus(Type.DownloadStatus.idle);
                    itemInfo.setDownloadAnimStatus(Type.DownloadAnimStatus.idle);
                    refreshItem(callback.getProgress());
                }
            }

            @Override
            public void onComplete(int resType, BackgroundDownloadMgr.DownloadCallback callback, IDownload downloadRes) {
                if (callback == null || downloadRes == null) return;
                if(resType != getResTypeValue()) return;
                if (adapter == null) return;
                AbsBaseAdapter.AbsItemInfo itemInfo = adapter.getItemAt(callback.getProgress());
                if (itemInfo == null) return;
                // Success is recorded so a running animation can finish to 100; with no animation
                // running, the item becomes Normal at once.
                itemInfo.setDownloadStatus(Type.DownloadStatus.succeed);
                Type.DownloadAnimStatus downloadAnimStatus = itemInfo.getDownloadAnimStatus();
                if (downloadAnimStatus == Type.DownloadAnimStatus.end
                    || downloadAnimStatus == Type.DownloadAnimStatus.idle) {
                    itemInfo.setProgress(-1);
                    itemInfo.setState(Type.State.Normal);
                    itemInfo.setDownloadStatus(Type.DownloadStatus.idle);
                    itemInfo.setDownloadAnimStatus(Type.DownloadAnimStatus.idle);
                    refreshItem(callback.getProgress());
                }
            }
        };

        BackgroundDownloadMgr.getInstance().addListener(downloadListener);

        BackgroundAdapter.SelectionCallback listener = new BackgroundAdapter.SelectionCallback() {
            @Override
            public void OnItemClick(AbsAdapter.ItemInfo info, int position) {
                if (info == null) return;
                BackgroundAdapter.ItemInfo mInfo = (BackgroundAdapter.ItemInfo) info;
                // An item with uri 0 passes null to onBackgroundSelected.
                if (mInfo.m_uri == 0) {
                    if (uiCallback != null) {
                        uiCallback.onBackgroundSelected(null);
                    }
                } else {
                    Type.State state = mInfo.getState();
                    if (state == Type.State.Need_download) {
                        // 点击后，开始下载
                        if (!NetworkUtils.isNetworkAvailable(getContext())) {
                            Toast.makeText(getContext().getApplicationContext(), "无网络链接", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        IBackgroundRes res = (IBackgroundRes) mInfo.m_ex;
                        // An item without a download URL ignores the tap.
                        if (TextUtils.isEmpty(res.getDownloadUrl())) {
                            return;
                        }
                        // The list position travels in the callback so the download events can
                        // find this row again.
                        BackgroundDownloadMgr.DownloadCallback callback = BackgroundDownloadMgr.DownloadCallback.create(
                                getResTypeValue(),
                                res.getResId(),
                                position,
                                -1);
                        int downloadStatus = ResDownloadHelper.downloadIfNeeded(res, callback);

                        // Reports an initial progress of 1, with the status returned by
                        // downloadIfNeeded, through the same callback.
                        callback.OnProgress(downloadStatus, res, 1);
                    } else if (state == Type.State.Normal || state == Type.State.New) {
                        if (uiCallback != null) {
                            IBackgroundRes res = (IBackgroundRes) mInfo.m_ex;
                            // Only String resources are checked for a file or asset; other
                            // resource objects go straight to uiCallback.
                            if (res.getRes() instanceof String) {
                                String path = ((String) res.getRes());
                                if (!(ResourceUtils.isAssetPath(path) || ResourceUtils.fileExists(path))) {
                                    // 资源文件不存在，改为待下载状态后重新下载
                                    mInfo.setState(Type.State.Need_download);
                                    mInfo.setDownloadStatus(Type.DownloadStatus.idle);
                                    mInfo.setDownloadAnimStatus(Type.DownloadAnimStatus.idle);
                                    if (adapter != null) {
                                        // Clears the selection, then re-enters OnItemClick, which
                                        // now takes the Need_download branch and starts the
                                        // download.
                                        adapter.CancelSelect();
                                    }
                                    OnItemClick(mInfo, position);
                                    return;
                                }
                            }
                            uiCallback.onBackgroundSelected(res);
                        }
                    }
                }

            }

            @Override
            public void onSelectionChanged(boolean show) {
                setUIEnable(show);
            }
        };

        // InitData must run before the config's sizes are read for decoration and padding and
        // before the adapter is built from it.
        config = createConfig(context);
        config.InitData();

        LinearLayoutManager layout = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView = new RecyclerView(context){
            @Override
            public boolean onInterceptTouchEvent(MotionEvent e) {
                // Returning true takes every touch, so neither scrolling nor item taps reach the
                // rows while the UI is disabled.
                if (!uiEnabled) return true;
                return super.onInterceptTouchEvent(e);
            }
        };

        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setHorizontalScrollBarEnabled(false);

        recyclerView.setLayoutManager(layout);
        recyclerView.addItemDecoration(new ListItemDecoration(config.def_item_l, 1));
        recyclerView.setPadding(config.def_parent_left_padding, config.def_parent_top_padding,
                config.def_parent_right_padding, config.def_parent_bottom_padding
        );
        recyclerView.setClipToPadding(false);
        FrameLayout.LayoutParams LP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LP.gravity = Gravity.CENTER;
        addView(recyclerView, LP);


        // refreshItem calls notifyItemChanged on each animation frame, so a change animation would
        // otherwise run on every frame.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            //设置notifyItemChanged(position) 取消动画
            SimpleItemAnimator animator = (SimpleItemAnimator) itemAnimator;
            animator.setSupportsChangeAnimations(false);
        }
        adapter = new BackgroundAdapter(config);
        adapter.setRecyclerView(recyclerView);
        adapter.setOnItemClickListener(listener);
        recyclerView.setAdapter(adapter);
    }

    // 将列表中所有的资源 uri 放入 sparse
    private void setRandomUriMap(ArrayList<BackgroundAdapter.ItemInfo> data) {
        // Fewer than two items leaves the map empty, so selectRandom does nothing on a one-item
        // list.
        if (data == null || data.isEmpty() || data.size() == 1) {
            uriMap.clear();
        } else {
            uriMap.clear();
            int index = 0;
            for (AbsAdapter.ItemInfo info : data) {
                if (info != null) {
                    // Original items and nulls are skipped, and index counts only kept items so
                    // keys stay 0..n-1; [Original, A uri 5, null, B uri 7] gives {0:5, 1:7}.
                    if (!(info instanceof BackgroundAdapter.OriginalItemInfo)) {
                        uriMap.put(index, info.m_uri);
                        index++;
                    }
                }
            }
        }
    }
    @Override
    public AbsAdapter getRCYAdapter() {
        return adapter;
    }

    public void setData(ArrayList<BackgroundAdapter.ItemInfo> list){

        // Posted so the map and adapter change together on the UI thread after pending work.
        post(()->{
            setRandomUriMap(list);
            if (adapter != null){
                adapter.SetData(list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @NonNull
    abstract public BackgroundConfig createConfig(Context context);

    private BackgroundDownloadMgr.DownloadListener2 downloadListener;
    /**
     * Links item and animator both ways and stores the position so animationListener can find and
     * refresh the row.
     */
    protected void startAnimation(BackgroundAdapter.ItemInfo itemInfo, final int position, @NonNull Pair<Float, Float> valuesPair, long duration) {
        if (itemInfo == null) return;

        AbsBaseAdapter.AbsItemInfo.ValueAnimatorImpl animator = new AbsBaseAdapter.AbsItemInfo.ValueAnimatorImpl();
        itemInfo.setAnimator(animator);
        animator.setItemInfo(itemInfo);
        animator.setPosition(position);
        animator.setDuration(duration);
        animator.setFloatValues(valuesPair.first, valuesPair.second);
        // Progress moves fast at first and slows toward the target value.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(animationListener);
        animator.addUpdateListener(animationListener);
        animator.start();
    }

    public void refreshItem(int position){
        if(adapter != null) adapter.notifyItemChanged(position);
    }

    /**
     * Returns the adapter's result, or -1 once release has cleared the adapter.
     */
    public int selectByUri(int uri, boolean select, boolean notify){
        if(adapter != null){
            return adapter.SetSelectByUri(uri,select,notify);
        }
        return -1;
    }

    /**
     * Afterwards download events and refreshes are skipped because adapter is null; nothing here
     * recreates the adapter.
     */
    public void release() {
        if (adapter != null) {
            adapter.ClearAll();
            adapter = null;
        }
        if (downloadListener != null) {
            BackgroundDownloadMgr.getInstance().removeListener(downloadListener);
            downloadListener = null;
        }
    }

    public void setUIEnable(boolean enable) {
        uiEnabled = enable;
    }

    public void selectRandom() {
        // Does nothing while the UI is disabled or the map is empty.
        if (!uiEnabled) return;
        if (uriMap.size() <= 0) return;

        Random random = new Random();
        // 随机取一个索引，取出该索引对应的 uri
        int rdKeyIndex = random.nextInt(uriMap.size());
        // Keys run from 0 without gaps, so valueAt(i) is the uri at index i; with {0:5, 1:7} a
        // draw of 1 selects uri 7 and notifies.
        int rdUri = uriMap.valueAt(rdKeyIndex);
        selectByUri(rdUri, true, true);
    }
}
