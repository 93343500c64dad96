/*
 * Shows a message on the top activity tracked by MessageShowManager and keeps that activity only
 * weakly. After a successful show it reports the manager's activity name as its page url.
 */
package com.cytavel.messagekit.impl;

import android.app.Activity;

import com.blankj.utilcode.util.Utils;
import com.cytavel.component.logger.Logger;
import com.cytavel.messagekit.core.ActivityTracker;
import com.cytavel.messagekit.core.MessageShowManager;
import com.cytavel.messagekit.engine.model.HLMessageModel;
import com.cytavel.messagekit.view.HLMessagePusher;

import java.lang.ref.WeakReference;

public class HLMessageActivityScene implements HLMessageScene {

    private WeakReference<Activity> activityRef;
    private String pageUrl;

    @Override
    public String getPageUrl() {
        return pageUrl;
    }

    @Override
    public void bindLifecycle(final String pageUrl) {
        // Uses the top activity at bind time, not the one captured by showMessage. When that
        // activity is destroyed, the manager's fragment entry for pageUrl is removed.
        Activity activity = MessageShowManager.getInstance().getTopActivity();
        ActivityTracker.getInstance().addCallbacks(activity, new Utils.ActivityLifecycleCallbacks() {
            public void onActivityDestroyed(Activity activity) {
                Logger.i("platformMessage HLMessageActivityScene  cancel  activity:" + activity.getLocalClassName());
                MessageShowManager.getInstance().removeFragment(pageUrl);
            }
        });
    }

    @Override
    public boolean showMessage(String pageUrl, HLMessageModel model, HLMessagePusher.HLMessageStyleType styleType) {
        Logger.i("platformMessage HLMessageActivityScene  show  pageUrl:" + pageUrl);
        Activity activity = MessageShowManager.getInstance().getTopActivity();
        if (MessageShowManager.getInstance().showMessage(activity, pageUrl, model, styleType)) {
            // The stored page url is the manager's activity name, not the pageUrl argument.
            this.pageUrl = MessageShowManager.getInstance().getActivityName();
            // A weak reference lets the activity be collected; afterwards getActivity returns
            // null.
            activityRef = activity != null ? new WeakReference<Activity>(activity) : null;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Activity getActivity() {
        if (activityRef != null && activityRef.get() != null) {
            return activityRef.get();
        }
        return null;
    }
}
