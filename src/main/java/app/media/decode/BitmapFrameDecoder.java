/*
 * Loads one image as a Bitmap on a background thread, started from the constructor and from reset,
 * and hands it out as the only frame. nextFrame waits by polling every 2 ms until the load
 * finishes, the decoder is released, or the path is neither an existing file nor an asset path.
 * The volatile fields bitmap, decoded and released are shared between the loader thread and
 * callers. release drops the bitmap, and a load that finishes after release discards its result.
 * Seeking does nothing and the start time is always 0.
 */
package app.media.decode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videotemplatelibs.rhythm.BitmapLoader;
import com.elnenor.videotemplatelibs.utils.DebugLog;

import java.io.File;

/**
 * 图片解码
 */
public class BitmapFrameDecoder implements FrameDecoder, Runnable {

    private String path;
    private Context context;

    /**
     * Upper size bound passed to BitmapLoader, set by computeMaxSize.
     */
    private int maxSize;

    private volatile Bitmap bitmap;
    private volatile boolean decoded;
    private volatile boolean released;

    public BitmapFrameDecoder(Context context, String path) {
        this(context, path, 960);
    }

    private int computeMaxSize(Context context, int maxSize) {
        // Example: a requested 0 falls back to 960, which a 720-wide screen lowers to 720; a
        // requested 1280 on a 1080-wide screen gives 1080.
        maxSize = maxSize > 0 ? maxSize : 960;
        ShareData.InitData(context);
        int actualWidth = ShareData.m_screenRealWidth;
        actualWidth = actualWidth > 0 ? actualWidth : 960;
        maxSize = Math.min(actualWidth, maxSize);
        return maxSize;
    }

    private boolean isAssetPath(String path) {
        return !TextUtils.isEmpty(path) && path.startsWith("file:///android_asset/");
    }


    @Override
    public void release() {
        DebugLog.log("BitmapFrameDecoder", "*** release()");
        released = true;
        bitmap = null;
    }

    @Override
    public boolean reset() {
        // The flags are cleared here; a new load is started if no bitmap is held.
        released = false;
        decoded = false;
        // A new loader thread starts only when no bitmap is held, as after release; otherwise the
        // held bitmap is reused.
        if (bitmap == null) {
            new Thread(this).start();
        }
        return true;
    }

    public BitmapFrameDecoder(Context context, String path, int maxSize) {
        maxSize = computeMaxSize(context, maxSize);
        this.maxSize = maxSize;
        this.path = path;
        this.context = context;
        new Thread(this).start();
    }

    @Override
    public void run() {
        if (!released) {
            // The context is cast to Activity for the loader. With a null context the load is
            // skipped and decoded stays false.
            if (context != null) {
                long start = System.currentTimeMillis();
                bitmap = BitmapLoader.loadBitmap((Activity) context, path, maxSize);
                long us = System.currentTimeMillis() - start;
                DebugLog.log("BitmapFrameDecoder", "*** DecodeBitmap use: " + us);
                // decoded is set even when the loader returns null, which ends nextFrame's wait.
                // The released check then drops a result that finished after release.
                decoded = true;
                if (released) {
                    bitmap = null;
                }
            }
        }
    }

    private boolean isValidPath(String path) {
        return !TextUtils.isEmpty(path) && (new File(path).exists() && !new File(path).isDirectory()
                || isAssetPath(path));
    }

    @Override
    public Object nextFrame() {
        if (bitmap == null && !released) {
            // The wait ends when the bitmap arrives, the path is invalid, decoding has finished or
            // the decoder is released; an interrupt breaks out and returns whatever is held,
            // possibly null.
            for (; bitmap == null && isValidPath(path) && !decoded && !released  ; ) {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    DebugLog.log("BitmapFrameDecoder", "*** error:" + e.getMessage());
                    break;
                }
            }
        }
        return bitmap;
    }

    @Override
    public boolean seekTo(int ms) {
        return true;
    }

    @Override
    public int getStartTime() {
        return 0;
    }
}
