/*
 * Supplies frames to the export encoder. It decodes the source video, draws each decoded frame
 * through a texture filter and then a GL filter chain, and describes the frame in a reused Frame.
 * The GL objects are created in start and sized in setSize, so nextFrame depends on both having
 * run first. stop releases the filters and the decoder.
 */
package app.video.export;

import android.content.Context;

import lib.media.video.render.frame.compose.GlFilterChain;
import app.media.decode.DecodedFrame;
import app.media.decode.VideoFrameDecoder;
import app.media.decode.VideoFrameDecoderAsync;

import com.elnenor.videotemplatelibs.template.render.TextureFilter;

import export.Frame;
import export.FrameSource;

import javax.microedition.khronos.egl.EGLConfig;

public class TemplateRenderer implements FrameSource {
    private GlFilterChain filterChain;
    private VideoFrameDecoderAsync frameSource;
    private int timeOffset = 0;
    private volatile boolean cancelled;
    private Context context;
    private TextureFilter textureFilter;
    private int firstTimestamp = -1;
    private Frame result;

    public TemplateRenderer(Context context, VideoFrameDecoder.DecodeConfig config) {
        if (config != null && context != null) {
            this.context = context;
            frameSource = new VideoFrameDecoderAsync(context, config);
            // endPos carries the clip length from VideoExporter, and that length is reported as
            // each frame's duration.
            timeOffset = config.endPos;
        }
    }

    @Override
    public void start() {
        filterChain = new GlFilterChain(context);
        textureFilter = new TextureFilter(context);
    }

    @Override
    public void stop() {
        if (filterChain != null) {
            filterChain.release();
        }

        if (textureFilter != null) {
            textureFilter.release();
        }

        if (frameSource != null) {
            frameSource.release();
        }
    }

    @Override
    public Frame nextFrame() {
        if (frameSource != null && !cancelled) {
            DecodedFrame frame = frameSource.nextFrame();
            // One Frame object is reused across calls, and its fields are overwritten each time.
            if (result == null) {
                result = new Frame();
            }
            if (frame != null && frame.getPlanes() != null) {
                // Timestamps are rebased on the first decoded frame: with a first pts of 2000 and
                // a later one of 2040, the output pts is 40.
                if (firstTimestamp < 0) {
                    firstTimestamp = frame.getPts();
                }
                int texture = textureFilter.loadTexture(frame);
                int texture2 = textureFilter.draw(texture);
                filterChain.setInputSize(textureFilter.getOutputWidth(), textureFilter.getOutputHeight());
                filterChain.drawToScreen(texture2);
                result.pts = frame.getPts() - firstTimestamp;
                result.endOfStream = frame.isEnd();
                result.duration = timeOffset;
            } else {
                // A missing frame, or one without planes, ends the stream; pts and duration keep
                // their previous values.
                result.endOfStream = true;
            }
        }
        // When cancelled or built without a config, the last result is returned unchanged, and
        // that is null before any frame has been produced.
        return result;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void setSize(int width, int height) {
        if (filterChain != null) {
            filterChain.onSurfaceCreated(null);
            filterChain.setOutputSize(width, height);
        }
        if (textureFilter != null) {
            textureFilter.initGL((EGLConfig) null);
            textureFilter.setViewSize(width, height);
        }
    }
}
