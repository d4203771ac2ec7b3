/*
 * Runs submitted Runnables on one shared pool, created on first use. The SynchronousQueue holds no
 * tasks, so each task goes to an idle thread or to a new one. Five core threads are kept, and
 * extra threads end after 60 seconds idle.
 */
package com.selvetro.joopic.sharealbumv2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtil {

    private static ExecutorService mExecutorService;

    private static synchronized ExecutorService getThreadPool() {
        if (mExecutorService == null) {
            mExecutorService =  new ThreadPoolExecutor(5, Integer.MAX_VALUE,
                    60L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>());
        }
        return mExecutorService;
    }
    public static void addThread(Runnable thread) {
        getThreadPool().execute(thread);
    }
}
