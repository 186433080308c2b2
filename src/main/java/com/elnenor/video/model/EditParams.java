/*
 * Holds per-clip edit values such as position, scale and color adjustments, and converts fixed
 * integer labels into Chinese hue and tint names.
 */
package com.elnenor.video.model;

/**
 * 编辑参数
 */

public class EditParams {
    public float offsetX;
    public float offsetY;
    public float scaleX;
    public float scaleY;
    public float brightness;
    public float saturation;
    public float saturationV2;
    public float contrast;
    public String hueName;
    public String tintName;
    public float sharpness;
    public float warmth;

    /**
     * Matches the label against seven fixed values; any other value, including 0, falls through to
     * 黄. setTintFromColor uses the same set of names but mostly different labels.
     */
    public void setHueFromColor(int hueLabel) {
        String hue;
        switch (hueLabel) {
            case 15121271:
                hue = "橙";
                break;
            case 11958246:
                hue = "紫";
                break;
            case 7857793:
                hue = "绿";
                break;
            case 7852774:
                hue = "青";
                break;
            case 7832294:
                hue = "蓝";
                break;
            case 15103863:
                hue = "红";
                break;
            case 15371448:
                hue = "粉红";
                break;
            default:
                hue = "黄";
        }
        hueName = hue;
    }

    public void setTintFromColor(int tintLabel) {
        String tint;
        switch (tintLabel) {
            // 15103863 maps to 红 here and in setHueFromColor; the other tint labels differ from
            // the hue ones, so the two methods are not interchangeable.
            case 15103863:
                tint = "红";
                break;
            case 3065660:
                tint = "绿";
                break;
            case 13077294:
                tint = "橙";
                break;
            case 12861822:
                tint = "紫";
                break;
            case 3058631:
                tint = "青";
                break;
            case 8728263:
                tint = "蓝";
                break;
            case 13053486:
                tint = "粉红";
                break;
            default:
                tint = "黄";
        }
        tintName = tint;
    }
}
