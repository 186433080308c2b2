package app.listener;

/**
 * Generic single-value callback. PlayerHandler.requestPatchPreviewDegree delivers the patched preview degree through it.
 */
public interface ValueListener<T> {
    void onValue(T value);
}
