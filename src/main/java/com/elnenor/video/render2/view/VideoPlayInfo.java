/*
 * Holds one clip's placement on the render surface (a column-major 4x4 model matrix, a texture
 * matrix and scale and angle bookkeeping) and rewrites it for zoom, pan, snap and 90° rotation
 * requests. Animated operations run a ValueAnimator that changes modelMatrix on each frame and
 * then calls the caller's Runnable. While one runs, the shared animating flag makes zoom,
 * translate, rotate, scaleToMin and scaleToOne return at once. Until reset or rotate runs
 * computeFitScale, scaleX, scaleY and minScale stay zero, and zoom clamping and animateScale build
 * on them.
 */
package com.elnenor.video.render2.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.opengl.Matrix;

import androidx.annotation.NonNull;

import com.elnenor.video.effect.gl.FrameState;
import com.elnenor.video.effect.placeholder.PlaceholderFilter;
import com.elnenor.video.media.VideoInfo2;
import com.elnenor.video.utils.FileUtils;
import com.elnenor.videosupportlibs.render.gl.MatrixUtils;
import com.elnenor.videosupportlibs.render.gl.VideoRenderInfo;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;

// Container for video data and transform.
public class VideoPlayInfo
{
    // Unique identifier of the playback.
    public final int playId;

    // Video source.
    public final VideoInfo2 videoSource;

    /**
     * Column-major, as android.opengl.Matrix expects: entries 0/1 and 4/5 hold the mapped x and y
     * axes and 12/13 the translation, which updateBounds and animateTranslate read directly.
     */
    public final float[] modelMatrix = new float[16];
    /**
     * Starts as identity; in this class only reset, restoreFrame and copy write it, and both
     * render outputs copy it out unchanged.
     */
    public final float[] texMatrix = new float[16];

    // Texture state.
    public PlaceholderFilter.ColorCurveTable textureState;

    // Actual scale ratio, used for zooming.
    public float curScale = 1.0f;

    // Actual rotation angle.
    public int curAngle = 0;

    // Temporary data.
    // Pending scaling ratio.
    public float pendingScale = 1.0f;

    // Pending rotation angle.
    public float pendingAngle = 0.0f;

    // Additional matrix.
    public float[] extraMatrix;

    // Minimum scale ratio.
    public float minScale;

    // Base scale ratio.
    private float baseScaleX;
    /**
     * Scale applied on top of the fit scale: zoom multiplies it, animateScale sets it to fit times
     * target, and rotate animates from it.
     */
    private float baseScaleY;

    // Initial scale ratio.
    private float scaleX;
    /**
     * Fit scales from computeFitScale; animateScale and rotate rebuild modelMatrix from them, and
     * FrameInfo and copy carry them over.
     */
    private float scaleY;

    private RectF bounds = new RectF();

    // Whether an animation is running.
    private boolean animating = false;

    private final float[] rotationMatrix = new float[16];
    /**
     * Moves only the translation entries, interpolating from the values captured at start, so
     * scale and rotation in the other entries stay as they are.
     */
    private void animateTranslate(float dx, float dy, final Runnable onUpdate)
    {
        animating = true;

        final float startX = modelMatrix[12];
        final float startY = modelMatrix[13];

        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator)
            {
                float ratio = (Float) valueAnimator.getAnimatedValue();

                // Calculate transformation matrix
                modelMatrix[12] = startX + dx * ratio;
                modelMatrix[13] = startY + dy * ratio;

                onUpdate.run();
            }
        });

        animator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                animating = false;
            }
        });

        animator.setDuration(300);
        animator.start();
    }

    /**
     * Serializable snapshot; baseScaleX/Y, textureState and the pending fields are not part of it,
     * so restore leaves those unchanged.
     */
    public static class FrameInfo implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public float[] modelMatrix = new float[16];
        public float[] texMatrix = new float[16];

        private float curScale = 1.0f;

        private int curAngle = 0;
        private float initScaleX;
        private float initScaleY;
        private float minScale;

        public FrameInfo Clone()
        {
            FrameInfo frameInfo = new FrameInfo();
            frameInfo.modelMatrix = Arrays.copyOf(this.modelMatrix, this.texMatrix.length);
            frameInfo.texMatrix = Arrays.copyOf(this.texMatrix, this.texMatrix.length);
            frameInfo.curScale = this.curScale;
            frameInfo.curAngle = this.curAngle;
            frameInfo.initScaleX = this.initScaleX;
            frameInfo.initScaleY = this.initScaleY;
            frameInfo.minScale = minScale;
            return frameInfo;
        }

        public boolean isScaleToMin()
        {
            // Midpoint between minScale and 1: for minScale 0.6 the threshold is 0.8, so curScale
            // 0.9 gives true and 0.7 gives false.
            float toMinValue = (minScale + 1) / 2;
            return curScale >= toMinValue;
        }

        /**
         * Writes the private fields of the VideoPlayInfo, fit scales included, and copies the 16
         * matrix entries rather than sharing the arrays.
         */
        void restore(VideoPlayInfo info)
        {
            info.curScale = curScale;
            info.curAngle = curAngle;
            info.scaleX = initScaleX;
            info.scaleY = initScaleY;
            info.minScale = this.minScale;
            System.arraycopy(modelMatrix, 0, info.modelMatrix, 0, 16);
            System.arraycopy(texMatrix, 0, info.texMatrix, 0, 16);
        }

        void save(VideoPlayInfo info)
        {
            curScale = info.curScale;
            curAngle = info.curAngle;
            initScaleX = info.scaleX;
            initScaleY = info.scaleY;
            this.minScale = info.minScale;
            System.arraycopy(info.modelMatrix, 0, modelMatrix, 0, 16);
            System.arraycopy(info.texMatrix, 0, texMatrix, 0, 16);
        }
    }

    // Generate a unique identifier.
    private static int idCounter = 0;
    public static void resetIdCounter()
    {
        idCounter = 0;
    }

    public VideoPlayInfo(VideoInfo2 videoSource)
    {
        // Post-increment, so the first instance gets id 0; fromPath uses -1 instead and leaves the
        // counter untouched.
        this(idCounter++, videoSource);
    }

    private VideoPlayInfo(int playId, @NonNull VideoInfo2 videoSource)
    {
        this.playId = playId;
        // Keeps the result of copy() rather than the caller's object; a null source throws
        // NullPointerException here.
        this.videoSource = videoSource.copy();

        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.setIdentityM(texMatrix, 0);
    }

    /**
     * Sets scaleX/scaleY from the surface size and the aspect given by fitScale, then minScale.
     * Example: surfaceWidth 2, surfaceHeight 1 and a 1080x1920 source give fitScale 0.5625, so
     * scaleY = 1.778 and scaleX = 0.5; surfaceScale 0.5 then yields minScale min(1.0, 0.5625) =
     * 0.5625.
     */
    private void computeFitScale(float surfaceWidth, float surfaceHeight)
    {
        // Calculate the default scale ratio.
        float fitScale = fitScale(surfaceHeight);

        if (surfaceWidth > surfaceHeight)
        {
            if (fitScale > surfaceHeight)
            {
                scaleX = fitScale / surfaceWidth;
                scaleY = 1.0f;
            }
            else
            {
                scaleY = surfaceHeight / fitScale;
                scaleX = surfaceHeight / surfaceWidth;
            }
        }
        else
        {
            // Example for width not above height: surfaceWidth 1, surfaceHeight 1.5 and a
            // 1920x1080 source give fitScale 1.778 > 1.5, so scaleX = 1.185, scaleY = 0.667 and
            // minScale = min(0.844, 1.0) = 0.844.
            if (fitScale > surfaceHeight)
            {
                scaleX = fitScale / surfaceHeight;
                scaleY = surfaceWidth / surfaceHeight;
            }
            else
            {
                scaleY = surfaceWidth / fitScale;
                scaleX = 1.0f;
            }
        }

        // minScale takes the smaller of the reciprocal fit scales, corrected by the
        // height-to-width ratio; zoom and scaleToMin treat it as the floor for curScale.
        float surfaceScale = surfaceHeight / surfaceWidth;
        if (surfaceScale > 1.0f)
        {
            minScale = Math.min(1.0f / scaleX, (1.0f / scaleY) / surfaceScale);
        }
        else
        {
            minScale = Math.min(surfaceScale / scaleX, 1.0f / scaleY);
        }
    }

    // Reset the rotation angle and scale ratio.
    public void reset(float surfaceWidth, float surfaceHeight)
    {
        // The angle is cleared before computeFitScale because fitScale swaps the source dimensions
        // whenever rotation plus curAngle is not a multiple of 180.
        curScale = 1.0f;
        curAngle = 0;
        computeFitScale(surfaceWidth, surfaceHeight);

        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.scaleM(modelMatrix, 0, scaleX, scaleY, 1.0f);

        baseScaleX = scaleX;
        baseScaleY = scaleY;

        // Reset the texture matrix.
        Matrix.setIdentityM(texMatrix, 0);

        // Reset the texture state.
        textureState = new PlaceholderFilter.ColorCurveTable();
    }

    // Zoom the video.
    public void zoom(float zoom, float centerX, float centerY)
    {
        // Ignored during an animation, since animateScale and animateMatrix rebuild modelMatrix
        // from identity on each frame.
        if (animating)
        {
            return;
        }

        // Maximum and minimum translation distances when video zooms.
        float maxOffsetX = -centerX;
        float maxOffsetY = -centerY;

        // Limit the scale ratio.
        float tempScale = curScale * zoom;
        // Clamps curScale to [minScale, 2] by shrinking the factor: with curScale 1.5 and zoom 2
        // the product 3 exceeds 2, so zoom becomes 1.333 and curScale lands on exactly 2.
        if (tempScale > 2.0f)
        {
            zoom = 2.0f / curScale;
        }
        else if (tempScale < minScale)
        {
            zoom = minScale / curScale;
        }
        Matrix.scaleM(modelMatrix, 0, zoom, zoom, 1.0f);
        // Base scales and curScale take the same clamped factor, so a later rotate starts from the
        // zoomed size.
        baseScaleX *= zoom;
        baseScaleY *= zoom;
        curScale *= zoom;

        keepInBounds(centerX, centerY, maxOffsetX, maxOffsetY);
    }

    public void scaleToMin(float centerX, float centerY, final Runnable onUpdate)
    {
        if (animating)
        {
            return;
        }

        if (curScale != minScale)
        {
            // The local shadows the field, keeping the start value after the field is set to the
            // target before the first frame.
            float curScale = this.curScale;
            this.curScale = minScale;
            animateScale(curScale, this.curScale, centerX, centerY, onUpdate);
        }
    }

    /**
     * Shifts an axis only when both of its tests pass: horizontally when left exceeds maxX and
     * right is below minOffsetX, vertically when top is below maxY and bottom above minOffsetY.
     * The shifts are left + right and -(top + bottom).
     */
    private void keepInBounds(float maxX, float maxY, float minOffsetX, float minOffsetY)
    {
        // Move the video if it is out of the visible area after scaling.
        float offsetX = 0.0f;
        float offsetY = 0.0f;

        // Boundary detection
        updateBounds();
        if (bounds.left > maxX && bounds.right < minOffsetX)
        {
            offsetX = bounds.right + bounds.left;
        }
        if (bounds.top < maxY && bounds.bottom > minOffsetY)
        {
            offsetY = -(bounds.top + bounds.bottom);
        }
        if (offsetX != 0.0f || offsetY != 0.0f)
        {
            MatrixUtils.translateM(modelMatrix, 0, offsetX, offsetY, 0.0f);
        }
    }

    public void scaleToOne(float centerX, float centerY, final Runnable onUpdate)
    {
        if (animating)
        {
            return;
        }

        if (curScale != 1.0f)
        {
            float curScale = this.curScale;
            this.curScale = 1.0f;
            animateScale(curScale, this.curScale, centerX, centerY, onUpdate);
        }
    }

    // Translate the video.
    public void translate(float dx, float dy, float maxOffsetX, float maxOffsetY)
    {
        if (animating)
        {
            return;
        }

        float offsetX = dx;
        float offsetY = -dy;
        float maxX = maxOffsetX;
        float maxY = maxOffsetY;
        // Lower limits mirror the upper ones: a maxOffsetX of 1 keeps left at or below 1 and right
        // at or above -1.
        float minOffsetX = -maxX;
        float minOffsetY = -maxY;

        updateBounds();

        // Below a width of 2 * minOffsetX the horizontal move is dropped; otherwise the offset is
        // cut so a crossing edge stops on its limit. Example: left -0.2, maxOffsetX 0 and dx 0.5
        // give offsetX 0.2, leaving left at 0.
        if (bounds.right - bounds.left < 2 * minOffsetX)
        {
            offsetX = 0.0f;
        }
        else
        {
            if (bounds.left + offsetX > maxOffsetX)
            {
                offsetX = maxX - bounds.left;
            }
            if (bounds.right + offsetX < minOffsetX)
            {
                offsetX = minOffsetX - bounds.right;
            }
        }

        // Vertically, motion is dropped below a height of 2 * maxOffsetY; otherwise top is lifted
        // to maxOffsetY, then bottom capped at minOffsetY, the second test winning if both fire.
        if (bounds.top - bounds.bottom < 2 * maxOffsetY)
        {
            offsetY = 0.0f;
        }
        else
        {
            if (bounds.top + offsetY < maxOffsetY)
            {
                offsetY = maxY - bounds.top;
            }

            if (bounds.bottom + offsetY > minOffsetY)
            {
                offsetY = minOffsetY - bounds.bottom;
            }
        }

        if (offsetX != 0.0f || offsetY != 0.0f)
        {
            MatrixUtils.translateM(modelMatrix, 0, offsetX, offsetY, 0.0f);
        }
    }

    /**
     * Interpolates the zoom factor from startScale to endScale over 300 ms, rebuilding modelMatrix
     * from identity each frame as fit scale times that factor, then curAngle's rotation.
     */
    private void animateScale(final float startScale, final float endScale, final float centerX, final float centerY, final Runnable onUpdate)
    {
        animating = true;

        // Create an animator for the scale ratio.
        ValueAnimator animator = ValueAnimator.ofFloat(startScale, endScale);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float value = (Float) animation.getAnimatedValue();

                // Calculate transformation matrix
                Matrix.setIdentityM(modelMatrix, 0);
                Matrix.scaleM(modelMatrix, 0, scaleX, scaleY, 1.0f);
                MatrixUtils.scaleM(modelMatrix, 0, value, value, 1.0f);
                if (curAngle != 0)
                {
                    Matrix.setIdentityM(rotationMatrix, 0);
                    Matrix.rotateM(rotationMatrix, 0, curAngle, 0, 0, 1.0f);
                    MatrixUtils.multiplyMM(modelMatrix, 0, modelMatrix, 0, rotationMatrix, 0);
                }

                onUpdate.run();
            }
        });

        baseScaleX = scaleX * endScale;
        baseScaleY = scaleY * endScale;
        animator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                animating = false;
            }
        });

        animator.setDuration(300);
        animator.start();
    }

    // Move the video to the nearest edge of the center of the screen.
    public void snapToBounds(float viewWidth, float viewHeight, final Runnable onUpdate)
    {
        float maxOffsetX = viewWidth;
        float maxOffsetY = viewHeight;
        float minOffsetX = -maxOffsetX;
        float minOffsetY = -maxOffsetY;

        float offsetX = 0.0f;
        float offsetY = 0.0f;

        updateBounds();

        final float videoWidth = bounds.right - bounds.left;
        final float videoHeight = bounds.top - bounds.bottom;

        final float leftGap = bounds.left - maxOffsetX;
        final float rightGap = bounds.right - minOffsetX;
        // At widths up to 2 * minOffsetX the offset is minus the mean gap; the view width cancels,
        // giving -(left + right) / 2, which moves the bounds' centre to x = 0. Otherwise it shifts
        // only when both gaps share a sign, by the one nearer zero: gaps 0.3 and 0.5 give -0.3.
        if (videoWidth <= 2 * minOffsetX)
        {
            float avgGap = -(leftGap + rightGap) / 2;
            offsetX = avgGap;
        }
        else
        {
            if (leftGap > 0 && rightGap > 0)
            {
                offsetX = -Math.min(leftGap, rightGap);
            }
            else if (leftGap < 0 && rightGap < 0)
            {
                offsetX = -Math.max(leftGap, rightGap);
            }
        }

        final float topGap = bounds.top - maxOffsetY;
        final float bottomGap = bounds.bottom - minOffsetY;
        if (videoHeight <= 2 * maxOffsetY)
        {
            float avgGap = -(topGap + bottomGap) / 2;
            offsetY = avgGap;
        }
        else
        {
            if (topGap > 0 && bottomGap > 0)
            {
                offsetY = -Math.min(topGap, bottomGap);
            }
            else if (topGap < 0 && bottomGap < 0)
            {
                offsetY = -Math.max(topGap, bottomGap);
            }
        }

        if (offsetX != 0.0f || offsetY != 0.0f)
        {
            animateTranslate(offsetX, offsetY, onUpdate);
        }
    }

    // Rotate the video.
    public void rotate(boolean clockwise, float surfaceWidth, float surfaceHeight, final Runnable onUpdate)
    {
        if (animating)
        {
            return;
        }

        // The + 360 maps negative values down to -360 into range, so -90 left by applyPending's
        // cast becomes 270.
        float srcAngle = (curAngle + 360) % 360;

        // One quarter-turn per call; clockwise uses -90 because rotateM turns positive angles
        // counter-clockwise about +z.
        int length = 90;
        if (clockwise)
        {
            length = -length;
        }
        curAngle += length;
        curAngle = (curAngle + 360) % 360;
        computeFitScale(surfaceWidth, surfaceHeight);

        // Reset the scale ratio.
        curScale = 1.0f;

        // Rotate the matrices.
        float dstAngle = (curAngle + 360) % 360;
        // Sweeps 90° instead of 270° across the wrap: clockwise from 0 to 270 animates from 360,
        // counter-clockwise from 270 to 0 from -90.
        if (srcAngle == 0.0f && dstAngle == 270.0f)
        {
            srcAngle = 360.0f;
        }
        else if (srcAngle == 270.0f && dstAngle == 0.0f)
        {
            srcAngle = -90.0f;
        }
        animateMatrix(baseScaleX, scaleX, baseScaleY, scaleY, srcAngle, dstAngle, onUpdate);

        baseScaleX = scaleX;
        baseScaleY = scaleY;
    }

    /**
     * Maps the corners (-1, 1) and (1, -1) through the x and y columns plus translation, then
     * orders the edges. Scale 0.5 by 0.8 with no translation gives left -0.5, right 0.5, top 0.8
     * and bottom -0.8; for multiples of 90° these corners span the whole rectangle.
     */
    private void updateBounds()
    {
        // Calculate the four corner points of the video after scaling.
        bounds.left = -modelMatrix[0] + modelMatrix[4] + modelMatrix[12];
        bounds.top = -modelMatrix[1] + modelMatrix[5] + modelMatrix[13];
        bounds.right = modelMatrix[0] - modelMatrix[4] + modelMatrix[12];
        bounds.bottom = modelMatrix[1] - modelMatrix[5] + modelMatrix[13];

        if (bounds.left > bounds.right)
        {
            float temp = bounds.left;
            bounds.left = bounds.right;
            bounds.right = temp;
        }
        if (bounds.bottom > bounds.top)
        {
            float temp = bounds.bottom;
            bounds.bottom = bounds.top;
            bounds.top = temp;
        }
    }

    /**
     * Blends both scales and the angle by one eased ratio over 200 ms, rebuilding modelMatrix as
     * scale times rotation. Halfway from 0° to 90° with scaleX going from 1.0 to 0.5, a frame uses
     * 0.75 at 45°.
     */
    private void animateMatrix(final float startScaleX, final float endScaleX, final float startScaleY, final float endScaleY,
                               final float startAngle, final float endAngle,
                               final Runnable onUpdate)
    {
        animating = true;

        // Create an animator for the scale ratio.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float ratio = (Float) animation.getAnimatedValue();

                // Calculate the current scale ratio.
                float scaleX = startScaleX + ratio * (endScaleX - startScaleX);
                float scaleY = startScaleY + ratio * (endScaleY - startScaleY);

                // Calculate the current rotation angle.
                float angle = startAngle + ratio * (endAngle - startAngle);

                // Calculate the matrices.
                Matrix.setIdentityM(modelMatrix, 0);
                Matrix.scaleM(modelMatrix, 0, scaleX, scaleY, 1.0f);

                Matrix.setIdentityM(rotationMatrix, 0);
                Matrix.rotateM(rotationMatrix, 0, angle, 0, 0, 1.0f);
                MatrixUtils.multiplyMM(modelMatrix, 0, modelMatrix, 0, rotationMatrix, 0);

                onUpdate.run();
            }
        });
        animator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                animating = false;
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    // Restore the playback state.
    public void restoreFrame(@NonNull FrameInfo frameInfo)
    {
        frameInfo.restore(this);
    }

    // Apply the temporary state.
    public void applyPending(float flipX, float flipY, float surfaceWidth, float surfaceHeight)
    {
        // Consumes the pending fields, then clears them, so a repeat call with nothing new pending
        // changes nothing.
        if (pendingScale != 1.0f)
        {
            curScale = pendingScale;
            baseScaleX *= curScale;
        }

        if (pendingAngle != 0.0f)
        {
            // The cast truncates toward zero, so 90.7 becomes 90, and the fit is then recomputed
            // for that angle.
            curAngle = (int) pendingAngle;
            computeFitScale(surfaceWidth, surfaceHeight);
        }

        // A pending extra matrix replaces modelMatrix with a flip-size scale times extraMatrix;
        // the absolute value drops the sign, so flipX -2 scales by 2, and 0 counts as 1.
        if (extraMatrix != null)
        {
            Matrix.setIdentityM(rotationMatrix, 0);
            Matrix.setIdentityM(modelMatrix, 0);
            float scaleX, scaleY;
            scaleX = flipX != 0 ? Math.abs(flipX) : 1.0f;
            scaleY = flipY != 0 ? Math.abs(flipY) : 1.0f;
            Matrix.scaleM(rotationMatrix, 0, scaleX, scaleY, 1.0f);
            MatrixUtils.multiplyMM(modelMatrix, 0, rotationMatrix, 0, extraMatrix, 0);
        }

        // Reset temporary data.
        pendingScale = 1.0f;
        pendingAngle = 0.0f;
        extraMatrix = null;
    }

    // Save the playback state.
    public void saveFrame(@NonNull FrameInfo frameInfo)
    {
        frameInfo.save(this);
    }

    // Find the best scale ratio through the height of the surface and the scale ratio of the original image.
    public float fitScale(float surfaceHeight)
    {
        // Finding the best scale ratio.
        int sourceHeight = videoSource.height;
        // A 1920x1080 source with rotation 90 and curAngle 0 is swapped to 1080x1920, giving
        // 0.5625 below; the float cast keeps the division out of integer arithmetic.
        int sourceWidth = videoSource.width;
        if ((videoSource.rotation + curAngle) % 180 != 0)
        {
            int temp = sourceHeight;
            sourceHeight = sourceWidth;
            sourceWidth = temp;
        }
        float fitScale = ((float) sourceWidth / sourceHeight);

        // Within 0.05 of surfaceHeight the value snaps to it: 0.5625 against 0.56 returns 0.56, so
        // computeFitScale takes its else branches.
        if (Math.abs(surfaceHeight - fitScale) < 0.05f)
        {
            fitScale = surfaceHeight;
        }
        return fitScale;
    }

    // Scale the model matrix by the reciprocal of the surface size.
    public float[] computeInverseMatrix(float surfaceWidth, float surfaceHeight)
    {
        // Each factor is 1 / |size|, or 1 when that size is 0, so a surface width of 2 halves the
        // x entries.
        float scaleX, scaleY;
        scaleX = scaleY = 1.0f;
        if (surfaceWidth != 0)
        {
            scaleX = 1.0f / Math.abs(surfaceWidth);
        }
        if (surfaceHeight != 0)
        {
            scaleY = 1.0f / Math.abs(surfaceHeight);
        }

        float[] surfaceMatrix = new float[16];
        Matrix.setIdentityM(surfaceMatrix, 0);
        Matrix.scaleM(surfaceMatrix, 0, scaleX, scaleY, 1.0f);
        MatrixUtils.multiplyMM(surfaceMatrix, 0, surfaceMatrix, 0, modelMatrix, 0);
        return surfaceMatrix;
    }

    // Turn to rendering data.
    public VideoRenderInfo toRenderInfo(float surfaceWidth, float surfaceHeight, boolean isPlaying)
    {
        VideoRenderInfo renderData = new VideoRenderInfo(playId, videoSource.path,
                videoSource.width, videoSource.height, videoSource.duration, videoSource.rotation, isPlaying);

        // Calculate the converted matrix.
        float[] surfaceMatrix = computeInverseMatrix(surfaceWidth, surfaceHeight);

        System.arraycopy(surfaceMatrix, 0, renderData.transform, 0, 16);
        System.arraycopy(texMatrix, 0, renderData.texMatrix, 0, 16);
        return renderData;
    }

    // Turn to rendering data.
    public FrameState toRenderData()
    {
        FrameState renderData = new FrameState();

        renderData.frameId = playId;
        renderData.videoInfo = videoSource;
        System.arraycopy(modelMatrix, 0, renderData.mvpMatrix, 0, modelMatrix.length);
        System.arraycopy(texMatrix, 0, renderData.texMatrix, 0, texMatrix.length);
        return renderData;
    }

    // Return a new object that has the same playback state of the original object but changes the video source.
    public VideoPlayInfo copy(VideoInfo2 videoSource)
    {
        // Keeps this playId; baseScaleX/Y and the pending fields start at their defaults.
        // textureState must already be set, as reset does, or its copy() call throws
        // NullPointerException.
        VideoPlayInfo emptyRenderData = new VideoPlayInfo(playId, videoSource);
        emptyRenderData.scaleX = scaleX;
        emptyRenderData.scaleY = scaleY;
        System.arraycopy(modelMatrix, 0, emptyRenderData.modelMatrix, 0, modelMatrix.length);
        System.arraycopy(texMatrix, 0, emptyRenderData.texMatrix, 0, texMatrix.length);
        emptyRenderData.curScale = curScale;
        emptyRenderData.curAngle = curAngle;
        emptyRenderData.minScale = minScale;

        // Texture state.
        emptyRenderData.textureState = textureState.copy();
        return emptyRenderData;
    }

    // Get the path of the ending clip.
    public static String getEndingScreenPath(Context context)
    {
        String filePath = context.getFilesDir().getAbsolutePath() + File.separator + "ending_screen.mp4";
        if (!FileUtils.exists(filePath))
        {
            FileUtils.createEndingScreen(context, filePath);
        }
        return filePath;
    }

    public static VideoPlayInfo fromPath(String videoPath)
    {
        VideoInfo2 videoInfo = VideoInfo2.createDefault(videoPath);
        // The id -1 lies outside the counter's 0-upward range, and idCounter is not advanced.
        return new VideoPlayInfo(-1, videoInfo);
    }
}
