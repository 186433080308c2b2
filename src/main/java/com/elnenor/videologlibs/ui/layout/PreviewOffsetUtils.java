package com.elnenor.videologlibs.ui.layout;

/**
 * Maps screen touches into the preview: the preview of a ratio starts this far down the screen.
 */
public class PreviewOffsetUtils {

    public static int getOffsetY(float previewRatio) {
        return MaskUtils.getPreviewTop(previewRatio);
    }
}
