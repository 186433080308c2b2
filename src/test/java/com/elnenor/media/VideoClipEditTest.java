package com.elnenor.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import com.elnenor.videosupportlibs.BaseVideoInfo;
import com.elnenor.videosupportlibs.ProcessMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;


/**
 * Pre-edit and edit of a video: the clip's range (cut, reverse), cutting and joining the file
 * (com.elnenor.media over the MediaExtractor/MediaMuxer shadows: a 3 s, 10 fps picture track of
 * 1 KB samples).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoClipEditTest {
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
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), format, new byte[30 * SAMPLE]);
    }

    @After
    public void tearDown() {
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
        assertEquals(10 * SAMPLE, new File(cut).length());

        String joined = new File(tmp.getRoot(), "joined.mp4").getAbsolutePath();
        assertTrue(AVUtils.avConcat(new String[]{video, video}, joined));
        assertEquals(60 * SAMPLE, new File(joined).length());

        // the clip as the editor keeps it: 500..2000 ms of 3000, then played reversed (mirrored range)
        BaseVideoInfo clip = new BaseVideoInfo();
        clip.initPath(video);
        clip.mDuration = 3000;
        clip.mSelectStartTime = 500;
        clip.mSelectEndTime = 2000;
        assertEquals(1500, clip.getClipTime());
        assertTrue(clip.isHasClipped());
        assertEquals(3000, clip.getVideoTime(ProcessMode.CLIP));
        assertEquals(1500, clip.getVideoTime(ProcessMode.Normal));
        clip.mIsReverse = true;
        assertEquals(1000, clip.getClipStartTime());
        assertEquals(2500, clip.getClipEndTime());
    }

    @Test
    public void refusesMissingFilesEmptyRangesAndBadSpeeds() {
        String out = new File(tmp.getRoot(), "out.mp4").getAbsolutePath();
        assertFalse(AVUtils.avClip(tmp.getRoot() + "/none.mp4", 0, 1000, out));
        assertFalse(AVUtils.avClip(video, 2000, 2000, out));
        assertFalse(AVUtils.avClip(video, 0, 1000, ""));
        assertFalse(AVUtils.avSpeed(video, 0f, out));
        assertFalse(AVUtils.avConcat(new String[]{video, tmp.getRoot() + "/none.mp4"}, out));
        assertFalse(new File(out).exists());
        assertFalse(AVUtils.avInfo(tmp.getRoot() + "/none.mp4", new AVInfo(), false));
    }
}
