/*
 * Registers MPaaSKVStorage with ServiceLoader as the KVStorage implementation under the key
 * "MPaaSKVStorage".
 */
package com.sankuai.waimai.router.generated.registry;

import com.sankuai.waimai.router.service.ServiceLoader;

public class MPaaSKVStorageRegistry {
    public static void register() {
        ServiceLoader.put(com.cytavel.storage.service.kv.KVStorage.class, "MPaaSKVStorage", com.cytavel.storage.mpaas.MPaaSKVStorage.class, false);
    }
}
