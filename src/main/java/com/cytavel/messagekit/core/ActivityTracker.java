package com.cytavel.messagekit.core;

import android.app.Activity;

import com.blankj.utilcode.util.Utils;
import com.cytavel.messagekit.impl.ActivityCallbackDispatcher;

/**
 * Tells the message scenes when the activity they show on is destroyed: one
 * ActivityCallbackDispatcher, installed on the application with the first listener.
 */
public class ActivityTracker {

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private final ActivityCallbackDispatcher dispatcher = new ActivityCallbackDispatcher();

    private boolean installed;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void addCallbacks(Activity activity, Utils.ActivityLifecycleCallbacks listener) {
        if (activity == null) {
            return;
        }
        if (!installed) {
            activity.getApplication().registerActivityLifecycleCallbacks(dispatcher);
            installed = true;
        }
        dispatcher.addCallbacks(activity, listener);
    }
}
