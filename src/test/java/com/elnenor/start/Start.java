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
 * type:text=SHOWN=TEXT (an edit box with no id, by the text it shows), back, wait:MILLIS, relaunch (the user leaves the
 * app and opens it again from the launcher, in the same process), screenshot (the phone saves one of the shown screen),
 * clip:TEXT (another app puts TEXT on the clipboard while the app is in the background). After the launch and after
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
    private Class<? extends Activity> launcher;
    private int shot;

    /** The app's backend: the local server (stubs/local/backend) starts first and the setting points the app at it. */
    @BeforeClass
    public static void backend() {
        System.out.println("local backend: " + local.backend.LocalBackend.start());
    }

    @Test
    public void start() throws Exception {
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
        stack.add(Robolectric.buildActivity(launcher, launcherIntent(launcher)).setup());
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
        stack.get(stack.size() - 1).pause();
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stopped.contains(stack.get(i).get())) {
                stack.get(i).stop();
            }
            stack.get(i).destroy();
        }
    }

    private void run(String step) throws Exception {
        Activity activity = current();
        if (step.equals("back")) {
            activity.onBackPressed();
        } else if (step.equals("relaunch")) {
            relaunch();
        } else if (step.equals("screenshot")) {
            screenshot(activity);
        } else if (step.startsWith("clip:")) { // another app puts the text on the clipboard
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
            away(() -> clipboard.setPrimaryClip(android.content.ClipData.newPlainText("text", step.substring(5))));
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
            fail("unknown step '" + step + "': click:ID, click:text=TEXT, tap:X,Y, drag:X1,Y1,X2,Y2[,HOLD], type:ID=TEXT, type:text=SHOWN=TEXT, back, wait:MILLIS, relaunch, screenshot, clip:TEXT");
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

    /** The activities that are stopped (not shown); the others below the top are paused. */
    private final java.util.Set<Activity> stopped = new java.util.HashSet<>();

    /**
     * The activity on top: a started intent is followed as Android would (an implicit one goes to
     * the manifest's activity that answers it), a finished activity is closed.
     */
    private Activity current() {
        settle();
        Activity top = stack.get(stack.size() - 1).get();
        if (top.isFinishing()) {
            fail("the app closed its last activity");
        }
        return top;
    }

    /**
     * As Android does: a started activity comes on top (the one below pauses, and stops once the new
     * one shows, unless that is translucent); a finished activity pauses, the one below comes back
     * (restarted if it was stopped, given the result, resumed), then the finished one stops and is
     * destroyed.
     */
    private void settle() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        for (boolean moved = true; moved; ) {
            moved = false;
            android.content.Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                android.content.ComponentName target = next.getComponent();
                if (target == null) { // implicit: the activity whose intent filter answers it
                    android.content.pm.ResolveInfo answer = app.getPackageManager().resolveActivity(next, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
                    if (answer != null && answer.activityInfo != null && app.getPackageName().equals(answer.activityInfo.packageName)) {
                        target = new android.content.ComponentName(answer.activityInfo.packageName, answer.activityInfo.name);
                    }
                }
                Class<? extends Activity> cls;
                try {
                    cls = Class.forName(target.getClassName()).asSubclass(Activity.class);
                } catch (ClassNotFoundException | NullPointerException e) {
                    System.out.println("   (not started: " + next + ")");
                    continue;
                }
                System.out.println("   (started: " + cls.getName() + ")");
                ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                if (below != null) {
                    below.pause();
                }
                ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, new android.content.Intent(next).setComponent(target)).setup();
                stack.add(started);
                requests.put(started.get(), next);
                if (below != null && !translucent(started.get())) {
                    below.stop();
                    stopped.add(below.get());
                }
                moved = true;
            }
            while (stack.size() > 1 && stack.get(stack.size() - 1).get().isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                done.pause();
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                if (stopped.remove(below.get())) {
                    below.restart();
                }
                android.content.Intent asked = requests.remove(done.get());
                shadowOf(below.get()).receiveResult(asked != null ? asked : done.getIntent(), shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                below.resume();
                done.stop().destroy();
                stopped.remove(done.get());
                moved = true;
            }
        }
    }

    /** The intent each started activity was asked for (its result goes back against it). */
    private final java.util.Map<Activity, android.content.Intent> requests = new java.util.HashMap<>();

    /** Whether the activity's window is translucent, so that the one below stays visible (paused, not stopped). */
    private static boolean translucent(Activity activity) {
        android.content.res.TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        try {
            return a.getBoolean(0, false);
        } finally {
            a.recycle();
        }
    }

    /** The launcher's intent for the app, as a tap on its icon sends it. */
    private static android.content.Intent launcherIntent(Class<? extends Activity> launcher) {
        return new android.content.Intent(android.content.Intent.ACTION_MAIN).addCategory(android.content.Intent.CATEGORY_LAUNCHER)
                .setClassName(org.robolectric.RuntimeEnvironment.getApplication(), launcher.getName())
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    /**
     * The user leaves the app and opens it again from the launcher: each activity, top first, is
     * finished and taken through its lifecycle (the one below coming back on the way, as backing out
     * does); the process stays, as a phone keeps it, so statics and files stay; then the launcher
     * activity starts anew.
     */
    private void relaunch() {
        for (int n = 0; stack.size() > 1; n++) {
            if (n > 50) {
                fail("the app keeps starting activities while the user leaves it");
            }
            stack.get(stack.size() - 1).get().finish();
            settle();
        }
        ActivityController<? extends Activity> root = stack.remove(0);
        root.get().finish();
        root.pause().stop().destroy();
        stopped.clear();
        requests.clear();
        stack.add(Robolectric.buildActivity(launcher, launcherIntent(launcher)).setup());
    }

    /** The app goes to the background (the top activity pauses and stops) while the phone does something, then comes back. */
    private void away(Runnable meanwhile) {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        top.pause().stop();
        meanwhile.run();
        top.restart().resume();
    }

    /**
     * The phone's screenshot, as the system takes it: a PNG of the shown screen in Pictures/Screenshots,
     * listed in the media store's images (path, name, size, dates), which tells the observers of the
     * images' uri.
     */
    private void screenshot(Activity activity) throws java.io.IOException {
        long now = System.currentTimeMillis();
        File dir = cn.garmevio.paging.PhoneMedia.picturesFolder("Screenshots");
        dir.mkdirs();
        File file = new File(dir, "Screenshot_" + new java.text.SimpleDateFormat("yyyyMMdd-HHmmss", java.util.Locale.ROOT).format(new java.util.Date(now)) + ".png");
        Bitmap bitmap = picture(activity);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        android.content.ContentValues v = new android.content.ContentValues();
        v.put(android.provider.MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        v.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        v.put(android.provider.MediaStore.MediaColumns.TITLE, file.getName());
        v.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "image/png");
        v.put(android.provider.MediaStore.MediaColumns.SIZE, file.length());
        v.put(android.provider.MediaStore.MediaColumns.WIDTH, bitmap.getWidth());
        v.put(android.provider.MediaStore.MediaColumns.HEIGHT, bitmap.getHeight());
        v.put(android.provider.MediaStore.MediaColumns.DATE_ADDED, now / 1000);
        v.put(android.provider.MediaStore.MediaColumns.DATE_MODIFIED, now / 1000);
        v.put("datetaken", now);
        activity.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        System.out.println("  (screenshot) " + dir.getName() + "/" + file.getName());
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
        Bitmap bitmap = picture(activity);
        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d.png", shot++));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screen: " + png.getPath());
    }

    /** The activity's window as drawn. */
    private static Bitmap picture(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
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

    /** The window that the user sees on top: a showing dialog (not one of a destroyed activity, whose windows are gone), else the activity. */
    private static View screen(Activity activity) {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) { // the dialog shown last that still shows is on top
            android.app.Dialog dialog = shown.get(i);
            android.content.Context owner = dialog.getContext();
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && dialog.getWindow() != null && !(owner instanceof Activity && ((Activity) owner).isDestroyed())) {
                return dialog.getWindow().getDecorView();
            }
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
