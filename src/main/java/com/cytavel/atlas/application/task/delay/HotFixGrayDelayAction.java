/*
 * Delayed action that runs the hotfix task synchronously on a queue thread, but only while the
 * gray flag from HomePageLoadListener is on. It records the task's duration under the
 * homepage-start phase. It reports priority 2, ahead of the queue's default of 3.
 */
package com.cytavel.atlas.application.task.delay;

import android.content.Context;

import com.cytavel.actionqueue.PriorityProvider;
import com.cytavel.actionqueue.action.DelayAction;
import com.cytavel.atlas.homepage.HomePageLoadListener;
import com.cytavel.gateway.GatewayRouter;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;

/**
 * 灰度开启时执行 Hotfix
 */
public class HotFixGrayDelayAction implements DelayAction, PriorityProvider {

    @Override
    public void asyncUpdateConfiguration(Context context) {

        // A null context skips the work entirely.
        if (context == null) {
            return;
        }

        if (HomePageLoadListener.isGrayEnable()) {
            try {
                String environment = GatewayRouter.getInstance().getEnvironment();
                // isReleaseEnv is true only when the gateway environment is exactly "pro". The
                // environment string itself is also passed to the task.
                boolean isReleaseEnv = GatewayRouter.getInstance().getEnvironment().equals("pro");

                long startTime = System.currentTimeMillis();
                HotFixTask hotFixTask = new HotFixTask(context, isReleaseEnv, environment);
                hotFixTask.run();
                long duration = System.currentTimeMillis() - startTime;

                // add run time
                TaskUbtList.getInstance().addTaskUbt(hotFixTask.getClass().getSimpleName(), String.valueOf(duration), TaskUbtBean.TASK_PHASE_HOMEPAGE_START, "task");

            } catch (Exception e) {
                // Any exception from the environment lookup or the hotfix is printed and
                // swallowed, so the queue thread keeps going and no duration is recorded.
                e.printStackTrace();
            }
        }
    }

    @Override
    public int priority() {
        return 2;
    }
}
