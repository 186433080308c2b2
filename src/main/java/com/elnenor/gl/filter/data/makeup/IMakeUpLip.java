package com.elnenor.gl.filter.data.makeup;

/**
 * Lip colour: the colour (an ARGB int) and its opacity (0..1).
 */
public interface IMakeUpLip {
    Object getLipRes();

    float getLipAlpha();
}
