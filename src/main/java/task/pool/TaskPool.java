/*
 * Runs a queue of tasks with at most maxThread running at a time and merges their progress into
 * one percentage. start launches the first batch, and each onTaskFinished callback records
 * completion and starts the next queued task. Each task's last reported percent is kept in
 * progressMap, and every change is scaled by the task count and added to the shared total. Tasks
 * call back from their own worker threads, so all bookkeeping is synchronized on the pool.
 */
package task.pool;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务添加管理池：流程是先进入排队的任务队列，调用start()启动开始线程任务（传入管理池作为任务回调，而后onTaskFinished中删除该任务，同时startNext()进入下一个任务），
 * 过程：队列中删除任务、线程池中执行任务，该任务的进度记录在进度Map中，再由这个管理池作speed监听传出
 */
public class TaskPool implements TaskListener {
    /**
     * Tasks are taken from this queue as slots free up.
     */
    private volatile Queue<Task> queue;
    /**
     * Fixed at construction and used as the divisor for progress, so tasks added to the queue
     * later are not counted.
     */
    private volatile int totalTasks;
    private ExecutorService executor;
    private volatile int maxConcurrent;
    private volatile int finishedCount;
    private volatile boolean stopped;
    private volatile float progress;
    /**
     * Holds the started tasks that have not finished yet, so cancelAll can reach them.
     */
    private List<Task> running;
    private ConcurrentHashMap<Task, Integer> progressMap;
    private ProgressListener listener;

    /**
     * 参数：准备去做的任务队列、最大线程量
     */
    public TaskPool(Queue<Task> tasks, int maxThread) {
        totalTasks = tasks.size();//任务总数
        this.queue = tasks;//准备去做的任务队列
        executor = Executors.newFixedThreadPool(maxThread);//指定工作线程数量
        this.maxConcurrent = maxThread;
        running = new ArrayList<>();
        finishedCount = 0;
        progressMap = new ConcurrentHashMap<>();
    }

    /**
     * Each started task is registered in progressMap at 0 before it runs, so its first report is
     * measured from zero.
     */
    private synchronized void startNext() {
        if (isDone())
            return;
        Task task = queue.poll();//从当前维护队列拿到下一个任务
        if (task != null) {
            progressMap.put(task, 0);//它是任务：进度item
            task.setPool(this);//把管理池设为任务回调
            running.add(task);//加进执行队列
            executor.execute(task);//开启线程任务
        }
    }

    /**
     * After this, isDone is always true: no more tasks start, and any task that still finishes
     * reports completion as false.
     */
    public synchronized void cancelAll() {
        stopped = true;//取消所有
        queue.clear();//清空队列
        for (Task task : running)//遍历取消执行中的任务
            task.cancel();
        // shutdown lets tasks already running finish but accepts no new ones.
        executor.shutdown();
        totalTasks = 0;
        finishedCount = 0;
    }

    /**
     * 队列为空或已停止，或所有任务都已完成时返回true
     */
    public synchronized boolean isDone() {
        if (queue == null || stopped)
            return true;
        // For example, with 3 tasks, 2 finished and an empty queue, this returns false until the
        // third finishes.
        return !(finishedCount < totalTasks || !queue.isEmpty());
    }

    public void start() {
        progress = 0;
        // With 5 tasks and 2 threads, two start now, and each completion starts one more.
        int max = Math.min(maxConcurrent, totalTasks);
        for (int i = 0; i < max; i++) {
            startNext();
        }
    }

    public void setOnProgressListener(ProgressListener l) {
        this.listener = l;
    }

    /**
     * 对于当前任务队列，保存他们（每个任务）：当前的进度
     * 进度更新方法，新进度与当前进度之差比任务总数算出占比speed，累加到总进度
     */
    private synchronized void updateProgress(Task task, int newProgress) {
        // Reports from tasks that were never started, or that have already finished, are ignored.
        if (task == null)
            return;
        if (!progressMap.containsKey(task))
            return;
        Integer currentProgress = progressMap.get(task);
        if (currentProgress == null)
            return;
        // With 4 tasks, one moving from 0 to 50 adds 12.5, and finishing adds another 12.5, so
        // each task contributes 25.
        float speed = totalTasks != 0 ? (float) (newProgress - currentProgress.intValue()) / ((float) totalTasks) : 0f;
        addProgress(speed);
        progressMap.put(task, newProgress);
    }

    private synchronized void addProgress(float speed) {
        if (listener != null) {
            // The total only accumulates while a listener is set; it is capped at 100 and
            // truncated when reported, so 37.5 is sent as 37.
            progress += speed;
            if (progress > 100f) {
                progress = 100f;
            }
            listener.onProgress((int) progress);//百分比进度处理传出
        }
    }

    private synchronized void onTaskDone(Task task) {
        finishedCount++;//任务做完了
        running.remove(task);//可运行的任务集删除当前
        progressMap.remove(task);//删除当前任务
        // onComplete is true only when every counted task finished without cancelAll.
        if (listener != null && isDone()) listener.onComplete(!stopped);//全部完成时通知结果，被取消则为失败
        if (isDone()) executor.shutdown();
        // Once isDone is true, startNext returns at once, so nothing starts after shutdown.
        startNext();//启动下一个任务
    }

    @Override
    public void onTaskProgress(Task task, int progress) {
        this.updateProgress(task, progress);//进度更新方法，新进度与当前进度之差比任务总数算出占比speed，累加到总进度
    }

    @Override
    public void onTaskFinished(Task task) {
        // Progress is forced to 100 first, so a task that under-reports still adds its full share
        // before its record is removed.
        this.updateProgress(task, 100);//进度更新方法，新进度与当前进度之差比任务总数算出占比speed，累加到总进度
        this.onTaskDone(task);//删除相关记录，同时startNext()进入下一个任务
    }
}
