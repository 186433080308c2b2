/*
 * Holds one source clip with its transition and filter settings, and turns it into a FragmentScene
 * for slice composition. Media info is probed lazily on first need and then cached, so toScene and
 * getAvInfo share one probe result.
 */
package com.elnenor.videotemplatelibs.sourcepreview;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.rhythm.provider.FragmentScene;
import com.elnenor.videotemplatelibs.rhythm.provider.data.ImageSource;
import com.elnenor.videotemplatelibs.template.bean.info.FilterInfo;

import java.io.Serializable;
import java.util.List;

public class MediaSource implements Serializable {
    private static final long serialVersionUID = 1466243112882955628L;
    public int transitionId; //视频段转场id
    public int transitionDuration; //视频段转场时长 单位ms
    public Image src;
    public volatile AVInfo avInfo; //原始视频信息
    public List<FilterInfo> filters; //滤镜&强度

    /**
     * The method is synchronized and the field is volatile, so concurrent callers do not probe the
     * same file twice, and the field is set only after the probe has filled it. src must be set
     * before this is called.
     */
    public synchronized AVInfo getAvInfo() {
        if (avInfo == null) {
            AVInfo info = new AVInfo();
            AVUtils.avInfo(src.getSourcePath(), info, true);
            avInfo = info;
        }
        return avInfo;
    }

    /**
     * 切片合成时,得到当前片段scene
     * @param offsetTime 开始叠加时间
     * @param layerId    图层id
     * @param transitionHead 转场头尾各占时长 ms
     * @return scene
     */
    public FragmentScene toScene(int offsetTime, int layerId, int transitionHead) {
        FragmentScene scene = new FragmentScene();
        //转场id
        scene.transitionId = transitionId;
        //转场时长
        scene.setTransitionDuration(transitionDuration);
        //滤镜
        scene.filters = filters;
        //切片时长
        int duration = (src.getClipDuration() > 0) ? src.getClipDuration() : getAvInfo().duration - src.getStart();
        //切片源
        ImageSource imgSource = new ImageSource(true);
        imgSource.image = src;
        imgSource.videoInfo = getAvInfo();
        //开始时间和总时长
        imgSource.setLayerIndex(src.getStart());
        imgSource.setIndex(duration);
        scene.setSource(imgSource, layerId);
        int transitionTail = (transitionId > 0 && transitionDuration > 0) ? transitionDuration : 0;
        // The scene ends early by half of the combined head and tail overlap, and the tail counts
        // only when both the transition id and the duration are positive. For example, offset 0,
        // duration 5000, head 1000 and tail 1000 give an end of 4000.
        scene.setSceneTime(offsetTime, offsetTime + duration - (transitionTail + transitionHead) / 2);
        return scene;
    }
}
