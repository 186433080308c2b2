/*
 * Holds the inputs for one beauty pass: a smoothing strength and a whitening strength (labelled 磨皮
 * and 美白), a filter resource, the source bitmap and the face list found on it. Each is read and
 * written through a plain getter and setter that stores the value as given, without checks or
 * copies.
 */
package com.elnenor.edit.resBean;

import android.graphics.Bitmap;

import cn.garmevio.image.PocoFace;

import com.elnenor.resource.FilterRes;

import java.util.ArrayList;

public class BeautyInfo {
    private float cleanValue;//磨皮
    private float colorValue;//美白
    private FilterRes filterRes;
    private Bitmap mBitmap;//原图

    /**
     * Public flag that starts false and has no accessor, so callers read and set it directly.
     */
    public boolean isNeedFaceAdjust = false;

    /**
     * The list reference is kept as passed, so later changes to that list show through
     * getFaceData.
     */
    private ArrayList<PocoFace> faceData;// 原图人脸数据


    public float getCleanValue() {
        return cleanValue;
    }

    public void setCleanValue(float cleanValue) {
        this.cleanValue = cleanValue;
    }

    public float getColorValue() {
        return colorValue;
    }

    public void setColorValue(float colorValue) {
        this.colorValue = colorValue;
    }

    public FilterRes getFilterRes() {
        return filterRes;
    }

    public void setFilterRes(FilterRes filterRes) {
        this.filterRes = filterRes;
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    public ArrayList<PocoFace> getFaceData() {
        return faceData;
    }

    public void setFaceData(ArrayList<PocoFace> faceData) {
        this.faceData = faceData;
    }
}
