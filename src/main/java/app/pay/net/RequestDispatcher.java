/*
 * Runs HttpRequests on one shared static thread pool, giving each request a fresh CallbackHandler
 * bound to the main looper so callbacks reach the UI thread.
 */
package app.pay.net;

import android.os.Looper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 请求任务调度中心，提供线程池来执行任务
 */
public final  class RequestDispatcher {
	
	private static int corePoolSize = 8;
	private static int maximumPoolSize = 8 * 8;
	private static int keepAliveSeconds = 5;
	private static BlockingQueue workQueue = new ArrayBlockingQueue(maximumPoolSize);
	/**
	 * Up to 8 threads start before tasks queue; once 64 are queued the pool grows to 64 threads,
	 * so 128 tasks can be pending before the executor's default policy rejects more.
	 */
	private static ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveSeconds, TimeUnit.SECONDS, workQueue);	
	
	/** 执行任务 */
	public static void execute(HttpRequest request, ResultCallback callback) {
		CallbackHandler handler = new CallbackHandler(callback, Looper.getMainLooper());
		request.setHandler(handler);
		executor.execute(request);
	}
}
