/*
 * Startup task that configures the shared ActionQueue and fills it with every DelayAction service
 * the router returns, wrapping each one so its run time is logged and reported as a tracking
 * event. It depends on UriRouterTask, so router services can be resolved by the time run executes.
 * Building the task on the main thread also registers a one-shot idle handler. When the main
 * message queue first goes idle, that handler triggers homepage-finish processing, but only in the
 * main process. Queue items get priority 3 unless the action supplies its own through
 * PriorityProvider.
 */
package com.cytavel.atlas.application.task.delay;

import android.os.Looper;
import android.os.MessageQueue;

import com.cytavel.actionqueue.ActionQueue;
import com.cytavel.actionqueue.ActionQueueConfig;
import com.cytavel.actionqueue.PriorityProvider;
import com.cytavel.actionqueue.QueueAction;
import com.cytavel.actionqueue.action.DelayAction;
import com.cytavel.actionqueue.homepage.HomepageFinishAction;
import com.cytavel.atlas.application.task.UriRouterTask;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.UbtCustomEvent;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.publicbundle.utils.AppSettingsHelper;
import com.cytavel.router.Router;
import com.cytavel.startup.task.Task;
import com.hello.pet.support.startup.StartupTimer;
import app.cytavel.executor.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

public class DelayActionQueueInitTask extends Task {

    /**
     * Returning false makes the MessageQueue drop this handler after its first call, so the
     * homepage-finish step runs at most once per registration.
     */
    private MessageQueue.IdleHandler mIdleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            if (AppSettingsHelper.isMainProcess(mContext)) {
                // 主页加载完成事件
                new HomepageFinishAction().homepageFinishProcess();
            }
            return false;
        }
    };

    public DelayActionQueueInitTask() {

        // Looper.myQueue() returns the calling thread's queue, so the handler is added only when
        // the constructor runs on the main thread. Built on any other thread, no idle handler is
        // registered.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Looper.myQueue().addIdleHandler(mIdleHandler);
        }
    }

    // 主页加载完成的业务
    private void loadAfterHomeFinishAction() {
        // An empty service list adds nothing to the queue. Each action's wrapper times
        // asyncUpdateConfiguration in wall-clock milliseconds on whichever queue thread picks it
        // up.
        List<DelayAction> afterHomeFinish = Router.getServices(DelayAction.class);
        for (final DelayAction action : afterHomeFinish) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    long startTime = System.currentTimeMillis();
                    action.asyncUpdateConfiguration(mContext);
                    long duration = System.currentTimeMillis() - startTime;

                    Logger2.info("simply", "afterHomeService:" + action + ",duration:" + duration);
                    traceDelayTask(action.getClass().getSimpleName(), duration);
                }
            };
            // Default priority is 3. Actions that implement PriorityProvider replace it;
            // HotFixGrayDelayAction and SyncManagerDelayAction both return 2.
            int priority = 3;
            if (action instanceof PriorityProvider) {
                priority = ((PriorityProvider) action).priority();
            }
            QueueAction queueItem = new QueueAction(r, priority);
            ActionQueue.getInstance().add(queueItem);
        }
    }

    private void traceDelayTask(String task, long duration) {
        try {
            // The delay falls back to 0 when nothing is stored. The beforeHomeFinish flag is 1
            // while no homepageFinishTimestamp has been recorded, meaning the action finished
            // before the homepage did, and 0 afterwards. Any exception while building or sending
            // the event is printed and swallowed, so tracking cannot fail the queued action.
            long delay = SharedPrefsHelper.getInstance(mContext).getLong("home_finish_callback_delay", 0L);
            String homepageFinishTimestamp = StartupTimer.INSTANCE.getTimestamps().get("homepageFinishTimestamp");
            UbtCustomEvent customEvent = new UbtCustomEvent("delayAction", "platform");
            customEvent.putIntParam("beforeHomeFinish", homepageFinishTimestamp == null ? 1 : 0);
            customEvent.putParam("delay", String.valueOf(delay));
            customEvent.putParam("name", task);
            customEvent.putParam("duration", String.valueOf(duration));
            UbtTracker.getInstance().track(customEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 声明该task所依赖的tasks集合
     *
     * @return 依赖tasks的集合
     */
    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> tasks = new ArrayList<>();
        tasks.add(UriRouterTask.class);
        return tasks;
    }

    @Override
    public void run() {
        // The thread count is a quarter of the cores with a floor of 2. For example, 16 cores give
        // 4, 8 cores give 2, and 4 cores give 1, which is raised to 2. The config is set before
        // any action is added.
        ActionQueueConfig actionQueueConfig = ActionQueueConfig.builder()
                .executor(BackgroundExecutor.getExecutor())
                .threadCount(Math.max(Runtime.getRuntime().availableProcessors() / 4, 2))
                .build();
        ActionQueue.getInstance().setConfig(actionQueueConfig);

        // 加载主页加载完成的业务
        loadAfterHomeFinishAction();
    }
}
