/*
 * Describes one playable piece of a scene, an image or a video clip, and owns the frame decoder
 * that produces its frames, optionally paired with an extra scene decoded alongside. setSource
 * turns an ImageSource into decode parameters and default filters. createDecoder then builds a
 * video or bitmap decoder from them, and nextFrameInfo packs each decoded frame with filters,
 * geometry and the extra scene's frame. seekTo, resetDecoder and releaseDecoder act on the main
 * decoder and cascade to the extra scene. The hasReset flag makes repeated resets with no decoding
 * in between do nothing.
 */
package com.elnenor.videotemplatelibs.rhythm.provider;

import android.content.Context;

import app.media.decode.BitmapFrameDecoder;
import app.media.decode.FrameDecoder;
import app.media.decode.VideoFrameDecoder;
import app.media.decode.VideoFrameDecoderAsync;

import com.elnenor.videotemplatelibs.gpuimage.uitls.GPUFilterType;
import com.elnenor.videotemplatelibs.rhythm.provider.data.FrameInfo;
import com.elnenor.videotemplatelibs.rhythm.provider.data.FrameLocation;
import com.elnenor.videotemplatelibs.rhythm.provider.data.ImageSource;
import com.elnenor.videotemplatelibs.template.bean.info.FilterInfo;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;
import com.elnenor.videotemplatelibs.xx.entity.FrameBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FragmentScene extends Scene implements Serializable {
    private static final long serialVersionUID = -2607194217449918918L;

    private FrameDecoder mDecoder;// 帧解码器
    private FragmentScene mExtraScene;// 附加片段
    private FrameBase mFrameBase;
    /**
     * A DecodeConfig for video or a file path String for images; createDecoder casts it according
     * to isVideo, so the two must agree.
     */
    private Object mParams;// 解码参数
    private FrameLocation mLocation = FrameLocation.NORMAL;// 图片位置
    private boolean isVideo;//是否是视频
    private int mRotate;// 旋转角度
    private int mBlendType;// 混合类型 BlendType
    private float mBorderRatio;// 边框比例
    /**
     * Set only by resetDecoder and cleared by nextFrameInfo, seekTo, releaseDecoder and setSource,
     * so back-to-back resets run once; volatile makes the flag visible across threads.
     */
    private volatile boolean hasReset = false;

    /**
     * Filled from hashCode in the constructor and copied into each FrameInfo.
     */
    private int id;// ID

    /**
     * Same as passing a null scene: no times or filters are copied, and only the id is set.
     */
    public FragmentScene() {
        this(null);
    }

    /**
     * checkFilter runs first and creates the list when it is null, so the add below never hits a
     * null list; an id already present is not added twice.
     */
    private void checkAddFilter(int filterType) {
        FilterInfo filterInfo = checkFilter(filterType);
        if (filterInfo == null) {
            filterInfo = new FilterInfo();
            filterInfo.filterId = filterType;
            filters.add(filterInfo);
        }
    }

    /**
     * Keeps, in order and in a new list, only filters whose filterDuration is 0, so durations 0,
     * 500, 0 keep the first and third. Returns null for a null or empty input or when none match.
     */
    private List<FilterInfo> getWholeFilters(List<FilterInfo> filters) {
        if (filters == null || filters.size() <= 0) return null;
        List<FilterInfo> tmpList = null;
        for (FilterInfo info : filters) {
            if (info.filterDuration == 0) {
                if (tmpList == null) {
                    tmpList = new ArrayList<>();
                }
                tmpList.add(info);
            }
        }
        if (tmpList != null && tmpList.size() <= 0) {
            tmpList = null;
        }

        return tmpList;
    }

    /**
     * Linear search by filterId that skips null entries and returns the first match; as a side
     * effect, it replaces a null filter list with an empty one.
     */
    public FilterInfo checkFilter(int filterType) {
        if (filters == null)
            filters = new ArrayList<>();
        for (FilterInfo info : filters) {
            if (info != null && info.filterId == filterType) {
                return info;
            }
        }
        return null;
    }

    /**
     * 创建解码器
     */
    public void createDecoder(Context context) {
        // An existing decoder is kept. Without params the method returns early, so the extra
        // scene's decoder is not built either; call setSource first.
        if (mDecoder == null) {
            if (mParams == null) {
                return;
            }
            if (isVideo) {
                mDecoder = new VideoFrameDecoderAsync(context, (VideoFrameDecoder.DecodeConfig) mParams);
            } else {
                mDecoder = new BitmapFrameDecoder(context, (String) mParams);
            }
        }

        if (mExtraScene != null) {
            mExtraScene.createDecoder(context);
        }
    }

    public int getBlendType() {
        return mBlendType;
    }

    public float getBorderRatio() {
        return mBorderRatio;
    }

    public Object getDecodeParams() {
        return mParams;
    }

    public FrameBase getFrameBase() {
        return mFrameBase;
    }

    public FrameLocation getFrameLocation() {
        // A null location reads as NORMAL.
        return mLocation == null ? FrameLocation.NORMAL : mLocation;
    }

    public int getId() {
        return id;
    }

    public int getRotate() {
        // Rotation applies only to video; images report 0 even if the source gave a rotation.
        return isVideo() ? mRotate : 0;
    }

    /**
     * 是否普通结构的画面帧.
     */
    public boolean isNormalFragment() {
        return FrameLocation.NORMAL == getFrameLocation();
    }

    public boolean isVideo() {
        return isVideo;
    }

    /**
     * Any call clears hasReset so the next resetDecoder runs. Returns null when there is no
     * decoder or it yields no data. The extra scene is advanced only when this scene produced a
     * frame, and its data goes into extraData only if it also had one.
     */
    public FrameInfo nextFrameInfo(int frameIndex) {
        hasReset = false;
        if (mDecoder == null) {
            return null;
        }
        FrameInfo frame = null;
        Object data = mDecoder.nextFrame();
        if (data != null) {
            frame = new FrameInfo();
            frame.data = data;
            frame.filters = getDrawFilters(frameIndex);
            frame.drawFilter = frame.filters != null && frame.filters.size() > 0;
            frame.frameBase = getFrameBase();
            frame.id = getId();
            frame.rotate = getRotate();
            frame.blendType = getBlendType();
            frame.location = getFrameLocation();
        }
        if (mExtraScene != null && frame != null) {
            FrameInfo extraFrame = mExtraScene.nextFrameInfo(frameIndex);
            if (extraFrame != null) {
                frame.extraData = extraFrame.data;
            }
        }
        return frame;
    }

    /**
     * The decoder is released and dropped, so a later createDecoder builds a fresh one; the extra
     * scene is released as well.
     */
    public void releaseDecoder() {
        hasReset = false;
        if (mDecoder != null) {
            mDecoder.release();
            mDecoder = null;
        }
        if (mExtraScene != null) {
            mExtraScene.releaseDecoder();
        }
    }

    /**
     * Skipped when already reset with no decode, seek or release since; otherwise resets this
     * decoder, then the extra scene's, which keeps its own flag.
     */
    public void resetDecoder() {
        if (hasReset) {
            return;
        }
        if (mDecoder != null) {
            mDecoder.reset();
        }
        if (mExtraScene != null) {
            mExtraScene.resetDecoder();
        }
        hasReset = true;
    }

    /**
     * offsetMs is relative to the decoder's start time: a start of 2000 with offset 500 seeks to
     * 2500. The extra scene seeks first with the same offset and its result is ignored. Returns
     * false when there is no decoder, and in that case the extra scene is not sought either.
     */
    public boolean seekTo(int offsetMs) {
        hasReset = false;
        if (mDecoder != null) {
            if (mExtraScene != null) {
                mExtraScene.seekTo(offsetMs);
            }
            return mDecoder.seekTo(mDecoder.getStartTime() + offsetMs);
        }
        return false;
    }

    public void setBlendType(int type) {
        mBlendType = type;
    }

    public void setBorderRatio(float ratio) {
        mBorderRatio = ratio;
    }

    public void setExtraScene(FragmentScene extra) {
        mExtraScene = extra;
    }

    /**
     * 设置画面片段的分类。
     * @param location 画面片段类别
     */
    public void setFragmentLocation(FrameLocation location) {
        mLocation = location;
    }

    /**
     * 初始化视频片段信息.
     * @param source 视频原信息
     * @param fps 帧率
     */
    public void setSource(ImageSource source, int fps) {
        setSource(source, fps, false);
    }

    /**
     * 初始化视频片段信息.
     * @param source 视频原信息
     * @param fps 帧率
     * @param supportFastSeek 是否支持快速Seek
     */
    public void setSource(ImageSource source, int fps, boolean supportFastSeek) {
        // A null source changes nothing except clearing hasReset.
        hasReset = false;
        if (source != null) {
            Object params;
            if (source.isVideo()) {
                VideoFrameDecoder.DecodeConfig config = new VideoFrameDecoder.DecodeConfig();
                config.path = source.getFilePath();
                // startPos comes from the layer index and endPos from the index, which toString
                // prints as start time and decode duration; looping follows supportFastSeek.
                config.startPos = source.getLayerIndex();
                config.frameRate = fps;
                config.endPos = source.getIndex();
                config.info = source.videoInfo;
                config.looping = supportFastSeek;
                params = config;
            } else {
                params = source.getFilePath();
            }
            mParams = params;
            isVideo = source.isVideo();

            // Frame base and rotation are copied for both kinds of source; getRotate later ignores
            // the rotation for images.
            mFrameBase = source.getFrameBase();
            mRotate = source.getRotation();
            // 只有图片才能添加滤镜
            List<FilterInfo> xFilters = source.getExtraFilters();
            // Filters are only added, and only for images, skipping ids already present; when
            // there is no extra filter list, the smooth-step filter is added instead.
            if (!isVideo()) {
                if (xFilters != null) {
                    for (FilterInfo filter : xFilters) {
                        checkAddFilter(filter.filterId);
                    }
                } else {// 默认添加平滑滤镜
                    checkAddFilter(GPUFilterType.getSmoothStepType().getValue());
                }
            }
        }
    }

    @Override
    public String toString() {
        // Returns an empty string when no params are set.
        StringBuilder builder = new StringBuilder();
        if (mParams != null) {
            builder.append("{");
            builder.append("reverse:").append(isReverse()).append(", ");
            builder.append("speedType:").append(speedType).append(", ");
            builder.append("sceneStart:").append(getSceneStart()).append(", ");
            builder.append("sceneEnd:").append(getSceneEnd()).append(", ");
            if (mParams instanceof VideoFrameDecoder.DecodeConfig) {
                VideoFrameDecoder.DecodeConfig config = (VideoFrameDecoder.DecodeConfig) mParams;
                builder.append("fragment duration:").append(getDurationMillisecond()).append(", ");
                builder.append("startTime:").append(config.startPos).append(", ");
                builder.append("decodeDuration:").append(config.endPos).append(", ");
                builder.append("path:").append(config.path).append("}");
            } else if (mParams instanceof String) {
                builder.append("src:").append(mParams).append("}");
            } else {
                builder.append("FragmentInfo toString: {data type undefine}");

            }
        }
        return builder.toString();
    }

    public FragmentScene(Scene scene) {
        this(scene, false);
    }

    /**
     * With wholeFilter true, the scene's filter list object itself is shared, so filters added
     * later by setSource also appear in the source scene, and speed and reverse types are kept.
     * With false, only zero-duration filters go into a new list, and speed and reverse types
     * become 0.
     */
    public FragmentScene(Scene scene, boolean wholeFilter) {
        if (scene != null) {
            super.setSceneTime(scene.getSceneStart(), scene.getSceneEnd());
            nextSceneDuration = scene.nextSceneDuration;
            List<FilterInfo> filterInfoList = scene.filters;
            filterInfoList = wholeFilter ? filterInfoList : getWholeFilters(filterInfoList);
            super.filters = filterInfoList;
            speedType = wholeFilter ? scene.speedType : 0;
            reverseType = wholeFilter ? scene.reverseType : 0;
        }
        id = hashCode();
    }

}
