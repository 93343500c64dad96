package com.cytavel.startup.task;

/**
 * A task that runs on the main thread.
 */
public abstract class MainTask extends Task {

    @Override
    public boolean runOnMainThread() {
        return true;
    }
}
