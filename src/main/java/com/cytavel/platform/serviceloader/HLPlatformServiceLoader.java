package com.cytavel.platform.serviceloader;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The registry of annotated platform classes (hybrid bridges, sparrow services, third-party pay and
 * auth). The generated HLPlatformServiceInit puts one entry per class; it is run on the first lookup.
 */
public final class HLPlatformServiceLoader {

    private static final String GENERATED_INIT = "com.cytavel.platform.generated.HLPlatformServiceInit";

    private static final Map<String, Entry> ENTRIES = new LinkedHashMap<>();
    private static volatile boolean loaded;

    private HLPlatformServiceLoader() {
    }

    /** One registered class: its annotation, the annotation's attributes as JSON, and the class. */
    public static final class Entry {
        public final Class<?> annotation;
        public final String attributes;
        public final Class<?> target;

        Entry(Class<?> annotation, String attributes, Class<?> target) {
            this.annotation = annotation;
            this.attributes = attributes;
            this.target = target;
        }

        /** The attribute's value as the annotation was given it, or null. */
        public String attribute(String name) {
            try {
                return new JSONObject(attributes).optString(name, null);
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static synchronized void put(Class<?> annotation, String key, String attributes, Class<?> target) {
        ENTRIES.put(key, new Entry(annotation, attributes, target));
    }

    /**
     * The same entry for a class named by its binary name; a class that is not built into the app
     * is left out.
     */
    public static void put(Class<?> annotation, String key, String attributes, String className) {
        try {
            put(annotation, key, attributes, Class.forName(className, false, HLPlatformServiceLoader.class.getClassLoader()));
        } catch (ClassNotFoundException | LinkageError e) {
            // not built in
        }
    }

    /** The classes registered under an annotation, in registration order. */
    public static synchronized List<Entry> get(Class<?> annotation) {
        load();
        List<Entry> result = new ArrayList<>();
        for (Entry entry : ENTRIES.values()) {
            if (entry.annotation == annotation) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * The class registered under an annotation whose attribute has the given value, or null. A
     * value registered twice gives the later class ("Third": HybridThirdServiceV2, which extends
     * HybridThirdService).
     */
    public static Class<?> find(Class<?> annotation, String attribute, String value) {
        Class<?> found = null;
        for (Entry entry : get(annotation)) {
            if (value != null && value.equals(entry.attribute(attribute))) {
                found = entry.target;
            }
        }
        return found;
    }

    private static void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        try {
            Class.forName(GENERATED_INIT).getMethod("init").invoke(null);
        } catch (ClassNotFoundException e) {
            // the generated registrations are not built in
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
