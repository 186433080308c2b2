package com.elnenor.gl.filter.data.makeup;

/**
 * Blusher on both cheeks: its colour (ARGB) and opacity (0..1).
 */
public interface IMakeUpBlusher {
    int getBlusherColor();

    float getBlusherAlpha();
}
