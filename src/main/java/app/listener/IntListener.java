package app.listener;

/**
 * Reports progress as a single int position.
 */
public interface IntListener {
    void onProgress2(int position);
}
