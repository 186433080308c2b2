/*
 * Receives the pool's overall integer percent and a final success flag.
 */
package task.pool;

public interface ProgressListener {
    void onProgress(int progress);
    void onComplete(boolean success);
}
