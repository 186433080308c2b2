/*
 * Draws a list of overlay items in list order through one shared OverlayFilter, skipping items
 * without a bitmap.
 */
package com.elnenor.video.save.overlay;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class OverlayRenderer {
    private List<OverlayItem> overlays;
    private OverlayFilter filter;

    public OverlayRenderer(Context context) {
        filter = new OverlayFilter(context);
        overlays = new ArrayList<>();
    }

    public void setOverlays(List<OverlayItem> overlays) {
        // A null or empty list is ignored, so the previous overlays stay in place; otherwise the
        // items are copied into the renderer's own list.
        if (overlays != null && !overlays.isEmpty()) {
            this.overlays.clear();
            this.overlays.addAll(overlays);
        }
    }

    public void release() {
        // Clearing the list first means a later draw loops over nothing instead of reaching the
        // nulled filter.
        this.overlays.clear();
        if (filter != null) {
            filter.release();
            filter = null;
        }
    }

    public void draw() {
        OverlayFilter filter = this.filter;
        for (OverlayItem overlay : overlays) {
            if (overlay.bitmap != null) {
                filter.setTransform(overlay.x, overlay.y, overlay.scaleX, overlay.scaleY);
                // The bitmap is uploaded again for every item on every draw, since all items share
                // one texture.
                filter.setBitmap(overlay.bitmap);
                filter.drawFrame();
            }
        }
    }
}
