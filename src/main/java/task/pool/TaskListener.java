/*
 * Per-task progress and completion callbacks that TaskPool implements for its tasks.
 */
package task.pool;

public interface TaskListener {
    void onTaskProgress(Task task, int progress);
    void onTaskFinished(Task task);
}
