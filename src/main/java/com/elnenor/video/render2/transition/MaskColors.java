package com.elnenor.video.render2.transition;

/** Mask colours for the mask transitions, as RGBA vectors (0..1). */
final class MaskColors {
    static final float[] BLACK = {0f, 0f, 0f, 1f};
    static final float[] WHITE = {1f, 1f, 1f, 1f};

    private MaskColors() {
    }
}
