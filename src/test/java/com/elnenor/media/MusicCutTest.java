package com.elnenor.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Cutting music to the video: the chosen part of the song (range), repeated to the video's
 * length (loopTo), faded in and out (volume) and laid over the video's own sound (mix), on the
 * engine's decoded sound (MediaIO.Pcm: 16-bit samples).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MusicCutTest {
    /** rate Hz mono, sample i = i % 1000. */
    private static MediaIO.Pcm ramp(int rate, int seconds) {
        short[] d = new short[rate * seconds];
        for (int i = 0; i < d.length; i++) d[i] = (short) (i % 1000);
        return new MediaIO.Pcm(d, rate, 1);
    }

    @Test
    public void cutsLoopsFadesAndMixesTheSong() {
        MediaIO.Pcm song = ramp(8000, 5);
        assertEquals(5000, song.durationMs());

        // the part from 1 s to 3 s
        MediaIO.Pcm part = song.range(1000, 3000);
        assertEquals(2000, part.durationMs());
        assertEquals(song.data[8000], part.data[0]);

        // a 7 s video: the 2 s part repeats 3.5 times
        MediaIO.Pcm fitted = part.loopTo(7 * 8000);
        assertEquals(7000, fitted.durationMs());
        assertEquals(part.data[100], fitted.data[2 * 16000 + 100]);
        assertEquals(part.data[5], fitted.data[3 * 16000 + 5]);

        // half volume with a 1 s fade-in: silent at the start, half way up at 0.5 s, half after
        MediaIO.Pcm faded = fitted.volume(0.5f, 1000, 0);
        assertEquals(0, faded.data[0]);
        assertEquals(Math.round(fitted.data[4100] * (0.5f * 4100 / 8000)), faded.data[4100]);
        assertEquals(Math.round(fitted.data[9900] * 0.5f), faded.data[9900]);

        // laid over 16 kHz stereo: brought to 8 kHz mono first, loud sums clip at 32767
        short[] loud = new short[2 * 16000 * 2]; // 2 s of 16 kHz stereo
        java.util.Arrays.fill(loud, (short) 32700);
        MediaIO.Pcm mixed = faded.mix(new MediaIO.Pcm(loud, 16000, 2));
        assertEquals(8000, mixed.rate);
        assertEquals(1, mixed.channels);
        assertEquals(32767, mixed.data[9900]);
        assertEquals(32700, mixed.data[0]);
    }

    @Test
    public void keepsEmptyAndOutOfRangeCutsEmpty() {
        MediaIO.Pcm song = ramp(8000, 1);
        assertEquals(0, song.range(2000, 3000).frames());
        assertEquals(0, song.range(500, 500).frames());
        assertEquals(1000, song.range(0, 0).durationMs());
        MediaIO.Pcm silent = new MediaIO.Pcm(new short[0], 8000, 1).loopTo(800);
        assertEquals(800, silent.frames());
        assertEquals(0, silent.data[799]);
        assertFalse(AVUtils.avAudioRepeat("/no/such.m4a", 0, 2, 1000, "/tmp/out.m4a"));
    }
}
