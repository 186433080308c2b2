package com.elnenor.videotemplatelibs.template.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.elnenor.common.ByteStreamUtils;
import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.MusicTemplateBean;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;
import com.elnenor.videotemplatelibs.template.bean.info.Foreground;
import com.elnenor.videotemplatelibs.utils.FileUtils2;
import com.google.gson.Gson;

import java.io.File;

/**
 * Singleton that extracts a music template package into a directory and parses its data.json into
 * MusicRhythmData, with file paths resolved against that directory.
 */
public class MusicTemplateLoader {

    private static MusicTemplateLoader instance;

    private String dir;
    private final Object lock = new Object();

    private MusicTemplateLoader() {}

    /**
     * Check files. Return value is int type, possible value is follow:
     * <ul>
     *     <li>-1: Creating the directory failed</li>
     *     <li>0: Invalid arguments, or some files are missing</li>
     *     <li>1: All files exist</li>
     * </ul>
     * @param dir Directory
     * @param filenames File names will check, file name not included Path. An empty array is not checked and gives 0.
     * @return -1 fail; 0 invalid arguments or some files missed; 1 all files exist
     */
    private static int checkFiles(String dir, String[] filenames) {
        if (dir == null || filenames == null || filenames.length == 0) return 0;

        File file = new File(dir);
        if (!file.exists()) {
            if (!file.mkdirs()) return -1;
        }

        int exist = 0;
        for (String filename : filenames) {
            if (!TextUtils.isEmpty(filename)) {
                // The name is appended directly, so dir must end with a separator, which
                // loadTemplate ensures.
                File entryFile = new File(dir + filename);
                if (entryFile.exists()) {
                    exist++;
                }
            }
        }
        // Empty names are never counted, so any empty entry makes the result 0.
        if (exist == filenames.length) return 1;

        return 0;
    }

    public static MusicTemplateLoader getInstance() {
        if (null == instance) {
            synchronized (MusicTemplateLoader.class) {
                if (null == instance) {
                    instance = new MusicTemplateLoader();
                }
            }
        }
        return instance;
    }

    private String getStorageRoot() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (path != null && !path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        return path;
    }

    private String getTempDir() {
        // For example, root "/storage/emulated/0/" gives "/storage/emulated/0/video_edit/.temp/".
        String temp = getStorageRoot() + "video_edit/.temp/";
        File file = new File(temp);
        if (!file.exists()) {
            file.mkdirs();
        }
        return temp;
    }

    /**
     *
     * @param context Context
     * @param modelPath Path of the template package
     * @param dir Directory for save resources
     * @param force Delete the directory's contents first
     * @return Result with load success it is not null, vice versa
     */
    public synchronized MusicRhythmData loadTemplate(final Context context, String modelPath, String dir, boolean force) {
        // clearCache takes the same lock, so it cannot delete files while a load is in progress.
        synchronized (lock) {
            if (TextUtils.isEmpty(modelPath) || TextUtils.isEmpty(dir)) {
                return null;
            }

            // Every resource path below is built as dir + name, so the trailing separator is
            // required.
            if (!dir.endsWith(File.separator)) {
                dir = dir + File.separator;
            }
            // Stored before clearCache, so force deletes this directory and not the previous one.
            this.dir = dir;
            if (force) {
                clearCache();
            }
            // Prepare directory
            File file = new File(dir);
            // Recreates the directory after a forced clear.
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    return null;
                }
            }
            // Check data.json
            boolean handled = false;
            // If data.json already exists the package counts as extracted and unzipping is
            // skipped; no other file is checked.
            int ret = checkFiles(dir, new String[]{ "data.json"});
            if (ret == -1) {
                return null;
            }
            if (ret == 0) {
                String temp = dir + "music_temp.zip";
                // The package is copied into dir as music_temp.zip, unzipped, and the copy then
                // deleted. If the copy fails, modelPath is unzipped directly. If the copy reports
                // success but no file exists, handled stays false and the load returns null.
                boolean ok = ByteStreamUtils.copyToFile(context, modelPath, temp);
                if (ok && new File(temp).exists()) {
                    handled = ZipUtils.unzip(temp, dir, null);
                    FileUtils2.delete(temp);
                } else if (!ok){
                    handled = ZipUtils.unzip(modelPath, dir, null);
                }
            } else {
                handled = true;
            }
            // Copy or unzip failed
            if (!handled) {
                return null;
            }
            // Parse data.json
            try {
                byte[] data = ByteStreamUtils.readFileBytes(dir + "data.json");
                // Decoded with the platform default charset, which is UTF-8 on Android.
                String json = new String(data);
                MusicTemplateBean model = new Gson().fromJson(json, MusicTemplateBean.class);
                if (null != model) {
                    SceneListUtils.resolve(model.sceneList);
                    // Always prefixed, unlike the other paths, which are left alone when empty.
                    // For example, dir "/x/t/" and "a.mp3" give "/x/t/a.mp3".
                    model.music = dir + model.music;
                    // A non-positive duration is read from the audio file; if probing fails it
                    // keeps the parsed value.
                    if (model.duration <= 0) {
                        AVInfo info = new AVInfo();
                        if (AVUtils.avInfo(model.music, info, true)) {
                            model.duration = info.duration;
                        }
                    }
                    if (null != model.fg) {
                        if (!TextUtils.isEmpty(model.fg.file)) {
                            model.fg.file = dir + model.fg.file;
                        }
                        if (null != model.fg.foregroundList) {
                            for (Foreground foreground : model.fg.foregroundList) {
                                if (!TextUtils.isEmpty(foreground.file)) {
                                    foreground.file = dir + foreground.file;
                                }
                                if (!TextUtils.isEmpty(foreground.reference)) {
                                    foreground.reference = dir + foreground.reference;
                                }
                            }
                        }
                    }
                    if (null != model.entrance && !TextUtils.isEmpty(model.entrance.file)) {
                        model.entrance.file = dir + model.entrance.file;
                        model.setEntrance(model.entrance);
                    }
                    if (null != model.bg) {
                        if (!TextUtils.isEmpty(model.bg.file)) {
                            model.bg.file = dir + model.bg.file;
                        }
                    }
                    MusicRhythmData rhythmData = new MusicRhythmData(PictureRatio.getRatio(model.ratio));
                    rhythmData.templateData = model;
                    return rhythmData;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Loads the template into the temporary directory, clearing it first.
     * @param context Context
     * @param modelPath Path of the template package
     * @return Result with load success it is not null, vice versa
     */
    public synchronized MusicRhythmData loadTemplateToTemp(final Context context, String modelPath) {
        // force is true, so the temp directory is cleared and the package re-extracted on every
        // call.
        return loadTemplate(context, modelPath, getTempDir(), true);
    }

    /**
     * Deletes the directory of the last loadTemplate call; nothing happens before the first load.
     */
    public synchronized void clearCache() {
        synchronized (lock) {
            if (!TextUtils.isEmpty(dir)) {
                FileUtils2.delete(dir);
            }
        }
    }

}
