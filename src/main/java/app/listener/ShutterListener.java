package app.listener;

/**
 * No-argument callback, inherited by PlayerListener.
 */
public interface ShutterListener {
    void onShutter();
}
