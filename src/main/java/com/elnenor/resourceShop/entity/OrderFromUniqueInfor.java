/*
 * Plain Gson model for one entry of an order list: a goods id, two integer material fields and a
 * nested OrderInfoBean holding the order's details. No field has a SerializedName, so each is
 * filled from the JSON key spelled exactly like the field. Missing keys leave objects null and
 * ints 0. Every nested value is kept as text, so any numeric or time value must be parsed by the
 * caller.
 */
package com.elnenor.resourceShop.entity;

public class OrderFromUniqueInfor {

    /**
     * Kept as text, like the goods ids in the other models.
     */
    private String goods_id;
    /**
     * Null when the entry carries no order_info object.
     */
    private OrderInfoBean order_info;
    /**
     * Read as an int. A missing key gives 0, which cannot be told apart from a real zero, and a
     * value outside int range or non-numeric text makes Gson fail the whole parse.
     */
    private int pay_material_expire_time;
    /**
     * Also an int rather than a boolean, so callers compare numbers. An absent key means 0.
     */
    private int pay_material_is_free_usable;

    public String getGoods_id() {
        return goods_id;
    }

    public OrderInfoBean getOrder_info() {
        return order_info;
    }

    public int getPay_material_expire_time() {
        return pay_material_expire_time;
    }

    public int getPay_material_is_free_usable() {
        return pay_material_is_free_usable;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setOrder_info(OrderInfoBean order_info) {
        this.order_info = order_info;
    }

    public void setPay_material_expire_time(int pay_material_expire_time) {
        this.pay_material_expire_time = pay_material_expire_time;
    }

    public void setPay_material_is_free_usable(int pay_material_is_free_usable) {
        this.pay_material_is_free_usable = pay_material_is_free_usable;
    }

    /**
     * Nested order record. All twenty-one fields are Strings, so prices, statuses and times arrive
     * exactly as the server wrote them.
     */
    public static class OrderInfoBean {

        private String order_id;
        private String article_id;
        private String order_code;
        private String user_id;
        /**
         * The same pay_serial_number key also appears in OlderUsrUpgrateBeen.
         */
        private String pay_serial_number;
        private String goods_title;
        /**
         * The key is goods_cover_img_url here but goods_cover in OrderInfo.GoodsInfoBean, so JSON
         * shaped for one of these models does not fill the other's cover field.
         */
        private String goods_cover_img_url;
        private String order_type;
        /**
         * goods_price and pay_price are separate text fields. Any arithmetic on them needs parsing
         * first, and a null value means the key was missing.
         */
        private String goods_price;
        private String pay_price;
        private String pay_way;
        /**
         * pay_status and the later status field come from distinct keys, and the code fixes no set
         * of values for either.
         */
        private String pay_status;
        private String need_push;
        private String app_project_name;
        private String app_version;
        private String os_type;
        /**
         * add_time, pay_time, expire_time and update_time are raw text with no format imposed
         * here. Parse them before comparing or converting.
         */
        private String add_time;
        private String pay_time;
        private String expire_time;
        private String update_time;
        private String status;

        public String getOrder_id() {
            return order_id;
        }

        public String getArticle_id() {
            return article_id;
        }

        public String getOrder_code() {
            return order_code;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getPay_serial_number() {
            return pay_serial_number;
        }

        public String getGoods_title() {
            return goods_title;
        }

        public String getGoods_cover_img_url() {
            return goods_cover_img_url;
        }

        public String getOrder_type() {
            return order_type;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getPay_price() {
            return pay_price;
        }

        public String getPay_way() {
            return pay_way;
        }

        public String getPay_status() {
            return pay_status;
        }

        public String getNeed_push() {
            return need_push;
        }

        public String getApp_project_name() {
            return app_project_name;
        }

        public String getApp_version() {
            return app_version;
        }

        public String getOs_type() {
            return os_type;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getPay_time() {
            return pay_time;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getStatus() {
            return status;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setArticle_id(String article_id) {
            this.article_id = article_id;
        }

        public void setOrder_code(String order_code) {
            this.order_code = order_code;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setPay_serial_number(String pay_serial_number) {
            this.pay_serial_number = pay_serial_number;
        }

        public void setGoods_title(String goods_title) {
            this.goods_title = goods_title;
        }

        public void setGoods_cover_img_url(String goods_cover_img_url) {
            this.goods_cover_img_url = goods_cover_img_url;
        }

        public void setOrder_type(String order_type) {
            this.order_type = order_type;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public void setPay_price(String pay_price) {
            this.pay_price = pay_price;
        }

        public void setPay_way(String pay_way) {
            this.pay_way = pay_way;
        }

        public void setPay_status(String pay_status) {
            this.pay_status = pay_status;
        }

        public void setNeed_push(String need_push) {
            this.need_push = need_push;
        }

        public void setApp_project_name(String app_project_name) {
            this.app_project_name = app_project_name;
        }

        public void setApp_version(String app_version) {
            this.app_version = app_version;
        }

        public void setOs_type(String os_type) {
            this.os_type = os_type;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public void setPay_time(String pay_time) {
            this.pay_time = pay_time;
        }

        public void setExpire_time(String expire_time) {
            this.expire_time = expire_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
