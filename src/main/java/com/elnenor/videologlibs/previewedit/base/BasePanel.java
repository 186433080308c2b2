package com.elnenor.videologlibs.previewedit.base;

/**
 * A panel of the preview-edit screen that slides in over the player and closes on back.
 */
public interface BasePanel {
    void setPanelVisible(boolean visible, boolean isAnim);

    /**
     * Closes the panel when it shows; true when it did.
     */
    boolean hideIfShowing();
}
