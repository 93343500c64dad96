package com.cytavel.startup.v2.task;

import android.app.Application;

/**
 * Holds whether the v2 start-up scheduling is on; tasks read it to declare their dependencies.
 */
public class TaskManager {

    private static volatile TaskManager sInstance;

    private Application application;
    private boolean v2Enable;

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        if (sInstance == null) {
            synchronized (TaskManager.class) {
                if (sInstance == null) {
                    sInstance = new TaskManager();
                }
            }
        }
        return sInstance;
    }

    public static void initialize(Application application, boolean v2Enable) {
        TaskManager manager = getInstance();
        manager.application = application;
        manager.v2Enable = v2Enable;
    }

    public Application getApplication() {
        return application;
    }

    public boolean isV2Enable() {
        return v2Enable;
    }
}
