package com.elnenor.media;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test support: video files as a phone keeps them. Robolectric's MediaExtractor and MediaPlayer
 * know only the files a test tells them of, and its MediaMuxer writes bare sample bytes. This
 * shadow of MediaMuxer also hands each file it writes (its tracks' formats and samples, the
 * duration up to the end of the last sample) to the extractor and the player, as a real container
 * is read back. Use with {@code @Config(shadows = PhoneVideos.class)}. Each file holds a tag in
 * place of a container's header; with the Extractor, Retriever and Player shadows beside it, a file
 * that the app moves or copies is read at its new path as on a phone, and the Extractor hands out
 * a picture track a picture at a time, with its times and key frames. A WAV file (song) is read as
 * its one sound track.
 */
@Implements(MediaMuxer.class)
public class PhoneVideos extends ShadowMediaMuxer {
    public static final int SAMPLE = 1024;
    private static final Map<Long, Written> writing = new ConcurrentHashMap<>();
    private static final String TAG = "PhoneVideo#";
    private static final AtomicInteger tags = new AtomicInteger();
    private static final Map<String, Object[]> kept = new ConcurrentHashMap<>();
    /** The picture track's format of the last file written through MediaMuxer. */
    public static volatile MediaFormat lastWrittenVideo;
    /** The samples of each sound track written through MediaMuxer, by the track's bytes: {offset, size, time} a sample. */
    private static final Map<byte[], long[][]> soundSamples = Collections.synchronizedMap(new IdentityHashMap<>());
    /** The bytes a phone's WAV reader hands out at a time. */
    static final int PCM_READ = 32768;

    @RealObject
    private MediaMuxer real;

    private static class Written {
        String path;
        int rotation;
        final List<MediaFormat> formats = new ArrayList<>();
        final List<ByteArrayOutputStream> samples = new ArrayList<>();
        final List<long[]> times = new ArrayList<>();
        final List<List<long[]>> table = new ArrayList<>();
    }

    /** A picture track of ms at fps pictures a second (one SAMPLE each), in file; returns its path. */
    public static String video(File file, int width, int height, int fps, int ms) throws IOException {
        return video(file, width, height, fps, ms, 0);
    }

    /** As above, filmed turned by rotation degrees (as a phone held upright records). */
    public static String video(File file, int width, int height, int fps, int ms, int rotation) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, SAMPLE);
        format.setLong(MediaFormat.KEY_DURATION, ms * 1000L);
        format.setInteger(MediaFormat.KEY_ROTATION, rotation);
        List<MediaFormat> formats = new ArrayList<>();
        formats.add(format);
        List<byte[]> samples = new ArrayList<>();
        samples.add(new byte[ms * fps / 1000 * SAMPLE]);
        keep(file.getAbsolutePath(), formats, samples, ms);
        return file.getAbsolutePath();
    }

    /** A song as a phone's music holds it: a real WAV file (a 440 Hz tone, 16-bit mono PCM at rate Hz) of ms; returns its path. */
    public static String song(File file, int rate, int ms) throws IOException {
        int frames = (int) ((long) rate * ms / 1000);
        ByteBuffer wav = ByteBuffer.allocate(44 + frames * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.putInt(0x46464952).putInt(36 + frames * 2).putInt(0x45564157) // "RIFF", size, "WAVE"
                .putInt(0x20746d66).putInt(16).putShort((short) 1).putShort((short) 1) // "fmt ": PCM, mono
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .putInt(0x61746164).putInt(frames * 2); // "data"
        for (int i = 0; i < frames; i++) wav.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
        follow(file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /** A WAV file (8- or 16-bit PCM) is read as a phone reads it: one raw sound track of its samples, 16-bit. */
    private static void wav(String path) {
        byte[] all;
        try {
            all = java.nio.file.Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return;
        }
        wav(path, all);
    }

    /** As above, for the bytes that a server answers for the URL path (a phone's player streams them). */
    private static void wav(String path, byte[] all) {
        ByteBuffer b = ByteBuffer.wrap(all).order(ByteOrder.LITTLE_ENDIAN);
        int channels = 0, rate = 0, bits = 16;
        for (int at = 12; at + 8 <= all.length; at += 8 + b.getInt(at + 4) + (b.getInt(at + 4) & 1)) {
            if (b.getInt(at) == 0x20746d66) { // "fmt "
                channels = b.getShort(at + 10);
                rate = b.getInt(at + 12);
                bits = b.getShort(at + 22);
            } else if (b.getInt(at) == 0x61746164 && rate > 0 && channels > 0) { // "data"
                byte[] pcm = java.util.Arrays.copyOfRange(all, at + 8, Math.min(all.length, at + 8 + b.getInt(at + 4)));
                if (bits == 8) {
                    // unsigned 8-bit samples come out as 16-bit ones, as a phone's WAV reader gives them
                    byte[] wide = new byte[pcm.length * 2];
                    for (int i = 0; i < pcm.length; i++) wide[2 * i + 1] = (byte) ((pcm[i] & 0xff) - 128);
                    pcm = wide;
                }
                int ms = (int) (pcm.length / 2L / channels * 1000 / rate);
                MediaFormat f = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, rate, channels);
                f.setLong(MediaFormat.KEY_DURATION, ms * 1000L);
                f.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, PCM_READ);
                register(path, java.util.Collections.singletonList(f), java.util.Collections.singletonList(pcm), ms);
                return;
            }
        }
    }

    /** Writes the file's tag (what a container's header is to a phone) and lists what it holds under it. */
    private static void keep(String path, List<MediaFormat> formats, List<byte[]> samples, int ms) throws IOException {
        String tag = TAG + tags.incrementAndGet();
        try (FileOutputStream out = new FileOutputStream(path)) {
            byte[] head = new byte[SAMPLE];
            byte[] name = tag.getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(name, 0, head, 0, name.length);
            out.write(head);
        }
        kept.put(tag, new Object[]{formats, samples, ms});
        register(path, formats, samples, ms);
    }

    /** A file moved or copied holds the same pictures: what its tag names is listed under its new path. */
    @SuppressWarnings("unchecked")
    static void follow(String path) {
        byte[] head = new byte[32];
        int n;
        try (FileInputStream in = new FileInputStream(path)) {
            n = in.read(head);
        } catch (IOException e) {
            return;
        }
        String tag = n > 0 ? new String(head, 0, n, StandardCharsets.US_ASCII).trim() : "";
        Object[] held = tag.startsWith(TAG) ? kept.get(tag) : null;
        if (held != null) {
            register(path, (List<MediaFormat>) held[0], (List<byte[]>) held[1], (Integer) held[2]);
        } else if (tag.startsWith("RIFF") && n >= 12 && new String(head, 8, 4, StandardCharsets.US_ASCII).equals("WAVE")) {
            wav(path);
        }
    }

    private static void register(String path, List<MediaFormat> formats, List<byte[]> samples, int ms) {
        DataSource source = DataSource.toDataSource(path);
        Map<DataSource, ?> tracks = ReflectionHelpers.getStaticField(ShadowMediaExtractor.class, "tracksMap");
        tracks.remove(source);
        for (int i = 0; i < formats.size(); i++) {
            ShadowMediaExtractor.addTrack(source, formats.get(i), samples.get(i));
        }
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(ms, 0));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        for (MediaFormat f : formats) {
            if (f.containsKey(MediaFormat.KEY_WIDTH)) {
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
                        String.valueOf(f.getInteger(MediaFormat.KEY_WIDTH)));
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,
                        String.valueOf(f.getInteger(MediaFormat.KEY_HEIGHT)));
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION,
                        String.valueOf(f.containsKey(MediaFormat.KEY_ROTATION) ? f.getInteger(MediaFormat.KEY_ROTATION) : 0));
            }
        }
    }

    @Implementation
    protected void __constructor__(String path, int format) throws IOException {
        super.__constructor__(path, format);
        Written w = new Written();
        w.path = path;
        writing.put(ReflectionHelpers.<Long>getField(real, "mNativeObject"), w);
    }

    @Implementation
    protected static int nativeAddTrack(long handle, String[] keys, Object[] values) {
        int index = ShadowMediaMuxer.nativeAddTrack(handle, keys, values);
        Written w = writing.get(handle);
        if (w != null) {
            MediaFormat f = new MediaFormat();
            for (int i = 0; i < keys.length; i++) {
                Object v = values[i];
                if (v instanceof Integer) f.setInteger(keys[i], (Integer) v);
                else if (v instanceof Long) f.setLong(keys[i], (Long) v);
                else if (v instanceof Float) f.setFloat(keys[i], (Float) v);
                else if (v instanceof String) f.setString(keys[i], (String) v);
                else if (v instanceof ByteBuffer) f.setByteBuffer(keys[i], (ByteBuffer) v);
            }
            w.formats.add(f);
            w.samples.add(new ByteArrayOutputStream());
            w.times.add(new long[]{-1, -1, 0, 0});
            w.table.add(new ArrayList<>());
        }
        return index;
    }

    @Implementation
    protected static void nativeWriteSampleData(long handle, int track, ByteBuffer buffer, int offset, int size,
                                                long ptsUs, int flags) {
        ShadowMediaMuxer.nativeWriteSampleData(handle, track, buffer, offset, size, ptsUs, flags);
        Written w = writing.get(handle);
        if (w != null && track < w.samples.size()) {
            byte[] bytes = new byte[size];
            int position = buffer.position();
            buffer.position(offset);
            buffer.get(bytes);
            buffer.position(position);
            w.table.get(track).add(new long[]{w.samples.get(track).size(), size, ptsUs});
            w.samples.get(track).write(bytes, 0, size);
            long[] t = w.times.get(track);
            t[0] = t[1];
            t[1] = ptsUs;
            t[2] = Math.max(t[2], size);
            t[3]++;
        }
    }

    @Implementation
    protected static void nativeSetOrientationHint(long handle, int degrees) {
        Written w = writing.get(handle);
        if (w != null) w.rotation = degrees;
    }

    @Implementation
    protected static void nativeStop(long handle) {
        ShadowMediaMuxer.nativeStop(handle);
        Written w = writing.remove(handle);
        if (w == null) return;
        long durationUs = 0;
        List<byte[]> samples = new ArrayList<>();
        for (int i = 0; i < w.formats.size(); i++) {
            long[] t = w.times.get(i);
            long end = t[1] < 0 ? 0 : t[1] + (t[0] < 0 ? 0 : t[1] - t[0]);
            w.formats.get(i).setLong(MediaFormat.KEY_DURATION, end);
            // the samples are read back one at a time, as a container's table gives them
            if (!w.formats.get(i).containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) && t[2] > 0) {
                w.formats.get(i).setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, (int) t[2]);
            }
            if (w.formats.get(i).containsKey(MediaFormat.KEY_WIDTH)) {
                w.formats.get(i).setInteger(MediaFormat.KEY_ROTATION, w.rotation);
                // the pictures' rate as written, which a container's times give a reader
                if (t[3] > 1 && end > 0) {
                    w.formats.get(i).setInteger(MediaFormat.KEY_FRAME_RATE, (int) Math.round(t[3] * 1e6 / end));
                }
                lastWrittenVideo = w.formats.get(i);
            }
            durationUs = Math.max(durationUs, end);
            samples.add(w.samples.get(i).toByteArray());
            String mime = w.formats.get(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                soundSamples.put(samples.get(i), w.table.get(i).toArray(new long[0][]));
            }
        }
        try {
            keep(w.path, w.formats, samples, (int) (durationUs / 1000));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An MP4 file's header, as a phone's reader takes it: the movie's length (mvhd) and the size of
     * its picture track (the tkhd with a width); it is listed as that one picture track.
     */
    private static void mp4(String path, byte[] all) {
        ByteBuffer b = ByteBuffer.wrap(all);
        long[] found = new long[3]; // ms, width, height
        boxes(b, 0, all.length, found);
        MediaFormat f = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, (int) found[1], (int) found[2]);
        f.setLong(MediaFormat.KEY_DURATION, found[0] * 1000);
        register(path, Collections.singletonList(f), Collections.singletonList(new byte[0]), (int) found[0]);
    }

    private static void boxes(ByteBuffer b, int from, int to, long[] found) {
        for (int at = from, size; at + 8 <= to && (size = b.getInt(at)) >= 8; at += size) {
            String type = new String(b.array(), at + 4, 4, StandardCharsets.US_ASCII);
            int v = b.get(at + 8);
            if (type.equals("moov") || type.equals("trak")) {
                boxes(b, at + 8, Math.min(to, at + size), found);
            } else if (type.equals("mvhd")) {
                found[0] = (v == 1 ? b.getLong(at + 32) : b.getInt(at + 24) & 0xffffffffL) * 1000 / b.getInt(at + (v == 1 ? 28 : 20));
            } else if (type.equals("tkhd") && b.getInt(at + (v == 1 ? 96 : 84)) != 0) {
                found[1] = b.getInt(at + (v == 1 ? 96 : 84)) >>> 16;
                found[2] = b.getInt(at + (v == 1 ? 100 : 88)) >>> 16;
            }
        }
    }

    @Resetter
    public static void forget() {
        writing.clear();
        kept.clear();
        soundSamples.clear();
        lastWrittenVideo = null;
    }

    /**
     * MediaExtractor that reads a moved or copied video. Use with PhoneVideos in {@code @Config(shadows)}.
     * As a phone's, it hands a picture track (one with KEY_MAX_INPUT_SIZE and KEY_FRAME_RATE) one
     * picture a read, with its time and, on the first picture of each second, SAMPLE_FLAG_SYNC, and
     * seeks to the key frame at or before a time. A sound track is read a sample a read, with its time:
     * a written one as its muxer got them, a WAV's PCM PCM_READ bytes at a time; each sound sample is a
     * key frame. Other tracks read as Robolectric's do.
     */
    @Implements(MediaExtractor.class)
    public static class Extractor extends ShadowMediaExtractor {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            follow(path);
            super.setDataSource(path);
        }

        /** The selected track's format when it holds pictures, else null. */
        private MediaFormat pictures() {
            if (selected() < 0) return null;
            MediaFormat f = getTrackFormat(selected());
            String mime = f.getString(MediaFormat.KEY_MIME);
            return mime != null && mime.startsWith("video/") && f.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                    && f.containsKey(MediaFormat.KEY_FRAME_RATE) ? f : null;
        }

        private int[] positions() {
            return ReflectionHelpers.getField(this, "trackSampleReadPositions");
        }

        private int selected() {
            return ReflectionHelpers.<Integer>getField(this, "selectedTrackIndex");
        }

        private byte[] data() {
            List<?> tracks = ReflectionHelpers.getField(this, "tracks");
            return ReflectionHelpers.getField(tracks.get(selected()), "sampleData");
        }

        private static float fps(MediaFormat f) {
            return f.getNumber(MediaFormat.KEY_FRAME_RATE).floatValue();
        }

        /** The index of the picture read next, or -1 at the end. */
        private int picture(MediaFormat f) {
            int position = positions()[selected()];
            return position >= data().length ? -1 : position / f.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
        }

        private static long time(int picture, float fps) {
            return (long) (picture * 1e6 / fps);
        }

        private static boolean key(int picture, float fps) {
            return picture == 0 || (int) (picture / fps) != (int) ((picture - 1) / fps);
        }

        /** The selected track's format when it holds sound, else null. */
        private MediaFormat sound() {
            if (selected() < 0) return null;
            MediaFormat f = getTrackFormat(selected());
            String mime = f.getString(MediaFormat.KEY_MIME);
            return mime != null && mime.startsWith("audio/") ? f : null;
        }

        /** The sound sample at the read position, {offset, size, time}, or null at the end. */
        private long[] soundSample(MediaFormat f) {
            int position = positions()[selected()];
            byte[] data = data();
            if (position >= data.length) return null;
            long[][] table = soundSamples.get(data);
            if (table != null) {
                int at = sampleAt(table, position);
                return at < 0 ? null : table[at];
            }
            int frame = 2 * Math.max(1, f.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
            int start = position / frame * frame;
            return new long[]{start, Math.min(PCM_READ, data.length - start),
                    start / frame * 1000000L / f.getInteger(MediaFormat.KEY_SAMPLE_RATE)};
        }

        /** The last sample of the table that starts at or before position. */
        private static int sampleAt(long[][] table, long position) {
            int lo = -1, hi = table.length - 1;
            while (lo < hi) {
                int mid = (lo + hi + 1) >>> 1;
                if (table[mid][0] <= position) lo = mid;
                else hi = mid - 1;
            }
            return lo;
        }

        @Implementation
        @Override
        protected boolean advance() {
            MediaFormat f = sound();
            if (f == null) return super.advance();
            long[] s = soundSample(f);
            if (s == null) return false;
            int read = ReflectionHelpers.<int[]>getField(this, "trackLastReadSize")[selected()];
            // a PCM read that the buffer cut short goes on where it stopped
            positions()[selected()] = (int) (s[0] + (read > 0 && read < s[1] && soundSamples.get(data()) == null ? read : s[1]));
            ReflectionHelpers.<int[]>getField(this, "trackLastReadSize")[selected()] = 0;
            return soundSample(f) != null;
        }

        @Implementation
        @Override
        protected int readSampleData(ByteBuffer buffer, int offset) {
            MediaFormat sound = sound();
            if (sound != null) {
                long[] s = soundSample(sound);
                if (s == null) return -1;
                int n = (int) Math.min(s[1], buffer.capacity() - offset);
                buffer.clear();
                buffer.position(offset);
                buffer.put(data(), (int) s[0], n);
                buffer.limit(offset + n).position(offset);
                ReflectionHelpers.<int[]>getField(this, "trackLastReadSize")[selected()] = n;
                return n;
            }
            MediaFormat f = pictures();
            if (f == null) return super.readSampleData(buffer, offset);
            int position = positions()[selected()];
            byte[] data = data();
            if (position >= data.length) return -1;
            int n = Math.min(Math.min(f.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE), data.length - position), buffer.capacity());
            buffer.put(data, position, n);
            ReflectionHelpers.<int[]>getField(this, "trackLastReadSize")[selected()] = n;
            return n;
        }

        @Implementation
        protected long getSampleTime() {
            MediaFormat sound = sound();
            if (sound != null) {
                long[] s = soundSample(sound);
                return s == null ? -1 : s[2];
            }
            MediaFormat f = pictures();
            if (f == null) return 0;
            int picture = picture(f);
            return picture < 0 ? -1 : time(picture, fps(f));
        }

        @Implementation
        protected int getSampleFlags() {
            MediaFormat sound = sound();
            if (sound != null) return soundSample(sound) != null ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
            MediaFormat f = pictures();
            if (f == null) return 0;
            int picture = picture(f);
            return picture >= 0 && key(picture, fps(f)) ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
        }

        @Implementation
        protected void seekTo(long timeUs, int mode) {
            MediaFormat sound = sound();
            if (sound != null) {
                long[][] table = soundSamples.get(data());
                long position;
                if (table != null) {
                    int at = 0;
                    while (at + 1 < table.length && table[at + 1][2] <= timeUs) at++;
                    if (mode == MediaExtractor.SEEK_TO_NEXT_SYNC && at + 1 < table.length && table[at][2] < timeUs) at++;
                    position = table.length > 0 ? table[at][0] : 0;
                } else {
                    int frame = 2 * Math.max(1, sound.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
                    position = Math.max(0, timeUs) * sound.getInteger(MediaFormat.KEY_SAMPLE_RATE) / 1000000L * frame;
                }
                positions()[selected()] = (int) Math.min(position, data().length);
                ReflectionHelpers.<int[]>getField(this, "trackLastReadSize")[selected()] = 0;
                return;
            }
            MediaFormat f = pictures();
            if (f == null || mode != MediaExtractor.SEEK_TO_PREVIOUS_SYNC) return;
            int size = f.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
            int picture = (int) Math.min(Math.max(0, (data().length - 1) / size), Math.max(0, (long) (timeUs * fps(f) / 1e6) + 1));
            while (picture > 0 && (time(picture, fps(f)) > timeUs || !key(picture, fps(f)))) picture--;
            positions()[selected()] = picture * size;
            ReflectionHelpers.<int[]>getField(this, "trackLastReadSize")[selected()] = 0;
        }
    }

    /**
     * MediaMetadataRetriever that reads a moved or copied video, and decodes the picture at a time
     * within it (one plain grey picture of the video's size) as a phone's does.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            follow(path);
            super.setDataSource(path);
        }

        @Implementation
        @Override
        protected android.graphics.Bitmap getFrameAtTime(long timeUs, int option) {
            android.graphics.Bitmap frame = super.getFrameAtTime(timeUs, option);
            String w = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String ms = extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (frame != null || w == null || h == null || ms == null || timeUs < 0 || timeUs > Long.parseLong(ms) * 1000) {
                return frame;
            }
            frame = android.graphics.Bitmap.createBitmap(Integer.parseInt(w), Integer.parseInt(h), android.graphics.Bitmap.Config.ARGB_8888);
            frame.eraseColor(0xff808080);
            return frame;
        }
    }

    /**
     * MediaPlayer that plays a moved or copied video, and streams a song or a video at an http URL
     * as a phone's does (the app's hosts through the setting that points them at this machine): a
     * WAV answer is read as the file would be, an MP4 answer by its header (its length and picture
     * size), and a URL that gives no answer fails with its IOException.
     */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void setDataSource(String path) throws IOException {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                try (java.io.InputStream in = new java.net.URL(local.backend.AppHosts.url(path)).openStream()) {
                    byte[] all = in.readAllBytes();
                    if (all.length >= 8 && new String(all, 4, 4, StandardCharsets.US_ASCII).equals("ftyp")) mp4(path, all);
                    else wav(path, all);
                } catch (IOException e) {
                    addException(DataSource.toDataSource(path), e);
                }
            } else {
                follow(path);
            }
            super.setDataSource(path);
        }
    }
}
