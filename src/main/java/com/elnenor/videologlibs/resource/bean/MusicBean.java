/*
 * Carries one music track's data as parsed from JSON by Gson, including a list of Tag objects that
 * each hold an id and text content. The fields are filled by Gson or the setters and returned
 * unchanged by the getters. ThemeMusicBean holds a list of these under its content key, so a music
 * theme's JSON decodes straight into MusicBean instances.
 */
package com.elnenor.videologlibs.resource.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 音乐属性
 *
 */  
public class MusicBean {

    @SerializedName("copyright")
    private String copyright;

    @SerializedName("cover")
    private String cover;

    @SerializedName("desc")
    private String desc;

    /**
     * download_res and download_url, like music_res and music_url, are independent strings;
     * nothing here requires either of a pair to be set.
     */
    @SerializedName("download_res")
    private String downloadRes;

    @SerializedName("download_url")
    private String downloadUrl;

    /**
     * duration, start_time and end_time are kept as Strings, so a JSON number such as 30 arrives
     * as the text "30" and any arithmetic needs parsing first.
     */
    @SerializedName("duration")
    private String duration;

    @SerializedName("end_time")
    private String endTime;

    /**
     * Unlike the group key in ThemeBean, which is a String, this one is an int: a numeric string
     * such as "2" still decodes, but text that is not a whole number makes Gson throw, and a
     * missing key gives 0.
     */
    @SerializedName("group")
    private int group;

    @SerializedName("label")
    private String label;

    @SerializedName("music_id")
    private String musicId;

    @SerializedName("music_res")
    private String musicRes;

    @SerializedName("music_url")
    private String musicUrl;

    @SerializedName("name")
    private String name;

    @SerializedName("search_key")
    private String searchKey;

    @SerializedName("start_time")
    private String startTime;

    @SerializedName("stat_id")
    private String statId;

    /**
     * Null if the tags key is missing; each element decodes into this class's own Tag, a different
     * type from ThemeBean.Tag even though both read the same keys.
     */
    @SerializedName("tags")
    private List<Tag> tags;

    public String getCopyright() {
        return copyright;
    }

    public String getCover() {
        return cover;
    }

    public String getDesc() {
        return desc;
    }

    public String getDownloadRes() {
        return downloadRes;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDuration() {
        return duration;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getGroup() {
        return group;
    }

    public String getLabel() {
        return label;
    }

    public String getMusicId() {
        return musicId;
    }

    public String getMusicRes() {
        return musicRes;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public String getName() {
        return name;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStatId() {
        return statId;
    }

    public List<Tag> getTags() {
        return tags;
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

    public void setDownloadRes(String downloadRes) {
        this.downloadRes = downloadRes;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public void setMusicRes(String musicRes) {
        this.musicRes = musicRes;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatId(String statId) {
        this.statId = statId;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    /**
     * Static so Gson can build it with no enclosing MusicBean instance; both fields are null when
     * their keys are absent.
     */
    public static class Tag{
        @SerializedName("content")
        private String content;
        @SerializedName("id")
        private String id;

        public String getContent() {
            return content;
        }

        public String getId() {
            return id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
