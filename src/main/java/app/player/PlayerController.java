package app.player;

import android.os.Message;

import java.util.Map;

/**
 * Target of PlayerHandler. Each queued PlayerCommand calls one of these methods on the handler's
 * thread.
 */
public interface PlayerController<CAMERA, PARAMETERS> extends ListenerRegistry {
    void reopenCamera();

    boolean isPreviewing();

    int patchPreviewDegree();

    void setName(String name);

    void start();

    void setAutoExposureLock(boolean lock);

    void setAutoLoopFocus(boolean enabled);

    void prepare();

    void setCameraZoomInOrOut(int zoom);

    void setSilenceOnTaken(boolean silent);

    void setAutoFocus(boolean enabled);

    void takePictureByType(int type);

    boolean setExposureValue(int value);

    int getDisplayRotation();

    int getCurrentCameraId();

    void setRegionSize(int left, int top, int rx);

    void setFlashMode(String flashMode, boolean isDefault);

    void setSurface(SurfaceProvider surface);

    boolean isCameraOpen();

    void switchCamera();

    void setPreviewSize(int width, int height, int type);

    void openCamera(int cameraId);

    void setPictureSize(int width, int height);

    void setRegion(int left, int top, int rx);

    void setFocusAndMeteringArea(float focusX, float focusY, float meteringX, float meteringY, float ratio);

    PlayerHandler getHandler();

    /**
     * Receives messages 1–6 and 16, which the handler forwards unwrapped.
     */
    void processMessage(Message pageIntent);

    Map<Integer, PlayerInfo> getPreviewSizesByPixelCount();


}
