package com.sankuai.waimai.router.generated.service;

import com.cytavel.digital.DigitalModule;
import com.cytavel.routerprotocol.ModuleLifecycle;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_3de5b8086d681ab39ea8af49509860ea {

    /**
     * Adds DigitalModule to the ModuleLifecycle entries, keyed by its full class name.
     */
    public static void init() {
        ServiceLoader.put(ModuleLifecycle.class, "com.cytavel.digital.DigitalModule", DigitalModule.class, false);

    }
}
