/*
 * A serializable description of one media item, either a still image or a video, that is placed
 * into a template frame. It holds the source path, an optional resized copy, pixel size, rotation,
 * a clip window in milliseconds and extra filters. The constructor reads the scale type from the
 * given FrameBase, so that frame must be non-null. getSourcePath prefers the resized copy over the
 * original, and getClipDuration is derived from the clip start and end.
 */
package com.elnenor.videotemplatelibs.rhythm.entity;

import android.text.TextUtils;

import com.elnenor.videotemplatelibs.template.bean.FrameScaleType;
import com.elnenor.videotemplatelibs.template.bean.info.FilterInfo;
import com.elnenor.videotemplatelibs.xx.entity.FrameBase;

import java.io.Serializable;
import java.util.List;

public class Image implements Serializable {
    /**
     * Values for imageType; isVideo only compares against IMAGE_TYPE_VIDEO, so any other value
     * counts as not a video.
     */
    public static final int IMAGE_TYPE_IMAGE = 0;
    public static final int IMAGE_TYPE_VIDEO = 1;
    private static final long serialVersionUID = -6564059002097307422L;
    /** 图片|视频文件路径 */
    private String path;
    /** 裁剪后图片路径 */
    private String resizePath;
    private int resID;
    private int width;
    private int height;
    /** 时长 */
    private int duration;

    private FrameBase frameBase;
    private FrameScaleType scaleType;
    private int rotate;
    /** 裁剪开始 时间位置 /ms **/
    private int clipStart;
    /** 裁剪结束 时间位置 /ms **/
    private int clipEnd;
    /** 图片类型 */
    private int imageType;
    /** 额外的滤镜 **/
    private List<FilterInfo> extraFilters;

    public Image(String path, FrameBase frameBase) {
        // Items built this way are always treated as still images.
        this(path, IMAGE_TYPE_IMAGE, frameBase);
    }

    public Image(String path, int imageType, FrameBase frameBase) {
        this.path = path;
        this.frameBase = frameBase;
        this.imageType = imageType;
        // frameBase is dereferenced here, so a null frame throws a NullPointerException. The scale
        // type is read once here; a later setFrameBase leaves it unchanged, so setFrameScaleType
        // must be called as well if it should follow.
        this.scaleType = FrameScaleType.getScaleType(frameBase.getScaleType());
    }

    public int getClipDuration() {
        // Both bounds default to 0, so an unset clip gives 0; start 1000 and end 3500 give 2500.
        // There is no check, so an end before the start gives a negative length.
        return getEnd() - getStart();
    }

    public int getDuration() {
        return duration;
    }

    /** 裁剪结束 时间位置 /ms **/
    public int getEnd() {
        return clipEnd;
    }

    public List<FilterInfo> getExtraFilters() {
        return extraFilters;
    }

    public FrameBase getFrameBase() {
        return frameBase;
    }

    public FrameScaleType getFrameScaleType() {
        return scaleType;
    }

    public int getHeight() {
        return height;
    }

    /** @see #IMAGE_TYPE_IMAGE **/
    public int getImageType() {
        return imageType;
    }

    public String getPath() {
        return path;
    }

    public int getResID() {
        return resID;
    }

    public String getResizePath() {
        return resizePath;
    }

    /** 旋转角度 */
    public int getRotate() {
        return rotate;
    }

    public String getSourcePath() {
        // TextUtils.isEmpty is true for both null and "", so an unset or blank resized path falls
        // back to the original path.
        if (!TextUtils.isEmpty(getResizePath())) {
            return getResizePath();
        }
        return getPath();
    }

    /** 裁剪开始 时间位置 /ms **/
    public int getStart() {
        return clipStart;
    }

    public int getWidth() {
        return width;
    }

    public boolean isVideo() {
        return IMAGE_TYPE_VIDEO == imageType;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEnd(int end) {
        this.clipEnd = end;
    }

    public void setExtraFilters(List<FilterInfo> extraFilters) {
        this.extraFilters = extraFilters;
    }

    public void setFrameBase(FrameBase frameBase) {
        // Does not update scaleType, which was derived from the frame given to the constructor.
        this.frameBase = frameBase;
    }

    public void setFrameScaleType(FrameScaleType type) {
        this.scaleType = type;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** @see #IMAGE_TYPE_IMAGE **/
    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setResID(int resID) {
        this.resID = resID;
    }

    public void setResizePath(String resizePath) {
        this.resizePath = resizePath;
    }

    /** 旋转角度 */
    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    /** 裁剪开始 时间位置 /ms **/
    public void setStart(int start) {
        this.clipStart = start;
    }

    public void setWidth(int width) {
        this.width = width;
    }

}
