package com.elnenor.media;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCrypto;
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
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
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
 * signalEndOfInputStream, as a phone's do. Use with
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
        handOut(PhoneVideos.SAMPLE, nsecs / 1000, keyFrameSent ? 0 : MediaCodec.BUFFER_FLAG_KEY_FRAME);
        keyFrameSent = true;
    }

    @Implementation
    protected void native_stop() {
        fedOnThread.values().remove(this);
    }

    @Implementation
    protected void native_release() {
        native_stop();
    }

    @Implementation
    protected void signalEndOfInputStream() {
        fedOnThread.values().remove(this);
        handOut(0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    /** Puts an output buffer of size bytes before the app, in a slot that it has given back. */
    private void handOut(int size, long ptsUs, int flags) {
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
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
        if (index < 0) return;
        ByteBuffer[] inputs = ReflectionHelpers.getField(this, "inputBuffers");
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, Math.min(size, inputs[index].capacity()), ptsUs, flags);
        ReflectionHelpers.callInstanceMethod(ShadowMediaCodec.class, this, "makeOutputBufferAvailable",
                ClassParameter.from(int.class, index), ClassParameter.from(MediaCodec.BufferInfo.class, info));
    }

    @Implementation(minSdk = 27)
    @Override
    protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto,
                                    @ClassName("android.os.IHwBinder") Object descramblerBinder, int flags) {
        super.native_configure(keys, values, surface, crypto, descramblerBinder, flags);
        output = surface;
    }

    @Implementation
    @Override
    protected void releaseOutputBuffer(int index, boolean render) {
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
