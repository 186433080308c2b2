package com.elnenor.videosupportlibs.video.playback;

import android.content.Context;

import com.elnenor.media.AVFrameInfo;
import com.elnenor.media.AVPixelFormatV2;
import com.elnenor.media.AVVideoDecoder;

/**
 * The saving player: start() decodes the clips one after the other on the calling thread (the
 * save thread, which holds the encoder's GL context) and hands each picture to the current
 * clip's surface. Before a clip it tells the listener (onPrepareTransition) and gives the other
 * surface the next clip's first picture for the transition; after it, onAdvance, and the two
 * surfaces change places, as the renderer's sources do. Decoding is AVVideoDecoder's.
 */
public class VideoPlayer {
    public interface OnPlayListener {
        void onPrepareTransition(int current);

        void onAdvance(int index);
    }

    private final PlayerRenderer renderer;
    private OnPlayListener listener;
    private VideoDraft[] drafts = new VideoDraft[0];
    private VideoSurfaceTexture current;
    private VideoSurfaceTexture next;
    private volatile int currentIndex;
    private volatile boolean stopped;
    private volatile int pendingSeekMs = -1;
    private boolean prepared;

    public VideoPlayer(Context context, RendererFactory factory) {
        renderer = factory.createRenderer(context);
    }

    public void setOnPlayListener(OnPlayListener listener) {
        this.listener = listener;
    }

    public void setDrafts(VideoDraft[] drafts) {
        this.drafts = drafts != null ? drafts : new VideoDraft[0];
    }

    public void setSurfaces(VideoSurfaceTexture src, VideoSurfaceTexture dst) {
        current = src;
        next = dst;
    }

    public void prepare() {
        prepared = drafts.length > 0 && current != null;
        currentIndex = 0;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /** Goes on with the current clip from ms. */
    public void seekTo(int ms) {
        pendingSeekMs = ms;
    }

    public void start() {
        if (!prepared) return;
        stopped = false;
        AVFrameInfo info = new AVFrameInfo();
        for (int i = 0; i < drafts.length && !stopped; i++) {
            currentIndex = i;
            if (listener != null) listener.onPrepareTransition(i);
            if (i + 1 < drafts.length && next != null) {
                AVVideoDecoder peek = open(drafts[i + 1]);
                if (peek != null) {
                    Object first = peek.nextFrame(info);
                    if (first instanceof byte[][]) next.offerFrame(renderer.render((byte[][]) first), info.pts * 1000L);
                    peek.release();
                }
            }
            AVVideoDecoder decoder = open(drafts[i]);
            if (decoder != null) {
                while (!stopped) {
                    int seek = pendingSeekMs;
                    if (seek >= 0) {
                        pendingSeekMs = -1;
                        decoder.seek(seek, false);
                    }
                    Object planes = decoder.nextFrame(info);
                    if (!(planes instanceof byte[][]) || (drafts[i].duration > 0 && info.pts > drafts[i].duration)) break;
                    current.offerFrame(renderer.render((byte[][]) planes), info.pts * 1000L);
                }
                decoder.release();
            }
            if (stopped) break;
            if (listener != null) listener.onAdvance(i);
            VideoSurfaceTexture t = current;
            current = next != null ? next : current;
            next = t;
        }
    }

    private static AVVideoDecoder open(VideoDraft draft) {
        AVVideoDecoder decoder = AVVideoDecoder.build(true);
        if (!decoder.create(draft.path, 0, AVPixelFormatV2.HARDWARE_NV12)) return null;
        return decoder;
    }

    public void stop() {
        stopped = true;
    }

    public void release() {
        stopped = true;
        current = null;
        next = null;
    }
}
