/*
 * Plain mutable holder for three image strings, a scale string, a size and a flag; each setter
 * stores its argument as given and each getter returns it unchanged, with no parsing or
 * validation.
 */
package com.elnenor.specialActivity.bean;

public class CompositionLine {
    private String compose_img;//构图辅助线 线
    private String face_img;//人脸
    private String material_img;//物料
    private String scale;//半身像内容区
    /**
     * height and width are plain ints that start at 0 and are never checked, so this class keeps
     * no rule on their range.
     */
    private int height;
    private int width;
    /**
     * Starts false until setHasCompositionLine is called; nothing here ties it to whether
     * compose_img is set.
     */
    private boolean hasCompositionLine;

    public String getCompose_img() {
        return compose_img;
    }

    public void setCompose_img(String compose_img) {
        this.compose_img = compose_img;
    }

    public String getFace_img() {
        return face_img;
    }

    public void setFace_img(String face_img) {
        this.face_img = face_img;
    }

    public String getMaterial_img() {
        return material_img;
    }

    public void setMaterial_img(String material_img) {
        this.material_img = material_img;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean isHasCompositionLine() {
        return hasCompositionLine;
    }

    public void setHasCompositionLine(boolean hasCompositionLine) {
        this.hasCompositionLine = hasCompositionLine;
    }
}
