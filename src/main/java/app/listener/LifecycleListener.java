package app.listener;

/**
 * Prepared and release notifications, neither taking arguments.
 */
public interface LifecycleListener {
    void onPrepared2();

    void onRelease();
}
