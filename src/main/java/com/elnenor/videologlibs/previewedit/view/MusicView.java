/*
 * Music picker panel for the preview editor, built on the shared abstract music list view. Label
 * lists, type lists and music lists come from MusicAdapterHelper. The current OrderType and the
 * listener's duration control how lists are loaded and how long the default selection range is.
 * Showing and hiding slide the panel vertically and report the change to MusicListener. A chosen
 * range is stored in the helper and passed to the listener. Downloads run through
 * MusicDownloadTask, which forwards BackgroundDownloadMgr results to the load callback. Many
 * lifecycle hooks only report event codes to VlogStatMgr.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.IDownload;

import com.elnenor.beautymusiclibs.AbsMusicListView;
import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.beautymusiclibs.bean.AnimatorConfig;
import com.elnenor.beautymusiclibs.player.MusicLoadCallback;
import com.elnenor.beautymusiclibs.utils.ItemStateHolder;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.previewedit.MusicAdapterHelper;
import com.elnenor.videologlibs.previewedit.base.PairImpl;
import com.elnenor.videologlibs.previewedit.base.PreviewEditMarker;
import com.elnenor.videologlibs.resource.BackgroundDownloadMgr;
import com.elnenor.videologlibs.resource.MusicRes;
import com.elnenor.videologlibs.utils.ResourceUtils;
import com.elnenor.videotemplatelibs.template.bean.OrderType;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressLint("ViewConstructor")
public class MusicView extends AbsMusicListView implements PreviewEditMarker {

    /**
     * Read by getPositionFor, onProgress and both loaders. Changing it does not reload lists
     * already shown.
     */
    private OrderType orderType = OrderType.ORDER;
    @Nullable
    private MusicListener listener;
    /**
     * Set to true in onAnimationStart and to false in onAnimationEnd. While true, animated show or
     * hide requests are dropped and showEmptyView consumes the call without doing anything.
     */
    private boolean animating;
    @NonNull
    private MusicAdapterHelper helper;

    public MusicView(@NonNull Context context, @NonNull AnimatorConfig animatorConfig, @NonNull MusicAdapterHelper helper) {
        super(context, animatorConfig);
        this.helper = helper;
    }

    /**
     * The listener always hears about the change first. Hiding refreshes the current tab. Showing
     * restores playback only when shouldNotify is false, and shouldNotify carries the isSave flag
     * from toggleVisibilityAnimated.
     */
    private void notifyVisibility(boolean shown, boolean shouldNotify) {
        if (this.listener != null) {
            this.listener.onVisibilityChanged(shown);
        }
        if (!shown) {
            refreshCurrentTab();
        } else if (!shouldNotify) {
            restorePlaying();
        }
    }

    /**
     * Returns true when the call was consumed. Each visible call closes only one layer: first the
     * label list, then the label flow, then the whole panel with an animation. Returns false when
     * the panel is not visible.
     */
    public boolean showEmptyView() {
        if (this.animating) {
            return true;
        }
        if (getVisibility() == VISIBLE) {
            if (isLabelListShown()) {
                removeLabelListView();
                return true;
            }
            if (isLabelFlowShown()) {
                removeLabelFlowLayout();
                return true;
            }
            toggleVisibility(false, true);
            return true;
        }
        return false;
    }

    /**
     * Releases the current player, if there is one, and creates nothing.
     */
    public void createPlayState() {
        if (player != null) {
            player.release();
        }
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void bindMusic(MusicAdapter musicAdapter) {

    }

    @Override
    public void onShow(Context context) {
        // This hook and the ones below that call VlogStatMgr only report a fixed event code. Any
        // message text they receive is not used.
        VlogStatMgr.getInstance().onClick(context, 131);
    }

    @Override
    public void onStop(Context context) {
        VlogStatMgr.getInstance().onClick(context, 130);
    }

    @Override
    public List<MusicAdapter.MusicLabelAdapter> getLabelList() {
        List<MusicAdapter.MusicLabelAdapter> labelAdapters = new ArrayList<>();
        HashMap<String, ArrayList<MusicAdapter>> Arr = helper.getLabelMusicAdapterArr();
        if (Arr != null && !Arr.isEmpty()) {
            for (String tagName : Arr.keySet()) {
                MusicAdapter.MusicLabelAdapter labelAdapter = new MusicAdapter.MusicLabelAdapter();
                labelAdapters.add(labelAdapter);
                labelAdapter.setTagsName(tagName);
            }
        }
        return labelAdapters;
    }

    @Override
    public long getPositionFor(MusicAdapter musicAdapter) {
        MusicRes music = ((MusicAdapterImpl) musicAdapter).getRes();
        if (music.isLocalMusic()) {
            return getMaterialDuration();
        }
        if (orderType == OrderType.ORDER) {
            return getMaterialDuration();
        } else if (orderType == OrderType.RANDOM) {
            return musicAdapter.getSelectDuration();
        } else {
            return 15000;
        }
    }

    public long getMaterialDuration() {
        // Falls back to 15000 until setMusicListViewCB has supplied a listener.
        return this.listener != null ? this.listener.getDuration() : 15000;
    }

    @Override
    public Drawable getMusicLabelListBg() {
        return new ColorDrawable(Color.parseColor("#141414"));
    }

    @Override
    public Drawable getMusicLabelViewBg() {
        return new ColorDrawable(Color.parseColor("#141414"));
    }

    @WorkerThread
    @Override
    public List<String> getMusicTypeList() {
        // Keys keep the LinkedHashMap's insertion order. Returns null, not an empty list, when the
        // map is null or empty.
        LinkedHashMap<String, ?> typeArr = helper.getTypeMusicAdapterArr();
        if (typeArr != null && !typeArr.isEmpty()) {
            return new ArrayList<>(typeArr.keySet());
        }
        return null;
    }

    @Override
    public Drawable getMusicTypeListViewBg() {
        return new ColorDrawable(Color.parseColor("#141414"));
    }

    public OrderType getOrderType() {
        return this.orderType;
    }

    @Override
    public void hideLoading() {
        VlogStatMgr.getInstance().onClick(getContext(), 134);
    }

    @Override
    public void hideView() {
        toggleVisibility(false, true);
    }

    @Override
    public void showMessageWithContext(String message, Context context) {
        VlogStatMgr.getInstance().onClick(getContext(), 126);
    }

    @Override
    public void showMessage(String message) {
        VlogStatMgr.getInstance().onClick(getContext(), 133);
    }

    @Override
    public void onShowAnimated(Context context, boolean resetMusic) {
        if (resetMusic) {
            VlogStatMgr.getInstance().onClick(context, 127);
        }
    }

    @Override
    public void onEnter(Context context) {

    }

    @Override
    public void onHide(Context context) {
        VlogStatMgr.getInstance().onClick(context, 129);
    }

    @Override
    public void onError(Context context) {
        VlogStatMgr.getInstance().onClick(context, 132);
    }

    @Override
    public void onLeave(Context context) {

    }

    @Override
    public void onLabelClick(Context context) {

    }

    @Override
    public void onTypeClick(Context context) {

    }

    @Override
    public MusicAdapter getCurrentMusic() {
        return helper.getUseMusicAdapter();
    }

    @WorkerThread
    @Override
    public LinkedHashMap<String, ArrayList<MusicAdapter>> loadMusicMap() {
        // Uses the order type and duration at the time of the call, so call setOrderType and set
        // the listener before loading.
        return helper.loadMusicLibRess(getContext(), orderType, getMaterialDuration());
    }

    public void setMusicListViewCB(MusicListener listener) {
        this.listener = listener;
    }

    @WorkerThread
    @Override
    public ArrayList<MusicAdapter> loadLocalMusics() {
        return helper.loadLocalMusic(getContext(), orderType, getMaterialDuration());
    }

    public void setOrderType(OrderType type) {
        // Only stores the new value. Lists already loaded are not refreshed.
        if (this.orderType != type) {
            this.orderType = type;
        }
    }

    public void toggleVisibility(boolean shouldShow, boolean shouldAnim) {
        // Always passes isSave as false, so showing through this method also restores playback.
        toggleVisibilityAnimated(shouldShow, shouldAnim, false);
    }

    @Override
    public void onMusicProgress(MusicAdapter musicAdapter, long currentProgress, long duration) {
        super.onMusicProgress(musicAdapter, currentProgress, duration);
        if (musicAdapter != null) {
            // Stores the live playback position as the adapter's start point, so the next
            // selection begins where playback is.
            musicAdapter.setStartSecond(currentProgress);
        }
    }

    @Override
    public void onProgress(MusicAdapter musicAdapter, long startPos, long endPos) {
        // Stores the chosen range in the helper under key 8 for local music or ORDER, or under key
        // 4 for RANDOM, and removes the other key for the same id so only one entry remains.
        // Example: RANDOM, id 12, range 2000 to 17000 calls putSEDuration(4, 12, 2000, 17000) and
        // removeSEDuration(8, 12). Any other order stores nothing but still marks the adapter as
        // in use and notifies the listener.
        MusicAdapterImpl musicAdapterImpl = (MusicAdapterImpl) musicAdapter;
        musicAdapterImpl.setStartSecond(startPos);
        MusicRes musicRes = musicAdapterImpl.getRes();
        OrderType orderType = getOrderType();
        int id = musicRes.getId();
        if (musicRes.isLocalMusic() || orderType == OrderType.ORDER) {
            helper.putSEDuration(8, id, startPos, endPos);
            helper.removeSEDuration(4, id);
        } else if (orderType == OrderType.RANDOM) {
            helper.putSEDuration(4, id, startPos, endPos);
            helper.removeSEDuration(8, id);
        }
        musicAdapterImpl.setWaveShowState(3);
        helper.setUseMusicAdapter(musicAdapterImpl);
        if (listener != null) {
            // The listener receives the range as a (start, end) pair plus the local flag.
            listener.onMusicSelected(musicRes, new PairImpl<>(startPos, endPos), musicAdapterImpl.isLocalMusic());
        }
    }

    @Override
    public ArrayList<MusicAdapter> getTypeMusics(String tags) {
        // Returns a copy of the tag's list, so callers cannot change the helper's map through it.
        // Returns an empty list when the tag is unknown or its list is empty.
        ArrayList<MusicAdapter> musicAdapters = new ArrayList<>();
        HashMap<String, ArrayList<MusicAdapter>> tagsArr = helper.getLabelMusicAdapterArr();
        if (tagsArr != null && !tagsArr.isEmpty()) {
            ArrayList<MusicAdapter> tmp = tagsArr.get(tags);
            if (tmp != null && !tmp.isEmpty()) {
                musicAdapters.addAll(tmp);
            }
        }
        return musicAdapters;
    }

    @Override
    public void clearList() {

    }

    @Override
    public void refreshList() {

    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadEnd() {

    }

    @UiThread
    @Override
    public void onPlayFile(MusicAdapter musicAdapter, String str) {

    }

    @Nullable
    @Override
    public ItemStateHolder createDownloadTask(MusicAdapter musicAdapter, int targetPosition, MusicLoadCallback loadCallback) {
        // Records the String tag of the list currently shown. When the download finishes, the task
        // scrolls only if that same list is still showing.
        View view = this.outerAdapter.getCurrentView();
        String tag = null;
        if (view instanceof RecyclerView) {
            Object tmp = view.getTag();
            if (tmp instanceof String) {
                tag = (String) tmp;
            }
        }
        return new MusicDownloadTask(this, musicAdapter, targetPosition, tag, loadCallback);
    }

    /**
     * Show and hide slide the panel by one full height of itself over 360 ms. An animated request
     * that arrives while an animation is running is dropped. Requests without animation always
     * apply at once.
     */
    public void toggleVisibilityAnimated(boolean isShow, boolean shouldShowAnim, boolean isSave) {
        if (isShow) {
            if (shouldShowAnim) {
                if (this.animating) {
                    return;
                }
                // The panel stays INVISIBLE until the animation starts, so it does not flash at
                // its final position first. It becomes VISIBLE and notifies inside
                // onAnimationStart.
                setVisibility(INVISIBLE);
                // Y moves from one own height below (1.0) up to its place (0.0).
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                translateAnimation.setDuration(360);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                        setVisibility(VISIBLE);
                        MusicView.this.notifyVisibility(true, isSave);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                startAnimation(translateAnimation);
                return;
            }
            setVisibility(VISIBLE);
            notifyVisibility(true, isSave);
        } else if (shouldShowAnim) {
            if (this.animating) {
                return;
            }
            // Y moves from its place down by one own height.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
            translateAnimation.setDuration(360);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                    // GONE is set only after the slide ends, so the panel can be seen moving out.
                    setVisibility(GONE);
                    MusicView.this.notifyVisibility(false, isSave);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            startAnimation(translateAnimation);
        } else {
            setVisibility(GONE);
            notifyVisibility(false, isSave);
        }
    }

    @Override
    public boolean shouldPlay(MusicAdapter musicAdapter, int pos) {
        // Keeps the base decision unless the files are gone. Local music, or music whose two paths
        // are both assets, plays as it is. If either file is missing, the resource folder is
        // deleted and the adapter is reset to not downloaded, with the music URL as its info. The
        // source type becomes 2 for an asset music path and 3 otherwise. The player stops and
        // false is returned, so the item needs downloading again.
        boolean should = super.shouldPlay(musicAdapter, pos);
        if (should) {
            MusicRes res = ((MusicAdapterImpl) musicAdapter).getRes();
            String path1 = res.getDownloadRes();
            String path2 = res.getMusicRes();
            if (res.isLocalMusic()) {
                return true;
            }
            if (ResourceUtils.isAssetPath(path1) && ResourceUtils.isAssetPath(path2)) {
                return true;
            }
            if (!ResourceUtils.fileExists(path1) || !ResourceUtils.fileExists(path2)) {
                FileUtils2.deleteDir(res.GetResSaveFolderPath());
                musicAdapter.setFilePath(path2);
                musicAdapter.setAsset(false);
                musicAdapter.setDownloaded(false);
                musicAdapter.setInfo(res.getMusic_url());
                if (ResourceUtils.isAssetPath(path2)) {
                    musicAdapter.setSourceType(2);
                } else {
                    musicAdapter.setSourceType(3);
                }
                stopPlayer();
                return false;
            }
        }
        return should;
    }

    public interface MusicListener {

        /**
         * Length of the material, used as the default range and as the loading parameter.
         */
        long getDuration();

        void onMusicSelected(MusicRes musicRes, PairImpl<Long, Long> pairImpl, boolean isLocal);

        void onVisibilityChanged(boolean isShow);
    }

    /**
     * 扩展item model,保存业务所需数据
     */
    public static class MusicAdapterImpl extends MusicAdapter {
        /**
         * Resource behind this item. Several MusicView methods cast MusicAdapter to this type to
         * read it.
         */
        private MusicRes res;
        private boolean isLocalMusic;

        public MusicRes getRes() {
            return res;
        }

        public boolean isLocalMusic() {
            return isLocalMusic;
        }

        public void setLocalMusic(boolean isLocalMusic) {
            this.isLocalMusic = isLocalMusic;
        }

        public void setRes(MusicRes res) {
            this.res = res;
        }
    }

    /**
     * Download job for one list item. It holds the MusicView only until release, so a finished
     * task does not keep the view alive.
     */
    private static final class MusicDownloadTask extends ItemStateHolder {
        private MusicView musicView;
        private String tag;
        private Handler handler;

        MusicDownloadTask(MusicView musicView, MusicAdapter musicAdapter, int startPos, String tag, MusicLoadCallback loadCallback) {
            super(musicAdapter, startPos, loadCallback);
            this.tag = tag;
            this.musicView = musicView;
            // Bound to the main looper, so actions passed to postToMain run on the UI thread.
            this.handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public ItemStateHolder start() {
            MusicAdapter musicAdapter = getMusicAdapter();
            // Adapters of any other type start nothing, and the task is returned unchanged.
            if (musicAdapter instanceof MusicAdapterImpl) {
                MusicRes musicRes = ((MusicAdapterImpl) musicAdapter).getRes();
                // onLoaded is posted before the download request is made, so the callback hears
                // about the item at once.
                postToMain(() -> {
                    MusicLoadCallback loadCallback = getLoadCallback();
                    if (loadCallback != null) {
                        loadCallback.onLoaded(getMusicAdapter());
                    }
                });
                BackgroundDownloadMgr.getInstance().DownloadRes(musicRes, new AbsDownloadMgr.Callback() {
                    @Override
                    public void OnComplete(int id, IDownload res) {
                        MusicLoadCallback loadCallback = getLoadCallback();
                        if (loadCallback != null) {
                            if (res instanceof MusicRes) {
                                loadCallback.onFileReady(((MusicRes) res).getMusicRes());
                                if (musicView != null) {
                                    // The list shown at completion may differ from the one shown
                                    // when the task was created. Comparing tags prevents scrolling
                                    // the wrong list.
                                    View listView = musicView.outerAdapter.getCurrentView();
                                    // 二次修正滚动位置，仅当当前列表仍是发起下载时的列表
                                    if (tag != null && listView instanceof RecyclerView) {
                                        Object tmp = listView.getTag();
                                        if (tmp instanceof String && tmp.equals(tag)) {
                                            musicView.scrollInnerTo((RecyclerView) listView, getPosition());
                                        }
                                    }
                                }
                            }
                        }
                        release(); //完成后释放task
                    }

                    @Override
                    public void OnFail(int id, IDownload res) {
                        MusicLoadCallback loadCallback = getLoadCallback();
                        if (loadCallback != null) {
                            loadCallback.fail();
                        }
                        // Failure releases the task just as completion does. Progress updates do
                        // not release it.
                        release();
                    }

                    @Override
                    public void OnProgress(int id, IDownload res, int progress) {
                        MusicLoadCallback loadCallback = getLoadCallback();
                        if (loadCallback != null) {
                            loadCallback.onProgress(progress);
                        }
                    }
                });
            }
            return this;
        }

        @Override
        public void release() {
            super.release();
            // Once these are null, postToMain does nothing and the completion branch no longer
            // scrolls.
            this.handler = null;
            this.musicView = null;
        }

        private void postToMain(Runnable action) {
            if (handler != null) {
                handler.post(action);
            }
        }
    }

}
