package app.listener;

/**
 * Camera open and close notifications, neither taking arguments.
 */
public interface LifecycleListener {
    void onCameraOpen();

    void onCameraClose();
}
