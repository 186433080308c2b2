package com.elnenor.camera;

import static com.elnenor.camera.CameraJobsTest.field;
import static com.elnenor.camera.CameraJobsTest.frame;
import static com.elnenor.camera.CameraJobsTest.idle;
import static com.elnenor.camera.CameraJobsTest.openCamera;
import static com.elnenor.camera.CameraJobsTest.start;
import static com.elnenor.camera.CameraJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The camera page's beauty and shape panel and its posing lines panel, on the stand-ins of CameraJobsTest. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {JpegCamera.class, app.gpu.GlRecorder.class})
public class CameraMoreJobsTest {

    /** The app's backend (stubs/local/backend), which serves the posing lines. */
    @BeforeClass
    public static void backend() {
        local.backend.LocalBackend.start();
    }

    @Test
    public void shapeButtonOpensTheBeautyPanelAndItsSliderSetsTheBeauty() throws Exception {
        Activity activity = start();
        CameraPage page = openCamera(activity);
        frame(page);
        idle(300);
        tap(activity.findViewById(activity.getResources().getIdentifier("icon_filter", "id", activity.getPackageName())));
        idle(800);
        Object faceView = field(field(page, "uiController"), "faceView");
        assertNotNull("the beauty and shape panel is open", faceView);
        assertEquals(View.VISIBLE, ((View) faceView).getVisibility());
        // The slider of the first item (smoothing), dragged to 4 of 8 and let go.
        com.elnenor.camera.widget.RateView.LineChangeListener slider =
                (com.elnenor.camera.widget.RateView.LineChangeListener) field(faceView, "rateListener");
        slider.onValueChanged(4f, 2);
        slider.onValueChanged(4f, 1);
        // At least 5 frames, then until the render thread took it (at most 30 s: a loaded machine is slow).
        for (int i = 0; i < 300 && (i < 5 || Math.abs((Float) field(page, "beautyStrength") - 0.5f) > 0.001f); i++) {
            frame(page);
            idle(200);
        }
        assertEquals(0.5f, ((com.elnenor.camera.bean.BeautyShapeBean) field(page, "beautyShape")).clean, 0.001f);
        assertEquals("the render thread took the new smoothing", 0.5f, (Float) field(page, "beautyStrength"), 0.001f);
    }

    @Test
    public void lineButtonOpensThePosingLinesPanelOnItsFirstTheme() throws Exception {
        Activity activity = start();
        CameraPage page = openCamera(activity);
        frame(page);
        idle(300);
        tap(activity.findViewById(activity.getResources().getIdentifier("icon_take_photo", "id", activity.getPackageName())));
        idle(1500);
        com.elnenor.camera.widget.CameraLineViewV2 lineView =
                (com.elnenor.camera.widget.CameraLineViewV2) field(field(page, "uiController"), "lineView");
        assertNotNull("the lines panel is open", lineView);
        assertEquals(View.VISIBLE, lineView.getVisibility());
        // The first page lists the posing lines that the server's theme brought, so its empty view is hidden.
        Object holder = lineView.lineImage.viewPager.getChildAt(0).getTag();
        for (int i = 0; i < 300 && ((View) field(holder, "emptyView")).getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            idle(100);
        }
        assertEquals(View.GONE, ((View) field(holder, "emptyView")).getVisibility());
    }
}
