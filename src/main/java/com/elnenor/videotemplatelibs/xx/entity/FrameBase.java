/*
 * Contract for a layer's frame transform: rotation degree, gesture scale and translation, and a
 * scale type that is either cover (1) or uncover (2). It also provides a save/restore pair that
 * keeps one snapshot of that state.
 */
package com.elnenor.videotemplatelibs.xx.entity;

import java.io.Serializable;

/**
 * Implementors inherit Serializable and Cloneable. The two shown implementations declare a
 * serialVersionUID and a public clone() that returns their own type.
 */
public interface FrameBase extends Serializable, Cloneable {

    /**
     * 裁剪
     */
    int scale_type_cover = 1;
    /**
     * 不裁剪
     */
    int scale_type_uncover = 2;

    /**
     * 获取画面旋转角度
     */
    float getDegree();

    /**
     * 获取手势缩放比例
     */
    float getGestureScale();

    /**
     * 获取手势平移X
     */
    float getGestureTranslationX();

    /**
     * 获取手势平移Y
     */
    float getGestureTranslationY();

    /**
     * 真实缩放类型
     */
    int getRealScaleType();

    /**
     * 缩放类型[裁剪,不裁剪]
     */
    int getScaleType();


    /**
     * 重置状态
     */
    void reset();

    /**
     * 重置手势参数
     */
    void resetGestureParams();

    /**
     * 从缓存恢复
     */
    void restore();

    /**
     * 缓存状态
     */
    void save();

    /**
     * 设置旋转角度
     */
    void setDegree(float degree);

    /**
     * 设置手势缩放比例
     */
    void setGestureScale(float scale);

    /**
     * 设置手势平移
     */
    void setGestureTranslation(float x, float y);

    /**
     * 设置真实缩放类型
     */
    void setRealScaleType(int realScaleType);

    /**
     * 设置缩放类型
     */
    void setScaleType(int scaleType);


}
