/*
 * Two Robolectric tests drive the selfie flow through the real UI with the JpegCamera and
 * GlRecorder shadows, using the helpers from CameraJobsTest and BigLineJobTest.find. Because pages
 * open after delays, each test waits in bounded polling loops of at most 300 rounds that run the
 * main looper, not in one fixed wait. The first test writes settings and the debug config before
 * it starts the activity, then reaches the selfie guide from the left menu. The second test enters
 * through HomeSite.openSelfie, takes a photo on the camera page, then answers the hint dialog that
 * appears on the selfie page.
 */
package com.elnenor.camera;

import static com.elnenor.camera.CameraJobsTest.attachSurface;
import static com.elnenor.camera.CameraJobsTest.field;
import static com.elnenor.camera.CameraJobsTest.frame;
import static com.elnenor.camera.CameraJobsTest.idle;
import static com.elnenor.camera.CameraJobsTest.start;
import static com.elnenor.camera.CameraJobsTest.tap;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.elnenor.framework.PageNavigator;
import com.elnenor.selfie.SelfiePage;
import com.elnenor.selfie.c.CancelHintDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The selfie pages: the home's left menu opens them in the test environment (the mode the settings'
 * hidden chooser sets); on a photo where the face tracker finds no face (its stand-in's licence
 * check refuses) the selfie page's own fallback asks to give the selfie up, and OK leads back to the camera.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {JpegCamera.class, app.gpu.GlRecorder.class})
public class SelfieJobsTest {

    @Test
    public void inTheTestEnvironmentTheLeftMenusSelfieEntryOpensTheSelfieGuide() throws Exception {
        // These settings are stored and saved before start(), so the activity reads them when it
        // launches; the later check on the selfie entry relies on the debug flag being set here.
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        com.elnenor.setting.SettingCache.putString(context, "app_first_install_open", "false");
        com.elnenor.setting.SettingCache.save(context);
        com.elnenor.framework.AppHolder.getInstance().SaveVerCode();
        app.server.ConfigStorage.setDebug(context, true);
        Activity activity = start();
        View menu = null;
        // Up to 300 rounds of 200 ms of looper time, until a LeftMenuPage2 appears in the window's
        // view tree; if none appears, menu stays null and the reflective read below fails.
        for (int i = 0; i < 300 && menu == null; i++) {
            idle(200);
            menu = BigLineJobTest.find(activity.getWindow().getDecorView(), com.elnenor.home.LeftMenuPage2.class);
        }
        // The entry is read by reflection, so a null or hidden item fails the assertion rather
        // than throwing.
        View entry = (View) field(menu, "testItem");
        assertTrue("the selfie entry shows in the test environment", entry != null && entry.isShown());
        tap(entry);
        idle(1500);
        assertTrue(String.valueOf(PageNavigator.getCurrentPage(activity)),
                PageNavigator.getCurrentPage(activity) instanceof com.elnenor.selfie.SelfieGuidePage);
    }

    @Test
    public void aSelfieWithNoFaceAsksToGiveItUpAndOkGoesBackToTheCamera() throws Exception {
        Activity activity = start();
        // This opens the selfie flow directly with an empty parameter map, without going through
        // the menu.
        new com.elnenor.home.site.HomeSite().openSelfie(activity, new java.util.HashMap<String, Object>());
        idle(1500);
        tap((View) field(PageNavigator.getCurrentPage(activity), "bottomBar"));
        idle(2000);
        // From here on the test uses the page that attachSurface returns, and every frame and tap
        // goes to that page.
        CameraPage camera = attachSurface((CameraPage) PageNavigator.getCurrentPage(activity));
        frame(camera);
        idle(500);
        tap((View) field(field(camera, "uiController"), "shutterView"));
        // The loop keeps feeding preview frames while it waits, because the shot may need frames
        // in order to finish; each round sleeps 50 ms of real time and runs 100 ms of looper time.
        for (int i = 0; i < 300 && !(PageNavigator.getCurrentPage(activity) instanceof SelfiePage); i++) {
            frame(camera);
            Thread.sleep(50);
            idle(100);
        }
        assertTrue(String.valueOf(PageNavigator.getCurrentPage(activity)), PageNavigator.getCurrentPage(activity) instanceof SelfiePage);
        idle(1000);
        // The dialog must be the newest one that Robolectric recorded, it must be a
        // CancelHintDialog, and it must still be showing.
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(hint), hint instanceof CancelHintDialog && hint.isShowing());
        tap((View) field(hint, "confirmButton"));
        idle(1500);
        assertTrue(!hint.isShowing());
        assertTrue(String.valueOf(PageNavigator.getCurrentPage(activity)), PageNavigator.getCurrentPage(activity) instanceof CameraPage);
    }
}
