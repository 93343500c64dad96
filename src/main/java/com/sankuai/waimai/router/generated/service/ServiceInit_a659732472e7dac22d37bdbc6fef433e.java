package com.sankuai.waimai.router.generated.service;

import com.hello.skrecharge.business.common.init.SKBusinessModule;
import com.cytavel.routerprotocol.ModuleLifecycle;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_a659732472e7dac22d37bdbc6fef433e {

    public static void init() {
        // Adds SKBusinessModule to the ModuleLifecycle entries, keyed by its full class name.
        ServiceLoader.put(ModuleLifecycle.class, "com.hello.skrecharge.business.common.init.SKBusinessModule", SKBusinessModule.class, false);

    }
}
