package app.listener;

/**
 * Delivers a taken picture's bytes together with its width and height.
 */
public interface BufferListener {
    void onPictureTaken(byte[] data, int width, int height);
}
