/*
 * Holds one content-center item. The adapter reads its cover URL and title for display.
 * DBDaoContent copies every field to and from the matching columns of the Content table.
 */
package com.elnenor.content.module;

public class ContentCenterBean {
    private int id;

    /**
     * Reached only through getOlder and setOlder, and stored in the order_id column that sets list
     * order.
     */
    private int order;

    private String title;

    private String cover_url;

    private String content_url;

    private String share_url;

    private String material;
    /**
     * tj and button are kept as plain strings and written to their own columns without any
     * parsing.
     */
    private String tj;
    private String button;


    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getContent_url() {
        return content_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getMaterial() {
        return material;
    }


    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTj() {
        return tj;
    }

    public void setTj(String tj) {
        this.tj = tj;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    /**
     * Returns the order field despite the method's name. DBDaoContent relies on this pair for
     * order_id.
     */
    public int getOlder() {
        return order;
    }

    public void setOlder(int older) {
        this.order = older;
    }
}
