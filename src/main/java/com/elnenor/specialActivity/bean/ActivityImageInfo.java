package com.elnenor.specialActivity.bean;

/**
 * One uploaded image of an activity article: its URL on the image store and its size in pixels,
 * sent as the article's cover (cover_img_url, cover_width, cover_height) or as one multi_img entry.
 */
public class ActivityImageInfo {
    private String imageUrl;
    private int imageW;
    private int imageH;

    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public int getImageW() { return imageW; }
    public void setImageW(int imageW) { this.imageW = imageW; }
    public int getImageH() { return imageH; }
    public void setImageH(int imageH) { this.imageH = imageH; }
}
