package com.elnenor.videotemplatelibs.template.utils;

import com.elnenor.videotemplatelibs.utils.FileUtils2;

import java.io.File;

/**
 * Where the template player keeps its files: the videos it exports go into the app's video folder.
 */
public class TemplateFileManager {

    private static volatile TemplateFileManager instance;

    private TemplateFileManager() {
    }

    public static TemplateFileManager getInstance() {
        if (instance == null) {
            synchronized (TemplateFileManager.class) {
                if (instance == null) {
                    instance = new TemplateFileManager();
                }
            }
        }
        return instance;
    }

    /**
     * The folder for exported videos, created when missing, ending with a separator.
     */
    public String getVideoDir() {
        String dir = FileUtils2.getRootDir() + "video" + File.separator;
        new File(dir).mkdirs();
        return dir;
    }
}
