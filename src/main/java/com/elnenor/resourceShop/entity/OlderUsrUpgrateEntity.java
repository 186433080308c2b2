/*
 * Gson response model that reads the JSON list array into OlderUsrUpgrateBeen items. Each item
 * carries a result code and message together with a goods id, an order code and a payment serial
 * number.
 */
package com.elnenor.resourceShop.entity;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OlderUsrUpgrateEntity extends BaseRespInfo{

    /**
     * Stays null when the reply has no list key, so callers must check it before iterating.
     */
    @SerializedName("list")
    private List<OlderUsrUpgrateBeen> mUpgrateBeen;

    public List<OlderUsrUpgrateBeen> getmUpgrateBeen() {
        return mUpgrateBeen;
    }

    public void setmUpgrateBeen(List<OlderUsrUpgrateBeen> mUpgrateBeen) {
        this.mUpgrateBeen = mUpgrateBeen;
    }

    /**
     * These fields carry no SerializedName, so Gson matches each one to the JSON key spelled
     * exactly like its field name. Renaming a field stops it from being filled.
     */
    public static class OlderUsrUpgrateBeen{
        private int code;
        private String goods_id;
        private String msg;
        /**
         * This order code is a long, unlike the String order codes in the other models, so a
         * missing key reads as 0.
         */
        private long order_code;
        private String pay_serial_number;

        public int getCode() {
            return code;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getMsg() {
            return msg;
        }

        public long getOrder_code() {
            return order_code;
        }

        public String getPay_serial_number() {
            return pay_serial_number;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setOrder_code(long order_code) {
            this.order_code = order_code;
        }

        public void setPay_serial_number(String pay_serial_number) {
            this.pay_serial_number = pay_serial_number;
        }
    }
}
