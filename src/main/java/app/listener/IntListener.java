package app.listener;

/**
 * Reports a camera error code.
 */
public interface IntListener {
    void onCameraError(int error);
}
