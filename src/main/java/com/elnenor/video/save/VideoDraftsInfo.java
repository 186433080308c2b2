/*
 * Holds the video editor's draft as a process-wide singleton and saves it through the
 * serialization in the base class. saveVideoRecord copies the editor's list, ratio, flags, text
 * and music into it and enables saving. After a draft is read back, checkAndUpdateInfo prunes
 * clips whose source is gone and rebuilds the rest. The base class is not Serializable, so its
 * save flag is not stored, and a deserialized draft starts with that flag false.
 */
package com.elnenor.video.save;

import com.elnenor.framework.AppHolder;
import com.elnenor.utils.FileUtils2;
import com.elnenor.video.editor.VideoEditor;
import com.elnenor.video.sequenceMosaics.TransitionDataInfo;
import com.elnenor.video.sequenceMosaics.VideoInfo;
import com.elnenor.video.utils.FileUtils;
import com.elnenor.video.videoMusic.MusicSaveInfo;
import com.elnenor.video.videotext.TextSaveInfo;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class VideoDraftsInfo extends DraftsInfoBase implements Serializable
{
    public int mCurVersion;
    public List<VideoInfo> mVideoInfos;
    public MusicSaveInfo mMusicSaveInfo;
    public TextSaveInfo mTextSaveInfo;
    public boolean isModify;
    public int mPlayRatio;
    public boolean isCanSave;
    public boolean hasSave;

    /**
     * Double-checked locking; volatile makes the constructed instance visible to other threads.
     */
    private static volatile VideoDraftsInfo sInstance = null;

    protected VideoDraftsInfo()
    {
        super();
        mCurVersion = VERSION;
        isModify = true;
        mPlayRatio = 4;
        isCanSave = true;
        hasSave = false;
    }

    public static VideoDraftsInfo getInstance()
    {
        if (sInstance == null)
        {
            synchronized (VideoDraftsInfo.class)
            {
                if (sInstance == null)
                {
                    sInstance = new VideoDraftsInfo();
                }
            }
        }
        return sInstance;
    }

    @Override
    public boolean checkAndUpdateInfo()
    {
        // Short-circuits on a null or empty list. Otherwise checkVideosPath runs and mutates the
        // list, and the result is true only if at least one clip survives.
        return mVideoInfos != null && mVideoInfos.size() > 0 && (checkVideosPath() > 0);
    }

    @Override
    public void clear()
    {
        super.clear();
        mTextSaveInfo = null;
        mMusicSaveInfo = null;
    }

    //检测路径是否有文件丢失
    public int checkVideosPath()
    {
        VideoInfo.resetSoleId();
        for (int i = 0, size = mVideoInfos.size(); i < size; i++)
        {
            VideoInfo videoInfo = mVideoInfos.get(i);
            videoInfo.setSoldId();
            if (videoInfo.mFrontTransition == null)
            {
                videoInfo.mFrontTransition = new TransitionDataInfo();
            }
            else
            {
                // The front transition is rebuilt from its mID, keeping only that and
                // mTransitionSpeed from the stored one.
                TransitionDataInfo dataInfo = videoInfo.mFrontTransition;
                int speed = dataInfo.mTransitionSpeed;
                videoInfo.mFrontTransition = new TransitionDataInfo(dataInfo.mID);
                videoInfo.mFrontTransition.mTransitionSpeed = speed;
            }
            if (!FileUtils.isFileExists(videoInfo.mParentPath))
            {
                // Removing shifts the next clip into slot i, so i and size step back to visit it.
                // For example, [A,B,C] with B missing at i=1 becomes [A,C]; i returns to 1, and C
                // is checked with size 2.
                mVideoInfos.remove(i);
                i--;
                size--;
            }
            else
            {
                if (!FileUtils2.exists(videoInfo.mPath))
                {
                    // The source still exists but the derived file is gone, so the clip is rebuilt
                    // from its source with speed 1, the reverse and silence flags off, and its
                    // original duration.
                    videoInfo.initPath(videoInfo.mParentPath);
                    videoInfo.mCurSpeed = 1.0f;
                    videoInfo.mIsReverse = false;
                    videoInfo.mIsSilenceWhileSpeed = false;
                    videoInfo.initDuration(videoInfo.getOriginalDuration());
                }
            }
        }
        return mVideoInfos.size() - 0;
    }

    private static final int VERSION = 0;

    public void saveVideoRecord(VideoEditor videoEditor)
    {
        mCurVersion = VERSION;
        mIsDraftCanSave = true;

        // The editor's list object itself is stored, so later edits to that list show in the
        // draft.
        mVideoInfos = videoEditor.videoList;
        mPlayRatio = videoEditor.playRatio;
        isCanSave = videoEditor.canSave;
        hasSave = videoEditor.hasSaved;
        mTextSaveInfo = videoEditor.textSaveInfo;
        mMusicSaveInfo = videoEditor.musicSaveInfo;
    }


    public void setDraftCanSave(boolean draftCanSave)
    {
        mIsDraftCanSave = draftCanSave;
    }

    private static final long serialVersionUID = 1L;

    private void onUpgrade(final int preVersion, final int curVersion)
    {
        switch (preVersion)
        {
            case 0:
                break;
            default:
                break;
        }
    }

    /**
     * This is an instance field, so it is serialized with the draft and restored from the stream
     * rather than recomputed on read.
     */
    protected final String VIDEO_COLLAPSE_PATH = AppHolder.getInstance().getApplication().getFilesDir() + File.separator + "videoDrafts.txt";

    @Override
    String getDraftsSavePath()
    {
        return VIDEO_COLLAPSE_PATH;
    }
}
