/*
 * Extends AVYuvMediaDecoder to emit frames at a constant frame rate while changing playback speed.
 * Each call moves an output timestamp on by 1000/frameRate ms. At speed 1 or more it decodes
 * forward, skipping frames until the source pts catches up with timestamp*speed. Below 1 it
 * repeats the current frame until the source pts scaled by 1/speed falls behind the output time.
 * One AVFrame and one AVFrameInfo are reused, and applySegment sets the speed and the pts bound
 * endPts.
 */
package app.media.export;

import com.elnenor.media.AVFrameInfo;
import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.media.codec.AVFrame;
import com.elnenor.media.codec.AVYuvMediaDecoder;

public class ScaledFrameDecoder extends AVYuvMediaDecoder {

    private int timestamp, lastPts, scaledPts;
    private int frameRate;
    private byte[] currentData;
    private float speed = 1f;
    private int defaultLengthMs = 500;
    //默认区间内播放帧长度
    private int endPts = (int)(defaultLengthMs * speed);
    private AVFrameInfo frameInfo;
    private AVFrame frame;

    public ScaledFrameDecoder() {
        this.frameInfo = new AVFrameInfo();
        this.frame = new AVFrame();
    }

    public boolean openSource(String path){
        return super.create(path);
    }

    @Override
    public int getFrameRate() {
        if (frameRate <= 0) {
            frameRate = super.getFrameRate();
            if (frameRate <= 0) {
                AVInfo info = new AVInfo();
                if (AVUtils.avInfo(this.getFile(), info, true)) {
                    // Example fallback: 300 frames over 10000 ms give round(300/10) = 30 fps.
                    int fps = Math.round(info.frameCount / ( info.duration / 1000f));
                    if (fps > 0) {
                        frameRate = fps;
                    }
                }
            }
        }
        return frameRate;
    }

    @Override
    public AVFrame getNextFrameData() {
        if (frameRate <= 0) {
            int rate = getFrameRate();
            // If no rate can be found, 30 fps is assumed.
            frameRate = rate > 0 ? rate : 30;
        }
         if(speed >= 1){
             currentData = super.nextFrame(frameInfo);
             lastPts = frameInfo.pts;
             // Example: at speed 2 and 30 fps the second call's timestamp is 66, so frames are
             // skipped until pts reaches 132. Once pts reaches endPts, skipping stops and each
             // call decodes one frame.
             while (currentData != null && lastPts < (timestamp * speed) && (lastPts  < endPts)) {
                 currentData = super.nextFrame(frameInfo);
                 lastPts = frameInfo.pts;
             }
         }else {
             // Example at speed 0.5: a frame with pts 40 gets scaledPts 80 and is repeated until
             // the timestamp passes 80. Past endPts a new frame is decoded on every call.
             if(scaledPts < timestamp || currentData == null || (lastPts > endPts)) {
                 currentData = super.nextFrame(frameInfo);
                 scaledPts = (int) (frameInfo.pts / speed);
                 lastPts = frameInfo.pts;
             }
         }
        if (currentData != null) {
            frame.setData(currentData);
            frame.setWidth(frameInfo.width);
            frame.setHeight(frameInfo.height);
            // Integer division: 30 fps steps by 33 ms.
            timestamp += (1000 / frameRate);
            frame.setTimestamps(timestamp);
        } else {
            frame.setData(null);
            frame.setEnd(true);
        }
        return frame;
    }

    @Override
    public void release() {
        super.release();
        // Only the output timestamp is cleared; speed, endPts and frame rate are kept.
        timestamp = 0;
    }

    public void applySegment(SpeedSegment segment){
        speed = segment.getSpeed();
        //使用标准pts
        endPts = segment.getEnd();
    }
}
