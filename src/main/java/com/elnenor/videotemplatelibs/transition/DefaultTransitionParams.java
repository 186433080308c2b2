package com.elnenor.videotemplatelibs.transition;

/**
 * The settings a transition filter starts with: how long the change from one clip to the next
 * takes, in milliseconds.
 */
public class DefaultTransitionParams {
    public long duration = TransitionFilter.DEFAULT_DURATION;
}
