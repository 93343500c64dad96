package com.cytavel.platform.scan.kernal.factory;

import com.cytavel.platform.scan.kernal.registry.HandlerRegistry;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where scan results find their handler: the entries businesses leave under the key they open the
 * scanner with, and the handler registries, each for one bike type (its kind) and the code types
 * (keys) it takes. Where several registries take a code type, the one of the highest level wins.
 */
public final class BikeTypeFactory {

    private static final Map<String, ScanCacheEntry> ENTRIES = new ConcurrentHashMap<>();
    private static final List<HandlerRegistry> REGISTRIES = new CopyOnWriteArrayList<>();

    private BikeTypeFactory() {
    }

    public static void putEntry(ScanCacheEntry entry) {
        ENTRIES.put(entry.getKey(), entry);
    }

    public static ScanCacheEntry findEntry(String key) {
        return key == null ? null : ENTRIES.get(key);
    }

    /** The entry is dropped when the scan page that used it is destroyed. */
    public static void release(String key) {
        if (key != null) {
            ENTRIES.remove(key);
        }
    }

    public static void addRegistry(HandlerRegistry registry) {
        REGISTRIES.add(registry);
    }

    public static HandlerRegistry findRegistry(String codeType) {
        HandlerRegistry found = null;
        for (HandlerRegistry registry : REGISTRIES) {
            String[] keys = registry.getKeys();
            if (keys == null) {
                continue;
            }
            for (String key : keys) {
                if (key.equals(codeType) && (found == null || registry.getLevel() > found.getLevel())) {
                    found = registry;
                }
            }
        }
        return found;
    }

    public static HandlerRegistry findRegistry(int bikeType) {
        HandlerRegistry found = null;
        for (HandlerRegistry registry : REGISTRIES) {
            if (registry.getKind() == bikeType && (found == null || registry.getLevel() > found.getLevel())) {
                found = registry;
            }
        }
        return found;
    }

    public static HandlerRegistry getHandlerRegistry(int bikeType) {
        return findRegistry(bikeType);
    }
}
