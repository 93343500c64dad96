package com.sankuai.waimai.router.generated.registry;

import com.cytavel.actionqueue.action.DelayAction;
import com.sankuai.waimai.router.service.ServiceLoader;

public class StartupProtectionRegistry {
    public static void register() {
        // The key names StartupProtectionAction, while ProtectionInitTask is the class registered
        // for DelayAction.
        ServiceLoader.put(DelayAction.class, "com.cytavel.startupprotect.protection.StartupProtectionAction", com.cytavel.startupprotect.protection.ProtectionInitTask.class, false);
    }
}
