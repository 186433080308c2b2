/*
 * Builds the two tabs of the vlog filter panel, background and filter. If the panel's callback
 * implements TabHostListener, each tab is tinted and handed to that host before it is returned.
 */
package com.elnenor.mancamera2017.vlog.filter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.elnenor.videologlibs.callback.BackgroundSelectListener;
import com.elnenor.videologlibs.camera.widget.filter.AbsBackgroundTabView;
import com.elnenor.videologlibs.camera.widget.filter.AbsCameraFilterView;
import com.elnenor.videologlibs.camera.widget.filter.AbsFilterTabView;

public class VlogCameraFilterView extends AbsCameraFilterView {
    public VlogCameraFilterView(@NonNull Context context) {
        super(context);
    }
    @Override
    public AbsBackgroundTabView createBackgroundTab(Context context) {
        // The host check below runs once, at creation, so a callback set later does not tint or
        // attach this tab.
        VlogBackgroundTabView tab = new VlogBackgroundTabView(context, this);
        if (callback instanceof TabHostListener) {
            // This is black with alpha 0xcc (204 of 255, about 80% opaque) when the host is
            // translucent, and fully opaque black otherwise.
            tab.setBackgroundColor(ColorUtils.setAlphaComponent(0xff000000,
                    ((TabHostListener) callback).isTranslucent() ? 0xcc : 0xff));
            ((TabHostListener) callback).attachBackgroundTab(tab);
        }
        return tab;
    }

    @Override
    public AbsFilterTabView createFilterTab(Context context) {
        // Same steps as the background tab, but the host receives it through attachFilterTab.
        VlogFilterTabView tab = new VlogFilterTabView(context, this);
        if (callback instanceof TabHostListener) {
            tab.setBackgroundColor(ColorUtils.setAlphaComponent(0xff000000,
                    ((TabHostListener) callback).isTranslucent() ? 0xcc : 0xff));
            ((TabHostListener) callback).attachFilterTab(tab);
        }
        return tab;
    }

    /**
     * The host decides how translucent both tabs are, and it keeps the tab instances passed to it.
     */
    public interface TabHostListener extends BackgroundSelectListener {

        boolean isTranslucent();

        void attachBackgroundTab(@NonNull VlogBackgroundTabView tab);

        void attachFilterTab(@NonNull VlogFilterTabView tab);
    }
}
