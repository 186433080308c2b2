/*
 * Abstract FrameLayout base for panels that implement CameraFilterPanel, adding an onRelease hook
 * that does nothing unless overridden.
 */
package com.elnenor.videologlibs.camera.base;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.elnenor.videologlibs.ui.CameraFilterPanel;

public abstract class AbsCameraBeautyView extends FrameLayout implements CameraFilterPanel {

    public AbsCameraBeautyView(@NonNull Context context) {
        super(context);
    }

    public void onRelease(){

    }
}
