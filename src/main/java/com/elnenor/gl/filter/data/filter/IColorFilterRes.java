package com.elnenor.gl.filter.data.filter;

import com.elnenor.gl.filter.data.specialeffects.ISpecialEffectData;

/**
 * A colour filter as the renderers take it: its id, type (2 cartoon), layers, opacity, vignette
 * and the special effect that goes with it.
 */
public interface IColorFilterRes {
    int getResId();

    int getFilterType();

    IFilterData[] getFilterData();

    int getAlpha();

    boolean hasVignette();

    boolean isSkipFace();

    ISpecialEffectData getSpecialEffectData();
}
