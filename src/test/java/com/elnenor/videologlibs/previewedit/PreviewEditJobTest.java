package com.elnenor.videologlibs.previewedit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.elnenor.mancamera2017.vlog.AppVLogPreviewEditActivity;
import com.elnenor.mancamera2017.vlog.VLogPickMediaJobTest;
import com.elnenor.media.PhoneVideos;
import com.elnenor.videologlibs.resource.ThemeMusicManager;
import com.elnenor.videologlibs.resource.ThemeMusicRes;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;
import com.elnenor.videotemplatelibs.xx.entity.CoverFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import local.backend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.elnenor.mancamera2017.vlog.VLogCameraJobTest.await;
import static com.elnenor.mancamera2017.vlog.VLogCameraJobTest.fingerTap;
import static org.robolectric.Shadows.shadowOf;

/**
 * The preview-edit screen over the pictures picked in the album: with no music chosen it takes the
 * suit the app bundles (assets/vlog/music), whose scenes cut the pictures into the vlog's timeline.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewEditJobTest {
    static Image picture(String name, int color) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Image image = new Image(f.getPath(), 0, new CoverFrame());
        image.setWidth(80);
        image.setHeight(60);
        return image;
    }

    /** The screen over two pictures picked in the album (what its "next" hands on, MediaActivity.startEditActivity, when no music was chosen), once its music has loaded (at most 30 s: a loaded machine is slow). */
    private static VLogPreviewEditActivity open() throws Exception {
        ArrayList<Image> images = new ArrayList<>();
        images.add(picture("a.jpg", Color.RED));
        images.add(picture("b.jpg", Color.BLUE));
        Intent intent = new Intent().putExtra("music_images", images);
        VLogPreviewEditActivity edit = Robolectric.buildActivity(AppVLogPreviewEditActivity.class, intent).setup().get();
        for (int i = 0; i < 3000 && edit.musicData == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return edit;
    }

    @Test
    public void thePicturesPickedPlayOverTheBundledSuitsScenes() throws Exception {
        VLogPreviewEditActivity edit = open();

        assertNotNull("the bundled suit did not load", edit.musicData);
        assertFalse(edit.isFinishing());
        assertEquals(70632, edit.getParagraph().id);
        assertEquals(2, edit.musicData.images.size());
        assertEquals(new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg").getPath(), edit.musicData.images.get(0).getPath());
        // six scenes of 2.5 s over the suit's 15 s of music, in the suit's 9:16 frame
        assertEquals(6, edit.musicData.templateData.sceneList.size());
        assertEquals(15000, edit.musicData.templateData.sceneList.get(5).getSceneEnd());
        assertEquals(PictureRatio.RATIO_WH_9_16, edit.musicData.getRatio());
    }

    /** Time passes a frame at a time while the screen's worker threads run. */
    private static void frames(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** The server's theme (6301, its song Walk) is in the app's theme music, as the music list reads it. */
    private static boolean themeSongsCame() {
        Object themes = ThemeMusicManager.getInstance().loadFromRaw(RuntimeEnvironment.getApplication(), null);
        for (Object theme : themes instanceof java.util.List ? (java.util.List<?>) themes : new ArrayList<>()) {
            if (theme != null && ((ThemeMusicRes) theme).m_id == 6301) return true;
        }
        return false;
    }

    /** The text once it shows: time passes a frame at a time while the screen's threads work (at most 30 s: a loaded machine is slow). */
    private static View shown(VLogPreviewEditActivity edit, String text) throws InterruptedException {
        for (int i = 0; i < 1500 && !await(edit, text).isShown(); i++) {
            frames(20);
        }
        return await(edit, text);
    }

    /**
     * "More music" lists the server's theme song with its length; tapped, the phone's player streams it
     * from the server and "Use this music" shows; used, it becomes the vlog's music (its downloaded
     * tune, cut into its scenes).
     */
    @Test
    @Config(shadows = PhoneVideos.Player.class)
    public void theThemeSongListsItsLengthPlaysAndIsUsed() throws Exception {
        LocalBackend.start();
        VLogPreviewEditActivity edit = open();
        // the screen asked the server for its theme songs as it opened; "More music" lists those that have come
        for (int i = 0; i < 3000 && !themeSongsCame(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the screen takes no taps while it builds the vlog (its intercept layer is up): a user waits for it
        View busy = org.robolectric.util.ReflectionHelpers.getField(edit.mainLayout, "interceptView");
        for (int i = 0; i < 1500 && busy.getVisibility() == View.VISIBLE; i++) {
            frames(20);
        }
        fingerTap(edit, await(edit, "更多音乐"));
        View walk = await(edit, "Walk");
        assertNotNull(VLogPickMediaJobTest.findText((View) walk.getParent(), "00:15"));

        fingerTap(edit, walk);
        fingerTap(edit, shown(edit, "Use this music")); // once the song plays
        // the song downloads, as a user waits, until its cut panel opens with the panel's button in the song's row
        shown(edit, "Done");
        frames(500); // the panel's fade-in
        await(edit, "Done").performClick();
        for (int i = 0; i < 1500 && !edit.musicData.templateData.music.contains("7301"); i++) {
            frames(20);
        }
        assertTrue(edit.musicData.templateData.music, new File(edit.musicData.templateData.music).isFile());
        assertTrue(edit.musicData.templateData.music.contains("7301"));
        assertEquals(3, edit.musicData.templateData.sceneList.size());
    }

    /**
     * The crop strip decodes a video clip's frames on worker threads; the list that the strip's
     * RecyclerView reads changes only on the main thread, together with the notice of the change.
     */
    @Test
    public void theCropStripsVideoFramesChangeItsListOnlyOnTheMainThread() throws Exception {
        com.elnenor.videologlibs.previewedit.adapter.VideoSelectViewAdapter strip = new com.elnenor.videologlibs.previewedit.adapter.VideoSelectViewAdapter();
        com.elnenor.videologlibs.previewedit.view.CropView.CropItem clip = new com.elnenor.videologlibs.previewedit.view.CropView.CropItem();
        clip.isVideo = 1;
        clip.duration = 8000;
        clip.path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4").getPath();
        strip.loadFrames(clip);
        // the decoding threads end, having handed their frames to the main thread
        java.util.concurrent.ExecutorService decoders = org.robolectric.util.ReflectionHelpers.getField(
                org.robolectric.util.ReflectionHelpers.getField(strip, "frameLoader"), "executor");
        assertTrue(decoders.awaitTermination(30, java.util.concurrent.TimeUnit.SECONDS));
        assertEquals(0, strip.getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, strip.getItemCount());
    }

    /** A switch of the clip order that the screen refuses at once (it unlocks the toggle in the callback) leaves the toggle taking taps. */
    @Test
    public void theClipOrderToggleTakesTapsAfterASwitchUnlockedAtOnce() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.elnenor.videologlibs.previewedit.view.ClipSelectView toggle = new com.elnenor.videologlibs.previewedit.view.ClipSelectView(activity);
        int[] switches = new int[1];
        toggle.setClipSelectViewListen(new com.elnenor.videologlibs.previewedit.view.ClipSelectView.ClipSelectListener() {
            @Override
            public void onRandomSelected() {
                switches[0]++;
                toggle.unlock();
            }

            @Override
            public void onOrderSelected() {
                switches[0]++;
                toggle.unlock();
            }
        });
        toggle.getChildAt(1).performClick();
        toggle.getChildAt(0).performClick();
        assertEquals(2, switches[0]);
    }
}
