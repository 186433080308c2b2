package lib.media.video.render.frame.compose;

import android.opengl.Matrix;

import com.elnenor.videotemplatelibs.xx.entity.FrameBase;

/**
 * Where a frame's picture sits in the output frame: the frame's own placement (degree, gesture
 * scale and translation, scale type) plus the live touch gesture and the running frame animation
 * that this pipeline holds. Gestures come from the UI thread, FrameCompositor reads the result on
 * the GL thread.
 * <p>
 * Translations are in view units where the view's width and height each span 2.0 (y downwards);
 * the gesture callbacks give offsets and scales measured from the touch baseline (down, second
 * pointer down, pointer change), so a baseline change folds the live gesture into the frame.
 */
public class RenderPipeline {

    public interface GestureListener {
        /** @param zoomed the picture fills the whole output frame (real scale type cover) */
        void onGestureChanged(boolean zoomed);
    }

    private GestureListener gestureListener;

    // live gesture, measured from the touch baseline
    private volatile float liveScale = 1f;
    private volatile float liveX;
    private volatile float liveY;

    // frame animation: turn by range degrees, end in scale type mode (0 = keep)
    private volatile boolean animating;
    private volatile float range;
    private volatile int mode;
    private volatile float progress;

    // sizes of the last draw (input, output frame, surface), for the real scale type
    private volatile int inputWidth, inputHeight, outputWidth, outputHeight, surfaceWidth, surfaceHeight;

    public void setOnGestureListener(GestureListener listener) {
        this.gestureListener = listener;
    }

    public void onTouchStart() {
        clearLive();
    }

    public void onMove(float dx, float dy) {
        liveX = dx;
        liveY = dy;
    }

    public void onScale(float factor) {
        if (factor > 0f && !Float.isInfinite(factor)) liveScale = factor;
    }

    public void onMultiTouchStart(FrameBase frame) {
        commit(frame);
    }

    public void onPointerChanged(FrameBase frame) {
        commit(frame);
    }

    /** Writes the gesture into the frame and tells the listener whether the picture now fills the frame. */
    public void onTouchEnd(boolean animate, FrameBase frame) {
        commit(frame);
        if (frame != null) {
            frame.setRealScaleType(realScaleType(frame));
            notifyListener(frame);
        }
    }

    public void prepare() {
        range = 0f;
        mode = 0;
        progress = 0f;
        animating = true;
    }

    public void setRange(float degrees) {
        range = degrees;
    }

    /** The FrameScaleType value to end in (1 full in / cover, 2 not full in / uncover); 0 keeps the frame's. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /** The animation's end: the turn and the scale type go into the frame. */
    public void setFrame(FrameBase frame) {
        if (frame != null) {
            float degree = (frame.getDegree() + range) % 360f;
            frame.setDegree(degree < 0f ? degree + 360f : degree);
            if (mode > 0) {
                frame.setScaleType(mode);
                frame.resetGestureParams();
            }
            animating = false;
            frame.setRealScaleType(realScaleType(frame));
        }
        animating = false;
        progress = 0f;
        notifyListener(frame);
    }

    private void notifyListener(FrameBase frame) {
        if (gestureListener != null && frame != null) {
            gestureListener.onGestureChanged(frame.getRealScaleType() == FrameBase.scale_type_cover);
        }
    }

    private void commit(FrameBase frame) {
        if (frame != null && (liveScale != 1f || liveX != 0f || liveY != 0f)) {
            frame.setGestureScale(frame.getGestureScale() * liveScale);
            frame.setGestureTranslation(frame.getGestureTranslationX() + liveX, frame.getGestureTranslationY() + liveY);
        }
        clearLive();
    }

    private void clearLive() {
        liveScale = 1f;
        liveX = 0f;
        liveY = 0f;
    }

    /** Cover when the placed picture contains the whole output frame, else uncover; the frame's scale type before any draw. */
    int realScaleType(FrameBase frame) {
        if (inputWidth <= 0 || inputHeight <= 0 || outputWidth <= 0 || outputHeight <= 0) return frame.getScaleType();
        float[] p = placement(frame, inputWidth, inputHeight, outputWidth, outputHeight, surfaceWidth, surfaceHeight);
        float halfW = p[3] / 2f, halfH = p[4] / 2f;
        float slack = 0.5f;
        boolean covers = Math.abs(p[0]) + outputWidth / 2f <= halfW + slack
                && Math.abs(p[1]) + outputHeight / 2f <= halfH + slack;
        return covers ? FrameBase.scale_type_cover : FrameBase.scale_type_uncover;
    }

    /**
     * The picture's placement in output pixels: {centre x, centre y (up), scale, bounding width,
     * bounding height, degree (clockwise)} for an input of inW x inH in an output frame of
     * outW x outH centred in a surface of surfW x surfH.
     */
    float[] placement(FrameBase frame, int inW, int inH, int outW, int outH, int surfW, int surfH) {
        float degree = frame == null ? 0f : frame.getDegree();
        float gestureScale = frame == null ? 1f : frame.getGestureScale();
        float tx = frame == null ? 0f : frame.getGestureTranslationX();
        float ty = frame == null ? 0f : frame.getGestureTranslationY();
        int scaleType = frame == null ? FrameBase.scale_type_uncover : frame.getScaleType();

        gestureScale *= liveScale;
        tx += liveX;
        ty += liveY;
        float p = animating ? Math.max(0f, Math.min(1f, progress)) : 0f;
        if (animating) degree += range * p;

        double rad = Math.toRadians(degree);
        float cos = (float) Math.abs(Math.cos(rad)), sin = (float) Math.abs(Math.sin(rad));
        float boundW = inW * cos + inH * sin, boundH = inW * sin + inH * cos;
        float fit = Math.min(outW / boundW, outH / boundH);
        float cover = Math.max(outW / boundW, outH / boundH);
        float base = scaleType == FrameBase.scale_type_cover ? cover : fit;
        if (animating && mode > 0) {
            float target = mode == FrameBase.scale_type_cover ? cover : fit;
            base += (target - base) * p;
            gestureScale += (1f - gestureScale) * p;
            tx -= tx * p;
            ty -= ty * p;
        }
        float scale = base * gestureScale;
        int sw = surfW > 0 ? surfW : outW, sh = surfH > 0 ? surfH : outH;
        return new float[]{tx * sw / 2f, -ty * sh / 2f, scale, boundW * scale, boundH * scale, degree};
    }

    /** The model matrix that takes the unit quad to the picture's place in the output frame (NDC). */
    void computeModel(FrameBase frame, int inW, int inH, int outW, int outH, int surfW, int surfH, float[] model) {
        inputWidth = inW;
        inputHeight = inH;
        outputWidth = outW;
        outputHeight = outH;
        surfaceWidth = surfW;
        surfaceHeight = surfH;
        float[] p = placement(frame, inW, inH, outW, outH, surfW, surfH);
        Matrix.setIdentityM(model, 0);
        Matrix.scaleM(model, 0, 2f / outW, 2f / outH, 1f);
        Matrix.translateM(model, 0, p[0], p[1], 0f);
        Matrix.scaleM(model, 0, p[2], p[2], 1f);
        Matrix.rotateM(model, 0, -p[5], 0f, 0f, 1f);
        Matrix.scaleM(model, 0, inW / 2f, inH / 2f, 1f);
    }
}
