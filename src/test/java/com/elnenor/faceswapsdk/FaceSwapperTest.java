/*
 * Checks FaceSwapper.swapFaces, which takes a photo with its faces, a template with its faces, an
 * optional mask and a colour amount. The first face of each is placed into the other's box on a
 * new bitmap, leaving the template unchanged. The mask's white parts let the photo show, and a
 * missing face or picture gives null.
 */
package com.elnenor.faceswapsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import cn.garmevio.image.PocoFaceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The selfie swap: the photo's face lands in the template face's box through the mask (or an
 * oval), the rest of the template stays, and a missing face gives no picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceSwapperTest {

    /**
     * A w x h ARGB_8888 bitmap of one colour, so a single pixel tells which input it came from.
     */
    private static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /**
     * A face known only by its rect, which swapFaces reads as fractions of the picture: 0.25..0.75
     * on the 200-pixel template is the box 50..150.
     */
    private static PocoFaceInfo face(float l, float t, float r, float b) {
        PocoFaceInfo f = new PocoFaceInfo();
        f.setRect(new RectF(l, t, r, b));
        return f;
    }

    @Test
    public void photoFaceLandsInTemplateFaceBox() {
        Bitmap photo = solid(100, 100, Color.RED);
        Bitmap template = solid(200, 200, Color.BLUE);
        Bitmap out = FaceSwapper.swapFaces(photo, new PocoFaceInfo[]{face(0.25f, 0.25f, 0.75f, 0.75f)},
                template, new PocoFaceInfo[]{face(0.25f, 0.25f, 0.75f, 0.75f)}, null, null, null, 0f, 1f);
        assertNotNull(out);
        // The result is a new bitmap, not the template drawn over.
        assertNotSame(template, out);
        // the box centre is the photo's face, the corners outside the box stay the template's
        assertEquals(Color.RED, out.getPixel(100, 100));
        assertEquals(Color.BLUE, out.getPixel(5, 5));
        assertEquals("the template is left as it was", Color.BLUE, template.getPixel(100, 100));
    }

    @Test
    public void maskDecidesWhereThePhotoShows() {
        Bitmap photo = solid(100, 100, Color.RED);
        Bitmap template = solid(100, 100, Color.BLUE);
        Bitmap mask = solid(100, 100, Color.BLACK);
        // white (show) on the left half only
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 50; x++) {
                // Mask pixels with x < 50 are white and the rest stay black, so x = 20 must show
                // the photo and x = 80 the template.
                mask.setPixel(x, y, Color.WHITE);
            }
        }
        // A rect of 0..1 covers the whole picture, so only the mask decides what shows.
        PocoFaceInfo whole = face(0f, 0f, 1f, 1f);
        Bitmap out = FaceSwapper.swapFaces(photo, new PocoFaceInfo[]{whole}, template, new PocoFaceInfo[]{whole},
                null, mask, null, 0f, 1f);
        assertEquals(Color.RED, out.getPixel(20, 50));
        assertEquals(Color.BLUE, out.getPixel(80, 50));
    }

    @Test
    public void colourMovesTowardsTheTemplate() {
        Bitmap photo = solid(100, 100, Color.rgb(200, 0, 0));
        Bitmap template = solid(100, 100, Color.rgb(0, 0, 200));
        PocoFaceInfo whole = face(0f, 0f, 1f, 1f);
        // With the colour amount 0.5 the face goes halfway to the template's colour: red 200 x 0.5
        // + 0 x 0.5 = 100 and blue 0 x 0.5 + 200 x 0.5 = 100, and the delta of 1 allows rounding.
        Bitmap out = FaceSwapper.swapFaces(photo, new PocoFaceInfo[]{whole}, template, new PocoFaceInfo[]{whole},
                null, null, null, 0.5f, 1f);
        int c = out.getPixel(50, 50);
        assertEquals(100, Color.red(c), 1);
        assertEquals(100, Color.blue(c), 1);
    }

    @Test
    public void noFaceNoPicture() {
        Bitmap b = solid(10, 10, Color.RED);
        // An empty face array for the photo gives null.
        assertNull(FaceSwapper.swapFaces(b, new PocoFaceInfo[0], b, new PocoFaceInfo[]{face(0, 0, 1, 1)}, null, null, null, 0.5f, 0.8f));
        // A null template gives null even when both faces are present.
        assertNull(FaceSwapper.swapFaces(b, new PocoFaceInfo[]{face(0, 0, 1, 1)}, null, new PocoFaceInfo[]{face(0, 0, 1, 1)}, null, null, null, 0.5f, 0.8f));
        // a face with neither rect nor points
        assertNull(FaceSwapper.swapFaces(b, new PocoFaceInfo[]{new PocoFaceInfo()}, b, new PocoFaceInfo[]{face(0, 0, 1, 1)}, null, null, null, 0.5f, 0.8f));
    }
}
