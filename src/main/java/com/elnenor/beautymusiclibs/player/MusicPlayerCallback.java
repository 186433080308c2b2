/*
 * Player callback that also counts as a PlaybackStateProvider, so one object can be passed to
 * MusicPlayerController.setProgressProvider, where its position feeds the clip length.
 * createDownloadTask may return null.
 */
package com.elnenor.beautymusiclibs.player;

import androidx.annotation.Nullable;

import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.beautymusiclibs.utils.ItemStateHolder;

public interface MusicPlayerCallback extends PlaybackStateProvider {


    /**
     * 播放音乐的判定条件
     */
    boolean shouldPlay(MusicAdapter bean, int duration);

    /**
     * 创建下载任务
     *
     * @return 下载的holder
     */
    @Nullable
    ItemStateHolder createDownloadTask(MusicAdapter bean, int position,MusicLoadCallback callback);

    /**
     * 播放器播放音乐的源
     */
    void onPlayFile(MusicAdapter bean, String filePath);

    /**
     * 播放到什么进度
     */
    void onProgress(MusicAdapter bean, long progress, long duration);
}
