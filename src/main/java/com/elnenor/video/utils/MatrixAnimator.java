package com.elnenor.video.utils;

import com.elnenor.utils.StoragePaths;
import com.video.exoplayerlibs.VideoPlayer;

import java.io.File;

/** Makes the folder online videos are cached in and hands it to the video player. */
public class MatrixAnimator {
    public static void init() {
        File dir = new File(StoragePaths.getVideoFolder(), "cache");
        dir.mkdirs();
        VideoPlayer.setCacheDir(dir.getAbsolutePath());
    }
}
