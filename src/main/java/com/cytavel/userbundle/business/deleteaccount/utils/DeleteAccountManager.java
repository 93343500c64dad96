/*
 * Keeps one process-wide registry of the pages in the account deletion flow, plus one pending
 * script callback. Pages register under their simple class name through weak references, so the
 * registry alone does not keep them alive. finishAll finishes the pages that are still live, and
 * invokeCallback then sends the stored key and value to the handler given to setCallback. Both
 * return the singleton, so they can be chained.
 */
package com.cytavel.userbundle.business.deleteaccount.utils;

import android.app.Activity;

import com.dalbelio.hybrid.JsCallbackHandler;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 用于立即注销页面管理
 */
public class DeleteAccountManager {

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DeleteAccountManager instance;
    private DeleteAccountManager() {}

    /**
     * Created by the first registerActivity. Keys are simple class names, so two instances of one
     * class share a key and the later one wins.
     */
    private Map<String, WeakReference<Activity>> activities;
    private JsCallbackHandler callbackHandler = null;
    private String callbackKey;
    private String callbackValue;
    
    public static DeleteAccountManager getInstance() {
        if (instance == null){
            synchronized (DeleteAccountManager.class){
                if (instance == null){
                    instance = new DeleteAccountManager();
                }
            }
        }
        return instance;
    }

    public void registerActivity(Activity activity) {
        WeakReference<Activity> weakReference = new WeakReference<>(activity);
        if (activities == null){
            activities = new HashMap<>();
        }
        activities.put(activity.getClass().getSimpleName(), weakReference);
    }

    public void setCallback(JsCallbackHandler handler, String key, String value) {
        callbackHandler = handler;
        callbackKey = key;
        callbackValue = value;
    }

    public void unregisterActivity(String activityName) {
        if (activities != null) {
            activities.remove(activityName);
        }
    }

    public DeleteAccountManager finishAll() {
        // With nothing registered there is nothing to close, but the chained callback still runs.
        if (activities == null) return instance;
        final Iterator<Map.Entry<String, WeakReference<Activity>>> iterator = activities.entrySet().iterator();

        while (iterator.hasNext()) {
            final WeakReference<Activity> weakAcitvity = iterator.next().getValue();
            Activity activity = weakAcitvity.get();
            if (activity != null){
                // Removing through the iterator avoids a ConcurrentModificationException. Entries
                // whose page has already been collected are skipped and stay in the map.
                iterator.remove();
                activity.finish();
            }
        }
        return instance;
    }

    public void finishActivity(String activityName) {
        if (activities == null) return;
        WeakReference<Activity> reference = activities.get(activityName);
        if (reference == null) return;
        Activity activity = reference.get();
        if (activity != null) activity.finish();
    }

    /**
     * Sends callbackKey and callbackValue through callbackOk. The handler and values are not
     * cleared, so a later call reports them again.
     */
    public DeleteAccountManager invokeCallback() {
        if (callbackHandler != null) {
            callbackHandler.callbackOk(callbackKey, callbackValue);
        }
        return instance;
    }

    /**
     * Drops only the singleton reference; the next getInstance builds a fresh manager with no
     * pages and no callback.
     */
    public void reset(){
        instance = null;
    }
}
