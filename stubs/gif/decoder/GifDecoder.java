/*
 * Stand-in for a GIF decoding library (package gif.decoder) that no registry serves. The thread
 * (start()) decodes every frame of the GIF bytes with Glide's GIF decoder, which the build has,
 * and reports through the listener; afterwards nextFrame() hands out the frames in turn, from the
 * first again after the last. free() stops decoding and drops the frames.
 */
package gif.decoder;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GifDecoder extends Thread {
    private final byte[] data;
    private final GifDecodeListener listener;
    private final List<GifFrame> frames = new ArrayList<>();
    private int nextIndex;
    private volatile boolean freed;

    public GifDecoder(byte[] data, GifDecodeListener listener) {
        this.data = data;
        this.listener = listener;
    }

    /** The library's decode mode; this stand-in always decodes every frame before handing any out. */
    public void setDecodeMode(int mode) {
    }

    @Override
    public void run() {
        boolean success = false;
        try {
            GifHeader header = new GifHeaderParser().setData(data).parseHeader();
            if (header.getStatus() == com.bumptech.glide.gifdecoder.GifDecoder.STATUS_OK && header.getNumFrames() > 0) {
                StandardGifDecoder decoder = new StandardGifDecoder(new FreshBitmaps(), header, ByteBuffer.wrap(data));
                int count = decoder.getFrameCount();
                for (int i = 0; i < count && !freed; i++) {
                    decoder.advance();
                    Bitmap bitmap = decoder.getNextFrame();
                    if (bitmap == null) {
                        break;
                    }
                    GifFrame frame = new GifFrame(bitmap.copy(Bitmap.Config.ARGB_8888, false),
                            decoder.getDelay(decoder.getCurrentFrameIndex()));
                    int sum;
                    synchronized (frames) {
                        frames.add(frame);
                        sum = frames.size();
                    }
                    if (listener != null && !freed) {
                        listener.onDecodeResult(true, sum);
                    }
                }
                synchronized (frames) {
                    success = !freed && frames.size() == count;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (listener != null && !freed) {
            listener.onDecodeResult(success, -1);
        }
    }

    /** The next frame, or null when none has been decoded. */
    public GifFrame nextFrame() {
        synchronized (frames) {
            if (frames.isEmpty()) {
                return null;
            }
            GifFrame frame = frames.get(nextIndex % frames.size());
            nextIndex = (nextIndex + 1) % frames.size();
            return frame;
        }
    }

    public void free() {
        freed = true;
        synchronized (frames) {
            frames.clear();
            nextIndex = 0;
        }
    }

    /** Gives the decoder new bitmaps and arrays and keeps none back. */
    private static final class FreshBitmaps implements com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider {
        @NonNull
        @Override
        public Bitmap obtain(int width, int height, @NonNull Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(@NonNull Bitmap bitmap) {
        }

        @NonNull
        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(@NonNull byte[] bytes) {
        }

        @NonNull
        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(@NonNull int[] array) {
        }
    }
}
