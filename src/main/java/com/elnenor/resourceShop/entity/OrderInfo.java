/*
 * Gson model for an order, as used by AuthGoodsEntity and OrderInfoEntity, with the goods title
 * and cover nested in GoodsInfoBean. Fields are matched to JSON keys by their exact names, every
 * scalar is a String, and missing keys leave fields null.
 */
package com.elnenor.resourceShop.entity;

public class OrderInfo {

    private String expire_time;
    private String goods_id;
    /**
     * Nested object that is null when goods_info is absent, so reading its title needs a null
     * check first.
     */
    private GoodsInfoBean goods_info;
    private String order_code;
    private String order_type;
    private String os_type;
    private String pay_status;
    /**
     * The key is pay_type here, whereas OrderFromUniqueInfor.OrderInfoBean uses pay_way.
     */
    private String pay_type;
    /**
     * A single price text, not split into goods and paid amounts as in OrderInfoBean.
     */
    private String price;
    private String project_name;
    private String version;
    /**
     * article_id is declared last while its getter comes first; field order has no effect on how
     * Gson maps keys.
     */
    private String article_id;

    public String getArticle_id() {
        return article_id;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public GoodsInfoBean getGoods_info() {
        return goods_info;
    }

    public String getOrder_code() {
        return order_code;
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

    public String getPay_type() {
        return pay_type;
    }

    public String getPrice() {
        return price;
    }

    public String getProject_name() {
        return project_name;
    }

    public String getVersion() {
        return version;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setGoods_info(GoodsInfoBean goods_info) {
        this.goods_info = goods_info;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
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

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Only the title and cover are read, and Gson ignores any other keys inside goods_info.
     */
    public static class GoodsInfoBean {

        private String goods_title;
        private String goods_cover;

        public String getGoods_cover() {
            return goods_cover;
        }

        public String getGoods_title() {
            return goods_title;
        }

        public void setGoods_cover(String goods_cover) {
            this.goods_cover = goods_cover;
        }

        public void setGoods_title(String goods_title) {
            this.goods_title = goods_title;
        }
    }
}
