/*
 * Runs one conversion in convert(): a decoder sends its frames through the renderer's surface, a
 * draw listener draws, stamps and swaps each kept frame into the encoder's input surface, and once
 * the encoder has stopped, the source's audio is merged into the result. The Drawer carries GL
 * state between the renderer's callbacks: onCreate makes the decoder texture, and the first onDraw
 * makes the filter. The Runnable from build() reads the fields only when it runs, so setter calls
 * made before then still apply.
 */
package media.edit.video.convert;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.elnenor.encode.EncodeThread;
import com.elnenor.encode.VideoEncoderCore;
import com.elnenor.video.utils.FileUtils;
import com.elnenor.video.utils.VideoMediaUtils;

import lib.gl.decode.MatrixAnimator;
import lib.gl.decode.OesTexture;
import lib.gl.render.DisplayUtil;
import lib.gl.render.TextureFilter;

import java.io.File;

/**
 * Re-encodes a video at another size and frame rate: the pictures are decoded into a texture,
 * drawn at the new size (turned upright) into the encoder, and the sound is put back from the
 * source. build() gives the work as a Runnable; the output file exists only when it succeeded.
 */
public class VideoConverter {
    private final Context context;
    private String inputPath;
    private String outputPath;
    private int width;
    private int height;
    /**
     * Used both in the encoder config and for the minimum gap between kept frames; that gap clamps
     * it to at least 1, so a zero rate never divides by zero.
     */
    private int frameRate = 30;

    public VideoConverter(Context context) {
        this.context = context;
    }

    public void setInputPath(String inputPath) {
        this.inputPath = inputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public Runnable build() {
        return this::convert;
    }

    /**
     * The texture exists from onCreate on, while the filter is made on the first onDraw so that it
     * can use the texture's own target.
     */
    private static class Drawer implements DisplayUtil.Drawer {
        private final Context context;
        private final float[] model = new float[16];
        private final float[] tex = new float[16];
        private OesTexture texture;
        private TextureFilter filter;

        Drawer(Context context) {
            this.context = context;
            Matrix.setIdentityM(model, 0);
        }

        @Override
        public void onCreate() {
            texture = new OesTexture();
        }

        @Override
        public void onRelease() {
            if (texture != null) texture.release();
            if (filter != null) filter.release();
        }

        @Override
        public void onDraw() {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            texture.getTransformMatrix(tex);
            // Built here once, with the target of the texture it will sample, instead of assuming
            // a plain 2D texture.
            if (filter == null) filter = new TextureFilter(context, texture.getTarget());
            filter.draw(texture.getTextureId(), model, tex);
        }

        @Override
        public OesTexture getTexture() {
            return texture;
        }

        @Override
        public void onSizeChanged(int w, int h) {
            GLES20.glViewport(0, 0, w, h);
        }

        @Override
        public void setTransform(float x, float y, float scaleX, float scaleY, float rotate) {
            // Resetting first makes each call absolute; with translate, scale and rotate in that
            // order, a vertex is turned first, then scaled, then moved.
            Matrix.setIdentityM(model, 0);
            Matrix.translateM(model, 0, x, y, 0);
            Matrix.scaleM(model, 0, scaleX, scaleY, 1);
            Matrix.rotateM(model, 0, rotate, 0, 0, 1);
        }
    }

    private void convert() {
        String video = FileUtils.createTempPath(".mp4");
        MatrixAnimator decoder = null;
        DisplayUtil renderer = null;
        EncodeThread encoder = null;
        boolean ok = false;
        try {
            decoder = MatrixAnimator.create(inputPath, 0, -1);
            VideoEncoderCore.EncoderConfig config = new VideoEncoderCore.EncoderConfig(width, height, frameRate, video);
            encoder = new EncodeThread(config);
            // The encoder runs on its own thread, and convert later blocks in stopAndWait until it
            // finishes.
            new Thread(encoder).start();
            final DisplayUtil r = renderer = new DisplayUtil(width, height, encoder.getInputSurface());
            final EncodeThread e = encoder;
            renderer.setDrawer(new Drawer(context));
            renderer.setTransform(0, 0, 1, 1, decoder.getRotation());
            decoder.setSurface(renderer.getSurface());
            // The minimum gap between kept frames in microseconds; 30 fps gives 33333.
            final long frameUs = 1000000L / Math.max(1, frameRate);
            decoder.setOnDrawListener(new MatrixAnimator.OnDrawListener() {
                // Starting one interval back lets the first frame at pts 0 through, because 0 -
                // (-33333) is not below 33333.
                long last = -frameUs;

                @Override
                public void onFrame(long ptsUs) {
                    r.makeCurrent();
                    // Frames closer than frameUs to the last kept one are dropped: a 60 fps source
                    // converted at 30 fps has pts 16667 skipped (16667 < 33333) and pts 33333
                    // kept.
                    if (ptsUs - last < frameUs) return;
                    r.draw();
                    e.signalFrameReady();
                    // The surface takes nanoseconds, so the value is microseconds times 1000, and
                    // it must be set before swapBuffers hands the picture over.
                    r.setPresentationTime(ptsUs * 1000);
                    r.swapBuffers();
                    last = ptsUs;
                }

                @Override
                public void onComplete() {
                }
            });
            decoder.start();
            // ok is true only when the encoder reports success; any exception leaves it false.
            ok = encoder.stopAndWait();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Stops the encoder thread so that it does not outlive a failed run; its result is
            // ignored.
            if (encoder != null) encoder.stopAndWait();
        } finally {
            if (decoder != null) decoder.release();
            if (renderer != null) renderer.release();
        }
        if (ok && FileUtils.isFileExist(video)) {
            String audio = FileUtils.createTempPath(".aac");
            // replaceAudio runs only if the extraction succeeded; if either step fails, the silent
            // video is moved to outputPath instead.
            if (!(VideoMediaUtils.extractAudio(inputPath, audio) && VideoMediaUtils.replaceAudio(video, audio, outputPath))) {
                FileUtils.moveFile(video, outputPath);
            }
            FileUtils.deleteFile(audio);
        }
        FileUtils.deleteFile(video);
        // A failed run leaves no output file behind.
        if (!ok) new File(outputPath).delete();
    }
}
