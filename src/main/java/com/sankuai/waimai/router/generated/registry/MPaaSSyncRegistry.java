/*
 * Registers MPaaSSyncManager with ServiceLoader as the SyncManager implementation under
 * "MPaaSSyncManagerImpl", with the final flag false.
 */
package com.sankuai.waimai.router.generated.registry;

import com.cytavel.sync.MPaaSSyncManager;
import com.cytavel.sync.service.SyncManager;
import com.sankuai.waimai.router.service.ServiceLoader;

public class MPaaSSyncRegistry {
    public static void register() {
        ServiceLoader.put(SyncManager.class, "MPaaSSyncManagerImpl", MPaaSSyncManager.class, false);
    }
}
