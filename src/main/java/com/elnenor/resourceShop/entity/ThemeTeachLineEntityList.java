/*
 * Wraps a Gson-parsed response whose list key holds ThemeTeachLineEntity items, on top of what
 * BaseRespInfo declares; without that key the list stays null.
 */
package com.elnenor.resourceShop.entity;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ThemeTeachLineEntityList extends BaseRespInfo {

    @SerializedName("list")
    private List<ThemeTeachLineEntity> list;

    public List<ThemeTeachLineEntity> getList() {
        return list;
    }

    public void setList(List<ThemeTeachLineEntity> list) {
        this.list = list;
    }
}
