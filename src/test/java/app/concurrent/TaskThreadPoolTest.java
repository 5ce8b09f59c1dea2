/*
 * Checks that the pool reports each finished task, then its idle moment, to listeners on the main
 * thread, in finishing order.
 */
package app.concurrent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The pool tells its listeners, on the main thread, of each finished task and of the moment it is idle. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskThreadPoolTest {

    @Test
    public void listenersHearOfEachFinishedTaskAndOfTheIdlePool() throws Exception {
        // One core thread, at most one thread, and an unbounded queue, so tasks run one at a time
        // in submission order and the abort policy never triggers.
        TaskThreadPool pool = new TaskThreadPool(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                Thread::new, new ThreadPoolExecutor.AbortPolicy());
        final List<String> heard = new ArrayList<>();
        final CountDownLatch secondQueued = new CountDownLatch(1);
        // first blocks until second is queued, so the single worker never runs dry between the two
        // tasks and a single idle report is expected, after both.
        final Runnable first = () -> {
            try {
                secondQueued.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        };
        final Runnable second = () -> { };
        pool.addTaskListener(task -> heard.add(task == first ? "first" : task == second ? "second" : "other"));
        pool.addIdleListener(() -> heard.add("idle"));

        pool.execute(first);
        pool.execute(second);
        secondQueued.countDown();
        pool.shutdown();
        // Listener calls are posted to the main thread, so heard stays empty until the main looper
        // is idled after the pool has terminated.
        pool.awaitTermination(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[first, second, idle]", heard.toString());
    }
}
