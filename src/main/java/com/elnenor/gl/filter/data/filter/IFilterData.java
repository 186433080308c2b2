package com.elnenor.gl.filter.data.filter;

import java.io.Serializable;

/**
 * One layer of a colour filter: its image (a lookup table or a texture: drawable id, path or
 * Bitmap) and params {blend mode, opacity 0..100}.
 */
public interface IFilterData extends Serializable {
    Object getRes();

    int[] getParams();

    boolean isSkipFace();
}
