/*
 * Tests media reading, cutting and joining, and clip timing against a fake picture track
 * registered with the MediaExtractor shadow, plus the split strip's width and a player engine's
 * frame grabber. setUp registers the track for the test's own temporary file before each test, and
 * tearDown clears the shadow so no track carries into the next test. The file-length checks count
 * only sample bytes, so each expected size is a sample count times SAMPLE. The engine test runs
 * under PhoneVideos shadows and drives the main looper by hand while the decoding thread works.
 */
package com.elnenor.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.view.Surface;

import com.elnenor.videosupportlibs.BaseVideoInfo;
import com.elnenor.videosupportlibs.ProcessMode;
import com.elnenor.videosupportlibs.player.MediaPlayerEngine;
import com.elnenor.videosupportlibs.videosplit.view.VideoSplitLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;


/**
 * Pre-edit and edit of a video: the clip's range (cut, reverse), cutting and joining the file
 * (com.elnenor.media over the MediaExtractor/MediaMuxer shadows: a 3 s, 10 fps picture track of
 * 1 KB samples), the split strip, and the players that play the clips (through PhoneVideos).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoClipEditTest {
    /**
     * Both the track's largest input size and the size of every sample, so file lengths are
     * counted in whole samples.
     */
    private static final int SAMPLE = 1024;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private String video;

    @Before
    public void setUp() throws Exception {
        File f = tmp.newFile("clip.mp4");
        video = f.getAbsolutePath();
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 360);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 10);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, SAMPLE);
        format.setLong(MediaFormat.KEY_DURATION, 3_000_000L);
        // 30 × 1024 bytes over 3 s at 10 fps makes 30 samples, the frameCount asserted below.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), format, new byte[30 * SAMPLE]);
    }

    @After
    public void tearDown() {
        // Clears the registered tracks, so the next test's addTrack starts from none.
        ShadowMediaExtractor.reset();
    }

    @Test
    public void cutsJoinsAndTimesTheClip() throws Exception {
        AVInfo info = new AVInfo();
        assertTrue(AVUtils.avInfo(video, info, false));
        assertEquals(3000, info.duration);
        assertEquals(640, info.width);
        assertEquals(30, info.frameCount);
        assertEquals(AVInfo.CODEC_H264, info.videoCodecId);

        // 1.0 s .. 2.0 s of a 10 fps track: the samples at 1.0, 1.1 ... 1.9 s
        String cut = new File(tmp.getRoot(), "cut.mp4").getAbsolutePath();
        assertTrue(AVUtils.avClip(video, 1000, 2000, cut));
        // Ten samples of 1 KB: 10 × 1024 = 10240 bytes.
        assertEquals(10 * SAMPLE, new File(cut).length());

        String joined = new File(tmp.getRoot(), "joined.mp4").getAbsolutePath();
        assertTrue(AVUtils.avConcat(new String[]{video, video}, joined));
        // Two whole 30-sample copies: 60 × 1024 = 61440 bytes.
        assertEquals(60 * SAMPLE, new File(joined).length());

        // the clip as the editor keeps it: 500..2000 ms of 3000, then played reversed (mirrored range)
        BaseVideoInfo clip = new BaseVideoInfo();
        clip.initPath(video);
        clip.mDuration = 3000;
        clip.mSelectStartTime = 500;
        clip.mSelectEndTime = 2000;
        // End minus start: 2000 − 500 = 1500.
        assertEquals(1500, clip.getClipTime());
        assertTrue(clip.isHasClipped());
        // CLIP mode gives the whole 3000 ms, Normal gives the selected 1500.
        assertEquals(3000, clip.getVideoTime(ProcessMode.CLIP));
        assertEquals(1500, clip.getVideoTime(ProcessMode.Normal));
        clip.mIsReverse = true;
        // Reversed, the range is mirrored inside the duration: start 3000 − 2000 = 1000, end 3000
        // − 500 = 2500.
        assertEquals(1000, clip.getClipStartTime());
        assertEquals(2500, clip.getClipEndTime());
    }

    @Test
    public void refusesMissingFilesEmptyRangesAndBadSpeeds() {
        String out = new File(tmp.getRoot(), "out.mp4").getAbsolutePath();
        // Each call fails on one bad input: a missing source, an empty range with start equal to
        // end, an empty output path, a zero speed, and a join with one missing file.
        assertFalse(AVUtils.avClip(tmp.getRoot() + "/none.mp4", 0, 1000, out));
        assertFalse(AVUtils.avClip(video, 2000, 2000, out));
        assertFalse(AVUtils.avClip(video, 0, 1000, ""));
        assertFalse(AVUtils.avSpeed(video, 0f, out));
        assertFalse(AVUtils.avConcat(new String[]{video, tmp.getRoot() + "/none.mp4"}, out));
        // None of the failed calls may leave an output file behind.
        assertFalse(new File(out).exists());
        assertFalse(AVUtils.avInfo(tmp.getRoot() + "/none.mp4", new AVInfo(), false));
    }

    @Test
    public void theSplitStripOfANewClipListIsAsWideAsTheFirst() {
        BaseVideoInfo clip = new BaseVideoInfo();
        clip.initPath(video);
        clip.mDuration = 3000;
        clip.mSelectStartTime = 500;
        clip.mSelectEndTime = 2000;
        VideoSplitLayout strip = new VideoSplitLayout(RuntimeEnvironment.getApplication());
        strip.setVideoInfoList(Collections.singletonList(clip));
        // totalWidth is private, so it is read by reflection. Setting the same list a second time
        // must give the same width and not add to the first.
        int width = ReflectionHelpers.getField(strip, "totalWidth");
        strip.setVideoInfoList(Collections.singletonList(clip));
        assertEquals(width, (int) ReflectionHelpers.getField(strip, "totalWidth"));
    }

    @Test
    @Config(shadows = {PhoneVideos.class, PhoneVideos.Player.class, PhoneVideos.Extractor.class, PhoneVideos.Retriever.class})
    public void theFrameGrabberFollowsAClipOpenedRightAfterAReset() throws Exception {
        MediaPlayerEngine engine = new MediaPlayerEngine(RuntimeEnvironment.getApplication());
        engine.init();
        engine.open(PhoneVideos.video(tmp.newFile("a.mp4"), 640, 360, 10, 3000), new Surface(new SurfaceTexture(1)));
        engine.start();
        // Reports progress, then takes the first plane of the grabbed frame; this is null until a
        // frame has been grabbed.
        Supplier<byte[]> frame = () -> {
            engine.reportProgress();
            byte[][] planes = engine.getFrameData();
            return planes == null ? null : planes[0];
        };
        // the first clip plays past the whole length of the next
        waitFor(() -> frame.get() != null && engine.getCurrentPosition() > 2200);
        // The size of one 640×360 frame, which frames of the smaller second clip must stay under.
        int first = frame.get().length;
        // the next clip is opened before the grabber's thread has closed the first
        Object lock = ReflectionHelpers.getField(ReflectionHelpers.getField(engine, "frameGrabber"), "lock");
        // Holding the grabber's lock keeps its thread out, so reset and the second open both
        // happen before that thread can close the first clip.
        synchronized (lock) {
            engine.reset();
            engine.open(PhoneVideos.video(tmp.newFile("b.mp4"), 320, 180, 10, 2000), new Surface(new SurfaceTexture(1)));
        }
        engine.start();
        // A smaller frame means the grabber now reads the 320×180 clip.
        waitFor(() -> frame.get() != null && frame.get().length < first);
        engine.release();
    }

    /** Runs the main looper until done holds, while the decoding thread works; at most 10 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms give at most 10 s. The sleep lets the decoding thread run, and the
        // idle call moves the main looper on by the same 20 ms.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // Fails the test if the condition never held in time.
        assertTrue(done.getAsBoolean());
    }
}
