/*
 * Abstract media item that adds editing, selection, folder and playlist-timing fields to the path,
 * size and rotation of MediaSource2. VideoClip is the concrete video form, and toVideoInfo
 * converts a clip into a VideoInfo.
 */
package com.elnenor.video.model;

import com.elnenor.video.sequenceMosaics.VideoInfo;

/**
 * 视频/图片源
 */
public abstract class MediaClip extends MediaSource2 {
    public ClipStyle style;// 样式

    public ClipTag cropInfo;// 标注的裁剪信息
 
    public String folderName;//文件夹名称(图集使用)

    public boolean hasEdit;// 是否已编辑

    public boolean selected;// 是否选中

    public long lastModified;

    public long duration;// 持续时间
 
    public int startOffset;// 在播放列表中的起始时间戳

    public int endOffset;// 在播放列表中的截止时间戳

    /**
     * @param originalPath 视频/图片源<br>
     * @param duration 时长<br>
     */
    public MediaClip(String originalPath, long duration) {
        super(originalPath);
        this.duration = duration;
    }

    /**
     * Builds a new clip from other, ignoring the receiver's own fields.
     */
    public abstract MediaClip copyOf(MediaClip other);

    /**
     * 转换为 VideoInfo 对象
     */
    public VideoInfo toVideoInfo() {
        VideoInfo info = new VideoInfo();
        // The selection spans the whole clip, 0 to duration, and the info is built from
        // originalPath rather than path.
        info.mHasEdit = true;
        info.mSelectStartTime = 0;
        info.mSelectEndTime = duration;
        info.mDuration = duration;
        info.mHeight = height;
        info.mWidth = width;
        info.mRotation = rotation;
        info.initPath(originalPath);
        return info;
    }

    public static class VideoClip extends MediaClip {

        public VideoClip(String originalPath, long duration) {
            super(originalPath, duration);
            // New clips start as edited; copyOf later overwrites this with the source's value.
            hasEdit = true;
        }

        @Override
        public MediaClip copyOf(MediaClip other) {
            // Any other subtype returns null. The copy is field by field and shallow: cropInfo and
            // style are shared with the source, and a new field must be added here or it is lost.
            if (other instanceof VideoClip) {
                VideoClip videoClip = (VideoClip) other;
                VideoClip clip = new VideoClip(videoClip.originalPath, videoClip.duration);
                // Set explicitly because the constructor initialises path to originalPath.
                clip.path = videoClip.path;
                clip.cropInfo = videoClip.cropInfo;
                clip.style = videoClip.style;
                clip.height = videoClip.height;
                clip.width = videoClip.width;
                clip.endOffset = videoClip.endOffset;
                clip.folderName = videoClip.folderName;
                clip.lastModified = videoClip.lastModified;
                clip.startOffset = videoClip.startOffset;
                clip.hasEdit = videoClip.hasEdit;
                clip.selected = videoClip.selected;
                clip.rotation = videoClip.rotation;
                return clip;
            }
            return null;
        }
    }

    public static class ClipTag {
    }

    public static class ClipStyle {
    }
}
