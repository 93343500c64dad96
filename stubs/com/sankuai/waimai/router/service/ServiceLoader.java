// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: only what the app calls.
package com.sankuai.waimai.router.service;

import com.sankuai.waimai.router.annotation.RouterProvider;
import com.sankuai.waimai.router.core.Debugger;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Interface -> (key -> implementation class) table that the generated ServiceInit_* classes fill.
 * The generated com.sankuai.waimai.router.generated.ServiceLoaderInit is run once, by reflection,
 * before the first load, as the library does.
 */
public class ServiceLoader<I> {
    private static final Map<Class, ServiceLoader> SERVICES = new HashMap<>();
    private static final Map<Class, Object> SINGLETONS = new HashMap<>();
    private static volatile boolean sInitDone = false;

    private final HashMap<String, Class> mMap = new LinkedHashMap<>();
    private final HashMap<String, Boolean> mSingleton = new HashMap<>();

    public static void lazyInit() {
        if (sInitDone) return;
        synchronized (SERVICES) {
            if (sInitDone) return;
            sInitDone = true;
            try {
                Class.forName("com.sankuai.waimai.router.generated.ServiceLoaderInit").getMethod("init").invoke(null);
            } catch (ClassNotFoundException e) {
                Debugger.i("no ServiceLoaderInit");
            } catch (Throwable t) {
                Debugger.fatal(t);
            }
        }
    }

    public static void put(Class interfaceClass, String key, Class implementClass, boolean singleton) {
        synchronized (SERVICES) {
            ServiceLoader loader = SERVICES.get(interfaceClass);
            if (loader == null) {
                loader = new ServiceLoader();
                SERVICES.put(interfaceClass, loader);
            }
            loader.mMap.put(key, implementClass);
            loader.mSingleton.put(key, singleton);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> ServiceLoader<T> load(Class<T> interfaceClass) {
        lazyInit();
        synchronized (SERVICES) {
            ServiceLoader<T> loader = SERVICES.get(interfaceClass);
            return loader != null ? loader : new ServiceLoader<T>();
        }
    }

    public <T extends I> T get(String key) {
        Class c = mMap.get(key);
        return c == null ? null : this.<T>create(c, Boolean.TRUE.equals(mSingleton.get(key)));
    }

    public <T extends I> List<T> getAll() {
        List<T> list = new ArrayList<>();
        for (Map.Entry<String, Class> e : mMap.entrySet()) {
            T t = create(e.getValue(), Boolean.TRUE.equals(mSingleton.get(e.getKey())));
            if (t != null) list.add(t);
        }
        return list;
    }

    public List<Class<? extends I>> getAllClasses() {
        List<Class<? extends I>> list = new ArrayList<>();
        for (Class c : mMap.values()) list.add(c);
        return list;
    }

    @SuppressWarnings("unchecked")
    private <T extends I> T create(Class c, boolean singleton) {
        try {
            if (singleton) {
                synchronized (SINGLETONS) {
                    Object o = SINGLETONS.get(c);
                    if (o == null) {
                        o = newInstance(c);
                        SINGLETONS.put(c, o);
                    }
                    return (T) o;
                }
            }
            return (T) newInstance(c);
        } catch (Throwable t) {
            Debugger.fatal(t);
            return null;
        }
    }

    private static Object newInstance(Class c) throws Exception {
        for (Method m : c.getDeclaredMethods()) {
            if (m.isAnnotationPresent(RouterProvider.class) && Modifier.isStatic(m.getModifiers()) && m.getParameterTypes().length == 0) {
                m.setAccessible(true);
                return m.invoke(null);
            }
        }
        java.lang.reflect.Constructor k = c.getDeclaredConstructor();
        k.setAccessible(true);
        return k.newInstance();
    }
}
