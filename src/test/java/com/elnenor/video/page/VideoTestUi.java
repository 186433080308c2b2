package com.elnenor.video.page;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenor.booting.BootImgPageV2;
import com.elnenor.exception.MyApplication;
import com.elnenor.framework.PageNavigator;
import com.elnenor.mancamera2017.CamHomme;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the video tests do as a user and a device do: start the home, give surfaces, tap, wait. */
public class VideoTestUi {
    /**
     * The home, after the user allowed what the manifest asks for (the app then sets up its storage)
     * and the boot page has passed. Tests that call it run with native graphics, so that the boot
     * ad on disk is read as the picture it is.
     */
    public static Activity home() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        MyApplication.initWithContext(app);
        nativeGraphicsOnMainThread();
        Activity home = Robolectric.buildActivity(CamHomme.class).setup().get();
        // the boot page (and its ad) first, as at every start
        waitFor(() -> !(PageNavigator.getTopPage(home) instanceof BootImgPageV2));
        return home;
    }

    /**
     * Robolectric's native graphics runtime looks its JNI classes up at the first file decode. Done
     * first on a worker thread (Glide decoding a filter's picture), the lookup fails and the JVM
     * aborts ("Class not found: java/nio/DoubleBuffer"), so the main thread decodes a file first.
     */
    private static void nativeGraphicsOnMainThread() throws IOException {
        File any = File.createTempFile("any", ".png");
        try (FileInputStream in = new FileInputStream(any)) {
            BitmapFactory.decodeFileDescriptor(in.getFD());
        } finally {
            any.delete();
        }
    }

    /** Runs the main looper until done holds (worker threads run meanwhile); at most 30 s, as a loaded machine is slow. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** The device hands each TextureView its SurfaceTexture once the view is up. */
    public static void giveSurfaces(View v) {
        if (v instanceof TextureView && ((TextureView) v).getSurfaceTextureListener() != null) {
            ((TextureView) v).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(1), 1080, 1080);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) giveSurfaces(((ViewGroup) v).getChildAt(i));
        }
    }

    public static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger down and up on the view. */
    public static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0);
        v.dispatchTouchEvent(down);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        v.dispatchTouchEvent(up);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        down.recycle();
        up.recycle();
    }
}
