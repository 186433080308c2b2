/*
 * Immutable description of one resource entry: a scale, an index, a pixel width and height, and a
 * name. All are fixed at construction and exposed only through getters.
 */
package com.elnenor.edit.resBean;

public class ResourceInfo {
    private float scale;
    private int index;
    private int width;
    private int height;
    private String name;

    public ResourceInfo(float scale, int index, int width, int height, String name) {
        this.scale = scale;
        this.index = index;
        this.width = width;
        this.height = height;
        this.name = name;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public float getScale() {
        return scale;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }
}
