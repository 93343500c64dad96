/*
 * Registers the security-center classes with ServiceLoader: SecurityCenterModule as both
 * ModuleLifecycle and BusinessService, and SecurityCenterServiceImpl as the SecurityCenterService.
 */
package com.sankuai.waimai.router.generated.registry;

import com.cytavel.middle.securitycenter.SecurityCenterModule;
import com.cytavel.middle.securitycenter.service.SecurityCenterServiceImpl;
import com.cytavel.routerprotocol.service.securitycenter.SecurityCenterService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class SecurityCenterRegistry {
    public static void register() {
        // The module uses its fully qualified name as the key under both interfaces, and all three
        // entries pass false.
        ServiceLoader.put(com.cytavel.routerprotocol.ModuleLifecycle.class, "com.cytavel.middle.securitycenter.SecurityCenterModule", SecurityCenterModule.class, false);
        ServiceLoader.put(SecurityCenterService.class, "ISecurityCenterServiceKey", SecurityCenterServiceImpl.class, false);
        ServiceLoader.put(com.cytavel.routerprotocol.service.BusinessService.class, "com.cytavel.middle.securitycenter.SecurityCenterModule", SecurityCenterModule.class, false);
    }
}
