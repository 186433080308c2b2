package com.elnenor.videotemplatelibs.template.bean.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One scene of a music template, in milliseconds on the template's timeline: where it starts and
 * ends, its filters, and the transition into the next scene. A transition is centred on the
 * scene's end: it runs from end - duration / 2 for the whole transition duration, while the next
 * scene starts playing underneath it.
 */
public class Scene implements Serializable {
    private static final long serialVersionUID = 1204783318924467103L;

    private int sceneStart;
    private int sceneEnd;
    private int transitionDuration;
    // GPUTransitionFilterType value; 0 = none
    public int transitionId;
    // TransitionUtils speed ramp at the scene's start; 0 = none
    public int speedType;
    // 1 = the clip plays backwards
    public int reverseType;
    public int nextSceneDuration;
    public List<FilterInfo> filters;

    public void setSceneTime(int start, int end) {
        sceneStart = start;
        sceneEnd = end;
    }

    public int getSceneStart() {
        return sceneStart;
    }

    public int getSceneEnd() {
        return sceneEnd;
    }

    public int getDurationMillisecond() {
        return sceneEnd - sceneStart;
    }

    public int getSceneDuration() {
        return getDurationMillisecond();
    }

    /**
     * The media the scene shows: its own span, half of the transition that leads into it and half
     * of its own transition, which both play over the neighbouring scene.
     */
    public int getSceneDuration(int previousTransition) {
        return getDurationMillisecond() + Math.max(0, previousTransition) / 2 + (needDrawTransition() ? transitionDuration / 2 : 0);
    }

    /**
     * The media the scene's first clip is asked for: all of the scene's media, so that one clip
     * covers the scene when it is long enough.
     */
    public int getSourceDuration(int previousTransition) {
        return getSceneDuration(previousTransition);
    }

    public boolean isReverse() {
        return reverseType != 0;
    }

    /**
     * Whether the scene's clip starts with its speed ramp (none for a clip played backwards).
     */
    public boolean drawSpeed() {
        return speedType > 0 && !isReverse();
    }

    public int getTransitionId() {
        return transitionId;
    }

    public void setTransitionId(int transitionId) {
        this.transitionId = transitionId;
    }

    public int getTransitionDuration() {
        return transitionDuration;
    }

    public void setTransitionDuration(int transitionDuration) {
        this.transitionDuration = Math.max(0, transitionDuration);
    }

    public boolean needDrawTransition() {
        return transitionId > 0 && transitionDuration > 0;
    }

    public int getTransitionStartTime() {
        return sceneEnd - (needDrawTransition() ? transitionDuration / 2 : 0);
    }

    public int getTransitionEndTime() {
        return getTransitionStartTime() + (needDrawTransition() ? transitionDuration : 0);
    }

    public boolean isDrawTransition(int position) {
        return needDrawTransition() && position >= getTransitionStartTime() && position < getTransitionEndTime();
    }

    public List<FilterInfo> getFilters() {
        return filters;
    }

    /**
     * The ids of the filters that apply at the given time: those lasting the whole scene and those
     * whose duration from the scene's start has not run out.
     */
    public List<Integer> getDrawFilters(int position) {
        List<Integer> ids = new ArrayList<>();
        if (filters != null) {
            for (FilterInfo info : filters) {
                if (info != null && info.filterId > 0
                        && (info.filterDuration <= 0 || position < sceneStart + info.filterDuration)) {
                    ids.add(info.filterId);
                }
            }
        }
        return ids;
    }
}
