package com.elnenor.video.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elnenor.camera.site.CameraSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.media.PhoneEncoder;
import com.elnenor.media.PhoneVideos;
import com.elnenor.video.editor.VideoEditor;
import com.elnenor.video.params.EditParams;
import com.elnenor.video.sequenceMosaics.VideoInfo;
import com.elnenor.video.videoMusic.VideoMusicPage;
import com.elnenor.video.view.SaveVideoProgressView;
import com.elnenor.video.view.videoselectedlayout.VideoSelectView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Supplier;

/**
 * The video editor as the camera opens it with two recorded clips (3 s filmed upright, 2 s). On
 * Edit the user cuts the first clip to its first half, or reverses it (decoded, re-encoded
 * backwards and put in its place); the save button renders and encodes the sequence into the
 * gallery at the size that the editor works out; Music opens the music tool over the preview.
 * Pictures go through the media shadows (PhoneVideos, PhoneEncoder); GL is Robolectric's no-op.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {PhoneVideos.class, PhoneEncoder.class})
public class VideoEditJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private EditParams clip(String name, int ms, int rotation) throws Exception {
        EditParams p = new EditParams();
        p.outputPath = PhoneVideos.video(tmp.newFile(name), 640, 360, 10, ms, rotation);
        p.duration = ms;
        p.endTime = ms;
        return p;
    }

    /** The editor with the two clips; freeBlocks: the phone's free room in 4 KB blocks. */
    private VideoEditPage open(int freeBlocks) throws Exception {
        Activity home = VideoTestUi.home();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, freeBlocks, freeBlocks);
        ArrayList<EditParams> clips = new ArrayList<>();
        clips.add(clip("a.mp4", 3000, 90));
        clips.add(clip("b.mp4", 2000, 0));
        HashMap<String, Object> params = new HashMap<>();
        params.put("key_videoBean", clips);
        new CameraSite().openVideoEdit(home, params);
        VideoTestUi.waitFor(() -> PageNavigator.getTopPage(home) instanceof VideoEditPage);
        VideoEditPage page = (VideoEditPage) PageNavigator.getTopPage(home);
        VideoTestUi.giveSurfaces(page);
        VideoEditor editor = ReflectionHelpers.getField(page, "editor");
        VideoTestUi.waitFor(() -> !editor.paused);
        return page;
    }

    /** A tap once the view is laid out on screen (the buttons take taps inside their bounds only). */
    private static void press(Supplier<View> view) throws InterruptedException {
        VideoTestUi.waitFor(() -> view.get() != null && view.get().isShown() && view.get().getWidth() > 1
                && view.get().getHeight() > 1);
        VideoTestUi.tap(view.get());
    }

    private static View cell(View page, String text) {
        View label = VideoTestUi.findText(page, text);
        return label == null ? null : (View) label.getParent().getParent();
    }

    private static void reverseFirstClip(VideoEditPage page) throws InterruptedException {
        press(() -> cell(page, "Edit"));
        press(() -> page.findViewById(com.elnenor.mancamera2017.R.id.cell_reverse));
    }

    @Test
    public void reversesTheFirstClip() throws Exception {
        VideoEditPage page = open(1 << 19);
        VideoEditor editor = ReflectionHelpers.getField(page, "editor");
        String before = editor.videoList.get(0).mPath;
        reverseFirstClip(page);
        VideoTestUi.waitFor(() -> editor.videoList.get(0).mIsReverse);

        VideoInfo reversed = editor.videoList.get(0);
        assertNotEquals(before, reversed.mPath);
        AVInfo info = new AVInfo();
        assertTrue(AVUtils.avInfo(reversed.mPath, info, false));
        // the frames are re-encoded unturned; the source's turn is put back on the file
        assertEquals(90, info.videoRotation);
        assertEquals(90, reversed.mRotation);
        assertEquals(2, editor.videoList.size());
    }

    @Test
    public void cutsTheFirstClipToItsFirstHalf() throws Exception {
        VideoEditPage page = open(1 << 19);
        VideoEditor editor = ReflectionHelpers.getField(page, "editor");
        String before = editor.videoList.get(0).mClipPath;
        press(() -> cell(page, "Edit"));
        press(() -> page.findViewById(com.elnenor.mancamera2017.R.id.cell_clip));
        VideoTestUi.waitFor(() -> {
            VideoSelectView s = VideoTestUi.find(page, VideoSelectView.class);
            return s != null && s.isShown() && s.getWidth() > 1;
        });

        // the right handle dragged to the middle of the strip
        VideoSelectView strip = VideoTestUi.find(page, VideoSelectView.class);
        float handle = 12 * strip.getResources().getDisplayMetrics().density;
        float usable = strip.getWidth() - 2 * handle;
        float from = handle + strip.getRightProgress() * usable, to = handle + (strip.getLeftProgress() + 0.5f) * usable;
        long t = SystemClock.uptimeMillis();
        float y = strip.getHeight() / 2f;
        for (MotionEvent e : new MotionEvent[]{MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0),
                MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, y, 0),
                MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0)}) {
            strip.dispatchTouchEvent(e);
            e.recycle();
        }
        assertEquals(0.5f, strip.getRightProgress(), 0.01f);
        VideoTestUi.findText(page, page.getContext().getString(com.elnenor.mancamera2017.R.string.sure)).performClick();
        VideoTestUi.waitFor(() -> !before.equals(editor.videoList.get(0).mClipPath));

        AVInfo info = new AVInfo();
        assertTrue(AVUtils.avInfo(editor.videoList.get(0).mClipPath, info, false));
        assertEquals(1500, info.duration, 100);
        assertEquals(2, editor.videoList.size());
    }

    @Test
    public void leavesTheClipAsItIsWithoutRoomToReverse() throws Exception {
        // 1000 blocks of 4 KB: less than the 250 MB that the unpacked frames may take
        VideoEditPage page = open(1000);
        VideoEditor editor = ReflectionHelpers.getField(page, "editor");
        String before = editor.videoList.get(0).mPath;
        reverseFirstClip(page);
        VideoTestUi.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(page.getContext().getString(com.elnenor.mancamera2017.R.string.reverse_video_failure),
                ShadowToast.getTextOfLatestToast());
        assertFalse(editor.videoList.get(0).mIsReverse);
        assertEquals(before, editor.videoList.get(0).mPath);
    }

    @Test
    public void savesTheSequenceToTheGallery() throws Exception {
        VideoEditPage page = open(1 << 19);
        press(() -> VideoTestUi.find(page, SaveVideoProgressView.class));
        VideoTestUi.waitFor(() -> ReflectionHelpers.getField(page, "savedPath") != null);

        File saved = new File((String) ReflectionHelpers.getField(page, "savedPath"));
        assertTrue(saved.exists());
        assertEquals("Camera", saved.getParentFile().getName());
        // two clips on the square canvas at standard quality: 540 x 540, sides put on 16s
        MediaFormat encoded = PhoneVideos.lastWrittenVideo;
        assertEquals(544, encoded.getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(544, encoded.getInteger(MediaFormat.KEY_HEIGHT));
    }

    @Test
    public void opensTheMusicTool() throws Exception {
        VideoEditPage page = open(1 << 19);
        press(() -> cell(page, "Music"));
        VideoTestUi.waitFor(() -> VideoTestUi.find(page, VideoMusicPage.class) != null);

        VideoMusicPage music = VideoTestUi.find(page, VideoMusicPage.class);
        assertNotNull(VideoTestUi.find(music, TabLayout.class));
        assertNotNull(VideoTestUi.findText(music, "Original sound"));
    }
}
