package app.listener;

/**
 * The camera's auto-focus result, inherited by PlayerListener.
 */
public interface BoolListener {
    /**
     * Whether the auto-focus succeeded.
     */
    void onAutoFocus(boolean success);
}
