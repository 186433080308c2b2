/*
 * Carries one theme resource parsed from JSON: display text, images, share and unlock details, and
 * an optional nested GoodsInfoBean with sale data. Unlike the annotated sibling entities, it has
 * no @SerializedName annotations. Under Gson's default naming, each JSON key must therefore equal
 * the snake_case field name exactly, and renaming a field quietly stops it from being filled.
 * Every value other than the nested bean, including prices and times, is kept as an unparsed
 * String. The accessors only read and write fields.
 */
package com.elnenor.resourceShop.entity;

public class ThemeResEntity {

    /**
     * Field names double as JSON keys here, so they keep the server's snake_case spelling rather
     * than Java style.
     */
    private String unlock_url;
    private String tag_color;
    private String share_title;
    private String icon;
    private String search_key;
    private String desc;
    private String share_str;
    /**
     * Kept as raw text; no set of allowed values is enforced here.
     */
    private String theme_type;
    private String unlock_str;
    private String group;
    private String name;
    private String stat_id;
    private String thumb;
    private String share_img;
    private String unlock_title;
    private String art_id;

    /**
     * Null when the response has no goods_info object, so callers must check it before reading
     * price or goods id.
     */
    private GoodsInfoBean goods_info;
    /**
     * Typed String, so whatever value the server sends comes through as text; nothing here turns
     * it into a boolean.
     */
    private String unlock;
    private String share_url;
    private String unlock_img;

    public String getArt_id() {
        return art_id;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns the nested object itself, so edits made through it change this entity's goods data.
     */
    public GoodsInfoBean getGoods_info() {
        return goods_info;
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

    public String getSearch_key() {
        return search_key;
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

    public String getStat_id() {
        return stat_id;
    }

    public String getTag_color() {
        return tag_color;
    }

    public String getTheme_type() {
        return theme_type;
    }

    public String getThumb() {
        return thumb;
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

    public void setArt_id(String art_id) {
        this.art_id = art_id;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGoods_info(GoodsInfoBean goods_info) {
        this.goods_info = goods_info;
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

    public void setSearch_key(String search_key) {
        this.search_key = search_key;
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

    public void setStat_id(String stat_id) {
        this.stat_id = stat_id;
    }

    public void setTag_color(String tag_color) {
        this.tag_color = tag_color;
    }

    public void setTheme_type(String theme_type) {
        this.theme_type = theme_type;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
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
     * Being static, it can be created without an enclosing ThemeResEntity; like its outer class,
     * it relies on field names matching the JSON keys.
     */
    public static class GoodsInfoBean {
        private String cover_img_url;
        private String title;
        private String goods_id;
        private String description;
        /**
         * price and show_price are separate raw strings; this class neither derives one from the
         * other nor checks that either is numeric.
         */
        private String price;
        private String show_price;
        /**
         * Stored as given, with no parsing of its format or unit.
         */
        private String free_time;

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
    }
}
