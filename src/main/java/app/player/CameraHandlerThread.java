/*
 * Adapts a camera thread to the PlayerController interface. When the thread's looper is prepared
 * it creates a PlayerHandler for this object. Messages from that handler come back through
 * processMessage into the thread's own message handling. Camera callbacks fan out in a fixed
 * order: first the registered listener lists, then the single lifecycle or player listener. Most
 * other methods forward straight to the thread. The zoom and preview-size getters read the
 * thread's live Camera.Parameters and give null, 0 or false when there are none.
 */
package app.player;

import android.content.Context;
import android.hardware.Camera;
import android.os.Message;

import app.listener.ByteArrayListener;
import app.listener.DualBoolListener;
import app.listener.LifecycleListener;
import app.listener.PlayerListener;
import app.listener.RegionListener;

import cn.garmevio.camera.CameraAllCallback;
import cn.garmevio.camera2.CameraCallback;
import cn.garmevio.camera2.CameraHandler;
import cn.garmevio.camera2.CameraThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The camera thread as a PlayerController: PlayerHandler's commands (by their message ids, the
 * same as CameraHandler's) run the camera calls of CameraThread, and the camera's callbacks go to
 * the page's LifecycleListener and PlayerListener and to the registered data, state and region
 * listeners.
 */
public class CameraHandlerThread implements PlayerController<Camera, Camera.Parameters> {
    private final CameraThread thread;
    /**
     * Created inside onLooperPrepared, so it stays null until start() has run and the thread's
     * looper is prepared.
     */
    private PlayerHandler playerHandler;
    private LifecycleListener lifecycleListener;
    private PlayerListener playerListener;
    /**
     * Starts true and gates only the PlayerListener's copy of each preview frame.
     */
    private boolean previewEnabled = true;
    private final List<ByteArrayListener> dataListeners = new ArrayList<>();
    private final List<DualBoolListener> stateListeners = new ArrayList<>();
    private final List<RegionListener> regionListeners = new ArrayList<>();

    public CameraHandlerThread(Context context) {
        // The thread subclass is only built here; start() is what starts it.
        thread = new CameraThread(context) {
            @Override
            protected void onLooperPrepared() {
                // The handler is assigned under the thread object's lock before the thread's own
                // setup in super.onLooperPrepared runs.
                synchronized (this) {
                    playerHandler = new PlayerHandler(CameraHandlerThread.this);
                }
                super.onLooperPrepared();
            }
        };
        thread.setCameraCallback(new CameraCallback() {
            @Override
            public void onCameraOpen() {
                // State listeners hear of each open before the lifecycle listener does, and the
                // order for close is the same.
                for (DualBoolListener l : stateListeners) {
                    l.onCameraOpened(true);
                }
                if (lifecycleListener != null) {
                    lifecycleListener.onCameraOpen();
                }
            }

            @Override
            public void onCameraClose() {
                for (DualBoolListener l : stateListeners) {
                    l.onCameraClosed(true);
                }
                if (lifecycleListener != null) {
                    lifecycleListener.onCameraClose();
                }
            }
        });
        thread.setCameraAllCallback(new CameraAllCallback() {
            @Override
            public void onScreenOrientationChanged(int layoutOri, int rotateDegree, float preAngle, float curAngle) {
                for (RegionListener l : regionListeners) {
                    l.onScreenOrientationChanged(layoutOri, rotateDegree, preAngle, curAngle);
                }
                if (playerListener != null) {
                    playerListener.onScreenOrientationChanged(layoutOri, rotateDegree, preAngle, curAngle);
                }
            }

            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                // One byte array goes to every data listener and then to the PlayerListener, so
                // all receivers share the same frame data.
                for (ByteArrayListener l : dataListeners) {
                    l.onPreviewFrame(data);
                }
                if (playerListener != null && previewEnabled) {
                    playerListener.onPreviewFrame(data);
                }
            }

            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (playerListener != null) {
                    playerListener.onAutoFocus(success);
                }
            }

            @Override
            public void onError(int error, Camera camera) {
                if (playerListener != null) {
                    playerListener.onCameraError(error);
                }
            }

            @Override
            public void onShutter() {
                if (playerListener != null) {
                    playerListener.onShutter();
                }
            }

            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                if (playerListener != null) {
                    // The size is read from the camera's parameters when the callback runs.
                    // Without a camera the listener gets 0 by 0.
                    Camera.Size size = camera != null ? camera.getParameters().getPictureSize() : null;
                    playerListener.onPictureTaken(data, size != null ? size.width : 0, size != null ? size.height : 0);
                }
            }
        });
    }

    public void setLifecycleListener(LifecycleListener listener) {
        lifecycleListener = listener;
    }

    public void setPlayerListener(PlayerListener listener) {
        playerListener = listener;
    }

    /**
     * A second name for setPlayerListener that sets the same field.
     */
    public void setListener(PlayerListener listener) {
        setPlayerListener(listener);
    }

    /**
     * Whether preview frames reach the PlayerListener; the data listeners always get them.
     */
    public void setPreviewEnabled(boolean enabled) {
        previewEnabled = enabled;
    }

    public void setOrientationEventListenerEnable(boolean enabled) {
        thread.setOrientationEventListenerEnable(enabled);
    }

    @Override
    public void addStateListener(DualBoolListener listener) {
        // Adding null, or a listener already in the list, does nothing, so each listener is called
        // once per event.
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    @Override
    public void addDataListener(ByteArrayListener listener) {
        if (listener != null && !dataListeners.contains(listener)) {
            dataListeners.add(listener);
        }
    }

    @Override
    public void addRegionListener(RegionListener listener) {
        if (listener != null && !regionListeners.contains(listener)) {
            regionListeners.add(listener);
        }
    }

    /**
     * Waits until the thread's handlers exist; call after start().
     */
    @Override
    public void setName(String name) {
        thread.setName(name);
    }

    @Override
    public void start() {
        thread.start();
    }

    @Override
    public void prepare() {
        // The returned handler is discarded, and the call is made only for its effect on the
        // thread.
        thread.getCameraHandler();
    }

    @Override
    public PlayerHandler getHandler() {
        // Calls getCameraHandler before returning playerHandler, which is null until
        // onLooperPrepared has run.
        thread.getCameraHandler();
        return playerHandler;
    }

    public int getCameraId() {
        return thread.getCameraId();
    }

    public String getFlashMode() {
        return thread.getFlashMode();
    }

    public void startPreview() {
        thread.startPreview();
    }

    @Override
    public void processMessage(Message msg) {
        // On the quit message the PlayerHandler is released first, and the message then still goes
        // to the thread like any other.
        if (msg.what == CameraHandler.MSG_I_QUIT_THREAD && playerHandler != null) {
            playerHandler.release();
        }
        thread.handleInternalMsg(msg);
    }

    public boolean isFront() {
        return isFrontCamera();
    }

    public boolean isFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The facing is looked up by id on every call, so it follows whatever id the thread holds
        // now, including after switchCamera.
        Camera.getCameraInfo(thread.getCameraId(), info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public int getCameraType() {
        return 1;
    }

    /**
     * How far the preview is turned beyond the usual quarter turn, in degrees.
     */
    public int getSensorOrientation() {
        return getDisplayRotation();
    }

    public int getMinExposure() {
        return thread.getMinExposureValue();
    }

    public int getMaxExposure() {
        return thread.getMaxExposureValue();
    }

    public int getMinExposureCompensation() {
        return thread.getMinExposureValue();
    }

    public int getMaxExposureCompensation() {
        return thread.getMaxExposureValue();
    }

    public boolean isZoomSupported() {
        Camera.Parameters params = thread.getParameters();
        return params != null && params.isZoomSupported();
    }

    public int getZoom() {
        Camera.Parameters params = thread.getParameters();
        return params == null ? 0 : params.getZoom();
    }

    public int getMaxZoom() {
        Camera.Parameters params = thread.getParameters();
        return params == null ? 0 : params.getMaxZoom();
    }

    /**
     * The supported preview sizes keyed by pixel count, so a frame's size follows from its length.
     */
    public Map<Integer, CameraSize> getPreviewSizes() {
        // Returns null when the thread has no parameters, and callers must check for that.
        Camera.Parameters params = thread.getParameters();
        if (params == null) {
            return null;
        }
        Map<Integer, CameraSize> sizes = new HashMap<>();
        for (Camera.Size size : params.getSupportedPreviewSizes()) {
            CameraSize s = new CameraSize(size.width, size.height);
            // Keyed by width x height, so 1280x720 goes under 921600. Two sizes with the same
            // pixel count keep only the one listed later.
            sizes.put(s.getPixelCount(), s);
        }
        return sizes;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Map<Integer, PlayerInfo> getPreviewSizesByPixelCount() {
        // The raw cast passes the CameraSize map off as PlayerInfo values, which is sound because
        // CameraSize extends PlayerInfo. A null map passes through unchanged.
        return (Map) getPreviewSizes();
    }

    @Override
    public int getCurrentCameraId() {
        return thread.getCameraId();
    }

    @Override
    public int getDisplayRotation() {
        // Removes a quarter turn and wraps the result into 0..359. A preview degree of 90 gives 0,
        // 270 gives 180, and 0 gives (0 - 90 + 360) % 360 = 270.
        return (thread.getPreviewDegree() - 90 + 360) % 360;
    }

    @Override
    public boolean isPreviewing() {
        return thread.isPreviewing();
    }

    @Override
    public boolean isCameraOpen() {
        return thread.isCameraOpen();
    }

    @Override
    public void reopenCamera() {
        thread.reopenCamera();
    }

    @Override
    public void switchCamera() {
        thread.switchCamera();
    }

    @Override
    public int patchPreviewDegree() {
        return thread.patchPreviewDegree();
    }

    @Override
    public void setAutoExposureLock(boolean lock) {
        thread.setAutoExposureLock(lock);
    }

    @Override
    public void setAutoLoopFocus(boolean enabled) {
        thread.setAutoLoopFocus(enabled);
    }

    @Override
    public void setCameraZoomInOrOut(int zoom) {
        thread.setCameraZoomInOrOut(zoom);
    }

    @Override
    public void setSilenceOnTaken(boolean silent) {
        thread.setSilenceOnTaken(silent);
    }

    @Override
    public void setAutoFocus(boolean enabled) {
        thread.setAutoFocus(enabled);
    }

    @Override
    public void takePictureByType(int type) {
        thread.takePictureByType(type);
    }

    @Override
    public boolean setExposureValue(int value) {
        return thread.setExposureValue(value);
    }

    @Override
    public void setRegionSize(int left, int top, int rx) {
        thread.setPictureSize(left, top);
    }

    @Override
    public void setRegion(int left, int top, int rx) {
        thread.setPictureSize(left, top);
    }

    @Override
    public void setFlashMode(String flashMode, boolean isDefault) {
        thread.setFlashMode(flashMode, isDefault);
    }

    @Override
    public void setSurface(SurfaceProvider surface) {
        // A SurfaceTexture is chosen when the provider has both. With neither, the thread's
        // surface is left as it was.
        if (surface.getSurfaceTexture() != null) {
            thread.setCameraSurface(new cn.garmevio.camera2.CameraSurface(surface.getSurfaceTexture()));
        } else if (surface.getSurfaceHolder() != null) {
            thread.setCameraSurface(new cn.garmevio.camera2.CameraSurface(surface.getSurfaceHolder()));
        }
    }

    @Override
    public void setPreviewSize(int width, int height, int type) {
        thread.setPreviewSize(width, height, type);
    }

    @Override
    public void openCamera(int cameraId) {
        thread.openCamera(cameraId);
    }

    @Override
    public void setPictureSize(int width, int height) {
        thread.setPictureSize(width, height);
    }

    @Override
    public void setFocusAndMeteringArea(float focusX, float focusY, float meteringX, float meteringY, float ratio) {
        thread.setFocusAndMeteringArea(focusX, focusY, meteringX, meteringY, ratio);
    }
}
