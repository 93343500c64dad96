/*
 * Deferred startup action that runs the hot-fix task only when a context is given and
 * TaskInitService's gray switch is on. It passes the current environment tag and whether that tag
 * equals "pro", then records the task's elapsed milliseconds under the homepage-start phase.
 * Exceptions are printed and swallowed, so a failing task also skips the timing record.
 */
package com.cytavel.atlas.application.task.delay;

import android.content.Context;

import com.cytavel.actionqueue.PriorityProvider;
import com.cytavel.actionqueue.action.DelayAction;
import com.cytavel.atlas.services.TaskInitService;
import com.cytavel.gateway.EnvironmentManger;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;

public class HotFixAction implements PriorityProvider, DelayAction {

    @Override
    public void asyncUpdateConfiguration(Context context) {
        if (context != null) {
            if (TaskInitService.isGrayEnable()) {
                try {
                    final String env = EnvironmentManger.getInstance().getEnvTag();
                    final boolean isProduction = EnvironmentManger.getInstance().getEnvTag().equals("pro");
                    long startTime = System.currentTimeMillis();
                    HotFixTask task = new HotFixTask(context, isProduction, env);
                    task.run();
                    TaskUbtList.getInstance().addTaskUbt(task.getClass().getSimpleName(), String.valueOf(System.currentTimeMillis() - startTime), TaskUbtBean.TASK_PHASE_HOMEPAGE_START, "task");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int priority() {
        // Same priority value as SyncManagerAction.
        return 2;
    }
}
