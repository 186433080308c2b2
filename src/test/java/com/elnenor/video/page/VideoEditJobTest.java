package com.elnenor.video.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaFormat;
import android.os.Environment;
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
import com.elnenor.video.view.SaveVideoProgressView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The video editor as the camera opens it with two recorded clips (3 s filmed upright, 2 s): on
 * Edit the user reverses the first clip, which is decoded, re-encoded backwards and put in its
 * place; the save button renders and encodes the sequence into the gallery at the size that the
 * editor works out. Pictures and sound go through the media shadows (PhoneVideos, PhoneEncoder);
 * GL is Robolectric's no-op.
 */
@RunWith(RobolectricTestRunner.class)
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

    private VideoEditPage open() throws Exception {
        Activity home = VideoTestUi.home();
        // the phone has room for the reversed frames
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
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
        // the bottom buttons answer once the sequence (3 s + 2 s) is loaded and shows its length
        VideoTestUi.waitFor(() -> !editor.paused && VideoTestUi.findText(page, "00:00.0/00:05.0") != null);
        return page;
    }

    @Test
    public void reversesTheFirstClip() throws Exception {
        VideoEditPage page = open();
        VideoEditor editor = ReflectionHelpers.getField(page, "editor");
        VideoInfo first = editor.videoList.get(0);
        String before = first.mPath;

        VideoTestUi.tap((View) VideoTestUi.findText(page, "Edit").getParent().getParent());
        VideoTestUi.waitFor(() -> page.findViewById(com.elnenor.mancamera2017.R.id.cell_reverse) != null);
        VideoTestUi.tap(page.findViewById(com.elnenor.mancamera2017.R.id.cell_reverse));
        VideoTestUi.waitFor(() -> editor.videoList.get(0).mIsReverse);

        VideoInfo reversed = editor.videoList.get(0);
        assertNotEquals(before, reversed.mPath);
        AVInfo info = new AVInfo();
        assertTrue(AVUtils.avInfo(reversed.mPath, info, false));
        System.out.println("REVERSED " + info.duration + " rot " + info.videoRotation + " " + reversed.mRotation + " " + reversed.mWidth + "x" + reversed.mHeight);
        assertEquals(90, reversed.mRotation);
        assertEquals(2, editor.videoList.size());
    }

    @Test
    public void savesTheSequenceToTheGallery() throws Exception {
        VideoEditPage page = open();

        VideoTestUi.tap(VideoTestUi.find(page, SaveVideoProgressView.class));
        try {
            VideoTestUi.waitFor(() -> ReflectionHelpers.getField(page, "savedPath") != null);
        } catch (AssertionError e) {
            VideoTestUi.dump(page, "S ");
            for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                System.out.println("THREAD " + t.getKey().getName());
                for (StackTraceElement el : t.getValue()) System.out.println("    " + el);
            }
            throw e;
        }

        String saved = ReflectionHelpers.getField(page, "savedPath");
        assertTrue(new File(saved).exists());
        MediaFormat encoded = PhoneVideos.lastWrittenVideo;
        System.out.println("SAVED " + saved + " " + encoded);
    }

    @Test
    public void exploreMusicAndText() throws Exception {
        VideoEditPage page = open();

        VideoTestUi.tap((View) VideoTestUi.findText(page, "Music").getParent().getParent());
        try { VideoTestUi.waitFor(() -> false); } catch (AssertionError e) { }
        VideoTestUi.dump(page, "M ");
        page.onBack();
        try { VideoTestUi.waitFor(() -> false); } catch (AssertionError e) { }
        VideoTestUi.tap((View) VideoTestUi.findText(page, "Text").getParent().getParent());
        try { VideoTestUi.waitFor(() -> false); } catch (AssertionError e) { }
        VideoTestUi.dump(page, "T ");
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
