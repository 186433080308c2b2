package app.listener;

/**
 * Camera open and close callbacks (each passed true), registered through
 * ListenerRegistry.addStateListener.
 */
public interface DualBoolListener {
    void onCameraClosed(boolean closed);

    void onCameraOpened(boolean opened);
}
