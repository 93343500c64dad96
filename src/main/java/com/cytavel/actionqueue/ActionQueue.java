package com.cytavel.actionqueue;

import java.util.PriorityQueue;
import java.util.concurrent.Executor;

/**
 * Deferred start-up work. Actions wait until start() (called when the home page has finished),
 * then run on the configured executor, at most threadCount at a time, by priority.
 */
public class ActionQueue {

    private static final ActionQueue INSTANCE = new ActionQueue();

    private final PriorityQueue<QueueAction> pending = new PriorityQueue<>();
    private ActionQueueConfig config;
    private boolean started;
    private int running;

    public static ActionQueue getInstance() {
        return INSTANCE;
    }

    public synchronized void setConfig(ActionQueueConfig config) {
        this.config = config;
    }

    public void add(QueueAction action) {
        synchronized (this) {
            pending.add(action);
        }
        drain();
    }

    public void start() {
        synchronized (this) {
            started = true;
        }
        drain();
    }

    public synchronized boolean isStarted() {
        return started;
    }

    private void drain() {
        while (true) {
            final QueueAction next;
            final Executor executor;
            synchronized (this) {
                if (!started || config == null || config.getExecutor() == null
                        || running >= Math.max(1, config.getThreadCount()) || pending.isEmpty()) {
                    return;
                }
                next = pending.poll();
                executor = config.getExecutor();
                running++;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        next.getRunnable().run();
                    } finally {
                        synchronized (ActionQueue.this) {
                            running--;
                        }
                        drain();
                    }
                }
            });
        }
    }
}
