package app.listener;

/**
 * Delivers a camera preview frame. It is registered through ListenerRegistry.addDataListener.
 */
public interface ByteArrayListener {
    void onPreviewFrame(byte[] data);
}
