/*
 * Registers BifrostServiceImpl for IBifrostService with ServiceLoader under the key
 * "BiFrostServiceImpl", with the final flag true.
 */
package com.sankuai.waimai.router.generated.registry;

import com.cytavel.bifrost.BifrostServiceImpl;
import com.cytavel.bifrost.services.IBifrostService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class BiFrostServiceRegistry {
    public static void register() {
        ServiceLoader.put(IBifrostService.class, "BiFrostServiceImpl", BifrostServiceImpl.class, true);
    }
}
