/*
 * Registers the driver-auth classes with ServiceLoader: DriverAppInitializer under the key
 * "DriverAuthModule" for four interfaces, plus the DriverAuthService implementation and the main
 * fragment.
 */
package com.sankuai.waimai.router.generated.registry;

import com.cytavel.actionqueue.action.DelayAction;
import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.routerprotocol.service.driverauth.DriverAuthService;
import com.cytavel.routerprotocol.service.homepage.HomePageLoadListener;
import com.alnovel.business.main.DriverAuthMainFragment;
import com.alnovel.business.bridge.DriverAuthServiceImpl;
import com.sankuai.waimai.router.service.ServiceLoader;

public class DriverAuthRegistry {
    public static void register() {
        // Reusing one key under different interfaces lets DriverAppInitializer be found as
        // lifecycle, delay action, home-page load listener and business service.
        ServiceLoader.put(com.cytavel.routerprotocol.ModuleLifecycle.class, "DriverAuthModule", com.alnovel.business.DriverAppInitializer.class, true);
        ServiceLoader.put(DriverAuthService.class, "IDriverAuthBusinessServiceImpl", DriverAuthServiceImpl.class, true);
        ServiceLoader.put(DelayAction.class, "DriverAuthModule", com.alnovel.business.DriverAppInitializer.class, true);
        ServiceLoader.put(HomePageLoadListener.class, "DriverAuthModule", com.alnovel.business.DriverAppInitializer.class, true);
        // The fragment is the only entry here that passes false as the final flag.
        ServiceLoader.put(BaseFragment.class, "driver_auth_fragment_main", DriverAuthMainFragment.class, false);
        ServiceLoader.put(com.cytavel.routerprotocol.service.BusinessService.class, "DriverAuthModule", com.alnovel.business.DriverAppInitializer.class, true);
    }
}
