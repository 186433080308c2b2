/*
 * Loads a Bitmap and its size from an asset path, a file path, a Bitmap or an Integer during
 * process(), using volatile fields so another thread can read the results. deliver() first reports
 * the size through onSizeChanged, then the Bitmap if one was made. detach() drops the bitmap and
 * the listener, and cancels the task if it is still queued.
 */
package com.elnenor.videotemplatelibs.template.render.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elnenor.videotemplatelibs.template.utils.BackgroundTask;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

import java.io.IOException;
import java.io.InputStream;

public class ImageLoadTask extends BackgroundTask {

    private volatile Object source;
    private volatile Listener listener;
    private volatile int width;
    private volatile int height;
    /**
     * Typed as Object and checked with instanceof in deliver().
     */
    private volatile Object bitmap;

    public ImageLoadTask(Context context, Listener listener) {
        super(context);
        this.listener = listener;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    @Override public void process() {
        // Swallowing any Throwable lets BackgroundTask.run still set the finished state.
        try {
            decodeSource();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override public void detach() {
        super.detach();
        if (null != bitmap) {
            bitmap = null;
        }
        listener = null;
    }

    @Override public void deliver() {
        if (null != listener) {
            // Called even when no bitmap was loaded. The values are then 0 x 0 before the first
            // success, or the last loaded size.
            listener.onSizeChanged(width, height);
            if (null != bitmap && bitmap instanceof Bitmap) {
                listener.onBitmapReady((Bitmap)bitmap);
            }
        }
    }

    private void decodeSource() {
        if (null != source) {
            if (source instanceof String) {
                if (((String)source).startsWith("file:///android_asset/")) {
                    InputStream is = null;
                    try {
                        int index = ((String)source).indexOf("/android_asset/");
                        String filename = ((String)source).substring(index + 15);
                        is = getContext().getAssets().open(filename);
                        bitmap = BitmapFactory.decodeStream(is);
                        width = ((Bitmap)bitmap).getWidth();
                        height = ((Bitmap)bitmap).getHeight();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (is != null) {
                            try { is.close(); } catch (IOException e) { e.printStackTrace(); }
                        }
                    }
                } else {
                    // A path that does not exist leaves bitmap and size from any earlier run.
                    if (FileUtils2.isExistingFile((String)source)) {
                        // Needs the Context given to the constructor to be an Activity.
                        bitmap = cn.garmevio.imagecore.Utils.DecodeShowImage((Activity) getContext(), source, 0, -1.0F, 0);
                        width = ((Bitmap)bitmap).getWidth();
                        height = ((Bitmap)bitmap).getHeight();
                    }
                }
            } else if (source instanceof Bitmap) {
                bitmap = source;
                width = ((Bitmap)source).getWidth();
                height = ((Bitmap)source).getHeight();
            } else if (source instanceof Integer) {
                // An Integer source goes to the same helper as file paths, with the same
                // arguments.
                bitmap = cn.garmevio.imagecore.Utils.DecodeShowImage((Activity) getContext(), source, 0, -1.0F, 0);
                width = ((Bitmap)bitmap).getWidth();
                height = ((Bitmap)bitmap).getHeight();
            }
        }
    }

    public interface Listener {
        void onSizeChanged(int width, int height);
        void onBitmapReady(Bitmap bitmap);
    }

}
