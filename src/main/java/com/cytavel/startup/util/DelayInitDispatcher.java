package com.cytavel.startup.util;

import android.app.Application;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.Log;

import com.cytavel.startup.task.Task;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Runs tasks on the main thread while it is idle, one task each time the queue goes idle, in the
 * order they were added.
 */
public class DelayInitDispatcher {

    private final Application application;
    private final Queue<Task> tasks = new LinkedList<>();

    private final MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            Task task = tasks.poll();
            if (task != null) {
                try {
                    task.run();
                } catch (Throwable e) {
                    Log.e("DelayInitDispatcher", "idle task " + task.getClass().getName() + " failed", e);
                }
            }
            return !tasks.isEmpty();
        }
    };

    public DelayInitDispatcher(Application application) {
        this.application = application;
    }

    public DelayInitDispatcher addTask(Task task) {
        task.setContext(application);
        tasks.add(task);
        return this;
    }

    public void start() {
        Looper.getMainLooper().getQueue().addIdleHandler(idleHandler);
    }
}
