package com.elnenor.gl.filter.data.makeup;

/**
 * A shading image (drawable id or path) laid over the face, nose or whole frame, and its
 * opacity (0..100).
 */
public interface IMakeUpShadow {
    int getShadowType();

    Object getShadowRes();

    float getShadowAlpha();
}
