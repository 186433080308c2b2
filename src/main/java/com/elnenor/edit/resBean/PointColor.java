package com.elnenor.edit.resBean;

/**
 * One colour of the point-colour adjustment and how strongly it is applied (0..100).
 */
public class PointColor {
    private final int color;
    private int value;

    public PointColor(int color, int value) {
        this.color = color;
        this.value = value;
    }

    public int getColor() {
        return color;
    }

    /**
     * The colour of its swatch: the colour made opaque.
     */
    public int getDrawColor() {
        return color | 0xff000000;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
