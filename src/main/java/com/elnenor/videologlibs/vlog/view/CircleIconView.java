/*
 * A plain FrameLayout with only a protected context constructor, so only subclasses or
 * same-package code create it.
 */
package com.elnenor.videologlibs.vlog.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.FrameLayout;

@SuppressLint("ViewConstructor")
public class CircleIconView extends FrameLayout {
    protected CircleIconView(Context context) {
        super(context);
    }
}
