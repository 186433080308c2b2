/*
 * Robolectric tests that drive the camera page from app launch through shooting, saving, recording
 * and filter choice, plus a few direct checks on camera widgets. The static helpers are meant to
 * be used in order: prepare resets shared JpegCamera counters and sets up cameras, storage and
 * permissions; launch starts the CamHomme launcher; openCamera or attachSurface hands the render
 * view a surface. After that, tests push frames and alternate real sleeps with main-looper idling
 * so background threads and posted messages both advance. BigLineJobTest imports start,
 * openCamera, frame, idle, tap and field, so changing their timing or signatures affects both
 * classes.
 */
package com.elnenor.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.elnenor.framework.PageNavigator;
import com.elnenor.setting.SettingCache;
import com.elnenor.utils.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

/**
 * The camera page's jobs from the start: the launcher activity, the home page's camera entry
 * (HomeSite.openCamera, what its camera icon does), the camera page on the camera stand-in
 * (JpegCamera), the GL and EGL driver stand-ins (GlRecorder, EglDriver) and the phone's media
 * encoder and muxer (com.elnenor.media.PhoneEncoder, PhoneVideos); the system gives the render view
 * its surface and the camera device its frames.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {JpegCamera.class, app.gpu.GlRecorder.class, app.gpu.EglDriver.class, com.elnenor.media.PhoneVideos.class,
        com.elnenor.media.PhoneVideos.Retriever.class, com.elnenor.media.PhoneEncoder.class, com.elnenor.media.PhoneEncoder.Presenter.class})
public class CameraJobsTest {

    // prepare must run before launch, because the activity reads cameras, permissions and the
    // application init as it is created; a null intent gives the launcher's plain start.
    static Activity start() throws Exception {
        prepare();
        return launch(null);
    }

    /** The device: two cameras, storage, and the permissions granted. */
    static void prepare() throws Exception {
        // JpegCamera keeps static state across tests in the same JVM. Clearing last and pictures
        // makes assertions such as "pictures == 1" count only this test's shots, and lets a test
        // see a camera opened anew.
        JpegCamera.last = null;
        JpegCamera.pictures = 0;
        // The timer setting lives as long as the app's process: each test starts a new one.
        Field timer = CameraPage.class.getDeclaredField("countdownSeconds");
        timer.setAccessible(true);
        // The receiver is null because the field is static. 0 makes the shutter fire at once,
        // which tests that expect a picture within idle(1000) depend on; switchToTheBackCamera...
        // sets it to 3.
        timer.setInt(null, 0);
        // Camera id 0 is the back camera and id 1 the front one. Tests check
        // ShadowCamera.getLastOpenedCameraId against these numbers, 1 for the default front camera
        // and 0 after the switch, so reordering these lines breaks them.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        // External storage is reported mounted, and StatFs for its directory reports 100000 blocks
        // in total with 90000 free and 90000 available. Code that checks storage state or free
        // space before saving therefore sees a usable volume.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        Application app = RuntimeEnvironment.getApplication();
        // Every permission the manifest requests is granted, so no runtime permission prompt stops
        // the camera. A manifest with no requested permissions yields null here, which is turned
        // into an empty array before it reaches grantPermissions.
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(asked == null ? new String[0] : asked);
        // Application init runs last, after cameras, storage and permissions are in place.
        com.elnenor.exception.MyApplication.initWithContext(app);
    }

    static Activity launch(android.content.Intent intent) throws Exception {
        // The launcher is looked up by name and checked with asSubclass, which throws
        // ClassCastException if the class is not an Activity.
        Class<? extends Activity> launcher = Class.forName("com.elnenor.mancamera2017.CamHomme").asSubclass(Activity.class);
        Activity activity = (intent == null ? Robolectric.buildActivity(launcher) : Robolectric.buildActivity(launcher, intent)).setup().get();
        // Three seconds of main-looper time run the startup messages, such as page routing, before
        // callers read PageNavigator.getCurrentPage.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return activity;
    }

    static Object field(Object o, String name) throws Exception {
        // The search starts at the runtime class and walks up through its superclasses, so private
        // fields declared in a base class are found. The first class declaring the name wins,
        // which means a subclass field hides a same-named superclass field.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                // Primitives come back boxed, so assertEquals(3, field(page, "countdownSeconds"))
                // compares two Integers through the Object overload.
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // This is reached only after Object itself has been searched without a match.
        throw new NoSuchFieldException(name);
    }

    static void idle(int ms) throws Exception {
        // The loop runs ms / 100 rounds with integer division. idle(1500) gives 15 rounds, which
        // advance the looper 1500 ms while sleeping about 750 ms of real time, and idle(50) does
        // nothing. The real sleep lets render, loader and timer threads run; the looper step runs
        // the main-thread messages they post, including delayed ones.
        for (int i = 0; i < ms / 100; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Opens the camera page from home and gives its render view a surface, as the system does. */
    static CameraPage openCamera(Activity activity) throws Exception {
        // The camera is opened the way the home page's camera entry does it. The 2 s idle lets the
        // navigation finish, and the cast fails if anything other than a CameraPage is on top.
        new com.elnenor.home.site.HomeSite().openCamera(activity);
        idle(2000);
        return attachSurface((CameraPage) PageNavigator.getCurrentPage(activity));
    }

    static CameraPage attachSurface(CameraPage page) throws Exception {
        // renderView must be a SurfaceView, otherwise the cast throws. The shadow's
        // FakeSurfaceHolder supplies the registered callbacks and every holder call except
        // getSurface.
        SurfaceView view = (SurfaceView) field(page, "renderView");
        final org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder fake = shadowOf(view).getFakeSurfaceHolder();
        final Surface surface = new Surface(new SurfaceTexture(7));
        // The proxy answers getSurface with a real Surface built over a SurfaceTexture and
        // forwards every other method to the fake holder by reflection, so only that one call is
        // replaced.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class[]{SurfaceHolder.class},
                (proxy, m, args) -> m.getName().equals("getSurface") ? surface : m.invoke(fake, args));
        // Each registered callback gets surfaceCreated and then surfaceChanged with format 1 and
        // the view's laid-out size, in that order. If no callback is registered yet, the page gets
        // no surface and the following idle only waits.
        for (SurfaceHolder.Callback cb : fake.getCallbacks()) {
            cb.surfaceCreated(holder);
            cb.surfaceChanged(holder, 1, view.getWidth(), view.getHeight());
        }
        // Two seconds let the render thread start the camera preview on the new surface before the
        // page is returned.
        idle(2000);
        return page;
    }

    /** One camera frame: its preview data, and the preview texture's new frame. */
    static void frame(CameraPage page) throws Exception {
        JpegCamera.frame();
    }

    static void tap(View v) {
        // Both events share downTime t, with the up event 50 ms later at the same point (10, 10)
        // in the view's own coordinates. They go straight to the view, so its touch handling, such
        // as a click on ACTION_UP, runs without hit-testing through the window. A null view, for
        // example from a failed findViewById, throws NullPointerException.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void homeCameraEntryOpensTheCameraAndItsPreviewReachesThePage() throws Exception {
        Activity activity = start();
        CameraPage page = openCamera(activity);
        assertNotNull("the camera started its preview on the render thread's texture", JpegCamera.last);
        assertTrue(JpegCamera.last.isPreviewing());
        // The page opens id 1 by default, which prepare set up as the front camera.
        assertEquals("the page opens its default camera, the front one (CameraConfig)", 1, ShadowCamera.getLastOpenedCameraId());
        frame(page);
        idle(500);
        // frameReceived turns true only once a pushed frame has reached the page through the
        // render path.
        assertEquals(true, field(page, "frameReceived"));
    }

    /** Taps the shutter and waits for the original photo that the camera saves in the edit folder. */
    static File shootAndWaitForTheSavedPhoto(CameraPage page) throws Exception {
        // The edit folder is not cleared first, so the search below returns the first non-empty
        // *_edit.jpg it lists.
        File folder = new File(StoragePaths.getEditFolder());
        tap((View) field(field(page, "uiController"), "shutterView"));
        idle(1000);
        // After 1 s of idling, exactly one picture must have been taken; a leftover countdown or a
        // second tap would change the count.
        assertEquals("the shutter took one picture", 1, JpegCamera.pictures);
        // The render thread saves the capture at its next frames; the page below is not idled
        // further, as the photo then goes on to the preview page. At most 30 s: a loaded machine is slow.
        for (int i = 0; i < 300; i++) {
            // Each round pushes a frame and sleeps 100 ms, so 300 rounds give at most about 30 s.
            // listFiles returns null while the folder does not exist, and the loop simply tries
            // again.
            frame(page);
            Thread.sleep(100);
            File[] now = folder.listFiles();
            if (now != null) {
                for (File f : now) {
                    if (f.getName().endsWith("_edit.jpg") && f.length() > 0) {
                        // A file can already have a non-zero length while it is still being
                        // written, so the 300 ms pause gives the writer time to finish before the
                        // caller decodes it.
                        Thread.sleep(300);
                        return f;
                    }
                }
            }
        }
        throw new AssertionError("no photo saved in " + folder);
    }

    @Test
    public void shutterTakesAPhotoAndTheCameraSavesTheOriginal() throws Exception {
        Activity activity = start();
        // The setting "save the original photo" (cmr_save_img_to_sys) is on.
        SettingCache.putString(activity, "cmr_save_img_to_sys", "1");
        CameraPage page = openCamera(activity);
        frame(page);
        idle(500);
        Bitmap photo = BitmapFactory.decodeFile(shootAndWaitForTheSavedPhoto(page).getPath());
        assertNotNull(photo);
        assertTrue(photo.getWidth() > 0 && photo.getHeight() > 0);
    }

    @Test
    public void squareRatioGivesASquarePhoto() throws Exception {
        Activity activity = start();
        SettingCache.putString(activity, "cmr_save_img_to_sys", "1");
        CameraPage page = openCamera(activity);
        frame(page);
        idle(300);
        // Each click idles 400 ms for the head bar's pop-up. The ratio panel is opened twice:
        // first to pick 4:3 and then to pick 1:1.
        click(activity, 0x7f0802c1); // the head bar's ratio icon
        click(activity, 0x7f0802ab); // 4:3
        click(activity, 0x7f0802c1);
        click(activity, 0x7f0802ac); // 1:1
        frame(page);
        idle(500);
        Bitmap photo = BitmapFactory.decodeFile(shootAndWaitForTheSavedPhoto(page).getPath());
        assertNotNull(photo);
        // The check is exact equality of width and height, so any cropping or rounding off by a
        // single pixel fails it.
        assertEquals(photo.getWidth(), photo.getHeight());
    }

    /** Taps the shutter and waits until the photo's preview page is on top (at most 30 s: a loaded machine is slow). */
    static void shootToThePreview(Activity activity, CameraPage page) throws Exception {
        tap((View) field(field(page, "uiController"), "shutterView"));
        // Each round pushes a frame, sleeps 50 ms and idles the looper 100 ms; the loop stops as
        // soon as PreViewPage is on top.
        for (int i = 0; i < 300 && !(PageNavigator.getCurrentPage(activity) instanceof com.elnenor.edit.PreViewPage); i++) {
            frame(page);
            Thread.sleep(50);
            idle(100);
        }
        // The failure message is the top page's toString, which shows where the navigation
        // stopped.
        assertTrue(String.valueOf(PageNavigator.getCurrentPage(activity)),
                PageNavigator.getCurrentPage(activity) instanceof com.elnenor.edit.PreViewPage);
    }

    @Test
    public void backFromThePhotoPreviewGivesBackTheCameraAndASecondPhoto() throws Exception {
        Activity activity = start();
        CameraPage page = openCamera(activity);
        frame(page);
        idle(500);
        shootToThePreview(activity, page);
        // The preview hides the camera page: its render view loses its surface, as on a phone.
        SurfaceView view = (SurfaceView) field(page, "renderView");
        for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceDestroyed(shadowOf(view).getFakeSurfaceHolder());
        }
        activity.onBackPressed();
        idle(500);
        assertTrue(PageNavigator.getCurrentPage(activity) == page);
        // Going back does not give the page its surface again by itself. attachSurface sends a
        // fresh created/changed pair, and without it no second picture would come.
        attachSurface(page);
        frame(page);
        idle(500);
        Object ui = field(page, "uiController");
        assertEquals("the head bar is back", View.VISIBLE, ((View) field(ui, "headView")).getVisibility());
        assertEquals("the bottom bar is back", View.VISIBLE, ((View) field(ui, "bottomView")).getVisibility());
        tap((View) field(ui, "shutterView"));
        // The count is cumulative from prepare, so 2 means the first shot plus exactly one more.
        for (int i = 0; i < 300 && JpegCamera.pictures < 2; i++) {
            frame(page);
            Thread.sleep(50);
            idle(100);
        }
        assertEquals("the shutter takes a second picture", 2, JpegCamera.pictures);
    }

    /**
     * The preview page's save, once the page holds its rendered photo (the render thread hands it
     * over): waits for the new JPEG under DCIM's camera folder, at most 30 s, as a loaded machine is slow.
     */
    static File saveFromThePreview(Activity activity) throws Exception {
        File folder = new File(StoragePaths.getCameraFolder());
        // The names already in the folder are recorded before saving, so the search below takes
        // only a .jpg that the save created; a missing folder counts as empty.
        java.util.List<String> before = java.util.Arrays.asList(folder.list() == null ? new String[0] : folder.list());
        // The page must hold savedBitmap before the save is tapped. Each idle(100) is one round of
        // 50 ms real sleep and 100 ms looper time, so 600 rounds wait about 30 s. field throws if
        // the top page has no field by that name.
        for (int i = 0; i < 600 && field(PageNavigator.getCurrentPage(activity), "savedBitmap") == null; i++) {
            idle(100);
        }
        tap(activity.findViewById(activity.getResources().getIdentifier("iv_save", "id", activity.getPackageName())));
        for (int i = 0; i < 600; i++) {
            idle(100);
            File[] now = folder.listFiles();
            // A null listing, when the folder is not yet created, is treated as an empty array so
            // the loop keeps waiting.
            for (File f : now == null ? new File[0] : now) {
                if (f.getName().endsWith(".jpg") && !before.contains(f.getName()) && f.length() > 0) {
                    Thread.sleep(300);
                    return f;
                }
            }
        }
        throw new AssertionError("no new photo in " + folder);
    }

    @Test
    public void thePreviewsSaveWritesANewPhotoUnderDcimWithTheWatermarkDrawnOnIt() throws Exception {
        Activity activity = start();
        // The watermark setting reads "7" on a fresh start without any test writing it, and the
        // drawable below is chosen by that same number.
        assertEquals("the boot's default watermark", "7", SettingCache.getValue(activity, "cmr_watermark"));
        CameraPage page = openCamera(activity);
        frame(page);
        idle(500);
        shootToThePreview(activity, page);
        Bitmap photo = BitmapFactory.decodeFile(saveFromThePreview(activity).getPath());
        // The reference colour is the watermark drawable's pixel at (24, 24), decoded from the
        // app's resources.
        int mark = BitmapFactory.decodeResource(activity.getResources(), activity.getResources()
                .getIdentifier("ic_watermark_big_7", "drawable", activity.getPackageName())).getPixel(24, 24);
        // The watermark's slot is at the photo's bottom left.
        int found = 0;
        // Only the bottom-left quarter is scanned: y from half the height down to the bottom and x
        // from 0 to half the width. A 1000 by 1000 photo gives 500 by 500, so 250000 pixels are
        // compared.
        for (int y = photo.getHeight() / 2; y < photo.getHeight(); y++) {
            for (int x = 0; x < photo.getWidth() / 2; x++) {
                int p = photo.getPixel(x, y);
                // A pixel matches when each of red, green and blue differs from the reference by
                // at most 15, which tolerates JPEG compression and scaling.
                if (Math.abs(android.graphics.Color.red(p) - android.graphics.Color.red(mark)) < 16
                        && Math.abs(android.graphics.Color.green(p) - android.graphics.Color.green(mark)) < 16
                        && Math.abs(android.graphics.Color.blue(p) - android.graphics.Color.blue(mark)) < 16) {
                    found++;
                }
            }
        }
        // More than 100 matching pixels counts as the watermark being drawn; a few stray pixels of
        // a similar colour should not reach that number.
        assertTrue("watermark 7 is drawn on the photo: " + found, found > 100);
    }

    static void click(Activity activity, int id) throws Exception {
        // The raw id must be present in the current layout, otherwise tap receives null and
        // throws. The 400 ms idle lets panels open or close before the next click.
        tap(activity.findViewById(id));
        idle(400);
    }

    @Test
    public void switchToTheBackCameraThenFlashAndTimerReachTheCameraAndTheShutter() throws Exception {
        Activity activity = start();
        CameraPage page = openCamera(activity);
        frame(page);
        idle(300);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        click(activity, 0x7f0802a8); // the head bar's camera switch
        idle(600);
        // The switch closes id 1 and opens id 0, the back camera from prepare.
        assertEquals("the back camera is open", 0, ShadowCamera.getLastOpenedCameraId());
        frame(page);
        idle(300);
        click(activity, 0x7f0802a7); // the settings panel
        click(activity, 0x7f0802b0); // flash
        click(activity, 0x7f08023f); // flash on
        // params() reads the camera's current parameters, so this checks that the flash choice
        // reached the device and not just the UI.
        assertEquals("on", JpegCamera.last.params().getFlashMode());
        click(activity, 0x7f0802b3); // timer
        click(activity, 0x7f0806b0); // 3 s
        // This static field is the one prepare resets, which keeps the 3 s timer from carrying
        // over into other tests.
        assertEquals(3, field(page, "countdownSeconds"));
        click(activity, 0x7f0802a7); // close the panel
        frame(page);
        idle(300);
        tap((View) field(field(page, "uiController"), "shutterView"));
        idle(1000);
        // Only 1 s of looper time has passed, less than the 3 s countdown.
        assertEquals("no picture while the timer counts down", 0, JpegCamera.pictures);
        // The countdown ticks on a timer thread, once a second.
        for (int i = 0; i < 200 && JpegCamera.pictures == 0; i++) {
            Thread.sleep(100);
            idle(100);
        }
        assertEquals("the picture is taken when the timer ends", 1, JpegCamera.pictures);
    }

    @Test
    public void anotherAppAsksForAPhotoAndGetsItInItsFile() throws Exception {
        // The output file is in the app's cache directory and is passed as a file: Uri in
        // EXTRA_OUTPUT.
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "asked.jpg");
        android.content.Intent ask = new android.content.Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        ask.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, android.net.Uri.fromFile(out));
        // prepare runs on its own here because the capture intent goes to launch instead of
        // through start.
        prepare();
        Activity activity = launch(ask);
        // The capture intent routes the launcher straight to a CameraPage, so the home page's
        // camera entry is not used.
        CameraPage page = attachSurface((CameraPage) PageNavigator.getCurrentPage(activity));
        frame(page);
        idle(500);
        tap((View) field(field(page, "uiController"), "shutterView"));
        // The loop ends once the activity is finishing, which happens after it sets its result;
        // the checks that follow verify RESULT_OK and a decodable JPEG in the given file.
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            frame(page);
            Thread.sleep(50);
            idle(100);
        }
        assertTrue("the camera finished with the photo", activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap photo = BitmapFactory.decodeFile(out.getPath());
        assertNotNull("a JPEG in the asking app's file", photo);
    }

    @Test
    public void selfieGuideOpensTheCameraAndTheSelfieGoesToTheSelfiePage() throws Exception {
        Activity activity = start();
        // The selfie entry is opened with an empty parameter map, and it shows the guide page
        // first.
        new com.elnenor.home.site.HomeSite().openSelfie(activity, new java.util.HashMap<String, Object>());
        idle(1500);
        com.elnenor.selfie.SelfieGuidePage guide = (com.elnenor.selfie.SelfieGuidePage) PageNavigator.getCurrentPage(activity);
        // A tap on the guide's bottomBar goes on to a CameraPage, which still needs its surface
        // from attachSurface.
        tap((View) field(guide, "bottomBar"));
        idle(2000);
        CameraPage page = attachSurface((CameraPage) PageNavigator.getCurrentPage(activity));
        frame(page);
        idle(500);
        tap((View) field(field(page, "uiController"), "shutterView"));
        // The loop ends when SelfiePage is on top after the shot.
        for (int i = 0; i < 300 && !(PageNavigator.getCurrentPage(activity) instanceof com.elnenor.selfie.SelfiePage); i++) {
            frame(page);
            Thread.sleep(50);
            idle(100);
        }
        assertTrue(String.valueOf(PageNavigator.getCurrentPage(activity)),
                PageNavigator.getCurrentPage(activity) instanceof com.elnenor.selfie.SelfiePage);
    }

    @Test
    public void filterButtonOpensTheFiltersAndATappedFilterIsTheCameraFilter() throws Exception {
        Activity activity = start();
        CameraPage page = openCamera(activity);
        frame(page);
        idle(300);
        // Filter id 0 is the page's starting filter before any choice is made.
        assertEquals(0, ((com.elnenor.resource.FilterRes) field(page, "filterRes")).m_id);
        tap(activity.findViewById(activity.getResources().getIdentifier("icon_switch", "id", activity.getPackageName())));
        idle(1500);
        Object filterView = field(field(page, "uiController"), "filterView");
        // The first child of filterTab is the strip whose children are tapped below.
        android.view.ViewGroup strip = (android.view.ViewGroup) ((android.view.ViewGroup) field(filterView, "filterTab")).getChildAt(0);
        // After the first tap the strip shows that theme's filters, so the same expression, the
        // last child, now picks a filter and no longer a theme.
        tap(strip.getChildAt(strip.getChildCount() - 1)); // the last theme opens its filters
        idle(1500);
        tap(strip.getChildAt(strip.getChildCount() - 1)); // its last filter
        idle(1500);
        com.elnenor.resource.FilterRes chosen = (com.elnenor.resource.FilterRes) field(page, "filterRes");
        assertTrue("a filter, not the original", chosen.m_id != 0);
        // The page's filterIndex must equal the chosen filter's m_id; both fields are read back as
        // boxed Integers.
        assertEquals(chosen.m_id, field(page, "filterIndex"));
    }

    /**
     * A link to the camera with a music theme (from an ad or another app) opens it in video mode;
     * the shutter records for the set length, the clip's file is written and the page goes on to
     * the video page.
     */
    @Test
    public void aCameraLinkWithAMusicThemeOpensVideoModeAndTheShutterRecordsAVideo() throws Exception {
        prepare();
        // The user's video length setting (the video settings panel offers 5 s).
        CameraConfig config = CameraConfig.load(RuntimeEnvironment.getApplication());
        // The config is saved before launch so that the page reads a 5 s length when it is
        // created.
        config.maxVideoSeconds = 5;
        config.save(RuntimeEnvironment.getApplication());
        Activity activity = launch(new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("camhomme://goto?type=inner_app&pid=1340126&music_theme_id=1")));
        CameraPage page = attachSurface((CameraPage) PageNavigator.getCurrentPage(activity));
        // cameraMode 0 is video mode here.
        assertEquals("video mode", 0, page.cameraMode);
        tap((View) field(field(page, "uiController"), "musicView")); // a tap on the music panel's head closes it
        idle(1000);
        frame(page);
        idle(500);
        tap((View) field(field(page, "uiController"), "shutterView"));
        // The loop stops as soon as anything replaces the camera page, and the next assertion then
        // checks that it is VideoEditPage.
        for (int i = 0; i < 300 && PageNavigator.getCurrentPage(activity) == page; i++) {
            frame(page);
            Thread.sleep(50);
            idle(100);
        }
        assertTrue("the recording went on to the video page: " + PageNavigator.getCurrentPage(activity),
                PageNavigator.getCurrentPage(activity) instanceof com.elnenor.video.page.VideoEditPage);
        // videoBeans holds the recorded clips, and outputPath is the file the muxer wrote.
        java.util.List<?> clips = (java.util.List<?>) field(page, "videoBeans");
        assertEquals("one clip", 1, clips.size());
        android.media.MediaMetadataRetriever video = new android.media.MediaMetadataRetriever();
        video.setDataSource((String) field(clips.get(0), "outputPath"));
        // The file's duration metadata is in milliseconds and must be at least the 5000 set above.
        assertTrue("the clip's file holds the 5 s recorded",
                Long.parseLong(video.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION)) >= 5000);
    }
    /** In video mode the shutter pressed with the filter panel open records once the panel has slid away. */
    @Test
    public void theShutterPressedWithTheFiltersOpenStartsTheRecording() throws Exception {
        prepare();
        Activity activity = launch(new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("camhomme://goto?type=inner_app&pid=1340126&music_theme_id=1")));
        CameraPage page = attachSurface((CameraPage) PageNavigator.getCurrentPage(activity));
        tap((View) field(field(page, "uiController"), "musicView"));
        idle(1000);
        frame(page);
        idle(500);
        tap(activity.findViewById(activity.getResources().getIdentifier("icon_switch", "id", activity.getPackageName())));
        idle(1500);
        assertEquals(View.VISIBLE, ((View) field(field(page, "uiController"), "filterView")).getVisibility());
        tap((View) field(field(page, "uiController"), "shutterView"));
        com.elnenor.camera.util.RecordManager recorder = (com.elnenor.camera.util.RecordManager) field(page, "recordManager");
        // The loop runs only 30 rounds, about 1.5 s of real time, so recording has to start soon
        // after the filter panel slides away.
        for (int i = 0; i < 30 && !recorder.isRecordingActive(); i++) {
            frame(page);
            Thread.sleep(50);
            idle(100);
        }
        assertTrue("recording", recorder.isRecordingActive());
    }
    /**
     * In video mode the album icon picks a phone's video for the pre-edit page (the camera sends its
     * clip settings); played at 0.5x and confirmed, it goes back to the same camera as its first clip.
     */
    @Test
    @Config(shadows = {com.elnenor.media.PhoneVideos.Extractor.class, com.elnenor.media.PhoneVideos.Player.class,
            com.elnenor.media.PhoneEncoder.Textures.class})
    public void aVideoPreEditedFromTheCamerasAlbumIsAddedToThatCamerasClips() throws Exception {
        prepare();
        CameraConfig config = CameraConfig.load(RuntimeEnvironment.getApplication());
        config.maxVideoSeconds = 15;
        config.save(RuntimeEnvironment.getApplication());
        // One 5000 ms video of 1280 by 720 is registered in the phone's camera folder, so the
        // album grid has exactly one item to tap.
        cn.garmevio.paging.PhoneMedia.install().addVideo(cn.garmevio.paging.PhoneMedia.cameraFolder(), "VID_0001.mp4", 1280, 720, 5000, 1600000000L);
        Activity activity = launch(new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("camhomme://goto?type=inner_app&pid=1340126&music_theme_id=1")));
        CameraPage page = attachSurface((CameraPage) PageNavigator.getCurrentPage(activity));
        tap((View) field(field(page, "uiController"), "musicView"));
        idle(1000);
        tap(page.findViewById(com.elnenor.mancamera2017.R.id.icon_album));
        com.elnenor.video.page.VideoTestUi.waitFor(() -> com.elnenor.video.page.VideoTestUi.find((View) PageNavigator.getCurrentPage(activity),
                com.elnenor.album.ui.SystemAlbumViewV2.class) != null);
        androidx.recyclerview.widget.RecyclerView grid = ((View) PageNavigator.getCurrentPage(activity)).findViewById(com.elnenor.mancamera2017.R.id.recyclerview);
        com.elnenor.video.page.VideoTestUi.waitFor(() -> grid.getChildCount() > 0);
        com.elnenor.video.page.VideoTestUi.tap(grid.getChildAt(0));
        com.elnenor.video.page.VideoTestUi.waitFor(() -> PageNavigator.getCurrentPage(activity) instanceof com.elnenor.video.page.VideoPreEditPage);
        View preEdit = (View) PageNavigator.getCurrentPage(activity);
        com.elnenor.video.page.VideoTestUi.giveSurfaces(preEdit);
        // The pre-edit page shows the clip's length, 5000 ms as "5.0S", once it has its surfaces.
        com.elnenor.video.page.VideoTestUi.waitFor(() -> com.elnenor.video.page.VideoTestUi.findText(preEdit, "5.0S") != null);
        com.elnenor.video.view.VideoPreEditBottomView bottom = com.elnenor.video.page.VideoTestUi.find(preEdit, com.elnenor.video.view.VideoPreEditBottomView.class);
        com.elnenor.video.page.VideoTestUi.tap(bottom.getIv_speed());
        com.elnenor.video.page.VideoTestUi.tap(bottom.getTv_speedSlow());
        // At 0.5x speed the same 5 s clip plays for 10 s, so the label becomes "10.0S".
        com.elnenor.video.page.VideoTestUi.waitFor(() -> com.elnenor.video.page.VideoTestUi.findText(preEdit, "10.0S") != null);
        com.elnenor.video.page.VideoTestUi.tap(bottom.getIv_return());
        com.elnenor.video.page.VideoTestUi.tap(bottom.getTv_confirm());
        com.elnenor.video.page.VideoTestUi.waitFor(() -> PageNavigator.getCurrentPage(activity) instanceof CameraPage);

        // The check is identity: the album must return to the same CameraPage instance that opened
        // it, not a new one.
        assertTrue("back on the camera that opened the album", PageNavigator.getCurrentPage(activity) == page);
        java.util.List<?> clips = (java.util.List<?>) field(page, "videoBeans");
        assertEquals("one clip", 1, clips.size());
        android.media.MediaMetadataRetriever video = new android.media.MediaMetadataRetriever();
        video.setDataSource((String) field(clips.get(0), "outputPath"));
        // The added clip carries the speed change: 5000 ms at 0.5x gives 10000 ms, within 100 ms.
        assertEquals(10000, Long.parseLong(video.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION)), 100);
    }
    /** A camera view whose surface comes back before its delayed release keeps its camera open. */
    @Test
    public void aSurfaceBackBeforeTheDelayedReleaseKeepsTheCamera() throws Exception {
        prepare();
        // A bare Activity hosts the CameraView, so no launcher or page routing is involved.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.elnenor.cameralib.v1.CameraView view = new com.elnenor.cameralib.v1.CameraView(activity);
        activity.setContentView(view);
        // The view is created, destroyed and created again with no idling in between, so any
        // release posted by surfaceDestroyed is still pending when the surface comes back.
        view.surfaceCreated(view.getHolder());
        view.surfaceDestroyed(view.getHolder());
        view.surfaceCreated(view.getHolder());
        // The idle runs the pending messages; afterwards getCamera must still answer
        // getPreviewSize, and it throws NullPointerException if the camera is gone.
        idle(300);
        assertNotNull(view.getCamera().getPreviewSize());
    }

    /** A locked filter tapped in the filter strip gives the choice back: the filter that stays chosen is the one the slider sets. */
    @Test
    public void aLockedFilterTappedLeavesTheChosenFilterToTheSlider() throws Exception {
        prepare();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.elnenor.resource.FilterRes free = new com.elnenor.resource.FilterRes();
        // Filter 101 is free. Filter 102 has m_unlock set, as the locked filter.
        free.m_id = 101;
        com.elnenor.resource.FilterRes locked = new com.elnenor.resource.FilterRes();
        locked.m_id = 102;
        locked.m_unlock = "";
        com.elnenor.resource.FilterGroupRes group = new com.elnenor.resource.FilterGroupRes();
        group.m_group = new java.util.ArrayList<>(java.util.Arrays.asList(free, locked));
        com.elnenor.camera.recyclerView.FilterAdapter.ItemInfo info = new com.elnenor.camera.recyclerView.FilterAdapter.ItemInfo();
        // The uris are {100, 101, 102} with matching names and the group, so positions 1 and 2 of
        // this item are the filters with ids 101 and 102.
        info.setData(new int[]{100, 101, 102}, new Object[3], new String[]{"Group", "Free", "Locked"}, group, 0);
        // The strip is constructed with 101 as its current filter.
        com.elnenor.camera.widget.FilterView strip = new com.elnenor.camera.widget.FilterView(activity, false, 101);
        strip.setData(new java.util.ArrayList<>(java.util.Collections.singletonList(info)));
        ((cn.garmevio.recycleview.BaseExAdapter.OnItemClickListener) field(strip, "itemClickListener")).OnItemClick(info, 0, 2);
        // The click at position 2 targets 102; afterwards both selectedUri and filterRes must
        // still point to 101.
        assertEquals(101, strip.selectedUri);
        assertEquals(101, strip.filterRes.m_id);
    }

    /** A video text tile bound again, as a scrolled list reuses it, keeps a single label. */
    @Test
    public void aVideoTextTileBoundAgainKeepsOneLabel() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.elnenor.camera.recyclerView.FilterSubItem tile = new com.elnenor.camera.recyclerView.FilterSubItem(activity, new com.elnenor.camera.recyclerView.FilterConfig());
        com.elnenor.camera.recyclerView.FilterAdapter.ItemInfo info = new com.elnenor.camera.recyclerView.FilterAdapter.ItemInfo();
        info.setData(new int[]{1, 2}, new Object[2], new String[]{"Group", "Text"}, new com.elnenor.resource.VideoTextGroupRes(), 0);
        // The same item and position are bound twice, as when a scrolled list reuses a tile.
        tile.SetData(info, 1);
        int views = tile.getChildCount();
        tile.SetData(info, 1);
        // An equal child count shows the second bind reused the label instead of adding another
        // view.
        assertEquals(views, tile.getChildCount());
    }

    /** A tile that showed a filter unlocked by rating, bound again for a plain filter, shows no check badge. */
    @Test
    public void aTileBoundAgainForAPlainFilterShowsNoCheckBadge() throws Exception {
        prepare();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.elnenor.camera.recyclerView.FilterSubItem tile = new com.elnenor.camera.recyclerView.FilterSubItem(activity, new com.elnenor.camera.recyclerView.FilterConfig());
        com.elnenor.resource.FilterRes rated = new com.elnenor.resource.FilterRes();
        // The first filter has m_unlock "5star"; the second is a default FilterRes.
        rated.m_unlock = "5star";
        com.elnenor.resource.FilterGroupRes group = new com.elnenor.resource.FilterGroupRes();
        group.m_group = new java.util.ArrayList<>(java.util.Arrays.asList(rated, new com.elnenor.resource.FilterRes()));
        com.elnenor.camera.recyclerView.FilterAdapter.ItemInfo info = new com.elnenor.camera.recyclerView.FilterAdapter.ItemInfo();
        info.setData(new int[]{100, 101, 102}, new Object[3], new String[]{"Group", "Rated", "Plain"}, group, 0);
        tile.SetData(info, 1);
        // The tile is first bound at position 1, the rated filter, and then rebound at position 2,
        // the plain one, so any state left from the first bind would show here.
        tile.SetData(info, 2);
        // checkIcon must be GONE after the rebind to the plain filter.
        assertEquals(View.GONE, ((View) field(tile, "checkIcon")).getVisibility());
    }
}
