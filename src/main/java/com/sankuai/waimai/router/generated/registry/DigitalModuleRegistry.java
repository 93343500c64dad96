/*
 * Registers DigitalInitializer as a BusinessService with ServiceLoader, keyed by the DigitalModule
 * class name rather than its own.
 */
package com.sankuai.waimai.router.generated.registry;

import com.sankuai.waimai.router.service.ServiceLoader;

public class DigitalModuleRegistry {
    public static void register() {
        ServiceLoader.put(com.cytavel.routerprotocol.service.BusinessService.class, "com.cytavel.digital.DigitalModule", com.cytavel.digital.DigitalInitializer.class, false);
    }
}
