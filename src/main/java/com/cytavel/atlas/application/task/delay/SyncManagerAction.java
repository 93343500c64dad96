package com.cytavel.atlas.application.task.delay;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.cytavel.abtest.core.CytaVelAbTest;
import com.cytavel.actionqueue.IActionPriority;
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.sync.service.DefaultSyncConnectListener;
import com.cytavel.sync.service.SyncManagerService;

public class SyncManagerAction implements IActionPriority, IActionUpdateConfiguration {

    DefaultSyncConnectListener syncConnectListener = new DefaultSyncConnectListener();

    private void initSyncManager(Application application) {
        Logger.b(SYNC_MANAGER_SERVICE_NAME, "SyncManagerTask run start");
        SyncManagerService.a().setup(application);
        SyncManagerService.a().initialize(application);
        //自动跟随登录状态
        SyncManagerService.a().observeLoginServer(application);

        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {

            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            void onCreate() {
                Logger.b(SYNC_MANAGER_SERVICE_NAME, "LifeEvent:ON_CREATE");
                SyncManagerService.a().addConnectionListener(syncConnectListener);
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            void onDestroy() {
                Logger.b(SYNC_MANAGER_SERVICE_NAME, "LifeEvent:ON_DESTORY");
                SyncManagerService.a().removeConnectionListener(syncConnectListener);
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            void onStart() {
                Logger.b(SYNC_MANAGER_SERVICE_NAME, "LifeEvent:ON_START");
                SyncManagerService.a().appToForeground();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            void onStop() {
                Logger.b(SYNC_MANAGER_SERVICE_NAME, "LifeEvent:ON_STOP");
                SyncManagerService.a().appToBackground();
            }
        });
        Logger.b("SyncManager", "SyncManagerTask run end");
    }

    private static final String SYNC_MANAGER_SERVICE_NAME = "SyncManager";

    public SyncManagerAction() {
    }

    @Override
    public void asyncUpdateConfiguration(Context context) {
        try {

            // AB experiment decides whether the sync service is enabled
            boolean isAbFlagOn = "202111091632579012".equals(CytaVelAbTest.c().a(context, "202111091632572558", "202111091632578338", null, null).getVersionID());

            if (isAbFlagOn) {
                Logger.b(SYNC_MANAGER_SERVICE_NAME, "数据同步服务可用");
                initSyncManager((Application) context.getApplicationContext());
            } else {
                Logger.b(SYNC_MANAGER_SERVICE_NAME, "数据同步服务不可用");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int priority() {
        return 2;
    }

}
