package com.elnenor.media;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The media operations the editors call: facts of a file, cut, join, speed, rotate, merge, and
 * sound work (extract, mix, volume and fades, replace, repeat, silence, wave). Times are in ms.
 * Stand-in for a native media engine; the work is done by MediaIO on the platform's media
 * classes (see there).
 */
public class AVUtils {
    private static AssetManager assetManager;

    /** Opens paths under file:///android_asset/ (see resolve). */
    public static void setAssetManager(AssetManager manager) {
        assetManager = manager;
    }

    public static boolean isFileExist(String path) {
        return MediaIO.exists(path);
    }

    private static final String ASSET_PREFIX = "file:///android_asset/";

    /** A path under file:///android_asset/ is copied out of the assets once, to a temp file. */
    static String resolve(String path) {
        if (path == null || !path.startsWith(ASSET_PREFIX) || assetManager == null) return path;
        File copy = new File(System.getProperty("java.io.tmpdir"), "asset_" + path.substring(ASSET_PREFIX.length()).replace('/', '_'));
        if (!copy.isFile()) {
            try (java.io.InputStream in = assetManager.open(path.substring(ASSET_PREFIX.length()));
                 java.io.OutputStream os = new java.io.FileOutputStream(copy)) {
                byte[] buf = new byte[64 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
            } catch (java.io.IOException e) {
                copy.delete();
                return path;
            }
        }
        return copy.getPath();
    }

    /** Fills info with the file's facts (decodeSpsFrame: the key frame times too); false when it can't be read. */
    public static boolean avInfo(String path, AVInfo info, boolean decodeSpsFrame) {
        path = resolve(path);
        boolean found = MediaIO.readInfo(path, info);
        if (found && decodeSpsFrame && info.videoCodecId >= 0) info.keyFrameTime = MediaIO.keyFrameTimes(path);
        return found;
    }

    /** Copies startMs..endMs of the file to out (from the key frame at or before startMs). */
    public static boolean avClip(String path, long startMs, long endMs, String out) {
        path = resolve(path);
        if (!isFileExist(path) || TextUtils.isEmpty(out) || endMs <= startMs) return false;
        List<MediaIO.Part> parts = new ArrayList<>();
        parts.add(new MediaIO.Part(path, path, startMs * 1000, endMs * 1000));
        return MediaIO.mux(out, rotationOf(path), parts);
    }

    /** Joins the files one after the other. */
    public static boolean avConcat(String[] paths, String out) {
        if (paths == null || paths.length == 0 || TextUtils.isEmpty(out)) return false;
        List<MediaIO.Part> parts = new ArrayList<>();
        for (String p : paths) {
            if (!isFileExist(p)) return false;
            parts.add(new MediaIO.Part(MediaIO.hasTrack(p, "video/") ? p : null, p, 0, 0));
        }
        return MediaIO.mux(out, rotationOf(paths[0]), parts);
    }

    /** The file played speed times as fast: picture retimed, sound resampled to match. */
    public static boolean avSpeed(String path, float speed, String out) {
        if (!isFileExist(path) || speed <= 0) return false;
        String audio = null;
        MediaIO.Pcm pcm = MediaIO.decodeAudio(path, 0, 0);
        if (pcm != null) {
            audio = out + ".speed.m4a";
            if (!MediaIO.writeAudio(pcm.speed(speed), audio)) audio = null;
        }
        try {
            List<MediaIO.Part> parts = new ArrayList<>();
            MediaIO.Part part = new MediaIO.Part(path, audio, 0, 0);
            part.videoSpeed = speed;
            parts.add(part);
            return MediaIO.mux(out, rotationOf(path), parts);
        } finally {
            if (audio != null) new File(audio).delete();
        }
    }

    /** The file turned by rotation degrees (as a display hint on top of its own). */
    public static boolean avRotate(String path, int rotation, boolean reencode, String out) {
        if (!isFileExist(path)) return false;
        List<MediaIO.Part> parts = new ArrayList<>();
        parts.add(new MediaIO.Part(path, path, 0, 0));
        return MediaIO.mux(out, rotationOf(path) + rotation, parts);
    }

    /** The picture of video with the sound of audio; cutToVideo ends the sound with the picture. */
    public static boolean avMerge(String audio, String video, boolean cutToVideo, String out) {
        return merge(audio, video, 0, 0, false, cutToVideo, out);
    }

    /**
     * As above, turning the picture by rotation; loopAudio repeats the sound over the whole
     * picture.
     */
    public static boolean avMerge(String audio, String video, int frameRate, int rotation, boolean loopAudio,
                                  boolean cutToVideo, String out) {
        return merge(audio, video, frameRate, rotation, loopAudio, cutToVideo, out);
    }

    private static boolean merge(String audio, String video, int frameRate, int rotation, boolean loopAudio, boolean cutToVideo, String out) {
        if (!isFileExist(audio) || !isFileExist(video)) return false;
        AVInfo info = new AVInfo();
        MediaIO.readInfo(video, info);
        String sound = audio;
        String temp = null;
        if (loopAudio && info.duration > 0) {
            MediaIO.Pcm pcm = MediaIO.decodeAudio(audio, 0, 0);
            if (pcm != null) {
                temp = out + ".loop.m4a";
                if (MediaIO.writeAudio(pcm.loopTo((int) ((long) info.duration * pcm.rate / 1000)), temp)) sound = temp;
            }
        }
        try {
            List<MediaIO.Part> parts = new ArrayList<>();
            long end = cutToVideo && info.duration > 0 ? info.duration * 1000L : 0;
            parts.add(new MediaIO.Part(video, sound, 0, end));
            // a raw picture stream holds no times: its pictures come at frameRate
            parts.get(0).frameRate = frameRate;
            return MediaIO.mux(out, rotationOf(video) + rotation, parts);
        } finally {
            if (temp != null) new File(temp).delete();
        }
    }

    /** The sound of the file alone. */
    public static boolean avAudioExtract(String path, String out) {
        path = resolve(path);
        if (!isFileExist(path) || !MediaIO.hasTrack(path, "audio/")) return false;
        List<MediaIO.Part> parts = new ArrayList<>();
        parts.add(new MediaIO.Part(null, path, 0, 0));
        return MediaIO.mux(out, 0, parts);
    }

    /** durationMs of silence, stereo at sampleRate. */
    public static boolean avAudioCreateBlankAudio(String out, int sampleRate, long durationMs) {
        if (durationMs <= 0 || sampleRate <= 0) return false;
        return MediaIO.writeAudio(MediaIO.Pcm.silence(sampleRate, 2, durationMs), out);
    }

    /**
     * The two files' sounds mixed, first at volume1 and second at volume2, over the file that has
     * a picture (else the first). The other sound is repeated over it when loop; loopFirst repeats
     * the first likewise. Fades shape the mixed sound.
     */
    public static boolean avAudioMix(String first, String second, float volume1, float volume2, boolean loop,
                                     boolean loopFirst, boolean fadeIn, int fadeInMs, boolean fadeOut, int fadeOutMs,
                                     String out) {
        if (!isFileExist(first) || !isFileExist(second)) return false;
        boolean secondIsMain = !MediaIO.hasTrack(first, "video/") && MediaIO.hasTrack(second, "video/");
        String main = secondIsMain ? second : first;
        AVInfo info = new AVInfo();
        MediaIO.readInfo(main, info);
        MediaIO.Pcm a = MediaIO.decodeAudio(first, 0, 0);
        MediaIO.Pcm b = MediaIO.decodeAudio(second, 0, 0);
        if (a == null && b == null) return false;
        MediaIO.Pcm mainPcm = secondIsMain ? b : a;
        int rate = mainPcm != null ? mainPcm.rate : (a != null ? a.rate : b.rate);
        int channels = mainPcm != null ? mainPcm.channels : 2;
        int frames = (int) ((long) info.duration * rate / 1000);
        if (frames <= 0) frames = mainPcm != null ? mainPcm.frames() : 0;
        MediaIO.Pcm mixed = new MediaIO.Pcm(new short[frames * channels], rate, channels);
        if (a != null) {
            MediaIO.Pcm pa = a.convert(rate, channels).volume(volume1, 0, 0);
            mixed = mixed.mix((secondIsMain ? loop : loopFirst) ? pa.loopTo(frames) : pa);
        }
        if (b != null) {
            MediaIO.Pcm pb = b.convert(rate, channels).volume(volume2, 0, 0);
            mixed = mixed.mix((secondIsMain ? loopFirst : loop) ? pb.loopTo(frames) : pb);
        }
        mixed = mixed.volume(1f, fadeIn ? fadeInMs : 0, fadeOut ? fadeOutMs : 0);
        if (MediaIO.hasTrack(main, "video/")) return MediaIO.replaceAudio(main, mixed, out);
        return MediaIO.writeAudio(mixed, out);
    }

    /** The file's sound at volume, with fades; a file with a picture keeps it. */
    public static boolean avAudioVolume(String path, float volume, boolean fadeIn, int fadeInMs, boolean fadeOut,
                                        int fadeOutMs, String out) {
        MediaIO.Pcm pcm = MediaIO.decodeAudio(path, 0, 0);
        if (pcm == null) return false;
        pcm = pcm.volume(volume, fadeIn ? fadeInMs : 0, fadeOut ? fadeOutMs : 0);
        if (MediaIO.hasTrack(path, "video/")) return MediaIO.replaceAudio(path, pcm, out);
        return MediaIO.writeAudio(pcm, out);
    }

    /** The video with audio's sound in place of its own, repeated over it when loop. */
    public static boolean avAudioReplace(String video, String audio, boolean loop, boolean fadeIn, int fadeInMs,
                                         boolean fadeOut, int fadeOutMs, String out) {
        if (!isFileExist(video)) return false;
        MediaIO.Pcm pcm = MediaIO.decodeAudio(audio, 0, 0);
        if (pcm == null) return false;
        AVInfo info = new AVInfo();
        MediaIO.readInfo(video, info);
        int frames = (int) ((long) info.duration * pcm.rate / 1000);
        if (frames > 0) pcm = loop ? pcm.loopTo(frames) : pcm.range(0, info.duration);
        pcm = pcm.volume(1f, fadeIn ? fadeInMs : 0, fadeOut ? fadeOutMs : 0);
        return MediaIO.replaceAudio(video, pcm, out);
    }

    /**
     * The sound repeated count times, or (count below 0) as often as fits durationMs; cut to
     * durationMs when that is above 0.
     */
    public static boolean avAudioRepeat(String path, int quality, int count, long durationMs, String out) {
        MediaIO.Pcm pcm = MediaIO.decodeAudio(path, 0, 0);
        if (pcm == null || pcm.frames() == 0) return false;
        int frames = durationMs > 0 ? (int) (durationMs * pcm.rate / 1000) : 0;
        if (count > 0) {
            int repeated = pcm.frames() * count;
            frames = frames > 0 ? Math.min(frames, repeated) : repeated;
        }
        if (frames <= 0) return false;
        return MediaIO.writeAudio(pcm.loopTo(frames), out);
    }

    /**
     * The sound's loudness, samplesPerSecond points a second, each 0..127: the buffer is handed
     * to listener when made, then filled, with the percent done after each tenth.
     */
    public static boolean avAudioWave(String path, float samplesPerSecond, AVInfo info, AVWaveProgress listener) {
        if (info != null) MediaIO.readInfo(path, info);
        MediaIO.Pcm pcm = MediaIO.decodeAudio(path, 0, 0);
        if (pcm == null || samplesPerSecond <= 0) {
            if (listener != null) listener.onBufferCreated(null);
            return false;
        }
        int points = Math.max(1, (int) Math.ceil(pcm.durationMs() / 1000f * samplesPerSecond));
        byte[] wave = new byte[points];
        if (listener != null) listener.onBufferCreated(wave);
        int frames = pcm.frames();
        int lastTenth = 0;
        for (int i = 0; i < points; i++) {
            int from = (int) ((long) frames * i / points), to = (int) ((long) frames * (i + 1) / points);
            int peak = 0;
            for (int f = from; f < to; f++) {
                for (int c = 0; c < pcm.channels; c++) peak = Math.max(peak, Math.abs((int) pcm.data[f * pcm.channels + c]));
            }
            wave[i] = (byte) Math.min(127, peak * 127 / Short.MAX_VALUE);
            int tenth = (i + 1) * 10 / points;
            if (tenth > lastTenth) {
                lastTenth = tenth;
                if (listener != null) listener.onBufferUpdated(tenth * 10);
            }
        }
        return true;
    }

    /** The picture at timeMs (the exact frame when accurate, else the key frame nearest it). */
    public static Bitmap avDecodeOneFrame(String path, long timeMs, boolean accurate, boolean recode, int maxSize) {
        return MediaIO.frameAt(resolve(path), timeMs, accurate, maxSize);
    }

    private static int rotationOf(String path) {
        AVInfo info = new AVInfo();
        MediaIO.readInfo(path, info);
        return info.videoRotation;
    }
}
