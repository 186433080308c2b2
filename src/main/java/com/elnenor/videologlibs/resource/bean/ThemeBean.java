/*
 * Holds the fields shared by theme entries read from JSON with Gson: names and display text,
 * sharing and unlock strings, paid-material data with a nested GoodsInfo, tags, and int arrays of
 * background and filter ids. The class is abstract, so Gson can't instantiate it; JSON is read
 * into a subclass such as ThemeMusicBean or ThemeBeanLocal, which adds a content list, and Gson
 * fills these inherited fields along with the subclass's own. Getters and setters pass values
 * through unchanged, and arrays and lists are returned by reference.
 */
package com.elnenor.videologlibs.resource.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 专题属性
 *
 */

public abstract class ThemeBean {

    /**
     * Gson fills artId from either an art_id or an id key; if one JSON object carries both, the
     * one that comes later in the object wins, and serialization always writes art_id.
     */
    @SerializedName(value = "art_id", alternate = {"id"})
    private String artId;

    /**
     * background_ids and filter_ids are int arrays, so JSON like [3, 7] gives {3, 7}; quoted
     * numbers such as ["3"] still convert, but non-numeric ones make the parse fail. This class
     * does not check them against BackgroundBean or FilterBean ids, which are Strings.
     */
    @SerializedName("background_ids")
    private int[] backgroundIds;

    @SerializedName("desc")
    private String desc;

    @SerializedName("filter_ids")
    private int[] filterIds;

    /**
     * Null when goods_info is absent; callers must check it before reading price or title through
     * it.
     */
    @SerializedName("goods_info")
    private GoodsInfo goodsInfo;

    @SerializedName("group")
    private String group;

    @SerializedName("icon")
    private String icon;

    @SerializedName("name")
    private String name;

    /**
     * Read as a long; a missing key leaves 0, and the class stores the number as given with no
     * time conversion.
     */
    @SerializedName("pay_material_expire_time")
    private long payMaterialExpireTime;

    /**
     * An int rather than a boolean, kept exactly as sent; a missing key leaves 0, and no method
     * here turns it into a flag, unlike ThemeMusicBean.isSuit().
     */
    @SerializedName("pay_material_is_free_usable")
    private int payMaterialIsFreeUsable;

    @SerializedName("search_key")
    private String searchKey;

    @SerializedName("share_img")
    private String shareImg;

    @SerializedName("share_str")
    private String shareStr;

    @SerializedName("share_title")
    private String shareTitle;

    @SerializedName("share_url")
    private String shareUrl;

    @SerializedName("stat_id")
    private String statId;

    @SerializedName("stat_share_id")
    private String statShareId;

    @SerializedName("tag_color")
    private String tagColor;

    /**
     * Decodes to this class's own Tag type; null if the key is absent.
     */
    @SerializedName("tags")
    private List<Tag> tags;

    /**
     * A free-form String; nothing in this class picks a subclass from it, so the caller decides
     * whether to parse the JSON as ThemeMusicBean or ThemeBeanLocal.
     */
    @SerializedName("theme_type")
    private String themeType;

    @SerializedName("thumb")
    private String thumb;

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

    public String getArtId() {
        return artId;
    }

    public int[] getBackgroundIds() {
        return backgroundIds;
    }

    public String getDesc() {
        return desc;
    }

    public int[] getFilterIds() {
        return filterIds;
    }

    public GoodsInfo getGoodsInfo() {
        return goodsInfo;
    }

    public String getGroup() {
        return group;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public long getPayMaterialExpireTime() {
        return payMaterialExpireTime;
    }

    public int getPayMaterialIsFreeUsable() {
        return payMaterialIsFreeUsable;
    }

    public String getSearchKey() {
        return searchKey;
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

    public String getTagColor() {
        return tagColor;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public String getThemeType() {
        return themeType;
    }

    public String getThumb() {
        return thumb;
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

    public void setArtId(String artId) {
        this.artId = artId;
    }

    public void setBackgroundIds(int[] backgroundIds) {
        this.backgroundIds = backgroundIds;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFilterIds(int[] filterIds) {
        this.filterIds = filterIds;
    }

    public void setGoodsInfo(GoodsInfo goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayMaterialExpireTime(long payMaterialExpireTime) {
        this.payMaterialExpireTime = payMaterialExpireTime;
    }

    public void setPayMaterialIsFreeUsable(int payMaterialIsFreeUsable) {
        this.payMaterialIsFreeUsable = payMaterialIsFreeUsable;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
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

    public void setStatId(String statId) {
        this.statId = statId;
    }

    public void setStatShareId(String statShareId) {
        this.statShareId = statShareId;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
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

    /**
     * Static so Gson can build it without an enclosing ThemeBean, which as an abstract class could
     * not be created anyway.
     */
    public static class Tag {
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

    /**
     * Paid-item details nested under goods_info; every field, price included, is a String, so a
     * price like 1.99 arrives as the text "1.99" and needs parsing for arithmetic.
     */
    public static class GoodsInfo {

        @SerializedName("cover_img_url")
        private String coverImgUrl;

        @SerializedName("description")
        private String description;

        @SerializedName("free_time")
        private String freeTime;

        /**
         * The Java name id differs from the JSON key goods_id, so serializing a GoodsInfo writes
         * goods_id, not id.
         */
        @SerializedName("goods_id")
        private String id;

        /**
         * price and show_price are separate strings; this class keeps no relation between them.
         */
        @SerializedName("price")
        private String price;

        @SerializedName("show_price")
        private String showPrice;

        @SerializedName("title")
        private String title;

        public String getCoverImgUrl() {
            return coverImgUrl;
        }

        public String getDescription() {
            return description;
        }

        public String getFreeTime() {
            return freeTime;
        }

        public String getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        public String getShowPrice() {
            return showPrice;
        }

        public String getTitle() {
            return title;
        }

        public void setCoverImgUrl(String coverImgUrl) {
            this.coverImgUrl = coverImgUrl;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setFreeTime(String freeTime) {
            this.freeTime = freeTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setShowPrice(String showPrice) {
            this.showPrice = showPrice;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
