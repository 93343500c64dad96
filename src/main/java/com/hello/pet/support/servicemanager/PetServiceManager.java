/*
 * Keeps a static registry of data services, keyed by name plus a generated id, so one name can be
 * registered many times. register stores each service under a fresh random UUID and returns that
 * id. getService scans the registry for that id first, then for a name, and returns the first
 * match found.
 */
package com.hello.pet.support.servicemanager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 数据服务管理类,保存服务
 *
 */
public class PetServiceManager {

    public static final String BLOCK_SERVICE_NAME = "BLOCK_DATASERVICE";
    public static final String USER_RELATION_SERVICE_NAME = "USERRELATION_DATESERVICE";

    /**
     * getKey joins name and id with "-". The random UUID makes each key distinct in practice, so
     * put never replaces an earlier entry.
     */
    private static class ServiceEntry {
        String name;
        String id;
        IPetDataService service;

        String getKey() {
            return name + "-" + id;
        }
    }

    /**
     * No method in this class removes entries, so every registered service stays reachable for the
     * life of the process.
     */
    private static HashMap<String, ServiceEntry> registry = new HashMap<String, ServiceEntry>();

    /**
     * 获得指定名字或者id的service实例，先按 id 查找，再按名字查找
     *
     * @param name service实例的名字或者id
     * @return 获取不到 返回null service存在 返回IPetDataService实例
     */
    public static <T> T getService(String name) {
        // The cast to T is unchecked. If the caller's T does not fit the registered service, the
        // ClassCastException appears at the caller's assignment, not here.
        IPetDataService ret;
        ret = findById(name);
        if (ret != null) {
            return (T) ret;
        }
        // With several services under one name, the one returned follows HashMap iteration order,
        // not registration order.
        ret = findByName(name);
        return ret != null ? (T) ret : null;
    }

    /**
     * 注册service
     *
     * @param name    service的名字
     * @param service IPetDataService的实例
     * @return String 注册后生成的service的唯一 id
     */
    public static String register(String name, IPetDataService service) {
        ServiceEntry entry = new ServiceEntry();
        entry.name = name;
        entry.id = UUID.randomUUID().toString();
        entry.service = service;
        registry.put(entry.getKey(), entry);
        // Only the id is returned, and it is the handle getService matches in its first pass.
        return entry.id;
    }

    private static IPetDataService findById(String id) {
        // 获取指定 id
        for (Map.Entry<String, ServiceEntry> entry : registry.entrySet()) {
            ServiceEntry serviceEntry = entry.getValue();
            if (serviceEntry.id.equals(id)) {
                return serviceEntry.service;
            }
        }
        return null;
    }

    private static IPetDataService findByName(String name) {
        // 获取指定 name
        for (Map.Entry<String, ServiceEntry> entry : registry.entrySet()) {
            ServiceEntry se = entry.getValue();
            if (se.name.equals(name)) {
                return se.service;
            }
        }
        return null;
    }
}
