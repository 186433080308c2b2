package com.elnenor.video.videoMusic;

import com.elnenor.resource.MusicRes;

import java.io.Serializable;

/**
 * The background music of an edit and the two volumes: the music's (mMaxVolume, with mCurVolume
 * the level it is faded to right now) and the video's own sound (mVideoVolume). Kept in drafts;
 * the resource itself is looked up again from mMusicUri.
 */
public class MusicSaveInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mMusicPath;
    public String mMusicName;
    public String mThumb;
    public int mMusicUri;
    public transient MusicRes mMusicRes;
    /** Where the music starts playing, in ms into the music file. */
    public int mMusicStartTime;
    public float mMaxVolume = 1.0f;
    public float mCurVolume = 1.0f;
    public float mVideoVolume = 1.0f;
    public boolean mIsVideoSilence;
    public boolean mIsCamerMusic;

    public MusicSaveInfo Clone() {
        MusicSaveInfo info = new MusicSaveInfo();
        info.mMusicPath = mMusicPath;
        info.mMusicName = mMusicName;
        info.mThumb = mThumb;
        info.mMusicUri = mMusicUri;
        info.mMusicRes = mMusicRes;
        info.mMusicStartTime = mMusicStartTime;
        info.mMaxVolume = mMaxVolume;
        info.mCurVolume = mCurVolume;
        info.mVideoVolume = mVideoVolume;
        info.mIsVideoSilence = mIsVideoSilence;
        info.mIsCamerMusic = mIsCamerMusic;
        return info;
    }

    /** Drops the music; the video's own sound settings stay. */
    public void clearMusicInfo() {
        mMusicPath = null;
        mMusicName = null;
        mThumb = null;
        mMusicUri = 0;
        mMusicRes = null;
        mMusicStartTime = 0;
        mMaxVolume = 1.0f;
        mCurVolume = 1.0f;
        mIsCamerMusic = false;
    }
}
