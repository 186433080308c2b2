package com.elnenor.edit.widget.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import cn.garmevio.display.ClipView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The crop view that ClipPage builds: the part of the photo under the square frame is cut out of
 * a larger copy of the photo, and turning or mirroring the photo changes what is cut.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyClipViewTest {
    private MyClipView view;

    /**
     * Left half red, right half blue.
     */
    private static Bitmap halves(int w, int h) {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                bmp.setPixel(x, y, x < w / 2 ? Color.RED : Color.BLUE);
            }
        }
        return bmp;
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new MyClipView(activity, 200, 200, new ClipView.Callback() {
            @Override
            public Bitmap MakeShowImg(Object obj, int tarW, int tarH) {
                return null;
            }

            @Override
            public Bitmap MakeOutputImg(Object obj, int tarW, int tarH) {
                return null;
            }
        });
        view.SetImg(null, halves(40, 20));
        view.SetClipWHScale(1f);
    }

    @Test
    public void cutsTheFramedSquareAtTheSourceResolution() {
        Bitmap out = view.GetClipBmp(halves(80, 40));
        // The photo covers the square frame at 10x; the frame holds its middle 20x20, which is
        // 40x40 of the twice-as-large source: red on the left, blue on the right.
        assertEquals(40, out.getWidth());
        assertEquals(40, out.getHeight());
        assertEquals(Color.RED, out.getPixel(10, 20));
        assertEquals(Color.BLUE, out.getPixel(30, 20));
    }

    @Test
    public void turningAndMirroringChangeTheCut() {
        view.setAnimatTime(300);
        view.AnimRotate(90);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Bitmap turned = view.GetClipBmp(halves(80, 40));
        // A quarter turn clockwise puts the red half on top.
        assertEquals(Color.RED, turned.getPixel(20, 10));
        assertEquals(Color.BLUE, turned.getPixel(20, 30));

        view.AnimFlipV();
        Bitmap mirrored = view.GetClipBmp(halves(80, 40));
        assertEquals(Color.BLUE, mirrored.getPixel(20, 10));
        assertEquals(Color.RED, mirrored.getPixel(20, 30));
    }

    @Test
    public void noSourceGivesNoCut() {
        assertNull(view.GetClipBmp(null));
    }
}
