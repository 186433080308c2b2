/*
 * Runs each camera frame through a chain of GL filter stages (camera, beauty, face shape, color,
 * sticker, video overlay, shape, watermark), each drawing a viewport-filling quad. Filter groups
 * choose their active filter; updateFilter picks up those choices at the start of every frame and
 * keeps mAllFilterCache holding the current filters, so broadcast calls such as setViewSize,
 * setDrawType, resetFilterData, loadNextTexture and release reach them. In onDraw each stage looks
 * for the first later stage with an initialized framebuffer, binds it, draws into it and unbinds,
 * and that later stage then reads its input from getFramebufferTextureId; hasBindFramebuffer
 * carries this hand-off from stage to stage. setPreviewDegree should run before drawing so the
 * stages get rotated texture coordinates; until then they fall back to the quad's own coordinates.
 */
package com.elnenor.gldraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.support.annotation.FloatRange;

import com.elnenor.glfilter.VideoTextureFilter;
import com.elnenor.gl.filter.base.AbstractFilter;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.Drawable2d;
import com.elnenor.gl.filter.base.GlUtil;
import com.elnenor.gl.filter.base.TextureRotationUtils;
import com.elnenor.gl.filter.beauty.BeautyFilterGroup;
import com.elnenor.gl.filter.camera.CameraFilterGroup;
import com.elnenor.gl.filter.color.ColorFilterGroup;
import com.elnenor.glfilter.shape.NarrowFaceBigEyeFilter;
import com.elnenor.glfilter.shape.ShapeFilterGroup;
import com.elnenor.sticker.Sticker3dFilter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * 利用全屏幕绘制，滤镜实际执行类
 */
public class FullFrameRectV2 {
    private static final String TAG = "bbb";

    /**
     * Supplies the vertex and texture coordinate arrays, counts and strides of the full-screen
     * quad that drawFrame passes to every stage.
     */
    private final Drawable2d mRectDrawable = new Drawable2d();
    private final boolean mColorFilterEnable;
    private final boolean mShapeFilterEnable;
    private Context mContext;
    private boolean mBeautyEnable;
    private boolean mStickerEnable;
    private boolean mVideoTextureEnable;
    private boolean mIsEnding;
    private int mVideoTextureId;
    private float[] mVideoSTMatrix;
    private AbstractFilter mCameraFilter, mShapeFilter, mStickerFilter, mWatermarkFilter;
    private DefaultFilter mBeautyFilter, mColorFilter;
    private NarrowFaceBigEyeFilter mFaceAdjustFilter;
    private VideoTextureFilter mVideoTextureFilter;
    private CameraFilterGroup mCameraFilterGroup;
    private BeautyFilterGroup mBeautyFilterGroup;
    private ColorFilterGroup mColorFilterGroup;
    private ShapeFilterGroup mShapeFilterGroup;
    /**
     * Receives every broadcast call (view size, draw type, reset, next texture, program release);
     * the group filters are added or swapped in here only by updateFilter, not by initFilter.
     */
    private ArrayList<AbstractFilter> mAllFilterCache;
    private boolean mIsRecord;
    /**
     * Draw mode for which the viewport was last set; it starts false like mIsRecord, so no
     * viewport call is made until the mode first switches to recording.
     */
    private boolean mLastDrawType;
    /**
     * Texture coordinate sets built by setPreviewDegree: the normal rotated set, the set the
     * camera stage uses for a YUV camera filter, and the set later stages use when the camera
     * filter is YUV.
     */
    private FloatBuffer mGLTextureFlipBuffer, mYUVGLTextureFlipBuffer, mGLTextureFlipBuffer2;
    private int mWidth, mHeight;
    /**
     * MVP matrix for every stage; setMVPMatrix replaces it with the caller's array, so a later
     * scaleMVPMatrix writes into that caller's array.
     */
    private float[] IDENTITY_MATRIX = new float[16];
    /**
     * Viewport size used while recording; the preview viewport uses mWidth and mHeight instead.
     */
    private int VIDEO_WIDTH = 480, VIDEO_HEIGHT = 640;
    private Bitmap mLastFrame;
    private int mEndingFrameCount;
    /**
     * Per-frame flag: true when the stage that just ran picked a later stage's framebuffer as its
     * target (bound in preview, only recorded in recording mode), telling the next stage in line
     * to run and read that framebuffer.
     */
    private boolean hasBindFramebuffer;
    // 是否使用相机返回的YUV数据
    private boolean useCameraYUV;

    /**
     * Prepares the object.
     */
    public FullFrameRectV2(Context context) {
        mColorFilterEnable = true;
        mShapeFilterEnable = false;
        mVideoTextureEnable = false;

        mContext = context;
        mAllFilterCache = new ArrayList<>();
        // Needs mAllFilterCache to exist already, because initFilter adds the face shape and
        // sticker filters to it.
        initFilter(context);
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    /**
     * Each filter is built in its own try block, so one failure only leaves that field null and
     * the others are still built; every later use checks for null. The camera group starts on
     * filter id 1, and the group filters enter mAllFilterCache only on the first updateFilter.
     */
    private void initFilter(Context context) {
        try {
            mCameraFilterGroup = new CameraFilterGroup(context);
            if (mCameraFilterGroup != null) {
                mCameraFilterGroup.changeFilterById(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCameraFilterGroup = null;
        }

        try {
            mBeautyFilterGroup = new BeautyFilterGroup(context);
        } catch (Exception e) {
            e.printStackTrace();
            mBeautyFilterGroup = null;
        }

        try {
            mFaceAdjustFilter = new NarrowFaceBigEyeFilter(context);
            mAllFilterCache.add(mFaceAdjustFilter);
        } catch (Exception e) {
            e.printStackTrace();
            mFaceAdjustFilter = null;
        }

        // color filter
        try {
            mColorFilterGroup = new ColorFilterGroup(context);
        } catch (Exception e) {
            e.printStackTrace();
            mColorFilterGroup = null;
        }

        try {
            mStickerFilter = new Sticker3dFilter(context);
            mAllFilterCache.add(mStickerFilter);
        } catch (Exception e) {
            e.printStackTrace();
            mStickerFilter = null;
        }
    }

    /**
     * Creates a texture object suitable for use with drawFrame().
     */
    public int createTexture() {
        // This overload uses the external OES target; the bitmap overload uses GL_TEXTURE_2D.
        return GlUtil.createTexture(getTextureTarget());
    }

    /**
     * Builds a GL_TEXTURE_2D texture from the bitmap, unlike the no-argument overload, which uses
     * the external OES target.
     */
    public int createTexture(Bitmap bitmap) {
        return GlUtil.createTexture(GLES20.GL_TEXTURE_2D, bitmap);
    }

    /**
     * Returns the shape of the texture that will be provided to drawFrame().
     * 来自 Android 相机的 Camera Image，
     */
    private int getTextureTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }


    /**
     * Changes the size of the sprite.
     */
    public void scaleMVPMatrix(float x, float y) {
        // Resets the MVP to identity before scaling, so calls do not add up; for example (1, -1)
        // mirrors the quad vertically and z stays at 1.
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
        Matrix.scaleM(IDENTITY_MATRIX, 0, x, y, 1f);
    }

    public void setMVPMatrix(float[] mvp) {
        IDENTITY_MATRIX = mvp;
    }

    public void setVideoSize(int w, int h) {
        // Ignores zero or negative sizes and unchanged values; the new size reaches the viewport
        // only the next time onDraw sees a switch into recording mode.
        if (w > 0 && h > 0 && (w != VIDEO_WIDTH || h != VIDEO_HEIGHT)) {
            VIDEO_WIDTH = w;
            VIDEO_HEIGHT = h;
        }
    }

    /**
     * Stores the preview viewport size and passes it to the cached filters and to every group that
     * exists; a filter added to the cache later does not get this call replayed.
     */
    public void setViewSize(int w, int h) {
        mWidth = w;
        mHeight = h;

        for (int i = 0; mAllFilterCache != null && i < mAllFilterCache.size(); i++) {
            AbstractFilter abstractFilter = mAllFilterCache.get(i);
            if (abstractFilter != null) {
                abstractFilter.setViewSize(w, h);
            }
        }

        if (mCameraFilterGroup != null) {
            mCameraFilterGroup.setViewSize(w, h);
        }
        if (mBeautyFilterGroup != null) {
            mBeautyFilterGroup.setViewSize(w, h);
        }
        if (mColorFilterGroup != null) {
            mColorFilterGroup.setViewSize(w, h);
        }
        if (mShapeFilterGroup != null) {
            mShapeFilterGroup.setViewSize(w, h);
        }
    }

    /**
     * Only the camera and beauty groups take the camera size.
     */
    public void setCameraSize(int w, int h) {
        if (mCameraFilterGroup != null) {
            mCameraFilterGroup.setCameraSize(w, h);
        }
        if (mBeautyFilterGroup != null) {
            mBeautyFilterGroup.setCameraSize(w, h);
        }
    }

    /**
     * Only the flag is stored here; the viewport change happens in the next onDraw, which compares
     * mIsRecord with mLastDrawType.
     */
    public void setDrawType(boolean isRecord) {
        mIsRecord = isRecord;

        for (int i = 0; mAllFilterCache != null && i < mAllFilterCache.size(); i++) {
            AbstractFilter abstractFilter = mAllFilterCache.get(i);
            if (abstractFilter != null) {
                abstractFilter.setDrawType(isRecord);
            }
        }
    }

    public void resetFilterData() {
        for (int i = 0; mAllFilterCache != null && i < mAllFilterCache.size(); i++) {
            AbstractFilter abstractFilter = mAllFilterCache.get(i);
            if (abstractFilter != null) {
                abstractFilter.resetFilterData();
            }
        }
    }

    /**
     * Builds three rotated coordinate sets from the display degree and lens facing; flipHorizontal
     * is always true and flipVertical is false for the front camera. Example, front camera at 90:
     * textureDegree = (360-90+360)%360 = 270 and yuvDegree = (180-90+360)%360 = 90; back camera at
     * 90: textureDegree = (90+180)%360 = 270 and yuvDegree = 270.
     */
    public void setPreviewDegree(int degree, boolean isFront) {
        boolean flipHorizontal = true;
        boolean flipVertical = true;
        int textureDegree;
        if (isFront) {
            textureDegree = (360 - degree + 360) % 360;
            flipVertical = false;
        } else {
            textureDegree = (degree + 180) % 360;
        }
        float[] coord = TextureRotationUtils.getRotation(textureDegree, flipHorizontal, flipVertical);
        // Direct buffers in native byte order with 4 bytes per float, as GL vertex attribute
        // pointers need; the cast to Buffer binds position(0) to Buffer's own method, which every
        // runtime has.
        FloatBuffer temp_mGLTextureFlipBuffer = ByteBuffer.allocateDirect(coord.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) temp_mGLTextureFlipBuffer.put(coord)).position(0);

        int yuvDegree;
        if (isFront) {
            yuvDegree = (180 - degree + 360) % 360;
            flipVertical = false;
        } else {
            yuvDegree = (360 - degree) % 360;
        }
        coord = TextureRotationUtils.getRotation(yuvDegree, flipHorizontal, flipVertical);
        FloatBuffer temp_mYUVGLTextureFlipBuffer = ByteBuffer.allocateDirect(coord.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) temp_mYUVGLTextureFlipBuffer.put(coord)).position(0);

        // For any degree from 0 to 359 this works out to 270; for example, 90 gives (540%360 +
        // 90)%360 = (180+90)%360 = 270. It uses the same flip flags as the YUV set.
        int degree2 = ((360 - degree + 270) % 360 + degree) % 360;
        coord = TextureRotationUtils.getRotation(degree2, flipHorizontal, flipVertical);
        FloatBuffer temp_mGLTextureFlipBuffer2 = ByteBuffer.allocateDirect(coord.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) temp_mGLTextureFlipBuffer2.put(coord)).position(0);

        // The fields are assigned only after all three buffers are built, so if allocation throws,
        // the previous set stays in place.
        mGLTextureFlipBuffer = temp_mGLTextureFlipBuffer;
        mYUVGLTextureFlipBuffer = temp_mYUVGLTextureFlipBuffer;
        mGLTextureFlipBuffer2 = temp_mGLTextureFlipBuffer2;
    }


    public void setBeautyEnable(boolean beautyEnable) {
        mBeautyEnable = beautyEnable;
    }

    public void setStickerEnable(boolean stickerEnable) {
        mStickerEnable = stickerEnable;
    }

    /**
     * Creates the video filter the first time it is enabled and adds it to the cache; if
     * construction throws, the field stays null and a later enable tries again.
     */
    public void setVideoTextureEnable(boolean enable) {
        mVideoTextureEnable = enable;

        if (mVideoTextureEnable && mVideoTextureFilter == null) {
            try {
                mVideoTextureFilter = new VideoTextureFilter(mContext);
                mAllFilterCache.add(mVideoTextureFilter);
            } catch (Exception e) {
                e.printStackTrace();
                mVideoTextureFilter = null;
            }
        }
    }

    public void setVideoTextureSize(int w, int h) {
        if (mVideoTextureFilter != null) {
            mVideoTextureFilter.setVideoTextureSize(w, h);
        }
    }

    /**
     * While true, onDraw still applies a pending viewport change but draws none of the stages.
     */
    public void setDrawEnding(boolean isEnding) {
        mIsEnding = isEnding;
    }

    public void setEndingFrameCount(int endingFrameCount, Bitmap bitmap) {
        mEndingFrameCount = endingFrameCount;
        mLastFrame = bitmap;
    }

    /**
     * Passes the raw preview bytes and their dimensions to the camera group only.
     */
    public void updatePreviewFrame(byte[] data, int width, int height) {
        if (mCameraFilterGroup != null) {
            mCameraFilterGroup.updatePreviewFrame(data, width, height);
        }
    }

    /**
     * Uses the flip set only when asked and only if setPreviewDegree has built it; otherwise it
     * returns the quad's default coordinates.
     */
    private FloatBuffer getTextureBuffer(FloatBuffer origBuffer, FloatBuffer flipTexBuffer, boolean useFlip) {
        if (useFlip && flipTexBuffer != null) {
            return flipTexBuffer;
        }
        return origBuffer;
    }

    /**
     * Draws a viewport-filling rect, texturing it with the specified texture object.
     * <p>
     * 利用单个 Matrix 进行绘制。
     * <p>
     *
     * @param texId             纹理 ID
     * @param texMatrix         Surface 的 STMatrix
     * @param videoTextureId    视频纹理
     * @param videoTextureMatrix 视频纹理的 STMatrix
     */
    public void drawFrame(int texId, float[] texMatrix, int videoTextureId, float[] videoTextureMatrix) {
        // The video texture id and its matrix are kept for later frames too, so the two-argument
        // drawFrame reuses the last values given here.
        mVideoTextureId = videoTextureId;
        mVideoSTMatrix = videoTextureMatrix;

        drawFrame(texId, texMatrix);
    }

    /**
     * Draws a viewport-filling rect, texturing it with the specified texture object.
     * <p>
     * 利用单个 Matrix 进行绘制。
     * <p>
     *
     * @param texId     输入源纹理 ID
     * @param texMatrix 输入源纹理的 STMatrix
     */
    public void drawFrame(int texId, float[] texMatrix) {
        // 利用筛选器进行绘制操作。
        onDraw(IDENTITY_MATRIX,
                mRectDrawable.getVertexArray(),
                0,
                mRectDrawable.getVertexCount(),
                mRectDrawable.getCoordsPerVertex(),
                mRectDrawable.getVertexStride(),
                texMatrix,
                mRectDrawable.getTexCoordArray(),
                texId,
                mRectDrawable.getTexCoordStride());
    }

    /**
     * For each group that reports a change, the old filter is taken out of the cache before the
     * new one goes in, so the cache holds one filter per group. Draw order does not come from the
     * cache order; onDraw uses the fields.
     */
    private void updateFilter() {
        if (mCameraFilterGroup != null && mCameraFilterGroup.filterIsChange()) {
            if (mCameraFilter != null) {
                mAllFilterCache.remove(mCameraFilter);
            }

            mCameraFilter = mCameraFilterGroup.getFilter();
            if (mCameraFilter != null) {
                mAllFilterCache.add(mCameraFilter);
            }
        }

        if (mBeautyFilterGroup != null && mBeautyFilterGroup.filterIsChange()) {
            if (mBeautyFilter != null) {
                mAllFilterCache.remove(mBeautyFilter);
            }

            mBeautyFilter = mBeautyFilterGroup.getFilter();
            if (mBeautyFilter != null) {
                mAllFilterCache.add(mBeautyFilter);
            }
        }

        if (mColorFilterGroup != null && mColorFilterGroup.filterIsChange()) {
            if (mColorFilter != null) {
                mAllFilterCache.remove(mColorFilter);
            }

            mColorFilter = mColorFilterGroup.getFilter();
            if (mColorFilter != null) {
                mAllFilterCache.add(mColorFilter);
            }
        }
    }

    /**
     * 利用 Matrix 进行绘制。
     *
     * @param mvpMatrix20    MVP Matrix
     * @param vertexBuffer   顶点
     * @param firstVertex0   顶点的偏移
     * @param vertexCount4   顶点的个数
     * @param coordsPerVert2 coords per vertex
     * @param vertexStride8  vertex stride
     * @param texMatrix      Surface 的 STMatrix
     * @param texBuffer      坐标
     * @param texId          Surface 绑定的纹理 id
     * @param texStride8     tex coord stride
     */
    private void onDraw(float[] mvpMatrix20,
                        FloatBuffer vertexBuffer, int firstVertex0, int vertexCount4, int coordsPerVert2,
                        int vertexStride8, float[] texMatrix, FloatBuffer texBuffer, int texId, int texStride8) {

        // The viewport is set only on a mode switch, so a later setViewSize or setVideoSize does
        // not reach the viewport until the next switch.
        if (mIsRecord != mLastDrawType) {
            mLastDrawType = mIsRecord;
            if (mIsRecord) {
                GLES20.glViewport(0, 0, VIDEO_WIDTH, VIDEO_HEIGHT);
            } else {
                GLES20.glViewport(0, 0, mWidth, mHeight);
            }
        }

        if (!mIsEnding) {

            // 更新滤镜
            updateFilter();

            // Local copies give the whole frame one set of flags, and let beautyEnable be cleared
            // below without changing the field.
            boolean stickerEnable = mStickerEnable;
            boolean videoTextureEnable = mVideoTextureEnable;
            boolean beautyEnable = mBeautyEnable;

            // 滤镜效果设置
            useCameraYUV = false;
            if (mCameraFilterGroup != null) {
                // 判断相机滤镜是否为yuv滤镜
                useCameraYUV = mCameraFilterGroup.isYuvFilter();
                // 如果相机滤镜自带美颜效果
                if (mCameraFilterGroup.hasBeauty()) {
                    // 设置相机滤镜美颜是否开启
                    mCameraFilterGroup.setBeautyEnable(beautyEnable);
                    // The camera filter applies beauty itself here, so the separate beauty stage
                    // is skipped for this frame and beauty is not applied twice.
                    beautyEnable = false;
                }
            }

            // When the camera filter is YUV, every stage after the camera stage that asks for
            // flipped coordinates gets the 270-degree set from setPreviewDegree.
            FloatBuffer flipBuffer = mGLTextureFlipBuffer;
            if (useCameraYUV) {
                flipBuffer = mGLTextureFlipBuffer2;
            }

            // Reset each frame, so a hand-off never carries over from the previous frame.
            hasBindFramebuffer = false;
            // 相机滤镜
            if (mCameraFilter != null) {
                // The camera stage samples the source texture, with the YUV coordinate set only
                // when the camera filter is YUV and otherwise with the quad's own coordinates.
                FloatBuffer temp_texBuffer = getTextureBuffer(texBuffer, mYUVGLTextureFlipBuffer, useCameraYUV);

                // Picks the first later stage with a framebuffer in the order beauty, face shape,
                // color, sticker; the camera output is drawn into that framebuffer. If none
                // qualifies, the camera filter draws straight to the current target.
                if (beautyEnable && mBeautyFilter != null && mBeautyFilter.hasInitFramebuffer()) {
                    if (!mIsRecord) {
                        // 录制的话不做bind
                        mBeautyFilter.bindFramebuffer(true);
                    }
                    hasBindFramebuffer = true;
                } else if (mFaceAdjustFilter != null && mFaceAdjustFilter.hasInitFramebuffer()) {
                    if (!mIsRecord) {
                        // 瘦脸大眼
                        mFaceAdjustFilter.bindFramebuffer(true);
                    }
                    hasBindFramebuffer = true;
                } else if (mColorFilter != null && mColorFilter.hasInitFramebuffer()) {
                    if (!mIsRecord) {
                        // 色彩
                        mColorFilter.bindFramebuffer(true);
                    }
                    hasBindFramebuffer = true;
                } else if (stickerEnable && mStickerFilter != null
                        && mStickerFilter.hasInitFramebuffer()) {
                    if (!mIsRecord) {
                        // 贴图
                        mStickerFilter.bindFramebuffer(true);
                    }
                    hasBindFramebuffer = true;
                }
                // Equivalent to "not (handed off and recording)": while recording, a stage that
                // hands off does not draw, and the next stage reads getFramebufferTextureId
                // instead of a fresh draw.
                if (!hasBindFramebuffer || (hasBindFramebuffer && !mIsRecord)) {
                    mCameraFilter.onDraw(mvpMatrix20, vertexBuffer, firstVertex0, vertexCount4, coordsPerVert2,
                            vertexStride8, texMatrix, temp_texBuffer, texId, texStride8);
                    // Unbinding back to framebuffer 0 makes the next bind, or the final draw,
                    // start from the default target.
                    if (hasBindFramebuffer && !mIsRecord) {
                        //还原buffer
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    }
                }
            }

            // 美颜滤镜
            if (beautyEnable && mBeautyFilter != null && hasBindFramebuffer) {
                hasBindFramebuffer = false;
                FloatBuffer temp_texBuffer = getTextureBuffer(texBuffer, flipBuffer, true);
                // The input is the beauty filter's framebuffer texture, into which the camera
                // stage drew.
                int temp_texture = mBeautyFilter.getFramebufferTextureId(texId);

                if (mFaceAdjustFilter != null && mFaceAdjustFilter.hasInitFramebuffer()) {
                    if (!mIsRecord) {
                        // 瘦脸大眼
                        mFaceAdjustFilter.bindFramebuffer(true);
                    }
                    hasBindFramebuffer = true;
                } else if (mColorFilter != null && mColorFilter.hasInitFramebuffer()) {
                    if (!mIsRecord) {
                        // 色彩
                        mColorFilter.bindFramebuffer(true);
                    }
                    hasBindFramebuffer = true;
                } else if (stickerEnable && mStickerFilter != null
                        && mStickerFilter.hasInitFramebuffer()) {
                    if (!mIsRecord) {
                        // 贴图
                        mStickerFilter.bindFramebuffer(true);
                    }
                    hasBindFramebuffer = true;
                }
                if (!hasBindFramebuffer || (hasBindFramebuffer && !mIsRecord)) {
                    mBeautyFilter.onDraw(mvpMatrix20, vertexBuffer, firstVertex0, vertexCount4, coordsPerVert2,
                            vertexStride8, texMatrix, temp_texBuffer, temp_texture, texStride8);
                    if (hasBindFramebuffer && !mIsRecord) {
                        //还原buffer
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    }
                }
            }

            // 瘦脸大眼滤镜
            if (mFaceAdjustFilter != null && hasBindFramebuffer) {
                hasBindFramebuffer = false;
                FloatBuffer temp_texBuffer = getTextureBuffer(texBuffer, flipBuffer, true);
                int temp_texture = mFaceAdjustFilter.getFramebufferTextureId(texId);

                // From the face shape stage on, the video overlay joins the candidate targets,
                // after color and sticker.
                if (mColorFilter != null && mColorFilter.hasInitFramebuffer()) {
                    if (!mIsRecord) {
                        // 色彩
                        mColorFilter.bindFramebuffer(true);
                    }
                    hasBindFramebuffer = true;
                } else if (stickerEnable && mStickerFilter != null
                        && mStickerFilter.hasInitFramebuffer()) {
                    if (!mIsRecord) {
                        // 贴图
                        mStickerFilter.bindFramebuffer(true);
                    }
                    hasBindFramebuffer = true;
                } else if (videoTextureEnable && mVideoTextureFilter != null &&
                        mVideoTextureFilter.hasInitFramebuffer()) {
                    if (!mIsRecord) {
                        // 视频
                        mVideoTextureFilter.bindFramebuffer(true);
                    }
                    hasBindFramebuffer = true;
                }
                if (!hasBindFramebuffer || (hasBindFramebuffer && !mIsRecord)) {
                    mFaceAdjustFilter.onDraw(
                            mvpMatrix20,
                            vertexBuffer,
                            firstVertex0,
                            vertexCount4,
                            coordsPerVert2,
                            vertexStride8,
                            texMatrix,
                            temp_texBuffer,
                            temp_texture,
                            texStride8);
                    if (hasBindFramebuffer && !mIsRecord) {
                        // 还原 Buffer
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    }
                }
            }

            // 色彩滤镜
            if (mColorFilter != null && hasBindFramebuffer) {
                hasBindFramebuffer = false;
                FloatBuffer temp_texBuffer = getTextureBuffer(texBuffer, flipBuffer, true);
                int temp_texture = mColorFilter.getFramebufferTextureId(texId);

                // The color stage hands off to the sticker stage first, then to the video overlay.
                if (stickerEnable && mStickerFilter != null && mStickerFilter.hasInitFramebuffer()) {
                    if (!mIsRecord) {
                        // 贴图
                        mStickerFilter.bindFramebuffer(true);
                    }
                    hasBindFramebuffer = true;
                } else if (videoTextureEnable && mVideoTextureFilter != null &&
                        mVideoTextureFilter.hasInitFramebuffer()) {
                    if (!mIsRecord) {
                        //视频
                        mVideoTextureFilter.bindFramebuffer(true);
                    }
                    hasBindFramebuffer = true;
                }
                if (!hasBindFramebuffer || (hasBindFramebuffer && !mIsRecord)) {
                    mColorFilter.onDraw(
                            mvpMatrix20,
                            vertexBuffer,
                            firstVertex0,
                            vertexCount4,
                            coordsPerVert2,
                            vertexStride8,
                            texMatrix,
                            temp_texBuffer,
                            temp_texture,
                            texStride8);
                    // 解绑
                    if (hasBindFramebuffer && !mIsRecord) {
                        //还原buffer
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    }
                }
            }

            // 有贴图、视频或形状滤镜，开启混合
            if (stickerEnable || videoTextureEnable
                    || mShapeFilter != null) {
                // Premultiplied-alpha blending for the overlay stages: color is src +
                // dst*(1-srcAlpha) and alpha is added; depth writes are off and are turned back on
                // at the end of the frame.
                GLES20.glDepthMask(false);
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
                GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE);
            }

            // 贴图
            if (stickerEnable && mStickerFilter != null) {
                FloatBuffer temp_texBuffer = getTextureBuffer(texBuffer, flipBuffer, false);
                int temp_texture = texId;
                if (hasBindFramebuffer) {
                    temp_texture = mStickerFilter.getFramebufferTextureId(texId);
                }
                // The filter is told to use its framebuffer mode only when a shape stage follows;
                // for every other outcome it is reset to false here.
                mStickerFilter.setUseFramebuffer(false);
                hasBindFramebuffer = false;
                if (videoTextureEnable && mVideoTextureFilter != null && mVideoTextureFilter.hasInitFramebuffer()) {
                    if (!mIsRecord) {
                        // 视频
                        mVideoTextureFilter.bindFramebuffer(true);
                    }
                    hasBindFramebuffer = true;
                } else if (mShapeFilter != null && mShapeFilter.hasInitFramebuffer()) {
                    if (!mIsRecord) {
                        // 形状mask
                        mShapeFilter.bindFramebuffer(true);
                    }
                    hasBindFramebuffer = true;
                    mStickerFilter.setUseFramebuffer(true);
                }
                if (!hasBindFramebuffer || (hasBindFramebuffer && !mIsRecord)) {
                    mStickerFilter.onDraw(mvpMatrix20, vertexBuffer, firstVertex0, vertexCount4,
                            coordsPerVert2, vertexStride8, texMatrix,
                            temp_texBuffer, temp_texture, texStride8);
                    if (hasBindFramebuffer && !mIsRecord) {
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    }
                }
            }

            // 视频
            if (videoTextureEnable && mVideoTextureFilter != null && hasBindFramebuffer) {
                hasBindFramebuffer = false;
                FloatBuffer temp_texBuffer = getTextureBuffer(texBuffer, flipBuffer, false);
                int temp_texture = mVideoTextureFilter.getFramebufferTextureId(texId);
                if (mShapeFilter != null && mShapeFilter.hasInitFramebuffer()) {
                    if (!mIsRecord) {
                        // 形状mask
                        mShapeFilter.bindFramebuffer(true);
                    }
                    hasBindFramebuffer = true;
                }
                if (!hasBindFramebuffer || (hasBindFramebuffer && !mIsRecord)) {
                    mVideoTextureFilter.setVideoTextureId(mVideoTextureId);
                    mVideoTextureFilter.onDraw(mvpMatrix20, vertexBuffer, firstVertex0,
                            vertexCount4, coordsPerVert2, vertexStride8, mVideoSTMatrix,
                            temp_texBuffer, temp_texture, texStride8);
                    if (hasBindFramebuffer && !mIsRecord) {
                        //还原buffer
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    }
                }
            }

            // shape filter
            if (mShapeFilter != null && hasBindFramebuffer) {
                hasBindFramebuffer = false;
                FloatBuffer temp_texBuffer = getTextureBuffer(texBuffer, flipBuffer, true);
                int temp_texture = mShapeFilter.getFramebufferTextureId(texId);

                mShapeFilter.onDraw(mvpMatrix20, vertexBuffer, firstVertex0, vertexCount4,
                        coordsPerVert2, vertexStride8, texMatrix, temp_texBuffer, temp_texture, texStride8);

                // The watermark is drawn only while recording, from the original source texture
                // and the quad's default coordinates.
                if (mIsRecord) {
                    // 水印
                    if (mWatermarkFilter != null) {
                        mWatermarkFilter.onDraw(mvpMatrix20, vertexBuffer, firstVertex0, vertexCount4, coordsPerVert2,
                                vertexStride8, texMatrix, texBuffer, texId, texStride8);
                    }
                }
            }

            // Same condition as the blend setup, using the same frame's locals, so every frame
            // that enabled blending also disables it and restores depth writes.
            if (stickerEnable || videoTextureEnable
                    || mShapeFilter != null) {
                GLES20.glDisable(GLES20.GL_BLEND);
                GLES20.glDepthMask(true);
            }

        }
    }


    /**
     * load next texture
     */
    public void loadNextTexture(boolean load) {
        // Forwards to every cached filter.
        for (int i = 0; mAllFilterCache != null && i < mAllFilterCache.size(); i++) {
            AbstractFilter abstractFilter = mAllFilterCache.get(i);
            if (abstractFilter != null) {
                abstractFilter.loadNextTexture(load);
            }
        }
    }

    /**
     * 改变相机滤镜
     */
    public void changeCameraFilter(int cameraFilterType) {
        if (mCameraFilterGroup != null) {
            mCameraFilterGroup.changeFilterById(cameraFilterType);
        }

        if (mBeautyFilterGroup != null) {
            // Any camera filter change also sets the beauty group to filter id 2.
            mBeautyFilterGroup.changeFilterById(2);
        }
    }

    /**
     * 设置美颜强度
     */
    public void setBeautyParams(@FloatRange(from = 0.0, to = 1.0) float progress) {
        // Both groups get the strength, 0 to 1 per the annotation, so it applies whether beauty
        // comes from the camera filter or from the separate beauty stage.
        if (mCameraFilterGroup != null) {
            mCameraFilterGroup.setBeautyParams(progress);
        }
        if (mBeautyFilterGroup != null) {
            mBeautyFilterGroup.setBeautyParams(progress);
        }
    }

    public void setFaceEyeScale(float faceParam, float eyeParam) {
        if (mFaceAdjustFilter != null) {
            mFaceAdjustFilter.setFaceEyeScale(faceParam, eyeParam);
        }
    }

    /**
     * 改变色彩滤镜
     */
    public void changeColorFilter(int colorFilterType) {
        // The new color filter takes effect at the start of the next onDraw, when updateFilter
        // swaps it into mAllFilterCache.
        if (mColorFilterGroup != null) {
            mColorFilterGroup.changeFilterById(colorFilterType);
        }
    }

    public ColorFilterGroup getColorFilterGroup() {
        return mColorFilterGroup;
    }

    public BeautyFilterGroup getBeautyFilterGroup() {
        return mBeautyFilterGroup;
    }

    public void changeShapeFilter(int shapeFilterType) {
        if (mShapeFilterGroup != null) {
            mShapeFilterGroup.changeFilterById(shapeFilterType);
        }
    }

    /**
     * Cached filters release their programs only when doEglCleanup is true; the groups get the
     * flag and are dropped either way, so later calls that go through a group do nothing.
     */
    public void release(boolean doEglCleanup) {
        for (int i = 0; mAllFilterCache != null && i < mAllFilterCache.size(); i++) {
            AbstractFilter abstractFilter = mAllFilterCache.get(i);
            if (abstractFilter != null && doEglCleanup) {
                abstractFilter.releaseProgram();
            }
        }
        if (mCameraFilterGroup != null) {
            mCameraFilterGroup.release(doEglCleanup);
            mCameraFilterGroup = null;
        }
        if (mBeautyFilterGroup != null) {
            mBeautyFilterGroup.release(doEglCleanup);
            mBeautyFilterGroup = null;
        }
        if (mColorFilterGroup != null) {
            mColorFilterGroup.release(doEglCleanup);
            mColorFilterGroup = null;
        }
        if (mShapeFilterGroup != null) {
            mShapeFilterGroup.release(doEglCleanup);
            mShapeFilterGroup = null;
        }
    }
}
