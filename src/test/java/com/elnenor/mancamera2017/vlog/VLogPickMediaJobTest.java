package com.elnenor.mancamera2017.vlog;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.videotemplatelibs.rhythm.entity.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import cn.garmevio.paging.PhoneMedia;

import static com.elnenor.mancamera2017.vlog.VLogListJobTest.layout;
import static com.elnenor.mancamera2017.vlog.VLogListJobTest.tap;
import static com.elnenor.mancamera2017.vlog.VLogListJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The vlog list's album button: the phone's pictures in a grid; the ones tapped go, in order, to the
 * preview-edit screen, which saves them as a vlog.
 */
@RunWith(RobolectricTestRunner.class)
public class VLogPickMediaJobTest {
    @Test
    public void thePicturesTappedGoInOrderToThePreviewEditScreen() throws Exception {
        // a user allows the storage at the first launch
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhoneMedia phone = PhoneMedia.install();
        phone.addPhoto(PhoneMedia.cameraFolder(), "a.jpg", 80, 60, Color.RED, 100);
        phone.addPhoto(PhoneMedia.cameraFolder(), "b.jpg", 60, 80, Color.BLUE, 200);
        AppVLogMediaActivity media = Robolectric.buildActivity(AppVLogMediaActivity.class, new Intent()).setup().get();
        RecyclerView grid = find(media.getWindow().getDecorView(), RecyclerView.class, "MediaAdapter");
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        layout(media);

        // newest first: b, then a
        tap(grid.getChildAt(1));
        tap(grid.getChildAt(0));
        layout(media);
        View next = findText(media.getWindow().getDecorView(), media.getString(com.elnenor.videologlibs.R.string.album_next));
        assertNotNull(next);
        tap(next);

        Intent edit = shadowOf(media).getNextStartedActivity();
        assertEquals(AppVLogPreviewEditActivity.class.getName(), edit.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<Image> images = (ArrayList<Image>) edit.getSerializableExtra("music_images");
        assertEquals(2, images.size());
        assertEquals("a.jpg", new java.io.File(images.get(0).getPath()).getName());
        assertEquals("b.jpg", new java.io.File(images.get(1).getPath()).getName());
    }

    /** A folder picked from the album title stays picked when a new picture comes in. */
    @Test
    public void aPickedFolderStaysPickedWhenANewPictureComesIn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhoneMedia phone = PhoneMedia.install();
        phone.addPhoto(PhoneMedia.cameraFolder(), "a.jpg", 80, 60, Color.RED, 100);
        phone.addPhoto(PhoneMedia.picturesFolder("Other"), "b.jpg", 60, 80, Color.BLUE, 200);
        AppVLogMediaActivity media = Robolectric.buildActivity(AppVLogMediaActivity.class, new Intent()).setup().get();
        View screen = media.getWindow().getDecorView();
        RecyclerView grid = find(screen, RecyclerView.class, "MediaAdapter");
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        layout(media);

        // the title opens the folders; the camera folder's row
        tap((View) shownText(screen, media.getString(com.elnenor.videoalbumlibs.R.string.album)).getParent());
        layout(media);
        tap((View) shownText(screen, "Camera").getParent().getParent());
        waitFor(() -> grid.getAdapter().getItemCount() == 1);

        // a new photo in the camera folder, which the media store tells its image observers of
        phone.addPhoto(PhoneMedia.cameraFolder(), "c.jpg", 80, 60, Color.GREEN, 300);
        media.getContentResolver().notifyChange(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        waitFor(() -> grid.getAdapter().getItemCount() >= 2);
        // the album list comes again with the new picture; the grid stays on the camera folder
        for (int i = 0; i < 200; i++) {
            Thread.sleep(10);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    /**
     * In order mode the clips' timeline (the video's own sound, silence under the photo) plays at
     * 44100 Hz in stereo; the save then carries a sound track as long as its picture.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = {app.gpu.GlRecorder.class, app.gpu.EglDriver.class,
            com.elnenor.media.PhoneVideos.class, com.elnenor.media.PhoneVideos.Extractor.class, com.elnenor.media.PhoneVideos.Retriever.class,
            com.elnenor.media.PhoneVideos.Player.class, com.elnenor.media.PhoneEncoder.class, com.elnenor.media.PhoneEncoder.Textures.class,
            com.elnenor.media.PhoneEncoder.Presenter.class})
    public void inOrderModeTheSavedVlogCarriesASoundTrackOfItsLength() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        PhoneMedia phone = PhoneMedia.install();
        phone.addPhoto(PhoneMedia.cameraFolder(), "a.jpg", 640, 480, Color.RED, 100);
        phone.addVideo(PhoneMedia.cameraFolder(), "v.mp4", 1280, 720, 5000, 200);
        AppVLogMediaActivity media = Robolectric.buildActivity(AppVLogMediaActivity.class, new Intent()).setup().get();
        RecyclerView grid = find(media.getWindow().getDecorView(), RecyclerView.class, "MediaAdapter");
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        layout(media);
        // the video, then the photo
        tap(grid.getChildAt(0));
        tap(grid.getChildAt(1));
        layout(media);
        tap(findText(media.getWindow().getDecorView(), media.getString(com.elnenor.videologlibs.R.string.album_next)));
        Intent intent = shadowOf(media).getNextStartedActivity();

        AppVLogPreviewEditActivity edit = Robolectric.buildActivity(AppVLogPreviewEditActivity.class, intent).setup().get();
        View screen = edit.getWindow().getDecorView();
        // the bundled suit's 15 s, then in order mode the clips' own 7 s
        assertTrue(frames(edit, 20000, () -> findText(screen, "00:14.9") != null));
        fingerTap(edit, findText(screen, edit.getString(com.elnenor.videologlibs.R.string.vlog_preview_edit_order_clip)));
        assertTrue(frames(edit, 20000, () -> findText(screen, "00:06.9") != null));
        frames(edit, 1000, () -> false);
        // a tap that the save button lets go without a click (now and then on a loaded machine) is tapped again, as a user does
        java.util.function.BooleanSupplier saving = () -> org.robolectric.util.ReflectionHelpers.getField(edit, "isSaving");
        for (int i = 0; i < 5 && !saving.getAsBoolean(); i++) {
            fingerTap(edit, findText(screen, edit.getString(com.elnenor.videologlibs.R.string.vlog_preview_edit_save)));
            frames(edit, 2000, saving);
        }
        java.io.File[] saved = new java.io.File[1];
        frames(edit, 30000, () -> (saved[0] = first(PhoneMedia.cameraFolder().listFiles((d, name) -> name.startsWith("Man Camera")))) != null);
        assertNotNull("nothing saved", saved[0]);
        frames(edit, 500, () -> false);
        com.elnenor.media.AVInfo info = new com.elnenor.media.AVInfo();
        assertTrue(com.elnenor.media.AVUtils.avInfo(saved[0].getPath(), info, false));
        // the video's 5 s and the photo's 2 s
        assertTrue("picture " + info.duration + " ms", info.duration > 6000);
        assertEquals(info.duration, info.audioDuration, 500);
    }

    /** Time passes a frame at a time until the condition holds; a shown TextureView gets its surface, as the window system gives it. */
    private static boolean frames(android.app.Activity a, long ms, java.util.function.BooleanSupplier until) throws InterruptedException {
        for (long t = 0; t < ms && !until.getAsBoolean(); t += 16) {
            layout(a);
            textures(a.getWindow().getDecorView());
            Thread.sleep(16);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
        return until.getAsBoolean();
    }

    private static java.io.File first(java.io.File[] files) {
        return files == null || files.length == 0 ? null : files[0];
    }

    /** A finger's tap through the window at the view's middle. */
    private static void fingerTap(android.app.Activity a, View v) throws InterruptedException {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = android.os.SystemClock.uptimeMillis();
        a.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
        frames(a, 50, () -> false);
        a.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
    }

    private static void textures(View v) {
        if (v instanceof TextureView && v.isShown() && v.getWidth() > 0 && ((TextureView) v).getSurfaceTexture() == null
                && ((TextureView) v).getSurfaceTextureListener() != null) {
            android.graphics.SurfaceTexture texture = new android.graphics.SurfaceTexture(0);
            ((TextureView) v).setSurfaceTexture(texture);
            ((TextureView) v).getSurfaceTextureListener().onSurfaceTextureAvailable(texture, v.getWidth(), v.getHeight());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                textures(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** The first view of cls (a RecyclerView: with an adapter of that simple name). */
    static <T extends View> T find(View root, Class<T> cls, String adapter) {
        if (cls.isInstance(root) && ((RecyclerView) root).getAdapter() != null && ((RecyclerView) root).getAdapter().getClass().getSimpleName().equals(adapter)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = find(((ViewGroup) root).getChildAt(i), cls, adapter);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The first shown view with the text. */
    private static View shownText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = shownText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    public static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
