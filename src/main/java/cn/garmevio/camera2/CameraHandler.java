/*
 * Moves camera commands onto the looper this handler is bound to by wrapping each call in a
 * CameraRunnable tagged with a message code, then runs it against a weakly held CameraThread.
 * Until a surface has been set, sendMsg parks tasks in a list instead of posting them. The
 * MSG_SET_CAMERA_SURFACE task marks the surface ready, posts the orientation-listener setup and,
 * if tasks are waiting, posts MSG_I_WAIT_UNTIL_SURFACE_READY to run them in the order they were
 * sent. Internal codes go to the thread's handleInternalMsg. After quitThread or clearAll, new
 * tasks are dropped.
 */
package cn.garmevio.camera2;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CameraHandler extends Handler
{
	private static final String TAG = "vvv CameraHandler";
	public final boolean mIsDebug = false;

	/**
	 * Held weakly so the handler does not keep the camera thread reachable; once it is cleared or
	 * collected, every message is ignored and handleMessageHasReturn returns false.
	 */
	private WeakReference<CameraThread> mWeakCamera;
	/**
	 * Tasks held back while no surface is set. Created lazily on the first park, emptied when
	 * MSG_I_WAIT_UNTIL_SURFACE_READY is handled, and discarded without running by clearAll.
	 */
	private ArrayList<Message> mMessageQueueList;
	/**
	 * Set by quitThread and clearAll; afterwards sendMsg discards every runnable. Nothing in this
	 * class sets it back to false.
	 */
	private boolean mIsQuitThread;
	/**
	 * Becomes true only inside the MSG_SET_CAMERA_SURFACE branch, under this handler's monitor,
	 * which is the same lock sendMsg holds while it decides whether to park.
	 */
	private boolean mSurfaceIsReady;

	/**
	 * Command codes. Each one names the CameraThread call its CameraRunnable makes, and all of
	 * them are dispatched by the same branch: run the task, and for the surface code also unlock
	 * parked work.
	 */
	public static final int MSG_OPEN_CAMERA = 80;
	public static final int MSG_OPEN_CAMERA_BY_ID = 81;
	public static final int MSG_REOPEN_CAMERA = 82;
	public static final int MSG_SWITCH_CAMERA = 83;
	public static final int MSG_SET_PREVIEW_SIZE_WITH_TYPE = 84;
	public static final int MSG_SET_PREVIEW_SIZE = 85;
	public static final int MSG_SET_PICTURE_SIZE_WITH_TYPE = 86;
	public static final int MSG_SET_PICTURE_SIZE = 87;
	public static final int MSG_SET_PREVIEW_AND_PICTURE_SIZE = 88;
	public static final int MSG_PATCH_PREVIEW_AND_PICTURE_DEGREE = 89;
	public static final int MSG_SET_PREVIEW_ORIENTATION = 96;
	public static final int MSG_SET_PICTURE_ORIENTATION = 97;
	public static final int MSG_TAKE_PICTURE_BY_TYPE = 98;
	public static final int MSG_SURFACE_VIEW_CREATE = 101;
	public static final int MSG_SURFACE_VIEW_CHANGE = 102;
	public static final int MSG_SURFACE_VIEW_DESTROY = 103;
	public static final int MSG_SET_CAMERA_ZOOM_IN_OR_OUT = 104;
	public static final int MSG_SET_CAMERA_ZOOM = 105;
	public static final int MSG_SET_AUTO_FOCUS = 112;
	public static final int MSG_SET_AUTO_LOOP_FOCUS = 113;
	public static final int MSG_SET_FOCUS_AND_METERING_AREA = 114;
	public static final int MSG_SET_FOCUS_ON_TOUCH = 115;
	public static final int MSG_JUST_DO_FOCUS = 116;
	public static final int MSG_AUTO_FOCUS = 117;
	public static final int MSG_SET_FLASH_MODE = 118;
	public static final int MSG_SET_AUTO_EXPOSURE_LOCK = 119;
	public static final int MSG_SET_EXPOSURE_VALUE = 120;
	public static final int MSG_SET_ORIENTATION_EVENT_LISTENER_ENABLE = 121;
	public static final int MSG_SET_CAMERA_SURFACE = 128;
	public static final int MSG_SET_PREVIEW_CALLBACK = 129;
	public static final int MSG_SET_ORIENTATION_CHANGE_LISTENER = 130;
	public static final int MSG_SET_CAMERA_ALL_CALLBACK = 131;
	public static final int MSG_SET_SILENCE_ON_TAKEN = 132;
	public static final int MSG_PATCH_PREVIEW_DEGREE = 133;
	public static final int MSG_PATCH_PICTURE_DEGREE = 134;
	/**
	 * Internal codes: the first six are forwarded to CameraThread.handleInternalMsg, while
	 * MSG_I_WAIT_UNTIL_SURFACE_READY and MSG_I_RUNNABLE_TASK are handled in this class.
	 */
	public static final int MSG_I_REQUEST_VIEW = 1;
	public static final int MSG_I_CANCEL_FOCUS = 2;
	public static final int MSG_I_LOOP_FOCUS = 3;
	public static final int MSG_I_RESUME_LOOP_FOCUS = 4;
	public static final int MSG_I_INIT_ORIENTATION_EVENT_LISTENER = 5;
	public static final int MSG_I_QUIT_THREAD = 16;
	public static final int MSG_I_WAIT_UNTIL_SURFACE_READY = 17;
	public static final int MSG_I_RUNNABLE_TASK = 32;

	/**
	 * Starts neither quit nor ready, so every task except the surface one is parked until
	 * setCameraSurface's task runs.
	 */
	public CameraHandler(CameraThread camera)
	{
		mWeakCamera = new WeakReference<>(camera);
		mIsQuitThread = false;
		mSurfaceIsReady = false;
	}

	/**
	 * Returns null after clearAll or once the thread object has been collected.
	 */
	public CameraThread getCamera()
	{
		return mWeakCamera == null ? null : mWeakCamera.get();
	}

	/**
	 * Marks the handler quit, forgets the ready state, drops parked tasks without running them and
	 * releases the camera. Messages already in the looper are not removed, but they find no camera
	 * and are ignored.
	 */
	public void clearAll()
	{
		mSurfaceIsReady = false;
		mIsQuitThread = true;
		if (mMessageQueueList != null)
		{
			mMessageQueueList.clear();
			mMessageQueueList = null;
		}
		mWeakCamera = null;
	}

	@Override
	public void handleMessage(Message msg)
	{
		handleMessageHasReturn(msg);
	}

	/**
	 * Returns true when a camera was available and the code is known, and false for unknown codes
	 * or when the camera is gone. handleMessage discards the result.
	 */
	public boolean handleMessageHasReturn(Message msg)
	{
		// Resolved once per message; if it is null, no branch runs at all.
		CameraThread camera = getCamera();
		if (camera != null)
		{
			switch (msg.what)
			{
			case MSG_I_REQUEST_VIEW:
			case MSG_I_CANCEL_FOCUS:
			case MSG_I_LOOP_FOCUS:
			case MSG_I_RESUME_LOOP_FOCUS:
			case MSG_I_INIT_ORIENTATION_EVENT_LISTENER:
			case MSG_I_QUIT_THREAD:
			{
				camera.handleInternalMsg(msg);
				return true;
			}
			// Generic tasks from the public sendMsg overloads. A message without a CameraRunnable
			// is consumed silently.
			case MSG_I_RUNNABLE_TASK:
			{
				if (msg.obj != null && msg.obj instanceof CameraRunnable)
				{
					((CameraRunnable) msg.obj).run(camera);
				}
				return true;
			}
			case MSG_I_WAIT_UNTIL_SURFACE_READY:
			{
				// run everything that was queued before the surface became ready
				if (mMessageQueueList != null && !mMessageQueueList.isEmpty())
				{
					// Runs on the handler thread in insertion order. By now the ready flag is
					// true, so sendMsg posts new tasks instead of adding to this list while it is
					// iterated.
					for (Message msgObj : mMessageQueueList)
					{
						if (msgObj != null && msgObj.obj != null && msgObj.obj instanceof CameraRunnable)
						{
							((CameraRunnable) msgObj.obj).run(camera);
						}
					}
					// Cleared after the loop so a second drain message cannot run the same tasks
					// twice.
					mMessageQueueList.clear();
				}
				return true;
			}
			case MSG_OPEN_CAMERA:
			case MSG_OPEN_CAMERA_BY_ID:
			case MSG_REOPEN_CAMERA:
			case MSG_SWITCH_CAMERA:
			case MSG_SET_PREVIEW_SIZE_WITH_TYPE:
			case MSG_SET_PREVIEW_SIZE:
			case MSG_SET_PICTURE_SIZE_WITH_TYPE:
			case MSG_SET_PICTURE_SIZE:
			case MSG_SET_PREVIEW_AND_PICTURE_SIZE:
			case MSG_PATCH_PREVIEW_AND_PICTURE_DEGREE:
			case MSG_SET_PREVIEW_ORIENTATION:
			case MSG_SET_PICTURE_ORIENTATION:
			case MSG_TAKE_PICTURE_BY_TYPE:
			case MSG_SURFACE_VIEW_CREATE:
			case MSG_SURFACE_VIEW_CHANGE:
			case MSG_SURFACE_VIEW_DESTROY:
			case MSG_SET_CAMERA_ZOOM_IN_OR_OUT:
			case MSG_SET_CAMERA_ZOOM:
			case MSG_SET_AUTO_FOCUS:
			case MSG_SET_AUTO_LOOP_FOCUS:
			case MSG_SET_FOCUS_AND_METERING_AREA:
			case MSG_SET_FOCUS_ON_TOUCH:
			case MSG_JUST_DO_FOCUS:
			case MSG_AUTO_FOCUS:
			case MSG_SET_FLASH_MODE:
			case MSG_SET_AUTO_EXPOSURE_LOCK:
			case MSG_SET_EXPOSURE_VALUE:
			case MSG_SET_ORIENTATION_EVENT_LISTENER_ENABLE:
			case MSG_SET_CAMERA_SURFACE:
			case MSG_SET_PREVIEW_CALLBACK:
			case MSG_SET_ORIENTATION_CHANGE_LISTENER:
			case MSG_SET_CAMERA_ALL_CALLBACK:
			case MSG_SET_SILENCE_ON_TAKEN:
			case MSG_PATCH_PREVIEW_DEGREE:
			case MSG_PATCH_PICTURE_DEGREE:
			{
				// The surface task runs before the ready flag is set, so the camera already has
				// its surface when any parked task runs.
				if (msg.obj != null && msg.obj instanceof CameraRunnable)
				{
					((CameraRunnable) msg.obj).run(camera);
				}
				// Setting the flag under the same lock as sendMsg means a concurrent send either
				// parks first, and is then seen by the isEmpty check, or posts directly
				// afterwards. Example: if openCamera and then setPreviewSize are called before a
				// surface exists, both are parked; when this runs, the orientation-listener
				// message is posted first, and then the drain runs the open and the size change in
				// that order.
				if (msg.what == MSG_SET_CAMERA_SURFACE)
				{
					synchronized (this)
					{
						mSurfaceIsReady = true;
						sendEmptyMessage(MSG_I_INIT_ORIENTATION_EVENT_LISTENER);
						if (mMessageQueueList != null && !mMessageQueueList.isEmpty())
						{
							sendEmptyMessage(MSG_I_WAIT_UNTIL_SURFACE_READY);
						}
					}
				}
				return true;
			}
			// Unknown codes fall through to return false.
			default:
			{
				break;
			}
			}
		}
		return false;
	}

	/**
	 * Cancels only the first four internal codes still pending in the looper. Command tasks and
	 * the quit, orientation and drain messages are left in place.
	 */
	public void removeAllMsg()
	{
		removeMessages(MSG_I_REQUEST_VIEW);
		removeMessages(MSG_I_CANCEL_FOCUS);
		removeMessages(MSG_I_LOOP_FOCUS);
		removeMessages(MSG_I_RESUME_LOOP_FOCUS);
	}

	/**
	 * Null runnables and anything sent after quit are dropped. Before the surface is ready, every
	 * code except MSG_SET_CAMERA_SURFACE is parked and its delay is discarded, so a delayed task
	 * sent early runs as soon as the drain happens. After that, the task is posted with the given
	 * delay in milliseconds.
	 */
	private synchronized void sendMsg(int msgWhat, CameraRunnable runnable, int delay)
	{
		if (mIsQuitThread)
		{
		}
		if (runnable != null && !mIsQuitThread)
		{
			// until the surface is set, tasks are kept and run later in order
			if (!mSurfaceIsReady && msgWhat != MSG_SET_CAMERA_SURFACE)
			{
				if (mMessageQueueList == null)
				{
					mMessageQueueList = new ArrayList<>();
				}
				mMessageQueueList.add(obtainMessage(msgWhat, runnable));
			}
			else
			{
				sendMessageDelayed(obtainMessage(msgWhat, runnable), delay);
			}
		}
	}

	private void sendMsg(int msgWhat, CameraRunnable runnable)
	{
		sendMsg(msgWhat, runnable, 0);
	}

	/**
	 * Public entry for arbitrary work: the task runs as MSG_I_RUNNABLE_TASK on the handler thread
	 * after delay milliseconds, under the same parking and quit rules.
	 */
	public void sendMsg(CameraRunnable runnable, int delay)
	{
		sendMsg(MSG_I_RUNNABLE_TASK, runnable, delay);
	}

	public void sendMsg(CameraRunnable runnable)
	{
		sendMsg(MSG_I_RUNNABLE_TASK, runnable);
	}

	/**
	 * Shorthand that also asks for the looper to quit.
	 */
	public void quitThread(boolean releaseSurface)
	{
		quitThread(true, releaseSurface);
	}

	/**
	 * Sets the quit flag before posting, so later tasks are dropped while tasks already posted
	 * with no delay run before the quit message. This message bypasses sendMsg and is never
	 * parked. arg1 and arg2 carry the two flags as 1 or 0 for handleInternalMsg.
	 */
	public void quitThread(boolean quitLooper, boolean releaseSurface)
	{
		mIsQuitThread = true;
		sendMessage(obtainMessage(MSG_I_QUIT_THREAD, ( quitLooper ? 1 : 0 ), ( releaseSurface ? 1 : 0 )));
	}

	/**
	 * Sends only while the surface is not ready, and a null surface is ignored. This code is
	 * exempt from parking, so the task is posted directly. Calls made after its task has run are
	 * ignored, and only clearAll resets the flag, which also blocks every later send.
	 */
	public void setCameraSurface(final CameraSurface surface)
	{
		if (!mSurfaceIsReady && surface != null)
		{
			sendMsg(MSG_SET_CAMERA_SURFACE, new CameraRunnable()
			{
				@Override
				void run(CameraThread camera)
				{
					camera.setCameraSurface(surface);
				}
			});
		}
	}

	public void openCamera()
	{
		sendMsg(MSG_OPEN_CAMERA, new CameraRunnable()
		{
			@Override
			public void run(CameraThread camera)
			{
				camera.openCamera();
			}
		});
	}

	public void openCamera(final int cameraId)
	{
		sendMsg(MSG_OPEN_CAMERA_BY_ID, new CameraRunnable()
		{
			@Override
			public void run(CameraThread camera)
			{
				camera.openCamera(cameraId);
			}
		});
	}

	public void reopenCamera()
	{
		sendMsg(MSG_REOPEN_CAMERA, new CameraRunnable()
		{
			@Override
			public void run(CameraThread camera)
			{
				camera.reopenCamera();
			}
		});
	}

	public void switchCamera()
	{
		sendMsg(MSG_SWITCH_CAMERA, new CameraRunnable()
		{
			@Override
			public void run(CameraThread camera)
			{
				camera.switchCamera();
			}
		});
	}

	public void setPreviewSize(final int width, final int height, final int sizeType)
	{
		sendMsg(MSG_SET_PREVIEW_SIZE_WITH_TYPE, new CameraRunnable()
		{
			@Override
			public void run(CameraThread camera)
			{
				camera.setPreviewSize(width, height, sizeType);
			}
		});
	}

	public void setPreviewSize(final int width, final int height)
	{
		sendMsg(MSG_SET_PREVIEW_SIZE, new CameraRunnable()
		{
			@Override
			public void run(CameraThread camera)
			{
				camera.setPreviewSize(width, height);
			}
		});
	}

	public void setPictureSize(final int width, final int height)
	{
		sendMsg(MSG_SET_PICTURE_SIZE, new CameraRunnable()
		{
			@Override
			public void run(CameraThread camera)
			{
				camera.setPictureSize(width, height);
			}
		});
	}

	public void setPreviewAndPictureSize(final int width, final int height)
	{
		sendMsg(MSG_SET_PREVIEW_AND_PICTURE_SIZE, new CameraRunnable()
		{
			@Override
			public void run(CameraThread camera)
			{
				camera.setPreviewAndPictureSize(width, height);
			}
		});
	}

	/**
	 * The degree returned by the camera reaches the callback on the handler thread, not on the
	 * caller's; with a null callback it is discarded.
	 */
	public void patchPreviewDegree(ResultCallback<Integer> callback)
	{
		sendMsg(MSG_PATCH_PREVIEW_DEGREE, new CameraRunnable(callback)
		{
			@Override
			public void run(CameraThread camera)
			{
				int degree = camera.patchPreviewDegree();
				if (mResultCallback != null)
				{
					mResultCallback.onCallback(degree);
				}
			}
		});
	}

	/**
	 * Same delivery as patchPreviewDegree, using the picture degree.
	 */
	public void patchPictureDegree(ResultCallback<Integer> callback)
	{
		sendMsg(MSG_PATCH_PICTURE_DEGREE, new CameraRunnable(callback)
		{
			@Override
			public void run(CameraThread camera)
			{
				int degree = camera.patchPictureDegree();
				if (mResultCallback != null)
				{
					mResultCallback.onCallback(degree);
				}
			}
		});
	}

	public void patchPreviewAndPictureDegree()
	{
		sendMsg(MSG_PATCH_PREVIEW_AND_PICTURE_DEGREE, new CameraRunnable()
		{
			@Override
			public void run(CameraThread camera)
			{
				camera.patchPreviewAndPictureDegree();
			}
		});
	}

	public void setPreviewOrientation(final int orientation)
	{
		sendMsg(MSG_SET_PREVIEW_ORIENTATION, new CameraRunnable()
		{
			@Override
			public void run(CameraThread camera)
			{
				camera.setPreviewOrientation(orientation);
			}
		});
	}

	public void setPictureOrientation(final int orientation)
	{
		sendMsg(MSG_SET_PICTURE_ORIENTATION, new CameraRunnable()
		{
			@Override
			public void run(CameraThread camera)
			{
				camera.setPictureOrientation(orientation);
			}
		});
	}

	public void takePictureByType(final int type)
	{
		sendMsg(MSG_TAKE_PICTURE_BY_TYPE, new CameraRunnable()
		{
			@Override
			public void run(CameraThread camera)
			{
				camera.takePictureByType(type);
			}
		});
	}

	/**
	 * The three shortcuts pass fixed type codes 0, 3 and 2 unchanged; their meaning is decided by
	 * CameraThread.takePictureByType.
	 */
	public void takePicture()
	{
		takePictureByType(0);
	}

	public void takeOnePicture()
	{
		takePictureByType(3);
	}

	public void takeOnePicture2()
	{
		takePictureByType(2);
	}

	/**
	 * Surface view lifecycle notifications are parked like any other task, so ones sent before
	 * setCameraSurface run only after the surface task.
	 */
	public void onSurfaceViewCreate()
	{
		sendMsg(MSG_SURFACE_VIEW_CREATE, new CameraRunnable()
		{
			@Override
			public void run(CameraThread camera)
			{
				camera.onSurfaceViewCreate();
			}
		});
	}

	public void onSurfaceViewChange()
	{
		sendMsg(MSG_SURFACE_VIEW_CHANGE, new CameraRunnable()
		{
			@Override
			public void run(CameraThread camera)
			{
				camera.onSurfaceViewChange();
			}
		});
	}

	public void onSurfaceViewDestroy()
	{
		sendMsg(MSG_SURFACE_VIEW_DESTROY, new CameraRunnable()
		{
			@Override
			public void run(CameraThread camera)
			{
				camera.onSurfaceViewDestroy();
			}
		});
	}

	public void setCameraZoomInOrOut(final int inOrOut)
	{
		sendMsg(MSG_SET_CAMERA_ZOOM_IN_OR_OUT, new CameraRunnable()
		{
			@Override
			public void run(CameraThread camera)
			{
				camera.setCameraZoomInOrOut(inOrOut);
			}
		});
	}

	public void setCameraZoom(final int value)
	{
		sendMsg(MSG_SET_CAMERA_ZOOM, new CameraRunnable()
		{
			@Override
			public void run(CameraThread camera)
			{
				camera.setCameraZoom(value);
			}
		});
	}

	public void setAutoFocus(final boolean focus)
	{
		sendMsg(MSG_SET_AUTO_FOCUS, new CameraRunnable()
		{
			@Override
			public void run(CameraThread camera)
			{
				camera.setAutoFocus(focus);
			}
		});
	}

	public void setAutoLoopFocus(final boolean loopFocus)
	{
		sendMsg(MSG_SET_AUTO_LOOP_FOCUS, new CameraRunnable()
		{
			@Override
			public void run(CameraThread camera)
			{
				camera.setAutoLoopFocus(loopFocus);
			}
		});
	}

	/**
	 * Uses a ratio of 1.0f.
	 */
	public void setFocusAndMeteringArea(final float focusX, final float focusY, final float meteringX, final float meteringY)
	{
		setFocusAndMeteringArea(focusX, focusY, meteringX, meteringY, 1.0f);
	}

	public void setFocusAndMeteringArea(final float focusX, final float focusY, final float meteringX, final float meteringY, final float ratio)
	{
		sendMsg(MSG_SET_FOCUS_AND_METERING_AREA, new CameraRunnable()
		{
			@Override
			public void run(CameraThread camera)
			{
				camera.setFocusAndMeteringArea(focusX, focusY, meteringX, meteringY, ratio);
			}
		});
	}

	/**
	 * Uses a ratio of 1.0f.
	 */
	public void setFocusOnTouch(final MotionEvent event)
	{
		setFocusOnTouch(event, 1.0f);
	}

	/**
	 * A copy of the event is read when the task runs, which can be much later if the surface is
	 * not ready yet.
	 */
	public void setFocusOnTouch(final MotionEvent event, final float ratio)
	{
		// A null event stays null and is passed on as null.
		final MotionEvent eventCopy = event == null ? null : MotionEvent.obtain(event);
		sendMsg(MSG_SET_FOCUS_ON_TOUCH, new CameraRunnable()
		{
			@Override
			public void run(CameraThread camera)
			{
				camera.setFocusOnTouch(eventCopy, ratio);
			}
		});
	}

	public void justDoFocus()
	{
		sendMsg(MSG_JUST_DO_FOCUS, new CameraRunnable()
		{
			@Override
			public void run(CameraThread camera)
			{
				camera.justDoFocus();
			}
		});
	}

	public void autoFocus(final boolean focus)
	{
		sendMsg(MSG_AUTO_FOCUS, new CameraRunnable()
		{
			@Override
			public void run(CameraThread camera)
			{
				camera.autoFocus(focus);
			}
		});
	}

	/**
	 * Uses force = false.
	 */
	public void setFlashMode(final String flashMode)
	{
		setFlashMode(flashMode, false);
	}

	public void setFlashMode(final String flashMode, final boolean force)
	{
		sendMsg(MSG_SET_FLASH_MODE, new CameraRunnable()
		{
			@Override
			public void run(CameraThread camera)
			{
				camera.setFlashMode(flashMode, force);
			}
		});
	}

	public void setAutoExposureLock(final boolean lock)
	{
		sendMsg(MSG_SET_AUTO_EXPOSURE_LOCK, new CameraRunnable()
		{
			@Override
			public void run(CameraThread camera)
			{
				camera.setAutoExposureLock(lock);
			}
		});
	}

	/**
	 * Returns true as soon as sendMsg is called, whether the task was posted, parked or dropped;
	 * the camera's own result is discarded. The callback overload reports the real result.
	 */
	public boolean setExposureValue(final int exposureValue)
	{
		sendMsg(MSG_SET_EXPOSURE_VALUE, new CameraRunnable()
		{
			@Override
			public void run(CameraThread camera)
			{
				camera.setExposureValue(exposureValue);
			}
		});
		return true;
	}

	/**
	 * The camera's result reaches the callback on the handler thread. The field is cleared after
	 * delivery, so this task's reference to the callback is released.
	 */
	public void setExposureValue(final int exposureValue, ResultCallback<Boolean> callback)
	{
		sendMsg(MSG_SET_EXPOSURE_VALUE, new CameraRunnable(callback)
		{
			@Override
			public void run(CameraThread camera)
			{
				boolean r = camera.setExposureValue(exposureValue);
				if (mResultCallback != null)
				{
					mResultCallback.onCallback(r);
					mResultCallback = null;
				}
			}
		});
	}

	public void setSilenceOnTaken(final boolean isSilence)
	{
		sendMsg(MSG_SET_SILENCE_ON_TAKEN, new CameraRunnable()
		{
			@Override
			public void run(CameraThread camera)
			{
				camera.setSilenceOnTaken(isSilence);
			}
		});
	}

	public void setOrientationEventListenerEnable(final boolean enable)
	{
		sendMsg(MSG_SET_ORIENTATION_EVENT_LISTENER_ENABLE, new CameraRunnable()
		{
			@Override
			public void run(CameraThread camera)
			{
				camera.setOrientationEventListenerEnable(enable);
			}
		});
	}
}
