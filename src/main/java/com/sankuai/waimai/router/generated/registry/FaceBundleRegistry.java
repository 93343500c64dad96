/*
 * Registers FaceAuthRouterService with ServiceLoader as the FaceBundleService implementation under
 * "IFaceBundleServiceKey", with the final flag false.
 */
package com.sankuai.waimai.router.generated.registry;

import com.cytavel.facebundle.router.FaceAuthRouterService;
import com.cytavel.routerprotocol.service.facebundle.FaceBundleService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class FaceBundleRegistry {
    public static void register() {
        ServiceLoader.put(FaceBundleService.class, "IFaceBundleServiceKey", FaceAuthRouterService.class, false);
    }
}
