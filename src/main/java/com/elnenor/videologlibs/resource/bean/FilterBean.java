/*
 * Describes one filter item as decoded by Gson from JSON: flags and strings for display, sharing,
 * unlocking and watermarking, plus a list of nested Res entries that each pair an image with an
 * int array of params. Values come in through Gson or the setters and go out through the getters
 * unchanged; nothing is validated or computed. The list and arrays are handed out by reference, so
 * edits made through a getter's result change this object.
 */
package com.elnenor.videologlibs.resource.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 滤镜bean
 *
 */  
public class FilterBean {

    /**
     * alpha and resType are plain ints: a missing key leaves 0, and no range is enforced here.
     */
    @SerializedName("alpha")
    private int alpha;

    /**
     * The four booleans (camera, skipFace, vignette, watermark) default to false when their keys
     * are absent, so an absent key and an explicit false look the same to callers.
     */
    @SerializedName("camera")
    private boolean camera;

    @SerializedName("cover")
    private String cover;

    @SerializedName("download_url")
    private String downloadUrl;

    @SerializedName("id")
    private String id;

    /**
     * Null when the JSON has no res key, and empty when it has []; code iterating it has to handle
     * both.
     */
    @SerializedName("res")
    private List<Res> res;

    @SerializedName("resType")
    private int resType;

    @SerializedName("share_img")
    private String shareImg;

    @SerializedName("share_str")
    private String shareStr;

    @SerializedName("share_title")
    private String shareTitle;

    @SerializedName("share_url")
    private String shareUrl;

    /**
     * Filter-level switch; each Res carries its own skipFace too, and this class keeps no link
     * between the two.
     */
    @SerializedName("skipFace")
    private boolean skipFace;

    @SerializedName("stat_id")
    private String statId;

    @SerializedName("stat_share_id")
    private String statShareId;

    @SerializedName("thumb")
    private String thumb;

    @SerializedName("title")
    private String title;

    /**
     * Kept as a String rather than a boolean or number, so any meaning of its value is left to the
     * code that reads it.
     */
    @SerializedName("unlock")
    private String unlock;

    @SerializedName("unlock_img")
    private String unlockImg;

    @SerializedName("unlock_str")
    private String unlockStr;

    @SerializedName("unlock_title")
    private String unlockTitle;

    @SerializedName("unlock_url")
    private String unlockUrl;

    @SerializedName("vignette")
    private boolean vignette;

    /**
     * Not tied to watermarkPic: the flag can be true with a null picture, or false with one set.
     */
    @SerializedName("watermark")
    private boolean watermark;

    @SerializedName("watermark_pic")
    private String watermarkPic;

    public int getAlpha() {
        return alpha;
    }

    public String getCover() {
        return cover;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getId() {
        return id;
    }

    public List<Res> getRes() {
        return res;
    }

    public int getResType() {
        return resType;
    }

    public String getShareImg() {
        return shareImg;
    }

    public String getShareStr() {
        return shareStr;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getStatId() {
        return statId;
    }

    public String getStatShareId() {
        return statShareId;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getUnlock() {
        return unlock;
    }

    public String getUnlockImg() {
        return unlockImg;
    }

    public String getUnlockStr() {
        return unlockStr;
    }

    public String getUnlockTitle() {
        return unlockTitle;
    }

    public String getUnlockUrl() {
        return unlockUrl;
    }

    public String getWatermarkPic() {
        return watermarkPic;
    }

    public boolean isCamera() {
        return camera;
    }

    public boolean isSkipFace() {
        return skipFace;
    }

    public boolean isVignette() {
        return vignette;
    }

    public boolean isWatermark() {
        return watermark;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setCamera(boolean camera) {
        this.camera = camera;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRes(List<Res> res) {
        this.res = res;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public void setShareStr(String shareStr) {
        this.shareStr = shareStr;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setSkipFace(boolean skipFace) {
        this.skipFace = skipFace;
    }

    public void setStatId(String statId) {
        this.statId = statId;
    }

    public void setStatShareId(String statShareId) {
        this.statShareId = statShareId;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnlock(String unlock) {
        this.unlock = unlock;
    }

    public void setUnlockImg(String unlockImg) {
        this.unlockImg = unlockImg;
    }

    public void setUnlockStr(String unlockStr) {
        this.unlockStr = unlockStr;
    }

    public void setUnlockTitle(String unlockTitle) {
        this.unlockTitle = unlockTitle;
    }

    public void setUnlockUrl(String unlockUrl) {
        this.unlockUrl = unlockUrl;
    }

    public void setVignette(boolean vignette) {
        this.vignette = vignette;
    }

    public void setWatermark(boolean watermark) {
        this.watermark = watermark;
    }

    public void setWatermarkPic(String watermarkPic) {
        this.watermarkPic = watermarkPic;
    }

    /**
     * One entry of res, decoded from an object with img, params and skipFace keys; being static,
     * Gson can build it through its implicit no-argument constructor without a FilterBean
     * instance.
     */
    public static class Res {
        @SerializedName("img")
        private String img;

        /**
         * A JSON array such as [10, 20, 30] decodes to an int[3]; an element that is not a whole
         * number makes Gson fail the whole parse, and a missing key leaves the array null.
         */
        @SerializedName("params")
        private int[] params;

        @SerializedName("skipFace")
        private boolean skipFace;

        public String getImg() {
            return img;
        }

        public int[] getParams() {
            return params;
        }

        public boolean isSkipFace() {
            return skipFace;
        }

        public void setImg(String img) {
            this.img = img;
        }

        /**
         * Stores the caller's array reference, so later changes to that array show through
         * getParams().
         */
        public void setParams(int[] params) {
            this.params = params;
        }

        public void setSkipFace(boolean skipFace) {
            this.skipFace = skipFace;
        }
    }
}
