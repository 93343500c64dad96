package com.cytavel.atlas.application.task.delay;

import android.content.Context;

import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.atlas.application.task.HelloThirdPartyAuthTask;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;

public class HelloThirdPartyAuthAction implements IActionUpdateConfiguration {

    @Override
    public void asyncUpdateConfiguration(Context context) {
        try {
            new HelloThirdPartyAuthTask(false).run();
        } catch (Exception e) {
            BasePointUbtEvent event = new BasePointUbtEvent("apmError_user_module_exception", "platform");
            event.b("third_party_errMsg", e.getMessage());
            HiUBT.a().a(event);
        }
    }

}
