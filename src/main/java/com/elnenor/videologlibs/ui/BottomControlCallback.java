package com.elnenor.videologlibs.ui;

/**
 * What the camera's bottom bar, its shutter and its video settings ask of the screen.
 */
public interface BottomControlCallback extends ControlCallback {
    void onSegmentClick(int index);

    void onSectionChange(int section);

    /**
     * A long press of the shutter: 0 when it starts, 1 when it ends.
     */
    void onShutterTouch(int action);

    void onSettingModeChange(int mode);

    void onDeleteClick();

    void onBeautyClick();

    void onFilterClick();

    void onShutterClick();

    void onShutterCancel();

    void onAlbumClick();

    void onSaveClick();

    void onDurationChange(int duration);

    /**
     * The video settings body is now shown (true) or hidden.
     */
    void onMoreClick(boolean checked);

    void onExtraClick();
}
