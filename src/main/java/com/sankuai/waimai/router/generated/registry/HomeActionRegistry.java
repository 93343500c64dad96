package com.sankuai.waimai.router.generated.registry;

import com.cytavel.routerprotocol.service.homepage.action.ActionService;
import com.cytavel.routerprotocol.service.homepage.action.ActionServiceImpl;
import com.sankuai.waimai.router.service.ServiceLoader;

public class HomeActionRegistry {
    public static void register() {
        // One dispatcher for the ActionInterceptor entries (ScanPageActionRegistry and others).
        ServiceLoader.put(ActionService.class, "com.cytavel.routerprotocol.service.homepage.action.ActionServiceImpl", ActionServiceImpl.class, true);
    }
}
