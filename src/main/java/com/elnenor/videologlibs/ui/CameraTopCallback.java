package com.elnenor.videologlibs.ui;

/**
 * What the camera's top bar asks of the screen.
 */
public interface CameraTopCallback extends ControlCallback {
    void onFlashChange(boolean checked);

    void onBackClick();

    /**
     * The ratio panel is now open (true) or closed.
     */
    void onRatioPanelClick(boolean checked);

    void onSwitchCameraClick();

    /**
     * A preview ratio (height / width) is picked; 10 stands for full screen.
     */
    void onRatioSelected(float ratio);

    /**
     * The settings panel is now open (true) or closed.
     */
    void onSettingPanelClick(boolean checked);

    void onCountdownChange(boolean checked);
}
