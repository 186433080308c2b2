/*
 * A cancellable Runnable that reports back to the pool that starts it.
 */
package task.pool;

/**
 * 不同实现的任务
 */
public interface Task extends Runnable{
    void cancel();
    void setPool(TaskListener listener);
    void setTaskListener(ProgressListener listener);
}
