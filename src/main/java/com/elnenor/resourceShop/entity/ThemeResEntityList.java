/*
 * Wraps a Gson-parsed response whose list key holds ThemeResEntity items, next to whatever
 * BaseRespInfo declares; an absent key leaves getList returning null.
 */
package com.elnenor.resourceShop.entity;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ThemeResEntityList extends BaseRespInfo {

    @SerializedName("list")
    private List<ThemeResEntity> list;

    public List<ThemeResEntity> getList() {
        return list;
    }

    public void setList(List<ThemeResEntity> list) {
        this.list = list;
    }
}
