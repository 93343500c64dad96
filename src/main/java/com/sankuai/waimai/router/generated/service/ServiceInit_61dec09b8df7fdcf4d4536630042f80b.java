package com.sankuai.waimai.router.generated.service;

import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogInterceptor;
import com.cytavel.unpaid.HomeUnpaidOrderDialogHandler;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_61dec09b8df7fdcf4d4536630042f80b {

    public static void init() {
        // Callers must ask for exactly "unpaid" to get this handler among the HomeDialogInterceptor
        // entries.
        ServiceLoader.put(HomeDialogInterceptor.class, "unpaid", HomeUnpaidOrderDialogHandler.class, false);

    }
}
