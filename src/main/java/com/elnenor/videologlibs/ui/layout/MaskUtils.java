package com.elnenor.videologlibs.ui.layout;

import android.graphics.Rect;

import cn.garmevio.tianutils.ShareData;

/**
 * Where the camera preview and the visible (recorded) area sit on the screen. A ratio is height
 * over width; 10, or any ratio taller than the screen, stands for the whole screen. A preview
 * sits under the top bar (an eighth of the width high) as far as the screen lets it; the visible
 * area of a shorter ratio is centred in the preview.
 */
public class MaskUtils {
    private static float previewRatio = 4 / 3f;
    private static int tabType = 2;
    private static int orientation;
    private static boolean recording;

    public static void setPreviewRatio(float ratio) {
        previewRatio = ratio;
    }

    /**
     * The mask view's ratio is the preview's.
     */
    public static void setViewRatio(float ratio) {
        previewRatio = ratio;
    }

    public static void setTabType(int type) {
        tabType = type;
    }

    public static void setOrientation(int degree) {
        orientation = degree;
    }

    public static void setRecording(boolean isRecording) {
        recording = isRecording;
    }

    private static int screenWidth() {
        return ShareData.m_screenRealWidth;
    }

    private static int screenHeight() {
        return ShareData.m_screenRealHeight;
    }

    private static float fit(float ratio) {
        float screen = screenWidth() > 0 ? screenHeight() / (float) screenWidth() : ratio;
        return ratio <= 0 || ratio > screen ? screen : ratio;
    }

    public static int getPreviewTop(float ratio) {
        int height = Math.round(screenWidth() * fit(ratio));
        return Math.max(0, Math.min(screenWidth() / 8, screenHeight() - height));
    }

    public static int getTopMargin(float ratio) {
        return getPreviewTop(ratio);
    }

    /**
     * The visible area of a video of this ratio in the current preview. While a video is
     * recorded with the device on its side, a tall ratio is turned into the matching wide one.
     */
    public static Rect getMaskRect(float ratio) {
        if (recording && tabType == 2 && orientation % 180 != 0 && ratio > 1) {
            ratio = 1 / ratio;
        }
        int width = screenWidth();
        int previewTop = getPreviewTop(previewRatio);
        int previewHeight = Math.round(width * fit(previewRatio));
        int height = Math.min(previewHeight, Math.round(width * fit(ratio)));
        int top = previewTop + (previewHeight - height) / 2;
        return new Rect(0, top, width, top + height);
    }

    /**
     * The video area of the segment player; a wide (landscape) video turns the ratio over.
     */
    public static Rect getVideoSize(float ratio, boolean landscape) {
        return getMaskRect(landscape && ratio != 0 ? 1 / ratio : ratio);
    }

    /**
     * On screens taller than 16:9, the bottom controls of a full-screen preview keep above the
     * strip that lies under a 16:9 frame; other previews need no padding.
     */
    public static int getBottomPadding(float ratio) {
        float frame = 16 / 9f;
        if (fit(ratio) <= frame) {
            return 0;
        }
        int frameBottom = getPreviewTop(frame) + Math.round(screenWidth() * frame);
        return Math.max(0, screenHeight() - frameBottom);
    }
}
