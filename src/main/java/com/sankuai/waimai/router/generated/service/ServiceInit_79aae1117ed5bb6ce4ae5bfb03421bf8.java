/*
 * Registers SKHomePageRegisterImpl as a non-singleton IHomePageRegisterTabService implementation
 * keyed by its full class name, which differs from the mine-page registrar's key.
 */
package com.sankuai.waimai.router.generated.service;

import com.hello.skrecharge.business.home.SKHomePageRegisterImpl;
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_79aae1117ed5bb6ce4ae5bfb03421bf8 {

    public static void init() {
        ServiceLoader.put(IHomePageRegisterTabService.class, "com.hello.skrecharge.business.home.SKHomePageRegisterImpl", SKHomePageRegisterImpl.class, false);

    }
}
