package com.cytavel.startup.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The timings of the start-up tasks of this launch, collected for the start-up report.
 */
public class TaskUbtList {

    private static final TaskUbtList INSTANCE = new TaskUbtList();

    private final List<TaskUbtBean> tasks = new ArrayList<>();

    public static TaskUbtList getInstance() {
        return INSTANCE;
    }

    public synchronized void addTaskUbt(String name, String duration, String phase, String type) {
        tasks.add(new TaskUbtBean(name, duration, phase, type));
    }
}
