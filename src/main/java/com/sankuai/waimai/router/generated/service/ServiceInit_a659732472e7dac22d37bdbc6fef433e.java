package com.sankuai.waimai.router.generated.service;

import com.hello.skrecharge.business.common.init.SKBusinessModule;
import com.cytavel.routerprotocol.service.IModule;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_a659732472e7dac22d37bdbc6fef433e {

    public static void init() {
        // Adds SKBusinessModule to the IModule entries, keyed by its full class name.
        ServiceLoader.put(IModule.class, "com.hello.skrecharge.business.common.init.SKBusinessModule", SKBusinessModule.class, false);

    }
}
