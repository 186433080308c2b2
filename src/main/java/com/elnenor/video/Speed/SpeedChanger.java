/*
 * Re-encodes a video at a new playback speed: decoded frames go onto an OES texture, are redrawn
 * through an OpenGL filter into the encoder's input surface, and are stamped with their source
 * timestamp divided by the speed. run does the whole job on whichever thread executes it. A speed
 * of 1 is a plain file copy, and a scaled bitrate at or below 35 hands the job to
 * VideoMediaUtils.changeSpeed; otherwise the decoder, EncodeThread and DisplayUtil renderer are
 * wired together and started. Frames reach renderFrame through drawListener, and muxAudio then
 * joins sped-up audio. Listener callbacks are posted to the main looper.
 */
package com.elnenor.video.Speed;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Looper;
import android.view.Surface;

import lib.gl.render.DisplayUtil;
import lib.gl.render.TextureFilter;
import lib.gl.decode.MatrixAnimator;
import lib.gl.decode.OesTexture;

import com.elnenor.encode.EncodeThread;
import com.elnenor.encode.VideoEncoderCore;
import com.elnenor.video.quality.QualityUtils;
import com.elnenor.video.reverse.ProcessListener;
import com.elnenor.video.utils.FileUtils;
import com.elnenor.video.utils.VideoMediaUtils;

/**
 * Description: 视频变速
 */
public class SpeedChanger implements Runnable {


    //目录中文件名
    private final String inputPath;//输入
    private final String outputPath;//输出
    /**
     * The constructor replaces values at or below zero with 1, and exactly 1 makes run copy the
     * input unchanged.
     */
    private final float speed;//倍速(大于0,且不等于1)

    /**
     * These three fields are assigned in run, read from drawListener callbacks during decoding,
     * and released in run's finally block.
     */
    private EncodeThread encoder;//编码线程
    private MatrixAnimator decoder;//解码器
    private DisplayUtil renderer;//渲染线程

    /**
     * Drawer handed to the renderer; it owns the OES texture and builds the filter lazily on the
     * first onDraw, which runs after onFrame has made the renderer's context current.
     */
    private static class GlDrawer implements DisplayUtil.Drawer {
        /**
         * modelMatrix holds whatever setTransform last built; viewMatrix is overwritten with the
         * texture's transform before every draw.
         */
        private float[] modelMatrix = new float[16];//模型矩阵
        private float[] viewMatrix = new float[16];//视图矩阵
        private OesTexture texture;//Oes纹理
        private TextureFilter filter;
        private Context context;

        public GlDrawer(Context context) {
            this.context = context;
            Matrix.setIdentityM(modelMatrix, 0);//设置模型矩阵模型矩阵为 初始单位矩阵
        }

        @Override
        public void onCreate() {
            GLES20.glClearColor(0f/*红 */, 0f/*绿*/, 0f/* 蓝*/, 1f/*透明度*/);//清空颜色
            texture = new OesTexture();
        }

        @Override
        public void onRelease() {
            // Null checks and nulling let release run before onCreate or more than once without
            // touching freed objects.
            if (texture != null) {
                texture.release();
                texture = null;
            }
            if (filter != null) {
                filter.release();//释放滤镜资源
                filter = null;
            }
        }

        @Override
        public void onDraw() {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);//清除颜色缓存
            // Refreshed each frame because the texture's coordinate transform can differ from
            // frame to frame.
            texture.getTransformMatrix(viewMatrix);//获取纹理变换矩阵

            if (filter == null) {
                filter = new TextureFilter(context, texture.getTarget());
            }
            filter.draw(texture.getTextureId(), modelMatrix, viewMatrix);//用glsl绘制图像
        }

        @Override
        public OesTexture getTexture() {
            return texture;
        }

        @Override
        public void onSizeChanged(int width, int height) {
            //设置视口和EGL缓冲是同样的大小
            GLES20.glViewport(0, 0, width, height);
        }


        @Override
        public void setTransform(float x, float y, float scaleX, float scaleY,
                      float rotate/*顺时针旋转角度*/) {
            // Reset first so repeated calls don't stack transforms; with post-multiplication,
            // vertices are rotated first, then scaled, then translated.
            Matrix.setIdentityM(modelMatrix, 0);
            Matrix.translateM(modelMatrix, 0, x, y, 0f);//位移
            Matrix.scaleM(modelMatrix, 0, scaleX, scaleY, 1f);//缩放
            Matrix.rotateM(modelMatrix, 0, rotate, 0f, 0f, 1f);//旋转
        }
    }

    /**
     * 上一次渲染帧变速后的时间，单位微秒，30帧的话每帧就是 33334微秒
     */
    private long lastTimeUs = -33334L;
    /**
     * Kept only to build the GlDrawer's filter.
     */
    private final Context context;
    /**
     * Bound to the main looper so listener callbacks run on the UI thread whatever thread calls
     * run.
     */
    private android.os.Handler handler;
    private ProcessListener listener;

    public SpeedChanger(Context ctx, String input, float speed, String output) {
        if (speed <= 0) {
            speed = 1;
        }
        this.context = ctx;

        this.inputPath = input;
        this.outputPath = output;
        this.speed = speed;
        handler = new android.os.Handler(Looper.getMainLooper());
    }

    private void notifyStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onStart();
            }
        });
    }

    @Override
    public void run() {
        notifyStart();

        if (speed == 1) {
            FileUtils.copyFile(inputPath, outputPath);
            notifyFinish();
            return;
        }

        // Temporary video-only result; muxAudio moves or merges it into outputPath and then
        // deletes it.
        String path = FileUtils.getTempPath(".mp4");//中间生成的视频

        // Turns false only when nothing was thrown, an encoder exists and stopAndWait returns
        // true.
        boolean eError = true;//是否出错
        boolean hasException = false;//处理过程中是否抛出异常

        try {
            //解码获取到视频帧图像及相关信息，渲染到surfaceTexture上，采用OpenGl滤镜的效果，绘制到编码器的surface上，最终编码为视频文件
            decoder = MatrixAnimator.create(inputPath, 0, -1);
            int bitrate = decoder.getBitrate();
            // Example: bitrate 20 at speed 1.5 gives 30, which takes this fallback path. The
            // encoder below still uses the unscaled bitrate.
            if (bitrate * speed <= 35) {//新的码率小于35视为不合格
                // The return below still runs finally. Nulling decoder stops finally from
                // releasing it a second time, and eError is never read on that path.
                decoder.release();
                decoder = null;
                boolean succeed = VideoMediaUtils.changeSpeed(inputPath, speed, outputPath);
                if (succeed) {
                    notifyFinish();
                } else {
                    notifyError();
                }
                return;
            }

            decoder.setOnDrawListener(drawListener);//解码之后的监听

            int srcWidth = decoder.getWidth();//原视频的宽高
            int srcHeight = decoder.getHeight();

            int encoderWidth, encoderHeight;
            // Landscape sizes are swapped so getResolution always gets the shorter side first,
            // then swapped back. Example: 1920x1080 asks for (1080, 1920) and takes size[1] as the
            // width.
            if (srcWidth > srcHeight) {
                int[] size = QualityUtils.getResolution("video/avc", srcHeight, srcWidth, 0);//获取合适的分辨率
                encoderWidth = size[1];
                encoderHeight = size[0];
            } else {
                int[] size = QualityUtils.getResolution("video/avc", srcWidth, srcHeight, 0);
                encoderWidth = size[0];
                encoderHeight = size[1];
            }
            encoderWidth = QualityUtils.align16(encoderWidth);
            encoderHeight = QualityUtils.align16(encoderHeight);

            VideoEncoderCore.EncoderConfig config = new VideoEncoderCore.EncoderConfig(encoderWidth, encoderHeight, bitrate, path);
            encoder = new EncodeThread(config);

            // The surface is fetched before the encoder thread starts and becomes the renderer's
            // EGL output, so every drawn frame feeds the encoder.
            Surface surface = encoder.getInputSurface();   //编码器的surface
            new Thread(encoder).start();//开启编码线程

            //渲染绘制到编码器的surface
            renderer = new DisplayUtil(encoderWidth, encoderHeight, surface);//surface 用于MediaCodec读取原始数据
            renderer.setDrawer(new GlDrawer(context));


            // 解码器输出到渲染器的surface
            decoder.setSurface(renderer.getSurface());
            // Adds the source's rotation to the encoder's orientation hint and passes the sum as
            // the clockwise rotation.
            renderer.setTransform(0, 0, 1, 1, decoder.getRotation() + config.orientationHint);
            // Frames arrive through drawListener only after start, when renderer and encoder are
            // already assigned, as onFrame needs.
            decoder.start();

        } catch (Exception e) {
            e.printStackTrace();
            hasException = true;
        } finally {
            // encoder.stopAndWait() is only called when nothing was thrown; after an exception eError
            // stays true.
            if (!hasException) {
                // A false return from stopAndWait, or no encoder at all, leaves eError true.
                eError = encoder != null && !encoder.stopAndWait();
            }
            if (decoder != null) {
                decoder.release();
                decoder = null;
            }

            if (renderer != null) {
                renderer.release();
                renderer = null;
            }
        }

        // Runs only on success, because muxAudio writes outputPath.
        if (!eError) {
            muxAudio(path);
        }
        if (eError) {
            notifyError();
        } else {
            notifyFinish();
        }


    }

    public void setOnProcessListener(ProcessListener listener) {
        this.listener = listener;
    }

    private void notifyFinish() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onFinish();
            }
        });
    }

    /**
     * Extracts the input's audio to a temporary AAC, changes its speed by the same factor and
     * swaps it into path's audio track, writing outputPath. If any step fails, the silent video is
     * moved to outputPath instead.
     */
    private void muxAudio(String path) {

        String aacPath = FileUtils.getTempPath(".aac");
        /**
         * 提取出音频并合并到 path 输出给 outputPath
         */
        boolean extractAudio = VideoMediaUtils.extractAudio(inputPath, aacPath);

        String source = null;

        // Each branch removes aacPath, so the only temporary file left is the sped-up audio when
        // the speed change succeeded.
        if (!extractAudio) {//提取音频失败
            FileUtils.deleteFile(aacPath);
        } else {//提取音频成功
            if (FileUtils.exists(aacPath)) {//文件是否存在
                String newAudio = FileUtils.getTempPath(".aac");
                boolean result = VideoMediaUtils.changeSpeed(aacPath, speed, newAudio);//修改音频的倍速
                FileUtils.deleteFile(aacPath);
                if (result) {//设置源音频为 改变倍数后的音频
                    source = newAudio;
                } else {
                    FileUtils.deleteFile(newAudio);
                }
            } else {
                FileUtils.deleteFile(aacPath);
            }
        }


        boolean result = false;
        // source is non-null only when both extraction and the speed change succeeded.
        if (source != null) {
            result = VideoMediaUtils.replaceAudio(path, source, outputPath);
            FileUtils.deleteFile(source);
        }
        //没音频合并，直接复制
        if (!result) {
            FileUtils.moveFile(path, outputPath);
        }
        // Covers the replaceAudio success case, where path still holds the intermediate video.
        FileUtils.deleteFile(path);
    }

    /**
     * Example at speed 2 with 30 fps input: pts 0 scales to 0, and 0 - (-33334) draws it. pts
     * 33333 scales to 16666 and pts 66667 to 33333; both gaps fall below 33334 and are skipped.
     * pts 100000 scales to 50000 and is drawn, so output never exceeds one frame per 33334 µs.
     */
    private void renderFrame(long ptsUs) {
        // 变速
        long ptsAdjustSpeed = (long) (ptsUs / speed);
        if (ptsAdjustSpeed - lastTimeUs < 33334) {//不足一帧
            return;
        }
        renderer.draw();//绘制这一帧
        encoder.signalFrameReady();//唤醒编码
        // 设置这一帧的时间戳
        renderer.setPresentationTime(ptsAdjustSpeed * 1000);
        renderer.swapBuffers();
        // Updated only for drawn frames, so each gap is measured from the last frame actually
        // emitted.
        lastTimeUs = ptsAdjustSpeed;
    }

    private void notifyError() {
        // The output file is deleted before the listener hears of the error, and the error message
        // is empty.
        FileUtils.deleteFile(outputPath);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onError("");
            }
        });
    }

    /**
     * 原视频绘制监听
     */
    private MatrixAnimator.OnDrawListener drawListener = new MatrixAnimator.OnDrawListener() {
        @Override
        public void onFrame(long ptsUs) {
            renderer.makeCurrent();//设置opengl环境,opengl调用的函数为绘制线程的函数,所以需要在绘制线程中再次设置,才会起效
            renderFrame(ptsUs);
        }

        @Override
        public void onComplete() {
        }
    };

}
