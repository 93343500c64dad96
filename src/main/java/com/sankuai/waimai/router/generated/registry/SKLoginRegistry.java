package com.sankuai.waimai.router.generated.registry;

import com.caltalor.business.login.privacy.LoginService;
import com.cytavel.atlas.business.privacy.PrivacyDelegate;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.SKLoginUriAnnotationInit;
import com.sankuai.waimai.router.service.ServiceLoader;

public class SKLoginRegistry {
    public static void register() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.SKLoginUriAnnotationInit", SKLoginUriAnnotationInit.class, false);
        // The privacy check the SK home and mine tabs ask the router for (Router.getService(LoginService)).
        ServiceLoader.put(LoginService.class, "com.cytavel.atlas.business.privacy.PrivacyDelegate", PrivacyDelegate.class, false);
    }
}
