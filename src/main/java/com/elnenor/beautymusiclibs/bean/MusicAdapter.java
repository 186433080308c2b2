/*
 * Serializable, cloneable record of one music track. It holds catalogue data (category, labels,
 * names, thumbnails, size, duration, file location) and per-use state (download progress, chosen
 * start offset and clip length, list position, waveform display state). equals compares every
 * field, mutable state included, and hashCode hashes the same fields. As a result, two copies of
 * one track stop being equal once either copy's progress or position changes, which affects list
 * lookups and hash collections. clone is shallow, so a copy shares its MusicTypeAdapter and its
 * labels list with the original. The nested MusicTypeAdapter and MusicLabelAdapter model the
 * category and the tags in the same way.
 */
package com.elnenor.beautymusiclibs.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * 音乐数据
 */
public class MusicAdapter implements Serializable, Cloneable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable as long as changes
     * to the class stay serialization-compatible.
     */
    private static final long serialVersionUID = 2275275930328541283L;

    /** 音乐类型 */
    private MusicTypeAdapter musicType;

    /** 标签列表 */
    private List<MusicLabelAdapter> labels;

    /** 音乐ID */
    private long id;

    /** 类型 */
    private int type;

    /** 文件大小 */
    private int size;

    /** 资源类型 */
    private String resType;

    /** 资源类型id */
    private int resTypeId;

    /** 排序 */
    private int order;

    /** 埋点码 */
    private String trackingCode;

    /** 图片 */
    private String thumb80;

    /** 图片2 */
    private String thumb120;

    /** 名称 */
    private String name;

    /** 副标题 */
    private String author;

    /** 选中音乐时间差 */
    private long startSecond;

    /** 设置选中的音频的片段时间 */
    private long selectDuration;

    /** 简介 */
    private String info;

    /** 是否内置音乐 */
    private boolean isAsset;

    /** 是否已下载 */
    private boolean isDownloaded;

    /** 根路径 */
    private String dirPath;

    /** 音频文件完整地址 */
    private String filePath;

    /** 时长 */
    private long duration;

    /** 资源类型来源 */
    private int sourceType;

    /** 当前选中的位置 */
    private int position;

    /** 音频文件下载进度 */
    private int progress;

    /** 波纹展示状态 */
    private int waveShowState;

    @Override
    public Object clone() {
        // Object.clone copies each field as it is, so musicType and labels are shared rather than
        // copied. The result is null only if super.clone throws, which implementing Cloneable
        // avoids.
        MusicAdapter music = null;
        try {
            music = (MusicAdapter) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return music;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Comparing getClass results means a subclass instance is never equal to a plain
        // MusicAdapter, which keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass()) return false;
        MusicAdapter album = (MusicAdapter) obj;
        // Every field counts here, including progress, position and waveShowState; for example,
        // the same track at progress 40 and at progress 41 is not equal. The labels lists are
        // compared element by element in list order.
        return id == album.id && type == album.type && size == album.size
                && resTypeId == album.resTypeId && order == album.order
                && startSecond == album.startSecond && selectDuration == album.selectDuration
                && isAsset == album.isAsset
                && isDownloaded == album.isDownloaded && duration == album.duration
                && sourceType == album.sourceType && position == album.position
                && progress == album.progress && waveShowState == album.waveShowState
                && Objects.equals(musicType, album.musicType)
                && Objects.equals(labels, album.labels)
                && Objects.equals(resType, album.resType)
                && Objects.equals(trackingCode, album.trackingCode)
                && Objects.equals(thumb80, album.thumb80)
                && Objects.equals(thumb120, album.thumb120)
                && Objects.equals(name, album.name)
                && Objects.equals(author, album.author)
                && Objects.equals(info, album.info)
                && Objects.equals(dirPath, album.dirPath)
                && Objects.equals(filePath, album.filePath);
    }

    public String getAuthor() {
        return author;
    }

    public String getDirPath() {
        return dirPath;
    }

    public long getDuration() {
        return duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public List<MusicLabelAdapter> getLabels() {
        return labels;
    }

    public MusicTypeAdapter getMusicType() {
        return musicType;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public int getPosition() {
        return position;
    }

    public int getProgress() {
        return progress;
    }

    public String getResType() {
        return resType;
    }

    public int getResTypeId() {
        return resTypeId;
    }

    public long getSelectDuration() {
        return selectDuration;
    }

    public int getSize() {
        return size;
    }

    public int getSourceType() {
        return sourceType;
    }

    public long getStartSecond() {
        return startSecond;
    }

    public String getThumb120() {
        return thumb120;
    }

    public String getThumb80() {
        return thumb80;
    }

    public String getTrackingCode() {
        return trackingCode;
    }

    public int getType() {
        return type;
    }

    public int getWaveShowState() {
        return waveShowState;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal objects get equal hashes. Any
        // setter call changes the hash, so an instance should not be mutated while it is a key in
        // a hash set or map.
        return Objects.hash(musicType,
                labels,
                id,
                type,
                size,
                resType,
                resTypeId,
                order,
                trackingCode,
                thumb80,
                thumb120,
                name,
                author,
                startSecond,
                selectDuration,
                info,
                isAsset,
                isDownloaded,
                dirPath,
                filePath,
                duration,
                sourceType,
                position,
                progress,
                waveShowState
        );
    }

    public boolean isAsset() {
        return isAsset;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setAsset(boolean asset) {
        isAsset = asset;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setLabels(List<MusicLabelAdapter> labels) {
        this.labels = labels;
    }

    public void setMusicType(MusicTypeAdapter musicType) {
        this.musicType = musicType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public void setResTypeId(int resTypeId) {
        this.resTypeId = resTypeId;
    }

    public void setSelectDuration(long selectDuration) {
        this.selectDuration = selectDuration;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setStartSecond(long startSecond) {
        this.startSecond = startSecond;
    }

    public void setThumb120(String thumb120) {
        this.thumb120 = thumb120;
    }

    public void setThumb80(String thumb80) {
        this.thumb80 = thumb80;
    }

    public void setTrackingCode(String trackingCode) {
        this.trackingCode = trackingCode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWaveShowState(int waveShowState) {
        this.waveShowState = waveShowState;
    }

    /**
     * Category of a track. It declares no serialVersionUID, so serialization computes one from the
     * class structure.
     */
    public static class MusicTypeAdapter implements Serializable, Cloneable {

        /** id */
        private long id;

        /** 类型名称 */
        private String name;

        /** 排序 */
        private int order;

        /** 埋点码 */
        private String trackingCode;

        @Override
        public Object clone() {
            // Every field is a primitive or a String, so this shallow copy shares nothing mutable
            // with the original.
            MusicTypeAdapter type = null;
            try {
                type = (MusicTypeAdapter) super.clone();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return type;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            // Comparing against MusicTypeAdapter.class directly means a subclass instance never
            // equals anything through this method.
            if (obj == null || MusicTypeAdapter.class != obj.getClass()) return false;
            MusicTypeAdapter type = (MusicTypeAdapter) obj;
            // All four fields count, and hashCode hashes the same four.
            return id == type.id && order == type.order
                    && Objects.equals(name, type.name)
                    && Objects.equals(trackingCode, type.trackingCode);
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getOrder() {
            return order;
        }

        public String getTrackingCode() {
            return trackingCode;
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, order, name, trackingCode);
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setTrackingCode(String trackingCode) {
            this.trackingCode = trackingCode;
        }
    }

    /**
     * Tag attached to a track, identified by tagsId, tagsName and trackingCode.
     */
    public static class MusicLabelAdapter implements Serializable, Cloneable {

        private static final long serialVersionUID = 1552020401232705892L;

        /** id */
        private long tagsId;

        /** 标签名称 */
        private String tagsName;

        /** 排序 */
        private int order;

        /** 埋点码 */
        private String trackingCode;

        @Override
        public Object clone() {
            // All fields are primitives or Strings, so the copy is independent of the original.
            MusicLabelAdapter label = null;
            try {
                label = (MusicLabelAdapter) super.clone();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return label;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (null == obj || MusicLabelAdapter.class != obj.getClass()) return false;
            MusicLabelAdapter label = (MusicLabelAdapter) obj;
            // order is left out of both equals and hashCode, which keeps them consistent; two
            // labels that differ only in order are equal.
            return tagsId == label.tagsId
                    && Objects.equals(tagsName, label.tagsName)
                    && Objects.equals(trackingCode, label.trackingCode);
        }

        public int getOrder() {
            return order;
        }

        public long getTagsId() {
            return tagsId;
        }

        public String getTagsName() {
            return tagsName;
        }

        public String getTrackingCode() {
            return trackingCode;
        }

        @Override
        public int hashCode() {
            return Objects.hash(tagsId, tagsName, trackingCode);
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setTagsId(long tagsId) {
            this.tagsId = tagsId;
        }

        public void setTagsName(String tagsName) {
            this.tagsName = tagsName;
        }

        public void setTrackingCode(String trackingCode) {
            this.trackingCode = trackingCode;
        }
    }

}
