/*
 * Holds one theme-music group parsed from JSON: the group's name, id and stat id, plus a list of
 * ContentBean entries. Each entry's values are Strings, apart from one int field. Each
 * @SerializedName fixes the JSON key, so the camelCase Java fields can be renamed freely, but the
 * annotation strings must keep matching the keys in the response. The getters and setters only
 * read and write the fields, with no validation or copying.
 */
package com.elnenor.resourceShop.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ThemeMusicEntity {

    @SerializedName("name")
    private String name;
    @SerializedName("id")
    private String id;
    @SerializedName("stat_id")
    private String statId;

    /**
     * This stays null, not empty, when the JSON has no content key, so callers that iterate it
     * need a null check.
     */
    @SerializedName("content")
    private List<ContentBean> content;

    /**
     * Returns the stored list itself, so changes the caller makes to it show through this entity.
     */
    public List<ContentBean> getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStatId() {
        return statId;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatId(String statId) {
        this.statId = statId;
    }

    /**
     * Being static, it can be created without an enclosing ThemeMusicEntity; each element of the
     * content array becomes one instance.
     */
    public static class ContentBean {
        @SerializedName("name")
        private String name;
        @SerializedName("copyright")
        private String copyright;
        @SerializedName("desc")
        private String desc;
        @SerializedName("stat_id")
        private String statId;
        @SerializedName("cover")
        private String cover;
        /**
         * Typed String while isNodeMusic is int, so a numeric JSON value here arrives as its text
         * and callers must compare strings, not numbers.
         */
        @SerializedName("is_script")
        private String isScript;
        @SerializedName("download_url")
        private String downloadUrl;
        /**
         * Kept as raw text; nothing here parses it or checks its unit or format.
         */
        @SerializedName("duration")
        private String duration;
        /**
         * An absent key leaves this at 0, which cannot be told apart from an explicit 0.
         */
        @SerializedName("is_node_music")
        private int isNodeMusic;
        @SerializedName("music_id")
        private String musicId;
        @SerializedName("label")
        private String label;

        public String getCopyright() {
            return copyright;
        }

        public String getCover() {
            return cover;
        }

        public String getDesc() {
            return desc;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getDuration() {
            return duration;
        }

        public int getIsNodeMusic() {
            return isNodeMusic;
        }

        public String getIsScript() {
            return isScript;
        }

        public String getLabel() {
            return label;
        }

        public String getMusicId() {
            return musicId;
        }

        public String getName() {
            return name;
        }

        public String getStatId() {
            return statId;
        }

        public void setCopyright(String copyright) {
            this.copyright = copyright;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setIsNodeMusic(int isNodeMusic) {
            this.isNodeMusic = isNodeMusic;
        }

        public void setIsScript(String isScript) {
            this.isScript = isScript;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setMusicId(String musicId) {
            this.musicId = musicId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatId(String statId) {
            this.statId = statId;
        }
    }
}
