/*
 * Gson response wrapper that reads the JSON list array into OrderFromUniqueInfor items. The list
 * stays null when the key is absent.
 */
package com.elnenor.resourceShop.entity;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderFromUniqueEntityList extends BaseRespInfo {

    @SerializedName("list")
    private List<OrderFromUniqueInfor> list;

    public List<OrderFromUniqueInfor> getList() {
        return list;
    }

    public void setList(List<OrderFromUniqueInfor> list) {
        this.list = list;
    }
}
