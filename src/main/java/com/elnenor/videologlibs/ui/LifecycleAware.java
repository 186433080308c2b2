package com.elnenor.videologlibs.ui;

/**
 * A panel over the camera that follows the screen's life (the segment player): it pauses,
 * resumes and goes away with it.
 */
public interface LifecycleAware {
    void onPause();

    void onResume();

    void onDestroy();

    /**
     * Closes the panel.
     */
    void reset();

    int getVisibility();
}
