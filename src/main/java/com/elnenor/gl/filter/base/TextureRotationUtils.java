package com.elnenor.gl.filter.base;

/**
 * Texture coordinates of the full quad (triangle-strip order: bottom-left, bottom-right,
 * top-left, top-right) turned by 0, 90, 180 or 270 degrees and flipped.
 */
public class TextureRotationUtils {
    public static final float[] TEXTURE_NO_ROTATION = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    /** The upright coordinates turned by degree (clockwise) and flipped each way as asked. */
    public static float[] getRotation(int degree, boolean flipHorizontal, boolean flipVertical) {
        float[] rotated = getRotation(degree, TEXTURE_NO_ROTATION);
        if (flipHorizontal) {
            for (int i = 0; i < rotated.length; i += 2) rotated[i] = 1f - rotated[i];
        }
        if (flipVertical) {
            for (int i = 1; i < rotated.length; i += 2) rotated[i] = 1f - rotated[i];
        }
        return rotated;
    }

    /**
     * The given four (x, y) coordinates turned by degree: each vertex takes the coordinate of the
     * vertex one quarter turn further round the quad, per 90 degrees.
     */
    public static float[] getRotation(int degree, float[] coords) {
        // corner order round the quad: bottom-left, bottom-right, top-right, top-left
        int[] ring = {0, 1, 3, 2};
        int steps = ((degree % 360) + 360) % 360 / 90;
        float[] out = new float[8];
        for (int k = 0; k < 4; k++) {
            int from = ring[(k + steps) % 4];
            out[ring[k] * 2] = coords[from * 2];
            out[ring[k] * 2 + 1] = coords[from * 2 + 1];
        }
        return out;
    }
}
