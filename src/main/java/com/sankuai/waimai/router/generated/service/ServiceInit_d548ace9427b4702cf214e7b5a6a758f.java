/*
 * Registers the driver-auth module class under four interfaces, all keyed "DriverAuthModule" and
 * marked singleton, plus its business service and main fragment. Keys are kept per interface, so
 * reusing one key across interfaces causes no clash.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.actionqueue.action.DelayAction;
import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.routerprotocol.ILazyModule;
import com.cytavel.routerprotocol.service.IModule;
import com.cytavel.routerprotocol.service.driverauth.IDriverAuthBusinessService;
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService;
import com.alnovel.business.DriverAuthModule;
import com.alnovel.business.main.DriverAuthMainFragment;
import com.alnovel.business.router.DriverAuthBusinessServiceImpl;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_d548ace9427b4702cf214e7b5a6a758f {

    public static void init() {
        ServiceLoader.put(ILazyModule.class, "DriverAuthModule", DriverAuthModule.class, true);
        // The key "IDriverAuthBusinessServiceImpl" is a literal rather than the implementation's
        // class name, so callers must match it exactly.
        ServiceLoader.put(IDriverAuthBusinessService.class, "IDriverAuthBusinessServiceImpl", DriverAuthBusinessServiceImpl.class, true);
        ServiceLoader.put(DelayAction.class, "DriverAuthModule", DriverAuthModule.class, true);
        ServiceLoader.put(IHomePageLoadService.class, "DriverAuthModule", DriverAuthModule.class, true);
        // Only the fragment entry is non-singleton, so each lookup under
        // "driver_auth_fragment_main" yields a fresh DriverAuthMainFragment.
        ServiceLoader.put(BaseFragment.class, "driver_auth_fragment_main", DriverAuthMainFragment.class, false);
        ServiceLoader.put(IModule.class, "DriverAuthModule", DriverAuthModule.class, true);

    }
}
