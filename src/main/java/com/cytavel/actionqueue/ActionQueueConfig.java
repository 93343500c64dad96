package com.cytavel.actionqueue;

import java.util.concurrent.Executor;

/**
 * Where the ActionQueue runs its actions and how many at once.
 */
public class ActionQueueConfig {

    private final Executor executor;
    private final int threadCount;

    private ActionQueueConfig(Builder builder) {
        this.executor = builder.executor;
        this.threadCount = builder.threadCount;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Executor getExecutor() {
        return executor;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public static class Builder {
        private Executor executor;
        private int threadCount = 1;

        public Builder executor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public Builder threadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }

        public ActionQueueConfig build() {
            return new ActionQueueConfig(this);
        }
    }
}
