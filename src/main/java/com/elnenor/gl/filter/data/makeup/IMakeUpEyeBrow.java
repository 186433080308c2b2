package com.elnenor.gl.filter.data.makeup;

/**
 * An eyebrow shape image (drawable id or path) laid over both brows, and its opacity (0..100).
 */
public interface IMakeUpEyeBrow {
    Object getEyeBrowRes();

    float getEyeBrowAlpha();
}
