/*
 * Drives autoplay for one page's list of vlog items through the shared player manager. Every
 * manager call first selects the page by the hash code of the object in mObjectWeakReference, so
 * different pages' players stay apart. The helper keeps the bound holder and player. Scrolling
 * releases the player or hands playback to a better-visible item. A hard fling releases playback
 * and sets flung, and the next idle scroll state on Wi-Fi plays the first well-visible item.
 * Releasing clears the bindings.
 */
package com.elnenor.videologlibs.vlog.view.vlogplayer;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.communityplayer.CommunityListVideoHelper;
import com.elnenor.communityplayer.CommunityVideoPlayerManager;
import com.elnenor.communityplayer.CommunityVideoPlayerView;
import com.elnenor.communityplayer.myinterface.AbstractBaseViewHolder;
import com.elnenor.videologlibs.utils.WifiUtils;
import com.elnenor.videologlibs.vlog.adapter.VLogListAdapter;
import com.elnenor.videologlibs.vlog.view.VLogListHeader;

/**
 * 各分页界面处理类
 */
public class VLogListPlayHelper extends CommunityListVideoHelper {


    /**
     * 用来表示是否有飞阿里
     */
    private boolean flung = false;

    public VLogListPlayHelper(Object object) {
        super(object);
    }

    /**
     * 绑定ViewHolder及其播放器
     */
    public void bindViewHolder(AbstractBaseViewHolder baseViewHolder) {
        // Only records the holder and its player; nothing is started.
        this.mBaseViewHolder = baseViewHolder;
        mCommunityVideoPlayerView = baseViewHolder.getCommunityVideoPlayerView();

    }

    /**
     * 重置状态
     */
    public void resetPlayer() {
        // Releases the page's current player and drops the binding, so autoPlayOnScroll returns
        // early until something is bound again.
        CommunityVideoPlayerManager.instance().setPageID(mObjectWeakReference.get().hashCode()).releaseVideoPlayer();
        mBaseViewHolder = null;
        mCommunityVideoPlayerView = null;
    }

    /**
     * 重写重要Fragment或Activity的onPause方法
     */
    @Override
    public void pause() {
        // A current player that is playing is suspended; any other case, including no current
        // player, leads to release.
        if (CommunityVideoPlayerManager.instance().setPageID(mObjectWeakReference.get().hashCode()).getCurrentVideoPlayerView() != null && CommunityVideoPlayerManager.instance().setPageID(mObjectWeakReference.get().hashCode()).getCurrentVideoPlayerView().isPlaying()) {
            CommunityVideoPlayerManager.instance().setPageID(mObjectWeakReference.get().hashCode()).suspendVideoPlayer();
        } else {
            CommunityVideoPlayerManager.instance().setPageID(mObjectWeakReference.get().hashCode()).releaseVideoPlayer();
        }
    }

    /**
     * 在滑动的时候，控制可见Item的划入和划出
     */
    public void autoPlayOnScroll(RecyclerView recyclerView) {
        //为空时不自动播放
        if (mCommunityVideoPlayerView == null) {
            return;
        }
        if (WifiUtils.isWifiEnabled(recyclerView.getContext())) {
            Rect localRect = new Rect();
            mCommunityVideoPlayerView.getLocalVisibleRect(localRect);
            //当播放器可见高度不足一半时，切换到可见的Item播放
            if (localRect.height() < mCommunityVideoPlayerView.getHeight() * 0.5f) {
                if (CommunityVideoPlayerManager.instance().setPageID(mObjectWeakReference.get().hashCode()).getCurrentVideoPlayerView() != null && (CommunityVideoPlayerManager.instance().setPageID(mObjectWeakReference.get().hashCode()).getCurrentVideoPlayerView().isPlaying() || CommunityVideoPlayerManager.instance().setPageID(mObjectWeakReference.get().hashCode()).getCurrentVideoPlayerView().isPreparing())) {
                    //播放当前显示的视频
                    playFirstVisibleItem(recyclerView, true);
                }
            }
        } else {
            Rect localRect = new Rect();
            mCommunityVideoPlayerView.getLocalVisibleRect(localRect);
            // Off Wi-Fi nothing starts by itself; the player is released once fewer than 40 px of
            // it remain visible.
            if (localRect.height() < 40) {
                CommunityVideoPlayerManager.instance().setPageID(mObjectWeakReference.get().hashCode()).releaseVideoPlayer();
            }
        }

    }


    /**
     * 这个方法是ListView或RecycleView的滑动状态改变监听的方法，直接copy过去就对了
     * 建议放在onScrollStateChanged
     *
     * @param recyclerView
     * @param newState
     */
    public void onScrolled(RecyclerView recyclerView, int newState) {
        // Autoplay after a fling waits until the list settles, and only if the fling released a
        // player that was not paused.
        if (RecyclerView.SCROLL_STATE_IDLE == newState) {//当不滑动时
            if (flung && WifiUtils.isWifiEnabled(recyclerView.getContext())) {
                playFirstVisibleItem(recyclerView, false);
                flung = false;
            }
        }
    }

    /**
     * 飞阿里事件
     *
     * @param velocity
     */
    @Override
    public void onFling(int velocity) {
        // Only flings faster than 8000 in either direction count; slower ones leave playback to
        // autoPlayOnScroll.
        if (Math.abs(velocity) > 8000) {
            if (CommunityVideoPlayerManager.instance().setPageID(mObjectWeakReference.get().hashCode()).getCurrentVideoPlayerView() != null && !CommunityVideoPlayerManager.instance().setPageID(mObjectWeakReference.get().hashCode()).getCurrentVideoPlayerView().isPaused()) {
                flung = true;
            }
            // Released whether or not flung was set, so a paused player is dropped too but not
            // resumed on idle.
            CommunityVideoPlayerManager.instance().setPageID(mObjectWeakReference.get().hashCode()).releaseVideoPlayer();
            mCommunityVideoPlayerView = null;
            mBaseViewHolder = null;
        }
    }


    /**
     * 播放第一个可见的Item
     * 遇到既不是Item也不是头部的子View时停止查找；isScroll为false且没有足够可见的Item时，改为播放第一个Item
     *
     * @return true:已开始播放某个Item false:没有播放任何Item
     */
    private boolean playFirstVisibleItem(RecyclerView recyclerView, boolean isScroll) {
        // playAnyItem marks the fallback pass, in which the first Item found plays however little
        // of it is visible.
        boolean playAnyItem = false;
        int i = 0;
        while (true) {
            // getChildAt returns null past the last child, and null is neither Item nor header, so
            // running out of children ends a pass like any other view.
            View view = recyclerView.getChildAt(i);
            if (view instanceof VLogListAdapter.Item) {
                VLogListAdapter.Item item = (VLogListAdapter.Item) view;
                Rect rect = new Rect();
                item.player.getLocalVisibleRect(rect);
                float normalHeight = item.player.getHeight();
                //当播放器的可见高度大于3/4时才开始播放视频.。
                if (playAnyItem || ((normalHeight / 4.0f) * 3.0f < rect.height())) {
                    // The page's previous player is released before the new one starts, then the
                    // helper binds to the new item.
                    CommunityVideoPlayerManager.instance().setPageID(mObjectWeakReference.get().hashCode()).releaseVideoPlayer();
                    item.control.setControlStatus(1);
                    item.player.start(true);
                    RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                    bindHolderAndPlayer((AbstractBaseViewHolder) viewHolder, item.player);
                    return true;
                }
            } else if (!(view instanceof VLogListHeader)) {
                // While scrolling, or when the fallback pass also found nothing, no item plays.
                if (isScroll || playAnyItem) {
                    return false;
                }
                //没有足够可见的Item，从头查找并播放第一个Item
                i = 0;
                playAnyItem = true;
                continue;
            }
            i++;
        }
    }


    /**
     * 绑定ViewHolder和CommunityVideoPlayerView
     *
     * @param baseViewHolder
     * @param communityVideoPlayerView
     */
    public void bindHolderAndPlayer(AbstractBaseViewHolder baseViewHolder, CommunityVideoPlayerView communityVideoPlayerView) {
        this.mBaseViewHolder = baseViewHolder;
        this.mCommunityVideoPlayerView = communityVideoPlayerView;
    }

    /**
     * 释放资源的时候必须调用
     */
    public void releasePlayer() {
        CommunityVideoPlayerManager.instance().setPageID(mObjectWeakReference.get().hashCode()).releaseVideoPlayer();
        mBaseViewHolder = null;
        mCommunityVideoPlayerView = null;
    }
}
