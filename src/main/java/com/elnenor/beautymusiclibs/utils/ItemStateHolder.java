package com.elnenor.beautymusiclibs.utils;

import android.text.TextUtils;

import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.beautymusiclibs.player.MusicLoadCallback;

import java.io.File;

/**
 * Gets a row's music file ready (downloading it, in a subclass) and reports to the row's callback.
 */
public abstract class ItemStateHolder {

    private MusicAdapter musicAdapter;
    private int position;
    private MusicLoadCallback loadCallback;

    public ItemStateHolder(MusicAdapter musicAdapter, int position, MusicLoadCallback loadCallback) {
        this.musicAdapter = musicAdapter;
        this.position = position;
        this.loadCallback = loadCallback;
    }

    /**
     * Starts getting the file; the callback hears how it goes.
     */
    public abstract ItemStateHolder start();

    public void execute() {
        start();
    }

    public MusicAdapter getMusicAdapter() {
        return musicAdapter;
    }

    public MusicLoadCallback getLoadCallback() {
        return loadCallback;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Lets go of the music and the callback; nothing is reported afterwards.
     */
    public void release() {
        musicAdapter = null;
        loadCallback = null;
    }

    /**
     * Used when the list's owner gives no download task: music whose file is on the device (or an
     * asset) is ready at once, any other fails.
     */
    public static class DefaultItemStateHolder extends ItemStateHolder {

        public DefaultItemStateHolder(MusicAdapter musicAdapter, int position, MusicLoadCallback loadCallback) {
            super(musicAdapter, position, loadCallback);
        }

        @Override
        public ItemStateHolder start() {
            MusicAdapter music = getMusicAdapter();
            MusicLoadCallback callback = getLoadCallback();
            if (music == null || callback == null) {
                return this;
            }
            String path = music.getFilePath();
            if (!TextUtils.isEmpty(path) && (music.isAsset() || new File(path).isFile())) {
                callback.onLoaded(music);
                callback.onProgress(100);
                callback.onFileReady(path);
            } else {
                callback.fail();
            }
            release();
            return this;
        }
    }
}
