/* Stand-in for a GIF decoding library (package gif.decoder): one decoded frame and how long it shows, in ms. */
package gif.decoder;

import android.graphics.Bitmap;

public class GifFrame {
    private final Bitmap image;
    public final int delay;

    GifFrame(Bitmap image, int delay) {
        this.image = image;
        this.delay = delay;
    }

    public Bitmap getImage() {
        return image;
    }
}
