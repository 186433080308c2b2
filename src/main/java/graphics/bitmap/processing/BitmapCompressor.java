/*
 * Encodes a bitmap to JPEG bytes held in memory, and returns null for a null bitmap instead of an
 * empty array.
 */
package graphics.bitmap.processing;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** Encodes a bitmap as JPEG at the given quality (0..100). */
public class BitmapCompressor {

    public static byte[] compress(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
