/*
 * Registers BiFrostJSBridgeServiceImpl with ServiceLoader as the IBifrostJSBridgeService
 * implementation under its simple class name, passing true as the final flag.
 */
package com.sankuai.waimai.router.generated.registry;

import com.cytavel.bifrost.jsbridge.BiFrostJSBridgeServiceImpl;
import com.cytavel.bifrost.jsbridge.services.IBifrostJSBridgeService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class BiFrostJSBridgeRegistry {
    public static void register() {
        ServiceLoader.put(IBifrostJSBridgeService.class, "BiFrostJSBridgeServiceImpl", BiFrostJSBridgeServiceImpl.class, true);
    }
}
