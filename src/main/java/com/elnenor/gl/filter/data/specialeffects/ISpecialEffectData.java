package com.elnenor.gl.filter.data.specialeffects;

import java.io.Serializable;

/**
 * A special effect drawn over a colour filter; its type tells which (0 glitch).
 */
public interface ISpecialEffectData extends Serializable {
    int getEffectType();
}
