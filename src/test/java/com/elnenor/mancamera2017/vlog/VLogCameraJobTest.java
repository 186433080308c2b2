package com.elnenor.mancamera2017.vlog;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elnenor.mancamera2017.vlog.filter.VlogCameraFilterView;
import com.elnenor.videologlibs.activity.ThemeActivity;
import com.elnenor.videologlibs.activity.ThemeIntroActivity;
import com.elnenor.videologlibs.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import local.backend.LocalBackend;

import static com.elnenor.mancamera2017.vlog.VLogListJobTest.layout;
import static com.elnenor.mancamera2017.vlog.VLogListJobTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The vlog camera (from the vlog list's "take video"): its filter button, tapped through the window,
 * slides in the themes' filters; a theme used from "More filters" comes back into the panel; its album
 * button opens the vlog album.
 */
@RunWith(RobolectricTestRunner.class)
public class VLogCameraJobTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    private static VLogCameraActivity openCamera() {
        // a user allows the camera, the microphone and the storage at the first launch
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VLogCameraActivity camera = Robolectric.buildActivity(VLogCameraActivity.class, new Intent()).setup().get();
        layout(camera);
        return camera;
    }

    /** A finger's tap through the window, as the screen's controls receive it (not straight on the view). */
    public static void fingerTap(android.app.Activity a, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Time passes until the text is on the screen (at most 30 s of waiting for the app's threads: a loaded machine is slow). */
    public static View await(android.app.Activity a, String text) throws InterruptedException {
        for (int i = 0; i < 3000 && VLogPickMediaJobTest.findText(a.getWindow().getDecorView(), text) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            layout(a);
        }
        View view = VLogPickMediaJobTest.findText(a.getWindow().getDecorView(), text);
        assertNotNull("no " + text, view);
        return view;
    }

    @Test
    public void theFilterPanelShowsTheBundledThemeAndTheAlbumOpensTheVlogAlbum() {
        VLogCameraActivity camera = openCamera();

        fingerTap(camera, camera.findViewById(R.id.iv_to_filter));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout(camera);
        // the theme bundled in assets/vlog/filter, in the panel that slid in
        View theme = VLogPickMediaJobTest.findText(camera.getWindow().getDecorView(), "Basic");
        assertNotNull(theme);
        View panel = theme;
        while (!(panel instanceof VlogCameraFilterView)) {
            panel = (View) panel.getParent();
        }
        assertTrue(panel.isShown());
        assertEquals(0f, panel.getTranslationY(), 0.5f);

        tap(camera.findViewById(R.id.iv_to_filter));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(camera.findViewById(R.id.iv_to_album));
        Intent album = shadowOf(camera).getNextStartedActivity();
        assertEquals(AppVLogMediaActivity.class.getName(), album.getComponent().getClassName());
    }

    /** The server's recommended theme, not downloaded, shows in the filter strip; a tap opens its intro page. */
    @Test
    @Config(qualifiers = "w720dp-h1280dp") // as in aThemeUsedFromTheThemeListIsListedInThePanel
    public void theRecommendedThemeOpensItsIntro() throws Exception {
        // the home, which a user comes through, loads the server's themes; the camera's strip lists them
        com.elnenor.exception.MyApplication.initWithContext(RuntimeEnvironment.getApplication());
        Object themes = null;
        for (int i = 0; i < 500 && !(themes instanceof java.util.List && !((java.util.List<?>) themes).isEmpty()); i++) {
            Thread.sleep(10);
            themes = com.elnenor.videologlibs.resource.ThemeFilterManager.getInstance().loadFromRaw(RuntimeEnvironment.getApplication(), null);
        }
        VLogCameraActivity camera = openCamera();
        fingerTap(camera, camera.findViewById(R.id.iv_to_filter));
        View sunset = await(camera, "Sunset");
        while (!(sunset instanceof com.elnenor.videologlibs.recyclerview.filter.FilterRecommend)) {
            sunset = (View) sunset.getParent();
        }
        fingerTap(camera, sunset);
        ShadowActivity.IntentForResult asked = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(ThemeIntroActivity.class.getName(), asked.intent.getComponent().getClassName());

        ThemeIntroActivity intro = Robolectric.buildActivity(ThemeIntroActivity.class, asked.intent).setup().get();
        await(intro, "Warm evening colours for a vlog");
        await(intro, "立即下载");
    }

    /** "More filters" in the panel opens the themes; the one downloaded and used there comes back listed and open in the panel. */
    @Test
    // the screen that layout() lays the window out on, so the window's own layout pass (when a cover comes in) keeps it
    @Config(qualifiers = "w720dp-h1280dp")
    public void aThemeUsedFromTheThemeListIsListedInThePanel() throws Exception {
        VLogCameraActivity camera = openCamera();
        fingerTap(camera, camera.findViewById(R.id.iv_to_filter));
        assertNull(VLogPickMediaJobTest.findText(camera.getWindow().getDecorView(), "Street"));
        // "More filters" ends the strip, past the screen's edge: a finger swipes the strip until it shows
        View strip = await(camera, "Original");
        while (!(strip instanceof androidx.recyclerview.widget.RecyclerView)) {
            strip = (View) strip.getParent();
        }
        for (int i = 0; i < 5 && !onScreen(camera, "More filters"); i++) {
            swipe(camera, strip);
        }
        fingerTap(camera, await(camera, "More filters"));
        ShadowActivity.IntentForResult asked = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(ThemeActivity.class.getName(), asked.intent.getComponent().getClassName());

        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class, asked.intent).setup().get();
        View street = await(themes, "Street");
        while (!(street.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            street = (View) street.getParent();
        }
        street.performClick();
        // the intro's button (its text's parent) takes the tap, as in ThemeIntroJobTest
        tap((View) await(themes, "立即下载").getParent());
        tap((View) await(themes, "立即使用").getParent());
        assertTrue(themes.isFinishing());

        shadowOf(camera).receiveResult(asked.intent, shadowOf(themes).getResultCode(), shadowOf(themes).getResultIntent());
        // the theme's group and its filter "Street" (the group opens on the used theme)
        await(camera, "Street");
        for (int i = 0; i < 3000 && texts(camera.getWindow().getDecorView(), "Street").size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            layout(camera);
        }
        assertEquals(2, texts(camera.getWindow().getDecorView(), "Street").size());
    }

    /**
     * The shutter starts a take and stops it; the save button keeps it as one video in the phone's camera
     * folder, its picture and its sound (the recorder's raw streams, merged) as long as the take.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = {com.elnenor.camera.JpegCamera.class, app.gpu.GlRecorder.class, app.gpu.EglDriver.class,
            com.elnenor.media.PhoneVideos.class, com.elnenor.media.PhoneVideos.Extractor.class, com.elnenor.media.PhoneVideos.Retriever.class,
            com.elnenor.media.PhoneEncoder.class, com.elnenor.media.PhoneEncoder.Textures.class,
            com.elnenor.media.PhoneEncoder.Presenter.class, com.elnenor.media.PhoneMicrophone.class})
    public void aTakeRecordedWithTheShutterIsSavedAsOneVideoOfItsLength() throws Exception {
        for (int id = 0; id < 2; id++) {
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            org.robolectric.shadows.ShadowCamera.addCameraInfo(id, info);
        }
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        VLogCameraActivity camera = openCamera();
        // the window gives the preview its surface
        android.view.SurfaceView view = firstSurfaceView(camera.getWindow().getDecorView());
        android.view.SurfaceHolder fake = shadowOf(view).getFakeSurfaceHolder();
        android.view.Surface surface = new android.view.Surface(new android.graphics.SurfaceTexture(7));
        android.view.SurfaceHolder holder = (android.view.SurfaceHolder) java.lang.reflect.Proxy.newProxyInstance(
                android.view.SurfaceHolder.class.getClassLoader(), new Class[]{android.view.SurfaceHolder.class},
                (proxy, m, args) -> m.getName().equals("getSurface") ? surface : m.invoke(fake, args));
        for (android.view.SurfaceHolder.Callback cb : ((org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder) fake).getCallbacks()) {
            cb.surfaceCreated(holder);
            cb.surfaceChanged(holder, 1, view.getWidth(), view.getHeight());
        }
        frames(1500);
        View shutter = camera.findViewById(R.id.iv_shutter);
        fingerTap(camera, shutter); // prepares the recorder
        recordState(camera, 3);
        fingerTap(camera, shutter); // the take, timed from when it records
        recordState(camera, 8);
        frames(3000);
        fingerTap(camera, shutter);
        recordState(camera, 9);
        fingerTap(camera, camera.findViewById(R.id.iv_to_save));
        java.io.File folder = new java.io.File(com.elnenor.videologlibs.utils.MediaFileUtils.getCameraDirectory());
        java.io.File[] saved = null;
        for (int i = 0; i < 1000 && (saved == null || saved.length == 0); i++) {
            frames(32);
            saved = folder.listFiles((d, name) -> name.endsWith(".mp4"));
        }
        assertNotNull(saved);
        assertEquals(1, saved.length);
        frames(300); // the copy is listed with the phone's media
        com.elnenor.media.AVInfo info = new com.elnenor.media.AVInfo();
        assertTrue(com.elnenor.media.AVUtils.avInfo(saved[0].getAbsolutePath(), info, false));
        assertTrue("picture " + info.duration + " ms", info.duration > 2500 && info.duration < 5000);
        assertTrue("sound " + info.audioDuration + " ms", info.audioDuration > 2500 && info.audioDuration < 5000);
        assertEquals(512, info.width);
    }

    /** A recorded segment that finishes loading while the screen is away plays only once it comes back. */
    @Test
    public void aSegmentLoadedWhileTheScreenIsPausedPlaysOnlyOnResume() throws Exception {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        String path = new java.io.File(activity.getCacheDir(), "segment.mp4").getPath();
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(path),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        com.elnenor.videologlibs.camera.video.encoder2.SegmentFiles files =
                new com.elnenor.videologlibs.camera.video.encoder2.SegmentFiles(activity.getCacheDir().getPath());
        com.elnenor.videologlibs.camera.video.encoder2.SegmentFiles.Segment segment =
                new com.elnenor.videologlibs.camera.video.encoder2.SegmentFiles.Segment(90, 3000, null);
        segment.setPath(path);
        files.setSegmentData(new java.util.ArrayList<>(java.util.Collections.singletonList(segment)));
        com.elnenor.videologlibs.camera.widget.CameraVideoSegmentPlayView view =
                new com.elnenor.videologlibs.camera.widget.CameraVideoSegmentPlayView(activity);
        java.util.concurrent.ExecutorService loader = java.util.concurrent.Executors.newSingleThreadExecutor();
        view.setHandler(new android.os.Handler(Looper.getMainLooper()));
        view.setSegments(1, files);
        view.setExecutorService(loader);

        // the user taps the segment and leaves before it has loaded
        view.playSegment(0);
        view.onPause();
        loader.shutdown();
        assertTrue(loader.awaitTermination(10, java.util.concurrent.TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        android.media.MediaPlayer player = org.robolectric.util.ReflectionHelpers.getField(
                org.robolectric.util.ReflectionHelpers.getField(view, "videoPlayer"), "mediaPlayer");
        assertNotNull(player);
        assertFalse(player.isPlaying());

        view.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
    }

    private static android.view.SurfaceView firstSurfaceView(View root) {
        if (root instanceof android.view.SurfaceView) return (android.view.SurfaceView) root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.view.SurfaceView found = firstSurfaceView(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Frames come until the recorder is in the state (at most 30 s: a loaded machine prepares slowly). */
    private static void recordState(VLogCameraActivity camera, int state) throws InterruptedException {
        for (int i = 0; i < 1000 && camera.getRecordState() != state; i++) {
            frames(32);
        }
        assertEquals(state, camera.getRecordState());
    }

    /** Time passes a frame at a time: the camera's frames come, the screen's tasks run. */
    private static void frames(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 16) {
            if (t % 32 == 0) com.elnenor.camera.JpegCamera.frame();
            Thread.sleep(16);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** The text shows whole within the window. */
    private static boolean onScreen(android.app.Activity a, String text) {
        View v = VLogPickMediaJobTest.findText(a.getWindow().getDecorView(), text);
        int[] at = new int[2];
        if (v != null) {
            v.getLocationInWindow(at);
        }
        return v != null && v.isShown() && at[0] >= 0 && at[0] + v.getWidth() <= a.getWindow().getDecorView().getWidth();
    }

    /** A finger swipes the view from its right part to its left, a frame a move, and lifts; the list settles. */
    private static void swipe(android.app.Activity a, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float y = at[1] + v.getHeight() / 2f;
        View window = a.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + v.getWidth() * 0.8f, y, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, at[0] + v.getWidth() * (0.8f - 0.06f * i), y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 160, MotionEvent.ACTION_UP, at[0] + v.getWidth() * 0.2f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout(a);
    }

    private static java.util.List<View> texts(View root, String text) {
        java.util.List<View> found = new java.util.ArrayList<>();
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText()) && root.isShown()) {
            found.add(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((android.view.ViewGroup) root).getChildAt(i), text));
            }
        }
        return found;
    }
}
