package com.elnenor.camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * Test stand-in for the camera device: Robolectric's camera, except that a picture is a real JPEG
 * (a solid picture of the camera's picture size) and the last camera that started its preview is
 * kept, so a test (or the start, as time passes) can hand it preview frames: the preview data and
 * the preview texture's new frame, as a device delivers them.
 */
@Implements(Camera.class)
public class JpegCamera extends ShadowCamera {
    static volatile JpegCamera last;
    static volatile int pictures;
    @RealObject private Camera real;
    private volatile SurfaceTexture texture;

    @Implementation
    protected void setPreviewTexture(SurfaceTexture texture) {
        this.texture = texture;
    }

    @Implementation
    protected void startPreview() {
        super.startPreview();
        last = this;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        pictures++;
        if (shutter != null) shutter.onShutter();
        Camera.Size size = getParameters().getPictureSize();
        Bitmap b = Bitmap.createBitmap(size != null ? size.width : 640, size != null ? size.height : 480, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 60, 40));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        if (jpeg != null) jpeg.onPictureTaken(out.toByteArray(), real);
    }

    Camera.Parameters params() {
        return getParameters();
    }

    /**
     * One preview frame of the camera that is previewing, if any: its NV21 data of the preview size
     * to the preview callback, and the new frame to the listener of the texture it previews into
     * (what the native side of a SurfaceTexture does).
     */
    public static void frame() {
        JpegCamera c = last;
        if (c == null || !c.isPreviewing() || c.isReleased()) return;
        Camera.Size s = c.getParameters().getPreviewSize();
        int w = s != null ? s.width : 640, h = s != null ? s.height : 480;
        c.invokePreviewCallback(new byte[w * h * 3 / 2]);
        SurfaceTexture t = c.texture;
        if (t != null) {
            try {
                Method post = SurfaceTexture.class.getDeclaredMethod("postEventFromNative", WeakReference.class);
                post.setAccessible(true);
                post.invoke(null, new WeakReference<>(t));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
