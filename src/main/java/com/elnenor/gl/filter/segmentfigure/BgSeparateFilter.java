/*
 * Composites the camera frame over a replacement background using a per-pixel person mask. The
 * setters only record state. bindTexture reloads the background image when setBgSeparateRes has
 * marked it dirty, uploads the first face's segmentation when a new mask object appears, and binds
 * mask, image and video to units 1, 2 and 3. bindGLSLValues derives the uniforms each frame, and
 * the shader returns the untouched frame when there is no mask or no background. releaseProgram
 * drops both textures and rearms the reload.
 */
package com.elnenor.gl.filter.segmentfigure;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import app.data.image.ImageData;

import com.elnenor.face.IFace;
import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.GlUtil;
import com.elnenor.gl.filter.data.segmentfigure.IBgSeparate;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Puts the person in front of another background: where the person mask (the first face's
 * segmentation, one byte a pixel) is dark the background shows, an image filled to the frame's
 * ratio or a playing video's texture; a line of the stroke colour runs round the person.
 * Resource type 1 is a video (an .mp4 path), 2 an image (a Bitmap, drawable id or path).
 */
public class BgSeparateFilter extends DefaultFilter {
    /**
     * A mask value above 0.6 keeps the frame, below 0.4 shows the background, and values between
     * blend. The stroke peaks where the mask crosses 0.5 and spans |person - 0.5| < strokeWidth *
     * 0.2, so width 1 covers mask values 0.3..0.7; step() turns it off at width 0.
     */
    private static final String FRAGMENT =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputTexture;\n" +
            "uniform sampler2D maskTexture;\n" +
            "uniform sampler2D bgTexture;\n" +
            "uniform samplerExternalOES bgVideo;\n" +
            "uniform float useVideo;\n" +
            "uniform float hasMask;\n" +
            "uniform mat4 videoMatrix;\n" +
            "uniform vec4 bgCrop;\n" +
            "uniform mat4 maskMatrix;\n" +
            "uniform vec4 strokeColor;\n" +
            "uniform float strokeWidth;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(inputTexture, textureCoordinate);\n" +
            "    if (hasMask < 0.5) { gl_FragColor = c; return; }\n" +
            "    vec2 m = (maskMatrix * vec4(textureCoordinate, 0.0, 1.0)).xy;\n" +
            "    float person = texture2D(maskTexture, m).r;\n" +
            "    vec4 bg;\n" +
            "    if (useVideo > 0.5) bg = texture2D(bgVideo, (videoMatrix * vec4(textureCoordinate, 0.0, 1.0)).xy);\n" +
            "    else bg = texture2D(bgTexture, textureCoordinate * bgCrop.xy + bgCrop.zw);\n" +
            "    vec3 r = mix(bg.rgb, c.rgb, smoothstep(0.4, 0.6, person));\n" +
            "    float edge = 1.0 - smoothstep(0.0, strokeWidth * 0.2 + 0.0001, abs(person - 0.5));\n" +
            "    r = mix(r, strokeColor.rgb, edge * strokeColor.a * step(0.0001, strokeWidth));\n" +
            "    gl_FragColor = vec4(r, c.a);\n" +
            "}\n";

    private int mMaskTextureLoc, mBgTextureLoc, mBgVideoLoc, mUseVideoLoc, mHasMaskLoc, mVideoMatrixLoc;
    private int mBgCropLoc, mMaskMatrixLoc, mStrokeColorLoc, mStrokeWidthLoc;

    private IBgSeparate mRes;
    private int mResType;
    /**
     * Set by setBgSeparateRes and cleared by bindTexture, so the image is loaded inside
     * bindTexture rather than in the setter.
     */
    private boolean mResDirty;
    private int mBgTexture;
    private int mBgWidth;
    private int mBgHeight;
    private int mMaskTexture;
    /**
     * The mask last uploaded, compared by reference to decide on a re-upload; null turns the
     * effect off.
     */
    private ImageData mMaskData;
    private float mRatio;
    private float mMaskRatio;
    private int mMaskOrientation;
    private float mMaskOffsetX;
    private boolean mMaskFlip;
    private int mVideoWidth;
    private int mVideoHeight;
    private float[] mVideoMatrix;
    private int mVideoTextureId;

    public BgSeparateFilter(Context context) {
        super(context);
    }

    @Override
    protected int createProgram(Context context) {
        return GlUtil.createProgram(VERTEX_SHADER, FRAGMENT);
    }

    @Override
    protected void getGLSLValues() {
        super.getGLSLValues();
        mMaskTextureLoc = GLES20.glGetUniformLocation(mProgramHandle, "maskTexture");
        mBgTextureLoc = GLES20.glGetUniformLocation(mProgramHandle, "bgTexture");
        mBgVideoLoc = GLES20.glGetUniformLocation(mProgramHandle, "bgVideo");
        mUseVideoLoc = GLES20.glGetUniformLocation(mProgramHandle, "useVideo");
        mHasMaskLoc = GLES20.glGetUniformLocation(mProgramHandle, "hasMask");
        mVideoMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "videoMatrix");
        mBgCropLoc = GLES20.glGetUniformLocation(mProgramHandle, "bgCrop");
        mMaskMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "maskMatrix");
        mStrokeColorLoc = GLES20.glGetUniformLocation(mProgramHandle, "strokeColor");
        mStrokeWidthLoc = GLES20.glGetUniformLocation(mProgramHandle, "strokeWidth");
    }

    /** The type of a background resource: 1 a video (an .mp4 path), 2 an image, 0 none. */
    static int typeOf(Object res) {
        if (res == null) return 0;
        // The check ignores case: "BG.MP4" is a video, any other string is an image path, and any
        // non-string (a Bitmap, a drawable id) is an image.
        if (res instanceof String) return ((String) res).toLowerCase().endsWith(".mp4") ? 1 : 2;
        return 2;
    }

    public void setBgSeparateRes(IBgSeparate res) {
        mRes = res;
        mResType = typeOf(res != null ? res.getRes() : null);
        mResDirty = true;
    }

    public int getResType() {
        return mResType;
    }

    public boolean isVideoRes() {
        return mResType == 1;
    }

    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    /** The background video's texture (external) and its transform. */
    public void setMatrixAndId(float[] matrix, int textureId) {
        mVideoMatrix = matrix;
        mVideoTextureId = textureId;
    }

    /** ratio: the frame's height / width; the background fills that shape. */
    public void setRatioAndOrientation(float ratio, int frameWidth, int frameHeight) {
        // A ratio above 0 overrides the view's own height / width in bindGLSLValues.
        mRatio = ratio;
    }

    /**
     * The mask belongs to the camera frame: ratio is the frame's height / width it is cut to (in
     * its middle, moved right by ratioX of its width), orientation the quarter turns it is to be
     * turned by (0, 90, 180, 270).
     */
    public void setMaskRatioAndRotate(float ratio, int orientation, float ratioX) {
        mMaskRatio = ratio;
        mMaskOrientation = orientation;
        mMaskOffsetX = ratioX;
    }

    public void setMaskFlip(boolean flip) {
        mMaskFlip = flip;
    }

    /** Where the output's texture coordinates fall in the mask. */
    float[] maskMatrix() {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        // Matrix calls post-multiply, so a point goes through them bottom-up. It is centred by
        // -0.5, scaled to the crop, flipped, rotated by mMaskOrientation degrees, then moved back
        // to 0.5 plus the offset.
        Matrix.translateM(m, 0, 0.5f + mMaskOffsetX, 0.5f, 0f);
        Matrix.rotateM(m, 0, mMaskOrientation, 0f, 0f, 1f);
        if (mMaskFlip) Matrix.scaleM(m, 0, -1f, 1f, 1f);
        if (mMaskRatio > 0 && mMaskData != null && mMaskData.getWidth() > 0) {
            float maskRatio = mMaskData.getHeight() / (float) mMaskData.getWidth();
            // Example: a 480 x 640 mask (ratio 1.333) cut to ratio 1.0 scales y by 0.75, so output
            // v 0..1 reads mask rows 0.125..0.875.
            if (mMaskRatio < maskRatio) Matrix.scaleM(m, 0, 1f, mMaskRatio / maskRatio, 1f);
            else Matrix.scaleM(m, 0, maskRatio / mMaskRatio, 1f, 1f);
        }
        Matrix.translateM(m, 0, -0.5f, -0.5f, 0f);
        return m;
    }

    /** {scale x, y, offset x, y} that fills the frame (ratio h / w) with a w x h background, cut in its middle. */
    static float[] fillCrop(int bgWidth, int bgHeight, float frameRatio) {
        // Degenerate sizes, such as a video before setVideoSize or an image that failed to load,
        // get the identity crop.
        if (bgWidth <= 0 || bgHeight <= 0 || frameRatio <= 0) return new float[]{1f, 1f, 0f, 0f};
        float bgRatio = bgHeight / (float) bgWidth;
        // A background taller than the frame keeps its full width and samples the middle s of its
        // height.
        if (bgRatio > frameRatio) {
            float s = frameRatio / bgRatio;
            return new float[]{1f, s, 0f, (1f - s) / 2f};
        }
        // Example: a square background in a frame of ratio 2 gets s = 0.5, giving {0.5, 1, 0.25,
        // 0}: the middle half of its width over the full height.
        float s = bgRatio / frameRatio;
        return new float[]{s, 1f, (1f - s) / 2f, 0f};
    }

    @Override
    protected void bindTexture(int textureId) {
        super.bindTexture(textureId);
        if (mResDirty) {
            // Cleared before loading, so a failed load is not retried every frame. mBgTexture then
            // stays 0 and, without a video, the shader passes the frame through.
            mResDirty = false;
            if (mBgTexture != 0) GLES20.glDeleteTextures(1, new int[]{mBgTexture}, 0);
            mBgTexture = 0;
            // A video resource gets no texture here; its external texture arrives through
            // setMatrixAndId.
            if (mResType == 2) {
                int[] info = GlUtil.getBitmapTextureIdAndSize(mContext, mRes.getRes(), 1);
                if (info != null) {
                    mBgTexture = info[0];
                    mBgWidth = info[1];
                    mBgHeight = info[2];
                }
            }
        }
        IFace face = FaceDataHelper.getInstance().getFace(0);
        ImageData mask = face != null ? face.getSegmentInfo() : null;
        // A new texture is made only for a different ImageData object. A mask whose data is null
        // leaves the previous mask in place, while no mask at all clears mMaskData.
        if (mask != null && mask.getData() != null && mask != mMaskData) {
            mMaskData = mask;
            if (mMaskTexture != 0) GLES20.glDeleteTextures(1, new int[]{mMaskTexture}, 0);
            // One byte a pixel as GL_LUMINANCE, so the shader's .r reads that byte / 255.
            mMaskTexture = GlUtil.createIndexTexture(mask.getWidth(), mask.getHeight(), GLES20.GL_LINEAR, GLES20.GL_LINEAR,
                    GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_LUMINANCE, ByteBuffer.wrap(mask.getData()));
        } else if (mask == null) {
            mMaskData = null;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture);
        GLES20.glUniform1i(mMaskTextureLoc, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBgTexture);
        GLES20.glUniform1i(mBgTextureLoc, 2);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        // Bound even for an image background; mVideoTextureId is 0 until setMatrixAndId supplies
        // one.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mVideoTextureId);
        GLES20.glUniform1i(mBgVideoLoc, 3);
    }

    @Override
    protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride,
                                  float[] texMatrix, FloatBuffer texBuffer, int texStride) {
        super.bindGLSLValues(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride, texMatrix, texBuffer, texStride);
        // Video needs all three of a type-1 resource, a texture id above 0 and a transform;
        // missing any one falls back to the image texture.
        boolean video = isVideoRes() && mVideoTextureId > 0 && mVideoMatrix != null;
        boolean hasBg = video || mBgTexture != 0;
        GLES20.glUniform1f(mHasMaskLoc, mMaskData != null && hasBg ? 1f : 0f);
        GLES20.glUniform1f(mUseVideoLoc, video ? 1f : 0f);
        float[] identity = new float[16];
        Matrix.setIdentityM(identity, 0);
        GLES20.glUniformMatrix4fv(mVideoMatrixLoc, 1, false, video ? mVideoMatrix : identity, 0);
        // Example: with no ratio set, a 1080 x 1920 view gives 1.778; with no size either, it is
        // 1.
        float frameRatio = mRatio > 0 ? mRatio : (mWidth > 0 ? mHeight / (float) mWidth : 1f);
        GLES20.glUniform4fv(mBgCropLoc, 1, video ? fillCrop(mVideoWidth, mVideoHeight, frameRatio)
                : fillCrop(mBgWidth, mBgHeight, frameRatio), 0);
        GLES20.glUniformMatrix4fv(mMaskMatrixLoc, 1, false, maskMatrix(), 0);
        int color = mRes != null ? mRes.getStrokeColor() : 0;
        // The ARGB int's top byte is alpha, read with >>> so it stays positive: 0x80FF0000 gives
        // (1, 0, 0, 0.502). Without a resource, colour 0 has alpha 0 and width 0, so no stroke is
        // drawn.
        GLES20.glUniform4f(mStrokeColorLoc, ((color >> 16) & 0xff) / 255f, ((color >> 8) & 0xff) / 255f,
                (color & 0xff) / 255f, ((color >>> 24) & 0xff) / 255f);
        GLES20.glUniform1f(mStrokeWidthLoc, mRes != null ? mRes.getStrokeWidth() : 0f);
    }

    @Override
    protected void unbindTexture() {
        super.unbindTexture();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        // Leaves unit 0 active for whatever draws next.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    public void releaseProgram() {
        super.releaseProgram();
        // glDeleteTextures ignores zero names, so slots never allocated cause no error.
        GLES20.glDeleteTextures(2, new int[]{mBgTexture, mMaskTexture}, 0);
        mBgTexture = mMaskTexture = 0;
        mMaskData = null;
        // Rearms the image load for the next bindTexture if a resource is still set; clearing
        // mMaskData forces the mask to upload again.
        mResDirty = mRes != null;
    }
}
