/*
 * Wraps a Gson-parsed response whose list key holds ThemeMusicEntity groups, next to whatever
 * BaseRespInfo declares; getList returns null if the key is absent.
 */
package com.elnenor.resourceShop.entity;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ThemeMusicEntityList extends BaseRespInfo {

    @SerializedName("list")
    private List<ThemeMusicEntity> list;

    public List<ThemeMusicEntity> getList() {
        return list;
    }

    public void setList(List<ThemeMusicEntity> list) {
        this.list = list;
    }
}
