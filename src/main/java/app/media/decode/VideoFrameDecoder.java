/*
 * Decodes frames from one video between a start position and an end position, and can loop. When
 * the source frame rate differs from the requested one, it resamples: extra frames are dropped or
 * earlier frames repeated. setConfig or applyConfig must be called first; it reads the media info,
 * derives the source frame rate and crop rectangle in pixels, picks hardware or software decoding
 * and an output pixel format, and creates and positions the decoder. Callers then pull frames with
 * nextFrame, which goes through decodeNext and readFrame. Those methods share frameIndex, lastPts,
 * lastFrame and finished with reset and seekToPosition.
 */
package app.media.decode;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.media.AVFrameInfo;
import com.elnenor.media.AVInfo;
import com.elnenor.media.AVPixelFormatV2;
import com.elnenor.media.AVUtils;
import com.elnenor.media.AVVideoDecoder;
import com.elnenor.videotemplatelibs.utils.DebugLog;

/**
 * 视频帧解码
 */
public class VideoFrameDecoder implements FrameDecoder {

    private AVVideoDecoder decoder;

    /**
     * 帧信息
     */
    private AVFrameInfo frameInfo = new AVFrameInfo();

    /**
     * 缓存当前帧数据
     */
    private DecodedFrame frame;

    /**
     * 当前片段配置信息
     */
    private DecodeConfig config;

    /**
     * 当前视频信息
     */
    private AVInfo info;

    /**
     * Number of output frames produced since the last reset or seek; it is 0 only before the first
     * frame, which turns resampling off for that first read.
     */
    private int frameIndex;

    /**
     * 源视频帧率
     */
    private int frameRate;

    /**
     * In the same time units as pts; the end test is pts or target position >= startPos + endPos.
     */
    private int startPos, endPos;

    private boolean looping;

    /**
     * pts of the last frame the decoder actually returned; resampling compares it with the target
     * time of the next output frame.
     */
    private double lastPts;

    private int cropWidth, cropHeight, cropX, cropY;

    private boolean finished;

    /**
     * Most recent decoded planes; the low-frame-rate path hands them out again to repeat a frame.
     */
    private byte[][] lastFrame;

    private Context context;

    /**
     * Crop values are fractions of the source size; frameRate is the requested output rate, and 0
     * turns resampling off.
     */
    public static class DecodeConfig {
        public int maxSize;
        public String path;
        public int startPos, endPos;
        // 是否循环播放
        public boolean looping;
        public float cropX;
        public float cropY;
        public float cropWidth;
        public float cropHeight;
        public int pixelFormat = 28;
        public boolean hardwareDecode;
        public AVInfo info;
        public int frameRate;
    }

    /**
     * Goes back to startPos and clears the resampling state; the first frame is preloaded here
     * only when startPos is 0, and the result is whether the decoder seek succeeded (false with no
     * decoder).
     */
    @Override
    public boolean reset() {
        frameIndex = 0;
        lastPts = 0;
        finished = false;
        lastFrame = null;
        boolean seek = false;
        if (decoder != null) {
            seek = decoder.seek(startPos, false);
        }
        if (startPos == 0) {
            preloadFirstFrame();
        }
        return seek;
    }

    /**
     * Positions before startPos are clamped to startPos.
     */
    @Override
    public boolean seekTo(int pos) {
        return seekToPosition(Math.max(pos, startPos), false);
    }

    public void setConfig(DecodeConfig config) {
        applyConfig(config, true);
    }

    /**
     * When updateFormat is false, the pixel format already in config is kept and only the hardware
     * decision may change.
     */
    public void applyConfig(DecodeConfig config, boolean updateFormat) {
        this.config = config;
        if (null != config) {
            this.looping = config.looping;
            this.startPos = config.startPos;
            this.endPos = config.endPos;
            // Asset paths need the asset manager handed to the native utilities before the media
            // info can be read.
            if (!TextUtils.isEmpty(config.path) && config.path.contains("file:///android_asset/") && null != context) {
                AVUtils.setAssetManager(context.getAssets());
            }


            if (config.info == null) {
                info = new AVInfo();
                AVUtils.avInfo(config.path, info, true);
            } else {
                info = config.info;
            }

            // Source rate from the frame count, treating duration as milliseconds: for example,
            // 300 frames over a duration of 10000 gives 30.
            if (info.frameCount > 0) {
                this.frameRate = Math.round(info.frameCount / (info.duration / 1000f));
            }

            // A non-positive endPos means the clip runs to the full duration.
            if (endPos <= 0) {
                endPos = info.duration;
            }

            // Crop fractions are turned into pixels: for example, a width of 1280 with cropX 0.25
            // gives cropX = 320.
            int width = info.width;
            if (width > 0) {
                int height = info.height;
                cropX = (int) (width * config.cropX);
                cropY = (int) (height * config.cropY);
                cropWidth = (int) (width * config.cropWidth);
                cropHeight = (int) (height * config.cropHeight);
            }

            // Without a path no decoder is created, and readFrame then returns a one-byte plane
            // that isValidFrame rejects.
            if (!TextUtils.isEmpty(config.path)) {
                boolean useHardware = config.hardwareDecode;
                if (useHardware) {
                    useHardware = isMp4(config.path);
                    if (!useHardware) {
                        DebugLog.log("VideoFrameDecoder", "*** can not use hardware decoder to decode :" + config.path);
                        DebugLog.log("VideoFrameDecoder", "*** change to soft decoder");
                    }
                }
                // 28: H.264，按硬解支持的最大帧大小决定是否硬解
                if (useHardware && 28 == info.videoCodecId) {
                    long frameSize = info.width * info.height;
                    long maxFrameSizeCaps = MediaCodecUtils.getMaxPixels("video/avc");
                    useHardware = maxFrameSizeCaps > frameSize;
                    if (!useHardware) {
                        DebugLog.log("VideoFrameDecoder", "*** hardware decoder max frameSize:" + maxFrameSizeCaps);
                        DebugLog.log("VideoFrameDecoder", "*** request hardware decoder:" + frameSize);
                        DebugLog.log("VideoFrameDecoder", "*** change to soft decoder");
                    }
                }

                // 边长大于1920或编码是h265(174)的时候，如果硬解支持这么大帧大小，才会用硬解输出。
                if (updateFormat) {
                    // For a long side above 1920 or codec 174, the hevc capability alone decides,
                    // which can switch hardware decoding on or off whatever was chosen before.
                    if (Math.max(info.width, info.height) > 1920 || 174 == info.videoCodecId) {
                        long frameSize = info.width * info.height;
                        long maxFrameSizeCaps = MediaCodecUtils.getMaxPixels("video/hevc");
                        useHardware = maxFrameSizeCaps > frameSize;
                    }
                    // Format 25 is the hardware output format that preloadFirstFrame checks for.
                    if (useHardware) {
                        config.pixelFormat = 25;
                    } else if (info.colorFormat == 0) {
                        config.pixelFormat = info.colorFormat;
                    } else {
                        config.pixelFormat = 28;
                    }
                }
                config.hardwareDecode = useHardware;

                String codeId = AVInfo.getCodeId(info.videoCodecId);
                String decodeType = config.hardwareDecode ? "hardware" : "soft";
                decodeType += " decoder";
                DebugLog.log("VideoFrameDecoder", "*** codec id : " + codeId);
                DebugLog.log("VideoFrameDecoder", "*** " + decodeType);
                DebugLog.log("VideoFrameDecoder", "*** src Format:" + AVPixelFormatV2.getFormat(info.colorFormat));
                DebugLog.log("VideoFrameDecoder", "*** Format:" + AVPixelFormatV2.getFormat(config.pixelFormat));

                // A previous decoder held in this field is replaced without being released here.
                decoder = AVVideoDecoder.build(config.hardwareDecode);
                decoder.create(config.path, 0, config.pixelFormat);
                decoder.setDataReusable(false);

                // Crop is applied only when some crop value is non-zero.
                if (cropHeight != 0 || cropWidth != 0 || cropY != 0 || cropX != 0) {
                    decoder.setCrop(cropX, cropY, cropWidth, cropHeight);
                }

                if (config.maxSize > 0) {
                    decoder.setSize(config.maxSize);
                }

                // The decoder is positioned at startPos before the first read.
                if (startPos != 0) {
                    decoder.seek(startPos, false);
                }

                // Runs after the seek, so a preloaded frame comes from startPos.
                this.preloadFirstFrame();
            }
        }
    }

    /**
     * 硬解(输出格式25)时预先读一帧
     */
    private void preloadFirstFrame() {
        // Decodes one frame ahead when the hardware output format is in use; that frame is
        // consumed and advances frameIndex.
        if (this.config != null && this.config.hardwareDecode && this.config.pixelFormat == 25) {
            this.nextFrame();
        }
    }

    @Override
    public int getStartTime() {
        return startPos;
    }

    /**
     * 判断是否是 mp4 文件
     */
    private boolean isMp4(String path) {
        boolean mp4 = false;
        if (!TextUtils.isEmpty(path)) {
            mp4 = path.toLowerCase().endsWith(".mp4");
        }
        return mp4;
    }

    /**
     * One DecodedFrame object is reused, so each call overwrites the fields of the frame returned
     * before; an invalid read sets finished and returns null.
     */
    @Override
    public DecodedFrame nextFrame() {
        byte[][] bytes = decodeNext(frameInfo);
        if (isValidFrame(bytes)) {
            if (frame == null) {
                frame = new DecodedFrame();
            }
            frame.setPlanes(bytes);
            frame.setPts(frameInfo.pts);
            frame.setWidth(frameInfo.width);
            frame.setHeight(frameInfo.height);
            frame.setEnd(finished);
            frame.setFormat(frameInfo.format);
            return frame;
        } else {
            finished = true;
            return null;
        }
    }

    /**
     * Returns null once finished unless looping, in which case it resets first; a frame that
     * crosses the end is still returned, with finished set.
     */
    public byte[][] decodeNext(AVFrameInfo frameInfo) {
        this.frameInfo = frameInfo;// 读取完内部的pts值会被修改
        byte[][] bytes = null;
        if (finished) {
            if (looping) {
                reset();
            } else {
                return null;
            }
        }
        if (config != null) {
            // Called with frameIndex 0, it reads one frame directly; resampling starts from the
            // second frame.
            if (needsResample()) {
                int delay = frameInterval();
                double pos;
                // Source at least as fast as the target: frames are dropped. For example, a source
                // at 60 with a target of 30 gives a delay of 33; for frameIndex 2 the target is
                // startPos + 66, and frames are read until lastPts passes it.
                if (frameRate >= config.frameRate) {
                    pos = startPos + frameIndex * delay;
                    while (lastPts <= pos) {
                        double prevPts = lastPts;
                        bytes = readFrame(frameInfo);
                        // Stops on an invalid frame or when pts goes backwards, as happens after a
                        // looping reset inside readFrame.
                        if (!isValidFrame(bytes) || lastPts < prevPts) {
                            break;
                        }
                    }
                    // If nothing was read and the target is still before the end, one more frame
                    // is read directly.
                    if (bytes == null && pos < startPos + endPos) {
                        // 最后一帧
                        bytes = readFrame(frameInfo);
                    }
                    frameIndex++;
                } else {
                    pos = startPos + frameIndex * delay;
                    // Slower source: a new frame is read only once the target time catches up with
                    // lastPts. For example, a source at 15 with a target of 30 repeats each
                    // decoded frame about twice.
                    if (lastPts <= pos) {
                        bytes = readFrame(frameInfo);
                    } else {
                        // 源视频低帧率，无需抽帧
                        bytes = lastFrame;
                    }
                    frameIndex++;
                }
                // The end is detected from the target time rather than the frame pts.
                if (pos >= startPos + endPos) {
                    finished = true;
                }
            } else {
                bytes = readFrame(frameInfo);
                // Without resampling, the end is detected from the pts the decoder wrote into
                // frameInfo.
                if (frameInfo.pts >= startPos + endPos) {
                    finished = true;
                }
                frameIndex++;
            }
        }
        return bytes;
    }

    /**
     * 检查是否是合法的帧数据
     */
    private boolean isValidFrame(byte[][] frame) {
        return frame != null && frame.length > 0 && frame[0] != null && frame[0].length > 1;
    }

    /**
     * A single byte array becomes a one-plane frame; a plane array is copied into a new outer
     * array that shares the same planes; any other type gives null.
     */
    private byte[][] toFrameArray(Object data) {
        byte[][] bytes = null;

        if (data instanceof byte[]) {
            bytes = new byte[1][];
            bytes[0] = (byte[]) data;
        } else if (data instanceof byte[][]) {
            byte[][] tempBytes = (byte[][]) data;
            bytes = new byte[tempBytes.length][];
            System.arraycopy(tempBytes, 0, bytes, 0, tempBytes.length);
        }

        return bytes;
    }

    /**
     * 读取下帧
     */
    private byte[][] readFrame(AVFrameInfo frameInfo) {
        byte[][] bytes = null;
        if (config != null) {
            if (decoder == null) {
                // With no decoder, this one-byte plane fails isValidFrame, so nextFrame returns
                // null and marks the decoder finished.
                bytes = new byte[1][1];
            } else {
                // 解码下一帧
                bytes = toFrameArray(decoder.nextFrame(frameInfo));
                if (bytes != null) {
                    lastPts = frameInfo.pts;
                    lastFrame = bytes;
                } else {
                    // When looping at the end of the stream, it rewinds and reads again; lastPts
                    // stays at the 0 set by reset.
                    if (looping) {
                        reset();
                        bytes = toFrameArray(decoder.nextFrame(frameInfo));
                        lastFrame = bytes;
                    } else {
                        lastFrame = null;
                    }
                }
            }
        }
        return bytes;
    }

    // 帧间隔：多少毫秒一帧
    private int frameInterval() {
        // Integer milliseconds per output frame: 1000 / 30 gives 33. It is called only after
        // needsResample has confirmed config.frameRate is non-zero.
        return 1000 / config.frameRate;
    }

    // 判断是否需要重采样->对于解码的视频以及预期视频来说，判断解码的视频帧率与预期要求的帧率是否符合
    private boolean needsResample() {
        // False when either rate is unknown (0), the rates are equal, or no frame has been
        // produced yet.
        return null != config && 0 != frameIndex && 0 != frameRate && 0 != config.frameRate && frameRate != config.frameRate;
    }

    /**
     * 释放解码器
     */
    @Override
    public void release() {
        // The decoder reference is kept after release, and finished is not cleared.
        DebugLog.log("VideoFrameDecoder", "*** release()");
        frameIndex = 0;
        lastPts = 0;
        if (decoder != null) {
            decoder.release();
        }
    }

    /**
     * 相当于seek
     */
    public boolean seekToPosition(int ms, boolean reset) {
        boolean seek = false;
        finished = false;

        // Targets before startPos are clamped to startPos.
        ms = Math.max(ms, startPos);
        // Rebuilds the resampling state at the target: for example, startPos 0, ms 1000 and a rate
        // of 30 give frameIndex 30 and lastPts 967, so the next read produces the frame at about
        // 1000.
        if (needsResample()) {
            frameIndex = (ms - startPos) / frameInterval();
            lastPts = Math.max(ms - frameInterval(), 0);
        }
        if (decoder != null) {
            seek = decoder.seek(ms, reset);
        }
        // Preloading happens only for a seek to 0, not for a seek to a non-zero startPos.
        if (ms == 0) {
            preloadFirstFrame();
        }
        DebugLog.log("VideoFrameDecoder", "*** seekTo :" + ms + ",seek = " + seek);
        return seek;
    }

    /**
     * The context is used only to reach the asset manager for asset paths.
     */
    public VideoFrameDecoder(Context context) {
        this.context = context;
    }


}
