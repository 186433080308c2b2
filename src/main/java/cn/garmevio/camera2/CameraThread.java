/*
 * Runs an android.hardware.Camera on its own looper thread and keeps the wanted settings (camera
 * id, preview and picture sizes, rotations, flash, focus) in fields. Each newly opened camera gets
 * those settings through applyParameters. openCamera, the surface hooks and startPreview drive the
 * preview, with mPreviewing guarding focus and capture. Timed focus work and shutdown arrive as
 * messages at handleInternalMsg. Camera events and orientation changes pass on to the registered
 * callbacks, and getCameraHandler must have run before any method that posts to mHandler.
 */
package cn.garmevio.camera2;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.HandlerThread;
import android.os.Message;
import android.view.MotionEvent;
import android.view.OrientationEventListener;

import cn.garmevio.camera.CameraAllCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The thread that owns the camera (android.hardware.Camera). Its CameraHandler, made on this
 * thread's looper, runs every camera call here; the camera's callbacks go on to the registered
 * CameraCallback and CameraAllCallback.
 */
public class CameraThread extends HandlerThread implements Camera.PreviewCallback, Camera.AutoFocusCallback,
		Camera.ErrorCallback, Camera.ShutterCallback, Camera.PictureCallback
{
	private final Context mContext;
	/**
	 * Made in onLooperPrepared on this thread and null until then, which getCameraHandler waits
	 * out.
	 */
	private CameraHandler mHandler;
	private Camera mCamera;
	private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
	private CameraSurface mSurface;
	private CameraCallback mCameraCallback;
	private CameraAllCallback mCameraAllCallback;
	/**
	 * Sizes are stored long side first, the form closest compares against the supported sizes.
	 */
	private int mPreviewWidth = 1280, mPreviewHeight = 720, mPreviewSizeType;
	private int mPictureWidth = 1280, mPictureHeight = 720;
	/**
	 * The setters normalise these to 0, 90, 180 or 270. The preview degree also decides how areaAt
	 * maps touches.
	 */
	private int mPreviewDegree = 90;
	private int mPictureDegree = 90;
	private String mFlashMode = Camera.Parameters.FLASH_MODE_OFF;
	private boolean mSilenceOnTaken;
	private boolean mAutoFocus = true;
	private boolean mLoopFocus;
	private boolean mPreviewing;
	private OrientationEventListener mOrientationListener;
	private boolean mOrientationEnable = true;
	/**
	 * -1 matches no quarter, so the first angle onScreenAngle accepts is always reported.
	 */
	private int mLayoutOri = -1;
	private int mRotateDegree;
	private float mPreAngle;

	public CameraThread(Context context)
	{
		super("CameraThread");
		mContext = context.getApplicationContext();
	}

	@Override
	protected void onLooperPrepared()
	{
		synchronized (this)
		{
			// Built here because a handler binds to the looper of the thread that creates it;
			// notifyAll wakes getCameraHandler.
			mHandler = new CameraHandler(this);
			notifyAll();
		}
	}

	/**
	 * Starts the thread when needed and waits until its handler exists.
	 */
	public CameraHandler getCameraHandler()
	{
		if (getState() == State.NEW)
		{
			start();
		}
		synchronized (this)
		{
			// Waiting in 50 ms slices and rechecking isAlive ends the loop if the thread dies
			// before making its handler. An interrupt also ends the wait, so null can come back.
			while (mHandler == null && isAlive())
			{
				try
				{
					wait(50);
				}
				catch (InterruptedException e)
				{
					break;
				}
			}
		}
		return mHandler;
	}

	public void setCameraCallback(CameraCallback callback)
	{
		mCameraCallback = callback;
	}

	public void setCameraAllCallback(CameraAllCallback callback)
	{
		mCameraAllCallback = callback;
	}

	public int getCameraId()
	{
		return mCameraId;
	}

	/**
	 * The open camera's parameters, or null while no camera is open.
	 */
	public Camera.Parameters getParameters()
	{
		return mCamera == null ? null : mCamera.getParameters();
	}

	public boolean isPreviewing()
	{
		return mPreviewing;
	}

	public int getPreviewDegree()
	{
		return mPreviewDegree;
	}

	public boolean isCameraOpen()
	{
		return mCamera != null;
	}

	public void setCameraSurface(CameraSurface surface)
	{
		mSurface = surface;
		if (mCamera != null)
		{
			startPreview();
		}
	}

	public void openCamera()
	{
		openCamera(mCameraId);
	}

	public void openCamera(int cameraId)
	{
		// Asking again for the camera already open does nothing; any other id first releases the
		// open camera.
		if (mCamera != null && cameraId == mCameraId)
		{
			return;
		}
		releaseCamera();
		int count = Camera.getNumberOfCameras();
		// An id out of range falls back to camera 0: id 3 with 2 cameras opens camera 0.
		mCameraId = cameraId < 0 || cameraId >= count ? 0 : cameraId;
		try
		{
			mCamera = count > 0 ? Camera.open(mCameraId) : null;
		}
		catch (RuntimeException e)
		{
			mCamera = null;
		}
		// No camera, or a failed open (Camera.open throws when the camera is busy or denied),
		// reports error 1 with a null camera. The wanted settings stay in the fields.
		if (mCamera == null)
		{
			// 1: the camera can't be opened (missing or no permission)
			if (mCameraAllCallback != null)
			{
				mCameraAllCallback.onError(1, null);
			}
			return;
		}
		mCamera.setErrorCallback(this);
		// Parameters go in before the preview starts, so the preview runs at the chosen size from
		// its first frame.
		applyParameters();
		if (mSurface != null)
		{
			startPreview();
		}
		if (mCameraCallback != null)
		{
			mCameraCallback.onCameraOpen();
		}
	}

	public void reopenCamera()
	{
		int id = mCameraId;
		releaseCamera();
		openCamera(id);
	}

	public void switchCamera()
	{
		int count = Camera.getNumberOfCameras();
		// Cycles through the ids: with two cameras, id 1 goes to (1 + 1) % 2 = 0. With one camera
		// the same id is asked for, which does nothing while it is open.
		openCamera(count > 1 ? (mCameraId + 1) % count : mCameraId);
	}

	public void setPreviewSize(int width, int height, int sizeType)
	{
		mPreviewSizeType = sizeType;
		setPreviewSize(width, height);
	}

	public void setPreviewSize(int width, int height)
	{
		// 1280x720 and 720x1280 both become 1280 by 720.
		mPreviewWidth = Math.max(width, height);
		mPreviewHeight = Math.min(width, height);
		if (mCamera != null)
		{
			// A preview size can't change while the preview runs, so a live camera goes through
			// stop, apply and start.
			restartPreview();
		}
	}

	public void setPictureSize(int width, int height)
	{
		mPictureWidth = Math.max(width, height);
		mPictureHeight = Math.min(width, height);
		if (mCamera != null)
		{
			applyParameters();
		}
	}

	public void setPreviewAndPictureSize(int width, int height)
	{
		setPictureSize(width, height);
		setPreviewSize(width, height);
	}

	/**
	 * Turns the preview a further quarter turn and returns the new degree.
	 */
	public int patchPreviewDegree()
	{
		// Each call adds 90 modulo 360, so 270 goes to 0.
		setPreviewOrientation((mPreviewDegree + 90) % 360);
		return mPreviewDegree;
	}

	/**
	 * Turns pictures a further quarter turn and returns the new degree.
	 */
	public int patchPictureDegree()
	{
		setPictureOrientation((mPictureDegree + 90) % 360);
		return mPictureDegree;
	}

	public void patchPreviewAndPictureDegree()
	{
		patchPreviewDegree();
		patchPictureDegree();
	}

	public void setPreviewOrientation(int degree)
	{
		// Folds any integer into 0 to 359: -90 % 360 is -90, plus 360 is 270, and % 360 keeps 270.
		mPreviewDegree = (degree % 360 + 360) % 360;
		if (mCamera != null)
		{
			mCamera.setDisplayOrientation(mPreviewDegree);
		}
	}

	public void setPictureOrientation(int degree)
	{
		mPictureDegree = (degree % 360 + 360) % 360;
		if (mCamera != null)
		{
			Camera.Parameters params = mCamera.getParameters();
			params.setRotation(mPictureDegree);
			mCamera.setParameters(params);
		}
	}

	/**
	 * Type 0 takes a picture and starts the preview again afterwards; the other types leave the
	 * preview stopped until it is started again.
	 */
	public void takePictureByType(int type)
	{
		if (mCamera == null || !mPreviewing)
		{
			return;
		}
		// Cleared before capture because the camera stops its preview to take a picture. Until
		// startPreview runs again, focus calls and a second capture are refused.
		mPreviewing = false;
		mCamera.enableShutterSound(!mSilenceOnTaken);
		final boolean restart = type == 0;
		// This thread serves as the shutter callback and the raw slot is null. The JPEG callback
		// forwards the data, then restarts the preview only for type 0.
		mCamera.takePicture(this, null, new Camera.PictureCallback()
		{
			@Override
			public void onPictureTaken(byte[] data, Camera camera)
			{
				CameraThread.this.onPictureTaken(data, camera);
				if (restart)
				{
					startPreview();
				}
			}
		});
	}

	public void onSurfaceViewCreate()
	{
		if (mCamera != null && !mPreviewing)
		{
			startPreview();
		}
	}

	public void onSurfaceViewChange()
	{
		if (mCamera != null)
		{
			restartPreview();
		}
	}

	public void onSurfaceViewDestroy()
	{
		stopPreview();
	}

	public void setCameraZoomInOrOut(int inOrOut)
	{
		if (mCamera != null)
		{
			Camera.Parameters params = mCamera.getParameters();
			if (params.isZoomSupported())
			{
				setCameraZoom(params.getZoom() + (inOrOut > 0 ? 1 : -1));
			}
		}
	}

	public void setCameraZoom(int value)
	{
		if (mCamera != null)
		{
			Camera.Parameters params = mCamera.getParameters();
			if (params.isZoomSupported())
			{
				params.setZoom(Math.max(0, Math.min(value, params.getMaxZoom())));
				mCamera.setParameters(params);
			}
		}
	}

	public void setAutoFocus(boolean focus)
	{
		mAutoFocus = focus;
		if (mCamera != null)
		{
			// true writes the parameters straight away. An unsupported mode is skipped without
			// notice, and mAutoFocus still holds for the next open.
			applyFocusMode(mCamera.getParameters(), true);
		}
	}

	public void setAutoLoopFocus(boolean loopFocus)
	{
		mLoopFocus = loopFocus;
		// Uses mHandler, so getCameraHandler must have run. A pending loop message is dropped
		// first, so repeated calls leave at most one queued.
		mHandler.removeMessages(CameraHandler.MSG_I_LOOP_FOCUS);
		if (loopFocus)
		{
			mHandler.sendEmptyMessageDelayed(CameraHandler.MSG_I_LOOP_FOCUS, 3000);
		}
	}

	/**
	 * The points are in view pixels of the preview size; ratio scales the focus square (100 px at
	 * ratio 1).
	 */
	public void setFocusAndMeteringArea(float focusX, float focusY, float meteringX, float meteringY, float ratio)
	{
		if (mCamera == null)
		{
			return;
		}
		Camera.Parameters params = mCamera.getParameters();
		// Only cameras that report focus or metering areas get them, and the parameters are
		// written once for both.
		if (params.getMaxNumFocusAreas() > 0)
		{
			params.setFocusAreas(areaAt(focusX, focusY, ratio));
		}
		if (params.getMaxNumMeteringAreas() > 0)
		{
			params.setMeteringAreas(areaAt(meteringX, meteringY, ratio));
		}
		mCamera.setParameters(params);
		// Refocuses at once on the new area; this does nothing unless the preview runs.
		justDoFocus();
	}

	public void setFocusOnTouch(MotionEvent event, float ratio)
	{
		setFocusAndMeteringArea(event.getX(), event.getY(), event.getX(), event.getY(), ratio);
	}

	public void justDoFocus()
	{
		autoFocus(true);
	}

	public void autoFocus(boolean focus)
	{
		if (mCamera == null || !mPreviewing)
		{
			return;
		}
		// A focus still running is cancelled before the next one starts. The cancel message three
		// seconds later stops a focus that never reports, and onAutoFocus removes that message
		// when it does report.
		mCamera.cancelAutoFocus();
		if (focus)
		{
			mCamera.autoFocus(this);
			mHandler.removeMessages(CameraHandler.MSG_I_CANCEL_FOCUS);
			mHandler.sendEmptyMessageDelayed(CameraHandler.MSG_I_CANCEL_FOCUS, 3000);
		}
	}

	/**
	 * A mode the camera doesn't support is kept and applied when a camera that does is opened;
	 * force applies it even when it equals the current one.
	 */
	public void setFlashMode(String flashMode, boolean force)
	{
		if (flashMode == null || (!force && flashMode.equals(mFlashMode)))
		{
			return;
		}
		mFlashMode = flashMode;
		if (mCamera != null)
		{
			Camera.Parameters params = mCamera.getParameters();
			List<String> modes = params.getSupportedFlashModes();
			if (modes != null && modes.contains(flashMode))
			{
				params.setFlashMode(flashMode);
				mCamera.setParameters(params);
			}
		}
	}

	public String getFlashMode()
	{
		return mFlashMode;
	}

	public void setAutoExposureLock(boolean lock)
	{
		if (mCamera != null)
		{
			Camera.Parameters params = mCamera.getParameters();
			if (params.isAutoExposureLockSupported())
			{
				params.setAutoExposureLock(lock);
				mCamera.setParameters(params);
			}
		}
	}

	/**
	 * Returns false when no camera is open or the value lies outside the supported range.
	 */
	public boolean setExposureValue(int exposureValue)
	{
		if (mCamera == null)
		{
			return false;
		}
		Camera.Parameters params = mCamera.getParameters();
		if (exposureValue < params.getMinExposureCompensation() || exposureValue > params.getMaxExposureCompensation())
		{
			return false;
		}
		params.setExposureCompensation(exposureValue);
		mCamera.setParameters(params);
		return true;
	}

	public int getMinExposureValue()
	{
		return mCamera == null ? 0 : mCamera.getParameters().getMinExposureCompensation();
	}

	public int getMaxExposureValue()
	{
		return mCamera == null ? 0 : mCamera.getParameters().getMaxExposureCompensation();
	}

	public void setSilenceOnTaken(boolean isSilence)
	{
		mSilenceOnTaken = isSilence;
	}

	public void setOrientationEventListenerEnable(boolean enable)
	{
		mOrientationEnable = enable;
		if (mOrientationListener != null)
		{
			if (enable)
			{
				mOrientationListener.enable();
			}
			else
			{
				mOrientationListener.disable();
			}
		}
	}

	public void handleInternalMsg(Message msg)
	{
		switch (msg.what)
		{
			case CameraHandler.MSG_I_CANCEL_FOCUS:
				if (mCamera != null)
				{
					mCamera.cancelAutoFocus();
				}
				break;
			case CameraHandler.MSG_I_LOOP_FOCUS:
			case CameraHandler.MSG_I_RESUME_LOOP_FOCUS:
				// Each loop message focuses and posts the next one in three seconds. The chain
				// ends at the first message handled while mLoopFocus is false.
				if (mLoopFocus)
				{
					autoFocus(true);
					mHandler.sendEmptyMessageDelayed(CameraHandler.MSG_I_LOOP_FOCUS, 3000);
				}
				break;
			case CameraHandler.MSG_I_INIT_ORIENTATION_EVENT_LISTENER:
				initOrientationListener();
				break;
			case CameraHandler.MSG_I_QUIT_THREAD:
				if (mOrientationListener != null)
				{
					mOrientationListener.disable();
					mOrientationListener = null;
				}
				// Shutdown order: the orientation listener is dropped, and the camera is released
				// along with its preview. The surface is given arg2 == 1 through setNeedRelease
				// and then cleared, and the handler is cleared. The looper quits only when arg1 is
				// 1, so with another arg1 the thread stays up.
				releaseCamera();
				if (mSurface != null)
				{
					mSurface.setNeedRelease(msg.arg2 == 1);
					mSurface.clearAll();
					mSurface = null;
				}
				mHandler.clearAll();
				if (msg.arg1 == 1)
				{
					quit();
				}
				break;
			default:
				break;
		}
	}

	private void initOrientationListener()
	{
		if (mOrientationListener != null)
		{
			return;
		}
		mOrientationListener = new OrientationEventListener(mContext)
		{
			@Override
			public void onOrientationChanged(int orientation)
			{
				onScreenAngle(orientation);
			}
		};
		if (mOrientationEnable)
		{
			mOrientationListener.enable();
		}
		// reports the start position at once, on the main thread as the sensor's reports come
		new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> onScreenAngle(0));
	}

	/**
	 * Snaps the device angle to the nearest quarter turn and reports it when the quarter changes.
	 */
	public void onScreenAngle(int angle)
	{
		if (angle == OrientationEventListener.ORIENTATION_UNKNOWN)
		{
			return;
		}
		// (angle + 45) / 90 rounds to the nearest quarter: 44 gives 0, 46 gives 1, and 350 gives
		// 395 / 90 = 4, which % 4 wraps to 0.
		int layoutOri = ((angle + 45) / 90) % 4;
		// Angles inside the same quarter are not reported again, so mPreAngle holds the angle of
		// the last change, not of the last reading.
		if (layoutOri == mLayoutOri)
		{
			return;
		}
		mLayoutOri = layoutOri;
		mRotateDegree = layoutOri * 90;
		float preAngle = mPreAngle;
		mPreAngle = angle;
		if (mCameraAllCallback != null)
		{
			mCameraAllCallback.onScreenOrientationChanged(layoutOri, mRotateDegree, preAngle, angle);
		}
	}

	private void applyParameters()
	{
		// Runs only with a camera open. Every wanted setting is applied again, so a reopened or
		// switched camera picks up the earlier choices.
		Camera.Parameters params = mCamera.getParameters();
		Camera.Size preview = closest(params.getSupportedPreviewSizes(), mPreviewWidth, mPreviewHeight);
		if (preview != null)
		{
			params.setPreviewSize(preview.width, preview.height);
		}
		Camera.Size picture = closest(params.getSupportedPictureSizes(), mPictureWidth, mPictureHeight);
		if (picture != null)
		{
			params.setPictureSize(picture.width, picture.height);
		}
		List<String> flashModes = params.getSupportedFlashModes();
		if (flashModes != null && flashModes.contains(mFlashMode))
		{
			params.setFlashMode(mFlashMode);
		}
		params.setRotation(mPictureDegree);
		applyFocusMode(params, false);
		mCamera.setParameters(params);
		mCamera.setDisplayOrientation(mPreviewDegree);
	}

	private void applyFocusMode(Camera.Parameters params, boolean set)
	{
		List<String> modes = params.getSupportedFocusModes();
		// With auto focus on, the camera focuses by itself in continuous-picture mode; with it
		// off, the camera focuses only when autoFocus is called.
		String mode = mAutoFocus ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : Camera.Parameters.FOCUS_MODE_AUTO;
		if (modes != null && modes.contains(mode))
		{
			params.setFocusMode(mode);
			if (set)
			{
				mCamera.setParameters(params);
			}
		}
	}

	/**
	 * The supported size nearest in area to the wanted one, among those of the nearest aspect.
	 */
	private static Camera.Size closest(List<Camera.Size> sizes, int width, int height)
	{
		if (sizes == null || sizes.isEmpty())
		{
			return null;
		}
		Camera.Size best = null;
		float ratio = width / (float) height;
		float bestScore = Float.MAX_VALUE;
		for (Camera.Size size : sizes)
		{
			// The aspect difference is scaled up by a million and the area difference divided by a
			// million, so aspect decides and area only separates near ties. For 1280x720,
			// 1920x1080 scores 0 + 1,152,000 / 1e6 = 1.152, while 1280x960 scores about 444,444.
			// On an exact tie the first size met wins.
			float score = Math.abs(size.width / (float) size.height - ratio) * 1000000f
					+ Math.abs(size.width * size.height - width * height) / 1000000f;
			if (score < bestScore)
			{
				bestScore = score;
				best = size;
			}
		}
		return best;
	}

	private ArrayList<Camera.Area> areaAt(float x, float y, float ratio)
	{
		// camera areas run from -1000 to 1000 over the preview
		int half = (int) (100 * ratio);
		// A 90 or 270 degree preview shows the long side upright, so the view's width is the short
		// preview side.
		boolean turned = mPreviewDegree % 180 != 0;
		float viewWidth = turned ? mPreviewHeight : mPreviewWidth;
		float viewHeight = turned ? mPreviewWidth : mPreviewHeight;
		// View pixels map linearly onto -1000..1000. With a 90 degree preview of 1280x720, a touch
		// at (360, 640) becomes (0, 0), the centre.
		int vx = (int) (x / viewWidth * 2000 - 1000);
		int vy = (int) (y / viewHeight * 2000 - 1000);
		// the view shows the sensor turned by the display degree; turn the point back
		int cx, cy;
		// At 90 degrees, the view's top-right corner (720, 0) gives vx 1000 and vy -1000, so cx =
		// -1000 and cy = -1000.
		switch (mPreviewDegree)
		{
			case 90:
				cx = vy;
				cy = -vx;
				break;
			case 180:
				cx = -vx;
				cy = -vy;
				break;
			case 270:
				cx = -vy;
				cy = vx;
				break;
			default:
				cx = vx;
				cy = vy;
				break;
		}
		// Each edge is clamped on its own, so near the border the square shrinks instead of
		// moving. At (-1000, -1000) with half 100 it becomes (-1000, -1000, -900, -900). Weight
		// 1000 is the highest the camera accepts.
		Rect rect = new Rect(clamp(cx - half), clamp(cy - half), clamp(cx + half), clamp(cy + half));
		ArrayList<Camera.Area> areas = new ArrayList<>();
		areas.add(new Camera.Area(rect, 1000));
		return areas;
	}

	private static int clamp(int v)
	{
		return Math.max(-1000, Math.min(1000, v));
	}

	public void startPreview()
	{
		if (mCamera == null || mSurface == null)
		{
			return;
		}
		try
		{
			SurfaceTexture texture = mSurface.getSurfaceTexture();
			// A SurfaceTexture is preferred over a SurfaceHolder; with neither, the preview is
			// started without a target.
			if (texture != null)
			{
				mCamera.setPreviewTexture(texture);
			}
			else if (mSurface.getSurfaceHolder() != null)
			{
				mCamera.setPreviewDisplay(mSurface.getSurfaceHolder());
			}
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
			// Set only after startPreview returns; a throw leaves it false and reports error 3
			// with the camera.
			mPreviewing = true;
		}
		catch (Exception e)
		{
			mPreviewing = false;
			// 3: the preview can't be started
			if (mCameraAllCallback != null)
			{
				mCameraAllCallback.onError(3, mCamera);
			}
		}
	}

	private void stopPreview()
	{
		if (mCamera != null && mPreviewing)
		{
			// The frame callback is cleared before the stop, and mPreviewing is cleared even when
			// no preview ran.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
		}
		mPreviewing = false;
	}

	private void restartPreview()
	{
		stopPreview();
		applyParameters();
		startPreview();
	}

	private void releaseCamera()
	{
		if (mCamera != null)
		{
			stopPreview();
			mCamera.release();
			mCamera = null;
			if (mCameraCallback != null)
			{
				mCameraCallback.onCameraClose();
			}
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		if (mCameraAllCallback != null)
		{
			mCameraAllCallback.onPreviewFrame(data, camera);
		}
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera)
	{
		// A focus result drops the forced cancel that autoFocus queued.
		mHandler.removeMessages(CameraHandler.MSG_I_CANCEL_FOCUS);
		if (mCameraAllCallback != null)
		{
			mCameraAllCallback.onAutoFocus(success, camera);
		}
	}

	@Override
	public void onError(int error, Camera camera)
	{
		if (mCameraAllCallback != null)
		{
			mCameraAllCallback.onError(error, camera);
		}
	}

	@Override
	public void onShutter()
	{
		if (mCameraAllCallback != null)
		{
			mCameraAllCallback.onShutter();
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera)
	{
		if (mCameraAllCallback != null)
		{
			mCameraAllCallback.onPictureTaken(data, camera);
		}
	}
}
