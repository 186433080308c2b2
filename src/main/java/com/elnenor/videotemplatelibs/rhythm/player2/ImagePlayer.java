/*
 * Turns one Image into a timed series of frames for the player. getInfo must run first: it
 * releases any previous decoder, resets the position and picks an asynchronous hardware video
 * decoder for videos or a bitmap decoder for stills, which get a fixed 2000 ms duration. Each
 * getStatus pulls the next decoded frame, wraps it with the image's FrameBase into RenderData and
 * advances the position by the frame interval. seekTo moves the decoder and then returns the next
 * frame. Before getInfo or after release, seekTo and getStatus return null.
 */
package com.elnenor.videotemplatelibs.rhythm.player2;

import android.content.Context;

import app.media.decode.BitmapFrameDecoder;
import app.media.decode.DecodedFrame;
import app.media.decode.FrameDecoder;
import app.media.decode.VideoFrameDecoder;
import app.media.decode.VideoFrameDecoderAsync;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.player.port.Decoder;
import com.elnenor.videotemplatelibs.player.port.FrameStatus;
import com.elnenor.videotemplatelibs.player.port.RenderInfo;
import com.elnenor.videotemplatelibs.player.r.PlayerResult;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.rhythm.provider.data.FrameInfo;
import com.elnenor.videotemplatelibs.rhythm.provider.data.RenderData;
import com.elnenor.videotemplatelibs.xx.entity.FrameBase;

/**
 * 图片播放器
 */
public class ImagePlayer implements Decoder<Image> {
    /** 帧间隔时间 */
    private int frameInterval = 33;
    private Image image;
    private long duration;
    /**
     * Time stamp in ms; it moves forward by frameInterval with each delivered frame.
     */
    private int position = 0;
    private Context context;
    private FrameDecoder decoder;
    private FrameBase frameBase;

    public ImagePlayer(Context context) {
        this.context = context;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void release() {
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
    }

    @Override
    public FrameStatus seekTo(int pos) {
        if (decoder == null) return null;

        // The decoder seeks first and the local position is then overwritten, so the following
        // getStatus stamps frames from the new time.
        decoder.seekTo(pos);
        position = pos;

        return getStatus();
    }

    @Override
    public RenderInfo getInfo(Image data) {
        PlayerResult result = new PlayerResult();
        String path = data.getPath();
        // The old decoder is released before it is replaced below, so calling getInfo again does
        // not leave it open.
        if (decoder != null) decoder.release();

        this.position = 0;
        this.image = data;
        duration = 0;

        if (data.isVideo()) {
            VideoFrameDecoder.DecodeConfig config = new VideoFrameDecoder.DecodeConfig();
            config.path = path;
            config.hardwareDecode = true;
            // The video is decoded through the async decoder with hardware decoding and a size
            // limit of 720.
            config.maxSize = 720;

            /* 视频信息 */
            AVInfo info = new AVInfo();
            AVUtils.avInfo(data.getPath(), info, true);
            int frameCount = info.frameCount;
            if (frameCount > 0) {
                // Example: 300 frames in 10000 ms gives 30 fps and an interval of 1000/30 = 33 ms.
                // One frame in 5000 ms rounds to 0 fps, so the fallback gives duration /
                // frameCount = 5000 ms.
                int fps = Math.round(frameCount / (info.duration / 1000f));
                frameInterval = fps > 0 ? 1000 / fps : Math.round(info.duration / (float) frameCount);
                // The probed info goes to the decoder only when a frame count was found; otherwise
                // the previous frameInterval stays in use.
                config.info = info;
            }
            duration = info.duration;
            // Validity depends only on nonzero dimensions; the decoder is still created when the
            // result is invalid.
            result.setValid(info.width != 0 && info.height != 0);

            decoder = new VideoFrameDecoderAsync(context, config);
        } else {
            duration = 2000;  // 默认图片播放2秒
            decoder = new BitmapFrameDecoder(context, path);
            result.setValid(true);
        }

        frameBase = data.getFrameBase();
        return result;
    }

    @Override
    public FrameStatus getStatus() {
        if (decoder == null) return null;
        Object dFrame = decoder.nextFrame();
        // When the decoder has no frame, the position goes back to 0 and null signals that nothing
        // is available.
        if (dFrame == null) {
            // 无帧时重置位置
            position = 0;
            return null;
        }
        RenderData data = new RenderData();
        FrameInfo qf = new FrameInfo();
        qf.data = dFrame;
        qf.frameBase = frameBase;
        data.current = qf;

        data.pts = position;
        // Rotation is copied only for videos; still frames keep the FrameInfo default.
        if (image.isVideo()) data.current.rotate = image.getRotate();
        position += frameInterval;
        // The pts is overwritten after advancing, so each frame carries the time at its end: the
        // first frame gets frameInterval, for example 33.
        data.pts = position;

        // 标识播放结束位置
        data.end = (dFrame instanceof DecodedFrame && ((DecodedFrame) dFrame).isEnd());
        return data;
    }
}
