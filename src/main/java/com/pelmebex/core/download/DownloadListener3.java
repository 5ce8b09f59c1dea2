/*
 * A process-wide download manager, created lazily as a singleton, that runs DownloadTasks on a
 * fixed thread pool. It keeps registered tasks in a map by task id, so a duplicate id is refused
 * while still registered. Tasks are dropped from the map when onStatusChanged sees status 4, 5 or
 * 6, and the manager hands out sequential ids. It also maps channel keys to app store package
 * names.
 */
package com.pelmebex.core.download;

import com.pelmebex.core.util.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadListener3 {

    /**
     * Counter behind nextTaskId; starts at 0 and only grows.
     */
    private int taskCounter = 0;
    private ExecutorService executor = null;
    /**
     * Read and written only inside the synchronized addTask and onStatusChanged.
     */
    private Map<String, DownloadTask> tasks = null;

    private final HashMap<String, String> channelPackages;


    private DownloadListener3() {
        initialize();
        channelPackages = new HashMap<String, String>();
        channelPackages.put("baidu", "com.baidu.appsearch");
        channelPackages.put("sougou", "com.sougou.appmall");
        channelPackages.put("xiaomi", "com.xiaomi.market");
        channelPackages.put("anzhi", "cn.goapk.market");
        channelPackages.put("wandoujia", "com.wandoujia.phoenix2");
        channelPackages.put("tencent", "com.tencent.android.qqdownloader");
        channelPackages.put("appchina", "com.yingyonghui.market");
        channelPackages.put("mumayi", "com.mumayi.market.ui");
        channelPackages.put("lianxiang", "com.lenovo.leos.appstore");
        channelPackages.put("c360", "com.qihoo.appstore");
        channelPackages.put("jifeng", "com.mappn.gfan");
        channelPackages.put("huawei", "com.huawei.appmarket");
        channelPackages.put("zhongxing", "zte.com.market");
        channelPackages.put("oppo", "com.oppo.market");
        channelPackages.put("jili", "com.gionee.aora.market");
        channelPackages.put("vivo", "com.bbk.appstore");
        channelPackages.put("yingyonghui", "com.tencent.qqpimsecure");
        channelPackages.put("uc", "com.uc.appstore");
        channelPackages.put("leshi", "com.letv.tvos.appstore");
    }

    private static DownloadListener3 instance;

    /**
     * Creates the instance on the first call, checking again inside the class lock so that two
     * racing first calls construct it only once.
     */
    public static DownloadListener3 getInstance() {
        if (instance == null) {
            synchronized (DownloadListener3.class) {
                if (instance == null) {
                    instance = new DownloadListener3();
                }
            }
        }
        return instance;
    }

    //初始化公共参数
    private void initialize() {
        // The pool size is twice the processor count plus one, e.g. 9 threads on 4 processors.
        int processorsImpl = Runtime.getRuntime().availableProcessors() * 2 + 1;
        executor = Executors.newFixedThreadPool(processorsImpl);
        tasks = new HashMap<String, DownloadTask>();
    }

    /**
     * Returns an empty string, never null, for an unknown or null channel.
     */
    public String getPackageForChannel(String channel){
        final String packageName = channelPackages.get(channel);
        return packageName == null ? "" : packageName;
    }


    /**
     * Returns true without submitting when a task with the same id is registered and its status is
     * anything but 3. Otherwise it replaces any entry, makes this manager the task's listener,
     * resets the status to 0, adds the optional listener, submits the task and returns false.
     */
    public synchronized boolean addTask(DownloadTask task, DownloadListener2 listener) {
        DownloadTask downloadTask = tasks.get(task.getTaskId());
        if (downloadTask != null) {
            if (downloadTask.getStatus() != 3L) {
                Logger.logDebug("DownloadManager", "task already exists！");
                return true;
            }
        }
        task.setListener(this);
        tasks.put(task.getTaskId(), task);
        //重置当前状态
        task.setStatus(0);
        if (listener != null) {
            task.addListener(listener);
        }
        executor.submit(task);
        return false;
    }
    /**
     * 删除任务，仅当状态为 5、4 或 6 时移除，否则不做处理
     */
    public synchronized void onStatusChanged(DownloadTask task) {
        // Tasks in any other status stay registered, so a new addTask with the same id is refused
        // unless that status is 3.
        String taskId = task.getTaskId();
        if (task.getStatus() == 5L
                || task.getStatus() == 4L
                || task.getStatus() == 6L) {
            tasks.remove(taskId);
        }
    }

    public boolean enqueueDownload(DownloadTask task) {
        return addTask(task, null);
    }

    /**
     * Synchronized so concurrent callers never get the same value; ids run 0, 1, 2 and so on.
     */
    public synchronized int nextTaskId() {
        return taskCounter++;
    }
}
