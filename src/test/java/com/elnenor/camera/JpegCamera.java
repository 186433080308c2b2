package com.elnenor.camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * Test stand-in for the camera device: Robolectric's camera, except that a picture is a real JPEG
 * (a solid picture of the camera's picture size) and the last camera that started its preview is
 * kept, so a test can hand it preview frames.
 */
@Implements(Camera.class)
public class JpegCamera extends ShadowCamera {
    static volatile JpegCamera last;
    static volatile int pictures;
    @RealObject private Camera real;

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

    /** One preview frame (NV21) of the current preview size, as the device would deliver it. */
    static void frame() {
        JpegCamera c = last;
        Camera.Size s = c.getParameters().getPreviewSize();
        int w = s != null ? s.width : 640, h = s != null ? s.height : 480;
        c.invokePreviewCallback(new byte[w * h * 3 / 2]);
    }
}
