/*
 * Builds two static thread pools, each backed by a PriorityBlockingQueue, so that waiting tasks
 * run in their compareTo order. Thread names carry separate counters, which tells threads from the
 * general pool apart from threads in the ad pool.
 */
package com.bridenia.ad.sdk.internal.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SDK 线程池
 */
public class SdkThreadPool {

    private static final int CPU_COUNT = Runtime.getRuntime()
            .availableProcessors(); //cpu核心数
    /**
     * At most two core threads: 1 CPU gives 1, while 8 CPUs give 2 (and a maximum of 16).
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT < 2 ? CPU_COUNT : 2;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2;
    private static final long KEEP_ALIVE = 30L;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        // Numbering starts at 1 and is shared by every thread this factory creates.
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "IPY_SDK#" + mCount.getAndIncrement());
        }
    };
    private static final ThreadFactory adThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "IPY_AD_REAL#" + mCount.getAndIncrement());
        }
    };
    public static final Executor THREAD_POOL_EXECUTOR;
    public static final Executor AD_THREAD_POOL;

    static {
        // Tasks that have to wait in the priority queue must be Comparable, such as
        // PriorityRunnable, or PriorityBlockingQueue throws ClassCastException.
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit
                .SECONDS, new PriorityBlockingQueue<Runnable>(), sThreadFactory);
        // Ad pool: one core thread, growing to at most CORE_POOL_SIZE, with the same 30-second
        // idle timeout.
        AD_THREAD_POOL = new ThreadPoolExecutor(1, CORE_POOL_SIZE, KEEP_ALIVE, TimeUnit
                .SECONDS, new PriorityBlockingQueue<Runnable>(), adThreadFactory);
    }
}
