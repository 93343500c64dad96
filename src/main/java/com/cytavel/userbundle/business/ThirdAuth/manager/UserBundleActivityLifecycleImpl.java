/*
 * Keeps a set of utility lifecycle callbacks for each activity and forwards only the destroyed
 * event to them. registerCallbacks fills the map. When the platform reports an activity destroyed,
 * each callback in that activity's set is notified and the entry is removed. Every other lifecycle
 * event is ignored. Events arrive only after this instance is registered with the Application.
 */
package com.cytavel.userbundle.business.ThirdAuth.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UserBundleActivityLifecycleImpl implements Application.ActivityLifecycleCallbacks{
    /**
     * Holds each activity strongly until its destroyed event removes the entry.
     */
    final Map<Activity, Set<Utils.ActivityLifecycleCallbacks>> callbacksByActivity = new HashMap<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        dispatchActivityDestroyed(activity);
    }

    // Notifies and drops every callback registered for the destroyed activity.
    private void dispatchActivityDestroyed(Activity activity) {
        // Removal goes through the entry iterator so the map can shrink during the scan without a
        // concurrent modification error.
        Iterator<Map.Entry<Activity, Set<Utils.ActivityLifecycleCallbacks>>> iterator = this.callbacksByActivity.entrySet().iterator();
        // The outer loop ends on its first pass. The inner loop checks every entry, comparing by
        // identity.
        while(true) {
            while(iterator.hasNext()) {
                Map.Entry<Activity, Set<Utils.ActivityLifecycleCallbacks>> entry = iterator.next();
                if (entry.getKey() == activity) {
                    Iterator<Utils.ActivityLifecycleCallbacks> iter = entry.getValue().iterator();

                    while(iter.hasNext()) {
                        Utils.ActivityLifecycleCallbacks callbacks = iter.next();
                        callbacks.onActivityDestroyed(activity);
                    }

                    // The entry is dropped after its callbacks run, so a destroyed activity is
                    // never notified twice.
                    iterator.remove();
                }
            }

            return;
        }
    }

    public void registerCallbacks(Activity activity, Utils.ActivityLifecycleCallbacks callbacks) {
        // A null activity or null callbacks is ignored.
        if (activity != null && callbacks != null) {
            Set<Utils.ActivityLifecycleCallbacks> set;
            if (!this.callbacksByActivity.containsKey(activity)) {
                set = new HashSet<>();
                this.callbacksByActivity.put(activity, set);
            } else {
                set = this.callbacksByActivity.get(activity);
                // Adding the same callbacks again for one activity is a no-op, so each is notified
                // at most once.
                if (set.contains(callbacks)) {
                    return;
                }
            }

            set.add(callbacks);
        }
    }
}
