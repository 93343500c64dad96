package com.cytavel.actionqueue;

/**
 * One piece of deferred work; lower priority numbers run first, equal ones in the order added.
 */
public class QueueAction implements Comparable<QueueAction> {

    private static long sSequence;

    private final Runnable runnable;
    private final int priority;
    private final long sequence;

    public QueueAction(Runnable runnable, int priority) {
        this.runnable = runnable;
        this.priority = priority;
        synchronized (QueueAction.class) {
            this.sequence = sSequence++;
        }
    }

    public Runnable getRunnable() {
        return runnable;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public int compareTo(QueueAction other) {
        if (priority != other.priority) {
            return priority < other.priority ? -1 : 1;
        }
        return Long.compare(sequence, other.sequence);
    }
}
