/*
 * Renders one camera frame through an ordered chain of OpenGL ES filters onto a full-screen quad:
 * camera conversion, beauty, face reshaping, a colour filter, stickers, an optional video overlay
 * and a border, plus a watermark when recording. Each stage that runs draws into the framebuffer
 * of the next available stage, and that stage reads the result back as a texture, so the order of
 * blocks in onDraw is the data path. The constructor builds the filters once, and updateFilter
 * swaps the colour and border groups' current filters into the shared list before each frame.
 * setViewSize, setVideoSize and setPreviewDegree set the viewport and texture coordinates that
 * drawFrame then uses; the GL calls here need a current GL context on the calling thread.
 */
package com.elnenor.gldraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.support.annotation.FloatRange;

import com.elnenor.glfilter.VideoTextureFilter;
import com.elnenor.glfilter.WatermarkFilter;
import com.elnenor.gl.filter.base.AbstractFilter;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.Drawable2d;
import com.elnenor.gl.filter.base.GlUtil;
import com.elnenor.gl.filter.base.TextureRotationUtils;
import com.elnenor.glfilter.beauty.BeautyFilter;
import com.elnenor.glfilter.camera.CameraYUVFilter;
import com.elnenor.gl.filter.color.ColorFilterGroup;
import com.elnenor.glfilter.shape.NarrowFaceBigEyeFilter;
import com.elnenor.glfilter.shape.ShapeFilterGroup;
import com.elnenor.sticker.Sticker3dFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class FullFrameRect
{
	private static final String TAG = FullFrameRect.class.getName();

	/**
	 * Full-screen quad whose vertex and texture coordinate arrays are handed to every stage.
	 */
	private final Drawable2d mRectDrawable = new Drawable2d();
	/**
	 * Set when a stage has picked a later stage's framebuffer as its target; the next stage in
	 * onDraw runs only while it is true and clears it first.
	 */
	private boolean hasBindFramebuffer;
	/**
	 * Coordinates for the stages after the camera, rotated by a fixed 270 degrees; while null,
	 * getTextureBuffer falls back to the quad's own coordinates.
	 */
	private FloatBuffer mGLTextureFlipBuffer;
	/**
	 * Coordinates for the camera YUV stage, rotated by the preview degree plus an extra 180 for
	 * the rear camera.
	 */
	private FloatBuffer mYUVGLTextureFlipBuffer;
	private int mWidth;
	private int mHeight;
	/**
	 * While true, stages bind no framebuffers and the viewport uses the video size instead of the
	 * view size.
	 */
	private boolean mIsRecord;

	/**
	 * Matrix passed to every stage as the MVP; it holds whatever scale scaleMVPMatrix set or
	 * whatever array setMVPMatrix stored.
	 */
	private float IDENTITY_MATRIX[] = new float[16];
	private int VIDEO_WIDTH = 480;
	private int VIDEO_HEIGHT = 640;

	/**
	 * The final switches always create their filter; useBeautyFilter and useStickerFilter decide
	 * creation in the constructor and are also tested each frame in onDraw.
	 */
	private final boolean useCameraYUV = true;
	private boolean useBeautyFilter = true;
	private final boolean useColorFilter = true;
	private final boolean useShapeFilter = true;
	private boolean useStickerFilter = true;
	private boolean useVideoTextureFilter = false;
	/**
	 * While true, onDraw sets the viewport and renders nothing.
	 */
	private boolean mIsEnding;
	private int mEndingFrameCount;
	private Bitmap mLastFrame;
	/**
	 * Video texture id and transform stored by the four-argument drawFrame and read only by the
	 * video overlay stage.
	 */
	private int mVideoTextureId;
	private float[] mVideoSTMatrix;

	private Context mContext;
	private AbstractFilter mCameraFilter;
	private BeautyFilter mBeautyFilter;
	private NarrowFaceBigEyeFilter mFaceAdjustFilter;
	private ColorFilterGroup mColorFilterGroup;
	private DefaultFilter mColorFilter;
	private AbstractFilter mStickerFilter;
	private ShapeFilterGroup mShapeFilterGroup;
	private AbstractFilter mShapeFilter;
	private VideoTextureFilter mVideoTextureFilter;
	private AbstractFilter mWatermarkFilter;
	/**
	 * Filters that receive the broadcast calls for size, draw type, reset, next texture and
	 * release; the two groups are kept outside it, but the filter each currently selects is added
	 * by updateFilter.
	 */
	private ArrayList<AbstractFilter> mAllFilterCache;

	public FullFrameRect(Context context)
	{
		// Kept so setVideoTextureEnable can build the overlay filter after construction.
		mContext = context;
		mAllFilterCache = new ArrayList<>();
		initFilter(context);
		Matrix.setIdentityM(IDENTITY_MATRIX,0);
	}

	/**
	 * Each filter is built in its own try block, so a failing constructor leaves only that field
	 * null and its stage is skipped in onDraw. The face reshaping filter is created under the
	 * beauty flag, and the watermark is built only when the border group exists, because it is
	 * drawn only inside the border stage.
	 */
	private void initFilter(Context context) {
		try {
			if (useCameraYUV) {
				mCameraFilter = new CameraYUVFilter(context);
				mAllFilterCache.add(mCameraFilter);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mCameraFilter = null;
		}

		try {
			if (useBeautyFilter) {
				mBeautyFilter = new BeautyFilter(context);
				mAllFilterCache.add(mBeautyFilter);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mBeautyFilter = null;
		}

		try {
			if (useBeautyFilter) {
				mFaceAdjustFilter = new NarrowFaceBigEyeFilter(context);
				mAllFilterCache.add(mFaceAdjustFilter);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mFaceAdjustFilter = null;
		}

		// The groups themselves are not cached; only the filter each one selects is added, later,
		// by updateFilter.
		try {
			if (useColorFilter) {
				mColorFilterGroup = new ColorFilterGroup(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mColorFilterGroup = null;
		}

		try {
			if (useStickerFilter) {
				mStickerFilter = new Sticker3dFilter(context);
				mAllFilterCache.add(mStickerFilter);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mStickerFilter = null;
		}

		try {
			if (useShapeFilter) {
				mShapeFilterGroup = new ShapeFilterGroup(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mShapeFilterGroup = null;
		}

		// 初始化水印
		if (mShapeFilterGroup != null) {
			try {
				mWatermarkFilter = new WatermarkFilter(context);
				mAllFilterCache.add(mWatermarkFilter);
			} catch (Exception e) {
				e.printStackTrace();
				mWatermarkFilter = null;
			}
		}
	}

	/**
	 * A texture made without a bitmap uses the external OES target, the kind fed by camera or
	 * surface frames; the bitmap overload makes an ordinary 2D texture.
	 */
	public int createTexture()
	{
		return GlUtil.createTexture(getTextureTarget());
	}

	public int createTexture(Bitmap bitmap)
	{
		return GlUtil.createTexture(GLES20.GL_TEXTURE_2D, bitmap);
	}

	private int getTextureTarget()
	{
		// The texture without a bitmap is an external OES texture.
		return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
	}

	/**
	 * Replaces the matrix with a pure scale, for example (1, -1) mirrors vertically while z stays
	 * 1; if setMVPMatrix stored a caller's array, this writes into that array.
	 */
	public void scaleMVPMatrix(float x, float y){
		Matrix.setIdentityM(IDENTITY_MATRIX,0);
		Matrix.scaleM(IDENTITY_MATRIX,0, x, y, 1);
	}
	public void setMVPMatrix(float[] matrix){
		// Keeps the caller's array itself, so later changes the caller makes to it affect the next
		// frame.
		IDENTITY_MATRIX = matrix;
	}
	public void setVideoSize(int w, int h) {
		// Non-positive or unchanged sizes are ignored, so the recording viewport keeps its last
		// value, 480 by 640 at start.
		if (w > 0 && h > 0 && (w != VIDEO_WIDTH || h != VIDEO_HEIGHT)) {
			VIDEO_WIDTH = w;
			VIDEO_HEIGHT = h;
		}
	}

	public void setViewSize(int width, int height)
	{
		mWidth = width;
		mHeight = height;

		// The size goes to every cached filter and to both groups; filters appended to the cache
		// later receive it on the next call.
		for (int i = 0; mAllFilterCache != null && i < mAllFilterCache.size(); i++) {
			AbstractFilter filter = mAllFilterCache.get(i);
			if (filter != null) {
				filter.setViewSize(width, height);
			}
		}
		if (mColorFilterGroup != null) {
			mColorFilterGroup.setViewSize(width, height);
		}
		if (mShapeFilterGroup != null) {
			mShapeFilterGroup.setViewSize(width, height);
		}
	}

	public void setCameraSize(int width, int height) {
		// 美颜滤镜
		if (mBeautyFilter != null) {
			// Only the beauty filter takes the camera frame size.
			mBeautyFilter.setCameraSize(width, height);
		}
	}

	public void setDrawType(boolean isRecord){
		mIsRecord = isRecord;

		// Besides the filters, mIsRecord changes onDraw: intermediate stages neither bind nor
		// redraw while it is set.
		for (int i = 0; mAllFilterCache != null && i < mAllFilterCache.size(); i++) {
			AbstractFilter filter = mAllFilterCache.get(i);
			if (filter != null) {
				filter.setDrawType(isRecord);
			}
		}
	}

	public void resetFilterData(){
		for (int i = 0; mAllFilterCache != null && i < mAllFilterCache.size(); i++) {
			AbstractFilter filter = mAllFilterCache.get(i);
			if (filter != null) {
				filter.resetFilterData();
			}
		}
	}

	/**
	 * 设置预览界面显示的方向
	 */
	public void setPreviewDegree(int degree, boolean isFrontCamera) {

		// The rear camera image is flipped vertically; for degree 90 the YUV rotation is 90 for
		// the front camera and (180 + 90) % 360 = 270 for the rear one.
		boolean flipVertical = !isFrontCamera;

		// 后摄像头的YUV纹理多转180度
		int yuvRotation = isFrontCamera ? degree : (180 + degree) % 360;

		// 所有角度都统一，一直是270度
		int rotation = ((360 - degree + 270) % 360 + degree) % 360;
		// The second rotation reduces to 270 for any degree from 0 to 359: degree 90 gives (540 %
		// 360 + 90) % 360 = (180 + 90) % 360 = 270, degree 0 gives (630 % 360 + 0) % 360 = 270.
		float[] texture = TextureRotationUtils.getRotation(yuvRotation, true, flipVertical);
		// Direct buffer in native byte order, four bytes per float, so GL can read it; the
		// position is reset to 0 so drawing reads from the first coordinate.
		mYUVGLTextureFlipBuffer = ByteBuffer.allocateDirect(texture.length * 4)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		mYUVGLTextureFlipBuffer.put(texture).position(0);

		texture = TextureRotationUtils.getRotation(rotation, true, flipVertical);
		mGLTextureFlipBuffer = ByteBuffer.allocateDirect(texture.length * 4)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		mGLTextureFlipBuffer.put(texture).position(0);
	}

	public void setBeautyEnable(boolean isEnable){
		// The filter is created in the constructor while this flag is still true; afterwards the
		// flag only decides whether the beauty stage runs, and the face reshaping stage is not
		// tied to it in onDraw.
		useBeautyFilter = isEnable;
	}
	public void setStickerEnable(boolean isEnable){
		useStickerFilter = isEnable;
	}
	public void setVideoTextureEnable(boolean isEnable){
		useVideoTextureFilter = isEnable;
		// The overlay filter is created once, on the first enable, and appended to the cache;
		// disabling later keeps it but skips its stage.
		if (useVideoTextureFilter && mVideoTextureFilter == null) {
			try {
				mVideoTextureFilter = new VideoTextureFilter(mContext);
				mAllFilterCache.add(mVideoTextureFilter);
			} catch (Exception e) {
				e.printStackTrace();
				mVideoTextureFilter = null;
			}
		}
	}
	public void setVideoTextureSize(int width, int height) {
		if (mVideoTextureFilter != null) {
			mVideoTextureFilter.setVideoTextureSize(width, height);
		}
	}

	public void setDrawEnding(boolean isDraw){
		mIsEnding = isDraw;
	}
	public void setEndingFrameCount(int count, Bitmap lastFrame){
		mEndingFrameCount = count;
		mLastFrame = lastFrame;
	}

	public void updatePreviewFrame(byte[] data, int width, int height) {
		// Raw camera bytes go only to the YUV camera filter; they are dropped when that filter
		// failed to build.
		if (mCameraFilter != null && mCameraFilter instanceof CameraYUVFilter) {
			((CameraYUVFilter) mCameraFilter).updatePreviewFrame(data, width, height);
		}
	}

	private FloatBuffer getTextureBuffer(FloatBuffer defaultTextureBuffer, FloatBuffer FlipTextureBuffer, boolean needFlip) {
		// The flip buffer wins only when requested and already built by setPreviewDegree.
		if (needFlip && FlipTextureBuffer != null) {
			return FlipTextureBuffer;
		}
		return defaultTextureBuffer;
	}

	public void drawFrame(int textureId, float[] texMatrix)
	{
		// texMatrix is the camera texture transform, passed to every stage except the video
		// overlay, which uses mVideoSTMatrix.
		onDraw(IDENTITY_MATRIX, mRectDrawable.getVertexArray(), 0, mRectDrawable.getVertexCount(),
				mRectDrawable.getCoordsPerVertex(), mRectDrawable.getVertexStride(), texMatrix,
				mRectDrawable.getTexCoordArray(), textureId, mRectDrawable.getTexCoordStride());
	}

	public void drawFrame(int textureId, float[] texMatrix, int videoTextureId, float[] videoSTMatrix)
	{
		// Stored values persist, so later two-argument draws reuse the last video texture and
		// matrix.
		mVideoTextureId = videoTextureId;
		mVideoSTMatrix = videoSTMatrix;
		drawFrame(textureId, texMatrix);
	}

	/**
	 * Removing the old filter before adding the new one keeps at most one filter from each group
	 * in the cache. Because this runs at the start of each drawn frame, a choice made through
	 * changeColorFilter or changeShapeFilter takes effect on the next frame.
	 */
	private void updateFilter(){
		// 更新颜色滤镜
		if (mColorFilterGroup != null && mColorFilterGroup.filterIsChange()) {
			if (mColorFilter != null) {
				mAllFilterCache.remove(mColorFilter);
			}
			mColorFilter = mColorFilterGroup.getFilter();
			if (mColorFilter != null) {
				// 添加上当前滤镜
				mAllFilterCache.add(mColorFilter);
			}
		}

		// 更新边框
		if (mShapeFilterGroup != null && mShapeFilterGroup.filterIsChange()) {
			if (mShapeFilter != null) {
				mAllFilterCache.remove(mShapeFilter);
			}
			mShapeFilter = mShapeFilterGroup.getFilter();
			if (mShapeFilter != null) {
				// 添加上当前滤镜
				mAllFilterCache.add(mShapeFilter);
			}
		}
	}

	/**
	 * Every stage follows one pattern: take the previous stage's framebuffer texture, pick the
	 * first later stage with an initialised framebuffer, bind it unless recording, draw, then
	 * return to the default framebuffer. While recording no framebuffer is bound and a stage that
	 * has a later target skips its draw, so the later stage reads the texture as last filled by a
	 * non-recording draw, and only stages with no later target render into the current surface.
	 */
	private void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount,
						int coordsPerVertex, int vertexStride, float[] texMatrix,
						FloatBuffer texBuffer, int textureId, int texStride)
	{
		// Recording renders at the video size; preview renders at the view size.
		if (mIsRecord) {
			GLES20.glViewport(0, 0, VIDEO_WIDTH, VIDEO_HEIGHT);
		} else {
			GLES20.glViewport(0, 0, mWidth, mHeight);
		}
		// Colour and border filters are swapped in here, before any stage tests mColorFilter or
		// mShapeFilter.
		if (!mIsEnding) {
			// 更新颜色滤镜和边框滤镜
			updateFilter();

			// Copied once so every stage of this frame tests the same value.
			final boolean useStickerFilterFinal = useStickerFilter;
			final boolean useVideoTextureFilterFinal = useVideoTextureFilter;
			hasBindFramebuffer = false;
			// 预览相机渲染
			if (mCameraFilter != null){
				// The camera stage reads the YUV coordinates, which carry the extra rear camera
				// turn; its target is the first of beauty, face, colour or sticker that has a
				// framebuffer.
				FloatBuffer curTexBuffer = getTextureBuffer(texBuffer, mYUVGLTextureFlipBuffer, true);
				// 开始第一次渲染(变量hasBindFramebuffer相当于有输入纹理)
				if (useBeautyFilter && mBeautyFilter != null && mBeautyFilter.hasInitFramebuffer()) {
					if (!mIsRecord) mBeautyFilter.bindFramebuffer(true);
					hasBindFramebuffer = true;
				} else if (mFaceAdjustFilter != null && mFaceAdjustFilter.hasInitFramebuffer()) {
					if (!mIsRecord) mFaceAdjustFilter.bindFramebuffer(true);
					hasBindFramebuffer = true;
				} else if (mColorFilter != null && mColorFilter.hasInitFramebuffer()) {
					if (!mIsRecord) mColorFilter.bindFramebuffer(true);
					hasBindFramebuffer = true;
				} else if (useStickerFilterFinal && mStickerFilter != null && mStickerFilter.hasInitFramebuffer()) {
					if (!mIsRecord) mStickerFilter.bindFramebuffer(true);
					hasBindFramebuffer = true;
				}
				// Same as not (hasBindFramebuffer and mIsRecord): draw unless recording with a
				// later target.
				if (!hasBindFramebuffer || (hasBindFramebuffer && !mIsRecord)) {
					mCameraFilter.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount,
							coordsPerVertex, vertexStride, texMatrix, curTexBuffer, textureId, texStride);

					// Returns to the default framebuffer after rendering into the next stage's
					// target.
					if (hasBindFramebuffer && !mIsRecord) GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
				}
			}

			// 美颜滤镜
			if (useBeautyFilter && mBeautyFilter != null && hasBindFramebuffer) {
				hasBindFramebuffer = false;
				// 上一次渲染结束
				FloatBuffer curTexBuffer = getTextureBuffer(texBuffer, mGLTextureFlipBuffer, true);
				// Reads the beauty filter's own framebuffer, which the camera stage rendered into.
				int curTextureId = mBeautyFilter.getFramebufferTextureId(textureId);
				if (mFaceAdjustFilter != null && mFaceAdjustFilter.hasInitFramebuffer()) {
					if (!mIsRecord) mFaceAdjustFilter.bindFramebuffer(true);
					hasBindFramebuffer = true;
				} else if (mColorFilter != null && mColorFilter.hasInitFramebuffer()) {
					if (!mIsRecord) mColorFilter.bindFramebuffer(true);
					hasBindFramebuffer = true;
				} else if (useStickerFilterFinal && mStickerFilter != null && mStickerFilter.hasInitFramebuffer()) {
					if (!mIsRecord) mStickerFilter.bindFramebuffer(true);
					hasBindFramebuffer = true;
				}
				if (!hasBindFramebuffer || (hasBindFramebuffer && !mIsRecord)) {
					mBeautyFilter.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount,
							coordsPerVertex, vertexStride, texMatrix, curTexBuffer, curTextureId, texStride);

					if (hasBindFramebuffer && !mIsRecord) GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
				}
			}

			// 美型滤镜
			if (mFaceAdjustFilter != null && hasBindFramebuffer) {
				// Unlike the beauty stage, this one does not test useBeautyFilter; the video
				// overlay becomes a possible target from here on.
				hasBindFramebuffer = false;
				// 上一次渲染结束
				FloatBuffer curTexBuffer = getTextureBuffer(texBuffer, mGLTextureFlipBuffer, true);
				int curTextureId = mFaceAdjustFilter.getFramebufferTextureId(textureId);
				if (mColorFilter != null && mColorFilter.hasInitFramebuffer()) {
					if (!mIsRecord) mColorFilter.bindFramebuffer(true);
					hasBindFramebuffer = true;
				} else if (useStickerFilterFinal && mStickerFilter != null && mStickerFilter.hasInitFramebuffer()) {
					if (!mIsRecord) mStickerFilter.bindFramebuffer(true);
					hasBindFramebuffer = true;
				} else if (useVideoTextureFilterFinal && mVideoTextureFilter != null && mVideoTextureFilter.hasInitFramebuffer()) {
					if (!mIsRecord) mVideoTextureFilter.bindFramebuffer(true);
					hasBindFramebuffer = true;
				}
				if (!hasBindFramebuffer || (hasBindFramebuffer && !mIsRecord)) {
					mFaceAdjustFilter.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount,
							coordsPerVertex, vertexStride, texMatrix, curTexBuffer, curTextureId, texStride);

					if (hasBindFramebuffer && !mIsRecord) GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
				}
			}

			// 渲染颜色滤镜
			if (mColorFilter != null && hasBindFramebuffer) {
				hasBindFramebuffer = false;
				// 上一次渲染结束
				FloatBuffer curTexBuffer = getTextureBuffer(texBuffer, mGLTextureFlipBuffer, true);
				// The colour stage can hand off only to the sticker or video overlay stage.
				int curTextureId = mColorFilter.getFramebufferTextureId(textureId);
				if (useStickerFilterFinal && mStickerFilter != null && mStickerFilter.hasInitFramebuffer()) {
					if (!mIsRecord) mStickerFilter.bindFramebuffer(true);
					hasBindFramebuffer = true;
				} else if (useVideoTextureFilterFinal && mVideoTextureFilter != null && mVideoTextureFilter.hasInitFramebuffer()) {
					if (!mIsRecord) mVideoTextureFilter.bindFramebuffer(true);
					hasBindFramebuffer = true;
				}
				if (!hasBindFramebuffer || (hasBindFramebuffer && !mIsRecord)) {
					mColorFilter.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount,
							coordsPerVertex, vertexStride, texMatrix, curTexBuffer, curTextureId, texStride);

					if (hasBindFramebuffer && !mIsRecord) GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
				}
			}

			// Depth writes stay off and blending on for the sticker, overlay, border and
			// watermark; colour is source plus destination times one minus source alpha, while
			// alpha adds fully.
			GLES20.glDepthMask(false); // disable write to depth buffer (still depth testing)
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
			GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE);

			// 画贴图
			if (useStickerFilterFinal && mStickerFilter != null) {
				// Sticker, overlay use the quad's default coordinates, not the rotated ones.
				FloatBuffer curTexBuffer = getTextureBuffer(texBuffer, mGLTextureFlipBuffer, false);
				// When no earlier stage targeted a framebuffer, the sticker draws straight from
				// the input texture.
				int curTextureId = textureId;
				if (hasBindFramebuffer) {
					curTextureId = mStickerFilter.getFramebufferTextureId(textureId);
				}
				// Set to true only when the border becomes the target, so the flag is refreshed on
				// every frame.
				mStickerFilter.setUseFramebuffer(false);
				hasBindFramebuffer = false;
				// 绘制视频帧
				if (useVideoTextureFilterFinal && mVideoTextureFilter != null && mVideoTextureFilter.hasInitFramebuffer()) {
					// The video overlay takes precedence over the border as the sticker's target.
					if (!mIsRecord) mVideoTextureFilter.bindFramebuffer(true);
					hasBindFramebuffer = true;
				} else	if (mShapeFilter != null && mShapeFilter.hasInitFramebuffer()) {
					if (!mIsRecord) mShapeFilter.bindFramebuffer(true);
					hasBindFramebuffer = true;
					mStickerFilter.setUseFramebuffer(true);
				}
				if (!hasBindFramebuffer || (hasBindFramebuffer && !mIsRecord)) {
					mStickerFilter.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount,
							coordsPerVertex, vertexStride, texMatrix, curTexBuffer, curTextureId, texStride);

					if (hasBindFramebuffer && !mIsRecord) GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
				}
			}

			// 画视频帧
			if (useVideoTextureFilterFinal && mVideoTextureFilter != null && hasBindFramebuffer) {
				hasBindFramebuffer = false;
				// 上一次渲染结束
				FloatBuffer curTexBuffer = getTextureBuffer(texBuffer, mGLTextureFlipBuffer, false);
				int curTextureId = mVideoTextureFilter.getFramebufferTextureId(textureId);
				// 画边框
				if (mShapeFilter != null && mShapeFilter.hasInitFramebuffer()) {
					if (!mIsRecord) mShapeFilter.bindFramebuffer(true);
					hasBindFramebuffer = true;
				}
				if (!hasBindFramebuffer || (hasBindFramebuffer && !mIsRecord)) {
					// The overlay gets the stored video texture and its own transform instead of
					// the camera texMatrix.
					mVideoTextureFilter.setVideoTextureId(mVideoTextureId);
					mVideoTextureFilter.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount,
							coordsPerVertex, vertexStride, mVideoSTMatrix, curTexBuffer, curTextureId, texStride);

					if (hasBindFramebuffer && !mIsRecord) GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
				}
			}

			// 画边框
			if (mShapeFilter != null && hasBindFramebuffer) {
			 	// The border stage has no later target, so it draws to whatever framebuffer is
			 	// bound on entry, the screen or recording surface.
			 	hasBindFramebuffer = false;
			 	// 上一次渲染结束
			 	FloatBuffer curTexBuffer = getTextureBuffer(texBuffer, mGLTextureFlipBuffer, true);
			 	int curTextureId = mShapeFilter.getFramebufferTextureId(textureId);
			 	mShapeFilter.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount,
				 	coordsPerVertex, vertexStride, texMatrix, curTexBuffer, curTextureId, texStride);

				// 如果是录制要加水印
				if (mIsRecord && mWatermarkFilter != null) {
					// The watermark is drawn only while recording, over the border output with the
					// quad's original coordinates and the input texture id.
					mWatermarkFilter.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount,
							coordsPerVertex, vertexStride, texMatrix, texBuffer, textureId, texStride);
				}
			}

			// Restores blending off and depth writes on for other GL code sharing this context.
			GLES20.glDisable(GLES20.GL_BLEND);
			GLES20.glDepthMask(true);
		}
	}

	/**
	 * some filter need new progress change
	 * @param isLoad
	 */
	public void loadNextTexture(boolean isLoad){
		// Forwards the flag to every cached filter, including any colour, border or overlay filter
		// added so far.
		for (int i = 0; mAllFilterCache != null && i < mAllFilterCache.size(); i++) {
			AbstractFilter filter = mAllFilterCache.get(i);
			if (filter != null) {
				filter.loadNextTexture(isLoad);
			}
		}
	}

	public void changeCameraFilter(int filterType)
	{
	}

	public void setBeautyParams(@FloatRange(from = 0, to = 1) float progress)
	{
		// The argument is annotated to lie between 0 and 1; nothing is done if the beauty filter
		// failed to build.
		if (mBeautyFilter != null){
			mBeautyFilter.setBeautyParams(progress);
		}
	}

	public void setFaceEyeScale(float faceScale, float bigEyeScale){
		if (mFaceAdjustFilter != null){
			mFaceAdjustFilter.setFaceEyeScale(faceScale, bigEyeScale);
		}
	}

	public void changeColorFilter(int beautyFilterId)
	{
		// Only records the choice in the group; the swap into the chain happens in updateFilter on
		// the next drawn frame.
		if (mColorFilterGroup != null) {
			mColorFilterGroup.changeFilterById(beautyFilterId);
		}
	}

	public void changeShapeFilter(int shapeFilterId)
	{
		if (mShapeFilterGroup != null) {
			mShapeFilterGroup.changeFilterById(shapeFilterId);
		}
	}

	public void release(boolean doEglCleanup)
	{
		// 释放滤镜
		for (int i = 0; mAllFilterCache != null && i < mAllFilterCache.size(); i++) {
			// Cached programs are released only when doEglCleanup is true, while the groups always
			// receive the flag and handle it themselves.
			AbstractFilter filter = mAllFilterCache.get(i);
			if (filter != null && doEglCleanup) {
				filter.releaseProgram();
			}
		}

		// 释放多层滤镜
		if (mColorFilterGroup != null) {
			mColorFilterGroup.release(doEglCleanup);
		}
		if (mShapeFilterGroup != null) {
			mShapeFilterGroup.release(doEglCleanup);
		}
	}
}
