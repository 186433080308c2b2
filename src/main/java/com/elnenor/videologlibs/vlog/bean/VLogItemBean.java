/*
 * Mutable holder for one list entry. VLogPageLoader fills it from JSON and VLogListAdapter reads
 * it. Several setters accept a JSON field and keep nothing, so only the eight private fields carry
 * data.
 */
package com.elnenor.videologlibs.vlog.bean;

public class VLogItemBean {

    private String coverUrl;
    private String videoUrl;
    private String author;
    private String avatar;
    /**
     * Filled from the "template" JSON key. An empty value hides the row's action button.
     */
    private String bottomText;
    /**
     * Multiplied by 1000 by the adapter before the duration is formatted.
     */
    private int videoTime;
    /**
     * Expected as "w:h". The adapter treats any other form as a square.
     */
    private String videoScale;
    /**
     * Shown as the row tip. Its digits are parsed as the clip count for item clicks.
     */
    private String tips;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    // value is not kept
    public void setId(String id) {
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    // value is not kept
    public void setAuthorId(String authorId) {
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBottomText() {
        return bottomText;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    // value is not kept
    public void setBottomTextRaw(String bottomText) {
    }

    public String getVideoScale() {
        return videoScale;
    }

    public int getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    // value is not kept
    public void setAddTime(String addTime) {
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    // value is not kept
    public void setOnline(String online) {
    }

    // value is not kept
    public void setOrder(String order) {
    }

    // value is not kept
    public void setUpdateTime(String updateTime) {
    }

    public void setVideoScale(String videoScale) {
        this.videoScale = videoScale;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }


}
