package com.elnenor.media;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.view.Surface;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSurfaceTexture;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.ref.WeakReference;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Test support: MediaCodec's surfaces as a phone's behave. Robolectric's MediaCodec has no surface
 * input or output. Here a decoder that renders a picture into the Surface of a SurfaceTexture tells
 * the SurfaceTexture's listener that a frame came (with {@link Textures}); an encoder fed from its
 * input surface gives one encoded picture (up to PhoneVideos.SAMPLE bytes) for each picture presented on
 * an EGL surface, on the thread that made that input surface, while it runs (with {@link Presenter}),
 * or for each swap of an EGL window surface made on its input surface that no presentation time
 * stamped (stamped with the swap's time; with app.gpu.EglDriver), and ends its stream on
 * signalEndOfInputStream, as a phone's do. Its H.264 encoder gives its parameter sets (csd-0, csd-1) with its
 * output format and each picture as a start code and a slice NAL unit, as a phone's writes an Annex-B stream; its AAC
 * encoder takes 8192 bytes of sound at a time and gives one frame for each 1024 samples, stamped with the first
 * sample's time (Robolectric's takes 512 bytes and hands each one back as it came); its AAC decoder gives 1024
 * samples of silence for each frame, and both sound decoders take a whole sample of the extractor. Use with
 * {@code @Config(shadows = {PhoneEncoder.class, PhoneEncoder.Textures.class, PhoneEncoder.Presenter.class})}.
 */
@Implements(MediaCodec.class)
public class PhoneEncoder extends ShadowMediaCodec {
    /** The encoders fed from an input surface, by the thread that made it (where the app draws into it). */
    private static final Map<Thread, PhoneEncoder> fedOnThread = new ConcurrentHashMap<>();
    /** The encoders by their input surfaces, and by the EGL window surfaces made on those (Robolectric's all look equal). */
    private static final Map<Object, PhoneEncoder> inputs = Collections.synchronizedMap(new IdentityHashMap<>());
    private boolean stamped;
    private final Set<Integer> handedOut = new HashSet<>();
    private Surface output;
    private boolean keyFrameSent;
    /** An H.264 encoder: its pictures are slice NAL units. */
    private boolean avc;
    /** An AAC encoder: the bytes of sound in one frame (1024 samples), else 0. */
    private int aacFrameBytes;
    private int aacRate;
    private int aacFilled;
    private long aacFrameUs;
    /** Encoded sound frames waiting for an output slot: {size, time, flags}. */
    private final ArrayDeque<long[]> aacFrames = new ArrayDeque<>();
    /** What the codec puts in the output being handed out (null: what came in, as Robolectric's does). */
    private byte[] nextOut;
    static final int AAC_INPUT = 8192;
    /** One AAC frame at 128 kbit/s, 44.1 kHz. */
    static final int AAC_FRAME = 372;

    @Resetter
    public static void forgetEncoder() {
        fedOnThread.clear();
        inputs.clear();
    }

    @Implementation
    protected Surface createInputSurface() {
        fedOnThread.put(Thread.currentThread(), this);
        Surface input = new Surface(new SurfaceTexture(0));
        inputs.put(input, this);
        return input;
    }

    /** An EGL window surface was made on window: if that is an encoder's input, the surface feeds it. */
    public static void windowMade(EGLSurface surface, Object window) {
        PhoneEncoder encoder = window != null ? inputs.get(window) : null;
        if (surface != null && encoder != null) inputs.put(surface, encoder);
    }

    /** The window surface was swapped: its encoder, while it runs, gets the picture unless it was stamped. */
    public static void swapped(EGLSurface surface) {
        PhoneEncoder encoder = surface != null ? inputs.get(surface) : null;
        if (encoder == null || !fedOnThread.containsValue(encoder)) return;
        if (!encoder.stamped) encoder.present(System.nanoTime());
        encoder.stamped = false;
    }

    private void present(long nsecs) {
        handOut(PhoneVideos.SAMPLE, nsecs / 1000, keyFrameSent ? 0 : MediaCodec.BUFFER_FLAG_KEY_FRAME, true);
        keyFrameSent = true;
    }

    @Implementation
    protected void native_stop() {
        fedOnThread.values().remove(this);
        synchronized (aacFrames) {
            aacFrames.clear();
            aacFilled = 0;
        }
    }

    @Implementation
    protected void native_release() {
        native_stop();
    }

    @Implementation
    protected void signalEndOfInputStream() {
        fedOnThread.values().remove(this);
        handOut(0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM, true);
    }

    /**
     * Puts an output buffer of size bytes before the app, in a slot that it has given back (waiting for one
     * up to 2 s when wait is set); false when no slot was free.
     */
    private boolean handOut(int size, long ptsUs, int flags, boolean wait) {
        ByteBuffer[] slots = ReflectionHelpers.getField(this, "outputBuffers");
        long until = System.nanoTime() + 2_000_000_000L;
        int index = -1;
        while (index < 0 && System.nanoTime() < until) {
            synchronized (handedOut) {
                for (int i = 0; i < slots.length && index < 0; i++) {
                    if (handedOut.add(i)) index = i;
                }
            }
            if (index < 0) {
                if (!wait) return false;
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
        }
        if (index < 0) return false;
        ByteBuffer[] inputs = ReflectionHelpers.getField(this, "inputBuffers");
        size = Math.min(size, Math.min(inputs[index].capacity(), slots[index].capacity()));
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, size, ptsUs, flags);
        synchronized (this) {
            nextOut = new byte[size];
            if (avc && size > 5) {
                // a start code, then a slice of an IDR picture (type 5) or of another picture (type 1)
                Arrays.fill(nextOut, (byte) 0x88);
                nextOut[0] = nextOut[1] = nextOut[2] = 0;
                nextOut[3] = 1;
                nextOut[4] = (byte) ((flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0 ? 0x65 : 0x41);
            }
            ReflectionHelpers.callInstanceMethod(ShadowMediaCodec.class, this, "makeOutputBufferAvailable",
                    ClassParameter.from(int.class, index), ClassParameter.from(MediaCodec.BufferInfo.class, info));
            nextOut = null;
        }
        return true;
    }

    /** An AAC encoder takes the sound and gives it back as frames of 1024 samples. */
    @Implementation
    @Override
    protected void native_queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
        if (aacFrameBytes == 0) {
            super.native_queueInputBuffer(index, offset, size, presentationTimeUs, flags);
            return;
        }
        List<Integer> queuing = ReflectionHelpers.getField(this, "inputBuffersPendingQueuing");
        queuing.remove(Integer.valueOf(index));
        ReflectionHelpers.callInstanceMethod(ShadowMediaCodec.class, this, "makeInputBufferAvailable",
                ClassParameter.from(int.class, index));
        synchronized (aacFrames) {
            int frameBytes = aacFrameBytes / 1024;
            for (int used = 0; used < size; ) {
                if (aacFilled == 0) aacFrameUs = presentationTimeUs + (long) (used / frameBytes) * 1000000L / aacRate;
                int take = Math.min(size - used, aacFrameBytes - aacFilled);
                aacFilled += take;
                used += take;
                if (aacFilled == aacFrameBytes) {
                    aacFrames.add(new long[]{AAC_FRAME, aacFrameUs, 0});
                    aacFilled = 0;
                }
            }
            if ((flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                if (aacFilled > 0) aacFrames.add(new long[]{AAC_FRAME, aacFrameUs, 0});
                aacFilled = 0;
                aacFrames.add(new long[]{0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM});
            }
        }
        handOutFrames();
    }

    /** The encoded sound frames go out as the app gives slots back. */
    private void handOutFrames() {
        while (true) {
            long[] frame;
            synchronized (aacFrames) {
                frame = aacFrames.peek();
                if (frame == null || !handOut((int) frame[0], frame[1], (int) frame[2], false)) return;
                aacFrames.poll();
            }
        }
    }

    @Implementation(minSdk = 27)
    @Override
    protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto,
                                    @ClassName("android.os.IHwBinder") Object descramblerBinder, int flags) {
        super.native_configure(keys, values, surface, crypto, descramblerBinder, flags);
        output = surface;
        Map<String, Object> format = new java.util.HashMap<>();
        for (int i = 0; i < keys.length; i++) format.put(keys[i], values[i]);
        if ((flags & MediaCodec.CONFIGURE_FLAG_ENCODE) == 0) {
            configureSoundDecoder(format);
            return;
        }
        if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(format.get(MediaFormat.KEY_MIME))) {
            avc = true;
            byte[][] sets = parameterSets((Integer) format.get(MediaFormat.KEY_WIDTH), (Integer) format.get(MediaFormat.KEY_HEIGHT));
            MediaFormat out = ReflectionHelpers.getField(this, "pendingOutputFormat");
            out.setByteBuffer("csd-0", ByteBuffer.wrap(sets[0]));
            out.setByteBuffer("csd-1", ByteBuffer.wrap(sets[1]));
        } else if (MediaFormat.MIMETYPE_AUDIO_AAC.equals(format.get(MediaFormat.KEY_MIME))) {
            Object channels = format.get(MediaFormat.KEY_CHANNEL_COUNT);
            Object rate = format.get(MediaFormat.KEY_SAMPLE_RATE);
            aacRate = rate instanceof Integer ? (Integer) rate : 44100;
            aacFrameBytes = 1024 * 2 * (channels instanceof Integer ? (Integer) channels : 1);
            ByteBuffer[] inputs = ReflectionHelpers.getField(this, "inputBuffers");
            for (int i = 0; i < inputs.length; i++) inputs[i] = ByteBuffer.allocateDirect(AAC_INPUT);
        } else {
            return;
        }
        ReflectionHelpers.setField(ShadowMediaCodec.class, this, "fakeCodec",
                (ShadowMediaCodec.CodecConfig.Codec) (in, out) -> {
                    byte[] given = nextOut;
                    if (given != null) out.put(given);
                    else out.put(in);
                });
    }

    /**
     * A sound decoder takes a sample at a time into buffers as big as a phone's: an AAC decoder gives 1024
     * samples (silence here) for each frame, at the frame's time; a PCM one gives what came in.
     */
    private void configureSoundDecoder(Map<String, Object> format) {
        Object mime = format.get(MediaFormat.KEY_MIME);
        boolean aac = MediaFormat.MIMETYPE_AUDIO_AAC.equals(mime);
        if (!aac && !MediaFormat.MIMETYPE_AUDIO_RAW.equals(mime)) return;
        Object channels = format.get(MediaFormat.KEY_CHANNEL_COUNT);
        int decoded = 1024 * 2 * (channels instanceof Integer ? (Integer) channels : 1);
        ByteBuffer[] inputs = ReflectionHelpers.getField(this, "inputBuffers");
        ByteBuffer[] outputs = ReflectionHelpers.getField(this, "outputBuffers");
        for (int i = 0; i < inputs.length; i++) {
            inputs[i] = ByteBuffer.allocateDirect(2 * PhoneVideos.PCM_READ);
            outputs[i] = ByteBuffer.allocateDirect(aac ? decoded : 2 * PhoneVideos.PCM_READ);
        }
        if (!aac) return;
        ReflectionHelpers.setField(ShadowMediaCodec.class, this, "fakeCodec",
                (ShadowMediaCodec.CodecConfig.Codec) (in, out) -> {
                    if (in.hasRemaining()) out.put(new byte[decoded]);
                });
    }

    /** The sequence and picture parameter sets of a baseline H.264 stream of this size, each after its start code. */
    static byte[][] parameterSets(int width, int height) {
        Bits b = new Bits();
        b.u(8, 66);   // baseline profile
        b.u(8, 0xC0); // constraint sets 0 and 1
        b.u(8, 30);   // level 3
        b.ue(0);      // seq_parameter_set_id
        b.ue(0);      // log2_max_frame_num_minus4
        b.ue(2);      // pic_order_cnt_type
        b.ue(1);      // max_num_ref_frames
        b.u(1, 0);    // gaps_in_frame_num_value_allowed_flag
        int mbW = (width + 15) / 16, mbH = (height + 15) / 16;
        b.ue(mbW - 1);
        b.ue(mbH - 1);
        b.u(1, 1);    // frame_mbs_only_flag
        b.u(1, 1);    // direct_8x8_inference_flag
        boolean crop = mbW * 16 != width || mbH * 16 != height;
        b.u(1, crop ? 1 : 0);
        if (crop) {
            b.ue(0);
            b.ue((mbW * 16 - width) / 2);
            b.ue(0);
            b.ue((mbH * 16 - height) / 2);
        }
        b.u(1, 0);    // no VUI
        b.u(1, 1);    // rbsp_stop_one_bit
        ByteArrayOutputStream sps = new ByteArrayOutputStream();
        sps.write(new byte[]{0, 0, 0, 1, 0x67}, 0, 5);
        byte[] rbsp = b.bytes();
        int zeros = 0;
        for (byte v : rbsp) {
            // emulation prevention: no 00 00 0x (x <= 3) inside a NAL unit
            if (zeros == 2 && (v & 0xff) <= 3) {
                sps.write(3);
                zeros = 0;
            }
            sps.write(v);
            zeros = v == 0 ? zeros + 1 : 0;
        }
        return new byte[][]{sps.toByteArray(), {0, 0, 0, 1, 0x68, (byte) 0xCE, 0x3C, (byte) 0x80}};
    }

    /** Writes bits, high first; ue is unsigned exp-Golomb. */
    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int cur, n;

        void u(int bits, int value) {
            for (int i = bits - 1; i >= 0; i--) {
                cur = (cur << 1) | ((value >> i) & 1);
                if (++n == 8) {
                    out.write(cur);
                    cur = 0;
                    n = 0;
                }
            }
        }

        void ue(int value) {
            int v = value + 1;
            int len = 32 - Integer.numberOfLeadingZeros(v);
            u(len - 1, 0);
            u(len, v);
        }

        byte[] bytes() {
            while (n != 0) u(1, 0);
            return out.toByteArray();
        }
    }

    @Implementation
    @Override
    protected void releaseOutputBuffer(int index, boolean render) {
        if (aacFrameBytes > 0) {
            // its input buffers went back as they were queued, not with the frames
            synchronized (handedOut) {
                handedOut.remove(index);
            }
            handOutFrames();
            return;
        }
        super.releaseOutputBuffer(index, render);
        synchronized (handedOut) {
            handedOut.remove(index);
        }
        // a Surface made from a SurfaceTexture is named after it
        WeakReference<SurfaceTexture> texture = render && output != null
                ? Textures.listened.get(ReflectionHelpers.<String>getField(output, "mName")) : null;
        if (texture != null && texture.get() != null) {
            ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                    ClassParameter.from(WeakReference.class, texture));
        }
    }

    @Implementation
    @Override
    protected void releaseOutputBuffer(int index, long renderTimestampNs) {
        releaseOutputBuffer(index, true);
    }

    /** The SurfaceTextures that wait for pictures, by name. */
    @Implements(SurfaceTexture.class)
    public static class Textures extends ShadowSurfaceTexture {
        static final Map<String, WeakReference<SurfaceTexture>> listened = new ConcurrentHashMap<>();
        @RealObject
        private SurfaceTexture real;

        @Implementation
        protected void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener, Handler handler) {
            reflector(TextureReflector.class, real).setOnFrameAvailableListener(listener, handler);
            listened.put(real.toString(), new WeakReference<>(real));
        }

        @Resetter
        public static void forget() {
            listened.clear();
        }
    }

    @ForType(SurfaceTexture.class)
    interface TextureReflector {
        @Direct
        void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener, Handler handler);
    }

    /** A picture drawn on an EGL surface is stamped, then swapped to the encoder that reads it. */
    @Implements(EGLExt.class)
    public static class Presenter {
        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long nsecs) {
            PhoneEncoder encoder = fedOnThread.get(Thread.currentThread());
            if (encoder != null) {
                encoder.present(nsecs);
                encoder.stamped = true;
            }
            return true;
        }
    }
}
