package cn.garmevio.ninepatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a raw (uncompiled) .9.png: black pixels on the top and left border mark the stretchable
 * columns and rows, on the bottom and right border the content area. The result holds the picture
 * without the border and the chunk in the form NinePatch takes.
 */
public class NinePatchChunk {
    private static final int NO_COLOR = 0x00000001;

    /**
     * Null when the stream is no picture or has no nine-patch markers.
     */
    public static ImageLoadingResult createChunkFromRawBitmap(Context context, InputStream stream, int density) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = density;
        options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
        options.inScaled = false;
        Bitmap raw = BitmapFactory.decodeStream(stream, null, options);
        if (raw == null || raw.getWidth() < 3 || raw.getHeight() < 3) {
            return null;
        }
        int w = raw.getWidth(), h = raw.getHeight();
        List<Integer> xDivs = marks(raw, true, 0, w);
        List<Integer> yDivs = marks(raw, false, 0, h);
        if (xDivs.isEmpty() && yDivs.isEmpty()) {
            return null;
        }
        List<Integer> xPad = marks(raw, true, h - 1, w);
        List<Integer> yPad = marks(raw, false, w - 1, h);
        int innerW = w - 2, innerH = h - 2;
        Rect padding = new Rect(
                xPad.isEmpty() ? 0 : xPad.get(0), yPad.isEmpty() ? 0 : yPad.get(0),
                xPad.isEmpty() ? 0 : innerW - xPad.get(xPad.size() - 1),
                yPad.isEmpty() ? 0 : innerH - yPad.get(yPad.size() - 1));
        Bitmap inner = Bitmap.createBitmap(raw, 1, 1, innerW, innerH);
        return new ImageLoadingResult(inner, chunk(xDivs, yDivs, padding), padding);
    }

    /**
     * Start and end (exclusive) of each run of black pixels along one border line, counted inside
     * the border.
     */
    private static List<Integer> marks(Bitmap bmp, boolean horizontal, int line, int length) {
        List<Integer> divs = new ArrayList<>();
        boolean in = false;
        for (int i = 1; i < length - 1; i++) {
            int pixel = horizontal ? bmp.getPixel(i, line) : bmp.getPixel(line, i);
            boolean black = Color.alpha(pixel) == 255 && (pixel & 0xffffff) == 0;
            if (black != in) {
                divs.add(i - 1);
                in = black;
            }
        }
        if (in) {
            divs.add(length - 2);
        }
        return divs;
    }

    /**
     * The serialised Res_png_9patch: counts, padding, the divisions and one NO_COLOR per region.
     */
    private static byte[] chunk(List<Integer> xDivs, List<Integer> yDivs, Rect padding) {
        int colors = (xDivs.size() + 1) * (yDivs.size() + 1);
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs.size() + yDivs.size() + colors)).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) xDivs.size());
        buffer.put((byte) yDivs.size());
        buffer.put((byte) colors);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        buffer.putInt(0);
        for (int x : xDivs) {
            buffer.putInt(x);
        }
        for (int y : yDivs) {
            buffer.putInt(y);
        }
        for (int i = 0; i < colors; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
