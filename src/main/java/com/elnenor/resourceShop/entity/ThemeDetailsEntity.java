/*
 * Holds one theme's detail record as Gson parses it from JSON. The outer class carries the theme's
 * own display, unlock and share text, a tag list, a goods block, and a content object that groups
 * four lists of downloadable items: filters, light effects, attitudes and video attitudes. Gson
 * fills the fields by reflection, matching the JSON key named in @SerializedName or, where there
 * is no annotation, the field name itself. Every accessor only reads or writes its field, with no
 * checks and no copying, so no call order is needed and a key missing from the JSON leaves its
 * field null, 0 or 0L.
 */
package com.elnenor.resourceShop.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Top-level record whose fields are independent plain values. Nothing ties one field to another,
 * so an unlock or share field can be set while its companion fields are null.
 */
public class ThemeDetailsEntity {
    //产品id
    @SerializedName("art_id")
    private String artId;
    /**
     * 主题封面
     */
    @SerializedName("cover")
    private String cover;
    /**
     * 主题名称
     */
    @SerializedName("name")
    private String name;
    /**
     * 主题描述
     */
    @SerializedName("desc")
    private String desc;
    /**
     * 是否解锁
     */
    @SerializedName("unlock")
    private String unlock;
    /**
     * 解锁标题
     */
    @SerializedName("unlock_title")
    private String unlockTitle;
    /**
     * 解锁连接
     */
    @SerializedName("unlock_url")
    private String unlockUrl;

    /**
     * 解锁描述
     */
    @SerializedName("unlock_str")
    private String unlockStr;

    /**
     * 解锁图标
     */
    @SerializedName("unlock_img")
    private String unlockImg;

    /**
     * 分享标题
     */
    @SerializedName("share_title")
    private String shareTitle;
    /**
     * 分享链接
     */
    @SerializedName("share_url")
    private String shareUrl;
    /**
     * 分享描述
     */
    @SerializedName("share_str")
    private String shareStr;
    /**
     * 分享缩略图
     */
    @SerializedName("share_img")
    private String shareImg;
    /**
     * 缩略图
     */
    @SerializedName("thumb")
    private String thumb;
    /**
     * 统计id
     */
    @SerializedName("stat_id")
    private String statId;
    /**
     * 副标题
     */
    @SerializedName("subtitle")
    private String subtitle;
    /**
     * 主题类型
     */
    @SerializedName("theme_type")
    private String themeType;

    /**
     * tag 颜色
     */
    @SerializedName("tag_color")
    private String tagColor;

    /**
     * Nested object under the key content. It stays null when the JSON omits it, so callers must
     * null-check it before reading any of its four lists.
     */
    @SerializedName("content")
    private ContentBean content;

    /**
     * Primitive int, so an absent key leaves 0, and callers cannot tell a missing key from an
     * explicit 0.
     */
    @SerializedName("pay_material_is_free_usable")
    private int pay_material_is_free_usable;
    /**
     * Primitive long, so an absent key reads as 0L. The unit of the value is not fixed anywhere in
     * this class.
     */
    @SerializedName("pay_material_expire_time")
    private long pay_material_expire_time;


    /**
     * Each element maps one JSON object with id and content keys. A missing key leaves this null
     * rather than an empty list.
     */
    @SerializedName("tags")
    private List<TagsBean> tags;

    /**
     * Maps the goods_info object. Its inner fields carry no annotations, so their JSON keys must
     * equal the Java field names exactly.
     */
    @SerializedName("goods_info")
    private GoodsInfoBean goodsInfo;

    /**
     * Keeps the snake-case JSON name, and its getter and setter follow it as getStat_share_id and
     * setStat_share_id, unlike the camel-case accessors around it.
     */
    @SerializedName("stat_share_id")
    private String stat_share_id;

    public String getArtId() {
        return artId;
    }

    /**
     * Returns the stored object, not a copy, so changes made through it show up in this entity.
     */
    public ContentBean getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public String getDesc() {
        return desc;
    }

    public GoodsInfoBean getGoodsInfo() {
        return goodsInfo;
    }

    public String getName() {
        return name;
    }

    /**
     * Raw value as parsed. Nothing here converts it or compares it with the current time.
     */
    public long getPay_material_expire_time() {
        return pay_material_expire_time;
    }

    /**
     * Returns the raw int. This class defines no constants for its possible values.
     */
    public int getPay_material_is_free_usable() {
        return pay_material_is_free_usable;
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

    public String getStat_share_id() {
        return stat_share_id;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTagColor() {
        return tagColor;
    }

    /**
     * Returns the stored list itself, which may be null. When Gson builds it from a declared List
     * type it creates an ArrayList, so callers can modify it in place.
     */
    public List<TagsBean> getTags() {
        return tags;
    }

    public String getThemeType() {
        return themeType;
    }

    public String getThumb() {
        return thumb;
    }

    /**
     * Returned exactly as parsed and never turned into a boolean here. If the JSON holds a boolean
     * or number under unlock, Gson's string handling stores its text, so true becomes "true".
     */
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

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Stores the reference as given. Passing null clears the goods block.
     */
    public void setGoodsInfo(GoodsInfoBean goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores the value with no range check, so negative values are kept as they are.
     */
    public void setPay_material_expire_time(long pay_material_expire_time) {
        this.pay_material_expire_time = pay_material_expire_time;
    }

    public void setPay_material_is_free_usable(int pay_material_is_free_usable) {
        this.pay_material_is_free_usable = pay_material_is_free_usable;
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

    public void setStat_share_id(String stat_share_id) {
        this.stat_share_id = stat_share_id;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list are visible through
     * getTags.
     */
    public void setTags(List<TagsBean> tags) {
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

    @Override
    public String toString() {
        // Builds a one-line dump of the string fields and content. Tags, goodsInfo, the two
        // pay_material fields and stat_share_id are left out, so they never appear here. A null
        // field prints inside its quotes as the text null, for example artId='null'.
        return "ThemeDetailsEntity{" +
                "artId='" + artId + '\'' +
                ", cover='" + cover + '\'' +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", unlock='" + unlock + '\'' +
                ", unlockTitle='" + unlockTitle + '\'' +
                ", unlockUrl='" + unlockUrl + '\'' +
                ", unlockStr='" + unlockStr + '\'' +
                ", unlockImg='" + unlockImg + '\'' +
                ", shareTitle='" + shareTitle + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", shareStr='" + shareStr + '\'' +
                ", shareImg='" + shareImg + '\'' +
                ", thumb='" + thumb + '\'' +
                ", tagColor='" + tagColor + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", themeType='" + themeType + '\'' +
                ", statId='" + statId + '\'' +
                ", content=" + content +
                '}';
    }

    public static class GoodsInfoBean {
        private String cover_img_url;
        private String description;
        /**
         * Stored as text with no parsing. Its format is whatever the JSON holds.
         */
        private String free_time;
        private String goods_id;
        /**
         * Kept as text. If the JSON sends a number, Gson stores its literal text, so its
         * formatting and decimal places are kept unchanged.
         */
        private String price;
        /**
         * Separate from price and also plain text. Nothing here keeps the two values consistent.
         */
        private String show_price;
        private String title;
        /**
         * Stored as text with no parsing, like free_time.
         */
        private String update_time;

        public void setCover_img_url(String cover_img_url) {
            this.cover_img_url = cover_img_url;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setFree_time(String free_time) {
            this.free_time = free_time;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setShow_price(String show_price) {
            this.show_price = show_price;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getCover_img_url() {
            return cover_img_url;
        }

        public String getDescription() {
            return description;
        }

        public String getFree_time() {
            return free_time;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getPrice() {
            return price;
        }

        public String getShow_price() {
            return show_price;
        }

        public String getTitle() {
            return title;
        }

        public String getUpdate_time() {
            return update_time;
        }
    }

    /**
     * One tag entry. Like GoodsInfoBean it has no annotations, so id and content match JSON keys
     * of the same names, and either one is null when its key is missing.
     */
    public static class TagsBean {
        private String id;
        private String content;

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

        @Override
        public String toString() {
            // Produces, for example, TagsBean{id='7', content='hot'}. ThemeDetailsEntity.toString
            // never reaches this because tags are not part of that output.
            return "TagsBean{" +
                    "id='" + id + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }
    }

    /**
     * Groups the four item lists found under content, each independent, and any of them may be
     * null when its key is absent. FilterBean and Video_attitude are static nested classes.
     * Light_effect and Attitude are inner classes, so plain Java code can create them only through
     * an existing ContentBean instance, as in content.new Attitude().
     */
    public static class ContentBean {
        /**
         * Key filter. Each element is a FilterBean.
         */
        @SerializedName("filter")
        private List<FilterBean> filter;
        /**
         * Field named after its JSON key. Each element is a Light_effect.
         */
        @SerializedName("light_effect")
        private List<Light_effect> light_effect;
        /**
         * Each element is an Attitude, parsed from the attitude key.
         */
        @SerializedName("attitude")
        private List<Attitude> attitude;

        /**
         * Items of this list carry more fields than the other three kinds, such as sort_index,
         * edit_type and font_arr.
         */
        @SerializedName("video_attitude")
        private List<Video_attitude> video_attitude;

        public List<Attitude> getAttitude() {
            return attitude;
        }

        public List<FilterBean> getFilter() {
            return filter;
        }

        public List<Light_effect> getLight_effect() {
            return light_effect;
        }

        public List<Video_attitude> getVideo_attitude() {
            return video_attitude;
        }

        public void setAttitude(List<Attitude> attitude) {
            this.attitude = attitude;
        }

        public void setFilter(List<FilterBean> filter) {
            this.filter = filter;
        }

        public void setLight_effect(List<Light_effect> light_effect) {
            this.light_effect = light_effect;
        }

        public void setVideo_attitude(List<Video_attitude> video_attitude) {
            this.video_attitude = video_attitude;
        }

        @Override
        public String toString() {
            // Relies on List.toString, which calls each element's toString. FilterBean,
            // Light_effect and Attitude print their fields, but Video_attitude defines no
            // toString, so its items print as class name and hash code. A null list prints as
            // null.
            return "ContentBean{" +
                    "filter=" + filter +
                    ", light_effect=" + light_effect +
                    ", attitude=" + attitude +
                    ", video_attitude=" + video_attitude +
                    '}';
        }

        /**
         * One filter item. Its unlock and share fields mirror the theme-level ones, so an item can
         * carry unlock and share text of its own, and nothing here links the two sets.
         */
        public static class FilterBean {
            @SerializedName("id")
            private String id;
            @SerializedName("title")
            private String title;
            @SerializedName("desc")
            private String desc;
            /**
             * The annotation maps the download_url key onto the camel-case field. Renaming the
             * Java field needs no JSON change, but changing the annotation value does.
             */
            @SerializedName("download_url")
            private String downloadUrl;
            /**
             * 封面
             */
            @SerializedName("cover")
            private String cover;
            /**
             * 解锁
             */
            @SerializedName("unlock")
            private String unlock;
            /**
             * 解锁标题
             */
            @SerializedName("unlock_title")
            private String unlockTitle;
            /**
             * 解锁连接
             */
            @SerializedName("unlock_url")
            private String unlockUrl;

            /**
             * 解锁描述
             */
            @SerializedName("unlock_str")
            private String unlockStr;

            /**
             * 解锁图标
             */
            @SerializedName("unlock_img")
            private String unlockImg;

            /**
             * 分享标题
             */
            @SerializedName("share_title")
            private String shareTitle;
            /**
             * 分享链接
             */
            @SerializedName("share_url")
            private String shareUrl;
            /**
             * 分享描述
             */
            @SerializedName("share_str")
            private String shareStr;
            /**
             * 分享缩略图
             */
            @SerializedName("share_img")
            private String shareImg;
            /**
             * 统计id
             */
            @SerializedName("stat_id")
            private String statId;
            /**
             * 普通滤镜分享统计id
             */
            @SerializedName("stat_share_id")
            private String stat_share_id;

            public String getCover() {
                return cover;
            }

            public String getDesc() {
                return desc;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public String getId() {
                return id;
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

            public String getStat_share_id() {
                return stat_share_id;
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

            public void setCover(String cover) {
                this.cover = cover;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setDownloadUrl(String downloadUrl) {
                this.downloadUrl = downloadUrl;
            }

            public void setId(String id) {
                this.id = id;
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

            public void setStat_share_id(String stat_share_id) {
                this.stat_share_id = stat_share_id;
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

            @Override
            public String toString() {
                // Lists downloadUrl, unlock and id first, then the other fields. stat_share_id is
                // left out of this dump.
                return "FilterBean{" +
                        "downloadUrl='" + downloadUrl + '\'' +
                        ", unlock='" + unlock + '\'' +
                        ", id='" + id + '\'' +
                        ", title='" + title + '\'' +
                        ", desc='" + desc + '\'' +
                        ", unlockTitle='" + unlockTitle + '\'' +
                        ", unlockUrl='" + unlockUrl + '\'' +
                        ", unlockStr='" + unlockStr + '\'' +
                        ", unlockImg='" + unlockImg + '\'' +
                        ", shareTitle='" + shareTitle + '\'' +
                        ", shareUrl='" + shareUrl + '\'' +
                        ", shareStr='" + shareStr + '\'' +
                        ", shareImg='" + shareImg + '\'' +
                        ", statId='" + statId + '\'' +
                        ", cover='" + cover + '\'' +
                        '}';
            }
        }

        /**
         * One light-effect item, with the same fields and JSON keys as FilterBean. The two classes
         * share no supertype, so code handling both has to treat each type separately.
         */
        public class Light_effect {
            /**
             * 资源id
             */
            @SerializedName("id")
            private String id;

            /**
             * 封面
             */
            @SerializedName("cover")
            private String cover;

            /**
             * 标题
             */
            @SerializedName("title")
            private String title;

            @SerializedName("desc")
            private String desc;

            /**
             * As in FilterBean, the download_url key maps to the camel-case downloadUrl.
             */
            @SerializedName("download_url")
            private String downloadUrl;
            /**
             * Text-valued unlock flag like the theme-level one. No conversion happens here either.
             */
            @SerializedName("unlock")
            private String unlock;
            /**
             * 解锁标题
             */
            @SerializedName("unlock_title")
            private String unlockTitle;
            /**
             * 解锁连接
             */
            @SerializedName("unlock_url")
            private String unlockUrl;

            /**
             * 解锁描述
             */
            @SerializedName("unlock_str")
            private String unlockStr;

            /**
             * 解锁图标
             */
            @SerializedName("unlock_img")
            private String unlockImg;

            /**
             * 分享标题
             */
            @SerializedName("share_title")
            private String shareTitle;
            /**
             * 分享链接
             */
            @SerializedName("share_url")
            private String shareUrl;
            /**
             * 分享描述
             */
            @SerializedName("share_str")
            private String shareStr;
            /**
             * 分享缩略图
             */
            @SerializedName("share_img")
            private String shareImg;
            /**
             * 统计id
             */
            @SerializedName("stat_id")
            private String statId;
            /**
             * 光效分享统计id
             */
            @SerializedName("stat_share_id")
            private String stat_share_id;

            public String getCover() {
                return cover;
            }

            public String getDesc() {
                return desc;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public String getId() {
                return id;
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

            public String getStat_share_id() {
                return stat_share_id;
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

            public void setCover(String cover) {
                this.cover = cover;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setDownloadUrl(String downloadUrl) {
                this.downloadUrl = downloadUrl;
            }

            public void setId(String id) {
                this.id = id;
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

            public void setStat_share_id(String stat_share_id) {
                this.stat_share_id = stat_share_id;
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

            @Override
            public String toString() {
                // Same layout as FilterBean's dump under the label Light_effect. stat_share_id is
                // again left out.
                return "Light_effect{" +
                        "downloadUrl='" + downloadUrl + '\'' +
                        ", unlock='" + unlock + '\'' +
                        ", id='" + id + '\'' +
                        ", title='" + title + '\'' +
                        ", desc='" + desc + '\'' +
                        ", unlockTitle='" + unlockTitle + '\'' +
                        ", unlockUrl='" + unlockUrl + '\'' +
                        ", unlockStr='" + unlockStr + '\'' +
                        ", unlockImg='" + unlockImg + '\'' +
                        ", shareTitle='" + shareTitle + '\'' +
                        ", shareUrl='" + shareUrl + '\'' +
                        ", shareStr='" + shareStr + '\'' +
                        ", shareImg='" + shareImg + '\'' +
                        ", statId='" + statId + '\'' +
                        ", cover='" + cover + '\'' +
                        '}';
            }
        }

        /**
         * One attitude item with the same field set and keys as FilterBean and Light_effect. As an
         * inner class, each instance created with new holds a reference to its enclosing
         * ContentBean.
         */
        public class Attitude {
            @SerializedName("id")
            private String id;
            /**
             * 封面
             */
            @SerializedName("cover")
            private String cover;
            /**
             * 标题
             */
            @SerializedName("title")
            private String title;
            /**
             * 描述
             */
            @SerializedName("desc")
            private String desc;
            /**
             * The download_url key maps to downloadUrl, as in the two item classes above.
             */
            @SerializedName("download_url")
            private String downloadUrl;
            /**
             * Unlock flag kept as text, with the same handling as in the other item classes.
             */
            @SerializedName("unlock")
            private String unlock;
            /**
             * 解锁标题
             */
            @SerializedName("unlock_title")
            private String unlockTitle;
            /**
             * 解锁连接
             */
            @SerializedName("unlock_url")
            private String unlockUrl;

            /**
             * 解锁描述
             */
            @SerializedName("unlock_str")
            private String unlockStr;

            /**
             * 解锁图标
             */
            @SerializedName("unlock_img")
            private String unlockImg;

            /**
             * 分享标题
             */
            @SerializedName("share_title")
            private String shareTitle;
            /**
             * 分享链接
             */
            @SerializedName("share_url")
            private String shareUrl;
            /**
             * 分享描述
             */
            @SerializedName("share_str")
            private String shareStr;
            /**
             * 分享缩略图
             */
            @SerializedName("share_img")
            private String shareImg;
            /**
             * 统计id
             */
            @SerializedName("stat_id")
            private String statId;
            /**
             * 分享统计id
             */
            @SerializedName("stat_share_id")
            private String stat_share_id;

            public String getCover() {
                return cover;
            }

            public String getDesc() {
                return desc;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public String getId() {
                return id;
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

            public String getStat_share_id() {
                return stat_share_id;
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


            public void setCover(String cover) {
                this.cover = cover;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setDownloadUrl(String downloadUrl) {
                this.downloadUrl = downloadUrl;
            }

            public void setId(String id) {
                this.id = id;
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

            public void setStat_share_id(String stat_share_id) {
                this.stat_share_id = stat_share_id;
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

            @Override
            public String toString() {
                // Same field order as the other item dumps. stat_share_id is omitted.
                return "Attitude{" +
                        "downloadUrl='" + downloadUrl + '\'' +
                        ", unlock='" + unlock + '\'' +
                        ", id='" + id + '\'' +
                        ", title='" + title + '\'' +
                        ", desc='" + desc + '\'' +
                        ", unlockTitle='" + unlockTitle + '\'' +
                        ", unlockUrl='" + unlockUrl + '\'' +
                        ", unlockStr='" + unlockStr + '\'' +
                        ", unlockImg='" + unlockImg + '\'' +
                        ", shareTitle='" + shareTitle + '\'' +
                        ", shareUrl='" + shareUrl + '\'' +
                        ", shareStr='" + shareStr + '\'' +
                        ", shareImg='" + shareImg + '\'' +
                        ", statId='" + statId + '\'' +
                        ", cover='" + cover + '\'' +
                        '}';
            }
        }

        /**
         * Video attitude item. Unlike the other three item classes, its fields keep the snake-case
         * JSON names, so its accessors read getDownload_url rather than getDownloadUrl. It has no
         * desc field but adds thumb, sort_index, edit_type and font_arr, and it defines no
         * toString.
         */
        public static class Video_attitude {
            @SerializedName("id")
            private String id;
            @SerializedName("title")
            private String title;
            @SerializedName("cover")
            private String cover;
            /**
             * Snake-case counterpart of downloadUrl in the other item classes.
             */
            @SerializedName("download_url")
            private String download_url;
            @SerializedName("unlock")
            private String unlock;
            @SerializedName("unlock_title")
            private String unlock_title;
            @SerializedName("unlock_url")
            private String unlock_url;
            @SerializedName("unlock_str")
            private String unlock_str;
            @SerializedName("unlock_img")
            private String unlock_img;
            @SerializedName("share_title")
            private String share_title;
            @SerializedName("share_url")
            private String share_url;
            @SerializedName("share_str")
            private String share_str;
            @SerializedName("share_img")
            private String share_img;
            /**
             * Counterpart of statId elsewhere, so code that reads ids across item kinds must call
             * getStat_id for this type.
             */
            @SerializedName("stat_id")
            private String stat_id;
            /**
             * Held as a String. Compared as text, "10" orders before "9", so numeric ordering
             * needs a parse first.
             */
            @SerializedName("sort_index")
            private String sort_index;
            /**
             * Text value. This class defines no set of allowed values for it.
             */
            @SerializedName("edit_type")
            private String edit_type;
            /**
             * Same JSON key as the stat_share_id fields of the other item classes, with a matching
             * snake-case accessor.
             */
            @SerializedName("stat_share_id")
            private String stat_share_id;

            /**
             * Each element is a FontArrBean. The list is null when the key is missing.
             */
            @SerializedName("font_arr")
            private List<FontArrBean> font_arr;
            /**
             * Declared last, but Gson matches by key and not by position, so field order has no
             * effect on parsing.
             */
            @SerializedName("thumb")
            private String thumb;

            public String getCover() {
                return cover;
            }

            /**
             * Counterpart of getDownloadUrl on the other three item classes.
             */
            public String getDownload_url() {
                return download_url;
            }

            public String getEdit_type() {
                return edit_type;
            }

            /**
             * Returns the stored list itself, not a copy.
             */
            public List<FontArrBean> getFont_arr() {
                return font_arr;
            }

            public String getId() {
                return id;
            }

            public String getShare_img() {
                return share_img;
            }

            public String getShare_str() {
                return share_str;
            }

            public String getShare_title() {
                return share_title;
            }

            public String getShare_url() {
                return share_url;
            }

            /**
             * Returns the raw text with no numeric conversion.
             */
            public String getSort_index() {
                return sort_index;
            }

            public String getStat_id() {
                return stat_id;
            }

            public String getStat_share_id() {
                return stat_share_id;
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

            public String getUnlock_img() {
                return unlock_img;
            }

            public String getUnlock_str() {
                return unlock_str;
            }

            public String getUnlock_title() {
                return unlock_title;
            }

            public String getUnlock_url() {
                return unlock_url;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public void setDownload_url(String download_url) {
                this.download_url = download_url;
            }

            public void setEdit_type(String edit_type) {
                this.edit_type = edit_type;
            }

            public void setFont_arr(List<FontArrBean> font_arr) {
                this.font_arr = font_arr;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setShare_img(String share_img) {
                this.share_img = share_img;
            }

            public void setShare_str(String share_str) {
                this.share_str = share_str;
            }

            public void setShare_title(String share_title) {
                this.share_title = share_title;
            }

            public void setShare_url(String share_url) {
                this.share_url = share_url;
            }

            public void setSort_index(String sort_index) {
                this.sort_index = sort_index;
            }

            public void setStat_id(String stat_id) {
                this.stat_id = stat_id;
            }

            public void setStat_share_id(String stat_share_id) {
                this.stat_share_id = stat_share_id;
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

            public void setUnlock_img(String unlock_img) {
                this.unlock_img = unlock_img;
            }

            public void setUnlock_str(String unlock_str) {
                this.unlock_str = unlock_str;
            }

            public void setUnlock_title(String unlock_title) {
                this.unlock_title = unlock_title;
            }

            public void setUnlock_url(String unlock_url) {
                this.unlock_url = unlock_url;
            }

            /**
             * One font entry of a video attitude item, made of an id, a link and a size, all read
             * from keys with the same names.
             */
            public static class FontArrBean {
                @SerializedName("font_id")
                private String font_id;
                @SerializedName("font_link")
                private String font_link;
                /**
                 * Kept as text, so a numeric size needs parsing before use. A missing key leaves
                 * it null.
                 */
                @SerializedName("size")
                private String size;

                public String getFont_id() {
                    return font_id;
                }

                public String getFont_link() {
                    return font_link;
                }

                public String getSize() {
                    return size;
                }

                public void setFont_id(String font_id) {
                    this.font_id = font_id;
                }

                public void setFont_link(String font_link) {
                    this.font_link = font_link;
                }

                public void setSize(String size) {
                    this.size = size;
                }
            }
        }
    }
}
