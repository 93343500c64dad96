/*
 * Draws nothing. It hands a message to the business tracker as Gson JSON, keyed by the businessId
 * taken from the model's through map. bindLifecycle does nothing.
 */
package com.cytavel.messagekit.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cytavel.component.logger.Logger;
import com.cytavel.messagekit.core.ActivityTracker;
import com.cytavel.messagekit.core.MessageShowManager;
import com.cytavel.messagekit.engine.model.HLMessageModel;
import com.cytavel.messagekit.view.HLMessagePusher;

import java.lang.ref.WeakReference;
import java.util.Map;

public class HLMessageCustomScene implements HLMessageScene {

    public static final String BUSINESS_ID = "businessId";
    private WeakReference<Activity> activityRef;
    private String pageUrl;

    @Override
    public String getPageUrl() {
        return pageUrl;
    }

    @Override
    public void bindLifecycle(String pageUrl) {

    }

    @Override
    public boolean showMessage(String pageUrl, HLMessageModel model, HLMessagePusher.HLMessageStyleType styleType) {
        Logger.i("platformMessage HLMessageCustomScene  show  pageUrl:" + pageUrl);
        // Duplicates, and models without a non-empty businessId, return false and are not tracked.
        if (MessageShowManager.isDuplicate(pageUrl, model)) {
            return false;
        }

        Map<String, String> through = model.getThrough();
        if (through == null || TextUtils.isEmpty(through.get(BUSINESS_ID))) {
            return false;
        }
        Gson gson = new Gson();
        ActivityTracker.getBusinessTracker().trackBusinessMessage(gson.toJson(model), through.get(BUSINESS_ID));

        // The page url and activity recorded here come from the manager after tracking. True is
        // returned even when no current activity exists.
        this.pageUrl = MessageShowManager.getInstance().getPageUrl();
        Activity activity = MessageShowManager.getInstance().getCurrentActivity();
        activityRef = activity != null ? new WeakReference<Activity>(activity) : null;

        return true;
    }

    @Override
    public Activity getActivity() {
        if (activityRef != null && activityRef.get() != null) {
            return activityRef.get();
        }
        return null;
    }
}
