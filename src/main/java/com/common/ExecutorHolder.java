/*
 * Keeps one shared fixed pool of four worker threads for background jobs. The pool is created
 * lazily by the first getExecutor call on the instance that init creates. getInstance returns null
 * until init has run.
 */
package com.common;

import android.app.Application;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ExecutorHolder {
    private static ExecutorHolder instance;

    private Executor executor;

    public static final ExecutorHolder init(Application application) {
        if (instance == null) {
            instance = new ExecutorHolder();
        }
        return instance;
    }

    public static final ExecutorHolder getInstance() {
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls create only one pool. Later calls return the
     * same executor, and the factory built on those calls goes unused.
     */
    public synchronized Executor getExecutor() {
        ThreadFactory threadFactory = new ThreadFactory() {
            int threadIndex = 0;

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                // Thread names carry an increasing index starting at 0.
                t.setName("global-holder-worker-" + (threadIndex++));
                return t;
            }
        };
        if (executor == null) {
            executor = Executors.newFixedThreadPool(4, threadFactory);
        }
        return executor;
    }
}
