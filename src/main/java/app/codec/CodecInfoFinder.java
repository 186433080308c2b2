package app.codec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/** Finds the device's codec for a MIME type. */
public class CodecInfoFinder {
    /** The first encoder (encoder true) or decoder for the type, or null when the device has none. */
    public static MediaCodecInfo findCodecInfo(String mimeType, boolean encoder) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder() != encoder) continue;
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) return info;
            }
        }
        return null;
    }
}
