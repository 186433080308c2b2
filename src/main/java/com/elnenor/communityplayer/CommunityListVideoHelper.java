package com.elnenor.communityplayer;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.communityplayer.myinterface.AbstractBaseViewHolder;

import java.lang.ref.WeakReference;

/**
 * Ties a list page (the object given, usually its Context or Fragment; its hash is the page id)
 * to the player manager: pause/resume/release follow the page's life.
 */
public class CommunityListVideoHelper {
    protected final WeakReference<Object> mObjectWeakReference;
    protected AbstractBaseViewHolder mBaseViewHolder;
    protected CommunityVideoPlayerView mCommunityVideoPlayerView;

    public CommunityListVideoHelper(Object page) {
        mObjectWeakReference = new WeakReference<>(page);
    }

    protected CommunityVideoPlayerManager manager() {
        Object page = mObjectWeakReference.get();
        return CommunityVideoPlayerManager.instance().setPageID(page != null ? page.hashCode() : 0);
    }

    /** The page goes to the background: its player pauses and no player of the page starts. */
    public void pause() {
        CommunityVideoPlayerManager m = manager();
        m.getPauseSparseArray().put(m.getPageID(), true);
        m.suspendVideoPlayer();
    }

    /** The page is back: players may start again and the paused one goes on. */
    public void resume() {
        CommunityVideoPlayerManager m = manager();
        m.getPauseSparseArray().put(m.getPageID(), false);
        m.resumeVideoPlayer();
    }

    /** The page closes. */
    public void release() {
        CommunityVideoPlayerManager m = manager();
        m.releaseVideoPlayer();
        m.getPauseSparseArray().remove(m.getPageID());
        mBaseViewHolder = null;
        mCommunityVideoPlayerView = null;
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    public void onFling(int velocity) {
    }
}
