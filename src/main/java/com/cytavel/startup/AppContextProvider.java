package com.cytavel.startup;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.cytavel.settings.TaskSettings;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the start-up tasks: each after the tasks it depends on, main-thread tasks on the thread
 * that calls start, the rest on a pool. await returns once every task that needs waiting (and
 * every main-thread task) has finished. Also keeps the application for code that has no context.
 */
public class AppContextProvider {

    private static final String TAG = "AppContextProvider";

    private static Application sApplication;

    private final List<Task> tasks = new ArrayList<>();
    private final Map<Class<?>, CountDownLatch> finished = new HashMap<>();
    private final List<CountDownLatch> waitFor = new ArrayList<>();

    private AppContextProvider(Application application, boolean isRelease) {
        sApplication = application;
    }

    public static AppContextProvider create(Application application, boolean isRelease) {
        return new AppContextProvider(application, isRelease);
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Context getContext() {
        return sApplication;
    }

    public AppContextProvider addTask(Task task) {
        task.setContext(sApplication);
        tasks.add(task);
        finished.put(task.getClass(), new CountDownLatch(1));
        return this;
    }

    public void start() {
        List<Task> ordered = sort();
        ExecutorService pool = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
        List<Task> mainTasks = new ArrayList<>();
        for (final Task task : ordered) {
            if (task.runOnMainThread()) {
                mainTasks.add(task);
            } else {
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        execute(task);
                    }
                });
            }
            if (task.needWait() || task.runOnMainThread()) {
                waitFor.add(finished.get(task.getClass()));
            }
        }
        pool.shutdown();
        for (Task task : mainTasks) {
            execute(task);
        }
    }

    public void await() {
        for (CountDownLatch latch : waitFor) {
            try {
                latch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private void execute(Task task) {
        try {
            List<Class<? extends Task>> deps = task.dependsOn();
            if (deps != null) {
                for (Class<? extends Task> dep : deps) {
                    CountDownLatch latch = finished.get(dep);
                    if (latch != null) {
                        latch.await();
                    }
                }
            }
            long start = System.currentTimeMillis();
            task.run();
            if (TaskSettings.INSTANCE.getEnabled()) {
                Log.d(TAG, task.getClass().getSimpleName() + " took " + (System.currentTimeMillis() - start) + "ms");
            }
        } catch (Throwable e) {
            Log.e(TAG, "task " + task.getClass().getName() + " failed", e);
        } finally {
            finished.get(task.getClass()).countDown();
        }
    }

    /**
     * Orders the tasks so that each comes after its dependencies, keeping the added order
     * otherwise. A dependency on a task that was never added is ignored.
     */
    private List<Task> sort() {
        List<Task> result = new ArrayList<>();
        List<Class<?>> placed = new ArrayList<>();
        List<Task> pending = new ArrayList<>(tasks);
        while (!pending.isEmpty()) {
            boolean progress = false;
            for (int i = 0; i < pending.size(); i++) {
                Task task = pending.get(i);
                if (ready(task, placed)) {
                    result.add(task);
                    placed.add(task.getClass());
                    pending.remove(i);
                    progress = true;
                    break;
                }
            }
            if (!progress) {
                throw new IllegalStateException("start-up tasks depend on each other in a circle: " + pending);
            }
        }
        return result;
    }

    private boolean ready(Task task, List<Class<?>> placed) {
        List<Class<? extends Task>> deps = task.dependsOn();
        if (deps == null) {
            return true;
        }
        for (Class<? extends Task> dep : deps) {
            if (finished.containsKey(dep) && !placed.contains(dep)) {
                return false;
            }
        }
        return true;
    }
}
