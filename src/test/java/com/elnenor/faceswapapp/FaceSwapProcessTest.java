/*
 * Checks FaceSwapProcess's beauty and swap steps on solid-colour bitmaps. Each step must return a
 * new picture, leave its inputs unchanged, and answer with null for a missing or recycled source.
 */
package com.elnenor.faceswapapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The change-face image steps where the native library is missing (as on this machine): the Java
 * fallback tints the face box with the foundation colour and puts the source face into the target
 * face's box; pictures are never changed in place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceSwapProcessTest {

    /**
     * A w x h ARGB_8888 bitmap filled with one colour, so any pixel shows whether a step touched
     * it.
     */
    private static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    @Test
    public void beautyTintsOnlyTheFace() {
        Bitmap src = solid(100, 100, Color.WHITE);
        // Four x, y points marking the square from 30 to 70; (50, 50) lies inside it and (5, 5)
        // outside.
        float[] landmark = {30, 30, 70, 30, 70, 70, 30, 70};
        Bitmap out = FaceSwapProcess.beauty(src, landmark, Color.rgb(255, 0, 0), 100, 0);
        assertNotNull(out);
        int centre = out.getPixel(50, 50);
        assertEquals(255, Color.red(centre));
        // White tinted toward pure red keeps red at 255, so only green (and blue) can show the
        // tint.
        assertNotEquals("the face takes on the foundation colour", 255, Color.green(centre));
        assertEquals("outside the face nothing changes", Color.WHITE, out.getPixel(5, 5));
        // The white source pixel confirms beauty wrote into a new bitmap.
        assertEquals("the source stays", Color.WHITE, src.getPixel(50, 50));
    }

    @Test
    public void beautyRefusesMissingPictures() {
        // A null source and a recycled one both give null.
        assertNull(FaceSwapProcess.beauty(null, new float[]{1, 1}, 0, 50, 50));
        Bitmap gone = solid(4, 4, Color.WHITE);
        gone.recycle();
        assertNull(FaceSwapProcess.beauty(gone, new float[]{1, 1}, 0, 50, 50));
        // With null landmarks the result is still a bitmap, an unchanged copy.
        Bitmap noFace = FaceSwapProcess.beauty(solid(4, 4, Color.WHITE), null, Color.RED, 100, 100);
        assertEquals("no landmarks: an unchanged copy", Color.WHITE, noFace.getPixel(2, 2));
    }

    @Test
    public void swapPutsSourceFaceIntoTargetFace() {
        Bitmap src = solid(100, 100, Color.GREEN);
        Bitmap dest = solid(100, 100, Color.BLUE);
        // The two arrays give the face boxes; (65, 65) is the centre of the target box 40..90, and
        // (10, 10) lies outside it.
        float[] srcFace = {20, 20, 80, 80};
        float[] destFace = {40, 40, 90, 90};
        Bitmap out = FaceSwapProcess.swap(src, srcFace, dest, destFace);
        assertEquals(Color.GREEN, out.getPixel(65, 65));
        assertEquals(Color.BLUE, out.getPixel(10, 10));
        assertEquals(Color.BLUE, dest.getPixel(65, 65));
        // A null source picture gives null instead of a swapped picture.
        assertNull(FaceSwapProcess.swap(null, srcFace, dest, destFace));
    }
}
