/*
 * Gson response model extending BaseRespInfo, with an isAuth value kept as text, one order under
 * order_info and a list of orders under order_list. Both the single order and the list items are
 * parsed into OrderInfo.
 */
package com.elnenor.resourceShop.entity;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AuthGoodsEntity extends BaseRespInfo {

    /**
     * Kept as a String, so callers compare text. A missing key leaves it null.
     */
    @SerializedName("isAuth")
    private String isAuth;
    @SerializedName("order_info")
    private OrderInfo orderInfo;

    @SerializedName("order_list")
    private ArrayList<OrderInfo> orderInfoArrayList;

    public String getIsAuth() {
        return isAuth;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public ArrayList<OrderInfo> getOrderInfoArrayList() {
        return orderInfoArrayList;
    }

    public void setIsAuth(String isAuth) {
        this.isAuth = isAuth;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setOrderInfoArrayList(ArrayList<OrderInfo> orderInfoArrayList) {
        this.orderInfoArrayList = orderInfoArrayList;
    }
}
