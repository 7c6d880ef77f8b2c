package com.raltetor.base.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One shared pool for background work such as downloads: as many threads as processors (at least
 * two), queued beyond that. Idle threads end after 30 s and are daemons, so they never hold the
 * process open.
 */
public class ThreadPool {
    private static ExecutorService multipleThreadPool;

    public static synchronized ExecutorService getMultipleThreadPool() {
        if (multipleThreadPool == null) {
            int size = Math.max(2, Runtime.getRuntime().availableProcessors());
            ThreadPoolExecutor pool = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                        private final AtomicInteger count = new AtomicInteger();

                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r, "ThreadPool-" + count.incrementAndGet());
                            thread.setDaemon(true);
                            return thread;
                        }
                    });
            pool.allowCoreThreadTimeOut(true);
            multipleThreadPool = pool;
        }
        return multipleThreadPool;
    }
}
