package com.elnenor.camera;

/**
 * The camera page's state as its panels (head, bottom and UI controller) see it. The page supplies
 * the values by overriding the abstract getters, which read its live fields; the panels share the
 * pressed view id here, so only one control at a time can act, and the checked id of the filter
 * tabs.
 */
public abstract class CameraPanel {
    private int selectedId;
    private int checkedViewId;

    public abstract CameraTipConfig getTipConfig();

    public abstract int getCameraMode();

    public abstract int getFocusMode();

    public abstract boolean isFastTaken();

    public abstract boolean isFrontCamera();

    public abstract boolean isTallScreen();

    public abstract boolean isInOtherApp();

    public abstract boolean isMusicEnabled();

    public abstract boolean isLocked();

    public abstract boolean isCaptureLocked();

    public abstract boolean isShowGuide();

    public abstract boolean isFilterSwitchable();

    public abstract boolean isMirrorFront();

    public abstract String getFlashMode();

    public abstract int getCountdownSeconds();

    public abstract String getDefaultFlashMode();

    public abstract boolean isMirrored();

    public abstract float getCurrentRatio();

    /**
     * Records the id of the view that now owns the touch; 0 frees it.
     */
    public void onSelect(int id) {
        selectedId = id;
    }

    public int getSelectedId() {
        return selectedId;
    }

    public int getPressedId() {
        return selectedId;
    }

    public void setPressedId(int id) {
        onSelect(id);
    }

    public int getPressedIconId() {
        return selectedId;
    }

    public void setPressedIconId(int id) {
        onSelect(id);
    }

    public int getTouchedViewId() {
        return selectedId;
    }

    public void setTouchedViewId(int id) {
        onSelect(id);
    }

    /**
     * Non-zero while a control is pressed.
     */
    public int getState() {
        return selectedId;
    }

    public int getCheckedViewId() {
        return checkedViewId;
    }

    public void setCheckedViewId(int id) {
        checkedViewId = id;
    }

    public CameraTipConfig getSettings() {
        return getTipConfig();
    }

    public int getCountdown() {
        return getCountdownSeconds();
    }

    public String getVideoFlashMode() {
        return getDefaultFlashMode();
    }

    public int getSizeMode() {
        return getFocusMode();
    }

    public float getZoom() {
        return getCurrentRatio();
    }

    public boolean isSlideSwitchOn() {
        return isMirrorFront();
    }

    public boolean isSlideSwitchShown() {
        return isShowGuide();
    }

    public boolean isVideoCountdownOn() {
        return isFastTaken();
    }

    /**
     * The front camera has no flash.
     */
    public boolean isFlashUnsupported() {
        return isFrontCamera();
    }

    /**
     * Screens taller than 16:9 offer the fourth (full screen) size.
     */
    public boolean hasSizeModeFour() {
        return isTallScreen();
    }

    public boolean isTouchIntercepted() {
        return isCaptureLocked();
    }

    public boolean isCameraSizeSetEnable() {
        return !isLocked();
    }

    public boolean isCenterHintEnabled() {
        return !isInOtherApp();
    }

    public boolean isSlotBarHidden() {
        return isInOtherApp();
    }

    public boolean shouldHideIcons() {
        return isInOtherApp();
    }

    /**
     * 0: the album entry shows its icon; otherwise the selected photo.
     */
    public int getPickMode() {
        return 0;
    }

    /**
     * 0: the bottom hint is an arrow image; otherwise a bubble.
     */
    public int getTipType() {
        return 0;
    }
}
