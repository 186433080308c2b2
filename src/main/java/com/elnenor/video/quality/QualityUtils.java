package com.elnenor.video.quality;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Output sizes for the video encoder. High quality (1080 on the short side instead of 720) is used
 * only where the device has an H.264 encoder that takes 1080 x 1920.
 */
public class QualityUtils {
    private static boolean sHighQuality;

    /** Turns high quality on for the sizes below, where the device supports it. */
    public static void apply() {
        sHighQuality = isHighQualitySupported();
    }

    public static boolean isHighQualitySupported() {
        return isSizeSupported("video/avc", 1080, 1920);
    }

    private static boolean isSizeSupported(String mime, int width, int height) {
        try {
            MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
            for (MediaCodecInfo info : infos) {
                if (!info.isEncoder()) continue;
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mime)) {
                        MediaCodecInfo.VideoCapabilities caps = info.getCapabilitiesForType(type).getVideoCapabilities();
                        if (caps != null && (caps.isSizeSupported(width, height) || caps.isSizeSupported(height, width))) {
                            return true;
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The encoder size for a width x height source (width the short side): the short side is
     * brought down to 720, or 1080 in high quality, keeping the shape; smaller sources keep
     * their size. [0] width, [1] height.
     */
    public static int[] getResolution(String mime, int width, int height, int rotation) {
        int limit = sHighQuality ? 1080 : 720;
        int shortSide = Math.min(width, height);
        if (shortSide <= limit || shortSide <= 0) {
            return new int[]{width, height};
        }
        float scale = (float) limit / shortSide;
        return new int[]{Math.round(width * scale), Math.round(height * scale)};
    }

    /**
     * Brings the longer side down to 1280 keeping the shape, both sides on multiples of 16; for
     * example 1920 x 1080 becomes 1280 x 720. [0] width, [1] height.
     */
    public static int[] calculateSize(String mime, int width, int height, int rotation) {
        int longSide = Math.max(width, height);
        float scale = longSide > 1280 ? 1280f / longSide : 1f;
        return new int[]{adjustSize(Math.round(width * scale)), adjustSize(Math.round(height * scale))};
    }

    /** Rounds up to a multiple of 16, as encoders want: 1080 and 1081 become 1088, 1088 stays. */
    public static int align16(int size) {
        return (size + 15) / 16 * 16;
    }

    /** Rounds to the nearest multiple of 16, at least 16: 540 becomes 544, 405 becomes 400. */
    public static int adjustSize(int size) {
        return Math.max(16, (size + 8) / 16 * 16);
    }
}
