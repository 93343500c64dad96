package com.cytavel.startup.util;

/**
 * How long one start-up task took, and in which phase of the launch it ran.
 */
public class TaskUbtBean {

    public static final String TASK_PHASE_HOMEPAGE_START = "homepageStart";

    final String name;
    final String duration;
    final String phase;
    final String type;

    TaskUbtBean(String name, String duration, String phase, String type) {
        this.name = name;
        this.duration = duration;
        this.phase = phase;
        this.type = type;
    }
}
