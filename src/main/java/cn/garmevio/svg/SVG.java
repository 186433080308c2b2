package cn.garmevio.svg;

import android.graphics.Picture;
import android.graphics.RectF;

/**
 * A parsed SVG: its drawing as a Picture, and the area its drawing covers (the document's view
 * box), or null when the document gives none.
 */
public class SVG {
    private final Picture picture;
    private final RectF limits;

    SVG(Picture picture, RectF limits) {
        this.picture = picture;
        this.limits = limits;
    }

    public Picture getPicture() {
        return picture;
    }

    public RectF getLimits() {
        return limits;
    }
}
