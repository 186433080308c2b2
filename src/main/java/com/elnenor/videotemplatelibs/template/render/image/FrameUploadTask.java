/*
 * Turns a source (an asset path, a file path, a Bitmap, a DecodedFrame or an Integer) into either
 * a Bitmap or a set of plane buffers, along with a size and a pixel format. process() does the
 * decoding on the task's background run, writing into volatile fields so another thread can read
 * them. deliver() then reports the size and format to the Listener first, and after that the
 * bitmap or planes, chosen by format. Plane buffers are kept between runs and refilled in place.
 * detach() empties them and drops the listener.
 */
package com.elnenor.videotemplatelibs.template.render.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import app.media.decode.DecodedFrame;

import com.elnenor.videotemplatelibs.template.render.TextureFilter;
import com.elnenor.videotemplatelibs.template.utils.BackgroundTask;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class FrameUploadTask extends BackgroundTask {

    private volatile int width;
    private volatile int height;
    private volatile int planeCount;
    private volatile Object source;
    private volatile Object result;
    private volatile Listener listener;
    private volatile TextureFilter.Format format;
    /**
     * Holds one buffer per plane index, keyed 0..n-1 with no gaps. After a frame is decoded,
     * result points at this same array, so the next frame overwrites the buffers the listener was
     * given.
     */
    private volatile SparseArray<ByteBuffer> planes;

    public FrameUploadTask(Context context, Listener listener) {
        super(context);
        this.listener = listener;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    @Override public void detach() {
        super.detach();
        if (null != result) {
            result = null;
        }
        if (null != planes) {
            planes.clear();
        }
        listener = null;
    }

    @Override public void process() {
        // Catching here lets BackgroundTask.run go on to mark the task finished and clear its
        // queued flag even when decoding throws.
        try {
            decodeSource();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override public void deliver() {
        if (null != listener) {
            // This is sent whenever a listener is set, even when result is null. In that case the
            // size and format may come from an earlier run.
            listener.onFormatReady(width, height, planeCount, format);
            if (null != result) {
                if (result instanceof Bitmap) {
                    listener.onBitmapReady((Bitmap)result);
                } else if (result instanceof SparseArray) {
                    SparseArray arr = (SparseArray) result;
                    // NV12 passes planes 0 and 1, I420 passes planes 0 to 2, and any other format
                    // passes only plane 0.
                    if (format == TextureFilter.Format.NV12) {
                        listener.onTwoPlanesReady((ByteBuffer)arr.get(0), (ByteBuffer)arr.get(1));
                    } else if (format == TextureFilter.Format.I420) {
                        listener.onThreePlanesReady((ByteBuffer)arr.get(0), (ByteBuffer)arr.get(1), (ByteBuffer)arr.get(2));
                    } else {
                        listener.onPlaneReady((ByteBuffer)arr.get(0));
                    }
                }
            }
        }
    }

    public void decodeSource() {
        // Bitmap sources therefore report one plane. A DecodedFrame that is skipped also reports
        // 1, while size and format stay from the previous run.
        planeCount = 1;
        if (null != source) {
            if (source instanceof String) {
                format = TextureFilter.Format.RGBA;
                if (((String)source).startsWith("file:///android_asset/")) {
                    InputStream is = null;
                    try {
                        int index = ((String)source).indexOf("/android_asset/");
                        String filename = ((String)source).substring(index + 15);
                        is = getContext().getAssets().open(filename);
                        result = BitmapFactory.decodeStream(is);
                        width = ((Bitmap)result).getWidth();
                        height = ((Bitmap)result).getHeight();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (is != null) {
                            try { is.close(); } catch (IOException e) { e.printStackTrace(); }
                        }
                    }
                } else {
                    // A path that does not exist leaves result, width and height as they were.
                    if (FileUtils2.isExistingFile((String)source)) {
                        // The cast needs the task's Context to be an Activity.
                        result = cn.garmevio.imagecore.Utils.DecodeShowImage((Activity) getContext(), source, 0, -1.0F, 0);
                        width = ((Bitmap)result).getWidth();
                        height = ((Bitmap)result).getHeight();
                    }
                }
            } else if (source instanceof Bitmap) {
                format = TextureFilter.Format.RGBA;
                // The given Bitmap is handed on as-is.
                result = source;
                width = ((Bitmap)source).getWidth();
                height = ((Bitmap)source).getHeight();
            } else if (source instanceof DecodedFrame) {
                DecodedFrame frame = (DecodedFrame)source;
                // Frames without planes or with a non-positive width or height are skipped,
                // leaving result, size and format from the previous run.
                if (null == frame.getPlanes()
                    || frame.getWidth() <= 0
                    || frame.getHeight() <= 0) {
                    return;
                }
                if (null == planes) {
                    planes = new SparseArray<>();
                }
                width = frame.getWidth();
                height = frame.getHeight();
                // The format code maps as follows: 0 gives I420, 25 gives NV12, and every other
                // value keeps RGBA.
                int fmt = frame.getFormat();
                format = TextureFilter.Format.RGBA;
                if (fmt == 0) {
                    format = TextureFilter.Format.I420;
                }
                if (fmt == 25) {
                    format = TextureFilter.Format.NV12;
                }
                // Counts planes up to the first null or empty one. For example, planes {Y, UV,
                // null} give planeCount 2.
                int count = 0;
                int planeSize = frame.getPlanes() != null ? frame.getPlanes().length : 0;
                if (planeSize > 0) {
                    for (int i = 0; i < planeSize; i++) {
                        if (frame.getPlanes()[i] != null && frame.getPlanes()[i].length > 0) {
                            count++;
                        } else {
                            break;
                        }
                    }
                }
                planeCount = count;
                // Resets the position and limit of every kept buffer, including those past this
                // frame's planes. Their old bytes stay in place.
                for (int i = 0, size = planes.size(); i < size; i++) {
                    ByteBuffer buffer = planes.get(i);
                    if (null != buffer) {
                        buffer.clear();
                    }
                }
                // Stops at the first null plane. Unlike the count above, it still copies an empty
                // array, as a zero-capacity buffer.
                for (int i = 0; i < planeSize; i++) {
                    byte[] bytes = frame.getPlanes()[i];
                    if (bytes == null) {
                        break;
                    }
                    int cap = bytes.length;
                    if (i >= planes.size()) {
                        ByteBuffer buffer = ByteBuffer.allocate(cap);
                        planes.put(i, buffer);
                    } else if (cap != planes.get(i).capacity()) {
                        ByteBuffer buffer = ByteBuffer.allocate(cap);
                        planes.put(i, buffer);
                    }
                    ByteBuffer buffer = planes.get(i);
                    if (null != buffer) {
                        buffer.clear();
                        buffer.put(bytes, 0, cap);
                        // Rewinds so readers start at byte 0. The limit stays at the capacity,
                        // which equals the plane length.
                        buffer.position(0);
                    }
                }
                result = planes;
            } else if (source instanceof Integer) {
                format = TextureFilter.Format.RGBA;
                result = cn.garmevio.imagecore.Utils.DecodeShowImage((Activity) getContext(), source, 0, -1.0F, 0);
                width = ((Bitmap)result).getWidth();
                height = ((Bitmap)result).getHeight();
            }
        }
    }

    /**
     * Callbacks from deliver(): onFormatReady always comes first, then one of the other four,
     * depending on the result type and format.
     */
    public interface Listener {
        void onFormatReady(int width, int height, int planeCount, TextureFilter.Format format);
        void onBitmapReady(Bitmap bitmap);
        void onPlaneReady(ByteBuffer plane);
        void onTwoPlanesReady(ByteBuffer plane1, ByteBuffer plane2);
        void onThreePlanesReady(ByteBuffer plane0, ByteBuffer plane1, ByteBuffer plane2);
    }

}
