/*
 * Registers SKHomeTabProvider with ServiceLoader as a TabRegistrar, under a key naming
 * SKHomePageRegisterImpl in the same package rather than the provider itself.
 */
package com.sankuai.waimai.router.generated.registry;

import com.hello.skrecharge.business.home.SKHomeTabProvider;
import com.cytavel.routerprotocol.service.homepage.TabRegistrar;
import com.sankuai.waimai.router.service.ServiceLoader;

public class SKHomePageRegistry {
    public static void register() {
        ServiceLoader.put(TabRegistrar.class, "com.hello.skrecharge.business.home.SKHomePageRegisterImpl", SKHomeTabProvider.class, false);
    }
}
