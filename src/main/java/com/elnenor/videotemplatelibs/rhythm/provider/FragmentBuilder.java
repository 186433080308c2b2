/*
 * Splits one template Scene into consecutive FragmentScenes, each backed by media drawn from a
 * MediaProvider. Each build call asks the provider for enough material to cover the scene time
 * still left. appendFragment then places the new fragment right after the previous one by
 * advancing offset, clamps it to the scene end, and marks the builder finished once offset reaches
 * the scene duration for timelineType. Callers repeat build until isFinished; getFragments returns
 * null before then. The last fragment takes the scene's transition.
 */
package com.elnenor.videotemplatelibs.rhythm.provider;

import com.elnenor.videotemplatelibs.rhythm.provider.data.ImageSource;
import com.elnenor.videotemplatelibs.rhythm.provider.data.TransitionUtils;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;
import com.elnenor.videotemplatelibs.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class FragmentBuilder {

    public List<FragmentScene> fragments = new ArrayList<>();
    private Scene scene;
    /**
     * Milliseconds of the scene already covered; the next fragment starts at scene start +
     * startOffset + offset.
     */
    private int offset;
    private boolean finished = false;
    /**
     * Frame rate received as delta and passed to each fragment's source, possibly raised in
     * appendFragment.
     */
    private int frameRate;
    private int timelineType;
    /**
     * Shift added to every fragment's start and end and to the clamp at the scene end.
     */
    private int startOffset;

    public FragmentBuilder(Scene scene, int delta, int startOffset, int timelineType) {
        this.frameRate = delta;
        this.scene = scene;
        this.startOffset = startOffset;
        this.timelineType = timelineType;
    }

    public List<FragmentScene> getFragments() {
        if (!isFinished()) {
            return null;
        }
        return fragments;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Without an image no fragment is added, but finished and the last fragment's transition are
     * still updated.
     */
    private void appendFragment(ImageSource source, int sceneDuration, boolean hasSpeed) {
        if (source != null && source.image != null) {
            Scene fragmentScene = new Scene();
            int sceneStart = scene.getSceneStart() + startOffset + offset;
            int sceneEnd = sceneStart + sceneDuration;
            // Example: scene 0–3000, startOffset 500, offset 2000 and duration 1600 give
            // 2500–4100, clamped to 3500.
            if (sceneEnd > scene.getSceneEnd() + startOffset) {
                sceneEnd = scene.getSceneEnd() + startOffset;
            }

            fragmentScene.setSceneTime(sceneStart, sceneEnd);
            fragmentScene.filters = scene.filters;
            // Speed type is kept only when build allowed speed; filters and reverse type always
            // copy.
            fragmentScene.speedType = hasSpeed ? scene.speedType : 0;
            fragmentScene.reverseType = scene.reverseType;

            offset += sceneDuration;
            finished = offset >= scene.getSceneDuration(timelineType);
            // A video fragment that leaves less than one second absorbs that remainder instead of
            // another fragment being built. Its frame rate is raised by the same ratio: 30 fps, a
            // 2000 ms fragment and 600 ms left give round(30 × 0.3) = 9, so the source plays at
            // 39.
            boolean useNormalDelta = offset + 1000 >= scene.getSceneDuration(timelineType);
            int deltaOffset = 0;
            if (!finished && source.image.isVideo() && useNormalDelta) {
                //计算补齐的时长
                int amendDuration = scene.getSceneDuration(timelineType) - offset;
                //补齐之后计算新的帧率
                deltaOffset = Math.round(frameRate * ((float) amendDuration / sceneDuration));
                offset += amendDuration;
                DebugLog.log("***", "********************fix frameRate******************** " + deltaOffset);
            }
            // Flagged as first only when no fragment exists yet.
            FragmentScene fragment = new FragmentScene(fragmentScene, fragments.size() == 0);
            fragment.setSource(source, frameRate + deltaOffset);
            fragments.add(fragment);
        }

        // Recomputed so an absorbed remainder counts; when done, the last fragment, whether or not
        // one was just added, gets the scene's transition id and duration.
        finished = offset >= scene.getSceneDuration(timelineType);
        if (finished && fragments.size() > 0) {
            FragmentScene fragment = fragments.get(fragments.size() - 1);
            fragment.setTransitionId(scene.getTransitionId());
            fragment.setTransitionDuration(scene.getTransitionDuration());
        }
    }

    /**
     * Asks for the scene's source duration on the first call and the remaining scene time
     * afterwards, each plus 100 ms. Priority mode is used only for the first fragment; random
     * order is always used.
     */
    public void build(MediaProvider provider) {
        if (provider == null || scene == null)
            return;
        //如果fragments为空表示设置里第一个片段
        boolean firstFragment = fragments.size() == 0;
        //计算是否需要变速
        boolean hasSpeed = false;
        //获取片段长度
        int sceneDuration;
        if (firstFragment) {
            sceneDuration = scene.getSourceDuration(timelineType);
        } else {
            sceneDuration = scene.getSceneDuration(timelineType) - offset;
        }
        //多取一些片段
        sceneDuration += 100;
        //获取素材数据
        ImageSource source = provider.nextFrame(sceneDuration, firstFragment, true);
        if (source != null) {
            //需要变速，计算片段长度
            int index = source.getIndex();
            //只有首帧才开启变速
            if (firstFragment && scene.speedType > 0) {
                //是否可以转场
                boolean canDrawTransition = TransitionUtils.canTransition(scene.speedType, source.getIndex()) && scene.drawSpeed();
                hasSpeed = canDrawTransition;
                if (canDrawTransition) {
                    index = TransitionUtils.subtractTransitionDuration(scene.speedType, source.getIndex());
                }
            }

            appendFragment(source, index, hasSpeed);
        }
    }
}
