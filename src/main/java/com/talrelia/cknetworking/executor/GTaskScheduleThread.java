package com.talrelia.cknetworking.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The one thread that runs the TCP channel's timed work (register, heartbeat). stop cancels all of
 * it; the next schedule starts a new thread.
 */
public final class GTaskScheduleThread {

    private static final GTaskScheduleThread INSTANCE = new GTaskScheduleThread();

    private ScheduledExecutorService executor;

    private GTaskScheduleThread() {
    }

    public static GTaskScheduleThread getInstance() {
        return INSTANCE;
    }

    private synchronized ScheduledExecutorService executor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "GTaskScheduleThread");
                thread.setDaemon(true);
                return thread;
            });
        }
        return executor;
    }

    public ScheduledFuture<?> schedule(Runnable task, long delayMillis) {
        return executor().schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    public ScheduledFuture<?> scheduleAtFixedRate(Runnable task, long delayMillis, long periodMillis) {
        return executor().scheduleAtFixedRate(task, delayMillis, periodMillis, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
