/*
 * Wraps a Gson-parsed response whose list key holds UserPaidGoodsInfor entries, next to what
 * BaseRespInfo declares; the list is null, not empty, when the key is missing.
 */
package com.elnenor.resourceShop.entity;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserPaidGoodsInforEntity extends BaseRespInfo {

    @SerializedName("list")
    private List<UserPaidGoodsInfor> list;

    public List<UserPaidGoodsInfor> getList() {
        return list;
    }

    public void setList(List<UserPaidGoodsInfor> list) {
        this.list = list;
    }
}
