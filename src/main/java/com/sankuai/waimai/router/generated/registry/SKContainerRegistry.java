package com.sankuai.waimai.router.generated.registry;

import com.hello.skrecharge.business.common.container.ContainerHost;
import com.hello.skrecharge.business.common.container.SKHomeContainerHost;
import com.hello.skrecharge.business.common.container.SKMemberContainerHost;
import com.hello.skrecharge.business.common.container.tabbar.TabbarService;
import com.hello.skrecharge.business.common.container.tabbar.TabbarServiceImpl;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.SKContainerUriAnnotationInit;
import com.sankuai.waimai.router.service.ServiceLoader;

public class SKContainerRegistry {
    public static void register() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.SKContainerUriAnnotationInit", SKContainerUriAnnotationInit.class, false);
        // One instance: the container registers itself as its listener and the tab-bar bridge calls it.
        ServiceLoader.put(TabbarService.class, "com.hello.skrecharge.business.common.container.tabbar.TabbarServiceImpl", TabbarServiceImpl.class, true);
        ServiceLoader.put(ContainerHost.class, "com.hello.skrecharge.business.common.container.SKHomeContainerHost", SKHomeContainerHost.class, false);
        ServiceLoader.put(ContainerHost.class, "com.hello.skrecharge.business.common.container.SKMemberContainerHost", SKMemberContainerHost.class, false);
    }
}
