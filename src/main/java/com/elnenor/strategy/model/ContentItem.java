/*
 * Holds the title and cover URL that ContentCenterAdapter displays, filled from database rows by
 * ContentDao.readRow.
 */
package com.elnenor.strategy.model;

public class ContentItem {


    /**
     * Both fields stay null until set. The adapter calls toString() on them, so a null here throws
     * during binding.
     */
    private String title;
    private String coverUrl;

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // 以下字段只接收，不保存
    public void setId(int id) {
    }

    public void setButton(String button) {
    }

    public void setContentUrl(String contentUrl) {
    }

    public void setMaterial(String material) {
    }

    public void setShareUrl(String shareUrl) {
    }

    public void setTj(String tj) {
    }
}
