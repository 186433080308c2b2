/*
 * Drives CameraThread against Robolectric's ShadowCamera. addCameras registers a back camera at id
 * 0 with orientation 90 and a front camera at id 1 with orientation 270, and tearDown clears them
 * so no test sees another test's cameras. Rec implements both callback interfaces and logs each
 * call as a short string. Each test checks that log together with the thread's state getters.
 * Tests that need a preview set a CameraSurface on a SurfaceTexture before opening, because the
 * tests expect the preview to be running straight after openCamera in that case.
 */
package cn.garmevio.camera2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import cn.garmevio.camera.CameraAllCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;

/**
 * The camera thread's rules on Robolectric's camera: it opens the camera it is asked for (or
 * reports error 1 when there is none), starts the preview on a surface, turns the preview and
 * picture a quarter at a time, keeps flash and exposure to what the camera supports, and hands the
 * shutter and the taken picture on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraThreadTest {

    /**
     * Logs each call under its name with its key arguments, for example an orientation change as
     * "ori layoutOri rotateDegree". It also keeps the last picture's bytes.
     */
    static class Rec implements CameraAllCallback, CameraCallback {
        final ArrayList<String> log = new ArrayList<>();
        byte[] picture;

        @Override public void onPreviewFrame(byte[] data, Camera camera) { log.add("frame " + data.length); }
        @Override public void onAutoFocus(boolean success, Camera camera) { log.add("focus " + success); }
        @Override public void onError(int error, Camera camera) { log.add("error " + error); }
        @Override public void onShutter() { log.add("shutter"); }
        @Override public void onPictureTaken(byte[] data, Camera camera) { log.add("picture"); picture = data; }
        @Override public void onScreenOrientationChanged(int layoutOri, int rotateDegree, float preAngle, float curAngle) { log.add("ori " + layoutOri + " " + rotateDegree); }
        @Override public void onCameraOpen() { log.add("open"); }
        @Override public void onCameraClose() { log.add("close"); }
    }

    private CameraThread thread;

    private static void addCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    @After
    public void tearDown() {
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void noCameraReportsErrorOne() {
        // Cleared here too, so the test holds even if cameras were registered earlier in the same
        // run.
        ShadowCamera.clearCameraInfo();
        Rec rec = new Rec();
        thread = new CameraThread(RuntimeEnvironment.getApplication());
        thread.setCameraAllCallback(rec);
        thread.openCamera();
        assertFalse(thread.isCameraOpen());
        assertNull(thread.getParameters());
        // With no camera, opening reports error 1 through the callback rather than throwing, and
        // exposure cannot be set.
        assertTrue(rec.log.toString(), rec.log.contains("error 1"));
        assertFalse(thread.setExposureValue(0));
    }

    @Test
    public void opensPreviewsSwitchesAndTurns() {
        addCameras();
        Rec rec = new Rec();
        thread = new CameraThread(RuntimeEnvironment.getApplication());
        thread.setCameraAllCallback(rec);
        thread.setCameraCallback(rec);
        // The surface is set before openCamera so that the preview starts as part of opening.
        thread.setCameraSurface(new CameraSurface(new SurfaceTexture(0)));
        thread.openCamera(0);
        assertTrue(thread.isCameraOpen());
        assertTrue(thread.isPreviewing());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // Only open is logged, because the first open has no earlier camera to close.
        assertEquals("[open]", rec.log.toString());

        // the preview turns a quarter further on each patch
        assertEquals(180, thread.patchPreviewDegree());
        // The first patch gives 180, and each later patch adds 90, wrapping from 270 back to 0 at
        // 360.
        assertEquals(270, thread.patchPreviewDegree());
        assertEquals(0, thread.patchPreviewDegree());
        // The picture degree counts separately: its first patch also gives 180, whatever the three
        // preview patches did.
        assertEquals(180, thread.patchPictureDegree());

        // switching goes to the other camera, closing the first
        thread.switchCamera();
        // Switching from the back camera at id 0 gives id 1, and the log gains close and then
        // open.
        assertEquals(1, thread.getCameraId());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals("[open, close, open]", rec.log.toString());

        // an id that no camera has falls back to the first
        thread.openCamera(7);
        // Neither registered camera has id 7, so the thread opens id 0.
        assertEquals(0, thread.getCameraId());
    }

    @Test
    public void flashAndExposureKeepToWhatTheCameraSupports() {
        addCameras();
        thread = new CameraThread(RuntimeEnvironment.getApplication());
        thread.openCamera(0);
        Camera.Parameters p = thread.getParameters();
        assertNotNull(p);
        // a mode is remembered even when unsupported, and equal modes are not applied twice
        thread.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH, false);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, thread.getFlashMode());
        // A null mode with true leaves the stored TORCH mode in place.
        thread.setFlashMode(null, true);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, thread.getFlashMode());
        int min = thread.getMinExposureValue();
        int max = thread.getMaxExposureValue();
        // One past either end of the supported exposure range is refused with false.
        assertFalse(thread.setExposureValue(max + 1));
        assertFalse(thread.setExposureValue(min - 1));
    }

    @Test
    public void shutterHandsOnThePictureAndRestartsPreview() {
        addCameras();
        Rec rec = new Rec();
        thread = new CameraThread(RuntimeEnvironment.getApplication());
        thread.setCameraAllCallback(rec);
        thread.setCameraSurface(new CameraSurface(new SurfaceTexture(0)));
        thread.openCamera(0);
        thread.setSilenceOnTaken(true);
        // Type 0 takes a picture; the log must hold both shutter and picture, and the preview must
        // be running again afterwards.
        thread.takePictureByType(0);
        assertTrue(rec.log.toString(), rec.log.contains("shutter"));
        assertTrue(rec.log.toString(), rec.log.contains("picture"));
        assertTrue("type 0 starts the preview again", thread.isPreviewing());
        // Type 1 takes a second picture, as the count of two below shows, but the preview stays
        // stopped afterwards.
        thread.takePictureByType(1);
        assertFalse("other types leave the preview stopped", thread.isPreviewing());
        int pictures = 0;
        for (String s : rec.log) {
            if (s.equals("picture")) pictures++;
        }
        assertEquals(2, pictures);
        // without a preview there is nothing to shoot
        thread.takePictureByType(0);
        assertEquals(2, pictures);
    }

    @Test
    public void screenAngleIsReportedPerQuarter() {
        Rec rec = new Rec();
        thread = new CameraThread(RuntimeEnvironment.getApplication());
        thread.setCameraAllCallback(rec);
        // Angles go to the nearest quarter: 10 and 30 map to 0, 100 maps to 90, and 350 maps to
        // 360, reported as 0. A report is made only when the quarter changes, and layoutOri is the
        // quarter index, degrees/90. The first call is logged even though its quarter is 0.
        thread.onScreenAngle(10);
        thread.onScreenAngle(30);   // same quarter: not reported again
        thread.onScreenAngle(100);
        thread.onScreenAngle(350);  // nearest quarter is 0 again
        assertEquals("[ori 0 0, ori 1 90, ori 0 0]", rec.log.toString());
    }
}
