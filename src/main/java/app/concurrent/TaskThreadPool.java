/*
 * Runs tasks like a standard ThreadPoolExecutor and, after each one, posts notices to the main
 * thread. Every task listener hears that a task finished. Every idle listener hears when the
 * finishing worker is the only active one and the queue is empty. Listeners sit in copy-on-write
 * lists, so they can be added from any thread while a worker iterates them.
 */
package app.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskThreadPool extends ThreadPoolExecutor {

    /**
     * An empty list means no finish notification is posted.
     */
    private List<TaskListener> taskListeners = new CopyOnWriteArrayList<>();//线程池监听的队列
    private List<IdleListener> idleListeners = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper explicitly, so the pool can be built on any thread and callbacks
     * still run on the UI thread, after afterExecute has returned.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 与 ThreadPoolExecutor 相同的构造函数
     *
     * @param corePoolSize
     * @param maximumPoolSize
     * @param keepAliveTime   这个参数是一个超时等待时间
     * @param unit
     * @param workQueue
     * @param threadFactory
     * @param handler
     */
    public TaskThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    public void addTaskListener(TaskListener listener) {
        // There is no duplicate check: a listener added twice gets two posts for each finished
        // task.
        taskListeners.add(listener);
    }

    public void addIdleListener(IdleListener listener) {
        idleListeners.add(listener);
    }

    @Override
    protected void afterExecute(final Runnable task, Throwable t) {
        // The Throwable is never inspected, so listeners are notified whether the task completed
        // or threw.
        super.afterExecute(task, t);

        //通知完成任务
        //有任务执行完成，不直接通知，而是交给主线程执行通知
        if (taskListeners != null && taskListeners.size() > 0) {
            for (final TaskListener listener : taskListeners) {
                // Each listener gets its own posted Runnable that captures the finished task, so a
                // slow listener delays the later ones on the main queue but not the worker.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTaskFinished(task);
                    }
                });
            }
        }

        //当工作队列为0-----活动线程为1的时候，说明所有的线程任务已经做完，线程池空闲
        if (getActiveCount() == 1 && getQueue().size() == 0) {
            // afterExecute runs while this worker still counts as active, so a count of 1 with an
            // empty queue means nothing else is running or waiting; an active count of 2, or one
            // queued task, posts nothing.
            if (idleListeners != null && idleListeners.size() > 0) {
                for (final IdleListener idleListener : idleListeners) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            idleListener.onIdle();
                        }
                    });
                }

            }

        }
        }

        public interface TaskListener {
            public void onTaskFinished(Runnable task);
        }

        public interface IdleListener {
            public void onIdle();
        }

    }
