/*
 * Plays one music item through either a local-file player or a network player, chosen in loadMusic
 * by whether the item is downloaded and its file exists on disk. playingLocal records which player
 * owns playback, and the start, stop, pause and resume methods branch on it. Three flags,
 * userPaused, pendingResume and stopped, gate resume(), so a resume from outside never overrides a
 * user pause, a temporary pause or a stop. updateClipRange derives seekPosition and clipDuration,
 * which the local path turns into a playback scope and the network path uses as its seek point
 * once prepared.
 */
package com.elnenor.beautymusiclibs.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.beautymusiclibs.imp.AliyunPlayerWrapper;
import com.elnenor.beautymusiclibs.imp.AvPlayerWrapper;
import com.elnenor.beautymusiclibs.player.MediaPlayerApi;
import com.elnenor.beautymusiclibs.player.PlaybackStateProvider;
import com.elnenor.beautymusiclibs.utils.MusicFileUtils;
import com.elnenor.media.AVUtils;

import java.io.IOException;

/**
 * 控制音乐播放的音频类
 * 负责软件内的音乐的加载和播放
 */
public class MusicPlayerController {

    /**
     * Network player, used whenever playingLocal is false; its prepared callback is registered
     * once in the constructor.
     */
    private final MediaPlayerApi mediaPlayer;
    /**
     * Local-file player; the constructor overrides isReadyToPlay so it reports not ready while
     * suspended is true.
     */
    private final AvPlayerWrapper localPlayer;
    private PlaybackStateProvider progressProvider;
    private MusicAdapter music;
    private NetPreparedListener netPreparedListener;
    /**
     * Start of the clip, set only by updateClipRange; the network path seeks here and the local
     * path uses it as the scope start.
     */
    private long seekPosition;
    /**
     * Length of the clip, set only by updateClipRange; the local scope ends at seekPosition plus
     * this value.
     */
    private long clipDuration;
    /**
     * userPaused, pendingResume and stopped each make resume() return without starting; loadMusic
     * resets all three for a new item.
     */
    private boolean stopped, userPaused, pendingResume, playingLocal;
    /**
     * Copied from the autoPlay argument in prepareRemote; when false the prepared callback does
     * nothing, so the network item stays prepared but silent.
     */
    private volatile boolean autoStart = true;
    /**
     * 挂起状态
     * 为true时 播放器准备完成后不会开始播放
     */
    private volatile boolean suspended;
    /**
     * Runs when the network player finishes prepareAsync. The listener is notified before the
     * suspended check, so it hears of preparation even while suspended, but seeking and starting
     * happen only when not suspended.
     */
    MediaPlayerApi.OnPreparedListener preparedListener = new MediaPlayerApi.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayerApi mp) {
            if (!autoStart) return;
            if (netPreparedListener != null)
                netPreparedListener.onPrepared();
            if (mediaPlayer == null || suspended) return;
            mediaPlayer.seekTo((int) seekPosition);
            mediaPlayer.start();
        }
    };

    /**
     * Stops and releases both players, then drops the listeners and provider held by this
     * controller.
     */
    public void release() {
        if (localPlayer != null) {
            localPlayer.cancelAutoPlay();
            localPlayer.stop();
            localPlayer.release();
        }
        mediaPlayer.release();
        preparedListener = null;
        netPreparedListener = null;
        progressProvider = null;
    }

    /**
     * 更新当前音频的剪切范围
     */
    public void updateClipRange() {
        // Requires music to be set. The selection length comes from the progress provider when one
        // is set, otherwise from the item, and both clamps are measured against the item's full
        // duration.
        long sourceLength = music.getDuration();
        long rangeLength = music.getStartSecond();
        long selectionDuration = progressProvider != null
                ? progressProvider.getPositionFor(music)
                : music.getSelectDuration();
        clipDuration = MusicFileUtils.clampDuration(selectionDuration, sourceLength);
        seekPosition = MusicFileUtils.clampStart(rangeLength, clipDuration, sourceLength);
    }

    /**
     * Field initializers run before this body, so preparedListener is already built when it is
     * registered here.
     */
    public MusicPlayerController(Context context) {
        localPlayer = new AvPlayerWrapper(context) {
            @Override
            public boolean isReadyToPlay() {
                return !suspended;
            }
        };
        mediaPlayer = new AliyunPlayerWrapper(context);
        mediaPlayer.setOnPreparedListener(preparedListener);
    }

    /**
     * 开启播放
     * 默认处理stopped和userPaused
     */
    public void startPlayback() {
        // The flags are cleared even if starting throws, so a later resume() will try to play
        // again.
        try {
            if (playingLocal)
                localPlayer.resume();
            else
                mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        userPaused = false;
        stopped = false;
    }

    /**
     * 音乐停止播放
     */
    public void stopPlayback() {
        // Leaves the stopped flag alone; suspendPlayback sets it for a stop that resume() must not
        // undo.
        try {
            if (playingLocal)
                localPlayer.stop();
            else
                mediaPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止播放并标记为已停止
     */
    public void suspendPlayback() {
        stopPlayback();
        stopped = true;
    }

    public void setNetPlayerOnPreparedListener(NetPreparedListener listener) {
        netPreparedListener = listener;
    }

    /**
     * 设置播放进度提供者
     *
     * @param provider 提供播放偏移信息的对象
     */
    public void setProgressProvider(PlaybackStateProvider provider) {
        progressProvider = provider;
    }

    /**
     * 暂存暂停后恢复播放
     */
    public void resumeIfPending() {
        // Only a pause made by pauseTemporarily sets pendingResume, so this never starts playback
        // the user paused or that was never playing.
        if (!pendingResume) return;
        startPlayback();
        pendingResume = false;
    }

    /**
     * 暂停 网络播放时会进入挂起状态
     */
    public void pause() {
        // Only the network branch sets suspended. That keeps a later prepared callback from
        // starting playback, and only resume() clears it.
        if (playingLocal)
            localPlayer.pause();
        else {
            // 只负责设置挂起状态 由解除挂起后负责开启音频播放
            suspended = true;
            mediaPlayer.pause();
        }
    }

    /**
     * 恢复播放 并解除挂起
     */
    public void resume() {
        // 解除挂起
        suspended = false;
        // 用户手动暂停 不能恢复
        if (userPaused) {
            return;
        }
        // 暂存暂停或停止以后不在这里恢复
        if (pendingResume) return;
        if (stopped) return;
        try {
            if (playingLocal)
                localPlayer.resume();
            else
                mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户手动暂停
     */
    public void pauseByUser() {
        // Pauses both players whatever playingLocal says; if the first pause throws, the second is
        // skipped, but userPaused is still set.
        try {
            localPlayer.pause();
            mediaPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        userPaused = true;
    }

    /**
     * set Music
     *
     * @param music 新的数据源
     */
    public void setMusic(MusicAdapter music) {
        // Loads the item and starts it as soon as it is ready.
        loadMusic(music, true);
    }

    /**
     * Gets/sets source properties
     *
     * @param music 新的数据源
     */
    public void loadMusic(MusicAdapter music, boolean autoPlay) {
        // A null item is stored and the method returns without touching the players or flags. Each
        // branch stops the other player before recomputing the clip and starting its own, and
        // userPaused = !autoPlay keeps resume() from starting an item loaded without autoplay.
        try {
            this.music = music;
            if (this.music == null) return;
            // 是否是本地播放
            if (this.music.isDownloaded()
                    && !TextUtils.isEmpty(this.music.getFilePath())
                    && AVUtils.isFileExist(this.music.getFilePath())) {
                playingLocal = true;
                mediaPlayer.stop();
                updateClipRange();
                startLocalPlayback(autoPlay);
            } else {
                playingLocal = false;
                localPlayer.stop();
                updateClipRange();
                prepareRemote(autoPlay);
            }
            stopped = false;
            userPaused = !autoPlay;
            pendingResume = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the item's info string as the network source; an empty value returns before autoStart
     * changes. Looping is set before the asynchronous prepare, whose result arrives in
     * preparedListener.
     */
    private void prepareRemote(boolean autoPlay) {
        String url = music.getInfo();
        if (TextUtils.isEmpty(url)) return;
        try {
            autoStart = autoPlay;
            mediaPlayer.setDataSource(url);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 如果播放音频的话 进行暂存但不修改最终播放的用户意图
     */
    public void pauseTemporarily() {
        // pendingResume is set only when a player was really playing, so resumeIfPending restarts
        // only what this call interrupted.
        try {
            if (playingLocal) {
                if (localPlayer.isPlaying()) {
                    localPlayer.pause();
                    pendingResume = true;
                }
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                pendingResume = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 限定时间播放
     *
     * @param begin 开始进度
     * @param end   结束进度
     */
    public void playClip(int begin, int end) {
        // When playback is on the network path and the item's file exists, playback moves to the
        // local player first. For example, playClip(5000, 15000) loops the scope 5000 to 15000 and
        // plays from 5000.
        try {
            if (!playingLocal) {
                String path = music.getFilePath();
                if (localPlayer != null && AVUtils.isFileExist(path)) {
                    updateClipRange();
                    localPlayer.setLooping(true);
                    localPlayer.setSource(path);
                    localPlayer.prepareWithAutoPlay(true);
                    mediaPlayer.stop();
                    playingLocal = true;
                }
            }
            localPlayer.setScope(begin, end, true);
            localPlayer.seekAndPlay(begin);
            userPaused = false;
            stopped = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns silently when the file is missing. With seekPosition 10000 and clipDuration 30000,
     * the looping scope is 10000 to 40000.
     */
    private void startLocalPlayback(boolean autoPlay) {
        String path = music.getFilePath();
        if (localPlayer == null || !AVUtils.isFileExist(path))
            return;
        localPlayer.setLooping(true);
        localPlayer.setSource(path);
        localPlayer.setScope((int) seekPosition, (int) (seekPosition + clipDuration), true);
        localPlayer.prepareWithAutoPlay(autoPlay);
        Log.i("测试替换时长", "start: " + seekPosition + ",end:" + (int) (seekPosition + clipDuration));
    }

    /**
     * Notified from preparedListener only when autoStart is true, and before the seek and start.
     */
    public interface NetPreparedListener {
        void onPrepared();
    }
}
