/*
 * Holds one background entry as read from JSON by Gson, whose @SerializedName keys map snake_case
 * names such as background_id onto the fields; the getters and setters only read and write those
 * fields, with no checks or derived values.
 */
package com.elnenor.videologlibs.resource.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 背景
 *
 */
public class BackgroundBean {

    /**
     * Every field except order is a String that stays null when its key is missing from the JSON,
     * so callers must null-check before use.
     */
    @SerializedName("background_id")
    private String backgroundId;

    @SerializedName("cover")
    private String cover;

    @SerializedName("download_res")
    private String downloadRes;

    @SerializedName("download_url")
    private String downloadUrl;

    @SerializedName("name")
    private String name;

    /**
     * Starts at -1 so that, when Gson builds the object through the implicit no-argument
     * constructor and the JSON has no order key, getOrder() returns -1 rather than 0; a present
     * value, including 0, replaces it.
     */
    @SerializedName("order")
    private int order = -1;

    @SerializedName("search_key")
    private String searchKey;

    @SerializedName("stat_id")
    private String statId;

    @SerializedName("stroke_color")
    private String strokeColor;

    @SerializedName("stroke_value")
    private String strokeValue;

    public String getBackgroundId() {
        return backgroundId;
    }

    public String getCover() {
        return cover;
    }

    public String getDownloadRes() {
        return downloadRes;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getStatId() {
        return statId;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public String getStrokeValue() {
        return strokeValue;
    }

    public void setBackgroundId(String backgroundId) {
        this.backgroundId = backgroundId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDownloadRes(String downloadRes) {
        this.downloadRes = downloadRes;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Accepts any int, negative included; nothing here keeps order within a range.
     */
    public void setOrder(int order) {
        this.order = order;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setStatId(String statId) {
        this.statId = statId;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeValue(String strokeValue) {
        this.strokeValue = strokeValue;
    }
}
