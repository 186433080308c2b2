package com.elnenor.camera;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.elnenor.framework.PageNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {JpegCamera.class, app.gpu.GlRecorder.class})
public class ExploreCameraTest {
    static Object field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (c != null) {
            try { Field f = c.getDeclaredField(name); f.setAccessible(true); return f.get(o); } catch (NoSuchFieldException e) { c = c.getSuperclass(); }
        }
        return "<none>";
    }
    static void idle(int ms) throws Exception {
        for (int i = 0; i < ms / 100; i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); }
    }

    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        Activity activity = CameraPageJobTest.start();
        new com.elnenor.home.site.HomeSite().openCamera(activity);
        idle(2000);
        CameraPage page = (CameraPage) PageNavigator.getCurrentPage(activity);
        SurfaceView rv = (SurfaceView) field(page, "renderView");
        final SurfaceHolder fake = shadowOf(rv).getFakeSurfaceHolder();
        final android.view.Surface surface = new android.view.Surface(new android.graphics.SurfaceTexture(7));
        SurfaceHolder holder = (SurfaceHolder) java.lang.reflect.Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class[]{SurfaceHolder.class},
                (proxy, m, args) -> m.getName().equals("getSurface") ? surface : m.invoke(fake, args));
        for (SurfaceHolder.Callback cb : shadowOf(rv).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(holder);
            cb.surfaceChanged(holder, 1, rv.getWidth(), rv.getHeight());
        }
        idle(2000);
        Object helper = ((com.elnenor.render.CameraSurfaceView) rv).getRenderHelper();
        System.out.println("X helper camThread=" + field(helper, "cameraThread") + " renderThread=" + field(helper, "renderThread") + " last=" + JpegCamera.last);
        if (JpegCamera.last != null) JpegCamera.frame();
        idle(1000);
        System.out.println("X frameReceived=" + field(page, "frameReceived") + " cameraMode=" + field(page, "cameraMode"));
        View shutter = (View) field(field(page, "uiController"), "shutterView");
        long t = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(1000);
        for (int i = 0; i < 5; i++) { JpegCamera.frame(); idle(300); }
        idle(2000);
        System.out.println("X renderManager=" + ((com.elnenor.render.RenderThread) field(helper, "renderThread")).getRenderManager() + " activePointer=" + field(page, "activePointer"));
        Object rt = field(helper, "renderThread");
        for (String f : new String[]{"pendingTasks", "sizeChanged", "skipFrames", "renderState", "initialized", "released", "renderFlag", "frameProcessor", "pendingFrame"}) System.out.println("X rt." + f + "=" + field(rt, f));
        System.out.println("X helper.needsUpdate=" + field(helper, "needsUpdate") + " dataLength=" + field(helper, "dataLength"));
        System.out.println("X toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " countdown=" + field(page, "countdownValue") + "/" + field(page, "countdownSeconds") + " previewing=" + JpegCamera.last.isPreviewing());
        System.out.println("X pictures=" + JpegCamera.pictures + " top=" + PageNavigator.getCurrentPage(activity) + " previewBitmap=" + field(page, "previewBitmap") + " sourcePath=" + field(page, "sourcePath"));
    }
}
