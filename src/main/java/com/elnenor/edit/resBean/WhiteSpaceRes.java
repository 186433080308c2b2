/*
 * Describes one white-space resource: a ratio from WhiteSpaceView, a scale, resource and thumbnail
 * ids, a catalog name and a template string. Each is a public field with a matching getter and
 * setter that stores the value unchecked.
 */
package com.elnenor.edit.resBean;

import com.elnenor.edit.customView.WhiteSpaceView;

/**
 * 留白资源
 */
public class WhiteSpaceRes {
    /**
     * Every new instance starts with this fixed template name until setmWTemplet replaces it.
     */
    public String mWTemplet = "基础_大留白_9:16";
    /**
     * Shared constant that mResCatalog is initialised to.
     */
    public static final String DEFAULT_CATOGARY = "original_catogary";

    /**
     * Starts null, and mResScale starts at 0.0f, until the setters are called.
     */
    public WhiteSpaceView.RES_RATIO mResRatio;
    public float mResScale;
    /**
     * Typed as Object, so any kind of id can be stored here; readers must cast back to the type
     * that was stored.
     */
    public Object mResId;
    public Object mThumbNailId;
    public String mResCatalog = DEFAULT_CATOGARY;

    public String getmWTemplet() {
        return mWTemplet;
    }

    public void setmWTemplet(String mWTemplet) {
        this.mWTemplet = mWTemplet;
    }

    public String getmResCatalog() {
        return mResCatalog;
    }

    public void setmResCatalog(String mResCatalog) {
        this.mResCatalog = mResCatalog;
    }

    public float getmResScale() {
        return mResScale;
    }

    public void setmResScale(float mResScale) {
        this.mResScale = mResScale;
    }

    public WhiteSpaceView.RES_RATIO getmResRatio() {
        return mResRatio;
    }

    public void setmResRatio(WhiteSpaceView.RES_RATIO mResRatio) {
        this.mResRatio = mResRatio;
    }

    public Object getmResId() {
        return mResId;
    }

    public void setmResId(Object mResId) {
        this.mResId = mResId;
    }

    public Object getmThumbNailId() {
        return mThumbNailId;
    }

    public void setmThumbNailId(Object mThumbNailId) {
        this.mThumbNailId = mThumbNailId;
    }
}
