package com.talrovio.android.framework.common.task;

import java.util.Comparator;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs tasks on a pool of background threads. Waiting tasks start in the order they came (fifo)
 * or newest first.
 */
public class PriorityExecutor implements Executor {

    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 256;
    private static final int KEEP_ALIVE_SECONDS = 1;
    private static final AtomicLong SEQ = new AtomicLong();

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "PriorityExecutor #" + mCount.getAndIncrement());
        }
    };

    private final ThreadPoolExecutor mThreadPoolExecutor;

    public PriorityExecutor(final boolean fifo) {
        Comparator<Runnable> comparator = new Comparator<Runnable>() {
            @Override
            public int compare(Runnable a, Runnable b) {
                int order = Long.compare(((Task) a).seq, ((Task) b).seq);
                return fifo ? order : -order;
            }
        };
        mThreadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(MAXIMUM_POOL_SIZE, comparator), THREAD_FACTORY);
        // Idle threads end, so a dropped executor leaves no threads behind.
        mThreadPoolExecutor.allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable runnable) {
        mThreadPoolExecutor.execute(new Task(runnable, SEQ.getAndIncrement()));
    }

    private static final class Task implements Runnable {
        private final Runnable runnable;
        private final long seq;

        Task(Runnable runnable, long seq) {
            this.runnable = runnable;
            this.seq = seq;
        }

        @Override
        public void run() {
            runnable.run();
        }
    }
}
