/*
 * Plain holder of pixel sizes and colours for an item list: item width, spacing, vertical padding,
 * top and bottom margins, container height, and the normal and selected colours. Every field is
 * zero until it is set. Defaults.createDefault returns a filled-in instance, converting its dp
 * sizes to pixels through DensityUtils at the moment it runs, so the pixel values depend on the
 * display at that time. Colours are ARGB ints, as the @ColorInt annotations on their setters mark.
 */
package com.elnenor.beautymusiclibs.bean;

import androidx.annotation.ColorInt;

import com.elnenor.beautymusiclibs.utils.DensityUtils;

/**
 * <p> 样式配置
 */
public class StyleConfig {

    /**
     * <p> Item宽度/px
     */
    private int itemWidth;
    /**
     * <p> Item间距/px
     */
    private int itemSpacing;
    /**
     * 顶部间距
     */
    private int topMargin;
    /**
     * <p> Item的上下间距/px
     */
    private int padding;
    /**
     * 底部间距
     */
    private int bottomMargin;
    /**
     * 容器的高度
     */
    private int height;

    /**
     * 正常状态的颜色值
     */
    private int normalColor;
    /**
     * 选中状态的颜色值
     */
    private int selectedColor;

    public int getNormalColor() {
        return normalColor;
    }

    public int getHeight() {
        return height;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public void setNormalColor(@ColorInt int normalColor) {
        this.normalColor = normalColor;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSelectedColor(@ColorInt int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public int getItemSpacing() {
        return itemSpacing;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setReserved(int reserved) {
    }

    public static class Defaults {

        /**
         * Returns a new instance on each call, so changing the result does not affect later
         * defaults.
         */
        public static StyleConfig createDefault() {
            StyleConfig styleConfig = new StyleConfig();
            styleConfig.setItemWidth(DensityUtils.dpToPx(68));
            styleConfig.setItemSpacing(DensityUtils.dpToPx(6));
            styleConfig.setTopMargin(DensityUtils.dpToPx(4));
            styleConfig.setBottomMargin(DensityUtils.dpToPx(4));
            styleConfig.setPadding(DensityUtils.dpToPx(2));
            // Opaque white for normal items; the selected colour is also white, but with alpha
            // 0x33, about 20% opacity (0x33 / 0xFF = 51 / 255).
            styleConfig.setNormalColor(0xFFFFFFFF);
            styleConfig.setSelectedColor(0x33FFFFFF);
            styleConfig.setReserved(1 << 8);
            // The container height is the largest default value, at 418 dp.
            styleConfig.setHeight(DensityUtils.dpToPx(418));
            return styleConfig;
        }

    }

}
