package com.cytavel.startup.task;

import android.app.Application;

import java.util.List;

/**
 * One unit of start-up work. AppContextProvider hands in the application before run, runs the
 * task after every task named by dependsOn, and on the main thread when runOnMainThread says so.
 */
public abstract class Task implements Runnable {

    protected Application mContext;

    public void setContext(Application context) {
        mContext = context;
    }

    /**
     * Tasks that must finish before this one starts; null or empty for none.
     */
    public List<Class<? extends Task>> dependsOn() {
        return null;
    }

    /**
     * Whether AppContextProvider.await waits for this task.
     */
    public boolean needWait() {
        return false;
    }

    public boolean runOnMainThread() {
        return false;
    }
}
