/*
 * Delayed action that runs the third-party auth task with a false flag. If it throws, the
 * exception message is reported as a tracking event instead of being rethrown. It implements no
 * PriorityProvider, so it is queued at the default priority of 3.
 */
package com.cytavel.atlas.application.task.delay;

import android.content.Context;

import com.cytavel.actionqueue.action.DelayAction;
import com.cytavel.atlas.application.task.HelloThirdPartyAuthTask;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.UbtCustomEvent;

public class ThirdPartyAuthDelayAction implements DelayAction {

    @Override
    public void asyncUpdateConfiguration(Context context) {

        try {
            new HelloThirdPartyAuthTask(false).run();
        } catch (Exception e) {
            // 接入异常追踪
            UbtCustomEvent customEvent = new UbtCustomEvent("apmError_user_module_exception", "platform");
            customEvent.putParam("third_party_errMsg", e.getMessage());

            UbtTracker.getInstance().track(customEvent);
        }
    }
}
