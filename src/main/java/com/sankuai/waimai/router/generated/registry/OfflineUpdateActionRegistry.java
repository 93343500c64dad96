/*
 * Registers OfflineUpdateAction with ServiceLoader as a DelayAction, keyed by its own fully
 * qualified class name.
 */
package com.sankuai.waimai.router.generated.registry;

import com.cytavel.actionqueue.action.DelayAction;
import com.sankuai.waimai.router.service.ServiceLoader;

public class OfflineUpdateActionRegistry {
    public static void register() {
        ServiceLoader.put(DelayAction.class, "com.cytavel.h5offline.gray.OfflineUpdateAction", com.cytavel.h5offline.gray.OfflineUpdateAction.class, false);
    }
}
