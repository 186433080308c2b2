/*
 * Builds a RenderThread over a SurfaceTexture and attaches a RenderHelper whose listener supplies
 * a recording RenderManager. It then feeds the thread's RenderHandler numbered messages directly
 * through routeMessage. The recorder appends a label to calls for each method of interest, so the
 * list shows which manager methods the messages reached and in what order. GlRecorder is installed
 * as a shadow for the whole class.
 */
package com.elnenor.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.SurfaceTexture;

import app.gpu.GlRecorder;
import app.player.SurfaceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The camera view's render thread, driven through its handler's messages: it makes the view's
 * renderer once its surface is ready and gives it the view's size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = GlRecorder.class)
public class RenderJoinTest {
    /**
     * Written by the recorder; its contents and order are what the assertions compare.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * The labels are fixed per method and do not echo every name: stop adds filters, release adds
     * framebuffers and setMirror adds released. init, setSize and setScale add labels that match
     * their own names.
     */
    private RenderManager<Object> recorder() {
        return new RenderManager<Object>() {
            public void init() { calls.add("init"); }
            public void setRenderState(int state) { }
            public void setSize(int w, int h) { calls.add("size " + w + "x" + h); }
            public void setScale(int w, int h, float rate) { calls.add("scale " + w + "x" + h); }
            public void setTrackData(ArrayList<Object> faces) { }
            public void setMirror(boolean isMirror) { calls.add("released"); }
            public void onPreviewFrame(byte[] data, int w, int h) { }
            public void updateMatrix(float[] st, int offset, float[] mvp) { }
            public boolean runOnRenderThread(Runnable r) { return false; }
            public void release() { calls.add("framebuffers"); }
            public void pause() { }
            public void resume() { }
            public boolean isReady() { return false; }
            public boolean isPaused() { return true; }
            public void stop() { calls.add("filters"); }
            public void setDrawType(boolean enabled) { }
        };
    }

    @Test
    public void surfaceReadyMakesTheRendererAndTheSizeReachesIt() {
        Context context = RuntimeEnvironment.getApplication();
        RenderHelper<Object> helper = new RenderHelper<>(new RenderHelper.RenderSurfaceListener() {
            public RenderManager createRenderManager(Context c) { return recorder(); }
            public RenderState getRenderState() { return null; }
        });
        RenderThread<Object> thread = new RenderThread<>(context, new SurfaceProvider(new SurfaceTexture(1)));
        thread.setRenderCallback(helper);
        thread.initOnThread();
        RenderHandler handler = thread.getRenderHandler();

        // routeMessage must report this first message as handled.
        assertTrue(handler.routeMessage(handler.obtainMessage(4097)));
        // This message carries 720 and 1280 as its two int arguments.
        handler.routeMessage(handler.obtainMessage(4099, 720, 1280));

        // Read through the recorder's labels, the calls are init, stop, setScale(720, 1280) and
        // release, in that order, and setSize is never called.
        assertEquals(Arrays.asList("init", "filters", "scale 720x1280", "framebuffers"), calls);
        // The helper also keeps the second message's two int arguments as its view width and
        // height.
        assertEquals(720, helper.viewWidth);
        assertEquals(1280, helper.viewHeight);

        // After this message, the most recent recorded call is setMirror.
        handler.routeMessage(handler.obtainMessage(4100));
        assertEquals("released", calls.get(calls.size() - 1));
    }
}
