package com.elnenor.beautymusiclibs.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The music library's cut arithmetic (times in ms) and its wave data cache, kept in memory and
 * on disk under the app folder, keyed by the cut length and the music id.
 */
public class MusicFileUtils {

    private static final LruCache<String, byte[]> waveCache = new LruCache<>(32);

    /**
     * The cut's length: the chosen length, no longer than the music (the whole music when none is
     * chosen).
     */
    public static long clampDuration(long selectDuration, long musicDuration) {
        if (selectDuration <= 0 || (musicDuration > 0 && selectDuration > musicDuration)) {
            return Math.max(0, musicDuration);
        }
        return selectDuration;
    }

    /**
     * The cut's start: the wanted start, moved back so that the cut ends inside the music.
     */
    public static long clampStart(long startTime, long clipDuration, long musicDuration) {
        long latest = Math.max(0, musicDuration - clipDuration);
        return Math.max(0, Math.min(startTime, latest));
    }

    public static long calcStartPosition(long startTime, long selectDuration, long musicDuration) {
        return clampStart(startTime, clampDuration(selectDuration, musicDuration), musicDuration);
    }

    public static long calcEndPosition(long startPosition, long selectDuration, long musicDuration) {
        long end = startPosition + clampDuration(selectDuration, musicDuration);
        return musicDuration > 0 ? Math.min(end, musicDuration) : end;
    }

    /**
     * The music file's length, read from the file (an asset through the app's assets); the length
     * it was listed with when the file can't be read.
     */
    public static long probeDuration(Context context, MusicAdapter music) {
        if (music == null) {
            return 0;
        }
        String path = music.getFilePath();
        if (!TextUtils.isEmpty(path)) {
            if (context != null) {
                AVUtils.setAssetManager(context.getAssets());
            }
            AVInfo info = new AVInfo();
            if (AVUtils.avInfo(path, info, false) && info.duration > 0) {
                return info.duration;
            }
        }
        return music.getDuration();
    }

    public static byte[] loadWaveData(String selectDuration, String musicId) {
        String key = key(selectDuration, musicId);
        byte[] data = waveCache.get(key);
        if (data != null) {
            return data;
        }
        File file = waveFile(key);
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            waveCache.put(key, data);
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            FileUtils2.closeQuietly(in);
        }
    }

    public static void saveWaveData(String selectDuration, String musicId, byte[] data) {
        if (data == null) {
            return;
        }
        String key = key(selectDuration, musicId);
        waveCache.put(key, data);
        File file = waveFile(key);
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils2.closeQuietly(out);
        }
    }

    /**
     * Empties the in-memory wave cache (the files stay for the next time).
     */
    public static void release() {
        waveCache.evictAll();
    }

    private static String key(String selectDuration, String musicId) {
        return musicId + "_" + selectDuration;
    }

    private static File waveFile(String key) {
        return new File(FileUtils2.getRootDir() + ".music" + File.separator + "wave" + File.separator + key + ".wave");
    }
}
