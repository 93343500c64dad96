package com.sankuai.waimai.router.generated.registry;

import com.cytavel.actionqueue.action.DelayAction;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ComponentDynamicActionRegistry {
    public static void register() {
        // The key names a config class, while DynamicAction is the class registered for
        // DelayAction.
        ServiceLoader.put(DelayAction.class, "com.cytavel.component.dynamic.config.ComponentDynamicAction", com.cytavel.component.dynamic.action.DynamicAction.class, false);
    }
}
