/*
 * Registers ScanPageStayAction with ServiceLoader as an ActionInterceptor, under a key naming
 * ScanPageActionHandler from a sibling package.
 */
package com.sankuai.waimai.router.generated.registry;

import com.cytavel.routerprotocol.service.homepage.action.ActionInterceptor;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ScanPageActionRegistry {
    public static void register() {
        ServiceLoader.put(ActionInterceptor.class, "com.cytavel.platform.scan.kernal.action.ScanPageActionHandler", com.cytavel.platform.scan.kernal.pagestay.ScanPageStayAction.class, false);
    }
}
