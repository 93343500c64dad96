/*
 * Keeps one process-wide registry of activities so that one or all of them can be finished from
 * elsewhere. Weak references mean the registry does not keep an activity reachable. The map is
 * created on the first addActivity, and the other methods treat a missing map as empty.
 */
package com.cytavel.userbundle.business.login.activitystack;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ActivityStack {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ActivityStack instance;

    // keyed by the activity's simple class name
    private Map<String, WeakReference<Activity>> activities;

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    private ActivityStack() {
    }

    public void addActivity(Activity activity) {
        WeakReference<Activity> weakActivity = new WeakReference<>(activity);
        if(activities == null) {
            activities = new HashMap<>();
        }
        // The key is the simple class name, so adding a second activity of the same class replaces
        // the earlier entry.
        activities.put(activity.getClass().getSimpleName(), weakActivity);
    }

    public void removeActivity(String key) {
        if(activities != null) {
            activities.remove(key);
        }
    }

    public void finishAll() {
        if(activities != null) {
            Iterator<Map.Entry<String, WeakReference<Activity>>> iterator = activities.entrySet().iterator();
            while (iterator.hasNext()) {
                Activity activity = iterator.next().getValue().get();
                if (activity != null) {
                    // Removing through the iterator, not the map, avoids
                    // ConcurrentModificationException; entries whose activity was already
                    // collected are skipped and left in place.
                    iterator.remove();
                    activity.finish();
                }
            }
        }
    }

    /**
     * Finishes the activity but keeps its entry, which removeActivity drops; unknown keys and
     * collected activities are ignored.
     */
    public void finishActivity(String key){
        if (activities != null) {
            WeakReference<Activity> weakActivity = activities.get(key);
            if (weakActivity == null) {
                return;
            }
            Activity activity = weakActivity.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
