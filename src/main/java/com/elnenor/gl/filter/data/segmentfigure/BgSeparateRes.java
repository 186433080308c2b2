/*
 * Serializable holder for a background-separation resource and the stroke colour and width for its
 * outline, returned unchanged through the IBgSeparate getters.
 */
package com.elnenor.gl.filter.data.segmentfigure;

public class BgSeparateRes implements IBgSeparate {
    public Object res;
    public int strokeColor = 0xFFFFFFFF;
    public float strokeWidth = 0.5f;

    @Override
    public Object getRes() {
        return res;
    }

    @Override
    public int getStrokeColor() {
        return strokeColor;
    }

    @Override
    public float getStrokeWidth() {
        return strokeWidth;
    }

}
