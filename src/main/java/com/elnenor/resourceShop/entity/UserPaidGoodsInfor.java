/*
 * Describes one paid goods entry parsed from JSON: a top-level goods id and a nested OrderInfoBean
 * with the order's details. As in ThemeResEntity, there are no @SerializedName annotations. Under
 * Gson's default naming, the snake_case field names are the JSON keys and must not be renamed.
 * Apart from the int is_usable, every order value is a raw String, including price, status and all
 * timestamps. The getters and setters only read and write fields, with no parsing or checks.
 */
package com.elnenor.resourceShop.entity;

public class UserPaidGoodsInfor {

    /**
     * Null when the entry has no order_info object, so callers reading order details must check it
     * first.
     */
    private OrderInfoBean order_info;
    /**
     * This goods_id and OrderInfoBean's goods_id are filled independently from their own JSON
     * keys; nothing in this class keeps them equal.
     */
    private String goods_id;

    public String getGoods_id() {
        return goods_id;
    }

    public OrderInfoBean getOrder_info() {
        return order_info;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setOrder_info(OrderInfoBean order_info) {
        this.order_info = order_info;
    }

    /**
     * Being static, Gson can build it without an outer instance; each field maps to the JSON key
     * of the same name.
     */
    public static class OrderInfoBean {

        private String order_id;
        private String order_code;
        private String user_id;
        private String goods_id;
        private String goods_title;
        private String goods_cover_img_url;
        /**
         * Kept as text, so arithmetic or comparison needs parsing by the caller, and a malformed
         * value only shows up at that point.
         */
        private String goods_price;
        private String order_type;
        private String pay_way;
        /**
         * pay_status and status are two separate strings; this class neither relates them nor
         * restricts their values.
         */
        private String pay_status;
        private String os_type;
        private String app_project_name;
        private String app_version;
        private String article_id;
        /**
         * add_time through expire_time are stored exactly as sent; nothing here parses them,
         * orders them or compares expiry with the current time.
         */
        private String add_time;
        private String pay_time;
        private String update_time;
        private String expire_time;
        /**
         * The only int in this bean: an absent key gives 0, the same as an explicit 0.
         */
        private int is_usable;
        private String status;
        private String need_push;

        public String getAdd_time() {
            return add_time;
        }

        public String getApp_project_name() {
            return app_project_name;
        }

        public String getApp_version() {
            return app_version;
        }

        public String getArticle_id() {
            return article_id;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public String getGoods_cover_img_url() {
            return goods_cover_img_url;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getGoods_title() {
            return goods_title;
        }

        /**
         * Returns the raw number; no meaning is attached to particular values here.
         */
        public int getIs_usable() {
            return is_usable;
        }

        public String getNeed_push() {
            return need_push;
        }

        public String getOrder_code() {
            return order_code;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_type() {
            return order_type;
        }

        public String getOs_type() {
            return os_type;
        }

        public String getPay_status() {
            return pay_status;
        }

        public String getPay_time() {
            return pay_time;
        }

        public String getPay_way() {
            return pay_way;
        }

        public String getStatus() {
            return status;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public void setApp_project_name(String app_project_name) {
            this.app_project_name = app_project_name;
        }

        public void setApp_version(String app_version) {
            this.app_version = app_version;
        }

        public void setArticle_id(String article_id) {
            this.article_id = article_id;
        }

        public void setExpire_time(String expire_time) {
            this.expire_time = expire_time;
        }

        public void setGoods_cover_img_url(String goods_cover_img_url) {
            this.goods_cover_img_url = goods_cover_img_url;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public void setGoods_title(String goods_title) {
            this.goods_title = goods_title;
        }

        public void setIs_usable(int is_usable) {
            this.is_usable = is_usable;
        }

        public void setNeed_push(String need_push) {
            this.need_push = need_push;
        }

        public void setOrder_code(String order_code) {
            this.order_code = order_code;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setOrder_type(String order_type) {
            this.order_type = order_type;
        }

        public void setOs_type(String os_type) {
            this.os_type = os_type;
        }

        public void setPay_status(String pay_status) {
            this.pay_status = pay_status;
        }

        public void setPay_time(String pay_time) {
            this.pay_time = pay_time;
        }

        public void setPay_way(String pay_way) {
            this.pay_way = pay_way;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }
}
