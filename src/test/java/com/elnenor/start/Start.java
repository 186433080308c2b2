package com.elnenor.start;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app as Android would (the Application from the manifest, then the launcher
 * activity CamHomme), then the steps given in -Dsteps, separated by ';':
 * click:ID_NAME, click:text=TEXT, tap:X,Y (window pixels), drag:X1,Y1,X2,Y2[,HOLD_MILLIS], type:ID_NAME=TEXT,
 * type:text=SHOWN=TEXT (an edit box with no id, by the text it shows), back, wait:MILLIS. After the launch and after
 * each step it prints the screen's visible views (and the files newly saved in the gallery) and saves target/start/NN.png.
 * The phone's devices are the test stand-ins: the camera (JpegCamera: preview frames as time passes,
 * a JPEG for a picture), the GL and EGL drivers (GlRecorder, EglDriver), the media muxer and codec
 * (PhoneVideos, PhoneEncoder); as the window system does, the shown SurfaceViews and TextureViews
 * get their surfaces.
 * Run: mvn test -Dtest=Start -Dsteps='...'   (see README)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {com.elnenor.camera.JpegCamera.class, app.gpu.GlRecorder.class, app.gpu.EglDriver.class,
        com.elnenor.media.PhoneVideos.class, com.elnenor.media.PhoneVideos.Extractor.class, com.elnenor.media.PhoneVideos.Retriever.class,
        com.elnenor.album.PhoneWebView.class,
        com.elnenor.media.PhoneVideos.Player.class, com.elnenor.media.PhoneEncoder.class, com.elnenor.media.PhoneEncoder.Textures.class,
        com.elnenor.media.PhoneEncoder.Presenter.class, com.elnenor.media.PhoneMicrophone.class})
public class Start {
    private static final String LAUNCHER = "com.elnenor.mancamera2017.CamHomme";
    private final java.util.List<ActivityController<? extends Activity>> stack = new java.util.ArrayList<>();
    private int shot;

    /** The app's backend: the local server (stubs/local/backend) starts first and the setting points the app at it. */
    @BeforeClass
    public static void backend() {
        System.out.println("local backend: " + local.backend.LocalBackend.start());
    }

    @Test
    public void start() throws Exception {
        Class<? extends Activity> launcher;
        try {
            launcher = Class.forName(LAUNCHER).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            fail(LAUNCHER + " is not in the build yet: its folders are still excluded (README, 'Left out of the build').");
            return;
        }
        // The user grants what the manifest asks for, as on a device.
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(asked == null ? new String[0] : asked);
        // Its cameras: a back one and a front one; its storage has room.
        int[][] cameras = {{android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK, 90}, {android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT, 270}};
        for (int id = 0; id < cameras.length; id++) {
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            info.facing = cameras[id][0];
            info.orientation = cameras[id][1];
            org.robolectric.shadows.ShadowCamera.addCameraInfo(id, info);
        }
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        // The phone holds a few photos in its camera folder, as a user's phone does.
        cn.garmevio.paging.PhoneMedia phone = cn.garmevio.paging.PhoneMedia.install();
        int[] colors = {0xff4a90d9, 0xffe8a33d, 0xff5cb85c};
        for (int i = 0; i < colors.length; i++) {
            phone.addPhoto(cn.garmevio.paging.PhoneMedia.cameraFolder(), "IMG_000" + (i + 1) + ".jpg", 640, 480, colors[i], 1600000000L + i * 60);
        }
        // ...and a short video filmed with it (5 s, 1280 x 720), which the phone's media classes read.
        phone.addVideo(cn.garmevio.paging.PhoneMedia.cameraFolder(), "VID_0001.mp4", 1280, 720, 5000, 1600000000L + 180);
        // ...and a 20-second song in its music folder, which its music scanner has listed.
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("wav", "audio/x-wav");
        phone.addSong(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MUSIC),
                "Morning walk.wav", "Morning walk", "Phone owner", 20000, 1600000000L + 240);
        stack.add(Robolectric.buildActivity(launcher).setup());
        show("launch");
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            run(step);
            show(step);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).pause().stop().destroy();
        }
    }

    private void run(String step) {
        Activity activity = current();
        if (step.equals("back")) {
            activity.onBackPressed();
        } else if (step.startsWith("wait:")) {
            frames(Long.parseLong(step.substring(5)));
        } else if (step.startsWith("tap:")) {
            String[] xy = step.substring(4).split(",");
            touch(activity, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
        } else if (step.startsWith("drag:")) {
            String[] xy = step.substring(5).split(",");
            drag(activity, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), Float.parseFloat(xy[2]), Float.parseFloat(xy[3]),
                    xy.length > 4 ? Long.parseLong(xy[4]) : 0);
        } else if (step.startsWith("click:text=")) {
            View view = findByText(screen(activity), step.substring(11));
            if (view == null) {
                fail("no visible view shows the text '" + step.substring(11) + "'");
            }
            touch(activity, view);
        } else if (step.startsWith("click:")) {
            touch(activity, byId(activity, step.substring(6)));
        } else if (step.startsWith("type:text=")) {
            String[] shownText = step.substring(10).split("=", 2);
            View view = findByText(screen(activity), shownText[0]);
            if (!(view instanceof EditText)) {
                fail("no visible edit box shows the text '" + shownText[0] + "'");
            }
            touch(activity, view);
            ((TextView) view).setText(shownText.length > 1 ? shownText[1] : "");
        } else if (step.startsWith("type:")) {
            String[] nameText = step.substring(5).split("=", 2);
            View view = byId(activity, nameText[0]);
            ((TextView) view).setText(nameText.length > 1 ? nameText[1] : "");
        } else {
            fail("unknown step '" + step + "': click:ID, click:text=TEXT, tap:X,Y, drag:X1,Y1,X2,Y2[,HOLD], type:ID=TEXT, type:text=SHOWN=TEXT, back, wait:MILLIS");
        }
        frames(300);
    }

    /**
     * Lets ms pass a frame at a time, running what falls due; background threads get the same time.
     * Some views re-post their tick with no delay and read the clock, so the clock moves on between
     * frames as it does on a phone.
     */
    private void frames(long ms) {
        ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
        for (long t = 0; t < ms; t += 16) {
            surfaces();
            if (tick++ % 2 == 0) {
                com.elnenor.camera.JpegCamera.frame(); // the camera's 30 frames a second
            }
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16));
            for (int n = 0; n < 100 && !looper.isIdle()
                    && looper.getNextScheduledTaskTime().toMillis() <= android.os.SystemClock.uptimeMillis(); n++) {
                looper.runOneTask();
            }
        }
    }

    private int tick;
    /** The surface views that have their surface, with the callbacks told of it. */
    private final java.util.Map<android.view.SurfaceView, java.util.Set<android.view.SurfaceHolder.Callback>> surfaced = new java.util.HashMap<>();
    private final java.util.Map<android.view.SurfaceView, android.graphics.Point> sizes = new java.util.HashMap<>();

    /**
     * What the window system does for the shown screen (the top activity and a showing dialog): a
     * SurfaceView or TextureView that is shown gets its surface; a SurfaceView that is no longer
     * shown loses it.
     */
    private void surfaces() {
        java.util.List<View> shown = new java.util.ArrayList<>();
        Activity top = stack.get(stack.size() - 1).get();
        collect(top.getWindow().getDecorView(), shown);
        if (screen(top) != top.getWindow().getDecorView()) {
            collect(screen(top), shown);
        }
        for (View view : shown) {
            if (view instanceof android.view.SurfaceView) {
                android.view.SurfaceView sv = (android.view.SurfaceView) view;
                org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder fake = shadowOf(sv).getFakeSurfaceHolder();
                java.util.Set<android.view.SurfaceHolder.Callback> told = surfaced.computeIfAbsent(sv, k -> new java.util.HashSet<>());
                boolean resized = !new android.graphics.Point(sv.getWidth(), sv.getHeight()).equals(sizes.put(sv, new android.graphics.Point(sv.getWidth(), sv.getHeight())));
                for (android.view.SurfaceHolder.Callback cb : new java.util.ArrayList<>(fake.getCallbacks())) {
                    boolean created = told.add(cb);
                    if (created) {
                        cb.surfaceCreated(holder(sv, fake));
                    }
                    if (created || resized) {
                        cb.surfaceChanged(holder(sv, fake), android.graphics.PixelFormat.RGBA_8888, sv.getWidth(), sv.getHeight());
                    }
                }
            } else if (view instanceof android.view.TextureView) {
                android.view.TextureView tv = (android.view.TextureView) view;
                // (the view itself tells its listener that the texture is gone when it leaves the window)
                if (tv.getSurfaceTexture() == null && tv.getSurfaceTextureListener() != null) {
                    android.graphics.SurfaceTexture texture = new android.graphics.SurfaceTexture(0);
                    tv.setSurfaceTexture(texture);
                    tv.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, tv.getWidth(), tv.getHeight());
                }
            }
        }
        for (java.util.Iterator<android.view.SurfaceView> it = surfaced.keySet().iterator(); it.hasNext(); ) {
            android.view.SurfaceView sv = it.next();
            if (!shown.contains(sv)) {
                for (android.view.SurfaceHolder.Callback cb : surfaced.get(sv)) {
                    cb.surfaceDestroyed(holder(sv, shadowOf(sv).getFakeSurfaceHolder()));
                }
                sizes.remove(sv);
                it.remove();
            }
        }
    }

    private final java.util.Map<android.view.SurfaceView, android.view.Surface> windowSurfaces = new java.util.HashMap<>();

    /** The view's holder, as the system hands it: its surface is the window's. */
    private android.view.SurfaceHolder holder(android.view.SurfaceView sv, android.view.SurfaceHolder fake) {
        android.view.Surface surface = windowSurfaces.computeIfAbsent(sv, k -> new android.view.Surface(new android.graphics.SurfaceTexture(0)));
        return (android.view.SurfaceHolder) java.lang.reflect.Proxy.newProxyInstance(android.view.SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{android.view.SurfaceHolder.class}, (proxy, m, args) -> {
                    if (m.getName().equals("getSurface")) {
                        return surface;
                    }
                    if (m.getName().equals("getSurfaceFrame")) {
                        return new android.graphics.Rect(0, 0, sv.getWidth(), sv.getHeight());
                    }
                    return m.invoke(fake, args);
                });
    }

    /** The shown SurfaceViews and TextureViews under view with a size. */
    private static void collect(View view, java.util.List<View> into) {
        if (view.getVisibility() != View.VISIBLE || !view.isAttachedToWindow()) {
            return;
        }
        if ((view instanceof android.view.SurfaceView || view instanceof android.view.TextureView)
                && view.getWidth() > 0 && view.getHeight() > 0) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), into);
            }
        }
    }

    /** The activity on top: a started intent is followed as Android would, a finished activity is closed. */
    private Activity current() {
        while (true) {
            android.content.Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                break;
            }
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                stack.add(Robolectric.buildActivity(cls, next).setup());
            } catch (ClassNotFoundException | NullPointerException e) {
                System.out.println("   (not started: " + next + ")");
            }
        }
        while (stack.size() > 1 && stack.get(stack.size() - 1).get().isFinishing()) {
            Activity done = stack.remove(stack.size() - 1).get();
            Activity below = stack.get(stack.size() - 1).get();
            shadowOf(below).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            stack.add(stack.remove(stack.size() - 1).resume());
        }
        Activity top = stack.get(stack.size() - 1).get();
        if (top.isFinishing()) {
            fail("the app closed its last activity");
        }
        return top;
    }

    private static View byId(Activity activity, String name) {
        Resources res = activity.getResources();
        int id = res.getIdentifier(name, "id", activity.getPackageName());
        View view = id == 0 ? null : screen(activity).findViewById(id);
        if (view == null) {
            fail("no view with the id '" + name + "' on " + activity.getClass().getName());
        }
        return view;
    }

    /** A finger's tap on the middle of the view: down, then up, through the window as a user's touch goes. */
    private void touch(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        touch(activity, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** A finger's tap at (x, y) in the window: down, then up. */
    private void touch(Activity activity, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        screen(activity).dispatchTouchEvent(down);
        frames(50);
        screen(activity).dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** A finger pressed at (x1, y1), held still for hold ms, moved to (x2, y2) in ten steps a frame apart, then lifted there. */
    private void drag(Activity activity, float x1, float y1, float x2, float y2, long hold) {
        long start = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(start, start, android.view.MotionEvent.ACTION_DOWN, x1, y1, 0);
        screen(activity).dispatchTouchEvent(down);
        down.recycle();
        frames(50 + hold);
        for (int i = 1; i <= 10; i++) {
            android.view.MotionEvent move = android.view.MotionEvent.obtain(start, android.os.SystemClock.uptimeMillis(),
                    android.view.MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0);
            screen(activity).dispatchTouchEvent(move);
            move.recycle();
            frames(16);
        }
        android.view.MotionEvent up = android.view.MotionEvent.obtain(start, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x2, y2, 0);
        screen(activity).dispatchTouchEvent(up);
        up.recycle();
    }

    private static View findByText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void show(String after) throws Exception {
        Activity activity = current();
        View root = activity.getWindow().getDecorView();
        System.out.println("== after '" + after + "': " + activity.getClass().getName());
        print(root, "  ");
        if (screen(activity) != root) {
            System.out.println("  (dialog)");
            print(screen(activity), "    ");
        }
        saved(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM));
        CharSequence toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.toString().equals(lastToast)) {
            System.out.println("  (toast) " + toast);
            lastToast = toast.toString();
        }
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d.png", shot++));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screen: " + png.getPath());
    }

    private String lastToast;
    private final java.util.Set<String> listed = new java.util.HashSet<>();

    /** A file that the app has newly saved in the phone's gallery (DCIM). */
    private void saved(File dir) {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory()) {
                saved(f);
            } else if (listed.add(f.getPath()) && shot > 0) {
                StringBuilder tracks = new StringBuilder();
                if (f.getName().endsWith(".mp4")) { // what the phone's player reads in it
                    android.media.MediaExtractor ex = new android.media.MediaExtractor();
                    try {
                        ex.setDataSource(f.getPath());
                        for (int i = 0; i < ex.getTrackCount(); i++) {
                            android.media.MediaFormat t = ex.getTrackFormat(i);
                            tracks.append(", ").append(t.getString(android.media.MediaFormat.KEY_MIME));
                            if (t.containsKey(android.media.MediaFormat.KEY_WIDTH)) {
                                tracks.append(" ").append(t.getInteger(android.media.MediaFormat.KEY_WIDTH)).append("x").append(t.getInteger(android.media.MediaFormat.KEY_HEIGHT));
                            }
                            if (t.containsKey(android.media.MediaFormat.KEY_DURATION)) {
                                tracks.append(String.format(java.util.Locale.ROOT, " %.1f s", t.getLong(android.media.MediaFormat.KEY_DURATION) / 1e6));
                            }
                        }
                    } catch (Exception e) {
                        tracks.append(", unreadable: ").append(e);
                    } finally {
                        ex.release();
                    }
                }
                System.out.println("  (saved) " + f.getParentFile().getName() + "/" + f.getName() + ", " + f.length() + " bytes" + tracks);
            }
        }
    }

    /** The window that the user sees on top: a showing dialog, else the activity. */
    private static View screen(Activity activity) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            return dialog.getWindow().getDecorView();
        }
        return activity.getWindow().getDecorView();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(view instanceof EditText ? " [" : " \"").append(((TextView) view).getText())
                    .append(view instanceof EditText ? "]" : "\"");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
