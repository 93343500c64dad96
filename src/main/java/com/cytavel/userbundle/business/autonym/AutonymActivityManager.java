/*
 * Tracks the activities of the autonym flow so they can be finished together or one at a time. It
 * is a lazily created singleton. The person and upload screens register themselves while they are
 * being set up and unregister in their own finish overrides. Entries are keyed by simple class
 * name, so there is at most one entry per class. finishAll finishes every activity that is still
 * reachable and drops its entry, but it leaves behind entries whose activity has already been
 * collected.
 */
package com.cytavel.userbundle.business.autonym;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// Holds the autonym flow's activities weakly, keyed by their simple class name.
public class AutonymActivityManager {
    /**
     * The volatile field and the second null check inside the lock make sure that threads racing
     * on the first call create only one instance, and that each of them sees that instance fully
     * constructed.
     */
    private static volatile AutonymActivityManager instance;

    /**
     * The map stays null until the first addActivity call, so every other method checks for null
     * first and does nothing before any activity has been registered.
     */
    private Map<String, WeakReference<Activity>> activityMap;

    private AutonymActivityManager() { }

    public static AutonymActivityManager getInstance(){
        if(instance == null) {
            synchronized (AutonymActivityManager.class){
                if(instance == null)
                    instance = new AutonymActivityManager();
            }
        }
        return instance;
    }

    public void addActivity(Activity activity){
        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        if(activityMap == null)
            activityMap = new HashMap<>();
        // A second activity of the same class replaces the earlier entry, so only the most
        // recently added instance can be finished through this map.
        activityMap.put(activity.getClass().getSimpleName(), activityWeakReference);
    }

    public void removeActivity(String className){
        if(activityMap != null)
            activityMap.remove(className);
    }

    public void finishAll(){
        if(activityMap != null){
            Iterator<Map.Entry<String, WeakReference<Activity>>> iterator = activityMap.entrySet().iterator();
            while (iterator.hasNext()) {
                WeakReference<Activity> weakReference = iterator.next().getValue();
                Activity activity = weakReference.get();
                if (activity != null) {
                    // The entry is removed through the iterator before finish runs. The shown
                    // activities call removeActivity from finish, and that call then finds no key,
                    // so the map does not change while the loop is still walking it.
                    iterator.remove();
                    activity.finish();
                }
            }
        }
    }

    /**
     * The entry is not removed here. It is dropped only if the activity's own finish calls
     * removeActivity.
     */
    public void finishActivity(String className){
        if(activityMap != null) {
            WeakReference<Activity> weakReference = activityMap.get(className);
            if (weakReference == null)
                return;
            Activity activity = weakReference.get();
            if (activity != null)
                activity.finish();
        }
    }


}
