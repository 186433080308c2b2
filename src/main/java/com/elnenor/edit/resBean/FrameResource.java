/*
 * Plain data holder for one frame choice: category, title, ratio, opacity, a thumbnail URI in
 * resourcePath, an opaque tag and an optional decoded thumbnail bitmap. The fields are public and
 * are also reachable through setters and getters, with no validation.
 */
package com.elnenor.edit.resBean;

import android.graphics.Bitmap;

import com.elnenor.edit.customView.WhiteSpaceView.RES_RATIO;

public class FrameResource {
    public String category;
    public String title;
    public String resourcePath;
    public RES_RATIO ratio;
    public float alpha;
    public Object tag;
    public Bitmap thumbnail;

    /**
     * Starts with a placeholder category and title until a loader overwrites them; ratio, tag,
     * resourcePath and thumbnail stay null until they are set.
     */
    public FrameResource() {
        this.category = "original_catogary";
        this.title = "基础_大留白_9:16";
    }


    public void setCategory(String string) {
        this.category = string;
    }

    public Object getTag() {
        return tag;
    }

    public void setTitle(String titleStr) {
        this.title = titleStr;
    }

    public float getAlpha() {
        return alpha;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public String getTitle() {
        return title;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setResourcePath(String overviewPath) {
        this.resourcePath = overviewPath;
    }

    public RES_RATIO getRatio() {
       return ratio;
    }

    public void setRatio(RES_RATIO ratio) {
        this.ratio = ratio;
    }

    public void setTag(Object assetPath) {
        this.tag = assetPath;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap decodeStream) {
        this.thumbnail = decodeStream;
    }
}
