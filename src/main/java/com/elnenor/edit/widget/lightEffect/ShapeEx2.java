/*
 * Subclass of the shape that defaults to alpha 120 and SCREEN blending.
 */
package com.elnenor.edit.widget.lightEffect;

import android.graphics.PorterDuff;

import cn.garmevio.graphics.ShapeEx;

public class ShapeEx2 extends ShapeEx {
    public int m_alpha = 120;
    public PorterDuff.Mode m_mode = PorterDuff.Mode.SCREEN;
}
