/*
 * Registers SecurityCenterModule under both ILazyModule and IModule with the same class-name key,
 * and SecurityCenterServiceImpl under the literal key "ISecurityCenterServiceKey". None of the
 * entries is singleton, so the two module entries can each produce separate instances.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.middle.securitycenter.SecurityCenterModule;
import com.cytavel.middle.securitycenter.impl.SecurityCenterServiceImpl;
import com.cytavel.routerprotocol.ILazyModule;
import com.cytavel.routerprotocol.service.IModule;
import com.cytavel.routerprotocol.service.securitycenter.SecurityCenterService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_fe3fc90a38bf9c128216ff39846013ac {

    public static void init() {
        ServiceLoader.put(ILazyModule.class, "com.cytavel.middle.securitycenter.SecurityCenterModule", SecurityCenterModule.class, false);
        ServiceLoader.put(SecurityCenterService.class, "ISecurityCenterServiceKey", SecurityCenterServiceImpl.class, false);
        ServiceLoader.put(IModule.class, "com.cytavel.middle.securitycenter.SecurityCenterModule", SecurityCenterModule.class, false);

    }
}
