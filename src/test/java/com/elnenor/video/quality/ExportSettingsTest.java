/*
 * Checks QualityUtils' size arithmetic directly, then runs a single ExportTask through the
 * PhoneVideos and PhoneEncoder shadows. The encoder format written there must keep the width and
 * height given in ExportParams.
 */
package com.elnenor.video.quality;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.media.MediaFormat;

import com.elnenor.media.PhoneEncoder;
import com.elnenor.media.PhoneVideos;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.video.export.ExportParams;
import export.ExportTask;
import export.Frame;
import export.FrameSource;

/**
 * Saving the edited video: the encoder's size from the source (720 on the short side unless the
 * phone's H.264 encoder takes 1080 x 1920; the long side at most 1280, sides on multiples of 16).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExportSettingsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void computesTheOutputSizeAndPlacement() {
        // Robolectric's codec list has no H.264 encoder: no high quality
        QualityUtils.apply();
        assertFalse(QualityUtils.isHighQualitySupported());
        // Without high quality, a 1080 short side is cut to 720 and the long side scaled with it:
        // 1080 x 1920 becomes 720 x 1280. A 640 x 360 source, already under the cap, is kept as it
        // is.
        assertArrayEquals(new int[]{720, 1280}, QualityUtils.getResolution("video/avc", 1080, 1920, 0));
        assertArrayEquals(new int[]{640, 360}, QualityUtils.getResolution("video/avc", 640, 360, 0));

        assertArrayEquals(new int[]{1280, 720}, QualityUtils.calculateSize("video/avc", 1920, 1080, 0));
        // With rotation 90, the portrait 1080 x 1920 source still comes out as 720 x 1280.
        assertArrayEquals(new int[]{720, 1280}, QualityUtils.calculateSize("video/avc", 1080, 1920, 90));
        // 540 is aligned up to 544 (34 x 16), while 960 is already 60 x 16 and stays.
        assertArrayEquals(new int[]{544, 960}, QualityUtils.calculateSize("video/avc", 540, 960, 0));
        // align16 rounds up: 1080 and 1081 both become 1088 (68 x 16), and 1088 is left alone.
        assertEquals(1088, QualityUtils.align16(1081));
        assertEquals(1088, QualityUtils.align16(1080));
        assertEquals(1088, QualityUtils.align16(1088));
    }

    @Test
    public void keepsOddAndEmptySizesUsable() {
        // calculateSize turns a zero size into 16 x 16, while getResolution returns 0 x 0.
        assertArrayEquals(new int[]{16, 16}, QualityUtils.calculateSize("video/avc", 0, 0, 0));
        assertArrayEquals(new int[]{0, 0}, QualityUtils.getResolution("video/avc", 0, 0, 0));
        // adjustSize goes down, not up: 405 becomes 400 (25 x 16).
        assertEquals(400, QualityUtils.adjustSize(405));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = {PhoneVideos.class, PhoneEncoder.class})
    public void encodesALandscapeExportAtItsWidthAndHeight() {
        String out = new File(tmp.getRoot(), "out.mp4").getAbsolutePath();
        int[] size = new int[2];
        // setSize records the size ExportTask asks the source for. nextFrame reuses one Frame and
        // checks end of stream before adding 100 to pts: pts 0, 100 and 200 give frames, and the
        // call at 300 ends the stream.
        FrameSource source = new FrameSource() {
            private final Frame frame = new Frame();
            public void start() { }
            public void setSize(int w, int h) { size[0] = w; size[1] = h; }
            public void stop() { }
            public void cancel() { }
            public Frame nextFrame() {
                frame.duration = 300;
                frame.endOfStream = frame.pts >= 300;
                frame.pts += 100;
                return frame;
            }
        };
        // 352 is already a multiple of 16 (22 x 16), so the export size should reach the source
        // unchanged.
        new ExportTask(new ExportParams(640, 352, 30, 0, out), source, null).run();

        assertArrayEquals(new int[]{640, 352}, size);
        MediaFormat encoded = PhoneVideos.lastWrittenVideo;
        assertEquals(640, encoded.getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(352, encoded.getInteger(MediaFormat.KEY_HEIGHT));
    }
}
