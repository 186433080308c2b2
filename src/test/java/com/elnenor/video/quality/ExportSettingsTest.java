package com.elnenor.video.quality;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Saving the edited video: the encoder's size from the source (720 on the short side unless the
 * phone's H.264 encoder takes 1080 x 1920; the long side at most 1280, sides on multiples of 16).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExportSettingsTest {

    @Test
    public void computesTheOutputSizeAndPlacement() {
        // Robolectric's codec list has no H.264 encoder: no high quality
        QualityUtils.apply();
        assertFalse(QualityUtils.isHighQualitySupported());
        assertArrayEquals(new int[]{720, 1280}, QualityUtils.getResolution("video/avc", 1080, 1920, 0));
        assertArrayEquals(new int[]{640, 360}, QualityUtils.getResolution("video/avc", 640, 360, 0));

        assertArrayEquals(new int[]{1280, 720}, QualityUtils.calculateSize("video/avc", 1920, 1080, 0));
        assertArrayEquals(new int[]{720, 1280}, QualityUtils.calculateSize("video/avc", 1080, 1920, 90));
        assertArrayEquals(new int[]{544, 960}, QualityUtils.calculateSize("video/avc", 540, 960, 0));
        assertEquals(1088, QualityUtils.align16(1081));
        assertEquals(1088, QualityUtils.align16(1080));
        assertEquals(1088, QualityUtils.align16(1088));
    }

    @Test
    public void keepsOddAndEmptySizesUsable() {
        assertArrayEquals(new int[]{16, 16}, QualityUtils.calculateSize("video/avc", 0, 0, 0));
        assertArrayEquals(new int[]{0, 0}, QualityUtils.getResolution("video/avc", 0, 0, 0));
        assertEquals(400, QualityUtils.adjustSize(405));
    }
}
