/*
 * Registers SKMinePageRegisterImpl as a non-singleton IHomePageRegisterTabService implementation,
 * keyed by its full class name so it stays apart from other registrars.
 */
package com.sankuai.waimai.router.generated.service;

import com.hello.skrecharge.business.mine.SKMinePageRegisterImpl;
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_627f69a12addcc8b50f765503cab1bd {

    public static void init() {
        ServiceLoader.put(IHomePageRegisterTabService.class, "com.hello.skrecharge.business.mine.SKMinePageRegisterImpl", SKMinePageRegisterImpl.class, false);

    }
}
