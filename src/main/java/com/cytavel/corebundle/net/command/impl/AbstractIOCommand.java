package com.cytavel.corebundle.net.command.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cytavel.corebundle.net.command.inter.Command;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A command whose {@link #run()} does its work off the main thread: {@link #execute()} hands it to
 * a shared worker pool, and results go back with {@link #runOnMainThread(Runnable)}.
 */
public abstract class AbstractIOCommand implements Command, Runnable {

    private static final ExecutorService IO = Executors.newCachedThreadPool();

    protected Context context;

    public AbstractIOCommand(Context context) {
        this.context = context;
    }

    @Override
    public void execute() {
        IO.execute(this);
    }

    protected void runOnMainThread(Runnable runnable) {
        MainThread.post(runnable);
    }

    protected String getString(int resId) {
        return context.getString(resId);
    }

    /** Posts work to the main thread. */
    public static final class MainThread {

        private static final Handler HANDLER = new Handler(Looper.getMainLooper());

        private MainThread() {
        }

        public static void post(Runnable runnable) {
            HANDLER.post(runnable);
        }
    }
}
