package com.elnenor.camera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import cn.garmevio.framework.IPage;

import com.elnenor.framework.PageNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The camera page job, from the start: the launcher activity, then the home page's camera entry
 * (HomeSite.openCamera, what its camera icon does), to the camera page on Robolectric's camera.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraPageJobTest {

    static Activity start() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        android.app.Application app = RuntimeEnvironment.getApplication();
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(asked == null ? new String[0] : asked);
        com.elnenor.exception.MyApplication.initWithContext(app); // TEMP until CamHomme does it
        Class<? extends Activity> launcher = Class.forName("com.elnenor.mancamera2017.CamHomme").asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(launcher).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return c.get();
    }

    @Test
    public void homeCameraEntryOpensTheCameraPage() throws Exception {
        Activity activity = start();
        System.out.println("top before: " + PageNavigator.getCurrentPage(activity));
        new com.elnenor.home.site.HomeSite().openCamera(activity);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        IPage top = PageNavigator.getCurrentPage(activity);
        System.out.println("top after: " + top);
        assertTrue(String.valueOf(top), top instanceof CameraPage);
    }
}
