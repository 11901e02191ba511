package com.talrovio.android.framework.common.task;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on background threads. Every task starts at once on a thread of a shared pool, so
 * fifo (the order in which waiting tasks start) has nothing to order.
 */
public class PriorityExecutor implements Executor {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public PriorityExecutor(boolean fifo) {
    }

    @Override
    public void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
