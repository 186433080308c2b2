/*
 * Gson response model that wraps a single order, read from the order_info key into OrderInfo. The
 * field is null when the key is absent.
 */
package com.elnenor.resourceShop.entity;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;

import com.google.gson.annotations.SerializedName;

public class OrderInfoEntity extends BaseRespInfo {

    @SerializedName("order_info")
    private OrderInfo order_info;

    public OrderInfo getOrder_info() {
        return order_info;
    }

    public void setOrder_info(OrderInfo order_info) {
        this.order_info = order_info;
    }
}
