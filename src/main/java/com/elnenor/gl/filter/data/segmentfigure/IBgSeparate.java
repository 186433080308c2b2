/*
 * Contract for a serializable background resource with its outline stroke colour and width.
 */
package com.elnenor.gl.filter.data.segmentfigure;

import java.io.Serializable;

public interface IBgSeparate extends Serializable {
    /**
     * bitmap或者Drawable
     */
    Object getRes();

    int getStrokeColor();

    float getStrokeWidth();
}
