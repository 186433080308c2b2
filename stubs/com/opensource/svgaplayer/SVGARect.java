/* Stand-in for SVGAPlayer (com.opensource.svgaplayer): an animation's size. */
package com.opensource.svgaplayer;

/**
 * Holds no x or y origin, unlike SVGAPlayer's rect.
 */
public class SVGARect {
    private final double width;
    private final double height;

    public SVGARect(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
