package com.elnenor.beautymusiclibs.player;

import com.elnenor.beautymusiclibs.bean.MusicAdapter;

/**
 * 加载进度
 */
public interface MusicLoadCallback {

    /**
     * 下载进度
     */
    void onProgress(int progress);

    /**
     * 加载完毕
     */
    void onLoaded(MusicAdapter bean);

    /**
     * 加载完毕音乐文件地址
     */
    void onFileReady(String filePath);

    /**
     * 失败
     */
    void fail();
}
