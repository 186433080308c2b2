/*
 * Shape carrying a light-effect opacity (default 120) and a Porter-Duff blend mode (default
 * SCREEN).
 */
package com.elnenor.edit.widget.lightEffect;

import android.graphics.PorterDuff;

import cn.garmevio.graphics.ShapeEx;

public class LightEffectShape extends ShapeEx {

    public int opacity = 120;
    public PorterDuff.Mode blendMode = PorterDuff.Mode.SCREEN;
}
