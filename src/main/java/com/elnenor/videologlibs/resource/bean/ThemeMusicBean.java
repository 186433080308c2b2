/*
 * Extends ThemeBean with a content list of MusicBean tracks and an is_suit number.
 */
package com.elnenor.videologlibs.resource.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 专题音乐属性
 *
 */  
public class ThemeMusicBean extends ThemeBean {

    @SerializedName("content")
    private List<MusicBean> contents;

    @SerializedName("is_suit")
    private int isSuit;

    public List<MusicBean> getContents() {
        return contents;
    }

    public int getIsSuit() {
        return isSuit;
    }

    /**
     * True only for exactly 1, so 0, 2 or -1 all give false, as does a missing is_suit key, which
     * leaves 0.
     */
    public boolean isSuit() {
        return isSuit==1;
    }

    public void setContents(List<MusicBean> contents) {
        this.contents = contents;
    }

    public void setIsSuit(int isSuit) {
        this.isSuit = isSuit;
    }
}
