/*
 * Delayed action that sets up the sync manager when an A/B test result carries one particular
 * version ID, and then ties the manager to the process lifecycle. Setup calls setup, initialize
 * and observeLoginServer in that order, then registers a process-wide observer. On create the
 * observer adds the connection listener held in the field, and on destroy it removes that same
 * instance. Start and stop are reported as foreground and background. Priority 2 places it ahead
 * of default-priority items.
 */
package com.cytavel.atlas.application.task.delay;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.cytavel.abtest.core.AbTestManager;
import com.cytavel.actionqueue.PriorityProvider;
import com.cytavel.actionqueue.action.DelayAction;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.sync.service.SyncConnectListener;
import com.cytavel.sync.service.SyncManager;

/**
 * SyncManager 初始化
 */
public class SyncManagerDelayAction implements DelayAction, PriorityProvider {
    /**
     * A single listener instance per action, so the object removed on destroy is the same one
     * added on create.
     */
    SyncConnectListener syncConnectListener = new SyncConnectListener();

    private void initSyncManager(Application application) {
        Logger.log("SyncManager", "SyncManagerTask run start");

        SyncManager.getInstance().setup(application);
        SyncManager.getInstance().initialize(application);
        SyncManager.getInstance().observeLoginServer(application);

        // Under androidx lifecycle rules, an observer added after the process has already started
        // is replayed ON_CREATE and ON_START. It therefore adds the listener and reports
        // foreground immediately.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {

            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            void onCreate() {
                Logger.log("SyncManager", "LifeEvent:ON_CREATE");
                SyncManager.getInstance().addConnectionListener(syncConnectListener);
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            void onDestroy() {
                Logger.log("SyncManager", "LifeEvent:ON_DESTORY");
                SyncManager.getInstance().removeConnectionListener(syncConnectListener);
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            void onStart() {
                Logger.log("SyncManager", "LifeEvent:ON_START");
                SyncManager.getInstance().appToForeground();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            void onStop() {
                Logger.log("SyncManager", "LifeEvent:ON_STOP");
                SyncManager.getInstance().appToBackground();
            }
        });

        Logger.log("SyncManager", "SyncManagerTask run end");
    }

    @Override
    public void asyncUpdateConfiguration(Context context) {
        try {
            // Sync is initialized only on an exact version ID match. Any other version leaves it
            // off. An exception while fetching the result, such as a null result, is printed and
            // swallowed.
            if ("202111091632579012".equals(AbTestManager.getInstance().getAbTestResult(context, "202111091632572558", "202111091632578338", null, null).getVersionID())) {
                Logger.log("SyncManager", "数据同步服务可用");
                // The application context is cast to Application because setup, initialize and
                // observeLoginServer take an Application.
                initSyncManager((Application) context.getApplicationContext());
            } else {
                Logger.log("SyncManager", "数据同步服务不可用");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int priority() {
        return 2;
    }
}
