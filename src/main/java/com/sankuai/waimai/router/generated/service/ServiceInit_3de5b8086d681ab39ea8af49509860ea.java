package com.sankuai.waimai.router.generated.service;

import com.cytavel.digital.DigitalModule;
import com.cytavel.routerprotocol.service.IModule;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_3de5b8086d681ab39ea8af49509860ea {

    /**
     * Adds DigitalModule to the IModule entries, keyed by its full class name.
     */
    public static void init() {
        ServiceLoader.put(IModule.class, "com.cytavel.digital.DigitalModule", DigitalModule.class, false);

    }
}
