/*
 * Gson fills list from the "list" key; if that key is missing, getList returns null rather than an
 * empty list.
 */
package com.elnenor.videologlibs.resource.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "list" of a resource answer.
 */
public class ListBean<T> {
    @SerializedName("list")
    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
