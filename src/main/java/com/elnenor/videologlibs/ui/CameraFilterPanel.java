package com.elnenor.videologlibs.ui;

/**
 * A panel that slides up over the camera's bottom bar: the filter and background panel or the
 * beauty panel.
 */
public interface CameraFilterPanel {
}
