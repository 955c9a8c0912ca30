package com.valteno.android.pushlib;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class FixedThreadPool extends ThreadPoolExecutor
    {

    public FixedThreadPool(int threadCount) {
        // Core and maximum sizes match and the queue is unbounded, so extra tasks wait in the
        // queue instead of adding threads.
        super(threadCount, threadCount, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE));
        }


    /**
     * Resize calls are ignored, keeping the pool at its constructed thread count.
     */
    @Override
    public final void setCorePoolSize(int corePoolSize) {
        // Doesn't make sense to resize a fixed thread pool.
        }

    @Override
    public final void setMaximumPoolSize(int maximumPoolSize) {
        // Doesn't make sense to resize a fixed thread pool.
        }

    public void runTask(Runnable task) {
        execute(task);
        }
    }
