package com.elnenor.camera;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.camera.CameraAllCallback;
import cn.garmevio.camera2.CameraCallback;
import cn.garmevio.camera2.CameraHandler;
import cn.garmevio.camera2.CameraThread;
import cn.garmevio.framework.IPage;
import cn.garmevio.image.PocoFace;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.tianutils.ShareData;
import com.elnenor.album.tool.AlbumDBUtil;
import com.elnenor.album.ui.ManDialog;
import com.elnenor.content.widget.LoadingView;
import com.elnenor.gldraw2.CameraRenderView;
import com.elnenor.gldraw2.DetectFaceCallback;
import com.elnenor.gldraw2.OnCaptureFrameListener;
import com.elnenor.gldraw2.RenderFilterManager;
import com.elnenor.gldraw2.RenderHelper;
import com.elnenor.gldraw2.RenderRunnable;
import com.elnenor.gldraw2.RenderThread;
import com.elnenor.resource.FilterRes;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.sticker.StickersManager;
import com.elnenor.utils.AnimationUtils;
import com.elnenor.utils.DrawableUtils;
import com.elnenor.utils.FolderPath;
import com.elnenor.utils.PercentUtil;
import com.elnenor.utils.Utils;

import java.io.File;
import java.nio.IntBuffer;
import java.util.ArrayList;

public class CameraPageV2 extends IPage implements CameraCallback,
		CameraAllCallback, DetectFaceCallback, OnCaptureFrameListener
{
	private Context mContext;
	private RelativeLayout rl_camera_page;
	private CameraRenderView mPreviewView;//预览视图
	private ImageView iv_camera_headMask;//头部遮罩
	private ImageView iv_camera_mask;//遮罩层和预览图
	private ImageView iv_camera_line;//水平垂直线
	private ImageView iv_camera_bmp;//拍照返回照片
	public static int mCurrentCameraId = 1;//当前摄像头的ID值（前置和后置）
	private TextView tv_countdown_tip;//拍照延时的倒计时

	private ImageView iv_to_albumPage;
	private boolean isOnTaken;
	private static boolean isFastTaken = false;
	private int mCameraRealWidth;
	private int mCameraRealHeight;

	private ImageView iv_camera_bottomMask;//最底层视图

	private PageHandler mPageHandler;
	private RelativeLayout mAuthorityView;
	private boolean isHasPreviewData;//是否有预览数据
	private boolean isFromSetingPageToPatch;
	private boolean isFront;

	private FilterRes mFilterRes;



	private boolean isReturnAllEven = false;
	/**
	 * Built once when the page is created, so every capture written by this instance goes to the
	 * same file and overwrites the previous one.
	 */
	private String mFilePath = FolderPath.getEditFolderPath() + File.separator + System.currentTimeMillis()+"_edit_0"+".jpg";//拍照图片存文件目录路径



	private int mCurrentExposureValue = 0;//当前相机曝光值
	private int mCameraHeadMaskH;//头部遮罩高度
	private int mCameraRealHeadMaskH;//头部遮罩实际高度



	private int mPatchMode = -1;//补拍模式
	private int mTakeDegree = 90;//拍照图片旋转度数
	private LinearLayout ll_camera_maskSize;



	private boolean isSwitchCamera = false;//当前正在切换摄像头
	public int mCurrentPictureDegree = 90;//当前需要保存的图片的旋转方向


	private boolean isFirstInitCamera = true;//是否第一次打开摄像头
	private boolean isFirstOnPreviewFrame = true;//是否第一次回调预览数据
	private boolean isShowcameraOpenANM = true;//是否需要打开相机的动画

	private ManDialog mCameraPatchDialog;
	private Bitmap tempPatchBmp;

	private SpecialDetailBean.DataBean.ResultBean.DetailBean mDetailBean;
	private int mFaceSize = 0;
	private int isSelfMirror;
	private int mCurrentCameraPreviewRatio;//当前摄像头预览尺寸（4:3  16:9  1:1）
	private boolean rate_4_3;
	private int mCameraLineID;//水平垂直线ID


	private int mFaceCleanValue;
	private float mFaceCleanPercent;
	private LoadingView mLoadingView;

	/**
	 * Receives the frame read back from the GL thread after onCaptureAFrame. An empty or
	 * zero-sized frame only clears the busy flag that showCameraDataProgressbar set, so another
	 * capture can start.
	 */
	@Override
	public void onCaptureFrame(final int frameId, final IntBuffer data, final int width, final int height)
	{
		if(data != null && width != 0 && height != 0)
		{
			mPageHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					isOnTaken = true;
					iv_camera_mask.clearAnimation();
					iv_camera_mask.setBackgroundColor(0);
				}
			});
			// Both runnables go to the same handler in order, so the mask is cleared first. The
			// bitmap work starts about one 60 fps frame (16 ms) later.
			mPageHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// The buffer may already have been read, so it is rewound to the start before
					// copying.
					data.rewind();
					Bitmap mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					mBitmap.copyPixelsFromBuffer(data);

					// Flips the frame top to bottom. The crop and mirror below assume this upright
					// orientation.
					Matrix mt = new Matrix();
					mt.postScale(1, -1);
					mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height, mt, true);
					// Ratio 2 is 1:1. The square starts below the head mask and is cut short if
					// the frame is too short. Example: 1080x1920 with a 240 mask keeps rows 240 to
					// 1320; 1080x1200 with the same mask keeps only 960 rows.
					if (mCurrentCameraPreviewRatio == 2) {
						int h = width;
						if ((height - mCameraHeadMaskH) < width)
							h = height - mCameraHeadMaskH;
						mBitmap = Bitmap.createBitmap(mBitmap, 0, mCameraHeadMaskH, width, h);
					}
					// Mirrors horizontally when isSelfMirror is 0; any other value keeps the frame
					// as it is.
					if (isSelfMirror == 0)
					{
						mt.reset();
						mt.postScale(-1, 1);
						mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), mt, true);
					}

					// In patch mode the frame only goes to the dialog and is not saved. isOnTaken
					// is reset so another shot can be taken.
					if (mPatchMode != -1)
					{
						tempPatchBmp = mBitmap;
						mCameraPatchDialog = ManDialog.getInstance(mContext, 5);
						mCameraPatchDialog.setDialogItemClickListener(mDialogListener);
						mCameraPatchDialog.iv_patch_pic.setImageBitmap(tempPatchBmp);
						mCameraPatchDialog.show();
						isOnTaken = false;
					}
					else//非补拍模式
					{
						// Only 0 and 180 are corrected, by -90 and +90. 90 and 270 already match
						// the frame.
						if (mTakeDegree == 0 || mTakeDegree == 180) {
							mt.reset();
							int _rotate = mTakeDegree - 90;
							mt.setRotate(_rotate);
							mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), mt, true);
						}
						if (isFastTaken && mDetailBean == null) {
							//大美颜快拍
							fastTaken(mBitmap);
						} else {
							ImageUtils.WriteJpg(mBitmap, 100, mFilePath);//将拍照图片存到指定文件路径

							if (mDetailBean == null) {
								//美颜拍照
								toPreViewPage();
							} else {
								//样片拍照
								toEditPage();
							}
						}
					}
				}
			}, 16);
		}
		else
		{
			isReturnAllEven = false;
		}
	}

	/**
	 * 用于拍照时gl线程处理逻辑，关闭人脸框，停止预览画面，获取bitmap数据
	 */
	private void onCaptureAFrame() {
		// The degree is fixed when capture is requested, so turning the phone while the frame is
		// processed does not change it.
		mTakeDegree = mCurrentPictureDegree;//当前相机旋转度数
		if (null != mPreviewView) {
			mPreviewView.runOnGLThread(new RenderRunnable() {
				@Override
				public void run(RenderThread renderThread) {
					//gl线程获取bitmape后，通过设置到这个状态来控制显示照片画面
					if (renderThread != null) {
						// The face box is switched off for the capture; fastTaken switches it back
						// on.
						if (null != renderThread.getFilterManager())
							renderThread.getFilterManager().setFaceRectEnable(false);
						// Fast capture and patch mode keep the preview running; only the normal
						// flow freezes it on the taken frame.
						if (!isFastTaken && mPatchMode == -1) {
							RenderHelper.mStopPreview = true;
						}
						renderThread.setRecordState(10);//设置gl线程显示状态
					}
				}
			});
		}
	}

	/**
	 * 大美颜快拍
	 * @param mBitmap
	 */
	private void fastTaken(Bitmap mBitmap) {
		//显示gl线程获取到的bitmap
		isOnTaken = false;
		iv_camera_bmp.setImageBitmap(mBitmap);

		AlbumDBUtil.saveCurrentSelectedPic(mContext, null, mBitmap);

		// Shrinks the photo to the album button width and moves its centre onto the button centre,
		// so it appears to fly into the button.
		float scaleX = iv_to_albumPage.getWidth() * 1.0f / iv_camera_bmp.getWidth();//X轴的缩放比例
		float dstX = iv_to_albumPage.getWidth() / 2f + iv_to_albumPage.getLeft() - iv_camera_bmp.getWidth() / 2f;
		int[] mLocation = new int[2];
		iv_to_albumPage.getLocationInWindow(mLocation);
		float dstY = iv_to_albumPage.getHeight() / 2f + mLocation[1] - (iv_camera_bmp.getHeight() / 2f + iv_camera_bmp.getTop());
		// The thumbnail is made before the animation so it can be shown on the button as soon as
		// the animation ends.
		final Bitmap thumb = MakeBmp.CreateFixBitmap(mBitmap, iv_to_albumPage.getWidth(), iv_to_albumPage.getHeight(), 2, 0, Bitmap.Config.ARGB_8888);
		AnimationUtils.showANIM(iv_camera_bmp, 450, 1f, scaleX, 0.5f, 0.5f, 0f, 0f, 0f, dstX, 0f, dstY, 1f, 0f, true, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				iv_to_albumPage.setImageBitmap(thumb);
				iv_camera_bmp.setImageBitmap(null);
				AnimationUtils.jumpANIM(iv_to_albumPage);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		if (null != mPreviewView) {
			mPreviewView.runOnGLThread(new RenderRunnable() {
				@Override
				public void run(RenderThread renderThread) {
					RenderFilterManager mFilterManager = renderThread.getFilterManager();
					if (mFilterManager != null) {
						mFilterManager.setFaceRectEnable(true);
					}
				}
			});
		}
		isReturnAllEven = false;

	}


	/**
	 * The UI changes are posted to the handler, and the flags make each one-time action run only
	 * on the first frame after they are set.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		isHasPreviewData = true;

		if(isFirstInitCamera)//第一次初始化相机
		{
			isFirstInitCamera = false;
			mPageHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					mAuthorityView.setVisibility(View.GONE);//隐藏权限控件

					// Offers the patch dialog only when coming from settings and no patch mode is
					// active yet.
					if(isFromSetingPageToPatch && mPatchMode == -1)
					{
						showCameraPatchDialog();
					}
				}
			});
		}

		if(isShowcameraOpenANM)//需要打开相机的动画
		{
			isShowcameraOpenANM = false;
			cameraOpenANM();
		}

		if (isFirstOnPreviewFrame) {
			isFirstOnPreviewFrame = false;
		}
	}

	/**
	 * 相机打开动画
	 */
	private void cameraOpenANM()
	{
		if(mPageHandler != null)
		{
			mPageHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(iv_camera_mask != null)
					{
						// Fades the mask from opaque to clear over 600 ms. Ending the camera
						// switch here lets face data through again in onDetectResult.
						AnimationUtils.alphaANIM(iv_camera_mask, 600, 0, 1f, 0f, false, new Animation.AnimationListener()
						{
							@Override
							public void onAnimationStart(Animation animation)
							{

							}

							@Override
							public void onAnimationEnd(Animation animation)
							{
								if(iv_camera_mask != null)
								{
									iv_camera_mask.setBackgroundColor(0);
								}
								isSwitchCamera = false;
							}

							@Override
							public void onAnimationRepeat(Animation animation)
							{

							}
						});
					}
				}
			});
		}
	}


	@Override
	public void onDetectResult(ArrayList<PocoFace> faces, int degree, int picSize) {
		// While the camera is switching, the face data is cleared so stickers are not drawn on
		// stale faces.
		if (isSwitchCamera) {
			StickersManager.getInstance().setFacesData(null);
		} else {
			StickersManager.getInstance().setFacesData(faces);//储存当前人脸数据
			if (mCurrentCameraId == 0) {
				if (faces == null) {
					mFaceCleanPercent = 0;
				} else {
					// The percent is recalculated only after it has been reset by a frame with no
					// faces. Example: a value of 4 gives 0.5.
					if (mFaceCleanPercent == 0f && mFaceCleanValue != 0) {
						mFaceCleanPercent = mFaceCleanValue / 8f;
					}
				}
			}

			int oldFaceSize = mFaceSize;
			if (null != faces) {
				mFaceSize = faces.size();
				if (mFaceSize > 0) {
					PocoFace pocoFace = faces.get(0);

					RectF faceRectF = new RectF();
					if (pocoFace.rect != null) {
						faceRectF.set(pocoFace.rect);
					}

					if (null != faceRectF) {
						// The face rect is in 0..1 units, so it is scaled to the real camera size
						// before focusing.
						float x = faceRectF.centerX() * mCameraRealWidth;
						float y = faceRectF.centerY() * mCameraRealHeight;

						double dis = Utils.calculateDistance(x, y, faceCx, faceCy);
						// Focus moves only when the face count changes or the face centre moves
						// more than the 50-px-wide threshold, so focus does not jitter on small
						// movements.
						if (oldFaceSize != mFaceSize || dis > PercentUtil.WidthPxxToPercent(50)) {
							setFocusAndMeteringArea(x, y, x, y);
							faceCx = x;
							faceCy = y;
						}
					}
				}
			} else {
				mFaceSize = 0;
			}
		}
	}

	private float faceCx,faceCy;

	@Override
	public void onCameraOpen()
	{
		CameraHandler cameraHandler = RenderHelper.getCameraHandler();
		if(cameraHandler != null)
		{
			CameraThread cameraThread = cameraHandler.getCamera();
			if(cameraThread != null)
			{
				// Silence and exposure are applied again on every open, so a reopened or switched
				// camera keeps the page settings.
				cameraThread.setSilenceOnTaken(mSilenceOnTaken);
				cameraHandler.setExposureValue(mCurrentExposureValue);
			}
		}

		isShowcameraOpenANM = true;
		initCameraGLData();
	}

	@Override
	public void onCameraClose() {

	}

	@Override
	public void onScreenOrientationChanged(int layoutOri, int rotateDegree, float preAngle, float curAngle) {
		mCurrentPictureDegree = rotateDegree;//当前需要保存的图片的旋转方向

		/*水平垂直参考线*/
		if(mCameraLineID != -1 && iv_camera_line != null)//有水平垂直线
		{
			int mOriginDegree = 90;
			// Example: rotateDegree 0 gives 90, 90 gives 0, 180 gives 270, 270 gives 180.
			int mCurrentDegree = (mOriginDegree - rotateDegree + 360) % 360;
			if (mCurrentCameraPreviewRatio == 2) {
				iv_camera_line.setRotation(mCurrentDegree);
			} else if (mCurrentCameraPreviewRatio == 1) {
				if (!rate_4_3) {
					if (mCurrentDegree % 180 == 0) {
						iv_camera_line.setRotation(mCurrentDegree);
					} else {
						iv_camera_line.setRotation(0);
					}
				} else {
					// Only 270 turns the 4:3 lines by 180; every other angle leaves them at 0.
					if (mCurrentDegree == 0 || mCurrentDegree % 270 != 0) {
						iv_camera_line.setRotation(0);
					} else {
						iv_camera_line.setRotation(180);
					}
				}
			}
		}

		setFilterOrientationAndMaskH();
	}

	/**
	 * 当前旋转角度赋值给滤镜管理类
	 */
	private void setFilterOrientationAndMaskH() {
		if (null != mPreviewView) {
			mPreviewView.runOnGLThread(new RenderRunnable() {
				@Override
				public void run(RenderThread renderThread) {
					RenderFilterManager mFilterManager = renderThread.getFilterManager();
					if (mFilterManager != null) {
						// Orientation is counted in quarter turns from 0 to 3. Example: degree 0
						// gives (90+360)%360/90 = 1.
						int orientation = (90 - mCurrentPictureDegree + 360) % 360 / 90;

						// Ratio 0 is 9:16 and ratio 1 is 3:4; anything else is treated as 1:1.
						float ratio = 1.f;
						if (mCurrentCameraPreviewRatio == 0)
							ratio = 0.5625f;
						else if (mCurrentCameraPreviewRatio == 1)
							ratio = 0.75f;
						mFilterManager.setRatioAndOrientation(ratio, orientation, mCameraRealHeadMaskH);
						if (mFilterRes != null && mFilterRes.m_isHasBlur) {
							mFilterManager.setDeviceOri(orientation);
						}
					}
				}
			});
		}
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {

	}

	@Override
	public void onError(int errorCode, Camera camera) {
		switch (errorCode)
		{
			case 1:
			case 2:
			// Opening failures and permission problems show the permission view in place of the
			// preview.
			case 200://打开相机失败或权限问题
				isHasPreviewData = false;

				if(mPageHandler != null)
				{
					mPageHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							mAuthorityView.setVisibility(View.VISIBLE);
						}
					});
				}
				break;
			case 3://打开预览失败
				isHasPreviewData = false;
				if(mPageHandler != null)
				{
					mPageHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							Toast.makeText(getContext(), "打开预览失败..", Toast.LENGTH_LONG).show();
						}
					});
				}
				break;
		}
	}

	private boolean mSilenceOnTaken = true;//是否静音拍照
	@Override
	public void onShutter() {

	}

	@Override
	public void onPictureTaken(final byte[] data, Camera camera)
	{
		isOnTaken = true;

		mPageHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				mTakeDegree = mCurrentPictureDegree;//相机旋转度数

				//处理拍照图片
				showCameraDataProgressbar();
				toDealCameraData(data);
			}
		});
	}

	/**
	 * Decodes the JPEG, rotates it and mirrors it when mCurrentCameraId is 1. In 1:1 mode it then
	 * crops to a width-by-width square.
	 */
	public Bitmap getBitmap(Context context, byte[] m_data, int m_degree)
	{
		Bitmap out = Utils.DecodeImage(context, m_data, m_degree, -1.0f, mCameraRealWidth, mCameraRealHeight);
		out = MakeBmpV2.CreateBitmapV2(out, m_degree, mCurrentCameraId == 1 ? 1 : 0, -1.0f, mCameraRealWidth, mCameraRealHeight, Bitmap.Config.ARGB_8888);

		if(mCurrentCameraPreviewRatio == 2)
		{
			out = MakeBmp.CreateFixBitmap(out, mCameraRealWidth, mCameraRealWidth, 2, 0, Bitmap.Config.ARGB_8888);
		}

		return out;
	}

	private int getPictureDegree()
	{
		int degree = mTakeDegree;
		int patch_degree = getPicturePatchDegree();
		if(isFront)
		{
			// For the front camera the angle is mirrored and the patch angle subtracted. Example:
			// 90 with a patch angle of 90 gives 270, then 180. For the back camera the two add: 90
			// + 90 = 180.
			degree = (360 - degree) % 360;
			if(patch_degree != 0)
			{
				degree = (degree - patch_degree + 360) % 360;
			}
		}
		else
		{
			if(patch_degree != 0)
			{
				degree = (degree + patch_degree) % 360;
			}
		}

		return degree;
	}

	private RelativeLayout.LayoutParams rlp;
	private void showCameraDataProgressbar() {
		// Marks the page busy until the capture has been handled.
		isReturnAllEven = true;
		// The panel is built only once and reused; the spin animation is started on each call.
		if (null == mLoadingView) {
			FrameLayout frameLayout = new FrameLayout(mContext);
			frameLayout.setBackground(DrawableUtils.shapeDrawable(getResources().getColor(com.elnenor.mancamera2017.R.color.black_70), PercentUtil.WidthPxxToPercent(15)));
			rlp = new RelativeLayout.LayoutParams(PercentUtil.WidthPxxToPercent(370), PercentUtil.HeightPxxToPercent(210));
			rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			rl_camera_page.addView(frameLayout, rlp);

			mLoadingView = new LoadingView(mContext, PercentUtil.WidthPxxToPercent(40), Color.parseColor("#196eff"), PercentUtil.WidthPxxToPercent(5));
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			flp.gravity = Gravity.CENTER_HORIZONTAL;
			flp.topMargin = PercentUtil.HeightPxxToPercent(40);
			frameLayout.addView(mLoadingView, flp);

			TextView textView = new TextView(mContext);
			textView.setText("高清图片处理中");
			textView.setTextColor(getResources().getColor(com.garmevio.changeface_v.R.color.white));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			FrameLayout.LayoutParams flp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			flp1.gravity = Gravity.CENTER_HORIZONTAL;
			flp1.topMargin = PercentUtil.HeightPxxToPercent(124);
			frameLayout.addView(textView, flp1);
		}
		ObjectAnimator animator = ObjectAnimator.ofFloat(mLoadingView, "rotation", 0, -45, -90);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(500);
		animator.start();
	}

	private void initCameraMaskSizeView() {

		//整个蒙版的主布局
		ll_camera_maskSize = (LinearLayout) rl_camera_page.findViewById(com.elnenor.mancamera2017.R.id.ll_camera_maskSize);
		// The mask layout covers the full real screen, including areas outside the app window.
		ll_camera_maskSize.getLayoutParams().width = ShareData.m_screenRealWidth;
		ll_camera_maskSize.getLayoutParams().height =  ShareData.m_screenRealHeight;

		//头部遮罩
		iv_camera_headMask = (ImageView) ll_camera_maskSize.findViewById(com.elnenor.mancamera2017.R.id.iv_camera_headMask);

		//头部遮罩的下边部分和预览画面
		iv_camera_mask = (ImageView) ll_camera_maskSize.findViewById(com.elnenor.mancamera2017.R.id.iv_camera_mask);//遮罩层和预览图

		//水平参考线
		iv_camera_line = (ImageView) ll_camera_maskSize.findViewById(com.elnenor.mancamera2017.R.id.iv_camera_line);

		//拍照返回照片
		iv_camera_bmp = (ImageView) rl_camera_page.findViewById(com.elnenor.mancamera2017.R.id.iv_camera_bmp);//拍照返回的照片显示层

		// 倒计时
		tv_countdown_tip = (TextView) ll_camera_maskSize.findViewById(com.elnenor.mancamera2017.R.id.tv_countdown_tip);

		//底部遮罩
		iv_camera_bottomMask = (ImageView) ll_camera_maskSize.findViewById(com.elnenor.mancamera2017.R.id.iv_camera_bottomMask);//最底层视图
	}
}
