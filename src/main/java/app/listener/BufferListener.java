package app.listener;

/**
 * Delivers raw bytes together with a size and a sample rate.
 */
public interface BufferListener {
    void onBufferData(byte[] data, int size, int sampleRate);
}
