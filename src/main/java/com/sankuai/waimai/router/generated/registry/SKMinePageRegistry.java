/*
 * Registers MineTabRegistrar with ServiceLoader as a TabRegistrar, under a key naming
 * SKMinePageRegisterImpl rather than the class registered.
 */
package com.sankuai.waimai.router.generated.registry;

import com.hello.skrecharge.business.mine.MineTabRegistrar;
import com.cytavel.routerprotocol.service.homepage.TabRegistrar;
import com.sankuai.waimai.router.service.ServiceLoader;

public class SKMinePageRegistry {
    public static void register() {
        ServiceLoader.put(TabRegistrar.class, "com.hello.skrecharge.business.mine.SKMinePageRegisterImpl", MineTabRegistrar.class, false);
    }
}
