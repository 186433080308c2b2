/*
 * Reports whether a file has at least one track whose MIME type starts with "video/", reading it
 * with MediaExtractor through a FileInputStream descriptor and releasing both in finally.
 */
package com.elnenor.video.media;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.elnenor.video.utils.FileUtils;

import java.io.FileInputStream;
import java.io.IOException;

public class VideoTrackChecker {
    //判断是否有视频轨道
    public static boolean hasVideoTrack(String src) {
        boolean videoExist = false;
        FileInputStream fis = null;
        MediaExtractor extractor = null;
        try {
            extractor = new MediaExtractor();
            fis = new FileInputStream(src);
            extractor.setDataSource(fis.getFD());
            // 音轨和视轨的个数
            int trackCount = extractor.getTrackCount();
            int videoIndex = -1;
            // The loop stops at the first video track; the index is used only for the existence
            // check.
            for (int i = 0; i < trackCount; i++) {
                MediaFormat mediaFormat = extractor.getTrackFormat(i);
                if (mediaFormat.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                    videoIndex = i;
                    break;
                }
            }
            if (videoIndex != -1) {
                videoExist = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (extractor != null)
                extractor.release();
            FileUtils.close(fis);
        }
        return videoExist;
    }
}
