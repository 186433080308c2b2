/*
 * Turns an existing file path into a Bitmap with BitmapFactory, or passes a given Bitmap through,
 * during process(). deliver() hands the result to the Listener with width and height. deliver()
 * then clears the result, so each decode is reported once.
 */
package com.elnenor.videotemplatelibs.template.render.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.elnenor.videotemplatelibs.template.utils.BackgroundTask;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

import java.nio.ByteBuffer;

public class ImageDecodeTask extends BackgroundTask {

    private int width;
    private int height;
    private Object source;
    private Object result;
    private Listener listener;

    public ImageDecodeTask(Context context, Listener listener) {
        super(context);
        this.listener = listener;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    @Override public void detach() {
        super.detach();
        listener = null;
    }

    @Override public void process() {
        decode(source);
    }

    @Override public void deliver() {
        if (null != listener) {
            if (null != result) {
                if (result instanceof Bitmap) {
                    listener.onBitmapDecoded((Bitmap)result, width, height);
                } else if (result instanceof ByteBuffer) {
                    listener.onBufferDecoded((ByteBuffer)result, width, height);
                }
            }
            // Cleared only while a listener is set. A later deliver() with no new process()
            // reports nothing.
            result = null;
        }
    }

    private void decode(Object obj) {
        if (null != obj) {
            if (obj instanceof String) {
                String pathOrUrl = (String)obj;
                // An empty or missing path falls through. A String is never a Bitmap, so result
                // keeps its earlier value.
                if (!TextUtils.isEmpty(pathOrUrl) && FileUtils2.isExistingFile(pathOrUrl)) {
                    // decodeFile gives null for a file it cannot decode, and deliver() then sends
                    // nothing.
                    result = BitmapFactory.decodeFile(pathOrUrl);
                    return;
                }
            }
            if (obj instanceof Bitmap) {
                result = obj;
            }
        }
    }

    public interface Listener {
        void onBitmapDecoded(Bitmap bitmap, int sampleWidth, int sampleHeight);
        void onBufferDecoded(ByteBuffer buffer, int sampleWidth, int sampleHeight);
    }

}
