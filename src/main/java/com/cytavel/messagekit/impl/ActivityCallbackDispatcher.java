/*
 * Keeps a set of utility lifecycle callbacks per activity. When registered as application
 * lifecycle callbacks, it runs their onActivityDestroyed once the matching activity is destroyed
 * and then drops that entry. Of the lifecycle events, only destruction is forwarded; the others
 * are ignored.
 */
package com.cytavel.messagekit.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ActivityCallbackDispatcher implements Application.ActivityLifecycleCallbacks {
   /**
    * Holds strong references to each activity and its callbacks until that activity's destroy
    * event removes the entry.
    */
   final Map<Activity, Set<Utils.ActivityLifecycleCallbacks>> callbacksByActivity = new HashMap<>();

   private void dispatchDestroyed(Activity activity) {
      Iterator<Map.Entry<Activity, Set<Utils.ActivityLifecycleCallbacks>>> iterator = callbacksByActivity.entrySet().iterator();
      while (iterator.hasNext()) {
         Map.Entry<Activity, Set<Utils.ActivityLifecycleCallbacks>> entry = iterator.next();
         // Compares by reference, and removes through the iterator so that changing the map during
         // the loop does not throw ConcurrentModificationException.
         if (entry.getKey() == activity) {
            for (Utils.ActivityLifecycleCallbacks callbacks : entry.getValue()) {
               callbacks.onActivityDestroyed(activity);
            }
            iterator.remove();
         }
      }
   }

   public void onActivityCreated(Activity activity, Bundle bundle) {
   }

   public void onActivityDestroyed(Activity activity) {
      dispatchDestroyed(activity);
   }

   public void onActivityPaused(Activity activity) {
   }

   public void onActivityResumed(Activity activity) {
   }

   public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
   }

   public void onActivityStarted(Activity activity) {
   }

   public void onActivityStopped(Activity activity) {
   }

   public void addCallbacks(Activity activity, Utils.ActivityLifecycleCallbacks listener) {
      // Null arguments are ignored. A listener added twice for the same activity is kept once.
      if (activity == null || listener == null) {
         return;
      }
      Set<Utils.ActivityLifecycleCallbacks> set;
      if (!callbacksByActivity.containsKey(activity)) {
         set = new HashSet<>();
         callbacksByActivity.put(activity, set);
      } else {
         set = callbacksByActivity.get(activity);
         if (set.contains(listener)) {
            return;
         }
      }
      set.add(listener);
   }
}
