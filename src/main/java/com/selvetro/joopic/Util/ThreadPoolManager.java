package com.selvetro.joopic.Util;

import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * One fixed-size thread pool per task type. The first getInstance(type, threadCount) for a type
 * creates its pool with threadCount threads; later calls for that type return the same pool.
 */
public class ThreadPoolManager {

    private static final SparseArray<ThreadPoolManager> sManagers = new SparseArray<ThreadPoolManager>();

    private final ExecutorService mExecutor;

    private ThreadPoolManager(int threadCount) {
        mExecutor = Executors.newFixedThreadPool(Math.max(1, threadCount));
    }

    public static ThreadPoolManager getInstance(int type, int threadCount) {
        synchronized (sManagers) {
            ThreadPoolManager manager = sManagers.get(type);
            if (manager == null) {
                manager = new ThreadPoolManager(threadCount);
                sManagers.put(type, manager);
            }
            return manager;
        }
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    public Future<?> submit(Runnable task) {
        return mExecutor.submit(task);
    }
}
