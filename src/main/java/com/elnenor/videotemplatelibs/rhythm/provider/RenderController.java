/*
 * Wraps a FrameRenderer for the player side. setData rebuilds the renderer for a new
 * FragmentTrack, decides which video scenes decode in hardware and opens the first scene's
 * decoder, then flags the controller ready. getFrame and seek do nothing until ready, and getFrame
 * returns the last frame it got when no new one can be taken. ready is volatile, so threads
 * polling for frames see the switch made by setData.
 */
package com.elnenor.videotemplatelibs.rhythm.provider;

import android.content.Context;

import app.media.decode.MediaCodecUtils;
import app.media.decode.VideoFrameDecoder;
import com.elnenor.videotemplatelibs.rhythm.provider.data.FragmentTrack;
import com.elnenor.videotemplatelibs.rhythm.provider.data.RenderData;
import com.elnenor.videotemplatelibs.utils.DebugLog;

import java.util.List;

public class RenderController {

    private FrameRenderer renderer;
    /**
     * Last RenderData produced, returned again while not ready or without a renderer.
     */
    private RenderData frame;
    private int fps;
    /**
     * Cleared for the whole rebuild in setData.
     */
    private volatile boolean ready;
    private Context context = null;

    public RenderController(Context context) {
        this.context = context;
    }

    private boolean isReady() {
        return ready;
    }

    public void setData(FragmentTrack layer) {
        if (layer == null) {
            return;
        }
        long startTime = System.currentTimeMillis();
        ready = false;
        releaseRenderer();
        // transitionIndex is taken as the frame rate.
        fps = layer.transitionIndex;
        if (fps <= 5) {
            //取默认值
            fps = 30;
        }
        renderer = new FrameRenderer(context);
        List<FragmentScene> scenes = layer.scenes;
        if (scenes != null && scenes.size() > 0) {
            // Half the device's H.264 instance limit is the budget. Above 3 every video scene gets
            // hardware decoding; otherwise only video scenes counted below the budget do. A limit
            // of 6 gives budget 3, so the first two video scenes.
            int maxCount = MediaCodecUtils.getMaxH264Instances();
            int h264DecoderCount = maxCount / 2;
            int usedCount = 0;
            for (FragmentScene scene : scenes) {
                //计算硬解的数量，优先硬解，如果资源不够，使用软解
                if (scene.isVideo()) {
                    usedCount++;
                    Object object = scene.getDecodeParams();
                    if (object instanceof VideoFrameDecoder.DecodeConfig) {
                        VideoFrameDecoder.DecodeConfig config = (VideoFrameDecoder.DecodeConfig) object;
                        if (h264DecoderCount > 3 || usedCount < h264DecoderCount) {
                            config.hardwareDecode = true;
                        }
                    }
                }
            }
            //创建解码器
            scenes.get(0).createDecoder(context);
            renderer.setData(layer, fps);
            DebugLog.log("***", "***********setData************* " + (System.currentTimeMillis() - startTime));
        }
        seek(0);
        ready = true;
    }

    public int getFps() {
        return fps;
    }

    public RenderData getFrame() {
        if (renderer != null && isReady()) {
            frame = renderer.nextFrame();
        }
        return frame;
    }

    /**
     * Releases decoders only; the renderer object stays and can be reset.
     */
    public void releaseRenderer() {
        if (renderer != null) {
            renderer.release();
        }
    }

    public void resetRenderer() {
        if (renderer != null) {
            renderer.reset();
        }
    }

    public long getDuration() {
        if (renderer != null) {
            return renderer.getDuration();
        }
        return 0;
    }

    public boolean seek(int time) {
        if (renderer != null && isReady()) {
            return renderer.seek(time);
        }
        return false;
    }
}
