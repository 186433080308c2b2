/*
 * File helpers: one checks that a path is non-empty and exists, the other builds a random ".img"
 * file path inside a directory.
 */
package com.elnenor.videosupportlibs.util;

import android.text.TextUtils;

import java.io.File;

public class FileUtils2 {

    public static boolean isFileReady(String path){
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static String createTempImagePath(String dir){
        // The name is a number from 0 to 999999, and nothing checks whether that file already
        // exists.
        int name = (int)(Math.random() * 1000000);
        return dir + File.separator + name + ".img";
    }
}
