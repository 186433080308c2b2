package com.elnenor.communityplayer;

import android.util.SparseArray;

/**
 * Keeps one current player per page (page id = the page object's hash). Calls act on the page
 * chosen by the last setPageID. A page flagged in the pause array starts no player.
 */
public class CommunityVideoPlayerManager {
    private static CommunityVideoPlayerManager sInstance;
    private final SparseArray<CommunityVideoPlayerView> players = new SparseArray<>();
    private final SparseArray<Boolean> paused = new SparseArray<>();
    private int pageID;

    private CommunityVideoPlayerManager() {
    }

    public static synchronized CommunityVideoPlayerManager instance() {
        if (sInstance == null) sInstance = new CommunityVideoPlayerManager();
        return sInstance;
    }

    public CommunityVideoPlayerManager setPageID(int pageID) {
        this.pageID = pageID;
        return this;
    }

    public int getPageID() {
        return pageID;
    }

    /** The page's player becomes this one; the one before is released. */
    public void setCurrentVideoPlayer(CommunityVideoPlayerView player) {
        CommunityVideoPlayerView old = players.get(pageID);
        if (old != null && old != player) old.release();
        players.put(pageID, player);
    }

    public CommunityVideoPlayerView getCurrentVideoPlayerView() {
        return players.get(pageID);
    }

    public SparseArray<Boolean> getPauseSparseArray() {
        return paused;
    }

    /** Pauses the page's player if it plays. */
    public void suspendVideoPlayer() {
        CommunityVideoPlayerView player = players.get(pageID);
        if (player != null && player.isPlaying()) player.pause();
    }

    /** Goes on with the page's paused player. */
    public void resumeVideoPlayer() {
        CommunityVideoPlayerView player = players.get(pageID);
        if (player != null && player.isPaused()) player.restart();
    }

    public void releaseVideoPlayer() {
        CommunityVideoPlayerView player = players.get(pageID);
        if (player != null) {
            player.release();
            players.remove(pageID);
        }
    }
}
