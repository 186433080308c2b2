package com.elnenor.resourceShop.entity;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of Order/CreateOrder: the signed order string under order_info, handed to the pay
 * library as is.
 */
public class CreateOrderEntity extends BaseRespInfo {

    @SerializedName("order_info")
    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }
}
