package com.elnenor.camera;

import static com.elnenor.camera.CameraJobsTest.field;
import static com.elnenor.camera.CameraJobsTest.frame;
import static com.elnenor.camera.CameraJobsTest.idle;
import static com.elnenor.camera.CameraJobsTest.openCamera;
import static com.elnenor.camera.CameraJobsTest.start;
import static com.elnenor.camera.CameraJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.elnenor.camera.widget.MoreLineItemView;
import com.elnenor.framework.PageNavigator;
import com.elnenor.resource.TeachLineDao;
import com.elnenor.resource.TeachLineRes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The big line image page: the camera's lines panel lists the server's posing line (theme 1501,
 * line 4101), a tap on it opens the line big, and the page's buttons collect it or take it to the camera.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {JpegCamera.class, app.gpu.GlRecorder.class})
public class BigLineJobTest {

    @BeforeClass
    public static void backend() {
        local.backend.LocalBackend.start();
    }

    /** Opens the camera, its lines panel, and taps the posing line; returns the big line page. Each wait is at most 30 s: a loaded machine is slow. */
    static LineImageBigPage openBigLine(Activity activity, CameraPage page) throws Exception {
        frame(page);
        idle(300);
        tap(activity.findViewById(activity.getResources().getIdentifier("icon_take_photo", "id", activity.getPackageName())));
        idle(1500);
        View item = null;
        for (int i = 0; i < 300 && item == null; i++) {
            Thread.sleep(50);
            idle(100);
            item = find((View) field(field(page, "uiController"), "lineView"), MoreLineItemView.class);
        }
        assertNotNull("the lines panel lists the posing line", item);
        item.performClick();
        // The line's material is downloaded first, then the camera page routes to the big page.
        for (int i = 0; i < 300 && !(PageNavigator.getCurrentPage(activity) instanceof LineImageBigPage); i++) {
            Thread.sleep(50);
            idle(100);
        }
        assertTrue(String.valueOf(PageNavigator.getCurrentPage(activity)),
                PageNavigator.getCurrentPage(activity) instanceof LineImageBigPage);
        idle(500);
        return (LineImageBigPage) PageNavigator.getCurrentPage(activity);
    }

    static View find(View v, Class<?> type) {
        if (type.isInstance(v) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View byId(View root, String name) {
        return root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
    }

    @Test
    public void aTappedPosingLineOpensBigAndItsTapTakesItToTheCamera() throws Exception {
        Activity activity = start();
        CameraPage camera = openCamera(activity);
        LineImageBigPage big = openBigLine(activity, camera);
        // The line's cover, in its 9:16 ratio over the screen's width, and its one difficulty star.
        View cover = byId(big, "big_line_img_cover");
        assertEquals(View.VISIBLE, byId(big, "big_line_layout_click").getVisibility());
        assertEquals(cover.getWidth() * 16 / 9, cover.getHeight(), 1);
        assertEquals(View.VISIBLE, byId(big, "big_line_img_star1").getVisibility());
        assertEquals(View.GONE, byId(big, "big_line_img_star2").getVisibility());
        tap(byId(big, "big_line_layout_click"));
        idle(1500);
        assertTrue(PageNavigator.getCurrentPage(activity) instanceof CameraPage);
        assertEquals("the camera takes the line", 4101, field(camera, "lineId"));
        assertEquals(true, field(camera, "isTeachLineMode"));
    }

    @Test
    public void collectMarksTheLineForThePanelsFirstPageAndAgainTakesItOff() throws Exception {
        Activity activity = start();
        CameraPage camera = openCamera(activity);
        LineImageBigPage big = openBigLine(activity, camera);
        tap(byId(big, "big_line_btn_collect"));
        idle(300);
        // The panel's first page (the user's own lines, theme 10001) reads the collected lines.
        java.util.ArrayList<TeachLineRes> mine = TeachLineDao.queryCollectedLines(activity, "10001");
        assertEquals(1, mine.size());
        assertEquals(4101, mine.get(0).m_id);
        tap(byId(big, "big_line_btn_collect"));
        idle(300);
        assertTrue(TeachLineDao.queryCollectedLines(activity, "10001").isEmpty());
        activity.onBackPressed();
        idle(1500);
        assertTrue(PageNavigator.getCurrentPage(activity) instanceof CameraPage);
    }

    /**
     * A line taken to the camera shows over the preview with its controls, beside the head bar, the
     * bottom bar and the shutter; the shutter takes a photo with it, the preview saves it, and the
     * camera comes back from the photo with its bars and the line.
     */
    @Test
    public void aLineTakenToTheCameraShowsWithItsControlsAndTheShutterTakesAPhotoWithIt() throws Exception {
        Activity activity = start();
        CameraPage camera = openCamera(activity);
        tap(byId(openBigLine(activity, camera), "big_line_layout_click"));
        idle(1500);
        CameraUIController ui = (CameraUIController) field(camera, "uiController");
        // The line and its cover load on the image loader's threads.
        for (int i = 0; i < 600 && (ui.previewImage.getDrawable() == null || ui.previewContent.getDrawable() == null); i++) {
            idle(100);
        }
        assertNotNull("the line over the preview", ui.previewImage.getDrawable());
        assertNotNull("the line's cover in its window", ui.previewContent.getDrawable());
        for (View v : new View[]{ui.previewImage, ui.previewFrame, byId(ui, "iv_line_flip"), byId(ui, "iv_line_zoom_out"), ui.headView, ui.bottomView, ui.shutterView}) {
            assertTrue(String.valueOf(v), v.isShown());
        }
        assertTrue("no dual-capture menu", ui.menuLayout == null || !ui.menuLayout.isShown());
        frame(camera);
        idle(500);
        CameraJobsTest.shootToThePreview(activity, camera);
        assertTrue(CameraJobsTest.saveFromThePreview(activity).length() > 0);
        activity.onBackPressed();
        idle(1000);
        assertTrue(PageNavigator.getCurrentPage(activity) == camera);
        for (View v : new View[]{ui.previewImage, byId(ui, "iv_line_flip"), byId(ui, "iv_line_zoom_out"), ui.headView, ui.bottomView, ui.shutterView}) {
            assertTrue(String.valueOf(v), v.isShown());
        }
        assertTrue("the lines panel stays closed", !ui.lineView.isShown());
    }
}
