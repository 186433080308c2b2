/*
 * Hosts the camera's filter and background tabs and lets a CameraFilterCallback style and receive
 * each tab as it is created. Both factory methods give the new tab a black background that is 204
 * of 255 alpha (80% opaque) when getTabMode returns 0 and fully opaque otherwise. Each method then
 * passes the tab to the callback.
 */
package com.elnenor.camera.widget;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.elnenor.mancamera2017.vlog.filter.VlogBackgroundTabView;
import com.elnenor.videologlibs.callback.BackgroundSelectListener;
import com.elnenor.videologlibs.camera.widget.filter.AbsBackgroundTabView;
import com.elnenor.videologlibs.camera.widget.filter.AbsCameraFilterView;
import com.elnenor.videologlibs.camera.widget.filter.AbsFilterTabView;

public class CameraFilterView extends AbsCameraFilterView {
    /**
     * Callback set through setCallback. Tab creation hands it each new tab and asks getTabMode for
     * the background alpha.
     */
    public interface CameraFilterCallback extends BackgroundSelectListener {
        void onFilterTabReady(@NonNull CameraFilterTabView filterTabView);

        void onBackgroundTabReady(@NonNull VlogBackgroundTabView backgroundTabView);

        int getTabMode();
    }

    public CameraFilterView(@NonNull Context context) {
        super(context);
    }

    @Override
    public AbsBackgroundTabView createBackgroundTab(Context context) {
        VlogBackgroundTabView tabView = new VlogBackgroundTabView(context, this);
        // The callback is checked by type, so with a listener of another type the tab keeps its
        // default background and no one is told about it.
        if (callback instanceof CameraFilterCallback) {
            tabView.setBackgroundColor(ColorUtils.setAlphaComponent(Color.BLACK,
                    ((CameraFilterCallback) callback).getTabMode() == 0? 204:255));
            ((CameraFilterCallback) callback).onBackgroundTabReady(tabView);
        }
        return tabView;
    }

    @Override
    public AbsFilterTabView createFilterTab(Context context) {
        CameraFilterTabView tabView = new CameraFilterTabView(context, this);
        if (callback instanceof CameraFilterCallback) {
            tabView.setBackgroundColor(ColorUtils.setAlphaComponent(Color.BLACK,
                    ((CameraFilterCallback) callback).getTabMode() == 0? 204:255));
            ((CameraFilterCallback) callback).onFilterTabReady(tabView);
        }
        return tabView;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    public void setCallback(CameraFilterCallback callback) {
        super.setCallback(callback);
    }
}
