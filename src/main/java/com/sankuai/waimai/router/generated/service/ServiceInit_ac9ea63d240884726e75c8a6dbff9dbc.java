/*
 * Registers three DelayAction implementations, a bottom-tab service, a home-page load listener, a
 * home dialog interceptor, the privacy service and a JS-call handler with the router's
 * ServiceLoader. Every entry is keyed by the implementation's full class name except the
 * interceptor, which uses a short literal key.
 */
package com.sankuai.waimai.router.generated.service;

import com.hello.skrecharge.business.common.init.IPrivacyService;
import com.cytavel.actionqueue.action.DelayAction;
import com.cytavel.atlas.application.task.delay.HelloThirdPartyAuthAction;
import com.cytavel.atlas.application.task.delay.HotFixAction;
import com.cytavel.atlas.application.task.delay.SyncManagerAction;
import com.cytavel.atlas.business.portal.DriverHomeRouterService;
import com.cytavel.atlas.business.portal.bottomtab.BottomTabServiceImpl;
import com.cytavel.atlas.business.privacy.PrivacyService;
import com.cytavel.atlas.business.push.systemnotice.SystemNoticeInterceptor2;
import com.cytavel.atlas.services.TaskInitService;
import com.cytavel.platform.service.bottomtab.BottomTabService;
import com.cytavel.routerprotocol.service.driverauth.jscall.DefaultJsCallHandler;
import com.cytavel.routerprotocol.service.homepage.HomePageLoadListener;
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogInterceptor;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_ac9ea63d240884726e75c8a6dbff9dbc {

    /**
     * Binds the app-level actions, tab, permission, dialog and privacy services. The three
     * DelayAction entries differ only by key, so each must keep a distinct key to
     * stay separately reachable.
     */
    public static void init() {
        ServiceLoader.put(DelayAction.class, "com.cytavel.atlas.application.task.delay.HotFixAction", HotFixAction.class, false);
        ServiceLoader.put(DelayAction.class, "com.cytavel.atlas.application.task.delay.SyncManagerAction", SyncManagerAction.class, false);
        ServiceLoader.put(DelayAction.class, "com.cytavel.atlas.application.task.delay.HelloThirdPartyAuthAction", HelloThirdPartyAuthAction.class, false);
        // BottomTabServiceImpl is the only singleton in this file, so every BottomTabService
        // lookup by this key is meant to yield the same instance.
        ServiceLoader.put(BottomTabService.class, "com.cytavel.atlas.business.portal.bottomtab.BottomTabServiceImpl", BottomTabServiceImpl.class, true);
        // TaskInitService is filed under HomePageLoadListener, an interface distinct from
        // IHomePageLoadService, so lookups on the latter do not find it.
        ServiceLoader.put(HomePageLoadListener.class, "com.cytavel.atlas.services.TaskInitService", TaskInitService.class, false);
        // Callers must ask for the key "msgInform" to get this handler among the
        // HomeDialogInterceptor entries.
        ServiceLoader.put(HomeDialogInterceptor.class, "msgInform", SystemNoticeInterceptor2.class, false);
        // PrivacyService from the atlas package implements IPrivacyService, which is declared in
        // the skrecharge package, so lookups on that interface reach this class.
        ServiceLoader.put(IPrivacyService.class, "com.cytavel.atlas.business.privacy.PrivacyService", PrivacyService.class, false);
        // DriverHomeRouterService is reachable through DefaultJsCallHandler under its class-name
        // key. Because the entry is non-singleton, each lookup builds a new instance.
        ServiceLoader.put(DefaultJsCallHandler.class, "com.cytavel.atlas.business.portal.DriverHomeRouterService", DriverHomeRouterService.class, false);

    }
}
