package app.listener;

/**
 * Delivers a byte array. It is registered through ListenerRegistry.addDataListener.
 */
public interface ByteArrayListener {
    void onDataReceived(byte[] data);
}
