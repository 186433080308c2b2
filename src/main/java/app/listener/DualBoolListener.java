package app.listener;

/**
 * Two independent boolean callbacks, registered through ListenerRegistry.addStateListener.
 */
public interface DualBoolListener {
    void onMuteChanged(boolean muted);

    void onFocusChanged(boolean hasFocus);
}
