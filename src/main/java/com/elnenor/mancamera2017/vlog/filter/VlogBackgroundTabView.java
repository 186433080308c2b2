/*
 * Gives the vlog filter panel a background tab that builds a plain BackgroundConfig for its list.
 */
package com.elnenor.mancamera2017.vlog.filter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.elnenor.videologlibs.camera.widget.filter.AbsBackgroundTabView;
import com.elnenor.videologlibs.camera.widget.filter.AbsCameraFilterView;
import com.elnenor.videologlibs.recyclerview.background.BackgroundConfig;

public class VlogBackgroundTabView extends AbsBackgroundTabView {

    public VlogBackgroundTabView(@NonNull Context context, @NonNull AbsCameraFilterView cameraFilterView) {
        super(context);
    }

    @NonNull
    @Override
    public BackgroundConfig createConfig(Context context) {
        // A fresh config is built on each call with only the context.
        return new BackgroundConfig(context);
    }
}
