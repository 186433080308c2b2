package com.elnenor.videosupportlibs;

/**
 * The editor's working modes. The order counts: PlaybackController.hasTextOverlay and
 * VideoEditor.isWatermarkAllowed hide the text layer by position (0, 3, 7, 8, 11, 12, 15, 16).
 */
public enum ProcessMode {
    CLIP,
    Normal,
    Fileter,
    Transition,
    Music,
    Watermark,
    VideoRatio,
    SPLIT,
    SPEEDRATE,
    FULLSCREEN,
    Edit,
    CANVASADJUST,
    BEAUTY,
    GUIDE,
    DETAIL,
    DELETE,
    REVERSEPLAY,
    COPY
}
