package com.cytavel.library.lego;

import android.content.Context;

import com.cytavel.library.lego.engine.LayoutEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The host side of the engine in tests: config values, named services and tracked events in maps. */
final class LegoTestEngine implements LayoutEngine {
    static final Map<String, Object> CONFIG = new HashMap<>();
    static final Map<String, Object> SERVICES = new HashMap<>();
    static final List<String> EVENTS = new ArrayList<>();

    private static LayoutEngine previous;

    /**
     * EngineHolder keeps the first engine set for the whole process, so a test puts this one in
     * its field and gives the earlier one back in restore().
     */
    static void install() {
        CONFIG.clear();
        SERVICES.clear();
        EVENTS.clear();
        previous = EngineHolder.getEngine();
        setHeld(new LegoTestEngine());
    }

    static void restore() {
        setHeld(previous);
    }

    private static void setHeld(LayoutEngine engine) {
        try {
            java.lang.reflect.Field field = EngineHolder.class.getDeclaredField("engine");
            field.setAccessible(true);
            field.set(null, engine);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override public boolean isDebugEnvironment() { return true; }
    @Override public void openUrl(Context context, String url, String fromType) { }
    @SuppressWarnings("unchecked")
    @Override public <T> T getNamedService(Class<T> viewClass, String serviceName) {
        return (T) SERVICES.get(serviceName);
    }
    @Override public Map<String, Object> getCommonParams(Context context) { return new HashMap<>(); }
    @Override public Object getConfigValue(String key) { return CONFIG.get(key); }
    @Override public void logInfo(String tag, String msg) { }
    @Override public void logWarn(String tag, String msg) { }
    @Override public void logError(String tag, String msg) { }
    @Override public void trackCustomEvent(String eventID, String categoryId, HashMap<String, String> info) {
        EVENTS.add(eventID + " " + info);
    }
    @Override public void trackCustomPoint(String pointId, String categoryId, HashMap<String, String> info) { }
    @Override public void trackExpose(String categoryId, String pageId, String moduleId, HashMap<String, String> info) { }
    @Override public void trackClick(String categoryId, String pageId, String buttonName, HashMap<String, String> info) { }
}
