/*
 * Base tile view: a FrameLayout whose constructor calls initViews, so subclasses build their
 * children during construction.
 */
package com.elnenor.camera.recyclerView.my;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public abstract class AbsItem extends FrameLayout implements ItemView {
    public AbsItem(@NonNull Context context, @NonNull FrameConfig config) {
        super(context);
        initViews();
    }
}
