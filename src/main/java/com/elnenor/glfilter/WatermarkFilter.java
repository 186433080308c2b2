/*
 * Renders the camera frame texture as a full-screen quad and overlays extra quads on it in the
 * same pass. While previewing (mIsRecord false) it draws a fading face-rectangle texture for each
 * face reported by StickersManager. While recording it draws a watermark image built on a Canvas
 * from an optional logo and the current date. onDraw drives the pass, but all three draws happen
 * inside bindGLSLValues, where one fragment shader picks texture unit 0, 1 or 2 by processType.
 * Textures are created lazily in loadTexture, the bitmap comes from prepareWaterMark, and
 * setViewSize or setWaterMarkYOffset recompute the watermark quad from the current orientation and
 * bitmap size.
 */
package com.elnenor.glfilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.opengl.GLES20;

import cn.garmevio.image.PocoFace;

import com.elnenor.gl.filter.base.AbstractFilter;
import com.elnenor.gl.filter.base.GlUtil;
import com.elnenor.gl.filter.base.TextureRotationUtils;
import com.elnenor.glfilter.base.VertexArray;
import com.elnenor.mancamera2017.R;
import com.elnenor.sticker.StickersManager;

import java.nio.FloatBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WatermarkFilter extends AbstractFilter {

    private static final String TAG = "vvv WatermarkFilter";
    private static final String vertexShaderCode = "attribute vec4 aPosition;\n" +
            "attribute vec2 aTextureCoord;\n" +
            "attribute float aTextureId;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = aTextureCoord;\n" +
            "}";

    /**
     * processType picks the source for each draw: 1 multiplies the face-rect colour, alpha
     * included, by uFaceAlpha so the box fades out, 2 shows the watermark, and any other value
     * shows the frame.
     */
    protected static final String fragmentShaderCode = "precision mediump float;\n" +
            "uniform sampler2D uTexture0;\n" +
            "uniform sampler2D uTexture1;\n" +
            "uniform sampler2D uTexture2;\n" +
            "uniform int processType;\n" +
            "uniform float uFaceAlpha;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    if (processType == 1) {\n" +
            "        gl_FragColor = texture2D(uTexture1, vTextureCoord) * uFaceAlpha;\n" +
            "    } else if (processType == 2) {\n" +
            "        gl_FragColor = texture2D(uTexture2, vTextureCoord);\n" +
            "    } else {\n" +
            "        gl_FragColor = texture2D(uTexture0, vTextureCoord);\n" +
            "    }\n" +
            "}";
    /**
     * Uniform locations read in getGLSLValues; each sampler is later pointed at the texture unit
     * with the same number.
     */
    private int muTexture0;
    private int muTexture1;
    private int muTexture2;
    private int muProcessType;
    private int muFaceAlpha;
    /**
     * Watermark rotation in degrees; only 90, 180 and 270 move and rotate the quad, and any other
     * value uses the upright bottom-left placement. It takes effect only when the vertices are
     * next computed.
     */
    private int mOrientation;
    /**
     * Canvas-drawn watermark, owned here and recycled whenever it is rebuilt; uploaded to
     * mWaterMarkTextureId while recording.
     */
    private Bitmap mWaterMarkBmp;
    private boolean mWaterMarkEnable;
    /**
     * GL texture names where 0 means not created yet, which is the condition loadTexture checks
     * before creating them.
     */
    private int mWaterMarkTextureId;
    private boolean mFaceRectEnable;
    private VertexArray mFaceRectVertexArray;
    private VertexArray mWaterMarkVertexArray;
    private int mFaceRectTextureId;

    /**
     * Face-box fade state: frames drawn since the face count last changed, the alpha derived from
     * that count, and the last face count seen.
     */
    private float mFaceAlphaValue = 1.f;
    private int drawFaceRectNumber = 0;
    private int mFaceSize = 0;

    /**
     * After calculateTextBounds, width() is the measured width of a yyyy-MM-dd shaped sample,
     * while top and bottom come from the font metrics, so height() is round(-top) minus
     * round(bottom).
     */
    private Rect mTextBound;
    private String mDate;
    /**
     * Overwritten by calculateTextBounds; 40 holds only until a view size is known.
     */
    private float mTextSize = 40;
    private SimpleDateFormat mSimpleDateFormat;
    private boolean mWaterMarkHasDate;

    public WatermarkFilter(Context context) {
        super(context);
        // Placeholder quad in the lower-left quarter, x from -1 to 0; calculateVertexPoint
        // replaces it once the view size is known.
        mWaterMarkVertexArray = new VertexArray(
                new float[]{-1f, -0.85972226f, 0f, -0.85972226f, -1f, -1f, 0f, -1f});
    }

    @Override
    public int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    @Override
    protected int createProgram(Context context) {
        return GlUtil.createProgram(vertexShaderCode, fragmentShaderCode);
    }

    @Override
    protected void getGLSLValues() {
        super.getGLSLValues();
        muTexture0 = GLES20.glGetUniformLocation(mProgramHandle, "uTexture0");
        muTexture1 = GLES20.glGetUniformLocation(mProgramHandle, "uTexture1");
        muTexture2 = GLES20.glGetUniformLocation(mProgramHandle, "uTexture2");
        muProcessType = GLES20.glGetUniformLocation(mProgramHandle, "processType");
        muFaceAlpha = GLES20.glGetUniformLocation(mProgramHandle, "uFaceAlpha");
    }

    @Override
    public void setViewSize(int width, int height) {
        super.setViewSize(width, height);
        // Text bounds depend on the width and the quad on both dimensions, so both are redone for
        // every new size; the y offsets are reset to zero here.
        calculateTextBounds();
        setWaterMarkYOffset(0, 0);
    }

    @Override
    public void loadNextTexture(boolean load) {

    }

    @Override
    public boolean isNeedBlend() {
        return true;
    }

    public void setFaceRectEnable(boolean mFaceRectEnable) {
        // The vertex array is created on the first enable and kept on disable, so toggling reuses
        // it.
        this.mFaceRectEnable = mFaceRectEnable;
        if (mFaceRectEnable && mFaceRectVertexArray == null) {
            mFaceRectVertexArray = new VertexArray();
        }
    }

    public void setWaterMarkEnable(boolean mWaterMarkEnable) {
        this.mWaterMarkEnable = mWaterMarkEnable;
    }

    private void calculateTextBounds() {
        // Text size scales from 34 px at a 1080-wide render; at render scale 1, a width of 1080
        // gives 34 and 1440 gives round(45.33) = 45.
        float ratio = Math.round(mWidth / mRenderScale) / 1080.f;
        mTextSize = Math.round(34 * ratio);
        Paint tempPaint = new Paint();
        tempPaint.setTextSize(mTextSize);
        String dateSample = "0000-00-00";
        mTextBound = new Rect();
        tempPaint.getTextBounds(dateSample, 0, dateSample.length(), mTextBound);
        Paint.FontMetrics fontMetrics = tempPaint.getFontMetrics();
        mTextBound.bottom = Math.round(-fontMetrics.top);
        mTextBound.top = Math.round(fontMetrics.bottom);
    }

    /**
     * The bitmap is rebuilt only when the formatted date or hasDate differs from the last one, so
     * repeated identical calls on the same day do no work. Layout scales from a 720-wide reference; e.g. a render
     * width of 1440 gives a 720-wide bitmap, a 238x64 logo area and a 56 px left margin.
     */
    public void prepareWaterMark(boolean hasDate) {
        // hasDateChanged is computed before the field is overwritten; on the first call mDate is
        // null, so the bitmap is built either way.
        boolean hasDateChanged = hasDate != mWaterMarkHasDate;
        mWaterMarkHasDate = hasDate;
        if (mSimpleDateFormat == null) {
            mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }
        // Uses the default locale and the current time, so a call after midnight produces a new
        // string and triggers a rebuild.
        String date = mSimpleDateFormat.format(new Date());
        if (mDate == null || !date.equals(mDate) || hasDateChanged) {
            mDate = date;
            // The old bitmap is recycled before the new one is made; a texture already uploaded
            // from it is not replaced here.
            if (mWaterMarkBmp != null) {
                mWaterMarkBmp.recycle();
                mWaterMarkBmp = null;
            }
            if (mTextBound == null) {
                calculateTextBounds();
            }
            if (mTextBound != null) {
                float ratio = Math.round(mWidth / mRenderScale) / 720.f;
                int MIN_WIDTH = 360;
                int T_BMP_WDITH = 119;
                int T_BMP_HEIGHT = 32;
                int DISTANCE_BMP_LINE = 12;
                int DISTANCE_LINE_TIME = 24;
                int DISTANCE_LEFT = 28;

                float bmpWidth = T_BMP_WDITH * ratio;
                float bmpHeight = T_BMP_HEIGHT * ratio;
                // Maps 178 logo pixels onto bmpWidth; at ratio 2 that is 238 / 178 ≈ 1.34.
                float scale = bmpWidth / 178f;
                float dx = DISTANCE_LEFT * ratio;
                float dy = 0;
                float timeDy = DISTANCE_LINE_TIME * ratio;
                int bitmapWidth;
                int bitmapHeight;
                int bitmapWidthMin = Math.round(MIN_WIDTH * ratio);
                // Stacks logo height, gap, text height and the space below the date baseline: with
                // ratio 2 that is 64 + 24 + text height + 48. The width stays at the 360-based
                // minimum.
                bitmapHeight = Math.round(bmpHeight + DISTANCE_BMP_LINE * ratio + mTextBound.height() + timeDy);
                bitmapWidth = bitmapWidthMin;
                // Without the date, the logo moves down by the gap plus the text height, so its
                // bottom lands at bitmapHeight - timeDy, where the date baseline would have been.
                if (!mWaterMarkHasDate) {
                    dy = DISTANCE_BMP_LINE * ratio + mTextBound.height();
                }
                mWaterMarkBmp = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(mWaterMarkBmp);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                Bitmap bitmap = getLogoBitmap();
                //自绘水印：按比例绘制logobitmap
                if (bitmap != null && !bitmap.isRecycled()) {
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    matrix.postTranslate(dx, dy);
                    canvas.drawBitmap(bitmap, matrix, paint);
                    bitmap.recycle();
                }
                if (mWaterMarkHasDate) {
                    // The date is centred under the logo width, nudged left by 1.33 px per unit of
                    // ratio, with its baseline timeDy above the bitmap bottom; its shadow is black
                    // at alpha 0x26.
                    float timeDx = -1.33333f * ratio;
                    paint.reset();
                    paint.setAntiAlias(true);
                    paint.setTextSize(mTextSize);
                    paint.setColor(0xffffffff);
                    paint.setShadowLayer(2f, 1f, 1f, 0x26000000);
                    float textDx = (bmpWidth - mTextBound.width()) / 2.f;
                    canvas.drawText(mDate, dx + textDx + timeDx, bitmapHeight - timeDy, paint);
                }
            }
        }
    }

    /** The logo drawn in the watermark (recycled after use), or null for the date alone. */
    protected Bitmap getLogoBitmap() {
        return null;
    }

    public void setWaterMarkOrientation(int orientation) {
        // Only stored; the quad changes on the next setWaterMarkYOffset or setViewSize.
        mOrientation = orientation;
    }

    public void setWaterMarkYOffset(float offsetYTop, float offsetYBottom) {
        // Offsets are pixels at the unscaled height, converted to clip space, where the height
        // spans 2 units: 96 px on a 1920-high view at scale 1 gives 0.1. Skipped until a view size
        // exists, which also avoids dividing by zero.
        if (mWidth > 0 && mHeight > 0) {
            offsetYTop = offsetYTop / Math.round(mHeight / mRenderScale) * 2;
            offsetYBottom = offsetYBottom / Math.round(mHeight / mRenderScale) * 2;
            calculateVertexPoint(mHeight * 1.f / mWidth, offsetYTop, offsetYBottom);
        }
    }

    private void calculateVertexPoint(float ratio, float offsetTop, float offsetBottom) {
        // ratio is view height over width. The quad is one clip unit wide (half the view), and its
        // clip height a / ratio keeps the bitmap aspect a = h/w: a 720x160 bitmap on a 1440x2560
        // view gives a = 0.222 and a height of 0.125.
        float ratio1 = Math.round(mWidth / mRenderScale) / 720.f;
        int MIN_WIDTH = 360;
        int MIN_HE = 100;
        float watermarkWidth = MIN_WIDTH * ratio1;
        float watermarkHeight = MIN_HE * ratio1;
        // With no usable bitmap, the size falls back to 360x100 scaled by width / 720.
        if (mWaterMarkBmp != null && !mWaterMarkBmp.isRecycled()) {
            watermarkWidth = mWaterMarkBmp.getWidth();
            watermarkHeight = mWaterMarkBmp.getHeight();
        }
        watermarkHeight = watermarkHeight * 1.f / watermarkWidth;
        watermarkWidth = 1.f;

        // sideways watermarks are sized against the view height instead of its width
        float rotatedWidth = 1.f / ratio;
        // For 90 and 270 the long side runs vertically over 1/ratio clip units, which is again
        // half the view width in pixels, and the short side spans a clip units across, so the
        // rotated quad keeps the upright pixel size.
        float rotatedHeight = rotatedWidth * watermarkHeight * ratio;

        // The upright case sits bottom-left with x from -1 to 0; top here is the lower edge and
        // bottom the upper one, matching the vertex order below.
        float left = -watermarkWidth;
        float right = -watermarkWidth + watermarkWidth;
        float top = -1.f + offsetBottom;
        float bottom = -1.f + offsetBottom + watermarkHeight / ratio;

        float texLeft = 0.f;
        float texRight = 1.f;
        float texTop = 0.f;
        float texBottom = 1.f;

        // 90 puts the quad at the right edge above offsetBottom, 180 at the top-right below
        // offsetTop, and 270 at the left edge below offsetTop.
        if (mOrientation == 90) {
            left = 1.f - rotatedHeight;
            right = 1.f;
            top = -1.f + offsetBottom;
            bottom = -1.f + offsetBottom + rotatedWidth;
        } else if (mOrientation == 180) {
            left = 1.f - watermarkWidth;
            right = 1.f;
            top = 1.f - offsetTop - watermarkHeight / ratio;
            bottom = 1.f - offsetTop;
        } else if (mOrientation == 270) {
            left = -1f;
            right = -1 + rotatedHeight;
            top = 1.f - offsetTop - rotatedWidth;
            bottom = 1.f - offsetTop;
        }

        // Triangle-strip order; the vertex with the larger y gets texture t = 0.
        float[] vertex = new float[]{
                left, bottom,
                right, bottom,
                left, top,
                right, top
        };

        float[] texture = new float[]{
                texLeft, texTop,
                texRight, texTop,
                texLeft, texBottom,
                texRight, texBottom
        };
        // Only the three handled angles rotate the texture coordinates to match the moved quad.
        if (mOrientation == 90) {
            texture = TextureRotationUtils.getRotation(mOrientation, texture);
        } else if (mOrientation == 180) {
            texture = TextureRotationUtils.getRotation(mOrientation, texture);
        } else if (mOrientation == 270) {
            texture = TextureRotationUtils.getRotation(mOrientation, texture);
        }

        // releaseProgram nulls this array, so it is recreated here on demand.
        if (mWaterMarkVertexArray == null) {
            mWaterMarkVertexArray = new VertexArray();
        }
        mWaterMarkVertexArray.updateBuffer(vertex, texture);
    }

    @Override
    public void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex,
                       int vertexCount, int coordsPerVertex, int vertexStride,
                       float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride) {
        // The call order follows the base pattern, but drawing happens inside bindGLSLValues
        // because drawArrays here does nothing.
        useProgram();

        // Textures are created here, inside the GL pass, rather than in the setters.
        loadTexture();

        bindTexture(textureId);

        onPreDraw();

        bindGLSLValues(mvpMatrix, vertexBuffer, coordsPerVertex,
                vertexStride, texMatrix, texBuffer, texStride);
        drawArrays(firstVertex, vertexCount);

        onAfterDraw();

        unbindGLSLValues();

        unbindTexture();

        disuseProgram();
    }

    private void loadTexture() {
        // mIsRecord keeps the two overlays apart: the box appears only in preview and the
        // watermark only while recording. Each texture is created once, and ids return to 0 only
        // in releaseProgram, so a bitmap rebuilt later is not uploaded while the earlier id
        // remains.
        if (!mIsRecord && mFaceRectEnable && mFaceRectTextureId <= 0) {
            mFaceRectTextureId = getBitmapTextureId(R.drawable.camera_face_rect);
        }

        if (mIsRecord && mWaterMarkEnable) {
            if (mWaterMarkTextureId <= 0 && mWaterMarkBmp != null && !mWaterMarkBmp.isRecycled()) {
                mWaterMarkTextureId = GlUtil.createTexture(GLES20.GL_TEXTURE_2D, mWaterMarkBmp);
            }
        }
    }

    @Override
    protected void bindTexture(int textureId) {
        // Unit numbers must match the values given to the samplers: frame 0, face box 1, watermark
        // 2.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(muTexture0, 0);

        if (!mIsRecord && mFaceRectEnable && mFaceRectTextureId > 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFaceRectTextureId);
            GLES20.glUniform1i(muTexture1, 1);
        }

        if (mIsRecord && mWaterMarkEnable && mWaterMarkTextureId > 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mWaterMarkTextureId);
            GLES20.glUniform1i(muTexture2, 2);
        }
    }

    @Override
    protected void drawArrays(int firstVertex, int vertexCount) {
    }

    @Override
    protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texBuffer, int texStride) {
        // First draw: the caller's frame quad with processType 0.
        GLES20.glEnableVertexAttribArray(maPositionLoc);
        GLES20.glVertexAttribPointer(maPositionLoc, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
        GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
        GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, texStride, texBuffer);
        GLES20.glUniform1i(muProcessType, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // When the face count changes, the counter restarts at alpha 1; after 40 frames alpha
        // drops by 1/20 per frame, so frame 50 gives 0.5 and from frame 60 on nothing is drawn. A
        // count of 0 draws nothing but is stored, so a face appearing again counts as a change.
        if (!mIsRecord && mFaceRectEnable && mFaceRectTextureId > 0 && mFaceRectVertexArray != null) {
            int lastFaceSize = mFaceSize;
            mFaceSize = StickersManager.getInstance().getFaceSize();
            if (mFaceSize != 0) {
                if (lastFaceSize != mFaceSize) {
                    drawFaceRectNumber = 0;
                    mFaceAlphaValue = 1.f;
                }
                drawFaceRectNumber++;
                if (drawFaceRectNumber > 40)
                    mFaceAlphaValue = 1.f - (drawFaceRectNumber - 40) / 20.f;
                if (mFaceAlphaValue > 0f)
                    drawFaceRect();
            }
        }

        // The watermark quad uses its own buffers in place of the frame's and samples unit 2.
        if (mIsRecord && mWaterMarkEnable && mWaterMarkTextureId > 0 && mWaterMarkVertexArray != null) {
            mWaterMarkVertexArray.resetPosition();
            GLES20.glEnableVertexAttribArray(maPositionLoc);
            GLES20.glVertexAttribPointer(maPositionLoc, VertexArray.COORDS_PER_VERTEX, GLES20.GL_FLOAT, false,
                    VertexArray.vertexStride, mWaterMarkVertexArray.vertexBuffer);
            GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
            GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false,
                    VertexArray.texStride, mWaterMarkVertexArray.textureVerticesBuffer);
            GLES20.glUniform1i(muProcessType, 2);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
    }

    private void drawFaceRect() {
        // StickersManager exposes one face at a time through mPocoFace, so changeFace(i) must run
        // before reading it. Rect values go straight to gl_Position, so they must already be
        // clip-space coordinates; faces without a rect are skipped.
        for (int i = 0; i < mFaceSize; i++) {
            StickersManager.getInstance().changeFace(i);
            PocoFace mPocoFace = StickersManager.getInstance().mPocoFace;
            if (mPocoFace != null && mPocoFace.rect != null) {
                float[] vertexPoint = new float[]{
                        mPocoFace.rect.left, mPocoFace.rect.top,
                        mPocoFace.rect.right, mPocoFace.rect.top,
                        mPocoFace.rect.left, mPocoFace.rect.bottom,
                        mPocoFace.rect.right, mPocoFace.rect.bottom,
                };

                mFaceRectVertexArray.updateBuffer(vertexPoint, 0, vertexPoint.length);
                GLES20.glEnableVertexAttribArray(maPositionLoc);
                GLES20.glVertexAttribPointer(maPositionLoc, VertexArray.COORDS_PER_VERTEX, GLES20.GL_FLOAT, false,
                        VertexArray.vertexStride, mFaceRectVertexArray.vertexBuffer);
                GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
                GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false,
                        VertexArray.texStride, mFaceRectVertexArray.textureVerticesBuffer);
                GLES20.glUniform1i(muProcessType, 1);
                GLES20.glUniform1f(muFaceAlpha, mFaceAlphaValue);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            }
        }
    }

    @Override
    protected void unbindGLSLValues() {
        super.unbindGLSLValues();
    }

    @Override
    protected void unbindTexture() {
        // Clears the binding only on the unit that bindTexture made active last.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void releaseProgram() {
        super.releaseProgram();
        GLES20.glDeleteProgram(mProgramHandle);
        // glDeleteTextures ignores a 0 name, so both can be passed when only one exists; zeroing
        // the ids lets loadTexture recreate them in a new context.
        if (mFaceRectTextureId > 0 || mWaterMarkTextureId > 0) {
            GLES20.glDeleteTextures(2, new int[]{mFaceRectTextureId, mWaterMarkTextureId}, 0);
            mFaceRectTextureId = 0;
            mWaterMarkTextureId = 0;
        }
        mProgramHandle = -1;
        // The watermark vertices come back with the next calculateVertexPoint, but the face-box
        // array only with setFaceRectEnable(true).
        mWaterMarkVertexArray = null;
        mFaceRectVertexArray = null;
    }
}
