/*
 * Holds a music rhythm template and builds the playable audio for it. The whole-music result is
 * cached in wholeMusic, and getWholeMusic reuses it while the requested range matches. Otherwise
 * it clips the music file, puts audio extracted from the entrance clip in front when there is one,
 * and probes the result's duration. setEntrance recomputes the stored duration from the music and
 * the entrance.
 */
package com.elnenor.videotemplatelibs.template.bean;

import android.text.TextUtils;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.template.bean.info.ForegroundInfo;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;
import com.elnenor.videotemplatelibs.template.bean.info.SourceFile;
import com.google.gson.Gson;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 音乐卡卡的模板数据
 */
public class MusicTemplateBean implements Serializable {
    private static final long serialVersionUID = 3643072534659022630L;

    //源视频素材数据
    public ArrayList<Scene> sceneList;

    //音乐
    public String music;

    //视频总时长
    public long duration;

    //片头
    public SourceFile entrance;

    //片尾
    public SourceFile tail;

    //背景卡卡
    public SourceFile bg;

    //前景卡卡
    public ForegroundInfo fg;

    //滤镜卡片文件
    public String filterTableFilePath;

    //默认滤镜id
    public int filterId;

    //比例
    public int ratio;

    /**
     * Cached result of updateMusic; toJson clears it so it is rebuilt on the next use.
     */
    private MusicInfo wholeMusic;

    // 得到完整的可以播放的音乐文件路径
    public String getWholeMusic() {
        // Rebuilds for the range 0 to duration when nothing is cached or the cached path is empty;
        // a cached value is reused even if it was built for another range.
        if (wholeMusic == null || TextUtils.isEmpty(wholeMusic.music)) {
            wholeMusic = updateMusic();
        }
        return wholeMusic != null ? wholeMusic.music : null;
    }

    public MusicInfo getWholeMusic(int startTime, int endTime) {
        if (wholeMusic == null
                || wholeMusic.start != startTime
                || wholeMusic.end != endTime
                || TextUtils.isEmpty(wholeMusic.music)) {
            wholeMusic = updateMusic(startTime, endTime);
        }
        return wholeMusic;
    }

    // 可以设置的比例
    public void setPictureRatio(PictureRatio pictureRatio) {
        if (pictureRatio != null) {
            ratio = pictureRatio.getValue();
        }
    }

    public PictureRatio getPictureRatio() {
        return PictureRatio.getRatio(ratio);
    }

    public boolean hasMusic() {
        return fileExists(music);
    }

    public boolean hasEntrance() {
        return entrance != null && fileExists(entrance.file);
    }

    public boolean hasBg() {
        return bg != null && fileExists(bg.file);
    }

    public boolean hasFg() {
        return fg != null && fg.hasContent();
    }

    public boolean hasTail() {
        return tail != null && fileExists(tail.file);
    }

    public long getDuration() {
        return duration;
    }

    public void setEntrance(SourceFile entrance) {
        this.entrance = entrance;
        this.duration = updateDuration();
    }

    private MusicInfo updateMusic() { return updateMusic(0, (int) duration);}

    // 更新音乐路径
    private MusicInfo updateMusic(int startTime, int endTime) {
        // Returns null when the music path is empty or the file is missing. All output files are
        // written next to the music file, in the directory up to its last slash.
        if (!TextUtils.isEmpty(music) && new File(music).exists()) {
            MusicInfo info = new MusicInfo();

            String dir = music.substring(0, music.lastIndexOf("/") + 1);
            String entranceExtract = dir + "extract.aac";

            if (hasEntrance()) {
                try {
                    boolean res = AVUtils.avAudioExtract(entrance.file, entranceExtract);
                    if (!res || !(new File(music).exists())) {
                        entranceExtract = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String musicConcat = dir + "wholeMusic.aac";

            // 需要对music进行裁剪
            String musicClip = dir + System.currentTimeMillis() + "clip.aac";
            boolean res = AVUtils.avClip(this.music, startTime, endTime, musicClip);
            File clip = new File(musicClip);
            String selectedMusic = musicClip;
            // Only a non-empty clip is used; a failed or empty clip falls back to the original
            // music.
            if (res && clip.exists() && clip.length() > 0) {
                //若有片头,拼接到最前面
                if (!TextUtils.isEmpty(entranceExtract)) {
                    File concat = new File(entranceExtract);
                    if (concat.exists() && concat.length() > 0) {
                        // When the join succeeds, the intermediate files are deleted and the
                        // joined file is chosen; when it fails, the original music is chosen
                        // instead.
                        if (AVUtils.avConcat(new String[]{entranceExtract, musicClip}, musicConcat)) {
                            //之前裁剪生成的音频文件删除
                            new File(entranceExtract).delete();
                            new File(musicClip).delete();
                            selectedMusic = musicConcat;
                        } else {
                            selectedMusic = this.music;
                        }
                    }
                }
            } else {
                //裁剪失败时使用原音频
                selectedMusic = this.music;
            }

            // When the original file is used, its range is reported as 0 to the template duration
            // because it was not clipped; otherwise the requested range is kept.
            if (selectedMusic.equals(music)) {
                info.start = 0;
                info.end = (int) this.duration;
            } else {
                info.start = startTime;
                info.end = endTime;
            }

            info.music = selectedMusic;
            AVInfo avInfo = new AVInfo();
            // The duration stays 0 when probing fails.
            boolean ret = AVUtils.avInfo(info.music, avInfo, false);
            if (ret) {
                info.duration = avInfo.duration;
            }

            return info;
        }
        return null;
    }

    //更新作品时长
    private long updateDuration() {
        try {
            AVInfo avInfo = new AVInfo();
            boolean ret = AVUtils.avInfo(music, avInfo, false);
            if (ret) {
                duration = avInfo.duration;
                if (hasEntrance()) {
                    ret = AVUtils.avInfo(entrance.file, avInfo, false);
                    if (ret) {
                        return duration + avInfo.duration;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    private boolean fileExists(String path) {
        // && binds tighter than ||, so a path counts when it is an existing file that is not a
        // directory, or when it starts with the android asset prefix, which is not checked
        // further.
        return !TextUtils.isEmpty(path) && (new File(path).exists() && !new File(path).isDirectory() || isAssetFile(path));
    }

    private boolean isAssetFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            return path.startsWith("file:///android_asset/");
        } else {
            return false;
        }
    }

    // 转成json
    public String toJson() {
        // Clearing the cache first keeps the derived audio paths out of the JSON, since Gson
        // serializes private fields as well.
        wholeMusic = null;
        return new Gson().toJson(this);
    }

    //音频
    public static class MusicInfo implements Serializable {
        private static final long serialVersionUID = 8843325340547525908L;
        public String music;
        public int start;
        public int end;
        public int duration;
    }
}
