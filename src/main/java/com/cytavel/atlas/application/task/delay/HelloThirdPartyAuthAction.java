/*
 * Deferred startup action that runs the third-party auth task synchronously inside
 * asyncUpdateConfiguration and does not use the context. An exception is not rethrown; its message
 * is reported in a tracking event instead.
 */
package com.cytavel.atlas.application.task.delay;

import android.content.Context;

import com.cytavel.actionqueue.action.DelayAction;
import com.cytavel.atlas.application.task.HelloThirdPartyAuthTask;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.BasePointUbtEvent;

public class HelloThirdPartyAuthAction implements DelayAction {

    @Override
    public void asyncUpdateConfiguration(Context context) {
        try {
            new HelloThirdPartyAuthTask(false).run();
        } catch (Exception e) {
            BasePointUbtEvent event = new BasePointUbtEvent("apmError_user_module_exception", "platform");
            event.putBusinessInfo("third_party_errMsg", e.getMessage());
            UbtTracker.getInstance().track(event);
        }
    }

}
