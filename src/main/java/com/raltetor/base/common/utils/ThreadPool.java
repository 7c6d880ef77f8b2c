package com.raltetor.base.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for background work such as downloads.
 */
public class ThreadPool {
    private static final ExecutorService multipleThreadPool = Executors.newCachedThreadPool();

    public static ExecutorService getMultipleThreadPool() {
        return multipleThreadPool;
    }
}
