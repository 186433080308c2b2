/*
 * Mutable holder of the music state to restore: category, playback start, selected clip length,
 * selected position, and the waveform, play and download states. Every numeric field starts at -1
 * until a setter changes it, and musicType starts as null. The class has no logic of its own;
 * instances are passed into the list adapters through OuterPagerAdapter, and each field is set and
 * read one by one.
 */
package com.elnenor.beautymusiclibs.bean;

/**
 * <p> 音乐相关的恢复状态数据
 */
public class RestoreBean {

    /**
     * 音乐类型
     */
    private String musicType;

    /**
     * 音频文件进度位置
     */
    private long startDuration = -1;

    /**
     * 选择的音乐片段时间差
     */
    private long selectDuration = -1;

    /**
     * 当前选中的位置
     */
    private int position = -1;

    /**
     * 波纹展示状态
     */
    private int waveShowState = -1;

    /**
     * 音乐播放状态
     */
    private int musicPlayState = -1;

    /**
     * 音乐下载状态
     */
    private int musicDownloadState = -1;

    /**
     * 设置选中的音频的片段时间
     */
    public void setSelectDuration(long duration) {
        this.selectDuration = duration;
    }

    /**
     * 设置音频文件进度位置
     */
    public void setStartDuration(long duration) {
        this.startDuration = duration;
    }

    public String getMusicType() {
        return musicType;
    }

    public int getPosition() {
        return position;
    }

    public long getSelectDuration() {
        return selectDuration;
    }

    public long getStartDuration() {
        return startDuration;
    }

    public int getWaveShowState() {
        return waveShowState;
    }

    @Override
    public String toString() {
        // Builds a single-line text of the fields for logging; null musicType appears as the text
        // null inside the quotes.
        return "RestoreBean{" +
                "musicType='" + musicType + '\'' +
                ", startDuration=" + startDuration +
                ", position=" + position +
                ", waveShowState=" + waveShowState +
                ", musicPlayState=" + musicPlayState +
                ", musicDownloadState=" + musicDownloadState +
                '}';
    }

    public void applyMusic(MusicAdapter music) {

    }

    public int getMusicPlayState() {
        return musicPlayState;
    }

    public void setMusicType(String musicType) {
        this.musicType = musicType;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setWaveShowState(int waveShowState) {
        this.waveShowState = waveShowState;
    }

    public void setMusicDownloadState(int musicDownloadState) {
        this.musicDownloadState = musicDownloadState;
    }

    public void setMusicPlayState(int musicPlayState) {
        this.musicPlayState = musicPlayState;
    }

    public int getMusicDownloadState() {
        return musicDownloadState;
    }
}
